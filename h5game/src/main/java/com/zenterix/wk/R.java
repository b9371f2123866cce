package com.zenterix.wk;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040006;
        public static final int border_text=0x7f040013;
        public static final int buttom_select=0x7f040004;
        public static final int buttom_select_no=0x7f040005;
        public static final int com_detail=0x7f040014;
        public static final int download_button_no=0x7f040017;
        public static final int download_button_yes=0x7f040016;
        public static final int error_button_back_color=0x7f040000;
        public static final int error_button_back_text_color=0x7f040001;
        public static final int home_backfround=0x7f04000f;
        public static final int home_hot_item=0x7f040003;
        public static final int home_list_line=0x7f04000b;
        public static final int home_tatle_balck=0x7f040015;
        public static final int home_text_color=0x7f04001e;
        public static final int light_black=0x7f040008;
        public static final int line_color=0x7f040009;
        public static final int list_more_color=0x7f040018;
        public static final int lucency=0x7f040012;
        public static final int no_text_color=0x7f04000a;
        public static final int online_green=0x7f040019;
        public static final int recommend_button=0x7f04001c;
        public static final int red=0x7f040007;
        public static final int splash_skip_no=0x7f04001a;
        public static final int splash_skip_yes=0x7f04001b;
        public static final int text_color_black=0x7f04000d;
        public static final int text_color_gray=0x7f04000e;
        public static final int text_color_white=0x7f04000c;
        public static final int title=0x7f04001d;
        public static final int touming=0x7f040011;
        public static final int white=0x7f040002;
        public static final int window_bg=0x7f040010;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int cancel=0x7f020000;
        public static final int dialog_bg=0x7f020001;
        public static final int diaolog_close=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int net_error_img=0x7f020004;
        public static final int progress_color=0x7f020005;
        public static final int shop_tab_null=0x7f020006;
        public static final int shop_tab_proess=0x7f020007;
        public static final int shop_tab_select=0x7f020008;
    }
    public static final class id {
        public static final int action_settings=0x7f090013;
        public static final int btn_contentpager=0x7f090012;
        public static final int btn_dialog_no_updata=0x7f090009;
        public static final int btn_dialog_yes_updata=0x7f09000a;
        public static final int error_view=0x7f090002;
        public static final int iv_dilog_close=0x7f09000b;
        public static final int notificationImage=0x7f09000c;
        public static final int notificationPercent=0x7f09000e;
        public static final int notificationProgress=0x7f09000f;
        public static final int notificationTitle=0x7f09000d;
        public static final int pager_error=0x7f090010;
        public static final int pb_main=0x7f090001;
        public static final int tv_dialog_message=0x7f090007;
        public static final int tv_dialog_title=0x7f090005;
        public static final int tv_is_version=0x7f090006;
        public static final int window_content=0x7f090003;
        public static final int ll_dialog=0x7f090004;
        public static final int ll_dialog_two_btn=0x7f090008;
        public static final int wv_main=0x7f090000;
        public static final int iv_pager_error=0x7f090011;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int me_dialog_updata=0x7f030001;
        public static final int notification_item=0x7f030002;
        public static final int pager_error=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int conect_exception=0x7f060002;
        public static final int load_error=0x7f060006;
        public static final int me_check_updata=0x7f060003;
        public static final int me_no_version=0x7f060005;
        public static final int me_updata_yes=0x7f060004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int dialog=0x7f070002;
    }
}
