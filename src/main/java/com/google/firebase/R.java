package com.google.firebase;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int font = 2130968864;
        public static final int fontProviderAuthority = 2130968866;
        public static final int fontProviderCerts = 2130968867;
        public static final int fontProviderFetchStrategy = 2130968868;
        public static final int fontProviderFetchTimeout = 2130968869;
        public static final int fontProviderPackage = 2130968870;
        public static final int fontProviderQuery = 2130968871;
        public static final int fontStyle = 2130968872;
        public static final int fontWeight = 2130968874;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099834;
        public static final int notification_icon_bg_color = 2131099835;
        public static final int notification_material_background_media_default_color = 2131099836;
        public static final int primary_text_default_material_dark = 2131099842;
        public static final int ripple_material_light = 2131099849;
        public static final int secondary_text_default_material_dark = 2131099850;
        public static final int secondary_text_default_material_light = 2131099851;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165302;
        public static final int compat_button_inset_vertical_material = 2131165303;
        public static final int compat_button_padding_horizontal_material = 2131165304;
        public static final int compat_button_padding_vertical_material = 2131165305;
        public static final int compat_control_corner_material = 2131165306;
        public static final int notification_action_icon_size = 2131165469;
        public static final int notification_action_text_size = 2131165470;
        public static final int notification_big_circle_margin = 2131165471;
        public static final int notification_content_margin_start = 2131165472;
        public static final int notification_large_icon_height = 2131165473;
        public static final int notification_large_icon_width = 2131165474;
        public static final int notification_main_column_padding_top = 2131165475;
        public static final int notification_media_narrow_margin = 2131165476;
        public static final int notification_right_icon_size = 2131165477;
        public static final int notification_right_side_padding_top = 2131165478;
        public static final int notification_small_icon_background_padding = 2131165479;
        public static final int notification_small_icon_size_as_large = 2131165480;
        public static final int notification_subtext_size = 2131165481;
        public static final int notification_top_pad = 2131165482;
        public static final int notification_top_pad_large_text = 2131165483;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231127;
        public static final int notification_bg = 2131231128;
        public static final int notification_bg_low = 2131231129;
        public static final int notification_bg_low_normal = 2131231130;
        public static final int notification_bg_low_pressed = 2131231131;
        public static final int notification_bg_normal = 2131231132;
        public static final int notification_bg_normal_pressed = 2131231133;
        public static final int notification_icon_background = 2131231134;
        public static final int notification_template_icon_bg = 2131231135;
        public static final int notification_template_icon_low_bg = 2131231136;
        public static final int notification_tile_bg = 2131231137;
        public static final int notify_panel_notification_icon_bg = 2131231138;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296295;
        public static final int action_container = 2131296303;
        public static final int action_divider = 2131296305;
        public static final int action_image = 2131296306;
        public static final int action_text = 2131296312;
        public static final int actions = 2131296313;
        public static final int async = 2131296321;
        public static final int blocking = 2131296327;
        public static final int cancel_action = 2131296352;
        public static final int chronometer = 2131296360;
        public static final int end_padder = 2131296493;
        public static final int forever = 2131296505;
        public static final int icon = 2131296515;
        public static final int icon_group = 2131296516;
        public static final int info = 2131296521;
        public static final int italic = 2131296523;
        public static final int line1 = 2131296534;
        public static final int line3 = 2131296535;
        public static final int media_actions = 2131296557;
        public static final int normal = 2131296577;
        public static final int notification_background = 2131296578;
        public static final int notification_main_column = 2131296579;
        public static final int notification_main_column_container = 2131296580;
        public static final int right_icon = 2131296607;
        public static final int right_side = 2131296608;
        public static final int status_bar_latest_event_content = 2131296651;
        public static final int text = 2131296666;
        public static final int text2 = 2131296667;
        public static final int time = 2131296675;
        public static final int title = 2131296677;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361799;
        public static final int google_play_services_version = 2131361808;
        public static final int status_bar_notification_info_maxnum = 2131361817;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492994;
        public static final int notification_action_tombstone = 2131492995;
        public static final int notification_media_action = 2131492996;
        public static final int notification_media_cancel_action = 2131492997;
        public static final int notification_template_big_media = 2131492998;
        public static final int notification_template_big_media_custom = 2131492999;
        public static final int notification_template_big_media_narrow = 2131493000;
        public static final int notification_template_big_media_narrow_custom = 2131493001;
        public static final int notification_template_custom_big = 2131493002;
        public static final int notification_template_icon_group = 2131493003;
        public static final int notification_template_lines_media = 2131493004;
        public static final int notification_template_media = 2131493005;
        public static final int notification_template_media_custom = 2131493006;
        public static final int notification_template_part_chronometer = 2131493007;
        public static final int notification_template_part_time = 2131493008;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131755144;
        public static final int status_bar_notification_info_overflow = 2131755222;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820873;
        public static final int TextAppearance_Compat_Notification_Info = 2131820874;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820875;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820876;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820877;
        public static final int TextAppearance_Compat_Notification_Media = 2131820878;
        public static final int TextAppearance_Compat_Notification_Time = 2131820879;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820880;
        public static final int TextAppearance_Compat_Notification_Title = 2131820881;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820882;
        public static final int Widget_Compat_NotificationActionContainer = 2131821052;
        public static final int Widget_Compat_NotificationActionText = 2131821053;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968864, 2130968872, 2130968873, 2130968874, 2130969179};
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
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }
}
