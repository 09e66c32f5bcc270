package com.zendalor.lovetest;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int buttonSize = 0x7f010006;
        public static final int circleCrop = 0x7f010005;
        public static final int colorScheme = 0x7f010007;
        public static final int imageAspectRatio = 0x7f010004;
        public static final int imageAspectRatioAdjust = 0x7f010003;
        public static final int scopeUris = 0x7f010008;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark_default = 0x7f070000;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f070001;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f070002;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f070003;
        public static final int common_google_signin_btn_text_light_default = 0x7f070004;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f070005;
        public static final int common_google_signin_btn_text_light_focused = 0x7f070006;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f070007;
        public static final int common_google_signin_btn_text_dark = 0x7f070008;
        public static final int common_google_signin_btn_text_light = 0x7f070009;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
    }
    public static final class drawable {
        public static final int addperson = 0x7f020000;
        public static final int background = 0x7f020001;
        public static final int bg = 0x7f020002;
        public static final int bodies = 0x7f020003;
        public static final int bodiesw = 0x7f020004;
        public static final int bottom_button = 0x7f020005;
        public static final int bottom_left_button = 0x7f020006;
        public static final int bottom_right_button = 0x7f020007;
        public static final int cancel = 0x7f020008;
        public static final int center_button = 0x7f020009;
        public static final int common_full_open_on_phone = 0x7f02000a;
        public static final int common_google_signin_btn_icon_dark = 0x7f02000b;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f02000c;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f02000d;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f02000e;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f02000f;
        public static final int common_google_signin_btn_icon_light = 0x7f020010;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f020011;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020012;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020013;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f020014;
        public static final int common_google_signin_btn_text_dark = 0x7f020015;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020016;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020017;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020018;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020019;
        public static final int common_google_signin_btn_text_light = 0x7f02001a;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f02001b;
        public static final int common_google_signin_btn_text_light_focused = 0x7f02001c;
        public static final int common_google_signin_btn_text_light_normal = 0x7f02001d;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f02001e;
        public static final int delete = 0x7f02001f;
        public static final int download = 0x7f020020;
        public static final int edit = 0x7f020021;
        public static final int friends = 0x7f020022;
        public static final int friendsw = 0x7f020023;
        public static final int icon = 0x7f020024;
        public static final int love = 0x7f020025;
        public static final int lovew = 0x7f020026;
        public static final int me = 0x7f020027;
        public static final int navback = 0x7f020028;
        public static final int navforward = 0x7f020029;
        public static final int rating = 0x7f02002a;
        public static final int ratingw = 0x7f02002b;
        public static final int socialshare = 0x7f02002c;
        public static final int today = 0x7f02002d;
        public static final int top_left_button = 0x7f02002e;
        public static final int top_right_button = 0x7f02002f;
        public static final int viewaslist = 0x7f020030;
        public static final int vote = 0x7f020031;
    }
    public static final class id {
        public static final int adView1 = 0x7f090010;
        public static final int adView2 = 0x7f090018;
        public static final int addInfoLayout = 0x7f09001e;
        public static final int adjust_height = 0x7f090000;
        public static final int adjust_width = 0x7f090001;
        public static final int auto = 0x7f090006;
        public static final int butAdd = 0x7f090016;
        public static final int butEmotional = 0x7f09000c;
        public static final int butIntellectual = 0x7f09000b;
        public static final int butNext = 0x7f090017;
        public static final int butOKme = 0x7f090024;
        public static final int butOverall = 0x7f09000a;
        public static final int butPhysical = 0x7f09000d;
        public static final int butPrev = 0x7f090013;
        public static final int butToday = 0x7f090015;
        public static final int butTop = 0x7f090014;
        public static final int buttonsLayout = 0x7f090023;
        public static final int dark = 0x7f090007;
        public static final int friendActionLayout = 0x7f090025;
        public static final int icon_only = 0x7f090003;
        public static final int input_name = 0x7f090020;
        public static final int item_day = 0x7f090027;
        public static final int item_icon = 0x7f09002a;
        public static final int item_name = 0x7f090029;
        public static final int item_rating = 0x7f090028;
        public static final int item_type = 0x7f09002b;
        public static final int light = 0x7f090008;
        public static final int love_days = 0x7f09001c;
        public static final int love_list = 0x7f09001b;
        public static final int love_types = 0x7f09001d;
        public static final int nav1Layout = 0x7f090009;
        public static final int nav2Layout = 0x7f090012;
        public static final int none = 0x7f090002;
        public static final int picker_birthday = 0x7f090022;
        public static final int standard = 0x7f090004;
        public static final int text_addfriend = 0x7f09001f;
        public static final int text_birthday = 0x7f090021;
        public static final int text_friendName = 0x7f090026;
        public static final int text_title = 0x7f090011;
        public static final int top1Banner = 0x7f09000f;
        public static final int top1Layout = 0x7f09000e;
        public static final int top2Banner = 0x7f09001a;
        public static final int top2Layout = 0x7f090019;
        public static final int wide = 0x7f090005;
    }
    public static final class integer {
        /**
         * The Google Play services version.
         */
        public static final int google_play_services_version = 0x7f080000;
    }
    public static final class layout {
        public static final int activity_love_test = 0x7f030000;
        public static final int item_day = 0x7f030001;
        public static final int item_friend = 0x7f030002;
        public static final int item_type = 0x7f030003;
    }
    public static final class string {
        public static final int accept = 0x7f040000;
        public static final int add_friend = 0x7f04001b;
        public static final int add_friend_to_start = 0x7f04001c;
        public static final int app_name = 0x7f04001d;
        public static final int birthday = 0x7f04001e;
        public static final int cancel = 0x7f04001f;
        public static final int create_calendar_message = 0x7f040012;
        public static final int create_calendar_title = 0x7f040013;
        public static final int decline = 0x7f040018;
        public static final int default_web_client_id = 0x7f040029;
        public static final int friendship = 0x7f040020;
        public static final int gcm_defaultSenderId = 0x7f04002b;
        public static final int google_api_key = 0x7f04002c;
        public static final int google_app_id = 0x7f04002d;
        public static final int google_crash_reporting_api_key = 0x7f04002e;
        public static final int google_storage_bucket = 0x7f04002f;
        public static final int love = 0x7f040021;
        public static final int me = 0x7f040022;
        public static final int name = 0x7f040023;
        public static final int overall_compatibility = 0x7f040024;
        public static final int physical_compatibility = 0x7f040025;
        public static final int share = 0x7f040026;
        public static final int store_picture_message = 0x7f040019;
        public static final int store_picture_title = 0x7f04001a;
        public static final int today = 0x7f040027;
        public static final int your_birthday = 0x7f040028;
        public static final int firebase_database_url = 0x7f04002a;
        public static final int debug_menu_ad_information = 0x7f040014;
        public static final int debug_menu_troubleshooting = 0x7f040017;
        public static final int debug_menu_title = 0x7f040016;
        public static final int debug_menu_creative_preview = 0x7f040015;
        public static final int common_signin_button_text_long = 0x7f040011;
        public static final int common_signin_button_text = 0x7f040010;
        public static final int common_open_on_phone = 0x7f04000f;
        public static final int common_google_play_services_wear_update_text = 0x7f04000e;
        public static final int common_google_play_services_updating_text = 0x7f04000d;
        public static final int common_google_play_services_update_text = 0x7f04000b;
        public static final int common_google_play_services_update_title = 0x7f04000c;
        public static final int common_google_play_services_update_button = 0x7f04000a;
        public static final int common_google_play_services_unsupported_text = 0x7f040009;
        public static final int common_google_play_services_unknown_issue = 0x7f040008;
        public static final int common_google_play_services_notification_ticker = 0x7f040007;
        public static final int common_google_play_services_install_title = 0x7f040006;
        public static final int common_google_play_services_install_text = 0x7f040005;
        public static final int common_google_play_services_install_button = 0x7f040004;
        public static final int common_google_play_services_enable_title = 0x7f040003;
        public static final int common_google_play_services_enable_text = 0x7f040002;
        public static final int common_google_play_services_enable_button = 0x7f040001;
        public static final int menu_share = 0x7f040030;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        /**
         * Application theme.
         */
        public static final int AppTheme = 0x7f060001;
        public static final int Theme_IAPTheme = 0x7f060002;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a LoadingImageView.
         * @see #LoadingImageView_imageAspectRatioAdjust
         * @see #LoadingImageView_imageAspectRatio
         * @see #LoadingImageView_circleCrop
         */
        public static final int[] LoadingImageView = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
         * Attributes that can be used with an ad view.
         * @see #AdsAttrs_adSize
         * @see #AdsAttrs_adSizes
         * @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
         * <p>This symbol is the offset where the {@link com.zendalor.lovetest.R.attr#adSize}
         * attribute's value can be found in the {@link #AdsAttrs} array.
         * @attr name com.zendalor.lovetest:adSize
         */
        public static final int AdsAttrs_adSize = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zendalor.lovetest.R.attr#adSizes}
         * attribute's value can be found in the {@link #AdsAttrs} array.
         * @attr name com.zendalor.lovetest:adSizes
         */
        public static final int AdsAttrs_adSizes = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zendalor.lovetest.R.attr#adUnitId}
         * attribute's value can be found in the {@link #AdsAttrs} array.
         * @attr name com.zendalor.lovetest:adUnitId
         */
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * Attributes that can be used with a SignInButton.
         * @see #SignInButton_buttonSize
         * @see #SignInButton_colorScheme
         * @see #SignInButton_scopeUris
         */
        public static final int[] SignInButton = {
            0x7f010006, 0x7f010007, 0x7f010008
        };
        /**
         * <p>This symbol is the offset where the {@link com.zendalor.lovetest.R.attr#buttonSize}
         * attribute's value can be found in the {@link #SignInButton} array.
         * @attr name com.zendalor.lovetest:buttonSize
         */
        public static final int SignInButton_buttonSize = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zendalor.lovetest.R.attr#imageAspectRatioAdjust}
         * attribute's value can be found in the {@link #LoadingImageView} array.
         * @attr name com.zendalor.lovetest:imageAspectRatioAdjust
         */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zendalor.lovetest.R.attr#imageAspectRatio}
         * attribute's value can be found in the {@link #LoadingImageView} array.
         * @attr name com.zendalor.lovetest:imageAspectRatio
         */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zendalor.lovetest.R.attr#circleCrop}
         * attribute's value can be found in the {@link #LoadingImageView} array.
         * @attr name com.zendalor.lovetest:circleCrop
         */
        public static final int LoadingImageView_circleCrop = 2;
        /**
         * <p>This symbol is the offset where the {@link com.zendalor.lovetest.R.attr#scopeUris}
         * attribute's value can be found in the {@link #SignInButton} array.
         * @attr name com.zendalor.lovetest:scopeUris
         */
        public static final int SignInButton_scopeUris = 2;
        /**
         * <p>This symbol is the offset where the {@link com.zendalor.lovetest.R.attr#colorScheme}
         * attribute's value can be found in the {@link #SignInButton} array.
         * @attr name com.zendalor.lovetest:colorScheme
         */
        public static final int SignInButton_colorScheme = 1;
    };
}
