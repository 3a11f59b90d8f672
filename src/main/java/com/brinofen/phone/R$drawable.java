/*
 * Gives each drawable the app refers to a fixed int handle, one public static final field per
 * name, all inside the class declared below. The class has no methods and no mutable state, so
 * callers need no setup and no call order: they read a field and pass the int on to whatever loads
 * the image. Every value has the same high half, 0x7f02. Across the 526 fields, each low half from
 * 0x0000 to 0x020d is used exactly once, so the IDs form a dense range with no duplicates. Most
 * lines run in name order, with the ID rising by one per line. The final block of color-named
 * fields breaks that pattern, as noted where it starts.
 */
package com.brinofen.phone;

/**
 * The class is final and holds only static constants, so it acts as a namespace and carries no
 * instance data. Each field is a compile-time constant, so Java copies its value into every class
 * that reads it when that class is built. A value changed here therefore does not reach callers
 * until they are rebuilt as well.
 */
public final class R$drawable {
	/**
	 * In the Android resource-ID layout, each value splits as 0xPPTTEEEE: PP=0x7f is the
	 * application package, TT=0x02 the drawable type, and EEEE the entry index. This first field
	 * has entry 0x0000. For example, loading_03 further down is 0x7f02014c, so its entry is 0x14c,
	 * which is 332.
	 */
	public static final int about_button_01=0x7f020000;
	/**
	 * A variant lands on the ID right after its base name only because its name sorts there, as
	 * here with 0x7f020000 followed by 0x7f020001. Nothing in the class promises that, so callers
	 * should name the variant field directly rather than add one to the base.
	 */
	public static final int about_button_01_on=0x7f020001;
	public static final int about_logo=0x7f020002;
	public static final int accept_all_update_single_btn_back=0x7f020003;
	public static final int account_setting_switch_btn=0x7f020004;
	public static final int account_setting_switch_btn_selected=0x7f020005;
	public static final int account_settings_logout_btn=0x7f020006;
	public static final int account_settings_logout_btn_on=0x7f020007;
	/**
	 * Similar names are separate fields with separate IDs: account_setting_switch_btn is
	 * 0x7f020004, account_settings_switch_btn here is 0x7f020008, and
	 * account_settings_switch_button is 0x7f02000a. Picking the wrong spelling compiles without
	 * complaint and simply yields a different drawable.
	 */
	public static final int account_settings_switch_btn=0x7f020008;
	public static final int account_settings_switch_btn_on=0x7f020009;
	public static final int account_settings_switch_button=0x7f02000a;
	public static final int account_settings_switch_button_on=0x7f02000b;
	public static final int active_button=0x7f02000c;
	public static final int active_failure_reason_warning=0x7f02000d;
	public static final int active_green_button=0x7f02000e;
	public static final int active_green_button_on=0x7f02000f;
	public static final int activie_page_bg_white=0x7f020010;
	public static final int activie_page_btn_selected=0x7f020011;
	public static final int activie_page_button=0x7f020012;
	public static final int activie_page_button_disable=0x7f020013;
	public static final int activie_page_button_on=0x7f020014;
	public static final int add_picture_normal=0x7f020015;
	public static final int add_picture_pressed=0x7f020016;
	public static final int add_set_background=0x7f020017;
	public static final int adding_attachments_bg=0x7f020018;
	public static final int advertise_close_icon=0x7f020019;
	public static final int advertise_close_icon_on=0x7f02001a;
	public static final int advertisement_close_button=0x7f02001b;
	public static final int alipay_icon=0x7f02001c;
	public static final int attachment_bg_repeat=0x7f02001d;
	public static final int attachment_editor_bg=0x7f02001e;
	public static final int bg_contact_search_edittext=0x7f02001f;
	public static final int bg_pop_normal=0x7f020020;
	public static final int bg_pop_pressed=0x7f020021;
	public static final int bg_search_panel=0x7f020022;
	public static final int bg_tips_bar=0x7f020023;
	public static final int bg_top_corner=0x7f020024;
	public static final int bg_topbar_shadow=0x7f020025;
	public static final int blue_diamond_icon=0x7f020026;
	public static final int btn_cricle=0x7f020027;
	public static final int btn_del_search=0x7f020028;
	public static final int btn_del_search_normal=0x7f020029;
	public static final int btn_del_search_pressed=0x7f02002a;
	public static final int btn_header_add_normal=0x7f02002b;
	public static final int btn_show_recipient=0x7f02002c;
	public static final int btnview_diviver_line=0x7f02002d;
	public static final int button_blue=0x7f02002e;
	public static final int button_blue_normal=0x7f02002f;
	public static final int button_blue_pressed=0x7f020030;
	/**
	 * The base, +1, +2 trio seen with button_blue (0x02e, 0x02f, 0x030) does not hold here. The
	 * _pressed field is +1 at 0x032, and the normal-state field, spelled with contacts, comes last
	 * at 0x033.
	 */
	public static final int button_custom_merge_contact=0x7f020031;
	public static final int button_custom_merge_contact_pressed=0x7f020032;
	public static final int button_custom_merge_contacts_normal=0x7f020033;
	public static final int button_green=0x7f020034;
	public static final int button_green_normal=0x7f020035;
	public static final int button_green_pressed=0x7f020036;
	public static final int button_pop_up=0x7f020037;
	public static final int button_pop_up_bg=0x7f020038;
	public static final int button_pop_up_cancle=0x7f020039;
	public static final int button_pop_up_cancle_normal=0x7f02003a;
	public static final int button_pop_up_cancle_pressed=0x7f02003b;
	public static final int button_pop_up_normal=0x7f02003c;
	public static final int button_pop_up_pressed=0x7f02003d;
	public static final int button_pop_up_specail_pressed=0x7f02003e;
	public static final int button_pop_up_special_normal=0x7f02003f;
	public static final int button_pop_up_speciall=0x7f020040;
	/**
	 * The c_call_log_green fields (0x041 to 0x043) and the call_log_green fields further down
	 * (0x06d to 0x06f) are distinct IDs. Swapping one family for the other changes the drawable,
	 * not just the name.
	 */
	public static final int c_call_log_green_icon=0x7f020041;
	public static final int c_call_log_green_on_icon=0x7f020042;
	public static final int c_call_log_green_selector=0x7f020043;
	public static final int call_button_accept=0x7f020044;
	public static final int call_button_reject=0x7f020045;
	public static final int call_interface_answer=0x7f020046;
	/**
	 * The four call_interface_background fields are contiguous from 0x7f020047. Entry n sits at
	 * 0x7f020047 + (n - 1); for example, _03 is 0x7f020047 + 2 = 0x7f020049.
	 */
	public static final int call_interface_background_01=0x7f020047;
	public static final int call_interface_background_02=0x7f020048;
	public static final int call_interface_background_03=0x7f020049;
	public static final int call_interface_background_04=0x7f02004a;
	/**
	 * The bg family has _01, _02 and _04 but no _03, so _04 is 0x7f02004d, only two above _01 at
	 * 0x7f02004b. Arithmetic of the form base + (n - 1) gives the wrong field for this family.
	 */
	public static final int call_interface_bg_01=0x7f02004b;
	public static final int call_interface_bg_02=0x7f02004c;
	public static final int call_interface_bg_04=0x7f02004d;
	public static final int call_interface_black_button=0x7f02004e;
	public static final int call_interface_dividing_line=0x7f02004f;
	public static final int call_interface_green_button=0x7f020050;
	public static final int call_interface_green_button_on=0x7f020051;
	public static final int call_interface_hands_free=0x7f020052;
	public static final int call_interface_hands_free_on=0x7f020053;
	public static final int call_interface_hang_up=0x7f020054;
	public static final int call_interface_head_portrait=0x7f020055;
	public static final int call_interface_mute=0x7f020056;
	public static final int call_interface_mute_on=0x7f020057;
	public static final int call_interface_non_red_button=0x7f020058;
	public static final int call_interface_red_button=0x7f020059;
	public static final int call_interface_red_button_on=0x7f02005a;
	public static final int call_interface_refuse=0x7f02005b;
	public static final int call_interface_txt_0rdinary=0x7f02005c;
	public static final int call_interface_txt_contact=0x7f02005d;
	public static final int call_log_add_contact_normal=0x7f02005e;
	public static final int call_log_add_contact_pressed=0x7f02005f;
	public static final int call_log_bg_listitem=0x7f020060;
	public static final int call_log_bg_sub_repeat=0x7f020061;
	public static final int call_log_btn_add=0x7f020062;
	public static final int call_log_btn_call=0x7f020063;
	public static final int call_log_btn_detail=0x7f020064;
	public static final int call_log_call_icon_normal=0x7f020065;
	public static final int call_log_call_icon_pressed=0x7f020066;
	public static final int call_log_contact_detail_normal=0x7f020067;
	public static final int call_log_contact_detail_pressed=0x7f020068;
	public static final int call_log_delete_icon=0x7f020069;
	public static final int call_log_delete_icon_on=0x7f02006a;
	public static final int call_log_free_sms_icon_normal=0x7f02006b;
	public static final int call_log_free_sms_icon_pressed=0x7f02006c;
	public static final int call_log_green_icon=0x7f02006d;
	public static final int call_log_green_icon_on=0x7f02006e;
	public static final int call_log_green_selector=0x7f02006f;
	public static final int call_log_sms_icon=0x7f020070;
	public static final int call_log_sms_icon_on=0x7f020071;
	public static final int call_log_stub_btn=0x7f020072;
	public static final int call_log_stub_btn_normal=0x7f020073;
	public static final int call_log_stub_btn_pressed=0x7f020074;
	public static final int call_log_stub_btn_w_disable=0x7f020075;
	public static final int call_log_stub_more=0x7f020076;
	public static final int camera_icon_normal=0x7f020077;
	public static final int chat_camera_button_pressed=0x7f020078;
	public static final int chat_camera_button_selector=0x7f020079;
	public static final int chat_photo_button_pressed=0x7f02007a;
	public static final int chat_photo_button_selector=0x7f02007b;
	public static final int chat_popup_pressed=0x7f02007c;
	public static final int chat_popup_separator_halving_line=0x7f02007d;
	public static final int checkbox_btn=0x7f02007e;
	public static final int china_mobile_icon=0x7f02007f;
	public static final int china_telecom_icon=0x7f020080;
	public static final int china_unicom_icon=0x7f020081;
	public static final int choose_a_good_icon=0x7f020082;
	public static final int choose_a_good_icon_on=0x7f020083;
	public static final int choose_icon=0x7f020084;
	public static final int circle_activation_page=0x7f020085;
	public static final int circle_active_btn_bg=0x7f020086;
	public static final int circle_active_text=0x7f020087;
	public static final int circle_active_txt=0x7f020088;
	public static final int circle_active_txt_on=0x7f020089;
	public static final int circle_activity_loding_more_line=0x7f02008a;
	public static final int circle_dynamic_tip=0x7f02008b;
	public static final int circle_guide_icon=0x7f02008c;
	public static final int circle_guide_icon_on=0x7f02008d;
	public static final int circle_loading=0x7f02008e;
	public static final int close_icon_bg=0x7f02008f;
	public static final int common_button=0x7f020090;
	public static final int common_button_normal=0x7f020091;
	public static final int common_button_pressed=0x7f020092;
	public static final int common_foot_button=0x7f020093;
	public static final int common_foot_button_bg=0x7f020094;
	public static final int common_foot_button_normal=0x7f020095;
	public static final int common_foot_button_pressed=0x7f020096;
	public static final int community_first_create_pressed=0x7f020097;
	public static final int community_green_bar=0x7f020098;
	public static final int community_green_bar_on=0x7f020099;
	public static final int community_login_pressed=0x7f02009a;
	public static final int contact_details_blue=0x7f02009b;
	public static final int contact_details_button_bg=0x7f02009c;
	public static final int contact_details_button_bg_on=0x7f02009d;
	public static final int contact_details_gray=0x7f02009e;
	public static final int contact_details_photo_mask=0x7f02009f;
	public static final int contact_details_yellow=0x7f0200a0;
	public static final int contact_edit_tragle=0x7f0200a1;
	public static final int contact_search_icon=0x7f0200a2;
	public static final int contact_update_button=0x7f0200a3;
	public static final int contact_update_delete_icon=0x7f0200a4;
	public static final int contact_update_icon=0x7f0200a5;
	public static final int contact_update_msg_photo_mask=0x7f0200a6;
	public static final int contact_update_new_icon=0x7f0200a7;
	public static final int contacts_camera_icon=0x7f0200a8;
	public static final int content_background=0x7f0200a9;
	public static final int content_background_logout=0x7f0200aa;
	public static final int content_background_logout_on=0x7f0200ab;
	public static final int create_circle_bg=0x7f0200ac;
	public static final int create_circle_input_box=0x7f0200ad;
	public static final int cricle_guide_btn_selected=0x7f0200ae;
	public static final int cricle_speak_content=0x7f0200af;
	public static final int cricle_speak_content_bg=0x7f0200b0;
	public static final int cricle_speak_content_bg_pressed=0x7f0200b1;
	public static final int cricle_speak_content_bg_selector=0x7f0200b2;
	public static final int current_state_title_tips=0x7f0200b3;
	public static final int detail_button_blue=0x7f0200b4;
	public static final int dial_bg_repeat=0x7f0200b5;
	public static final int dial_btn_call_icon=0x7f0200b6;
	public static final int dial_btn_delete_normal=0x7f0200b7;
	public static final int dial_btn_delete_pressed=0x7f0200b8;
	public static final int dial_button_left_normal=0x7f0200b9;
	public static final int dial_button_left_pressed=0x7f0200ba;
	public static final int dial_button_normal=0x7f0200bb;
	public static final int dial_button_pressed=0x7f0200bc;
	public static final int dial_button_right_normal=0x7f0200bd;
	public static final int dial_button_right_pressed=0x7f0200be;
	public static final int dial_delete_btn=0x7f0200bf;
	public static final int dial_input_number_bg=0x7f0200c0;
	public static final int dial_input_text=0x7f0200c1;
	public static final int dial_input_text_bg_normal=0x7f0200c2;
	public static final int dial_input_text_bg_pressed=0x7f0200c3;
	/**
	 * The ten digit fields are contiguous, so digit d maps to 0x7f0200c4 + d. For example, 7 gives
	 * 0x7f0200cb, which matches dial_num_7. That holds only while no new name sorts between
	 * dial_num_0 and dial_num_9.
	 */
	public static final int dial_num_0=0x7f0200c4;
	public static final int dial_num_1=0x7f0200c5;
	public static final int dial_num_2=0x7f0200c6;
	public static final int dial_num_3=0x7f0200c7;
	public static final int dial_num_4=0x7f0200c8;
	public static final int dial_num_5=0x7f0200c9;
	public static final int dial_num_6=0x7f0200ca;
	public static final int dial_num_7=0x7f0200cb;
	public static final int dial_num_8=0x7f0200cc;
	public static final int dial_num_9=0x7f0200cd;
	/**
	 * Pound and star follow the digits at 0x7f0200ce and 0x7f0200cf because pound sorts before
	 * star. As offsets from dial_num_0, pound is +10 and star is +11.
	 */
	public static final int dial_num_pound=0x7f0200ce;
	public static final int dial_num_star=0x7f0200cf;
	public static final int dial_number_bg_title=0x7f0200d0;
	public static final int dial_shadow=0x7f0200d1;
	public static final int dialup_common_list_view=0x7f0200d2;
	public static final int dialup_keyboard_button=0x7f0200d3;
	public static final int dialup_keyboard_left_button=0x7f0200d4;
	public static final int dialup_keyboard_right_button=0x7f0200d5;
	public static final int dividing_line_blue=0x7f0200d6;
	public static final int dividing_line_horizontal=0x7f0200d7;
	public static final int dividing_lines=0x7f0200d8;
	/**
	 * The pager fields are placed by name, not by page. first is 0x0d9, five 0x0da, four 0x0eb,
	 * second 0x189 and third 0x1d6, so no arithmetic links page order to ID. A sequence of them
	 * has to be listed explicitly.
	 */
	public static final int first_pager=0x7f0200d9;
	public static final int five_pager=0x7f0200da;
	public static final int foot_card_button_pressed=0x7f0200db;
	public static final int foot_contact_button_pressed=0x7f0200dc;
	public static final int foot_contact_normal=0x7f0200dd;
	public static final int foot_dial_button_down_pressed=0x7f0200de;
	public static final int foot_dial_button_up_pressed=0x7f0200df;
	public static final int foot_dial_down_normal=0x7f0200e0;
	public static final int foot_dial_up_normal=0x7f0200e1;
	public static final int foot_group_button_pressed=0x7f0200e2;
	public static final int foot_group_normal=0x7f0200e3;
	public static final int foot_highlight=0x7f0200e4;
	public static final int foot_press_bg=0x7f0200e5;
	public static final int foot_setting_normal=0x7f0200e6;
	public static final int foot_single_button=0x7f0200e7;
	public static final int foot_slider_normal=0x7f0200e8;
	public static final int foot_sms_button_pressed=0x7f0200e9;
	public static final int foot_sms_normal=0x7f0200ea;
	public static final int four_pager=0x7f0200eb;
	public static final int free_bg=0x7f0200ec;
	public static final int free_letter_activation_page=0x7f0200ed;
	public static final int free_letter_active_txt=0x7f0200ee;
	public static final int free_letter_active_txt_on=0x7f0200ef;
	public static final int free_sms_active_txt=0x7f0200f0;
	public static final int free_sms_btn=0x7f0200f1;
	public static final int free_sms_change_type_button=0x7f0200f2;
	/**
	 * The six group_background fields are contiguous from 0x7f0200f3, so number n is 0x7f0200f3 +
	 * (n - 1). For example, 6 gives 0x7f0200f8.
	 */
	public static final int group_background_01=0x7f0200f3;
	public static final int group_background_02=0x7f0200f4;
	public static final int group_background_03=0x7f0200f5;
	public static final int group_background_04=0x7f0200f6;
	public static final int group_background_05=0x7f0200f7;
	public static final int group_background_06=0x7f0200f8;
	public static final int group_button_icon_normal=0x7f0200f9;
	public static final int group_button_icon_pressed=0x7f0200fa;
	public static final int group_create=0x7f0200fb;
	public static final int group_create_on=0x7f0200fc;
	public static final int group_default_figure=0x7f0200fd;
	public static final int group_manage_icon=0x7f0200fe;
	public static final int group_member_bg=0x7f0200ff;
	public static final int group_prompt_bar=0x7f020100;
	public static final int group_speech_prompts=0x7f020101;
	public static final int group_windmill=0x7f020102;
	public static final int header_button_select=0x7f020103;
	public static final int hi_setting_more_nor=0x7f020104;
	public static final int hi_setting_more_nor_left=0x7f020105;
	public static final int hi_textfeild_nor=0x7f020106;
	public static final int hi_textfeild_press=0x7f020107;
	public static final int hi_textfeild_selected=0x7f020108;
	/**
	 * This name breaks the name order of its neighbours, yet its ID 0x109 is still one above the
	 * 0x108 on the line before. IDs follow line position in this run, not the name.
	 */
	public static final int brinofen_textfeild_register=0x7f020109;
	public static final int ic_launcher_record_audio=0x7f02010a;
	public static final int ic_missing_thumbnail_picture=0x7f02010b;
	public static final int ic_mms_drm_protected=0x7f02010c;
	public static final int ic_sms_mms_not_delivered=0x7f02010d;
	public static final int icon_account_settings_dividing_lines=0x7f02010e;
	public static final int icon_audio=0x7f02010f;
	public static final int icon_back_setting=0x7f020110;
	/**
	 * The icon_c_ fields differ from the icon_ fields of the same suffix. For example,
	 * icon_c_dial_call is 0x7f020114 and icon_dial_call is 0x7f020122.
	 */
	public static final int icon_c_call_log_call_small=0x7f020111;
	public static final int icon_c_call_log_incoming_samll=0x7f020112;
	public static final int icon_c_call_log_missed_small=0x7f020113;
	public static final int icon_c_dial_call=0x7f020114;
	public static final int icon_c_dial_come=0x7f020115;
	public static final int icon_c_dial_miss=0x7f020116;
	public static final int icon_call_log_answer=0x7f020117;
	public static final int icon_call_log_call=0x7f020118;
	public static final int icon_call_log_call_small=0x7f020119;
	public static final int icon_call_log_incoming_samll=0x7f02011a;
	public static final int icon_call_log_missed_small=0x7f02011b;
	public static final int icon_call_log_not_answer=0x7f02011c;
	public static final int icon_camera=0x7f02011d;
	public static final int icon_circle_load_image=0x7f02011e;
	public static final int icon_contacts_detail=0x7f02011f;
	public static final int icon_contacts_detail_indicate=0x7f020120;
	public static final int icon_contacts_detail_on=0x7f020121;
	public static final int icon_dial_call=0x7f020122;
	public static final int icon_dial_come=0x7f020123;
	public static final int icon_dial_miss=0x7f020124;
	public static final int icon_dial_reply_up=0x7f020125;
	public static final int icon_dialog_tip=0x7f020126;
	public static final int icon_multi_photo=0x7f020127;
	public static final int icon_ptt=0x7f020128;
	public static final int icon_remove=0x7f020129;
	public static final int icon_search=0x7f02012a;
	public static final int icon_single_photo=0x7f02012b;
	public static final int icon_sms_attachment=0x7f02012c;
	public static final int icon_sms_complete=0x7f02012d;
	public static final int icon_sms_failure=0x7f02012e;
	public static final int icon_sms_has_been_sent=0x7f02012f;
	/**
	 * Each bubble pair has its pressed field one above its normal field: inbox is 0x130 and 0x131,
	 * outbox 0x132 and 0x133. As with the other pairs, that comes from name order alone.
	 */
	public static final int icon_sms_inbox_normal_bubble=0x7f020130;
	public static final int icon_sms_inbox_pressed_bubble=0x7f020131;
	public static final int icon_sms_outbox_normal_bubble=0x7f020132;
	public static final int icon_sms_outbox_pressed_bubble=0x7f020133;
	public static final int icon_sms_send=0x7f020134;
	public static final int icon_sms_unread=0x7f020135;
	public static final int icon_speak_pic_default=0x7f020136;
	public static final int icon_speak_pic_load_faild=0x7f020137;
	public static final int icon_video=0x7f020138;
	public static final int icon_words_selected_green=0x7f020139;
	public static final int icon_write_messages_dividing_line=0x7f02013a;
	public static final int icon_x_sign=0x7f02013b;
	public static final int icon_x_sign_02=0x7f02013c;
	public static final int image_attachment_bg=0x7f02013d;
	public static final int image_background_border=0x7f02013e;
	public static final int input_box_bg=0x7f02013f;
	public static final int invite_icon=0x7f020140;
	public static final int invite_icon_on=0x7f020141;
	public static final int later_btn=0x7f020142;
	public static final int layout_bg_gray=0x7f020143;
	
