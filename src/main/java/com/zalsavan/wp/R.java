package com.zalsavan.wp;

public final class R {
    public static final class array {
        public static final int time_choices_human_readable = 2131558402;
        public static final int time_choices_values = 2131558403;
        public static final int transition_choices_human_readable = 2131558400;
        public static final int transition_choices_values = 2131558401;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837697;
    }
    public static final class string {
        public static final int app_name = 2131427343;
        public static final int choose_wp = 2131427394;
        public static final int click_to_change_pref = 2131427390;
        public static final int click_to_change_pref_off = 2131427392;
        public static final int click_to_change_pref_on = 2131427391;
        public static final int help = 2131427384;
        public static final int help_summary = 2131427385;
        public static final int time_between_pictures = 2131427388;
        public static final int time_between_pictures_summary = 2131427389;
        public static final int transition_pref = 2131427386;
        public static final int transition_pref_summary = 2131427387;
        public static final int wallpaper = 2131427382;
        public static final int wallpaper_desc = 2131427393;
        public static final int wallpaper_settings = 2131427383;
    }
    public static final class xml {
        public static final int wallpaper = 2131034113;
        public static final int wallpaper_settings = 2131034114;
    }
}
