package com.tencent.mho.mhoface;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int common_dialog_btn = 2131165189;
        public static final int common_dialog_transparent = 2131165186;
        public static final int common_dialog_un_transparent = 2131165187;
        public static final int common_dialog_window_title = 2131165188;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class layout {
        public static final int base_common_dialog = 2130903040;
        public static final int common_share = 2130903041;
        public static final int custom_select_dialog_item = 2130903042;
        public static final int main = 2130903043;
        public static final int mho_dialog_share = 2130903044;
    }

    public static final class id {
        public static final int common_dialog_alert_title = 2131230725;
        public static final int common_dialog_btn_bar = 2131230731;
        public static final int common_dialog_btn_bar_divider = 2131230730;
        public static final int common_dialog_btn_left = 2131230732;
        public static final int common_dialog_btn_right = 2131230734;
        public static final int common_dialog_btn_split_divider = 2131230733;
        public static final int common_dialog_content_panel = 2131230727;
        public static final int common_dialog_custom_panel = 2131230729;
        public static final int common_dialog_icon = 2131230724;
        public static final int common_dialog_main = 2131230720;
        public static final int common_dialog_message = 2131230728;
        public static final int common_dialog_parent_panel = 2131230721;
        public static final int common_dialog_title_divider = 2131230726;
        public static final int common_dialog_title_template = 2131230723;
        public static final int common_dialog_top_panel = 2131230722;
        public static final int common_share_grid = 2131230735;
        public static final int text1 = 2131230736;
        public static final int mho_share_medal = 2131230737;
        public static final int mho_share_tx = 2131230738;
        public static final int mho_share_qzone = 2131230739;
        public static final int mho_share_timeline = 2131230740;
        public static final int mho_share_weixin = 2131230741;
        public static final int mho_share_weibo = 2131230742;
    }

    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int common_dialog_bg = 2130837506;
        public static final int common_dialog_btn_pressed = 2130837507;
        public static final int common_dialog_btn_selector = 2130837508;
        public static final int common_dialog_btn_un_pressed = 2130837509;
        public static final int ic_app = 2130837510;
        public static final int mho_app = 2130837511;
        public static final int mho_dialog_bg = 2130837512;
        public static final int mho_dialog_btn_down = 2130837513;
        public static final int mho_dialog_btn_selector = 2130837514;
        public static final int mho_dialog_btn_up = 2130837515;
        public static final int mho_share_qzone = 2130837516;
        public static final int mho_share_timeline = 2130837517;
        public static final int mho_share_weibo = 2130837518;
        public static final int mho_share_weixin = 2130837519;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
    }

    public static final class attr {
    }

    public static final class array {
        public static final int available_share_order = 2131099648;
    }
}
