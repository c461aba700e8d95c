package com.belmevan.android.config;

public class RumoIntent {
    /**
     * Every route below starts with this scheme prefix, so changing it changes every route string
     * at once.
     */
    private static final String HOST = "rumo://";

    private static final String USER = HOST + "user/";
    public static final String HOME = HOST + "home/";
    private static final String REPORT = HOST + "report/";
    private static final String GUIDE = HOST + "guide/";
    private static final String SCREEN = HOST + "screen/";
    private static final String SETTING = HOST + "setting/";
    private static final String TAB = HOST + "tab/";
    private static final String WALLET = HOST + "wallet/";
    private static final String GRID = HOST + "grid/";
    private static final String DATE = HOST + "date/";
    private static final String LIST = HOST + "list/";
    private static final String DETAIL = HOST + "detail/";

    /**
     * These nested classes are inner (non-static) classes, but their fields are constant
     * expressions, so Java allows them to be static and callers never need an enclosing instance.
     */
    public class User {
        public static final String LOGIN = USER + "login";
        public static final String REGISTER = USER + "register";
        public static final String CODE = USER + "code";
        public static final String FORGET = USER + "forget";
        public static final String FORGET_CREATE = USER + "forget_create";
    }

    public class Home {
        public static final String INDEX = HOME + "index";
        public static final String CHAT = HOME + "chat";
        public static final String ME = HOME + "me";
    }

    public class Wallet {
        public static final String MAIN = WALLET + "main";
        public static final String BALANCE = WALLET + "balance";
        public static final String TRANSFER = WALLET + "transfer";
        public static final String TRANSFER_DETAIL = WALLET + "transfer_detail";
        public static final String CASHOUT = WALLET + "cashout";
    }

    public class Report {
        public static final String PERSON = REPORT + "person";
    }

    public class Guide {
        public static final String CREATE_BASIC = GUIDE + "create_basic";
        public static final String CREATE_EXTEND = GUIDE + "create_extend";
        public static final String BLOCK_CONTACT = GUIDE + "block_contact";
        public static final String CREATE_AVATAR = GUIDE + "create_avatar";
        public static final String CREATE_VIDEO = GUIDE + "create_video";
        public static final String CREATE_PHOTO = GUIDE + "create_photo";
    }

    public class Tab {
        public static final String MY_FOLLOW = TAB + "my_follow";
    }

    public class Screen {
        public static final String PHOTOS = SCREEN + "photos";
        public static final String CHOOSE_LOCATION = SCREEN + "choose_location";
        public static final String CAMERA_PLUS = SCREEN + "camera_plus";
        public static final String CAMERA = SCREEN + "camera";
        public static final String PRIVACY = SCREEN + "privacy";
        public static final String SEARCH_PERSON = SCREEN + "search_person";
    }

    /**
     * Inside RumoIntent the simple name Date refers to this nested class, not java.util.Date, so
     * code added here that needs the library type must use its full name.
     */
    public class Date {
        public static final String CHOOSE_PLACE = DATE + "choose_place";
        public static final String VIEW_PLACE = DATE + "view_place";
        public static final String SEARCH_PLACE = DATE + "search_place";
        public static final String INVITE = DATE + "invite";
        public static final String RATE = DATE + "rate";
        public static final String CANCEL = DATE + "cancel";
    }

    public class Grid {
        public static final String MY_PHOTOS = GRID + "my_photos";
        public static final String SYSTEM_PHOTOS = GRID + "system_photos";
        public static final String BUY_SMALL_GIFT = GRID + "buy_small_gift";
        public static final String BUY_GIFT = GRID + "buy_gift";
        public static final String MY_GIFT = GRID + "my_gifts";
        public static final String GIFT_STORE = GRID + "gift_store";
        public static final String CHOOSE_GIFT_REGISTER = GRID + "choose_gift_register";
        public static final String CHOOSE_GIFT = GRID + "choose_gift";
    }