	/**
	 * The blank line above reserves no ID. list_bg_all at 0x144 follows layout_bg_gray at 0x143
	 * directly.
	 */
	public static final int list_bg_all=0x7f020144;
	public static final int list_item_bg=0x7f020145;
	public static final int list_item_divide_line=0x7f020146;
	public static final int list_item_selector=0x7f020147;
	public static final int list_selector=0x7f020148;
	public static final int listview_diviver_line=0x7f020149;

	/**
	 * The eight loading frames are contiguous from 0x7f02014a, so frame n (1 to 8) is 0x7f02014a +
	 * n - 1, and frame 8 is 0x7f020151. A counter allowed to reach 9 would produce 0x7f020152,
	 * which belongs to the different field on the line just after the frames.
	 */
	public static final int loading_01=0x7f02014a;
	public static final int loading_02=0x7f02014b;
	public static final int loading_03=0x7f02014c;
	public static final int loading_04=0x7f02014d;
	public static final int loading_05=0x7f02014e;
	public static final int loading_06=0x7f02014f;
	public static final int loading_07=0x7f020150;
	public static final int loading_08=0x7f020151;
	
	/**
	 * This field has the ID right after the last loading frame, so any frame arithmetic must stop
	 * at 8 to avoid picking it up.
	 */
	public static final int loding=0x7f020152;
	public static final int merge_contact_tips_bar=0x7f020153;
	public static final int msg_contact_accept_update_normal=0x7f020154;
	public static final int msg_contact_accept_update_pressed=0x7f020155;
	public static final int msg_contact_ignore_update_normal=0x7f020156;
	public static final int msg_contact_ignore_update_pressed=0x7f020157;
	public static final int msg_contacty_update_accept_btn=0x7f020158;
	public static final int msg_contacty_update_bg=0x7f020159;
	public static final int msg_contacty_update_head_portrait=0x7f02015a;
	public static final int msg_contacty_update_ignore_btn=0x7f02015b;
	public static final int nav_bg=0x7f02015c;
	public static final int navigation_bar_drop_down_button=0x7f02015d;
	public static final int navigation_bar_element=0x7f02015e;
	public static final int navigation_bar_help_icon=0x7f02015f;
	public static final int navigation_bar_icon=0x7f020160;
	public static final int navigation_bar_icon_back=0x7f020161;
	public static final int new_dialog_button=0x7f020162;
	public static final int new_dialog_button_normal=0x7f020163;
	public static final int new_dialog_button_pressed=0x7f020164;
	public static final int open_close_icon=0x7f020165;
	public static final int open_icon_bg=0x7f020166;
	public static final int optional_state_title_tips=0x7f020167;
	public static final int overlay_bg=0x7f020168;
	public static final int personal_setting_bg_on=0x7f020169;
	public static final int personal_setting_bottom=0x7f02016a;
	public static final int personal_setting_bottom_on=0x7f02016b;
	public static final int personal_setting_detail_icon=0x7f02016c;
	public static final int personal_setting_double_bottom_btn_back=0x7f02016d;
	public static final int personal_setting_double_center_btn_back=0x7f02016e;
	public static final int personal_setting_double_header_btn_back=0x7f02016f;
	public static final int personal_setting_header=0x7f020170;
	public static final int personal_setting_header_on=0x7f020171;
	public static final int personal_setting_middle=0x7f020172;
	public static final int personal_setting_middle_on=0x7f020173;
	public static final int personal_setting_single_btn_back=0x7f020174;
	public static final int personal_setting_single_logout_btn_back=0x7f020175;
	public static final int personal_setting_split_line=0x7f020176;
	public static final int photo_default=0x7f020177;
	public static final int photo_icon_normal=0x7f020178;
	public static final int popu_bg=0x7f020179;
	public static final int popup_bg_down_common=0x7f02017a;
	public static final int popup_bg_line=0x7f02017b;
	public static final int popup_bg_middle=0x7f02017c;
	public static final int popup_bg_up=0x7f02017d;
	public static final int pressed_blue=0x7f02017e;
	public static final int privilege_icon=0x7f02017f;
	public static final int privilege_icon_on=0x7f020180;
	public static final int recent_calls_clear_btn=0x7f020181;
	public static final int recent_calls_invite_btn=0x7f020182;
	/**
	 * The sample backgrounds run contiguously from 0x7f020183 to 0x7f020187 despite the blank line
	 * after the first. Number n is 0x7f020183 + (n - 1), so sample04 is 0x7f020186.
	 */
	public static final int sample01_bg=0x7f020183;
	
