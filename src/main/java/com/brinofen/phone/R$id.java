/*
 * Holds a fixed table of public static final int identifiers, one per name, which other classes
 * read by name rather than by value. The class has no methods and no state beyond these constants,
 * so there is no call order to respect. Each field is a static final int set from a literal, which
 * makes it a Java compile-time constant: a caller copies the value in when it is compiled and can
 * use it as a switch case label, so a changed value reaches that caller only after it is
 * recompiled. Names that share a prefix often hold neighbouring values, as the notes below trace
 * with the actual numbers.
 */
package com.brinofen.phone;

/**
 * Declared final and holds only static fields. Because it declares no constructor, Java supplies a
 * public no-argument one, but an instance carries no state of its own.
 */
public final class R$id {
	/**
	 * Text_item_number_input, EditText_item_number_input, Text_item_city_result and
	 * EditText_tem_city_result take the consecutive values 2131624299 to 2131624302, in that
	 * order. Java matches field names literally, so each must be referenced by its exact spelling.
	 */
	public static final int EditText_item_number_input = 2131624300;
	public static final int EditText_tem_city_result = 2131624302;
	public static final int FrameLayoutUserName = 2131624477;
	public static final int ImageView_Photo = 2131624448;
	public static final int ImageView_x_friend = 2131624464;
	public static final int IsSlect_checkbox = 2131624474;
	/**
	 * LinearLayout01, TableLayout01, TableRow01 and TableRow02 fall inside the run 2131623960 to
	 * 2131623968. TextView_MethodTip, tv_mobile, textView_StateTip, tv_clouds and TextView_State
	 * fill the rest of that run, so the numbers in these names do not form a numbering of their
	 * own.
	 */
	public static final int LinearLayout01 = 2131623960;
	public static final int LinearLayout03 = 2131624379;
	/**
	 * LinearLayout_BK opens the run 2131624494 to 2131624502, which holds TextView_TimeTip,
	 * TextView_Time, TextView_Method, TableRow03, TextView_StateTip, TableRow05,
	 * TextView_OperationTip and TextView_Client_Operation. No TableRow04 is declared, so the row
	 * names go from 03 straight to 05.
	 */
	public static final int LinearLayout_BK = 2131624494;
	public static final int ListView_Log = 2131624411;
	public static final int RelativeLayout01 = 2131624410;
	public static final int TableLayout01 = 2131623961;
	public static final int TableRow01 = 2131623962;
	public static final int TableRow02 = 2131623965;
	public static final int TableRow03 = 2131624498;
	public static final int TableRow05 = 2131624500;
	public static final int TextView_Client_Operation = 2131624502;
	public static final int TextView_Method = 2131624497;
	public static final int TextView_MethodTip = 2131623963;
	public static final int TextView_OperationTip = 2131624501;
	public static final int TextView_State = 2131623968;
	/**
	 * Differs from textView_StateTip only in the case of its first letter. Java names are
	 * case-sensitive, so these are two separate fields with different values: 2131624499 here and
	 * 2131623966 for the lower-case one.
	 */
	public static final int TextView_StateTip = 2131624499;
	public static final int TextView_Time = 2131624496;
	public static final int TextView_TimeTip = 2131624495;
	public static final int Text_item_city_result = 2131624301;
	public static final int Text_item_number_input = 2131624299;
	/**
	 * about_logo at 2131624392 sits directly before the yunhaoma group. That group runs
	 * yunhaoma_qq_circle 2131624393, yunhaoma_weibo 2131624394, personal_setting_web 2131624395,
	 * personal_setting_soft_mail 2131624396, yunhaoma_check_update 2131624397, yunhaoma_wizard
	 * 2131624398 and yunhaoma_copy_right 2131624399.
	 */
	public static final int about_logo = 2131624392;
	public static final int account_name_eidt = 2131624532;
	public static final int account_number_content = 2131624309;
	/**
	 * account_number_id, account_number_tv and account_number_content are 2131624307 to
	 * 2131624309. They directly follow the per_card constants, which end at 2131624306.
	 */
	public static final int account_number_id = 2131624307;
	public static final int account_number_tv = 2131624308;
	public static final int account_phonenum = 2131624365;
	public static final int account_title = 2131624053;
	public static final int acount_num = 2131624533;
	public static final int active_btn = 2131624594;
	public static final int active_call_switch = 2131624175;
	public static final int active_check = 2131624559;
	/**
	 * The active_failure constants cover 2131624032 to 2131624041. The order is header, layout,
	 * number_edit, then edit_code_layout from outside the prefix at 2131624035, then code_edit,
	 * code_btn, flowing and reason1 to reason3.
	 */
	public static final int active_failure_code_btn = 2131624037;
	public static final int active_failure_code_edit = 2131624036;
	public static final int active_failure_flowing = 2131624038;
	public static final int active_failure_header = 2131624032;
	public static final int active_failure_layout = 2131624033;
	public static final int active_failure_number_edit = 2131624034;
	public static final int active_failure_reason1 = 2131624039;
	public static final int active_failure_reason2 = 2131624040;
	public static final int active_failure_reason3 = 2131624041;
	public static final int active_key_layout = 2131624593;
	public static final int addToPhoneBook = 2131624111;
	/**
	 * add_circle_member_layout at 2131624241 starts a run to create_circle_head at 2131624248. In
	 * between come send_invite_sms, issendSMS, then add_member_from_contacts_layout and
	 * add_member_from_contacts, then add_member_hand_layout and add_member_hand. Each layout value
	 * sits one below its control.
	 */
	public static final int add_circle_member_layout = 2131624241;
	public static final int add_member_from_contacts = 2131624245;
	public static final int add_member_from_contacts_layout = 2131624244;
	public static final int add_member_hand = 2131624247;
	public static final int add_member_hand_layout = 2131624246;
	public static final int advertise = 2131624566;
	/**
	 * The alipay constants run from layout_linear_alipay 2131624042 and layout_alipay_charge
	 * 2131624043 to alipay_item_textview 2131624045 and alipay_item_checkbox 2131624046.
	 * personal_setting_column takes the 2131624044 between them, and personal_setting_botton_line
	 * follows at 2131624047.
	 */
	public static final int alipay_item_checkbox = 2131624046;
	public static final int alipay_item_textview = 2131624045;
	public static final int answer = 2131624321;
	public static final int app_title = 2131624020;
	public static final int attach_pic = 2131624269;
	public static final int attachment_border = 2131624031;
	public static final int attachment_editor = 2131624131;
	public static final int attachment_pic = 2131624482;
	public static final int attacm_bottom = 2131624135;
	/**
	 * attacm_list, attacm_tackPic and attacm_selectPic are the consecutive values 2131623944 to
	 * 2131623946. attacm_bottom, despite the shared prefix, is far away at 2131624135, next to
	 * tv_counter and normal_bottom.
	 */
	public static final int attacm_list = 2131623944;
	public static final int attacm_selectPic = 2131623946;
	public static final int attacm_tackPic = 2131623945;
	public static final int audio_icon = 2131624539;
	public static final int backgroud_setting_selected = 2131624057;
	/**
	 * setting_bg_grid, background_setting_image, border and backgroud_setting_selected take
	 * 2131624054 to 2131624057 in that order. batch_listview continues at 2131624058.
	 */
	public static final int background_setting_image = 2131624055;
	/**
	 * backup_log_top_btn_return is 2131624407 and backup_log_top_btn_clear is 2131624409.
	 * titleText takes the 2131624408 between them.
	 */
	public static final int backup_log_top_btn_clear = 2131624409;
	public static final int backup_log_top_btn_return = 2131624407;
	public static final int basic_info = 2131624145;
	public static final int basic_type_title = 2131624144;
	/**
	 * Between batch_button_blow 2131624059 and btn_batch_del 2131624062 lie bg_loading 2131624060
	 * and bg_loading_iv 2131624061. btn_batch_all_sel follows at 2131624063, so the batch names do
	 * not hold one unbroken run.
	 */
	public static final int batch_button_blow = 2131624059;
	public static final int batch_checkbox = 2131624425;
	public static final int batch_listview = 2131624058;
	public static final int batch_msg_content = 2131624424;
	public static final int batch_username = 2131624423;
	public static final int bg_community_none = 2131624557;
	/**
	 * bg_loading and bg_loading_iv are adjacent at 2131624060 and 2131624061, but bg_loading_tv is
	 * 2131624564, beside circle_bg_loading 2131624563. The member_loading,
	 * personal_message_loading and contact_loading triples, by contrast, each take three
	 * consecutive values.
	 */
	public static final int bg_loading = 2131624060;
	public static final int bg_loading_iv = 2131624061;
	public static final int bg_loading_tv = 2131624564;
	public static final int bg_sms_none = 2131624592;
	public static final int blue_icon = 2131624066;
	public static final int blue_task_layout = 2131624068;
	public static final int bodylayout = 2131624353;
	public static final int border = 2131624056;
	public static final int bottom = 2131624359;
	public static final int bottomBar = 2131624378;
	public static final int bottom_layout = 2131624225;
	public static final int btn_add_contact = 2131624547;
	public static final int btn_add_contact_icon = 2131624548;
	public static final int btn_add_contact_text = 2131624549;
	public static final int btn_addreciever = 2131624231;
	public static final int btn_batch_all_sel = 2131624063;
	public static final int btn_batch_del = 2131624062;
	/**
	 * btn_call, its icon and text, btn_sms with its icon and text, btn_empty, btn_detail_icon and
	 * btn_detail_text run 2131624337 to 2131624345. btn_detail itself is 2131624546, in the
	 * expand_container area.
	 */
	public static final int btn_call = 2131624337;
	public static final int btn_call_icon = 2131624338;
	public static final int btn_call_text = 2131624339;
	public static final int btn_close_tips = 2131624554;
	public static final int btn_detail = 2131624546;
	public static final int btn_detail_icon = 2131624344;
	public static final int btn_detail_text = 2131624345;
	public static final int btn_dividing_line = 2131624381;
	public static final int btn_drop = 2131624445;
	public static final int btn_empty = 2131624343;
	public static final int btn_header_add = 2131624137;
	public static final int btn_insert_accessories = 2131624380;
	public static final int btn_show_reciever = 2131624230;
	public static final int btn_sms = 2131624340;
	public static final int btn_sms_icon = 2131624341;
	public static final int btn_sms_text = 2131624342;
	public static final int btn_view_more = 2131624551;
	public static final int button_divider = 2131623980;
	public static final int c_talk_btn = 2131624149;
	public static final int c_talk_hint = 2131624327;
	public static final int c_talk_setting_checked = 2131624204;
	/**
	 * The c_talk row (2131624201 to 2131624204) and the contact_setting_null row (2131624205 to
	 * 2131624208) close the settings run. Each row holds a layout or layer value, then
	 * hor_splitline7 or hor_splitline8, then an option and then a checked constant.
	 */
	public static final int c_talk_setting_layer = 2131624201;
	public static final int c_talk_setting_option = 2131624203;
	public static final int call_log_expand = 2131624545;
	public static final int card_amount = 2131624089;
	public static final int card_charge_amount = 2131624088;
	public static final int card_charge_province = 2131624086;
	public static final int card_province = 2131624087;
	public static final int change_account = 2131624367;
	public static final int charge_publish = 2131624284;
	public static final int charge_publishdesc = 2131624285;
	public static final int china_alipay_com = 2131624283;
	/**
	 * get_free_fee_head 2131624277 starts a run through charge_publishdesc 2131624285. It covers
	 * now_sign_in and now_sign_in_after, then china_mobile_layout, china_unicom_layout,
	 * china_tel_com and china_alipay_com, then charge_publish and charge_publishdesc.
	 */
	public static final int china_mobile_layout = 2131624280;
	public static final int china_tel_com = 2131624282;
	public static final int china_unicom_layout = 2131624281;
	public static final int circleMemberTop = 2131624117;
	public static final int circleNameEt = 2131624118;
	public static final int circle_bg_loading = 2131624563;
	public static final int circle_content_head = 2131624240;
	public static final int circle_desc = 2131624250;
	public static final int circle_detail_icon = 2131624104;
	public static final int circle_head = 2131624555;
	public static final int circle_home_layout = 2131624251;
	public static final int circle_item = 2131624099;
	public static final int circle_list = 2131624098;
	public static final int circle_list_head = 2131624097;
	/**
	 * circle_list_layout through circle_member_detail_bg cover 2131624096 to 2131624108. Besides
	 * the circle names, this run takes in shield_icon, foot_menu and memberLv. The three
	 * circle_set constants directly before it are 2131624093 to 2131624095.
	 */
	public static final int circle_list_layout = 2131624096;
	public static final int circle_list_name = 2131624101;
	public static final int circle_member_detail_bg = 2131624108;
	public static final int circle_members = 2131624103;
	public static final int circle_name = 2131624249;
	public static final int circle_new_msg_tips = 2131624257;
	public static final int circle_org = 2131624102;
	public static final int circle_prompt_piont = 2131624010;
	public static final int circle_set_bg = 2131624095;
	public static final int circle_set_member = 2131624094;
	public static final int circle_set_name = 2131624093;
	public static final int circle_unread = 2131624105;
	public static final int community_login_id = 2131624562;
	/**
	 * head 2131624048, merge_contact_tips_bar 2131624049, contactAutoMergeLv 2131624050,
	 * onKeyMergeBtn 2131624051, layout_shadow 2131624052 and account_title 2131624053 are
	 * consecutive. contactCustomMergeLv is 2131624270, away from its auto counterpart.
	 */
	public static final int contactAutoMergeLv = 2131624050;
	public static final int contactCustomMergeLv = 2131624270;
	public static final int contactGroupLv = 2131624164;
	public static final int contactPhoto = 2131624156;
	public static final int contact_accept_update = 2131624210;
	/** 添加联系人 */
	public static final int contact_add = 2131624574;
	/** 添加联系人到群 */
	public static final int contact_add_group_member = 2131624584;
	/**
	 * contact_btn_selected and contact_btn_all are 2131623947 and 2131623948. contact_btn_done and
	 * contact_btn_cancel are 2131624016 and 2131624017. The done value sits just below cancel even
	 * though cancel is declared first here.
	 */
	public static final int contact_btn_all = 2131623948;
	public static final int contact_btn_cancel = 2131624017;
	public static final int contact_btn_done = 2131624016;
	public static final int contact_btn_selected = 2131623947;
	public static final int contact_change_info = 2131624233;
	public static final int contact_change_layout = 2131624232;
	public static final int contact_del_content = 2131624223;
	public static final int contact_detail_container_simple = 2131624141;
	public static final int contact_detail_contentTV = 2131624152;
	public static final int contact_detail_phone_addr = 2131624153;
	public static final int contact_detail_typeTv = 2131624148;
	public static final int contact_details = 2131624116;
	public static final int contact_detial_dividing_line = 2131624154;
	public static final int contact_detial_update_bg = 2131624138;
	public static final int contact_edit_addAttr = 2131624121;
	public static final int contact_editors = 2131624120;
	/** 操作的bar */
	public static final int contact_foot_bar = 2131624575;
	/** 联系人的群列表 */
	public static final int contact_group = 2131624570;
	public static final int contact_group_info = 2131624166;
	public static final int contact_group_label = 2131624158;
	/**
	 * contact_group_menu_rename, contact_group_menu_add, contact_group_menu_remove and
	 * contact_group_menu_dismiss are 2131624635 to 2131624638, in that numeric order rather than
	 * the alphabetical order of these declarations.
	 */
	public static final int contact_group_menu_add = 2131624636;
	public static final int contact_group_menu_dismiss = 2131624638;
	public static final int contact_group_menu_remove = 2131624637;
	public static final int contact_group_menu_rename = 2131624635;
	public static final int contact_group_no_member = 2131624583;
	public static final int contact_group_tv = 2131624140;
	public static final int contact_ignore_update = 2131624211;
	public static final int contact_info = 2131624143;
	/**
	 * Part of a run from ImageView_x_friend 2131624464 to FrameLayoutUserName 2131624477. The run
	 * also holds contact_split, ll_name_pyname, tv_update, messageTv, timeTv, linearLayout1,
	 * nameTv, phoneNumberTv, IsSlect_checkbox, divider_line and lyRightLayout.
	 */
	public static final int contact_item_checkbox = 2131624468;
	/** 通讯录加载 */
	public static final int contact_loading = 2131624579;
	public static final int contact_loading_iv = 2131624580;
	public static final int contact_loading_tv = 2131624581;
	/**
	 * contact_menu_call, contact_menu_xsms, contact_menu_sms, contact_menu_edit_contact,
	 * contact_menu_del_contact and contact_menu_edit_call are 2131624629 to 2131624634 in that
	 * order. contact_menu_remove_contact_from_group comes last at 2131624639, after the four
	 * contact_group_menu values.
	 */
	public static final int contact_menu_call = 2131624629;
	public static final int contact_menu_del_contact = 2131624633;
	public static final int contact_menu_edit_call = 2131624634;
	public static final int contact_menu_edit_contact = 2131624632;
	public static final int contact_menu_remove_contact_from_group = 2131624639;
	public static final int contact_menu_sms = 2131624631;
	public static final int contact_menu_xsms = 2131624630;
	public static final int contact_nameTv = 2131624110;
	/** 通讯录为空 */
	public static final int contact_none_contacts_tv = 2131624582;
	public static final int contact_numer = 2131624112;
	public static final int contact_setting_null_checked = 2131624208;
	public static final int contact_setting_null_layout = 2131624205;
	public static final int contact_setting_option_null = 2131624207;
	public static final int contact_setting_scroll = 2131624171;
	public static final int contact_split = 2131624465;
	public static final int contact_tragle_iv = 2131624160;
	/**
	 * contact_type_title, contact_info, basic_type_title, basic_info, other_type_title and
	 * other_info hold 2131624142 to 2131624147. That is a title value followed by its content
	 * value, three times over.
	 */
	public static final int contact_type_title = 2131624142;
	public static final int contact_update_content = 2131624221;
	public static final int contacts_all = 2131624572;
	public static final int contacts_lv = 2131624608;
	public static final int contacts_x_only = 2131624573;
	public static final int content = 2131623955;
	public static final int content_list = 2131623941;
	public static final int create_circle_head = 2131624248;
	public static final int create_circle_layout = 2131624599;
	public static final int cricle_desc = 2131624260;
	/** 圈子首页头部 */
	public static final int cricle_home_head = 2131624604;
	public static final int cricle_members = 2131624259;
	public static final int cricle_msg_list_btn = 2131624258;
	public static final int cricle_title = 2131624463;
	public static final int deleteButton = 2131623952;
	public static final int delete_advertise = 2131624568;
	public static final int desTv = 2131624510;
	public static final int desc1_option = 2131624403;
	public static final int desc_bg_layout = 2131624558;
	/** 拨号输入面板布局 */
	public static final int dialInput_layout = 2131623949;
	public static final int dial_container = 2131624274;
	/**
	 * dialInput_layout 2131623949, switchButton 2131623950, dial_input_numer_TXT 2131623951 and
	 * deleteButton 2131623952 are consecutive. title_icn follows at 2131623953.
	 */
	public static final int dial_input_numer_TXT = 2131623951;
	public static final int dial_layout = 2131624151;
	/**
	 * Starts the settings rows. Each row takes a layout, a hor_splitline, an option and a switch
	 * or checked value, in that order. Active call uses 2131624172 to 2131624175, and the disco,
	 * dial, sms notification, pop and vibrate rows follow in steps of four, the vibrate row ending
	 * at 2131624195.
	 */
	public static final int dial_setting_active_call_layout = 2131624172;
	public static final int dial_setting_dial_layout = 2131624180;
	public static final int dial_setting_disco_layout = 2131624176;
	public static final int dial_setting_option_active = 2131624174;
	public static final int dial_setting_option_dial = 2131624182;
	public static final int dial_setting_option_disco = 2131624178;
	public static final int dial_switch = 2131624183;
	public static final int dial_up_keyboard = 2131623981;
	/** 默认二级dialog按钮 */
	public static final int dialog_btn = 2131623979;
	/**
	 * Sits in the run 2131623969 to 2131623981 with percent_count, sync_progressBar,
	 * sync_progressbar_desc, list_view_item, loading_dialog, progress, dialog_icon, nomal_dialog,
	 * dialog_space_bar, dialog_btn and button_divider. dial_up_keyboard closes that run at
	 * 2131623981, just before the keypad digits.
	 */
	public static final int dialog_content_edittext = 2131623969;
	/** 默认二级dialog内容icon */
	public static final int dialog_icon = 2131623976;
	/** 用于像单选一样的单选对话框 */
	public static final int dialog_single_name = 2131624610;
	public static final int dialog_single_radiobutton = 2131624611;
	/** 默认二级dialog按钮bar分割线 */
	public static final int dialog_space_bar = 2131623978;
	public static final int direct_time = 2131624325;
	public static final int disco_call_switch = 2131624179;
	public static final int divider_line = 2131624475;
	public static final int dynamicMessageLv = 2131624310;
	public static final int edit = 2131624170;
	public static final int editPhotoBtn = 2131624109;
	public static final int edit_code_layout = 2131624035;
	public static final int edit_msg_content = 2131624382;
	public static final int edit_sms_ll = 2131624126;
	public static final int eight = 2131623989;
	/** 错误提示 */
	public static final int error_tip = 2131624565;
	public static final int expand_container = 2131624550;
	public static final int fee_point = 2131624323;
	/*-----------------意见反馈----------------------------------------------------------------------------------------*/
	public static final int feedback_way = 2131624536;
	/** 发现位置 */
	public static final int find_location = 2131624065;
	public static final int find_location_item = 2131624294;
	/**
	 * find_location_title 2131624064, find_location 2131624065, blue_icon 2131624066,
	 * frequently_used_numbers 2131624067 and blue_task_layout 2131624068 are consecutive.
	 * find_location_item is 2131624294, next to iv_call_repet 2131624295.
	 */
	public static final int find_location_title = 2131624064;
	public static final int first_create = 2131624556;
	public static final int first_status = 2131624414;
	public static final int five = 2131623986;
	public static final int footLoading = 2131624318;
	public static final int foot_card_button = 2131624014;
	public static final int foot_card_slider = 2131624013;
	public static final int foot_contact_button = 2131624000;
	public static final int foot_contact_slider = 2131623999;
	public static final int foot_dial_button = 2131623996;
	public static final int foot_dial_slider = 2131623995;
	public static final int foot_group_button = 2131624009;
	public static final int foot_group_slider = 2131624008;
	public static final int foot_layout = 2131624596;
	public static final int foot_menu = 2131624106;
	public static final int foot_sms_button = 2131624004;
	public static final int foot_sms_slider = 2131624003;
	public static final int four = 2131623985;
	public static final int free_num_tip = 2131623936;
	public static final int free_sms_content = 2131624322;
	public static final int frequently_used_numbers = 2131624067;
	public static final int frequently_used_numbers_layout = 2131624293;
	public static final int get_c_talk_btn = 2131624326;
	public static final int get_free_fee_head = 2131624277;
	public static final int group_member_number_tv = 2131624168;
	public static final int group_name_tv = 2131624167;
	public static final int head = 2131624048;
	public static final int headLayout = 2131624348;
	public static final int hor_splitline = 2131624173;
	public static final int hor_splitline1 = 2131624177;
	public static final int hor_splitline2 = 2131624181;
	public static final int hor_splitline3 = 2131624185;
	public static final int hor_splitline4 = 2131624189;
	public static final int hor_splitline5 = 2131624193;
	public static final int hor_splitline6 = 2131624197;
	public static final int hor_splitline7 = 2131624202;
	public static final int hor_splitline8 = 2131624206;
	public static final int horizontal_split_iv = 2131624209;
	public static final int icon = 2131624023;
	/** 忽略按钮 */
	public static final int ignore = 2131624485;
	/**
	 * The image attachment constants run from icon 2131624023 through text1,
	 * image_attachment_view_landscape, image_content, view_image_button, replace_image_button,
	 * remove_image_button and image_attachment_view_portrait to attachment_border 2131624031. The
	 * two stub constants are separate, with portrait at 2131624132 and landscape at 2131624133.
	 */
	public static final int image_attachment_view_landscape = 2131624025;
	public static final int image_attachment_view_landscape_stub = 2131624133;
	public static final int image_attachment_view_portrait = 2131624030;
	public static final int image_attachment_view_portrait_stub = 2131624132;
	public static final int image_content = 2131624026;
	public static final int image_photo = 2131624317;
	public static final int imageview = 2131624254;
	public static final int img = 2131624298;
	public static final int incenter = 2131624571;
	/**
	 * incentre (2131624586) and incenter (2131624571) are distinct fields. incentre sits among the
	 * sms tab constants and incenter among the contact tab constants, so one cannot stand in for
	 * the other.
	 */
	public static final int incentre = 2131624586;
	public static final int issendSMS = 2131624243;
	public static final int ivItemPortrait = 2131624264;
	public static final int ivItemPortraitV = 2131624265;
	public static final int iv_c_call_repet = 2131624446;
	public static final int iv_call_repet = 2131624295;
	/** 分隔线 */
	public static final int iv_divider_line = 2131624169;
	public static final int iv_pager = 2131624598;
	public static final int iv_photo = 2131624349;
	public static final int iv_type = 2131624439;
	public static final int label_content = 2131624161;
	/** 标签内容位置的箭头图标 */
	public static final int label_content_position = 2131624163;
	public static final int label_del = 2131624162;
	/**
	 * laber_name and laber_value are 2131624503 and 2131624504. The _del_update pair is 2131624214
	 * and 2131624215, and the _new_update pair is 2131624217 and 2131624218, with
	 * update_contact_upd at 2131624216 between the two pairs.
	 */
	public static final int laber_name = 2131624503;
	public static final int laber_name_del_update = 2131624214;
	public static final int laber_name_new_update = 2131624217;
	public static final int laber_value = 2131624504;
	public static final int laber_value_del_update = 2131624215;
	public static final int laber_value_new_update = 2131624218;
	public static final int later_image_btn = 2131624597;
	/** 推广信息 */
	public static final int layout_advertise = 2131624567;
	public static final int layout_alipay_charge = 2131624043;
	/**
	 * layout_call_mute (2131624076) and layout_callin_mute (2131624078) are separate constants.
	 * The callin run covers 2131624069 to 2131624084: top, name, number, duration, dev, photo and
	 * bottom come first, then layout_call_mute, divid, mute, handfree, contact_free, ordinary,
	 * reject, cancel and accept.
	 */
	public static final int layout_call_mute = 2131624076;
	public static final int layout_callin_accept = 2131624084;
	public static final int layout_callin_bottom = 2131624075;
	public static final int layout_callin_cancel = 2131624083;
	public static final int layout_callin_contact_free = 2131624080;
	public static final int layout_callin_dev = 2131624073;
	public static final int layout_callin_divid = 2131624077;
	public static final int layout_callin_duration = 2131624072;
	public static final int layout_callin_handfree = 2131624079;
	public static final int layout_callin_mute = 2131624078;
	public static final int layout_callin_name = 2131624070;
	public static final int layout_callin_number = 2131624071;
	public static final int layout_callin_ordinary = 2131624081;
	public static final int layout_callin_photo = 2131624074;
	public static final int layout_callin_reject = 2131624082;
	public static final int layout_callin_top = 2131624069;
	public static final int layout_charge_btn = 2131624092;
	public static final int layout_charge_cardno = 2131624090;
	public static final int layout_charge_cardpwd = 2131624091;
	/**
	 * Opens the run to 2131624092. It alternates card_charge_province, card_province,
	 * card_charge_amount and card_amount before layout_charge_cardno, layout_charge_cardpwd and
	 * layout_charge_btn. circle_set_name follows at 2131624093.
	 */
	public static final int layout_charge_head = 2131624085;
	public static final int layout_linear_alipay = 2131624042;
	public static final int layout_mms_detail = 2131624292;
	public static final int layout_shadow = 2131624052;
	/*--------------联系人插入ID--------------------*/
	public static final int layout_sms_contacts_add = 2131624228;
	public static final int linearLayout1 = 2131624471;
	public static final int list_selector = 2131624620;
	public static final int list_view_item = 2131623973;
	/** 分割线 */
	public static final int listview_divider_line = 2131624524;
	public static final int listview_x = 2131624607;
	public static final int ll_name_pyname = 2131624466;
	/*-----------------加载框----------------------------------------------------------------------------------------*/
	public static final int loading_dialog = 2131623974;
	public static final int loading_failed = 2131624377;
	public static final int loading_more = 2131624286;
	public static final int location_tip = 2131624552;
	/** 登录按钮 */
	public static final int login_btn = 2131624561;
	public static final int logion_progress = 2131623956;
	public static final int lyItemPortrait = 2131624263;
	public static final int lyItemPortrait2 = 2131624434;
	public static final int lyRightLayout = 2131624476;
	public static final int main_scroll_view = 2131624402;
	public static final int main_welcome = 2131624401;
	public static final int memberCheckBox = 2131624455;
	public static final int memberLv = 2131624107;
	public static final int memberMainNumEt = 2131624119;
	public static final int memberNameTv = 2131624453;
	public static final int memberNumTv = 2131624454;
	public static final int memberPhotoIv = 2131624452;
	/*------ 圈子成员 ------*/
	public static final int member_item_checkbox = 2131624451;
	public static final int member_listview = 2131624600;
	/**
	 * member_loading, member_loading_iv and member_loading_tv are 2131624123 to 2131624125. They
	 * sit between pull_refresh_list 2131624122 and edit_sms_ll 2131624126.
	 */
	public static final int member_loading = 2131624123;
	public static final int member_loading_iv = 2131624124;
	public static final int member_loading_tv = 2131624125;
	public static final int member_split = 2131624449;
	public static final int memberlist_button = 2131624461;
	public static final int memberlist_imageview_photo = 2131624457;
	public static final int memberlist_imageview_x_friend = 2131624458;
	/**
	 * memberlist_item through memberlist_remark run 2131624456 to 2131624462, with cricle_title at
	 * 2131624463. Just before them, ImageView_Photo, member_split, tv_num, member_item_checkbox,
	 * memberPhotoIv, memberNameTv, memberNumTv and memberCheckBox fill 2131624448 to 2131624455.
	 */
	public static final int memberlist_item = 2131624456;
	public static final int memberlist_name = 2131624459;
	public static final int memberlist_num = 2131624460;
	public static final int memberlist_remark = 2131624462;
	/**
	 * menu_id_one to menu_id_six are the consecutive values 2131624622 to 2131624627, so their
	 * numeric order matches the word order. menu_id_speak_del follows at 2131624628, and the
	 * contact menus continue from 2131624629.
	 */
	public static final int menu_id_five = 2131624626;
	public static final int menu_id_four = 2131624625;
	public static final int menu_id_one = 2131624622;
	public static final int menu_id_six = 2131624627;
	public static final int menu_id_speak_del = 2131624628;
	public static final int menu_id_three = 2131624624;
	public static final int menu_id_two = 2131624623;
	/**
	 * mergeItem 2131624505, mergeCheckBox 2131624506, mergeBtn 2131624507 and subMergeItem
	 * 2131624508 are followed by photoIv, desTv, numLaberName, taskLaberIcon and taskLaberName up
	 * to 2131624513.
	 */
	public static final int mergeBtn = 2131624507;
	public static final int mergeCheckBox = 2131624506;
	public static final int mergeItem = 2131624505;
	public static final int merge_contact_tips_bar = 2131624049;
	public static final int message = 2131623957;
	public static final int messageTv = 2131624469;
	/**
	 * mms_detail_title 2131624288, mms_detail_top_btn_return 2131624289, mms_detail_phonenum
	 * 2131624290, mms_detail_snippet 2131624291 and layout_mms_detail 2131624292 are consecutive.
	 */
	public static final int mms_detail_phonenum = 2131624290;
	public static final int mms_detail_snippet = 2131624291;
	public static final int mms_detail_title = 2131624288;
	public static final int mms_detail_top_btn_return = 2131624289;
	public static final int mms_prompt_piont = 2131624005;
	public static final int msgHideKey = 2131624351;
	/** 通讯录更新内容 */
	public static final int msg_contact_update_content = 2131624224;
	public static final int msg_contact_update_empty = 2131624226;
	/** 消息内容展示页的边框 */
	public static final int msg_content_view = 2131624129;
	/** 消息流窗体 Popup Window 布局 */
	public static final int msg_popu_body = 2131624354;
	/** 消息图片展示页的关闭按钮layout */
	public static final int msg_popu_close = 2131624352;
	/** 消息图片展示页的消息流上一条 */
	public static final int msg_popu_left = 2131624356;
	/** 消息图片展示页的消息页index展示 */
	public static final int msg_popu_page = 2131624357;
	/** 消息图片展示页的阅读详情 */
	public static final int msg_popu_read = 2131624360;
	/** 消息图片展示页的回复详情 */
	public static final int msg_popu_reply = 2131624361;
	/** 消息图片展示页的消息流下一条 */
	public static final int msg_popu_right = 2131624358;
	public static final int msg_update_all = 2131624227;
	public static final int myLetterLv = 2131624577;
	public static final int myXLetterLv = 2131624578;
	public static final int name = 2131624540;
	public static final int nameEt = 2131624157;
	public static final int nameTv = 2131624472;
	public static final int name_and_label = 2131624491;
	public static final int name_and_summary = 2131624438;
	public static final int negativeButton = 2131623959;
	public static final int nine = 2131623990;
	public static final int noGroupHint = 2131624165;
	public static final int nomal_dialog = 2131623977;
	public static final int normalMemberTop = 2131624155;
	public static final int normal_bottom = 2131624136;
	public static final int now_sign_in = 2131624278;
	public static final int now_sign_in_after = 2131624279;
	public static final int numLaberName = 2131624511;
	public static final int number = 2131624490;
	public static final int number_find_item_name = 2131624486;
	public static final int number_find_more_img = 2131624487;
	public static final int onKeyMergeBtn = 2131624051;
	/**
	 * one through nine hold 2131623982 to 2131623990, so subtracting one maps those nine to 0
	 * through 8. After nine come star 2131623991, zero 2131623992 and pound 2131623993. For
	 * example, one + 9 equals star's value, not zero's.
	 */
	public static final int one = 2131623982;
	public static final int other_info = 2131624147;
	public static final int other_setting_checked = 2131624528;
	/**
	 * other_setting_group, other_setting_group_detail, other_setting_option_title,
	 * other_setting_checked and other_setting_line are 2131624525 to 2131624529, directly after
	 * listview_divider_line at 2131624524.
	 */
	public static final int other_setting_group = 2131624525;
	/*-----------设置详情------------*/
	public static final int other_setting_group_detail = 2131624526;
	public static final int other_setting_line = 2131624529;
	public static final int other_setting_option_title = 2131624527;
	public static final int other_type_title = 2131624146;
	public static final int overlayTv = 2131624530;
	/**
	 * pageLayout 2131624355 and bodylayout 2131624353 sit inside the msg_popu run. That run goes
	 * from msg_popu_close 2131624352 to msg_popu_reply 2131624361, with bottom at 2131624359
	 * between msg_popu_right and msg_popu_read.
	 */
	public static final int pageLayout = 2131624355;
	public static final int pager = 2131624412;
	public static final int pager_icon_layout = 2131624413;
	/**
	 * personal_card 2131624303, per_card_name_box 2131624304, per_card_finish_btn 2131624305 and
	 * per_card_more_detail_btn 2131624306 lead straight into the account_number constants at
	 * 2131624307.
	 */
	public static final int per_card_finish_btn = 2131624305;
	public static final int per_card_more_detail_btn = 2131624306;
	public static final int per_card_name_box = 2131624304;
	/** 加载进度百分比 */
	public static final int percent_count = 2131623970;
	public static final int personal_bg_set_id = 2131624330;
	public static final int personal_card = 2131624303;
	public static final int personal_card_save_btn = 2131624372;
	public static final int personal_details = 2131624366;
	/**
	 * personal_message_loading and its iv and tv constants are 2131624311 to 2131624313. They
	 * follow dynamicMessageLv 2131624310 and precede speak_loading_failed 2131624314.
	 */
	public static final int personal_message_loading = 2131624311;
	public static final int personal_message_loading_iv = 2131624312;
	public static final int personal_message_loading_tv = 2131624313;
	public static final int personal_setting_botton_line = 2131624047;
	public static final int personal_setting_column = 2131624044;
	public static final int personal_setting_layout = 2131624613;
	public static final int personal_setting_problem = 2131624537;
	public static final int personal_setting_raw_desc = 2131624420;
	public static final int personal_setting_raw_detail = 2131624421;
	/**
	 * The personal_setting_raw icon, desc and detail constants are 2131624419 to 2131624421, with
	 * personal_setting_rel at 2131624422 and batch_username at 2131624423.
	 */
	public static final int personal_setting_raw_icon = 2131624419;
	public static final int personal_setting_rel = 2131624422;
	public static final int personal_setting_scroll = 2131624612;
	public static final int personal_setting_soft_mail = 2131624396;
	public static final int personal_setting_web = 2131624395;
	public static final int personal_signature_desc = 2131624336;
	public static final int phoneNumberTv = 2131624473;
	public static final int photo = 2131624531;
	public static final int photoIv = 2131624509;
	public static final int playing_audio = 2131624538;
	public static final int popListItem = 2131624605;
	public static final int popup_desc = 2131623940;
	public static final int popup_layout = 2131623942;
	public static final int popup_text = 2131623943;
	public static final int popup_title = 2131623938;
	public static final int positiveButton = 2131623958;
	public static final int pound = 2131623993;
	public static final int progress = 2131623975;
	public static final int progressId = 2131624256;
	public static final int progressId_normal = 2131624287;
	public static final int pull_down = 2131624252;
	public static final int pull_refresh_list = 2131624122;
	/**
	 * Pull to refresh values run pull_to_refresh_text 2131624614, pull_to_refresh_title
	 * 2131624615, pull_to_refresh_progress 2131624616 and pull_to_refresh_image 2131624617. This
	 * numeric order differs from the alphabetical order of these declarations.
	 */
	public static final int pull_to_refresh_image = 2131624617;
	public static final int pull_to_refresh_progress = 2131624616;
	public static final int pull_to_refresh_text = 2131624614;
	public static final int pull_to_refresh_title = 2131624615;
	/**
	 * qa_item 2131624319, question 2131624320 and answer 2131624321 start a run through
	 * understand_c_talk 2131624328. The run also holds free_sms_content, fee_point,
	 * red_packet_point, direct_time, get_c_talk_btn and c_talk_hint.
	 */
	public static final int qa_item = 2131624319;
	public static final int qa_listview = 2131624400;
	public static final int question = 2131624320;
	public static final int recent_calls_count = 2131624346;
	public static final int recent_calls_details = 2131624347;
	public static final int recipient_name = 2131624492;
	public static final int recipient_phone = 2131624493;
	public static final int recipients_editor = 2131624229;
	public static final int recipients_editor_stub = 2131624127;
	public static final int red_packet_point = 2131624324;
	public static final int refresh_layout = 2131624273;
	public static final int remove_image_button = 2131624029;
	public static final int replace_image_button = 2131624028;
	public static final int save_signature_for_select = 2131624373;
	public static final int searchEt = 2131624364;
	public static final int search_del = 2131624363;
	public static final int search_icon = 2131624362;
	public static final int search_list = 2131624609;
	public static final int second_status = 2131624415;
	public static final int select_list = 2131624375;
	public static final int send_button = 2131624383;
	public static final int send_free_sms = 2131624115;
	public static final int send_invite_sms = 2131624242;
	public static final int send_sms = 2131624114;
	/*---------------设置背景更换----------------------------------*/
	public static final int setting_bg_grid = 2131624054;
	/**
	 * setting_contacts_upload, setting_contacts_download, setting_contacts_backup_record,
	 * setting_upload_contacts_date, setting_contacts_all and setting_contacts_saved are 2131624234
	 * to 2131624239, in that order.
	 */
	public static final int setting_contacts_all = 2131624238;
	public static final int setting_contacts_backup_record = 2131624236;
	/** 联系人默认选择方式 */
	public static final int setting_contacts_default_selected_check = 2131624542;
	public static final int setting_contacts_download = 2131624235;
	public static final int setting_contacts_saved = 2131624239;
	public static final int setting_contacts_upload = 2131624234;
	public static final int setting_edit_photo = 2131624332;
	/** 联系人默认进入选择方式 */
	public static final int setting_list_defalut_selected = 2131624541;
	/** 联系人选择方式 */
	public static final int setting_list_selected = 2131624543;
	public static final int setting_personal_card = 2131624333;
	/**
	 * setting_personal_layout at 2131624329 starts a run to personal_signature_desc 2131624336. In
	 * order it holds personal_bg_set_id, setting_personal_photo, setting_edit_photo,
	 * setting_personal_card, setting_personal_name and setting_phone_num.
	 */
	public static final int setting_personal_layout = 2131624329;
	public static final int setting_personal_name = 2131624334;
	public static final int setting_personal_photo = 2131624331;
	public static final int setting_personal_set_bg = 2131624534;
	public static final int setting_phone_num = 2131624335;
	public static final int setting_phonebook_signature_desc = 2131624535;
	public static final int setting_upload_contacts_date = 2131624237;
	public static final int seven = 2131623988;
	public static final int shield_icon = 2131624100;
	public static final int show_desc = 2131623939;
	public static final int showphoto = 2131624315;
	public static final int signature = 2131624376;
	/**
	 * signature_edit_textview 2131624371, personal_card_save_btn 2131624372,
	 * save_signature_for_select 2131624373, signature_input_tips 2131624374, select_list
	 * 2131624375 and signature 2131624376 are consecutive.
	 */
	public static final int signature_edit_textview = 2131624371;
	public static final int signature_input_tips = 2131624374;
	/**
	 * simple_head at 2131624569 opens the contact tab run through myXLetterLv at 2131624578. The
	 * run covers contact_group, incenter, contacts_all, contacts_x_only, contact_add,
	 * contact_foot_bar, x_pull_refresh_list and myLetterLv.
	 */
	public static final int simple_head = 2131624569;
	public static final int six = 2131623987;
	public static final int slide_view = 2131624544;
	/**
	 * The sms tab run covers sms_tab_head 2131624585, incentre, sms_show_sms, sms_show_free_sms,
	 * sms_addsms, sms_top_right_line and sms_top_right_button, ending with bg_sms_none at
	 * 2131624592.
	 */
	public static final int sms_addsms = 2131624589;
	public static final int sms_tab_head = 2131624585;
	public static final int sms_show_free_sms = 2131624588;
	public static final int sms_show_sms = 2131624587;
	/**
	 * Heads the sms detail item run 2131624426 to 2131624437. It holds the horizontal, photo,
	 * ivItemPortraitV and status_image constants, then the list, mmsimage and text constants, then
	 * lyItemPortrait2, the second photo and portrait, and finally the list date.
	 */
	public static final int sms_detail = 2131624426;
	public static final int sms_detail_count = 2131624389;
	public static final int sms_detail_horizontal = 2131624427;
	public static final int sms_detail_imageview_photo = 2131624428;
	public static final int sms_detail_imageview_photo2 = 2131624435;
	/** 快敲详情item1 */
	public static final int sms_detail_item_1 = 2131624621;
	public static final int sms_detail_ivItemPortraitV = 2131624429;
	public static final int sms_detail_ivItemPortraitV2 = 2131624436;
	public static final int sms_detail_list = 2131624431;
	public static final int sms_detail_list_bottom = 2131624391;
	public static final int sms_detail_list_date = 2131624437;
	public static final int sms_detail_list_listview = 2131624130;
	public static final int sms_detail_list_mmsimage = 2131624432;
	public static final int sms_detail_list_text = 2131624433;
	public static final int sms_detail_name = 2131624387;
	public static final int sms_detail_phonenum = 2131624388;
	/**
	 * sms_detail_rl at 2131624384 starts the header run to sms_detail_list_bottom 2131624391. In
	 * order it holds the title, return button, name, phonenum, count and top right button.
	 */
	public static final int sms_detail_rl = 2131624384;
	public static final int sms_detail_status_image = 2131624430;
	public static final int sms_detail_title = 2131624385;
	public static final int sms_detail_top_btn_return = 2131624386;
	public static final int sms_detail_top_right_button = 2131624390;
	/*-------------短信ListView--------------*/
	public static final int sms_listview = 2131624618;
	/*-------------设置界面id------------*/
	/** 通知提醒总开关 */
	public static final int sms_setting_notification_checked = 2131624187;
	public static final int sms_setting_notification_layout = 2131624184;
	/** 通知提醒 */
	public static final int sms_setting_option_notification = 2131624186;
	/** 弹出提示 */
	public static final int sms_setting_option_pop = 2131624190;
	public static final int sms_setting_option_sound = 2131624198;
	public static final int sms_setting_option_vibrate = 2131624194;
	public static final int sms_setting_pop_layout = 2131624188;
	public static final int sms_setting_smspop_checked = 2131624191;
	public static final int sms_setting_smsvibrate_checked = 2131624195;
	public static final int sms_setting_sound = 2131624200;
	public static final int sms_setting_sound_arrow = 2131624199;
	public static final int sms_setting_sound_layout = 2131624196;
	public static final int sms_setting_vibrate_layout = 2131624192;
	public static final int sms_top_right_button = 2131624591;
	/** 线条 */
	public static final int sms_top_right_line = 2131624590;
	public static final int smslist_content = 2131624522;
	public static final int smslist_date = 2131624521;
	public static final int smslist_imageview_attach = 2131624523;
	/**
	 * The smslist row covers 2131624514 to 2131624523: photo, x_friend, photo_split and username
	 * come first, then unreadView at 2131624518, then unread_status, unread_count, date, content
	 * and attach.
	 */
	public static final int smslist_imageview_photo = 2131624514;
	/*--------------------------------短信ID-----------------------------*/
	public static final int smslist_imageview_unread_status = 2131624519;
	public static final int smslist_imageview_x_friend = 2131624515;
	public static final int smslist_photo_split = 2131624516;
	public static final int smslist_unread_count = 2131624520;
	public static final int smslist_username = 2131624517;
	/**
	 * Part of the community run from bg_community_none 2131624557 to delete_advertise 2131624568.
	 * It holds desc_bg_layout, active_check, login_btn, community_login_id, the circle_bg_loading
	 * and bg_loading_tv pair, error_tip and the advertise constants.
	 */
	public static final int soft_instrument_desc = 2131624560;
	/**
	 * speak_bottom at 2131624253 begins a run to attach_pic 2131624269. It passes through
	 * imageview, waitingbar, progressId, the cricle constants, tv_speak_empty,
	 * speak_content_layout, the portrait constants, speak_content, speak_cricle and text_counter.
	 */
	public static final int speak_bottom = 2131624253;
	/*-------------------说说main------------------------*/
	public static final int speak_content = 2131624266;
	/*-------------------说说ID-----------*/
	public static final int speak_content_layout = 2131624262;
	public static final int speak_cricle = 2131624267;
	public static final int speak_detail_imageview_photo = 2131624404;
	public static final int speak_detail_ivItemPortraitV = 2131624405;
	/** 说说图片的背景 */
	public static final int speak_load_image_bg = 2131624316;
	public static final int speak_loading_failed = 2131624314;
	public static final int star = 2131623991;
	public static final int stub_call_detail = 2131624447;
	public static final int stub_call_input = 2131624275;
	/** 提示条stub ID */
	public static final int stub_tips_bar = 2131624128;
	public static final int subLayout = 2131624481;
	public static final int subMergeItem = 2131624508;
	public static final int switchButton = 2131623950;
	public static final int sync_progressBar = 2131623971;
	public static final int sync_progressbar_desc = 2131623972;
	public static final int tab = 2131624619;
	public static final int tab_contacts_container = 2131623998;
	public static final int tab_contacts_txt = 2131624001;
	public static final int tab_container = 2131624595;
	/**
	 * Opens the run 2131623994 to 2131624015. The dialer and contacts tabs each take four values:
	 * container, slider, button and text. The mms tab takes five (container, foot_sms_slider,
	 * foot_sms_button, mms_prompt_piont, text), as does the group tab. The settings block
	 * 2131624012 to 2131624015 holds foot_card_slider and foot_card_button.
	 */
	public static final int tab_dialer_container = 2131623994;
	public static final int tab_dialer_txt = 2131623997;
	public static final int tab_group_container = 2131624007;
	public static final int tab_group_txt = 2131624011;
	public static final int tab_mms_container = 2131624002;
	public static final int tab_mms_txt = 2131624006;
	public static final int tab_settings_container = 2131624012;
	public static final int tab_settings_txt = 2131624015;
	public static final int tabcontent = 2131624271;
	public static final int taskLaberIcon = 2131624512;
	public static final int taskLaberName = 2131624513;
	public static final int text1 = 2131624024;
	public static final int textView_StateTip = 2131623966;
	public static final int text_counter = 2131624268;
	public static final int third_status = 2131624416;
	public static final int three = 2131623984;
	public static final int timeTv = 2131624470;
	public static final int title = 2131623954;
	public static final int titleText = 2131624408;
	/** 默认不带icon的二级dialog左按钮 */
	public static final int title_btn_left = 2131624018;
	/** 默认不带icon的二级dialog右按钮 */
	public static final int title_btn_right = 2131624022;
	/**
	 * title_icn 2131623953, title 2131623954, content, logion_progress, message, positiveButton
	 * and negativeButton run to 2131623959. The title_btn and title_line constants are elsewhere,
	 * at 2131624018 to 2131624022 with app_title in the middle.
	 */
	public static final int title_icn = 2131623953;
	/** 默认不带icon的二级dialog左按钮的分割线 */
	public static final int title_line_left = 2131624019;
	/** 默认不带icon的二级dialog右按钮的分割线 */
	public static final int title_line_right = 2131624021;
	/**
	 * tvItemName 2131624478, tvItemDate, tvItemPhone, subLayout, attachment_pic, tvItemContent,
	 * update and ignore run to 2131624485. tvItemContent sits after attachment_pic rather than
	 * beside the other tvItem values.
	 */
	public static final int tvItemContent = 2131624483;
	public static final int tvItemDate = 2131624479;
	public static final int tvItemName = 2131624478;
	public static final int tvItemPhone = 2131624480;
	/**
	 * Part of the run from name_and_summary 2131624438 to stub_call_detail 2131624447. Between
	 * them lie iv_type, tv_all_count, tv_pyName, tv_duration, tv_phone, tv_localtion, btn_drop and
	 * iv_c_call_repet.
	 */
	public static final int tv_all_count = 2131624440;
	public static final int tv_call_log = 2131624272;
	public static final int tv_call_log_empty = 2131624276;
	public static final int tv_calltype = 2131624489;
	public static final int tv_clouds = 2131623967;
	/** 文本计数 */
	public static final int tv_counter = 2131624134;
	public static final int tv_date = 2131624350;
	/** 时长 */
	public static final int tv_duration = 2131624442;
	public static final int tv_hour = 2131624488;
	public static final int tv_localtion = 2131624444;
	public static final int tv_location_above = 2131624370;
	public static final int tv_location_below = 2131624369;
	public static final int tv_location_icon = 2131624368;
	public static final int tv_location_tips = 2131624553;
	/** 手机号 */
	public static final int tv_mobile = 2131623964;
	public static final int tv_name = 2131624296;
	public static final int tv_num = 2131624450;
	public static final int tv_number = 2131624297;
	/** 手机号 */
	public static final int tv_phone = 2131624443;
	public static final int tv_pyName = 2131624441;
	public static final int tv_speak_empty = 2131624261;
	public static final int tv_sync_log_title = 2131624406;
	/** 提示 */
	public static final int tv_tips = 2131623937;
	public static final int tv_update = 2131624467;
	public static final int two = 2131623983;
	public static final int type = 2131624159;
	public static final int understand_c_talk = 2131624328;
	public static final int unreadView = 2131624518;
	public static final int update = 2131624484;
	/**
	 * contact_accept_update 2131624210 and contact_ignore_update 2131624211 come before this
	 * value. From here to msg_update_all 2131624227, the delete, update and new sections
	 * interleave, with update_icon_iv, contact_update_content, contact_del_content and
	 * bottom_layout placed among them.
	 */
	public static final int update_contact = 2131624212;
	public static final int update_contact_del = 2131624222;
	public static final int update_contact_delete = 2131624213;
	public static final int update_contact_new = 2131624220;
	public static final int update_contact_upd = 2131624216;
	public static final int update_icon_iv = 2131624219;
	public static final int vertical_lines = 2131624150;
	public static final int view_image_button = 2131624027;
	public static final int waitingbar = 2131624255;
	/**
	 * Follows first_status, second_status and third_status at 2131624414 to 2131624416, which in
	 * turn follow pager and pager_icon_layout at 2131624412 and 2131624413. wizard_bottom_cloud is
	 * 2131624418.
	 */
	public static final int wizard_bottom = 2131624417;
	public static final int wizard_bottom_cloud = 2131624418;
	public static final int xInvite = 2131624139;
	/**
	 * x_circle_home_header 2131624601, x_circle_home_photo and x_circle_home_tv_location_tips are
	 * followed by cricle_home_head 2131624604, popListItem 2131624605 and x_circle_pop_right
	 * 2131624606.
	 */
	public static final int x_circle_home_header = 2131624601;
	public static final int x_circle_home_photo = 2131624602;
	public static final int x_circle_home_tv_location_tips = 2131624603;
	public static final int x_circle_pop_right = 2131624606;
	public static final int x_mood = 2131624113;
	public static final int x_pull_refresh_list = 2131624576;
	/** 检测更新按钮 */
	public static final int yunhaoma_check_update = 2131624397;
	/** 版权信息 */
	public static final int yunhaoma_copy_right = 2131624399;
	/** QQ分享 */
	public static final int yunhaoma_qq_circle = 2131624393;
	public static final int yunhaoma_weibo = 2131624394;
	public static final int yunhaoma_wizard = 2131624398;
	public static final int zero = 2131623992;
}
