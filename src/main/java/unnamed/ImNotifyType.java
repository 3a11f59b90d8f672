package unnamed;

/**
 * Kind of IM notification: a pushed message or a status notice.
 */
public enum ImNotifyType {
	IM_PUSH, // 消息推送
	IM_STATUS // 状态通知
}
