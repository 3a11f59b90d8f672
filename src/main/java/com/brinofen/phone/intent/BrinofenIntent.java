package com.brinofen.phone.intent;

/**
 * The app's own intent actions. The code names them by their literal values,
 * "com.brinofen.phone.intent.BrinofenIntent." followed by the constant's name; the manifest
 * gives each screen action to its activity.
 */
public final class BrinofenIntent {

	private static final String PREFIX = "com.brinofen.phone.intent.BrinofenIntent.";

	public static final String ACCOUT_INIT_CONTACTS = PREFIX + "ACCOUT_INIT_CONTACTS";

	public static final String ACTION_ACCOUNT_LOGOUT = PREFIX + "ACTION_ACCOUNT_LOGOUT";

	public static final String ACTION_ACCOUT_MODIFY_GROUP = PREFIX + "ACTION_ACCOUT_MODIFY_GROUP";

	public static final String ACTION_ACCOUT_SETTING = PREFIX + "ACTION_ACCOUT_SETTING";

	public static final String ACTION_ALARM_TRRIGER = PREFIX + "ACTION_ALARM_TRRIGER";

	public static final String ACTION_ALIPAY_CHARGE = PREFIX + "ACTION_ALIPAY_CHARGE";

	public static final String ACTION_ALIPAY_CHECK = PREFIX + "ACTION_ALIPAY_CHECK";

	public static final String ACTION_AUTO_ACQUIRE_SPEAK = PREFIX + "ACTION_AUTO_ACQUIRE_SPEAK";

	public static final String ACTION_BACKGROUND_SETTING = PREFIX + "ACTION_BACKGROUND_SETTING";

	public static final String ACTION_BLUE_TASK_VIEW = PREFIX + "ACTION_BLUE_TASK_VIEW";

	public static final String ACTION_CHARGE_POINTS = PREFIX + "ACTION_CHARGE_POINTS";

	public static final String ACTION_CHECK_CIRCLE_MESSAGE = PREFIX + "ACTION_CHECK_CIRCLE_MESSAGE";

	public static final String ACTION_CIRCLE_INFO_MODIFY = PREFIX + "ACTION_CIRCLE_INFO_MODIFY";

	public static final String ACTION_CIRCLE_STEP_ONE = PREFIX + "ACTION_CIRCLE_STEP_ONE";

	public static final String ACTION_CIRCLE_STEP_THREE = PREFIX + "ACTION_CIRCLE_STEP_THREE";

	public static final String ACTION_CIRCLE_STEP_TWO = PREFIX + "ACTION_CIRCLE_STEP_TWO";

	public static final String ACTION_CIRCLE_VIEW = PREFIX + "ACTION_CIRCLE_VIEW";

	public static final String ACTION_CONTACTS_SAVE = PREFIX + "ACTION_CONTACTS_SAVE";

	public static final String ACTION_CONTACT_SETTING = PREFIX + "ACTION_CONTACT_SETTING";

	public static final String ACTION_CONTACT_UPDATE = PREFIX + "ACTION_CONTACT_UPDATE";

	public static final String ACTION_CREATE_CIRCLE_MEMBER = PREFIX + "ACTION_CREATE_CIRCLE_MEMBER";

	public static final String ACTION_CRICLE_DETAIL_VIEW = PREFIX + "ACTION_CRICLE_DETAIL_VIEW";

	public static final String ACTION_CRICLE_HOME_VIEW = PREFIX + "ACTION_CRICLE_HOME_VIEW";

	public static final String ACTION_CRICLE_MEMBERS_VIEW = PREFIX + "ACTION_CRICLE_MEMBERS_VIEW";

	public static final String ACTION_CRICLE_MEMBER_BATCH_DEL = PREFIX + "ACTION_CRICLE_MEMBER_BATCH_DEL";

	public static final String ACTION_CRICLE_MEMBER_DETAIL_VIEW = PREFIX + "ACTION_CRICLE_MEMBER_DETAIL_VIEW";

	public static final String ACTION_CRICLE_SPEAK = PREFIX + "ACTION_CRICLE_SPEAK";

	public static final String ACTION_CUSTOM_MERGE_CONTACTS = PREFIX + "ACTION_CUSTOM_MERGE_CONTACTS";

	public static final String ACTION_DIAL = PREFIX + "ACTION_DIAL";

	public static final String ACTION_DIAL_CALL_LOG_INIT = PREFIX + "ACTION_DIAL_CALL_LOG_INIT";

	public static final String ACTION_FIRST_CREATE_CIRCLE_MEMBER = PREFIX + "ACTION_FIRST_CREATE_CIRCLE_MEMBER";

	public static final String ACTION_GET_FREE_POINT = PREFIX + "ACTION_GET_FREE_POINT";

	public static final String ACTION_HELP_ABOUT = PREFIX + "ACTION_HELP_ABOUT";

	public static final String ACTION_INSERT_OR_EDIT = PREFIX + "ACTION_INSERT_OR_EDIT";

	public static final String ACTION_INSERT_TO_CONTACT = PREFIX + "ACTION_INSERT_TO_CONTACT";