	public static final int sample02_bg=0x7f020184;
	public static final int sample03_bg=0x7f020185;
	public static final int sample04_bg=0x7f020186;
	public static final int sample05_bg=0x7f020187;
	public static final int screen_icon=0x7f020188;
	public static final int second_pager=0x7f020189;
	/**
	 * Checked sits at 0x18a and unchecked at 0x18b because of name order. A toggle must name both
	 * fields rather than add or subtract one.
	 */
	public static final int select_account_checkbox_checked=0x7f02018a;
	public static final int select_account_checkbox_unchecked=0x7f02018b;
	public static final int select_button=0x7f02018c;
	public static final int send_free_sms_button_normal=0x7f02018d;
	public static final int send_free_sms_button_pressed=0x7f02018e;
	public static final int send_sms_button_normal=0x7f02018f;
	public static final int send_sms_button_pressed=0x7f020190;
	public static final int send_sms_compose_btn_bg=0x7f020191;
	public static final int send_sms_input_box=0x7f020192;
	public static final int send_sms_left_button_icon=0x7f020193;
	public static final int sepak_failed_load=0x7f020194;
	public static final int set_background=0x7f020195;
	public static final int set_background_on=0x7f020196;
	public static final int setting_backup_contacts=0x7f020197;
	public static final int setting_bg_icon=0x7f020198;
	public static final int setting_contacts_bg=0x7f020199;
	public static final int setting_contacts_bg_on=0x7f02019a;
	public static final int setting_contacts_bg_pressed=0x7f02019b;
	public static final int setting_download_contacts=0x7f02019c;
	/**
	 * In the setting_icon run, most bases have an _on field one above, such as 0x19d and 0x19e.
	 * The merge_contacts pair uses _normal and _pressed at 0x1a7 and 0x1a8 instead, so an _on name
	 * does not exist for it.
	 */
	public static final int setting_icon_check_setting=0x7f02019d;
	public static final int setting_icon_check_setting_on=0x7f02019e;
	public static final int setting_icon_contact_save_restore=0x7f02019f;
	public static final int setting_icon_contact_save_restore_on=0x7f0201a0;
	public static final int setting_icon_contact_setting=0x7f0201a1;
	public static final int setting_icon_contact_setting_on=0x7f0201a2;
	public static final int setting_icon_help_setting=0x7f0201a3;
	public static final int setting_icon_help_setting_on=0x7f0201a4;
	public static final int setting_icon_import_sim=0x7f0201a5;
	public static final int setting_icon_import_sim_on=0x7f0201a6;
	public static final int setting_icon_merge_contacts_normal=0x7f0201a7;
	public static final int setting_icon_merge_contacts_pressed=0x7f0201a8;
	public static final int setting_icon_problem_setting=0x7f0201a9;
	public static final int setting_icon_problem_setting_on=0x7f0201aa;
	public static final int setting_icon_recharge_setting=0x7f0201ab;
	public static final int setting_icon_recharge_setting_on=0x7f0201ac;
	public static final int setting_icon_recommend_setting=0x7f0201ad;
	public static final int setting_icon_recommend_setting_on=0x7f0201ae;
	public static final int setting_icon_setting_change_password=0x7f0201af;
	public static final int setting_icon_setting_change_password_on=0x7f0201b0;
	public static final int setting_icon_setting_news=0x7f0201b1;
	public static final int setting_icon_setting_news_on=0x7f0201b2;
	public static final int setting_icon_setting_query=0x7f0201b3;
	public static final int setting_icon_setting_query_on=0x7f0201b4;
	public static final int setting_icon_wizard_setting=0x7f0201b5;
	public static final int setting_icon_wizard_setting_on=0x7f0201b6;
	public static final int setting_sync_log_record=0x7f0201b7;
	public static final int sign_in_btn=0x7f0201b8;
	public static final int sign_in_title=0x7f0201b9;
	public static final int signature_icon=0x7f0201ba;
	public static final int sms_btn=0x7f0201bb;
	public static final int sms_change_type_button=0x7f0201bc;
	public static final int sms_detail_head_portrait=0x7f0201bd;
	public static final int sms_detail_photo_mask=0x7f0201be;
	public static final int sms_notification=0x7f0201bf;
	public static final int sms_other_bubble_selector=0x7f0201c0;
	public static final int sms_pop_up_box_close=0x7f0201c1;
	public static final int sms_pop_up_box_head_portrait=0x7f0201c2;
	public static final int sms_pop_up_box_left_btn=0x7f0201c3;
	public static final int sms_pop_up_box_left_pressed=0x7f0201c4;
	public static final int sms_pop_up_box_right_btn=0x7f0201c5;
	public static final int sms_pop_up_box_right_pressed=0x7f0201c6;
	public static final int sms_pop_up_boxbg=0x7f0201c7;
	public static final int sms_self_bubble_selector=0x7f0201c8;
	public static final int sms_send_bg=0x7f0201c9;
	public static final int sms_send_bg_dividing_lines=0x7f0201ca;
	public static final int soft_about_button_blue=0x7f0201cb;
	public static final int speak_head_photo_mask=0x7f0201cc;
	public static final int speak_head_portrait=0x7f0201cd;
	/**
	 * The five status fields run from 0x1ce to 0x1d2 in name order: green, level, offline, orange,
	 * red. The IDs imply no ranking among them.
	 */
	public static final int status_green=0x7f0201ce;
	public static final int status_level=0x7f0201cf;
	public static final int status_offline=0x7f0201d0;
	public static final int status_orange=0x7f0201d1;
	public static final int status_red=0x7f0201d2;
	public static final int sync_log_select=0x7f0201d3;
	public static final int tab_prompt_piont=0x7f0201d4;
	public static final int texture_bg_dark=0x7f0201d5;
	
