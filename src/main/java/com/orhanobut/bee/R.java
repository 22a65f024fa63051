package com.orhanobut.bee;

public final class R {

    public static final class drawable {
        public static final int bee = 2130837589;
        public static final int bee_color = 2130837853;
        public static final int bee_color_dark = 2130837854;
        public static final int check = 2130837633;
        public static final int clipboard = 2130837638;
        public static final int close = 2130837639;
        public static final int divider_bg = 2130837644;
        public static final int info = 2130837701;
        public static final int list_divider = 2130837855;
        public static final int log = 2130837706;
        public static final int rectangle_rounded_bg = 2130837786;
        public static final int rounded_bg = 2130837787;
        public static final int selector_bee = 2130837799;
        public static final int selector_button = 2130837800;
        public static final int selector_checkbox = 2130837801;
        public static final int selector_spinner = 2130837802;
        public static final int selector_white_bee = 2130837803;
        public static final int settings = 2130837806;
        public static final int spinner_bg = 2130837823;
        public static final int text_bg = 2130837857;
        public static final int text_bg_pressed = 2130837858;
        public static final int uncheck = 2130837835;
    }

    public static final class color {
        public static final int bee_color = 2131558420;
        public static final int bee_color_pressed = 2131558421;
        public static final int bee_settings_divider_bg = 2131558422;
        public static final int checkbox_color = 2131558434;
    }

    public static final class string {
        public static final int clipboard = 2131165235;
        public static final int debug_close = 2131165236;
        public static final int debug_save = 2131165237;
        public static final int info = 2131165274;
        public static final int log = 2131165283;
        public static final int settings = 2131165308;
    }

    public static final class layout {
        public static final int container = 2130968657;
        public static final int item_content = 2130968672;
        public static final int item_settings_button = 2130968673;
        public static final int item_settings_checkbox = 2130968674;
        public static final int item_settings_spinner = 2130968675;
        public static final int simple_spinner_item = 2130968701;
    }

    public static final class id {
        public static final int button = 2131624135;
        public static final int checkbox = 2131624039;
        public static final int close = 2131624345;
        public static final int info = 2131624347;
        public static final int list = 2131624349;
        public static final int log = 2131624348;
        public static final int main_container = 2131624344;
        public static final int settings = 2131624346;
        public static final int spinner = 2131624371;
        public static final int title = 2131624024;
        public static final int value = 2131624370;
    }
}