	public static final String ACTION_INTRODUCE_SMS = PREFIX + "ACTION_INTRODUCE_SMS";

	public static final String ACTION_INVITED_SMS = PREFIX + "ACTION_INVITED_SMS";

	public static final String ACTION_MERGE_CONTACTS = PREFIX + "ACTION_MERGE_CONTACTS";

	public static final String ACTION_MESSAGE_CHANGED = PREFIX + "ACTION_MESSAGE_CHANGED";

	public static final String ACTION_MMS_DETAIL_VIEW = PREFIX + "ACTION_MMS_DETAIL_VIEW";

	public static final String ACTION_MSG_BATCH_VIEW = PREFIX + "ACTION_MSG_BATCH_VIEW";

	public static final String ACTION_NAT_HOLD = PREFIX + "ACTION_NAT_HOLD";

	public static final String ACTION_NULL_CONTACTS_NUMBER = PREFIX + "ACTION_NULL_CONTACTS_NUMBER";

	public static final String ACTION_NUMBER_FIND = PREFIX + "ACTION_NUMBER_FIND";

	public static final String ACTION_NUMBER_FIND_GROUP_DETAIL = PREFIX + "ACTION_NUMBER_FIND_GROUP_DETAIL";

	public static final String ACTION_NUMBER_LOCATION_FIND = PREFIX + "ACTION_NUMBER_LOCATION_FIND";

	public static final String ACTION_PERSONAL_DETAIL_EDIT = PREFIX + "ACTION_PERSONAL_DETAIL_EDIT";

	public static final String ACTION_PERSONAL_SETTING = PREFIX + "ACTION_PERSONAL_SETTING";

	public static final String ACTION_QUERY_FREEMSG = PREFIX + "ACTION_QUERY_FREEMSG";

	public static final String ACTION_RECENT_CALLS_LIST_DETAIL = PREFIX + "ACTION_RECENT_CALLS_LIST_DETAIL";

	public static final String ACTION_SELECT_CIRCLE_MEMEBER = PREFIX + "ACTION_SELECT_CIRCLE_MEMEBER";

	public static final String ACTION_SELECT_SMS_RECEIVER = PREFIX + "ACTION_SELECT_SMS_RECEIVER";

	public static final String ACTION_SEND_MMS = PREFIX + "ACTION_SEND_MMS";

	public static final String ACTION_SINGLE_STATE_VIEW = PREFIX + "ACTION_SINGLE_STATE_VIEW";

	public static final String ACTION_SMS_DETAIL_VIEW = PREFIX + "ACTION_SMS_DETAIL_VIEW";

	public static final String ACTION_SMS_SEND_STATUS = PREFIX + "ACTION_SMS_SEND_STATUS";

	public static final String ACTION_SMS_VIEW = PREFIX + "ACTION_SMS_VIEW";

	public static final String ACTION_SOFT_HELP = PREFIX + "ACTION_SOFT_HELP";

	public static final String ACTION_STATIC_RECEIVE_SMS = PREFIX + "ACTION_STATIC_RECEIVE_SMS";

	public static final String ACTION_STATIC_RECEIVE_WAP_PUSH_SMS = PREFIX + "ACTION_STATIC_RECEIVE_WAP_PUSH_SMS";

	public static final String ACTION_SYS_ACTIVED_RECEIVER = PREFIX + "ACTION_SYS_ACTIVED_RECEIVER";

	public static final String ACTION_VIEW_BACKUP_LOG = PREFIX + "ACTION_VIEW_BACKUP_LOG";

	public static final String ACTION_VIEW_PERSONAL_MESSAGE = PREFIX + "ACTION_VIEW_PERSONAL_MESSAGE";

	public static final String ACTION_VOIP_INCALL = PREFIX + "ACTION_VOIP_INCALL";

	public static final String ACTION_VOIP_OUTCALL = PREFIX + "ACTION_VOIP_OUTCALL";

	public static final String ACTION_WIZARD_VIEW = PREFIX + "ACTION_WIZARD_VIEW";

	public static final String CONTACT_BATCH = PREFIX + "CONTACT_BATCH";

	public static final String CONTACT_GROUP = PREFIX + "CONTACT_GROUP";

	public static final String CONTACT_GROUP_ADD_MEMBER = PREFIX + "CONTACT_GROUP_ADD_MEMBER";

	public static final String CONTACT_GROUP_REMOVE_MEMBER = PREFIX + "CONTACT_GROUP_REMOVE_MEMBER";

	public static final String CONTACT_VIEW_GROUP_MEMBER = PREFIX + "CONTACT_VIEW_GROUP_MEMBER";

	public static final String EDIT = PREFIX + "EDIT";

	public static final String EDIT_CRICLE_MEMBER = PREFIX + "EDIT_CRICLE_MEMBER";

	public static final String INSERT = PREFIX + "INSERT";

	public static final String SEND = PREFIX + "SEND";

	public static final String VIEW = PREFIX + "VIEW";

	private BrinofenIntent() {
	}
}