	public static final int third_pager=0x7f0201d6;
	public static final int tips_bar_button_selector=0x7f0201d7;
	public static final int tips_bar_close_normal=0x7f0201d8;
	public static final int tips_bar_close_pressed=0x7f0201d9;
	public static final int title_bg=0x7f0201da;
	
	/**
	 * The top_button normal and pressed fields are far from top_button at 0x1db. Other top_button_
	 * names sort between them, putting _normal at 0x1e4 and _pressed at 0x1e8, so the trio pattern
	 * does not apply.
	 */
	public static final int top_button=0x7f0201db;
	public static final int top_button_addcontacts=0x7f0201dc;
	public static final int top_button_addcontacts_selector=0x7f0201dd;
	public static final int top_button_back=0x7f0201de;
	public static final int top_button_back_normal=0x7f0201df;
	public static final int top_button_back_pressed=0x7f0201e0;
	public static final int top_button_edit=0x7f0201e1;
	public static final int top_button_edit_normal=0x7f0201e2;
	public static final int top_button_edit_pressed=0x7f0201e3;
	public static final int top_button_normal=0x7f0201e4;
	public static final int top_button_persetting_normal=0x7f0201e5;
	public static final int top_button_persetting_pressed=0x7f0201e6;
	public static final int top_button_persetting_selector=0x7f0201e7;
	public static final int top_button_pressed=0x7f0201e8;
	public static final int top_centre=0x7f0201e9;
	public static final int top_centre_button_left=0x7f0201ea;
	public static final int top_centre_button_left_on=0x7f0201eb;
	public static final int top_centre_button_right=0x7f0201ec;
	public static final int top_centre_button_right_on=0x7f0201ed;
	public static final int top_right_button_back=0x7f0201ee;
	public static final int top_right_button_back_normal=0x7f0201ef;
	public static final int top_right_button_back_pressed=0x7f0201f0;
	/**
	 * The ID jumps from 0x1f0 on the line above to 0x1f2 here. The skipped 0x7f0201f1 is not free;
	 * it belongs to transparent in the color-named block below.
	 */
	public static final int widget_location_bg=0x7f0201f2;
	public static final int wizard_start_logo=0x7f0201f3;
	public static final int wizard_start_logo_cloud=0x7f0201f4;
	public static final int wizard_text_bg=0x7f0201f5;
	public static final int x_bg_scroll_list_header_view=0x7f0201f6;
	public static final int x_circle_pop_listview_back=0x7f0201f7;
	public static final int x_circle_pop_window_back=0x7f0201f8;
	public static final int x_header_view_image=0x7f0201f9;
	public static final int x_logo=0x7f0201fa;
	public static final int x_pulltorefresh_down_arrow=0x7f0201fb;
	public static final int x_pulltorefresh_up_arrow=0x7f0201fc;
	/**
	 * This is the last field of the name-ordered run, at 0x7f0201fd. Every value after it belongs
	 * to the color-named block, whose line order differs from its numeric order.
	 */
	public static final int x_yun_num=0x7f0201fd;
	
