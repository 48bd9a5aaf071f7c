package com.garsavan.kdzygjx;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int black1b = 0x7f050022;
        public static final int green21 = 0x7f05005f;
        public static final int grey_f2 = 0x7f050060;
        public static final int purple_200 = 0x7f0500c3;
        public static final int purple_500 = 0x7f0500c4;
        public static final int purple_700 = 0x7f0500c5;
        public static final int teal_200 = 0x7f0500d3;
        public static final int teal_700 = 0x7f0500d4;
        public static final int text_Grey = 0x7f0500d7;
        public static final int white = 0x7f0500da;
        private color() {
        }

        public static final int colorWhite = 0x7f050030;
        public static final int ic_launcher_background = 0x7f050063;
    }

    public static final class mipmap {
        public static final int url = 0x7f0d0003;
        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_round = 0x7f0d0002;
        public static final int ic_launcher_foreground = 0x7f0d0001;
        private mipmap() {
        }
    }

    public static final class dimen {
        public static final int fab_margin = 0x7f060091;
        private dimen() {
        }
    }

    public static final class string {
        public static final int activity = 0x7f0f001c;
        public static final int app_name = 0x7f0f001d;
        public static final int introduction = 0x7f0f002e;
        public static final int attr = 0x7f0f001f;
        public static final int calculator = 0x7f0f0022;
        public static final int skill = 0x7f0f0074;
        public static final int record = 0x7f0f0072;
        public static final int manager = 0x7f0f0031;
        public static final int login = 0x7f0f0030;
        public static final int next = 0x7f0f006b;
        public static final int previous = 0x7f0f0071;
        private string() {
        }
        public static final int action_settings = 0x7f0f001b;

    }

    public static final class id {
        public static final int action_settings = 0x7f080040;
        public static final int ivBtn = 0x7f0800ca;
        public static final int back = 0x7f080052;
        public static final int tool = 0x7f080196;
        public static final int tool1 = 0x7f080197;
        private id() {
        }
        public static final int webview = 0x7f0801ae;

    }

    public static final class layout {
        public static final int activity_main = 0x7f0b001d;
        public static final int activity_login = 0x7f0b001c;
        private layout() {
        }
    }

    public static final class style {
        public static final int Theme_Kdzygjx_AppBarOverlay = 0x7f1001a2;
        public static final int Theme_Kdzygjx_NoActionBar = 0x7f1001a3;
        public static final int Theme_Kdzygjx = 0x7f1001a1;
        public static final int Theme_Kdzygjx_PopupOverlay = 0x7f1001a4;
        private style() {
        }
    }

    public static final class drawable {
        public static final int icon_20230627183321152 = 0x7f070077;
        public static final int calc = 0x7f070063;
        public static final int icon_20230626182122755 = 0x7f070076;
        public static final int attr = 0x7f070057;
        public static final int introduction = 0x7f07007a;
        public static final int icon_20230701033421533 = 0x7f070079;
        public static final int icon_20230629094100071 = 0x7f070078;
        public static final int linerlayout_water_selector = 0x7f07007b;
        public static final int ic_launcher_foreground = 0x7f07006c;
        public static final int icon_20230620191342755 = 0x7f070075;
        public static final int record = 0x7f07009d;
        public static final int activity = 0x7f070056;
        public static final int ic_launcher_background = 0x7f07006b;
        public static final int icon_20230617175920120 = 0x7f070071;
        public static final int icon_20230619192500179 = 0x7f070073;
        public static final int icon_20230619192456209 = 0x7f070072;
        public static final int icon_20230620191333254 = 0x7f070074;
        public static final int back = 0x7f07005a;
        public static final int skill = 0x7f07009e;
        private drawable() {
        }
    }

    public static final class xml {
        public static final int data_extraction_rules = 0x7f120001;
        public static final int provider_paths = 0x7f120003;
        public static final int backup_rules = 0x7f120000;
        public static final int shortcuts = 0x7f120004;
        public static final int network_security_config = 0x7f120002;
        private xml() {
        }
    }

    public static final class menu {
        public static final int menu_main = 0x7f0c0002;
        private menu() {
        }
    }
}
