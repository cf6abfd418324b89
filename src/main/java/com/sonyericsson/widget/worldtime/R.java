package com.sonyericsson.widget.worldtime;

public final class R {
    public static final class attr {
        public static final int dial = 0x7f010000;
        public static final int hand_hour = 0x7f010001;
        public static final int hand_minute = 0x7f010002;
    }
    public static final class color {
        public static final int text_color = 0x7f050000;
        public static final int text_color_faded = 0x7f050001;
        public static final int text_shadow_color = 0x7f050002;
    }
    public static final class dimen {
        public static final int text_size_date_big = 0x7f060003;
        public static final int text_size_date_mid = 0x7f060005;
        public static final int text_size_date_small = 0x7f060009;
        public static final int text_size_location_big = 0x7f060000;
        public static final int text_size_location_mid = 0x7f060004;
        public static final int text_size_location_small = 0x7f060008;
        public static final int text_size_time_am_big = 0x7f060002;
        public static final int text_size_time_am_mid = 0x7f060007;
        public static final int text_size_time_am_small = 0x7f06000b;
        public static final int text_size_time_big = 0x7f060001;
        public static final int text_size_time_mid = 0x7f060006;
        public static final int text_size_time_small = 0x7f06000a;
    }
    public static final class drawable {
        public static final int big_clocks_base_day = 0x7f020000;
        public static final int big_clocks_base_highlight = 0x7f020001;
        public static final int big_clocks_base_night = 0x7f020002;
        public static final int big_clocks_hour_hand = 0x7f020003;
        public static final int big_clocks_minute_hand = 0x7f020004;
        public static final int container = 0x7f020005;
        public static final int divider_horizontal = 0x7f020006;
        public static final int divider_veritcal = 0x7f020007;
        public static final int icon = 0x7f020008;
        public static final int middle_clocks_base_day = 0x7f020009;
        public static final int middle_clocks_base_highlights = 0x7f02000a;
        public static final int middle_clocks_base_night = 0x7f02000b;
        public static final int middle_clocks_hour_hand = 0x7f02000c;
        public static final int middle_clocks_minute_hand = 0x7f02000d;
        public static final int ok_button = 0x7f02000e;
        public static final int ok_normal = 0x7f02000f;
        public static final int ok_pressed = 0x7f020010;
        public static final int small_clocks_base_day = 0x7f020011;
        public static final int small_clocks_base_highlight = 0x7f020012;
        public static final int small_clocks_base_night = 0x7f020013;
        public static final int small_clocks_hour_hand = 0x7f020014;
        public static final int small_clocks_minute_hand = 0x7f020015;
        public static final int sub_header_bar = 0x7f020016;
    }
    public static final class id {
        public static final int LinearLayout01 = 0x7f090007;
        public static final int RelativeLayout01 = 0x7f090010;
        public static final int ViewSwitcher01 = 0x7f090000;
        public static final int analogClock_1 = 0x7f09000d;
        public static final int analogClock_2 = 0x7f09000e;
        public static final int analogClock_3 = 0x7f09001a;
        public static final int background = 0x7f090006;
        public static final int btn_ok = 0x7f090005;
        public static final int imageView1 = 0x7f09000a;
        public static final int lv_time_zones = 0x7f090004;
        public static final int manualDivider = 0x7f090003;
        public static final int manualDivider_adapter = 0x7f090015;
        public static final int relativeLayout1 = 0x7f090008;
        public static final int relativeLayout2 = 0x7f09000b;
        public static final int select_zone_list = 0x7f090001;
        public static final int textTitle = 0x7f090016;
        public static final int toast_layout_root = 0x7f090017;
        public static final int toast_text = 0x7f090018;
        public static final int tvDateTime_1 = 0x7f09000f;
        public static final int tvLocation_1 = 0x7f090009;
        public static final int tvLocation_2 = 0x7f09000c;
        public static final int tvLocation_3 = 0x7f090019;
        public static final int tv_remove_clock = 0x7f090002;
        public static final int tv_time_zone_subtitle = 0x7f090012;
        public static final int tv_time_zone_subtitle_adapter = 0x7f090014;
        public static final int tv_time_zone_title = 0x7f090011;
        public static final int tv_time_zone_title_adapter = 0x7f090013;
    }
    public static final class integer {
        public static final int am_pm_space_dual = 0x7f070008;
        public static final int am_pm_space_tripple = 0x7f070009;
        public static final int dateTimeWidth_single = 0x7f070004;
        public static final int dial_center_offset_y = 0x7f070001;
        public static final int height = 0x7f070002;
        public static final int locationWidth_single = 0x7f070003;
        public static final int margin = 0x7f070007;
        public static final int text_shadow_offset = 0x7f070000;
        public static final int width_dual = 0x7f070005;
        public static final int width_tripple = 0x7f070006;
    }
    public static final class layout {
        public static final int appwidget_configure = 0x7f030000;
        public static final int dual_location = 0x7f030001;
        public static final int single_location = 0x7f030002;
        public static final int time_zone_list_element = 0x7f030003;
        public static final int time_zone_list_element_adapter = 0x7f030004;
        public static final int title_layout = 0x7f030005;
        public static final int title_layout_arabia = 0x7f030006;
        public static final int toast_right = 0x7f030007;
        public static final int tripple_location = 0x7f030008;
    }
    public static final class string {
        public static final int GMT = 0x7f08000c;
        public static final int GMTArabic = 0x7f08000e;
        public static final int GMTChinese = 0x7f08000b;
        public static final int GMTPersian = 0x7f08000d;
        public static final int OK = 0x7f080002;
        public static final int app_name = 0x7f080004;
        public static final int cancel = 0x7f080001;
        public static final int name_hint = 0x7f080000;
        public static final int remove_clock = 0x7f080003;
        public static final int time_zones_empty_error = 0x7f080007;
        public static final int time_zones_long_press_tip = 0x7f08000a;
        public static final int time_zones_name_error = 0x7f080009;
        public static final int time_zones_select_title = 0x7f080006;
        public static final int time_zones_title = 0x7f080005;
        public static final int title_input_name = 0x7f080008;
    }
    public static final class styleable {
        public static final int[] AnalogClock = { 0x7f010000, 0x7f010001, 0x7f010002 };
        public static final int AnalogClock_dial = 0;
        public static final int AnalogClock_hand_hour = 1;
        public static final int AnalogClock_hand_minute = 2;
    }
    public static final class xml {
        public static final int timezones = 0x7f040000;
        public static final int timezones_zh = 0x7f040001;
        public static final int widget_provider = 0x7f040002;
    }
}
