package unnamed;

/**
 * Only two play modes; any switch over them must handle both.
 */
public enum PlayMode {
	// 单曲播放
	single,
	// 循环播放
	repeat;
}
