package com.renvovel.qikedou;

public final class R {
	public static final class anim {
		public static final int in_from_right = 0x7f040000;
		public static final int loading_anim = 0x7f040001;
		public static final int normal_popup_window_in = 0x7f040002;
		public static final int normal_popup_window_out = 0x7f040003;
		public static final int out_to_left = 0x7f040004;
		public static final int scale_popup_window_in = 0x7f040005;
		public static final int scale_popup_window_out = 0x7f040006;
		public static final int subtag_popup_window_in = 0x7f040007;
		public static final int subtag_popup_window_out = 0x7f040008;
		public static final int umeng_socialize_fade_in = 0x7f040009;
		public static final int umeng_socialize_fade_out = 0x7f04000a;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f04000b;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f04000c;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f04000d;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f04000e;
	}
	public static final class attr {
		/**
		actionDistance:动作发生的距离
        */
		public static final int actionDistance = 0x7f010004;
		/**
		backgroundColor:进度条的背景颜色
        */
		public static final int backgroundColor = 0x7f010005;
		/**
		borderRadius:图片的圆角弧度
        */
		public static final int borderRadius = 0x7f01000e;
		/**
		max:最大的进度
        */
		public static final int max = 0x7f01000b;
		public static final int maxRotation = 0x7f010002;
		/**
		roundColor:进度条的颜色
        */
		public static final int roundColor = 0x7f010006;
		/**
		roundProgressColor:进度条的进度颜色
        */
		public static final int roundProgressColor = 0x7f010007;
		/**
		roundWidth:进度条的宽度
        */
		public static final int roundWidth = 0x7f010008;
		public static final int scaleDownGravity = 0x7f010003;
		/**
		style:风格
        */
		public static final int style = 0x7f01000d;
		/**
		textColor:中间文字的颜色
        */
		public static final int textColor = 0x7f010009;
		/**
		textIsDisplayable:是否显示文字
        */
		public static final int textIsDisplayable = 0x7f01000c;
		/**
		textSize:中间文字的大小
        */
		public static final int textSize = 0x7f01000a;
		public static final int type = 0x7f01000f;
		/**
		unselectedSaturation:未选中的色彩饱和度
        */
		public static final int unselectedSaturation = 0x7f010000;
		/**
		unselectedScale:未选中的缩放比例
        */
		public static final int unselectedScale = 0x7f010001;
	}
	public static final class color {
		public static final int addr_text_color = 0x7f05003b;
		public static final int alert_bg_color = 0x7f05003c;
		public static final int alert_text_color = 0x7f05003d;
		public static final int color_28000000 = 0x7f050023;
		public static final int color_99000000 = 0x7f050016;
		public static final int color_99FFFFFF = 0x7f050010;
		public static final int color_CC000000 = 0x7f05000d;
		public static final int color_CC373D40 = 0x7f05001a;
		public static final int color_FF000000 = 0x7f050002;
		public static final int color_FF007AFF = 0x7f05000f;
		public static final int color_FF111111 = 0x7f05001d;
		public static final int color_FF225FDE = 0x7f05002c;
		public static final int color_FF225fdb = 0x7f050008;
		public static final int color_FF3082C7 = 0x7f050011;
		public static final int color_FF333333 = 0x7f05002d;
		public static final int color_FF36CAD8 = 0x7f05000e;
		public static final int color_FF373D40 = 0x7f050017;
		public static final int color_FF444444 = 0x7f05001e;
		public static final int color_FF46A995 = 0x7f050028;
		public static final int color_FF4C4C4C = 0x7f05001b;
		public static final int color_FF50B10F = 0x7f050012;
		public static final int color_FF576B95 = 0x7f050019;
		public static final int color_FF57D3BA = 0x7f050027;
		public static final int color_FF666666 = 0x7f05000a;
		public static final int color_FF777777 = 0x7f050021;
		public static final int color_FF79CE40 = 0x7f050009;
		public static final int color_FF8DB24C = 0x7f05002a;
		public static final int color_FF969696 = 0x7f05001c;
		public static final int color_FF999999 = 0x7f050007;
		public static final int color_FFABE06C = 0x7f050006;
		public static final int color_FFB0DF5F = 0x7f050029;
		public static final int color_FFB4B4B4 = 0x7f050013;
		public static final int color_FFB6B6B6 = 0x7f050024;
		public static final int color_FFBCBCBC = 0x7f050022;
		public static final int color_FFC8C8C8 = 0x7f05000b;
		public static final int color_FFCC5D46 = 0x7f050026;
		public static final int color_FFD7D7D7 = 0x7f050004;
		public static final int color_FFDCDCDC = 0x7f05000c;
		public static final int color_FFDDDEDF = 0x7f050014;
		public static final int color_FFF5EF5B = 0x7f05002b;
		public static final int color_FFF5EFFB = 0x7f05001f;
		public static final int color_FFF7F3EF = 0x7f050018;
		public static final int color_FFFAFAFA = 0x7f050005;
		public static final int color_FFFF7458 = 0x7f050025;
		public static final int color_FFFF9434 = 0x7f050015;
		public static final int color_FFFF9600 = 0x7f050020;
		public static final int color_FFFFFFFF = 0x7f050003;
		public static final int color_actionbar_bg = 0x7f050000;
		/**
		背景
        */
		public static final int color_body_bg = 0x7f050001;
		public static final int tab_text_color = 0x7f05003e;
		public static final int umeng_socialize_color_group = 0x7f05002f;
		public static final int umeng_socialize_comments_bg = 0x7f05002e;
		public static final int umeng_socialize_divider = 0x7f050032;
		public static final int umeng_socialize_edit_bg = 0x7f050039;
		public static final int umeng_socialize_grid_divider_line = 0x7f05003a;
		public static final int umeng_socialize_list_item_bgcolor = 0x7f050031;
		public static final int umeng_socialize_list_item_textcolor = 0x7f050030;
		public static final int umeng_socialize_text_friends_list = 0x7f050035;
		public static final int umeng_socialize_text_share_content = 0x7f050036;
		public static final int umeng_socialize_text_time = 0x7f050033;
		public static final int umeng_socialize_text_title = 0x7f050034;
		public static final int umeng_socialize_text_ucenter = 0x7f050038;
		public static final int umeng_socialize_ucenter_bg = 0x7f050037;
	}
	public static final class dimen {
		/**
		 标题栏返回按钮的宽高
        */
		public static final int actionbar_back_height = 0x7f060003;
		public static final int actionbar_back_width = 0x7f060002;
		/**
		 标题栏的高度
        */
		public static final int actionbar_height = 0x7f060000;
		/**
		 标题栏的左右边距
        */
		public static final int actionbar_horizontal_margin = 0x7f060001;
		/**
		 标题栏Logo的高度和宽度
        */
		public static final int actionbar_logo_height = 0x7f060004;
		public static final int actionbar_logo_width = 0x7f060005;
		public static final int actionbar_text_image_horizontal_margin = 0x7f060006;
		public static final int actionbar_text_size = 0x7f060052;
		/**
		 导航字母表的大小
        */
		public static final int alphabet_size = 0x7f06005c;
		public static final int body_horizontal_margin = 0x7f060007;
		public static final int height_size_1 = 0x7f060011;
		public static final int height_size_10 = 0x7f060016;
		public static final int height_size_102 = 0x7f060035;
		public static final int height_size_106 = 0x7f060038;
		public static final int height_size_110 = 0x7f060036;
		public static final int height_size_114 = 0x7f060037;
		public static final int height_size_12 = 0x7f060017;
		public static final int height_size_120 = 0x7f060039;
		public static final int height_size_124 = 0x7f06003a;
		public static final int height_size_14 = 0x7f060018;
		public static final int height_size_140 = 0x7f06003b;
		public static final int height_size_16 = 0x7f060019;
		public static final int height_size_166 = 0x7f06003c;
		public static final int height_size_176 = 0x7f06003d;
		public static final int height_size_178 = 0x7f06003e;
		public static final int height_size_18 = 0x7f06001a;
		public static final int height_size_194 = 0x7f06003f;
		public static final int height_size_2 = 0x7f060012;
		public static final int height_size_20 = 0x7f06001b;
		public static final int height_size_200 = 0x7f060040;
		public static final int height_size_216 = 0x7f060041;
		public static final int height_size_22 = 0x7f06001c;
		public static final int height_size_220 = 0x7f060042;
		public static final int height_size_24 = 0x7f06001d;
		public static final int height_size_240 = 0x7f060043;
		public static final int height_size_258 = 0x7f060044;
		public static final int height_size_28 = 0x7f06001e;
		public static final int height_size_30 = 0x7f06001f;
		public static final int height_size_32 = 0x7f060020;
		public static final int height_size_324 = 0x7f060045;
		public static final int height_size_34 = 0x7f060021;
		public static final int height_size_36 = 0x7f060022;
		public static final int height_size_4 = 0x7f060013;
		public static final int height_size_40 = 0x7f060023;
		public static final int height_size_400 = 0x7f060046;
		public static final int height_size_402 = 0x7f060047;
		public static final int height_size_410 = 0x7f060048;
		public static final int height_size_42 = 0x7f060024;
		public static final int height_size_420 = 0x7f060049;
		public static final int height_size_44 = 0x7f060025;
		public static final int height_size_440 = 0x7f06004a;
		public static final int height_size_450 = 0x7f06004b;
		public static final int height_size_46 = 0x7f060026;
		public static final int height_size_50 = 0x7f060027;
		public static final int height_size_508 = 0x7f06004c;
		public static final int height_size_516 = 0x7f06004d;
		public static final int height_size_564 = 0x7f06004e;
		public static final int height_size_586 = 0x7f06004f;
		public static final int height_size_588 = 0x7f060050;
		public static final int height_size_6 = 0x7f060014;
		public static final int height_size_60 = 0x7f060028;
		public static final int height_size_600 = 0x7f060051;
		public static final int height_size_62 = 0x7f060029;
		public static final int height_size_64 = 0x7f06002a;
		public static final int height_size_68 = 0x7f06002b;
		public static final int height_size_70 = 0x7f06002c;
		public static final int height_size_72 = 0x7f06002d;
		public static final int height_size_76 = 0x7f06002e;
		public static final int height_size_8 = 0x7f060015;
		public static final int height_size_80 = 0x7f06002f;
		public static final int height_size_86 = 0x7f060030;
		public static final int height_size_90 = 0x7f060031;
		public static final int height_size_94 = 0x7f060032;
		public static final int height_size_96 = 0x7f060033;
		public static final int height_size_98 = 0x7f060034;
		public static final int text_size_26 = 0x7f060053;
		public static final int text_size_28 = 0x7f060054;
		public static final int text_size_30 = 0x7f060055;
		public static final int text_size_32 = 0x7f060056;
		public static final int text_size_34 = 0x7f060057;
		public static final int text_size_36 = 0x7f060058;
		public static final int text_size_40 = 0x7f060059;
		public static final int text_size_44 = 0x7f06005a;
		public static final int text_size_62 = 0x7f06005b;
		public static final int umeng_socialize_pad_window_height = 0x7f06005d;
		public static final int umeng_socialize_pad_window_width = 0x7f06005e;
		/**
		 用户列表头像大小
        */
		public static final int user_icon_size = 0x7f060008;
		public static final int xListView_header_arrow_marginLeft = 0x7f06000b;
		public static final int xListView_header_content_height = 0x7f06000a;
		public static final int xListView_header_lastTime_marginTop = 0x7f06000f;
		public static final int xListView_header_progressbar_height = 0x7f06000c;
		public static final int xListView_header_progressbar_marginLeft = 0x7f06000e;
		public static final int xListView_header_progressbar_width = 0x7f06000d;
		public static final int xListView_header_search_height = 0x7f060010;
		/**
		 xlistview header的总大小
        */
		public static final int xListView_header_total_height = 0x7f060009;
	}
	public static final class drawable {
		public static final int about_logo = 0x7f020000;
		public static final int actionbar_back = 0x7f020001;
		public static final int actionbar_logo = 0x7f020002;
		public static final int alert_bg = 0x7f020003;
		public static final int button_alert_normal_bg = 0x7f020004;
		public static final int button_alert_press_bg = 0x7f020005;
		public static final int button_bg = 0x7f020006;
		public static final int button_disable_bg = 0x7f020007;
		public static final int button_normal_bg = 0x7f020008;
		public static final int button_search_bg = 0x7f020009;
		public static final int comment = 0x7f02000a;
		public static final int comment_sel = 0x7f02000b;
		public static final int cursor_color = 0x7f02000c;
		public static final int delete = 0x7f02000d;
		public static final int edit_delete = 0x7f02000e;
		public static final int empty_tip = 0x7f02000f;
		public static final int fenxianggaiban_pengyouquan = 0x7f020010;
		public static final int fenxianggaiban_weixin = 0x7f020011;
		public static final int finifsh_button_disable_bg = 0x7f020012;
		public static final int finish_button_bg = 0x7f020013;
		public static final int finish_button_normal_bg = 0x7f020014;
		public static final int hudong = 0x7f020015;
		public static final int hudong_bg = 0x7f020016;
		public static final int hudong_bg2 = 0x7f020017;
		public static final int hudong_tip_bg = 0x7f020018;
		public static final int ic_launcher = 0x7f020019;
		public static final int like = 0x7f02001a;
		public static final int like_sel = 0x7f02001b;
		public static final int loading = 0x7f02001c;
		public static final int main_tab_listen_bg = 0x7f02001d;
		public static final int main_tab_my_story_bg = 0x7f02001e;
		public static final int main_tab_user_bg = 0x7f02001f;
		public static final int mark = 0x7f020020;
		public static final int mobile_input_bolder = 0x7f020021;
		public static final int my_story_bg = 0x7f020022;
		public static final int pen = 0x7f020023;
		public static final int photo = 0x7f020024;
		public static final int picture_default = 0x7f020025;
		public static final int picture_normal = 0x7f020026;
		public static final int picture_select = 0x7f020027;
		public static final int picture_selecter = 0x7f020028;
		public static final int play = 0x7f020029;
		public static final int progressbar_color = 0x7f02002a;
		public static final int publish = 0x7f02002b;
		public static final int publish_rule_desc = 0x7f02002c;
		public static final int publish_sel = 0x7f02002d;
		public static final int record = 0x7f02002e;
		public static final int record_button_bg = 0x7f02002f;
		public static final int record_button_disable_bg = 0x7f020030;
		public static final int record_button_normal_bg = 0x7f020031;
		public static final int recycle = 0x7f020032;
		public static final int right_arrow = 0x7f020033;
		public static final int search = 0x7f020034;
		public static final int select_image_close = 0x7f020035;
		public static final int select_picture_ok = 0x7f020036;
		public static final int setting_back = 0x7f020037;
		public static final int share = 0x7f020038;
		public static final int share_sel = 0x7f020039;
		public static final int splash = 0x7f02003a;
		public static final int stop = 0x7f02003b;
		public static final int story_pause = 0x7f02003c;
		public static final int story_play = 0x7f02003d;
		public static final int tab_listen_icon = 0x7f02003e;
		public static final int tab_listen_icon_sel = 0x7f02003f;
		public static final int tab_story_icon = 0x7f020040;
		public static final int tab_story_icon_sel = 0x7f020041;
		public static final int tab_user_icon = 0x7f020042;
		public static final int tab_user_icon_sel = 0x7f020043;
		public static final int time_button_bg = 0x7f020044;
		public static final int time_button_disable_bg = 0x7f020045;
		public static final int time_button_normal_bg = 0x7f020046;
		public static final int toast_bg = 0x7f020047;
		public static final int toast_failed = 0x7f020048;
		public static final int toast_success = 0x7f020049;
		public static final int touxiang_baby_default = 0x7f02004a;
		public static final int touxiang_bg = 0x7f02004b;
		public static final int touxiang_man_default = 0x7f02004c;
		public static final int umeng_socialize_action_back = 0x7f02004d;
		public static final int umeng_socialize_action_back_normal = 0x7f02004e;
		public static final int umeng_socialize_action_back_selected = 0x7f02004f;
		public static final int umeng_socialize_at_button = 0x7f020050;
		public static final int umeng_socialize_at_normal = 0x7f020051;
		public static final int umeng_socialize_at_selected = 0x7f020052;
		public static final int umeng_socialize_bind_bg = 0x7f020053;
		public static final int umeng_socialize_button_blue = 0x7f020054;
		public static final int umeng_socialize_button_grey = 0x7f020055;
		public static final int umeng_socialize_button_grey_blue = 0x7f020056;
		public static final int umeng_socialize_button_login = 0x7f020057;
		public static final int umeng_socialize_button_login_normal = 0x7f020058;
		public static final int umeng_socialize_button_login_pressed = 0x7f020059;
		public static final int umeng_socialize_button_red = 0x7f02005a;
		public static final int umeng_socialize_button_red_blue = 0x7f02005b;
		public static final int umeng_socialize_button_white = 0x7f02005c;
		public static final int umeng_socialize_button_white_blue = 0x7f02005d;
		public static final int umeng_socialize_default_avatar = 0x7f02005e;
		public static final int umeng_socialize_douban_off = 0x7f02005f;
		public static final int umeng_socialize_douban_on = 0x7f020060;
		public static final int umeng_socialize_facebook = 0x7f020061;
		public static final int umeng_socialize_fetch_image = 0x7f020062;
		public static final int umeng_socialize_follow_check = 0x7f020063;
		public static final int umeng_socialize_follow_off = 0x7f020064;
		public static final int umeng_socialize_follow_on = 0x7f020065;
		public static final int umeng_socialize_google = 0x7f020066;
		public static final int umeng_socialize_light_bar_bg = 0x7f020067;
		public static final int umeng_socialize_light_bar_bg_pad = 0x7f020068;
		public static final int umeng_socialize_location_ic = 0x7f020069;
		public static final int umeng_socialize_location_off = 0x7f02006a;
		public static final int umeng_socialize_location_on = 0x7f02006b;
		public static final int umeng_socialize_nav_bar_bg = 0x7f02006c;
		public static final int umeng_socialize_nav_bar_bg_pad = 0x7f02006d;
		public static final int umeng_socialize_oauth_check = 0x7f02006e;
		public static final int umeng_socialize_oauth_check_off = 0x7f02006f;
		public static final int umeng_socialize_oauth_check_on = 0x7f020070;
		public static final int umeng_socialize_qq_off = 0x7f020071;
		public static final int umeng_socialize_qq_on = 0x7f020072;
		public static final int umeng_socialize_qzone_off = 0x7f020073;
		public static final int umeng_socialize_qzone_on = 0x7f020074;
		public static final int umeng_socialize_refersh = 0x7f020075;
		public static final int umeng_socialize_renren_off = 0x7f020076;
		public static final int umeng_socialize_renren_on = 0x7f020077;
		public static final int umeng_socialize_search_icon = 0x7f020078;
		public static final int umeng_socialize_shape_solid_black = 0x7f020079;
		public static final int umeng_socialize_shape_solid_grey = 0x7f02007a;
		public static final int umeng_socialize_share_music = 0x7f02007b;
		public static final int umeng_socialize_share_pic = 0x7f02007c;
		public static final int umeng_socialize_share_to_button = 0x7f02007d;
		public static final int umeng_socialize_share_transparent_corner = 0x7f02007e;
		public static final int umeng_socialize_share_video = 0x7f02007f;
		public static final int umeng_socialize_shareboard_item_background = 0x7f020080;
		public static final int umeng_socialize_sidebar_normal = 0x7f020081;
		public static final int umeng_socialize_sidebar_selected = 0x7f020082;
		public static final int umeng_socialize_sidebar_selector = 0x7f020083;
		public static final int umeng_socialize_sina_off = 0x7f020084;
		public static final int umeng_socialize_sina_on = 0x7f020085;
		public static final int umeng_socialize_title_back_bt = 0x7f020086;
		public static final int umeng_socialize_title_back_bt_normal = 0x7f020087;
		public static final int umeng_socialize_title_back_bt_selected = 0x7f020088;
		public static final int umeng_socialize_title_right_bt = 0x7f020089;
		public static final int umeng_socialize_title_right_bt_normal = 0x7f02008a;
		public static final int umeng_socialize_title_right_bt_selected = 0x7f02008b;
		public static final int umeng_socialize_title_tab_button_left = 0x7f02008c;
		public static final int umeng_socialize_title_tab_button_right = 0x7f02008d;
		public static final int umeng_socialize_title_tab_left_normal = 0x7f02008e;
		public static final int umeng_socialize_title_tab_left_pressed = 0x7f02008f;
		public static final int umeng_socialize_title_tab_right_normal = 0x7f020090;
		public static final int umeng_socialize_title_tab_right_pressed = 0x7f020091;
		public static final int umeng_socialize_twitter = 0x7f020092;
		public static final int umeng_socialize_tx_off = 0x7f020093;
		public static final int umeng_socialize_tx_on = 0x7f020094;
		public static final int umeng_socialize_wechat = 0x7f020095;
		public static final int umeng_socialize_wechat_gray = 0x7f020096;
		public static final int umeng_socialize_window_shadow_pad = 0x7f020097;
		public static final int umeng_socialize_wxcircle = 0x7f020098;
		public static final int umeng_socialize_wxcircle_gray = 0x7f020099;
		public static final int umeng_socialize_x_button = 0x7f02009a;
		public static final int user_about_icon = 0x7f02009b;
		public static final int user_baby_icon = 0x7f02009c;
		public static final int user_clear_icon = 0x7f02009d;
		public static final int user_draft_icon = 0x7f02009e;
		public static final int user_update_icon = 0x7f02009f;
		public static final int xlistview_arrow = 0x7f0200a0;
	}
	public static final class id {
		public static final int FILL = 0x7f090001;
		public static final int STROKE = 0x7f090002;
		public static final int aboutContainer = 0x7f09004a;
		public static final int aboutImageView = 0x7f09004b;
		public static final int auto = 0x7f090000;
		public static final int babyContainer = 0x7f09003d;
		public static final int babyImageView = 0x7f090008;
		public static final int babyNameTV = 0x7f090078;
		public static final int babyRightArrowImage = 0x7f09000c;
		public static final int babySeperateline = 0x7f09003e;
		public static final int backImageView = 0x7f090009;
		public static final int back_button = 0x7f090005;
		public static final int birthdayContainer = 0x7f09000d;
		public static final int birthdayRightArrowImage = 0x7f09000f;
		public static final int birthdayTextView = 0x7f09000e;
		public static final int birthday_textView = 0x7f090018;
		public static final int bkImageView = 0x7f090061;
		public static final int cannel = 0x7f090059;
		public static final int checkbox = 0x7f090076;
		public static final int circle = 0x7f090003;
		public static final int clearContainer = 0x7f090042;
		public static final int clearImageView = 0x7f090043;
		public static final int close = 0x7f090035;
		public static final int commentEdit = 0x7f090070;
		public static final int commentLayout = 0x7f090067;
		public static final int contentLayout = 0x7f090033;
		public static final int dateContainer = 0x7f090069;
		public static final int date_selecter = 0x7f090074;
		public static final int dayTextView = 0x7f09006a;
		public static final int deleteImageView = 0x7f09002a;
		public static final int deleteTextView = 0x7f09001c;
		public static final int delete_imageView = 0x7f090017;
		public static final int download_progress = 0x7f09005c;
		public static final int draftContainer = 0x7f09003f;
		public static final int draftImageView = 0x7f090040;
		public static final int draftSeperateline = 0x7f090041;
		public static final int edit = 0x7f090038;
		public static final int editTextView = 0x7f090062;
		public static final int empty_container = 0x7f09005e;
		public static final int empty_image = 0x7f09005f;
		public static final int empty_text = 0x7f090060;
		public static final int finish = 0x7f090073;
		public static final int finishRecordLayout = 0x7f090025;
		public static final int finishTextView = 0x7f090026;
		public static final int getSmsCode_textView = 0x7f090055;
		public static final int header = 0x7f0900ac;
		public static final int hudongImageView = 0x7f09007b;
		public static final int hudongLayout = 0x7f09007c;
		public static final int hudongTopLayout = 0x7f09007d;
		public static final int iconContainer = 0x7f09004d;
		public static final int image = 0x7f090063;
		public static final int imageContainer = 0x7f090007;
		public static final int imageFrameLayout = 0x7f090079;
		public static final int image_tip = 0x7f090077;
		public static final int left_text_count = 0x7f090039;
		public static final int likeCountTV = 0x7f09007e;
		public static final int likeLayout = 0x7f090065;
		public static final int likeTV = 0x7f090066;
		public static final int listView = 0x7f09009e;
		public static final int listView_container = 0x7f09001d;
		public static final int login_container = 0x7f090022;
		public static final int login_textView = 0x7f09001b;
		public static final int logoImageView = 0x7f090006;
		public static final int logoutTextView = 0x7f090052;
		public static final int main_radio = 0x7f09001e;
		public static final int monthTextView = 0x7f09006b;
		public static final int msg = 0x7f090058;
		public static final int nameContainer = 0x7f09004e;
		public static final int nameTextView = 0x7f09000b;
		public static final int name_editText = 0x7f090016;
		public static final int newTipTV = 0x7f090047;
		public static final int news_webview = 0x7f09004c;
		public static final int nicknameTextView = 0x7f09006e;
		public static final int numberPicker = 0x7f090075;
		public static final int ok = 0x7f090037;
		public static final int password_editText = 0x7f090054;
		public static final int phoneNumber_editText = 0x7f090053;
		public static final int photoImageView = 0x7f09002e;
		public static final int picture_gridview = 0x7f09006f;
		public static final int playImageView = 0x7f090029;
		public static final int playLayout = 0x7f090027;
		public static final int progressTextView = 0x7f090028;
		public static final int progress_bar_parent = 0x7f0900b7;
		public static final int progress_title = 0x7f09005b;
		public static final int progress_title_speed = 0x7f09005a;
		public static final int protocol_textView = 0x7f090056;
		public static final int publishImageView = 0x7f090034;
		public static final int publishStateTV = 0x7f09006c;
		public static final int publishTextView = 0x7f090031;
		public static final int readCountTV = 0x7f09007f;
		public static final int recordLayout = 0x7f090023;
		public static final int recordTextView = 0x7f090024;
		public static final int relationTextView = 0x7f090051;
		public static final int relation_textView = 0x7f09001a;
		public static final int releationContainer = 0x7f090013;
		public static final int releationContainner = 0x7f090050;
		public static final int releationRightArrowImage = 0x7f090015;
		public static final int releationTextView = 0x7f090014;
		public static final int restLayout = 0x7f090072;
		public static final int round = 0x7f090004;
		public static final int search_text = 0x7f09009d;
		public static final int section = 0x7f09009b;
		public static final int selectBgLayout = 0x7f09002b;
		public static final int selectImageView = 0x7f09002c;
		public static final int selectTipLayout = 0x7f09002d;
		public static final int selectTipTextView = 0x7f09002f;
		public static final int sendButton = 0x7f090071;
		public static final int seperateline = 0x7f090080;
		public static final int sexContainer = 0x7f090010;
		public static final int sexRightArrowImage = 0x7f090012;
		public static final int sexTextView = 0x7f090011;
		public static final int sex_textView = 0x7f090019;
		public static final int shareLayout = 0x7f090068;
		public static final int slideBar = 0x7f09009f;
		public static final int splash_bg = 0x7f090032;
		public static final int tab_listen_id = 0x7f09001f;
		public static final int tab_story_id = 0x7f090020;
		public static final int tab_user_id = 0x7f090021;
		public static final int tag_gridview = 0x7f090081;
		public static final int timeTV = 0x7f09007a;
		public static final int tip = 0x7f090064;
		public static final int title = 0x7f090057;
		public static final int titleEditText = 0x7f090030;
		public static final int titleTV = 0x7f090036;
		public static final int umeng_socialize_alert_body = 0x7f0900a2;
		public static final int umeng_socialize_alert_button = 0x7f0900a4;
		public static final int umeng_socialize_alert_footer = 0x7f0900a3;
		public static final int umeng_socialize_avatar_imv = 0x7f090092;
		public static final int umeng_socialize_bind_cancel = 0x7f0900ab;
		public static final int umeng_socialize_bind_douban = 0x7f0900a9;
		public static final int umeng_socialize_bind_no_tip = 0x7f0900aa;
		public static final int umeng_socialize_bind_qzone = 0x7f0900a5;
		public static final int umeng_socialize_bind_renren = 0x7f0900a8;
		public static final int umeng_socialize_bind_sina = 0x7f0900a7;
		public static final int umeng_socialize_bind_tel = 0x7f0900a6;
		public static final int umeng_socialize_first_area = 0x7f0900af;
		public static final int umeng_socialize_first_area_title = 0x7f0900ae;
		public static final int umeng_socialize_follow = 0x7f0900b4;
		public static final int umeng_socialize_follow_check = 0x7f0900b5;
		public static final int umeng_socialize_follow_layout = 0x7f0900bb;
		public static final int umeng_socialize_full_alert_dialog_divider = 0x7f0900b2;
		public static final int umeng_socialize_full_alert_dialog_item_icon = 0x7f090094;
		public static final int umeng_socialize_full_alert_dialog_item_status = 0x7f090096;
		public static final int umeng_socialize_full_alert_dialog_item_text = 0x7f090095;
		public static final int umeng_socialize_line_serach = 0x7f09009c;
		public static final int umeng_socialize_list_fds = 0x7f09008f;
		public static final int umeng_socialize_list_fds_root = 0x7f090091;
		public static final int umeng_socialize_list_progress = 0x7f090090;
		public static final int umeng_socialize_list_recently_fds_root = 0x7f09008e;
		public static final int umeng_socialize_location_ic = 0x7f0900bd;
		public static final int umeng_socialize_location_progressbar = 0x7f0900be;
		public static final int umeng_socialize_platforms_lv = 0x7f090099;
		public static final int umeng_socialize_platforms_lv_second = 0x7f09009a;
		public static final int umeng_socialize_post_fetch_image = 0x7f0900c5;
		public static final int umeng_socialize_progress = 0x7f0900a0;
		public static final int umeng_socialize_second_area = 0x7f0900b1;
		public static final int umeng_socialize_second_area_title = 0x7f0900b0;
		public static final int umeng_socialize_share_at = 0x7f0900bf;
		public static final int umeng_socialize_share_bottom_area = 0x7f0900ba;
		public static final int umeng_socialize_share_edittext = 0x7f0900c3;
		public static final int umeng_socialize_share_info = 0x7f090098;
		public static final int umeng_socialize_share_location = 0x7f0900bc;
		public static final int umeng_socialize_share_previewImg = 0x7f0900c0;
		public static final int umeng_socialize_share_previewImg_progressbar = 0x7f0900c2;
		public static final int umeng_socialize_share_previewImg_remove = 0x7f0900c1;
		public static final int umeng_socialize_share_root = 0x7f0900b8;
		public static final int umeng_socialize_share_titlebar = 0x7f0900b9;
		public static final int umeng_socialize_share_word_num = 0x7f0900c4;
		public static final int umeng_socialize_shareboard_image = 0x7f0900c6;
		public static final int umeng_socialize_shareboard_pltform_name = 0x7f0900c7;
		public static final int umeng_socialize_spinner_img = 0x7f0900c8;
		public static final int umeng_socialize_spinner_txt = 0x7f0900c9;
		public static final int umeng_socialize_switcher = 0x7f09008d;
		public static final int umeng_socialize_text_view = 0x7f090093;
		public static final int umeng_socialize_tipinfo = 0x7f0900a1;
		public static final int umeng_socialize_title = 0x7f090097;
		public static final int umeng_socialize_title_bar_leftBt = 0x7f0900ca;
		public static final int umeng_socialize_title_bar_middleTv = 0x7f0900cb;
		public static final int umeng_socialize_title_bar_middle_tab = 0x7f0900cc;
		public static final int umeng_socialize_title_bar_rightBt = 0x7f0900cf;
		public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f0900d0;
		public static final int umeng_socialize_title_middle_left = 0x7f0900cd;
		public static final int umeng_socialize_title_middle_right = 0x7f0900ce;
		public static final int umeng_socialize_titlebar = 0x7f0900b3;
		public static final int umeng_xp_ScrollView = 0x7f0900ad;
		public static final int updateArrowIcon = 0x7f090049;
		public static final int updateContainer = 0x7f090044;
		public static final int updateImageView = 0x7f090045;
		public static final int updateTV = 0x7f090046;
		public static final int userBgImage = 0x7f09006d;
		public static final int userContainer = 0x7f09000a;
		public static final int userImageView = 0x7f09003a;
		public static final int userNameTextView = 0x7f09003b;
		public static final int userRightArrowImage = 0x7f09004f;
		public static final int userSeperateline = 0x7f09003c;
		public static final int versioNameTV = 0x7f090048;
		public static final int webView = 0x7f0900b6;
		public static final int xlistview = 0x7f09005d;
		public static final int xlistview_footer_content = 0x7f090082;
		public static final int xlistview_footer_hint_textview = 0x7f090083;
		public static final int xlistview_footer_progressbar = 0x7f090084;
		public static final int xlistview_header_arrow = 0x7f090089;
		public static final int xlistview_header_content = 0x7f090085;
		public static final int xlistview_header_hint_textview = 0x7f090087;
		public static final int xlistview_header_progressbar = 0x7f09008a;
		public static final int xlistview_header_search = 0x7f09008b;
		public static final int xlistview_header_search_bottomline = 0x7f09008c;
		public static final int xlistview_header_text = 0x7f090086;
		public static final int xlistview_header_time = 0x7f090088;
	}
	public static final class layout {
		public static final int activity_about = 0x7f030000;
		public static final int activity_baby_edit = 0x7f030001;
		public static final int activity_childinfo_edit = 0x7f030002;
		public static final int activity_draft = 0x7f030003;
		public static final int activity_main = 0x7f030004;
		public static final int activity_mystory = 0x7f030005;
		public static final int activity_publish = 0x7f030006;
		public static final int activity_splash = 0x7f030007;
		public static final int activity_story_detail = 0x7f030008;
		public static final int activity_storysquare = 0x7f030009;
		public static final int activity_text_edit = 0x7f03000a;
		public static final int activity_user = 0x7f03000b;
		public static final int activity_user_accord = 0x7f03000c;
		public static final int activity_user_edit = 0x7f03000d;
		public static final int activity_user_login = 0x7f03000e;
		public static final int layout_alert_dialog = 0x7f03000f;
		public static final int layout_alert_dialog_with_progress = 0x7f030010;
		public static final int layout_common_xlistview = 0x7f030011;
		public static final int layout_common_xlistview_with_empty_tip2 = 0x7f030012;
		public static final int layout_draft_item = 0x7f030013;
		public static final int layout_emptytip_item = 0x7f030014;
		public static final int layout_hudong_tip = 0x7f030015;
		public static final int layout_loading_toast = 0x7f030016;
		public static final int layout_mystory_date_item = 0x7f030017;
		public static final int layout_mystory_item = 0x7f030018;
		public static final int layout_mystory_top = 0x7f030019;
		public static final int layout_picture_cut_select = 0x7f03001a;
		public static final int layout_popup_comment_dialog = 0x7f03001b;
		public static final int layout_popup_date_dialog = 0x7f03001c;
		public static final int layout_popup_options_select_dialog = 0x7f03001d;
		public static final int layout_select_picture_all_item = 0x7f03001e;
		public static final int layout_share_item = 0x7f03001f;
		public static final int layout_story_item = 0x7f030020;
		public static final int layout_third_share = 0x7f030021;
		public static final int layout_tip_dialog = 0x7f030022;
		public static final int layout_toast = 0x7f030023;
		public static final int layout_xlistview_footer = 0x7f030024;
		public static final int layout_xlistview_header = 0x7f030025;
		public static final int umeng_bak_at_list = 0x7f030026;
		public static final int umeng_bak_at_list_item = 0x7f030027;
		public static final int umeng_bak_platform_item_simple = 0x7f030028;
		public static final int umeng_bak_platform_selector_dialog = 0x7f030029;
		public static final int umeng_socialize_at_item = 0x7f03002a;
		public static final int umeng_socialize_at_overlay = 0x7f03002b;
		public static final int umeng_socialize_at_view = 0x7f03002c;
		public static final int umeng_socialize_base_alert_dialog = 0x7f03002d;
		public static final int umeng_socialize_base_alert_dialog_button = 0x7f03002e;
		public static final int umeng_socialize_bind_select_dialog = 0x7f03002f;
		public static final int umeng_socialize_composer_header = 0x7f030030;
		public static final int umeng_socialize_failed_load_page = 0x7f030031;
		public static final int umeng_socialize_full_alert_dialog = 0x7f030032;
		public static final int umeng_socialize_full_alert_dialog_item = 0x7f030033;
		public static final int umeng_socialize_full_curtain = 0x7f030034;
		public static final int umeng_socialize_oauth_dialog = 0x7f030035;
		public static final int umeng_socialize_post_share = 0x7f030036;
		public static final int umeng_socialize_shareboard_item = 0x7f030037;
		public static final int umeng_socialize_simple_spinner_item = 0x7f030038;
		public static final int umeng_socialize_titile_bar = 0x7f030039;
	}
	public static final class string {
		public static final int about_us = 0x7f07003d;
		public static final int aboutus_desc_1 = 0x7f07004a;
		public static final int aboutus_desc_2 = 0x7f07004b;
		public static final int aboutus_desc_3 = 0x7f07004c;
		public static final int aboutus_desc_4 = 0x7f07004d;
		public static final int accept_protocol_hint = 0x7f070006;
		/**
		 应用的名称
        */
		public static final int app_name = 0x7f070000;
		public static final int auto_register_hint = 0x7f070005;
		public static final int baby_name_error_msg = 0x7f07005f;
		public static final int baby_relation = 0x7f070017;
		public static final int birthday = 0x7f070063;
		public static final int birthday_desc = 0x7f07001a;
		public static final int cancel = 0x7f07000e;
		public static final int check_update = 0x7f07003c;
		public static final int clear = 0x7f07006f;
		public static final int clear_cache = 0x7f07003b;
		public static final int clear_cache_loading = 0x7f07003e;
		public static final int clear_cache_ok = 0x7f07003f;
		public static final int clear_tip = 0x7f070073;
		public static final int comment = 0x7f070026;
		public static final int comment_content = 0x7f07002b;
		public static final int continue2 = 0x7f070069;
		public static final int cover = 0x7f070057;
		public static final int default_user_nick_name = 0x7f070060;
		public static final int delete = 0x7f070071;
		public static final int delete_tip = 0x7f070074;
		public static final int detail = 0x7f070037;
		public static final int draft = 0x7f07003a;
		public static final int draft_box = 0x7f07006e;
		public static final int edit = 0x7f070070;
		public static final int edit_info = 0x7f070014;
		public static final int edit_setting = 0x7f07004e;
		public static final int exit = 0x7f070028;
		public static final int female = 0x7f07000a;
		public static final int finish = 0x7f070020;
		public static final int finish2 = 0x7f07006a;
		public static final int get_sms_code = 0x7f070004;
		public static final int getdata_error_empty_tip = 0x7f070036;
		public static final int info_edit_hint = 0x7f070018;
		public static final int input_child_name = 0x7f070015;
		public static final int input_mobile_hint = 0x7f070002;
		public static final int known = 0x7f07000d;
		public static final int kodou_listen = 0x7f070021;
		public static final int left_count_tip = 0x7f07005c;
		/**
		点赞
        */
		public static final int like = 0x7f070025;
		public static final int loading = 0x7f07000f;
		public static final int login = 0x7f070001;
		public static final int login_failed = 0x7f070012;
		public static final int logining = 0x7f070010;
		public static final int logout = 0x7f070061;
		public static final int male = 0x7f070009;
		public static final int max_count_tip = 0x7f07005d;
		public static final int me = 0x7f070038;
		public static final int mine = 0x7f070023;
		public static final int month = 0x7f070035;
		public static final int msg_input_empty = 0x7f07005e;
		public static final int my_story = 0x7f070022;
		public static final int mybaby = 0x7f070039;
		public static final int name = 0x7f070062;
		public static final int network_error = 0x7f07000b;
		public static final int nick_name = 0x7f070050;
		public static final int not_completed = 0x7f070058;
		public static final int not_login_tip = 0x7f07002d;
		public static final int not_publish_tip = 0x7f07002f;
		public static final int not_selected = 0x7f070032;
		public static final int ok = 0x7f07000c;
		public static final int open_protocol = 0x7f070007;
		public static final int pause2 = 0x7f070068;
		public static final int photo = 0x7f070052;
		public static final int please = 0x7f07002e;
		public static final int protocol = 0x7f070083;
		public static final int publish = 0x7f070030;
		public static final int publish_desc_1 = 0x7f070077;
		public static final int publish_desc_10 = 0x7f070080;
		public static final int publish_desc_11 = 0x7f070081;
		public static final int publish_desc_2 = 0x7f070078;
		public static final int publish_desc_3 = 0x7f070079;
		public static final int publish_desc_4 = 0x7f07007a;
		public static final int publish_desc_5 = 0x7f07007b;
		public static final int publish_desc_6 = 0x7f07007c;
		public static final int publish_desc_7 = 0x7f07007d;
		public static final int publish_desc_8 = 0x7f07007e;
		public static final int publish_desc_9 = 0x7f07007f;
		public static final int publish_failed = 0x7f07005a;
		public static final int publish_upload_audio_failed = 0x7f070056;
		public static final int publish_upload_picture_failed = 0x7f070054;
		public static final int publsih_story = 0x7f070066;
		public static final int pull_to_refresh_pull_label = 0x7f07008b;
		public static final int pull_to_refresh_refreshing_label = 0x7f07008d;
		public static final int pull_to_refresh_release_label = 0x7f07008c;
		public static final int pull_to_refresh_tap_label = 0x7f07008e;
		public static final int read_count = 0x7f07002c;
		public static final int relation_withbaby = 0x7f070051;
		public static final int reminder = 0x7f070076;
		public static final int save_failed = 0x7f070013;
		public static final int saveto_draft_tip = 0x7f070072;
		public static final int saving = 0x7f070011;
		public static final int saving_data_tip = 0x7f070075;
		public static final int search = 0x7f070024;
		public static final int select_baby_sex = 0x7f070016;
		public static final int select_photo = 0x7f07006b;
		public static final int select_relation = 0x7f07001f;
		/**
		请选择性别
        */
		public static final int select_sex = 0x7f07001e;
		public static final int selected = 0x7f070031;
		public static final int send = 0x7f07002a;
		public static final int send_smsCode_again = 0x7f070008;
		public static final int set_birthday = 0x7f07001d;
		public static final int set_date = 0x7f07001b;
		public static final int setting = 0x7f07001c;
		public static final int setting_check_download_background = 0x7f070049;
		public static final int setting_check_download_tip = 0x7f070047;
		public static final int setting_check_update = 0x7f070042;
		public static final int setting_check_update_false = 0x7f070043;
		/**
		发现最新版本是否要更新
        */
		public static final int setting_check_update_tip = 0x7f070046;
		public static final int setting_check_update_wifi_tip = 0x7f070048;
		public static final int setting_current_update_tip = 0x7f070045;
		public static final int setting_update_failed = 0x7f070044;
		public static final int sex = 0x7f070064;
		public static final int share = 0x7f070027;
		public static final int share_title = 0x7f070082;
		public static final int start2 = 0x7f070067;
		public static final int start_ba = 0x7f070019;
		public static final int story = 0x7f07006d;
		public static final int story_square = 0x7f070029;
		public static final int story_title_hint = 0x7f07006c;
		public static final int today = 0x7f070033;
		public static final int umeng_example_home_btn_plus = 0x7f0700bf;
		public static final int umeng_socialize_back = 0x7f070092;
		public static final int umeng_socialize_cancel_btn_str = 0x7f0700c2;
		public static final int umeng_socialize_comment = 0x7f070090;
		public static final int umeng_socialize_comment_detail = 0x7f070091;
		public static final int umeng_socialize_content_hint = 0x7f0700c1;
		public static final int umeng_socialize_friends = 0x7f070094;
		public static final int umeng_socialize_img_des = 0x7f0700c4;
		public static final int umeng_socialize_login = 0x7f07009f;
		public static final int umeng_socialize_login_qq = 0x7f07009e;
		public static final int umeng_socialize_msg_hor = 0x7f07009a;
		public static final int umeng_socialize_msg_min = 0x7f070099;
		public static final int umeng_socialize_msg_sec = 0x7f070098;
		public static final int umeng_socialize_near_At = 0x7f070093;
		public static final int umeng_socialize_network_break_alert = 0x7f07008f;
		public static final int umeng_socialize_send = 0x7f070095;
		public static final int umeng_socialize_send_btn_str = 0x7f0700c3;
		public static final int umeng_socialize_share = 0x7f0700c5;
		public static final int umeng_socialize_share_content = 0x7f07009d;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f0700be;
		public static final int umeng_socialize_text_authorize = 0x7f0700a1;
		public static final int umeng_socialize_text_choose_account = 0x7f0700a0;
		public static final int umeng_socialize_text_comment_hint = 0x7f0700a5;
		public static final int umeng_socialize_text_douban_key = 0x7f0700bb;
		public static final int umeng_socialize_text_friend_list = 0x7f0700a6;
		public static final int umeng_socialize_text_loading_message = 0x7f0700b5;
		public static final int umeng_socialize_text_login_fail = 0x7f0700a4;
		public static final int umeng_socialize_text_qq_key = 0x7f0700b8;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f0700b9;
		public static final int umeng_socialize_text_renren_key = 0x7f0700ba;
		public static final int umeng_socialize_text_sina_key = 0x7f0700b7;
		public static final int umeng_socialize_text_tencent_key = 0x7f0700b6;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f0700a8;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f0700ab;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0700a9;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0700aa;
		public static final int umeng_socialize_text_ucenter = 0x7f0700a3;
		public static final int umeng_socialize_text_unauthorize = 0x7f0700a2;
		public static final int umeng_socialize_text_visitor = 0x7f0700a7;
		public static final int umeng_socialize_text_waitting = 0x7f0700ac;
		public static final int umeng_socialize_text_waitting_message = 0x7f0700b4;
		public static final int umeng_socialize_text_waitting_qq = 0x7f0700b1;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f0700b2;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f0700b3;
		public static final int umeng_socialize_text_waitting_share = 0x7f0700c0;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f0700ad;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0700ae;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f0700af;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0700b0;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f0700bd;
		public static final int umeng_socialize_text_weixin_key = 0x7f0700bc;
		public static final int umeng_socialize_tip_blacklist = 0x7f070096;
		public static final int umeng_socialize_tip_loginfailed = 0x7f070097;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f07009b;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f07009c;
		public static final int update_title = 0x7f070040;
		public static final int update_title_tip = 0x7f070041;
		public static final int upload_audio_failed = 0x7f070055;
		public static final int upload_picture_failed = 0x7f070053;
		public static final int user_icon = 0x7f07004f;
		public static final int user_update_info_failed = 0x7f070059;
		public static final int user_update_info_success = 0x7f07005b;
		public static final int vertify_mobile_hint = 0x7f070003;
		public static final int with_baby_releation = 0x7f070065;
		public static final int xlistview_footer_hint_loading = 0x7f07008a;
		public static final int xlistview_footer_hint_normal = 0x7f070088;
		public static final int xlistview_footer_hint_ready = 0x7f070089;
		public static final int xlistview_header_hint_loading = 0x7f070086;
		public static final int xlistview_header_hint_normal = 0x7f070084;
		public static final int xlistview_header_hint_ready = 0x7f070085;
		public static final int xlistview_header_last_time = 0x7f070087;
		public static final int yesterday = 0x7f070034;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int NoTitleBarDimTheme = 0x7f080001;
		public static final int NoTitleBarDimThemeSelecter = 0x7f080003;
		public static final int NoTitleBarOrgTheme = 0x7f080005;
		public static final int NoTitleBarTheme = 0x7f080004;
		public static final int Theme_UMDefault = 0x7f08001b;
		public static final int Theme_UMDialog = 0x7f08001a;
		public static final int commentInputEdit = 0x7f080010;
		public static final int dialogcustom = 0x7f080002;
		public static final int main_tab_style = 0x7f08000f;
		public static final int phoneInputEdit = 0x7f08000e;
		public static final int popupFromDownAnimation = 0x7f08000c;
		public static final int popupFromDownNoTitleBarDimTheme = 0x7f080009;
		public static final int popupFromDownNoTitleBarDimThemeSelecter = 0x7f08000a;
		public static final int popupFromDownNoTitleBarTheme = 0x7f080006;
		public static final int popupFromRightLeftAnimation = 0x7f08000b;
		public static final int popupFromRightLeftNoTitleBarTheme = 0x7f080007;
		public static final int popupFromScaleAnimation = 0x7f08000d;
		public static final int popupFromScaleNoTitleBarTheme = 0x7f080008;
		public static final int progressbar_style = 0x7f080011;
		public static final int umeng_socialize_action_bar_item_im = 0x7f080013;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f080014;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f080012;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f080018;
		public static final int umeng_socialize_dialog_animations = 0x7f080017;
		public static final int umeng_socialize_popup_dialog = 0x7f080016;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f080015;
		public static final int umeng_socialize_shareboard_animation = 0x7f080019;
		public static final int umeng_socialize_divider = 0x7f08001c;
		public static final int umeng_socialize_edit_padding = 0x7f08001e;
		public static final int umeng_socialize_list_item = 0x7f08001d;
	}
	public static final class styleable {
		public static final int[] RoundImageView = {
			0x7f01000e, 0x7f01000f
		};
		public static final int RoundImageView_borderRadius = 0;
		public static final int RoundImageView_type = 1;
		public static final int[] RoundProgressBar = {
			0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
			0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
			0x7f01000d
		};
		public static final int RoundProgressBar_backgroundColor = 0;
		public static final int RoundProgressBar_max = 6;
		public static final int RoundProgressBar_roundColor = 1;
		public static final int RoundProgressBar_roundProgressColor = 2;
		public static final int RoundProgressBar_roundWidth = 3;
		public static final int RoundProgressBar_style = 8;
		public static final int RoundProgressBar_textColor = 4;
		public static final int RoundProgressBar_textIsDisplayable = 7;
		public static final int RoundProgressBar_textSize = 5;
		public static final int[] TosGalleryFlow = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004
		};
		public static final int TosGalleryFlow_actionDistance = 4;
		public static final int TosGalleryFlow_maxRotation = 2;
		public static final int TosGalleryFlow_scaleDownGravity = 3;
		public static final int TosGalleryFlow_unselectedSaturation = 0;
		public static final int TosGalleryFlow_unselectedScale = 1;
	}
}