	/**
	 * In this block, numeric order differs from line order. By value, the block runs red 0x1fe,
	 * blue, green, yellow, white, black, greengray, bluegray, listviewdivider, mainlistviewbg,
	 * screen_background_black, translucent_background, transparent_background, solid_gray,
	 * dialogbg, and text_color_offwhite 0x20d. transparent fills the earlier 0x1f1 gap.
	 */
	public static final int red = 0x7f0201fe;
	/**
	 * black is declared second but holds 0x203, the sixth value of the block. Its neighbours here,
	 * blue at 0x1ff and white at 0x202, are not adjacent to it by ID.
	 */
	public static final int black = 0x7f020203;
	public static final int blue = 0x7f0201ff;
	public static final int white = 0x7f020202;
	public static final int yellow = 0x7f020201;
	public static final int green  = 0x7f020200;
	public static final int greengray = 0x7f020204;
	public static final int bluegray = 0x7f020205;
	public static final int listviewdivider = 0x7f020206;
	/**
	 * dialogbg holds 0x20c, the second-highest value in the class, although it is declared among
	 * values near 0x206.
	 */
	public static final int dialogbg = 0x7f02020c;
	/**
	 * This is the value 0x1f1 skipped between top_right_button_back_pressed and
	 * widget_location_bg. No other field shares it, so the class still has no duplicates.
	 */
	public static final int transparent = 0x7f0201f1;
	public static final int mainlistviewbg = 0x7f020207;
	
	/**
	 * From here on, line order and value order differ: 0x208 comes first, then
	 * translucent_background at 0x209 is declared after transparent_background at 0x20a.
	 */
	public static final int screen_background_black=0x7f020208;
	public static final int transparent_background=0x7f02020a;
	public static final int translucent_background=0x7f020209;
	/**
	 * 0x7f02020d is the highest value in the class, and it closes the dense range that began at
	 * 0x7f020000.
	 */
	public static final int text_color_offwhite=0x7f02020d;
	/**
	 * A new field must not take the last line's value plus one. solid_gray is 0x7f02020b, and
	 * adding one gives 0x7f02020c, which dialogbg already holds. The first value unused by this
	 * class is 0x7f02020e.
	 */
	public static final int solid_gray=0x7f02020b;
}
