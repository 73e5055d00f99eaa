package com.alibaba.sdk.andrdoid.push.huawei;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968933;
        public static final int fontProviderAuthority = 2130968935;
        public static final int fontProviderCerts = 2130968936;
        public static final int fontProviderFetchStrategy = 2130968937;
        public static final int fontProviderFetchTimeout = 2130968938;
        public static final int fontProviderPackage = 2130968939;
        public static final int fontProviderQuery = 2130968940;
        public static final int fontStyle = 2130968941;
        public static final int fontWeight = 2130968943;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131099801;
        public static final int emui_color_gray_10 = 2131099802;
        public static final int emui_color_gray_7 = 2131099803;
        public static final int notification_action_color_filter = 2131099889;
        public static final int notification_icon_bg_color = 2131099890;
        public static final int ripple_material_light = 2131099904;
        public static final int secondary_text_default_material_light = 2131099906;
        public static final int upsdk_blue_text_007dff = 2131099940;
        public static final int upsdk_category_button_select_pressed = 2131099941;
        public static final int upsdk_white = 2131099942;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165279;
        public static final int compat_button_inset_vertical_material = 2131165280;
        public static final int compat_button_padding_horizontal_material = 2131165281;
        public static final int compat_button_padding_vertical_material = 2131165282;
        public static final int compat_control_corner_material = 2131165283;
        public static final int emui_master_body_2 = 2131165335;
        public static final int emui_master_subtitle = 2131165336;
        public static final int margin_l = 2131165379;
        public static final int margin_m = 2131165380;
        public static final int margin_xs = 2131165381;
        public static final int notification_action_icon_size = 2131165532;
        public static final int notification_action_text_size = 2131165533;
        public static final int notification_big_circle_margin = 2131165534;
        public static final int notification_content_margin_start = 2131165535;
        public static final int notification_large_icon_height = 2131165536;
        public static final int notification_large_icon_width = 2131165537;
        public static final int notification_main_column_padding_top = 2131165538;
        public static final int notification_media_narrow_margin = 2131165539;
        public static final int notification_right_icon_size = 2131165540;
        public static final int notification_right_side_padding_top = 2131165541;
        public static final int notification_small_icon_background_padding = 2131165542;
        public static final int notification_small_icon_size_as_large = 2131165543;
        public static final int notification_subtext_size = 2131165544;
        public static final int notification_top_pad = 2131165545;
        public static final int notification_top_pad_large_text = 2131165546;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231350;
        public static final int notification_bg = 2131231351;
        public static final int notification_bg_low = 2131231352;
        public static final int notification_bg_low_normal = 2131231353;
        public static final int notification_bg_low_pressed = 2131231354;
        public static final int notification_bg_normal = 2131231355;
        public static final int notification_bg_normal_pressed = 2131231356;
        public static final int notification_icon_background = 2131231357;
        public static final int notification_template_icon_bg = 2131231358;
        public static final int notification_template_icon_low_bg = 2131231359;
        public static final int notification_tile_bg = 2131231360;
        public static final int notify_panel_notification_icon_bg = 2131231361;
        public static final int upsdk_btn_emphasis_normal_layer = 2131231677;
        public static final int upsdk_cancel_bg = 2131231678;
        public static final int upsdk_cancel_normal = 2131231679;
        public static final int upsdk_cancel_pressed_bg = 2131231680;
        public static final int upsdk_third_download_bg = 2131231681;
        public static final int upsdk_update_all_button = 2131231682;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 2131296307;
        public static final int action_container = 2131296316;
        public static final int action_divider = 2131296318;
        public static final int action_image = 2131296319;
        public static final int action_text = 2131296325;
        public static final int actions = 2131296326;
        public static final int allsize_textview = 2131296372;
        public static final int appsize_textview = 2131296379;
        public static final int async = 2131296380;
        public static final int big_pic = 2131296402;
        public static final int blocking = 2131296403;
        public static final int cancel_bg = 2131296413;
        public static final int cancel_imageview = 2131296415;
        public static final int chronometer = 2131296431;
        public static final int content_layout = 2131296449;
        public static final int content_textview = 2131296450;
        public static final int divider = 2131296484;
        public static final int download_info_progress = 2131296485;
        public static final int forever = 2131296516;
        public static final int hms_message_text = 2131296530;
        public static final int hms_progress_bar = 2131296531;
        public static final int hms_progress_text = 2131296532;
        public static final int icon = 2131296537;
        public static final int icon_group = 2131296538;
        public static final int info = 2131296549;
        public static final int italic = 2131296554;
        public static final int line1 = 2131296566;
        public static final int line3 = 2131296567;
        public static final int linear_buttons = 2131296569;
        public static final int linear_icons = 2131296570;
        public static final int name_layout = 2131296636;
        public static final int name_textview = 2131296637;
        public static final int normal = 2131296647;
        public static final int notification_background = 2131296648;
        public static final int notification_main_column = 2131296649;
        public static final int notification_main_column_container = 2131296650;
        public static final int right_btn = 2131296730;
        public static final int right_icon = 2131296731;
        public static final int right_side = 2131296732;
        public static final int scroll_layout = 2131296758;
        public static final int size_layout = 2131296785;
        public static final int small_btn = 2131296789;
        public static final int smallicon = 2131296790;
        public static final int status_bar_latest_event_content = 2131296814;
        public static final int tag_transition_group = 2131296833;
        public static final int text = 2131296840;
        public static final int text2 = 2131296841;
        public static final int third_app_dl_progress_text = 2131296861;
        public static final int third_app_dl_progressbar = 2131296862;
        public static final int third_app_warn_text = 2131296863;
        public static final int time = 2131296865;
        public static final int title = 2131296869;
        public static final int version_layout = 2131296914;
        public static final int version_textview = 2131296915;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361815;

        private integer() {
        }
    }

    public static final class layout {
        public static final int hms_download_progress = 2131492974;
        public static final int hwpush_buttons_layout = 2131492975;
        public static final int hwpush_icons_layout = 2131492976;
        public static final int hwpush_layout2 = 2131492977;
        public static final int hwpush_layout4 = 2131492978;
        public static final int hwpush_layout7 = 2131492979;
        public static final int hwpush_layout8 = 2131492980;
        public static final int notification_action = 2131493019;
        public static final int notification_action_tombstone = 2131493020;
        public static final int notification_template_custom_big = 2131493027;
        public static final int notification_template_icon_group = 2131493028;
        public static final int notification_template_part_chronometer = 2131493032;
        public static final int notification_template_part_time = 2131493033;
        public static final int upsdk_app_dl_progress_dialog = 2131493080;
        public static final int upsdk_ota_update_view = 2131493081;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820973;
        public static final int hms_abort = 2131821195;
        public static final int hms_abort_message = 2131821196;
        public static final int hms_bindfaildlg_message = 2131821197;
        public static final int hms_bindfaildlg_title = 2131821198;
        public static final int hms_cancel = 2131821199;
        public static final int hms_check_failure = 2131821200;
        public static final int hms_check_no_update = 2131821201;
        public static final int hms_checking = 2131821202;
        public static final int hms_confirm = 2131821203;
        public static final int hms_download_failure = 2131821204;
        public static final int hms_download_no_space = 2131821205;
        public static final int hms_download_retry = 2131821206;
        public static final int hms_downloading = 2131821207;
        public static final int hms_downloading_loading = 2131821208;
        public static final int hms_downloading_new = 2131821209;
        public static final int hms_gamebox_name = 2131821210;
        public static final int hms_install = 2131821211;
        public static final int hms_install_message = 2131821212;
        public static final int hms_push_channel = 2131821213;
        public static final int hms_retry = 2131821214;
        public static final int hms_update = 2131821215;
        public static final int hms_update_message = 2131821216;
        public static final int hms_update_message_new = 2131821217;
        public static final int hms_update_title = 2131821218;
        public static final int status_bar_notification_info_overflow = 2131821463;
        public static final int upsdk_app_dl_installing = 2131821591;
        public static final int upsdk_app_download_info_new = 2131821592;
        public static final int upsdk_app_size = 2131821593;
        public static final int upsdk_app_version = 2131821594;
        public static final int upsdk_cancel = 2131821595;
        public static final int upsdk_checking_update_prompt = 2131821596;
        public static final int upsdk_choice_update = 2131821597;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131821598;
        public static final int upsdk_detail = 2131821599;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131821600;
        public static final int upsdk_install = 2131821601;
        public static final int upsdk_no_available_network_prompt_toast = 2131821602;
        public static final int upsdk_ota_app_name = 2131821603;
        public static final int upsdk_ota_cancel = 2131821604;
        public static final int upsdk_ota_force_cancel_new = 2131821605;
        public static final int upsdk_ota_notify_updatebtn = 2131821606;
        public static final int upsdk_ota_title = 2131821607;
        public static final int upsdk_storage_utils = 2131821608;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131821609;
        public static final int upsdk_third_app_dl_install_failed = 2131821610;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131821611;
        public static final int upsdk_update_check_no_new_version = 2131821612;
        public static final int upsdk_updating = 2131821613;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886463;
        public static final int TextAppearance_Compat_Notification_Info = 2131886464;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886466;
        public static final int TextAppearance_Compat_Notification_Time = 2131886469;
        public static final int TextAppearance_Compat_Notification_Title = 2131886471;
        public static final int Widget_Compat_NotificationActionContainer = 2131886704;
        public static final int Widget_Compat_NotificationActionText = 2131886705;
        public static final int upsdkDlDialog = 2131886842;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968933,
                2130968941, 2130968942, 2130968943, 2130969392};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {
        }
    }
}