    /**
     * Like Date, this name hides java.util.List within RumoIntent.
     */
    public class List {
        public static final String BLACKLIST = LIST + "blacklist";
        public static final String ORDER = LIST + "order";
        public static final String RECOMMENDLIST = LIST + "recommendlist";
        public static final String DETAILS = LIST + "details";
    }

    public class Detail {
        public static final String PERSON = DETAIL + "person";
        public static final String ORDER = DETAIL + "order";
        public static final String LOCATION = DETAIL + "location";
    }

    public class Setting {
        public static final String MAIN = SETTING + "main";
        public static final String MESSAGE = SETTING + "messsage";
        public static final String PASSWORD = SETTING + "password";
        public static final String PAY_PASSWORD = SETTING + "pay_password";
        public static final String ACCOUNT = SETTING + "account";
        public static final String PRIVACY = SETTING + "privacy";
        public static final String REPORT_PERSON = SETTING + "report_person";
        public static final String VERIFY = SETTING + "verify";
        public static final String PERSON = SETTING + "person";
        public static final String MODIFY_VIDEO = SETTING + "modify_video";
        public static final String MODIFY_AVATAR = SETTING + "modify_avatar";
        public static final String MODIFY_PROPERTY = SETTING + "modify_property";
        public static final String MODIFY_BASIC = SETTING + "modify_basic";
        public static final String MODIFY_EXTEND = SETTING + "modify_extend";
    }

    public class ListType {
        public static final String BLACKLIST = "blacklist";
        public static final String FANSLIST = "fanslist";
        public static final String ORDERLIST = "orderlist";
        public static final String FOLLOWLIST = "followlist";
    }

    /**
     * These top-level routes are written out in full instead of being built from a section prefix,
     * so they have no page segment after the scheme name.
     */
    public static final String CHAT = "rumo://chat";
    public static final String WEB = "rumo://web";
    public static final String WEB_URL = WEB + "?url=%1$s";
    public static final String FACE = "rumo://face";
    public static final String STORY = "rumo://story";

    /**
     * Extra keys are plain names without the scheme prefix, and the value of each one is the
     * lowercase form of its constant name.
     */
    public static final String EXTRA_UUID = "extra_uuid";
    public static final String EXTRA_IMAGE = "extra_image";
    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_SOURCE = "extra_source";
    public static final String EXTRA_ADDRESS = "extra_address";
    public static final String EXTRA_POI = "extra_poi";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_LONGITUDE = "extra_longitude";
    public static final String EXTRA_SHOW_EDIT_MENU = "extra_show_edit_menu";
    public static final String EXTRA_SHOW_TIME = "extra_show_time";

    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_COIN_COUNT = "extra_coin_count";
    public static final String EXTRA_GIFT = "extra_gift";
    public static final String EXTRA_GIFT_TYPE = "extra_gift_type";
    public static final String EXTRA_CODE = "extra_code";
    public static final String EXTRA_PHONE = "extra_phone";

    public static final String EXTRA_USER_PROFILE = "extra_user_profile";
    public static final String EXTRA_TRANSFER_ATTACH = "extra_transfer_attach";
    public static final String EXTRA_ORDER_STATUS_ATTACH = "extra_order_status_attach";
    public static final String EXTRA_ORDER_ATTACH = "extra_order_attach";
    public static final String EXTRA_ORDER_ID = "extra_order_id";

    public static final String EXTRA_FACE = "extra_face";

    public static final String EXTRA_PASSWORD = "extra_password";
    public static final String EXTRA_LEVEL = "extra_level";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_UID = "extra_uid";
    public static final String EXTRA_ORDER = "extra_order";
    public static final String EXTRA_BALANCE = "extra_balance";
    public static final String EXTRA_SELECTED_ID = "extra_selected_id";
    public static final String EXTRA_BLACK_STATUS = "extra_black_status";
}
