package id.co.garlenix.ethernetconfigurator;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 0x7f070091;

        public static int ic_launcher_foreground = 0x7f070092;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 0x7f0b001c;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0c0000;

        public static int ic_launcher_foreground = 0x7f0c0001;

        public static int ic_launcher_round = 0x7f0c0002;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0f001c;
        public static int button_cancel = 0x7f0f0024;
        public static int button_confirm = 0x7f0f0025;
        public static int button_restart = 0x7f0f0026;
        public static int hint_dns1 = 0x7f0f0038;
        public static int hint_gateway = 0x7f0f0039;
        public static int hint_ip_address = 0x7f0f003a;
        public static int hint_subnet_mask = 0x7f0f003b;
        public static int label_dns1 = 0x7f0f003e;
        public static int label_gateway = 0x7f0f003f;
        public static int label_ip_address = 0x7f0f0040;
        public static int label_subnet_mask = 0x7f0f0041;
    }

    public static final class style {
        private style() {
        }

        public static int Base_Theme_EthernetConfigurator = 0x7f100059;

        public static int Theme_EthernetConfigurator = 0x7f100228;
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f050021;

        public static int ic_launcher_background = 0x7f050060;

        public static int white = 0x7f050307;
    }

    public static final class id {
        private id() {
        }

        public static int confirmbutton = 0x7f08007b;
        public static int dns1value = 0x7f08009e;
        public static int gatewayvalue = 0x7f0800ca;
        public static int ipaddressvalue = 0x7f0800e6;
        public static int log = 0x7f0800f5;
        public static int restartbutton = 0x7f08016d;
        public static int subnetvalue = 0x7f0801b1;
        public static int textView = 0x7f0801c8;
        public static int textView2 = 0x7f0801c9;
        public static int textView3 = 0x7f0801ca;
        public static int textView4 = 0x7f0801cb;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 0x7f120000;

        public static int data_extraction_rules = 0x7f120001;
    }
}
