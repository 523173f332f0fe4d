package com.sellelor.webviewapp;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int com_google_android_gms_fonts_certs = 0x7f030000;

    public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;

    public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;

    public static int preloaded_fonts = 0x7f030004;
  }

  public static final class attr {
    private attr() {}

    public static int overlay_height = 0x7f0403a1;

    public static int overlay_image = 0x7f0403a2;

    public static int overlay_width = 0x7f0403a3;

    public static int tile_mode = 0x7f0404e5;
  }

  public static final class bool {
    private bool() {}

    public static int is_phone = 0x7f050005;
  }

  public static final class color {
    private color() {}

    public static int app_icon_01_background = 0x7f06001d;

    public static int app_icon_colorbook_01_background = 0x7f06001e;

    public static int bg_grey_shade = 0x7f060023;

    public static int black = 0x7f060024;

    public static int blue = 0x7f060025;

    public static int colorAccent = 0x7f060036;

    public static int colorHeadText = 0x7f060037;

    public static int dialog_bg = 0x7f060069;

    public static int font_color_dark_grey = 0x7f060078;

    public static int purple_200 = 0x7f060313;

    public static int purple_500 = 0x7f060314;

    public static int purple_700 = 0x7f060315;

    public static int scratch_end_gradient = 0x7f060319;

    public static int scratch_start_gradient = 0x7f06031a;

    public static int teal_200 = 0x7f060325;

    public static int teal_700 = 0x7f060326;

    public static int white = 0x7f060329;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg = 0x7f0800ce;

    public static int border_rounded_line = 0x7f0800cf;

    public static int ic_arrow_back_outlines = 0x7f080142;

    public static int ic_button_bg_01 = 0x7f080143;

    public static int ic_checked = 0x7f080144;

    public static int ic_close_01 = 0x7f080147;

    public static int ic_delete = 0x7f080148;

    public static int ic_delete_02 = 0x7f080149;

    public static int ic_delete_03 = 0x7f08014a;

    public static int ic_empty_gal_box = 0x7f08014b;

    public static int ic_empty_gal_box_02 = 0x7f08014c;

    public static int ic_empty_gal_box_03 = 0x7f08014d;

    public static int ic_empty_msg_bar = 0x7f08014e;

    public static int ic_empty_msg_bar_03 = 0x7f08014f;

    public static int ic_gallery = 0x7f080150;

    public static int ic_go_back = 0x7f080151;

    public static int ic_go_back_02 = 0x7f080152;

    public static int ic_go_back_03 = 0x7f080153;

    public static int ic_go_back_04 = 0x7f080154;

    public static int ic_go_next_01 = 0x7f080155;

    public static int ic_home_01 = 0x7f080156;

    public static int ic_launcher_background = 0x7f080158;

    public static int ic_launcher_foreground = 0x7f080159;

    public static int ic_notify_color = 0x7f080161;

    public static int ic_notify_puzzle = 0x7f080162;

    public static int ic_scratch_pattern = 0x7f080163;

    public static int ic_share = 0x7f080165;

    public static int ic_share_02 = 0x7f080166;

    public static int ic_share_03 = 0x7f080167;

    public static int ic_share_04 = 0x7f080168;

    public static int later_btn_bg = 0x7f080169;

    public static int purchase_btn_bg = 0x7f0801b1;

    public static int purchase_dialog_bg = 0x7f0801b2;

    public static int shape_digit = 0x7f0801b3;

    public static int shape_language_tile = 0x7f0801b4;

    public static int shape_language_tile_selected = 0x7f0801b5;
  }

  public static final class font {
    private font() {}

    public static int alfa_slab_one = 0x7f090000;

    public static int chela_one = 0x7f090001;

    public static int poppins_medium = 0x7f090002;

    public static int reading_room = 0x7f090003;

    public static int roboto = 0x7f090004;

    public static int roboto_bold = 0x7f090005;

    public static int sf_pro_display_medium = 0x7f090007;

    public static int sf_pro_display_semibold = 0x7f090008;

    public static int varelaround_regular = 0x7f090009;
  }

  public static final class id {
    private id() {}

    public static int alertText = 0x7f0a004a;

    public static int animation_view = 0x7f0a0052;

    public static int appName = 0x7f0a0055;

    public static int appbar = 0x7f0a0056;

    public static int bgShade = 0x7f0a0064;

    public static int btDigit0 = 0x7f0a0070;

    public static int btDigit1 = 0x7f0a0071;

    public static int btDigit2 = 0x7f0a0072;

    public static int btDigit3 = 0x7f0a0073;

    public static int btDigit4 = 0x7f0a0074;

    public static int btDigit5 = 0x7f0a0075;

    public static int btDigit6 = 0x7f0a0076;

    public static int btDigit7 = 0x7f0a0077;

    public static int btDigit8 = 0x7f0a0078;

    public static int btDigit9 = 0x7f0a0079;

    public static int btnCancel = 0x7f0a007a;

    public static int btnClickGetOffer = 0x7f0a007b;

    public static int btnExit = 0x7f0a007c;

    public static int btnRetry = 0x7f0a007d;

    public static int btnSetLang = 0x7f0a007e;

    public static int btnSetLangOld = 0x7f0a007f;

    public static int btnShare = 0x7f0a0080;

    public static int btn_premium = 0x7f0a0081;

    public static int card_view = 0x7f0a0087;

    public static int checkInternetButton = 0x7f0a0091;

    public static int checkInternetText = 0x7f0a0092;

    public static int clickGoHome = 0x7f0a0098;

    public static int clickGoNext = 0x7f0a0099;

    public static int clickShare = 0x7f0a009a;

    public static int coloredImage = 0x7f0a00a0;

    public static int etAnswer = 0x7f0a00de;

    public static int greyShade = 0x7f0a012f;

    public static int header = 0x7f0a0134;

    public static int imageView = 0x7f0a0142;

    public static int imageView2 = 0x7f0a0143;

    public static int imageView3 = 0x7f0a0144;

    public static int imageView4 = 0x7f0a0145;

    public static int imageView5 = 0x7f0a0146;

    public static int imageView6 = 0x7f0a0147;

    public static int imageView7 = 0x7f0a0148;

    public static int imageView8 = 0x7f0a0149;

    public static int imgArrowBack = 0x7f0a014a;

    public static int imgBackArrow = 0x7f0a014b;

    public static int imgBanner = 0x7f0a014c;

    public static int imgColor = 0x7f0a014d;

    public static int imgDelete = 0x7f0a014e;

    public static int imgGoBack = 0x7f0a014f;

    public static int imgShare = 0x7f0a0150;

    public static int imgThumb = 0x7f0a0151;

    public static int imgView = 0x7f0a0152;

    public static int konfettiView = 0x7f0a015d;

    public static int langLayout = 0x7f0a015f;

    public static int lang_txt = 0x7f0a0160;

    public static int laterBtn = 0x7f0a0161;

    public static int layoutEmptyBoxArea = 0x7f0a0163;

    public static int layoutEmptyMsgHolder = 0x7f0a0164;

    public static int layoutPercentage = 0x7f0a0165;

    public static int lineSeparate = 0x7f0a016c;

    public static int loadingLayout = 0x7f0a0170;

    public static int loadingMsg = 0x7f0a0171;

    public static int noDataLayout = 0x7f0a01bb;

    public static int privacyandtermsWebview = 0x7f0a01e9;

    public static int progressBar = 0x7f0a01ea;

    public static int progress_wheel = 0x7f0a01ed;

    public static int purchaseBtn = 0x7f0a01ee;

    public static int purchaseText = 0x7f0a01ef;

    public static int radioGroup1 = 0x7f0a01f1;

    public static int radioLang = 0x7f0a01f2;

    public static int rcViewGallery = 0x7f0a01f4;

    public static int rcViewLang = 0x7f0a01f5;

    public static int rootDrawBoard = 0x7f0a01ff;

    public static int rootView = 0x7f0a0200;

    public static int scratchCard = 0x7f0a0209;

    public static int scrollView1 = 0x7f0a020f;

    public static int solution1 = 0x7f0a022d;

    public static int textButton = 0x7f0a025c;

    public static int textView = 0x7f0a0262;

    public static int textView2 = 0x7f0a0263;

    public static int textView3 = 0x7f0a0264;

    public static int textView4 = 0x7f0a0265;

    public static int textView5 = 0x7f0a0266;

    public static int toolbar = 0x7f0a0276;

    public static int tvPaintProgress = 0x7f0a0282;

    public static int tvPremiumText = 0x7f0a0283;

    public static int tvRandomNumber = 0x7f0a0284;

    public static int tvlang = 0x7f0a0285;

    public static int webView = 0x7f0a0295;

    public static int webview = 0x7f0a0296;
  }

  public static final class layout {
    private layout() {}

    public static int activity_color_gallery = 0x7f0d001c;

    public static int activity_color_purchase = 0x7f0d001d;

    public static int activity_crayon_coloring = 0x7f0d001e;

    public static int activity_first_home = 0x7f0d001f;

    public static int activity_language = 0x7f0d0020;

    public static int activity_main = 0x7f0d0021;

    public static int activity_main_onboarding = 0x7f0d0022;

    public static int activity_privacy_and_terms = 0x7f0d0023;

    public static int activity_single_image_viewer = 0x7f0d0024;

    public static int activity_test = 0x7f0d0025;

    public static int adapter_item_gallery = 0x7f0d0026;

    public static int adapter_item_language = 0x7f0d0027;

    public static int adapter_item_language_2 = 0x7f0d0028;

    public static int customradio_button = 0x7f0d002d;

    public static int dialogue_confirm = 0x7f0d003e;

    public static int fragment_language = 0x7f0d004a;

    public static int fragment_web_common = 0x7f0d004b;

    public static int loadinglayout = 0x7f0d004c;

    public static int no_internet = 0x7f0d0080;

    public static int popup_age_check = 0x7f0d0090;

    public static int popup_premium_splash = 0x7f0d0091;

    public static int purchase_confirm = 0x7f0d0092;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int app_icon_01 = 0x7f0f0000;

    public static int app_icon_01_foreground = 0x7f0f0001;

    public static int app_icon_01_round = 0x7f0f0002;

    public static int app_icon_animals_colorbook_03 = 0x7f0f0003;

    public static int app_icon_animals_colorbook_03_background = 0x7f0f0004;

    public static int app_icon_animals_colorbook_03_foreground = 0x7f0f0005;

    public static int app_icon_animals_colorbook_03_round = 0x7f0f0006;

    public static int app_icon_baby_colorbook_02 = 0x7f0f0007;

    public static int app_icon_baby_colorbook_02_background = 0x7f0f0008;

    public static int app_icon_baby_colorbook_02_foreground = 0x7f0f0009;

    public static int app_icon_baby_colorbook_02_round = 0x7f0f000a;

    public static int app_icon_christmas_coloring_07 = 0x7f0f000b;

    public static int app_icon_christmas_coloring_07_background = 0x7f0f000c;

    public static int app_icon_christmas_coloring_07_foreground = 0x7f0f000d;

    public static int app_icon_christmas_coloring_07_round = 0x7f0f000e;

    public static int app_icon_christmas_jigsaw_06 = 0x7f0f000f;

    public static int app_icon_christmas_jigsaw_06_background = 0x7f0f0010;

    public static int app_icon_christmas_jigsaw_06_foreground = 0x7f0f0011;

    public static int app_icon_christmas_jigsaw_06_round = 0x7f0f0012;

    public static int app_icon_colorbook_01 = 0x7f0f0013;

    public static int app_icon_colorbook_01_foreground = 0x7f0f0014;

    public static int app_icon_colorbook_01_round = 0x7f0f0015;

    public static int app_icon_girls_coloring_05 = 0x7f0f0016;

    public static int app_icon_girls_coloring_05_background = 0x7f0f0017;

    public static int app_icon_girls_coloring_05_foreground = 0x7f0f0018;

    public static int app_icon_girls_coloring_05_round = 0x7f0f0019;

    public static int app_icon_puzzleapp_04 = 0x7f0f001a;

    public static int app_icon_puzzleapp_04_background = 0x7f0f001b;

    public static int app_icon_puzzleapp_04_foreground = 0x7f0f001c;

    public static int app_icon_puzzleapp_04_round = 0x7f0f001d;

    public static int ic_launcher = 0x7f0f001e;

    public static int ic_launcher_round = 0x7f0f001f;
  }

  public static final class raw {
    private raw() {}

    public static int loading_circle = 0x7f110003;

    public static int rhino = 0x7f110004;
  }

  public static final class string {
    private string() {}

    public static int Free = 0x7f120000;

    public static int Language_check_dialog = 0x7f120001;

    public static int active = 0x7f12001d;

    public static int adUnitId = 0x7f12001e;

    public static int admob_app_id = 0x7f12001f;

    public static int alert_eating_fasting = 0x7f120020;

    public static int alert_fasting = 0x7f120021;

    public static int already_following_another_plan = 0x7f120022;

    public static int already_following_plan = 0x7f120023;

    public static int already_purchased = 0x7f120024;

    public static int app_article_url = 0x7f120027;

    public static int app_name = 0x7f120028;

    public static int application_id = 0x7f12002a;

    public static int article = 0x7f12002b;

    public static int autophagy_fasting = 0x7f12002c;

    public static int bottomsheet_current_eating = 0x7f120031;

    public static int bottomsheet_current_fasting = 0x7f120032;

    public static int bottomsheet_eating = 0x7f120035;

    public static int bottomsheet_fasting = 0x7f120036;

    public static int bottomsheet_start_current_eating = 0x7f120037;

    public static int bottomsheet_start_current_fasting = 0x7f120038;

    public static int bottomsheet_start_eating = 0x7f120039;

    public static int bottomsheet_start_fasting = 0x7f12003a;

    public static int cancel = 0x7f12003b;

    public static int change_language = 0x7f12003c;

    public static int change_preferences = 0x7f12003d;

    public static int choose_an_app = 0x7f120041;

    public static int com_crashlytics_android_build_id = 0x7f120043;

    public static int cook_once_eat_today = 0x7f120056;

    public static int ct_backup = 0x7f120058;

    public static int default_web_client_id = 0x7f12005a;

    public static int delete = 0x7f12005b;

    public static int diary = 0x7f12005c;

    public static int discard = 0x7f12005d;

    public static int do_you_want_to_delete_this_image = 0x7f12005e;

    public static int do_you_want_to_exit = 0x7f12005f;

    public static int do_you_want_to_exit_color = 0x7f120060;

    public static int do_you_want_to_purchase_this_pack_for = 0x7f120061;

    public static int eat_today = 0x7f120062;

    public static int eating = 0x7f120063;

    public static int eating_end_fasting = 0x7f120064;

    public static int eating_start_fasting = 0x7f120065;

    public static int edit_plan = 0x7f120066;

    public static int end_fasting = 0x7f120067;

    public static int error_sending_email = 0x7f12006a;

    public static int exit = 0x7f12006b;

    public static int fast_must_fasting = 0x7f1200a7;

    public static int fasting = 0x7f1200a8;

    public static int fasting_end = 0x7f1200a9;

    public static int fasting_start = 0x7f1200aa;

    public static int fasting_tracker_fasting = 0x7f1200ab;

    public static int fat_burning_fasting = 0x7f1200ac;

    public static int favourite_videos = 0x7f1200ad;

    public static int foodo_clock_fasting = 0x7f1200af;

    public static int gallery_empty = 0x7f1200b0;

    public static int gcm_defaultSenderId = 0x7f1200b1;

    public static int get_ready_fasting = 0x7f1200b2;

    public static int get_text = 0x7f1200b3;

    public static int get_your_personalized = 0x7f1200b4;

    public static int getting_languages = 0x7f1200b5;

    public static int google_api_key = 0x7f1200b6;

    public static int google_app_id = 0x7f1200b7;

    public static int google_crash_reporting_api_key = 0x7f1200b8;

    public static int google_storage_bucket = 0x7f1200b9;

    public static int iap_name_full_version = 0x7f1200bb;

    public static int image_deleted = 0x7f1200bd;

    public static int in_eating_period_fasting = 0x7f1200be;

    public static int in_fasting_period = 0x7f1200bf;

    public static int incorrect_try_again = 0x7f1200c0;

    public static int increase_diet_plan_efficiency = 0x7f1200c1;

    public static int ketosis_fasting = 0x7f1200c3;

    public static int language_title = 0x7f1200c4;

    public static int language_updated = 0x7f1200c5;

    public static int language_url = 0x7f1200c6;

    public static int later = 0x7f1200c7;

    public static int level = 0x7f1200c8;

    public static int link_start = 0x7f1200c9;

    public static int loading = 0x7f1200ca;

    public static int loading_gallery = 0x7f1200cb;

    public static int loading_languages = 0x7f1200cc;

    public static int login_signup = 0x7f1200cd;

    public static int my_plan = 0x7f120132;

    public static int no = 0x7f120136;

    public static int no_connection = 0x7f120137;

    public static int no_internet = 0x7f120138;

    public static int no_purchase_found = 0x7f120139;

    public static int now = 0x7f12013d;

    public static int nutritional_info = 0x7f12013e;

    public static int other_plans = 0x7f120146;

    public static int parents_only = 0x7f120147;

    public static int passed_time_fasting = 0x7f120148;

    public static int please_connect_to_internet = 0x7f12014e;

    public static int portions = 0x7f12014f;

    public static int premium_sku = 0x7f120150;

    public static int premium_sub_monthly = 0x7f120151;

    public static int premium_sub_sixmonth = 0x7f120152;

    public static int premium_title_new = 0x7f120153;

    public static int premium_user = 0x7f120154;

    public static int project_id = 0x7f120155;

    public static int purchase = 0x7f120156;

    public static int purchase_restored = 0x7f120157;

    public static int purchase_successful = 0x7f120158;

    public static int quick_launch = 0x7f120159;

    public static int recommended = 0x7f12015a;

    public static int recommended_proportions_to_have = 0x7f12015b;

    public static int reduce_cooking_effort = 0x7f12015c;

    public static int reduce_food_wastage = 0x7f12015d;

    public static int retry = 0x7f12015e;

    public static int screenshot_share_message = 0x7f120166;

    public static int screenshot_share_message_puzzle = 0x7f120167;

    public static int select_language_button = 0x7f12016c;

    public static int set_language = 0x7f12016d;

    public static int share = 0x7f12016e;

    public static int share_title = 0x7f12016f;

    public static int signin_other_error = 0x7f120172;

    public static int smart_recipe = 0x7f120173;

    public static int something_went_wrong = 0x7f120174;

    public static int start_fasting = 0x7f120175;

    public static int start_tracker_fasting = 0x7f120176;

    public static int store_for_tomorrow = 0x7f120178;

    public static int sugar_drop_fasting = 0x7f120179;

    public static int sugar_rise_fasting = 0x7f12017a;

    public static int sugar_settle_fasting = 0x7f12017b;

    public static int sup_sub_text_one = 0x7f12017c;

    public static int sup_sub_text_two = 0x7f12017d;

    public static int to_continue_please_enter_the_following_number = 0x7f12017e;

    public static int today_fasting = 0x7f12017f;

    public static int tomorrow_fasting = 0x7f120180;

    public static int total_portions = 0x7f120181;

    public static int unlock = 0x7f120182;

    public static int upcoming_time_fasting = 0x7f120183;

    public static int video_recipes_text = 0x7f120184;

    public static int videos_text = 0x7f120185;

    public static int wellness_sub_four = 0x7f120187;

    public static int wellness_sub_one = 0x7f120188;

    public static int wellness_sub_three = 0x7f120189;

    public static int wellness_sub_two = 0x7f12018a;

    public static int words = 0x7f12018b;

    public static int workout_home_sub_text_one = 0x7f12018c;

    public static int workout_home_sub_text_two = 0x7f12018d;

    public static int yes = 0x7f12018e;

    public static int yes_fasting = 0x7f12018f;

    public static int you_are_offline = 0x7f120190;

    public static int you_can_eat_fasting = 0x7f120191;

    public static int you_want_to_change_plan = 0x7f120192;

    public static int your_images_will_be_added_here_when_you_finish_coloring = 0x7f120193;

    public static int your_tracker = 0x7f120194;

    public static int youre_fasting = 0x7f120195;
  }

  public static final class style {
    private style() {}

    public static int AlertDialogCustom = 0x7f130002;

    public static int PopupBottomAnimation = 0x7f130487;

    public static int PopupCenterAnimation = 0x7f130488;

    public static int RadioButtonText = 0x7f130165;

    public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 0x7f130247;

    public static int Theme_WebViewApp = 0x7f13029a;

    public static int my_dialog = 0x7f130486;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] ScratchView = {
      0x7f0403a1, 0x7f0403a2, 0x7f0403a3, 0x7f0404e5
    };

    public static int ScratchView_overlay_height = 0;

    public static int ScratchView_overlay_image = 1;

    public static int ScratchView_overlay_width = 2;

    public static int ScratchView_tile_mode = 3;
  }

  public static final class xml {
    private xml() {}

    public static int filepaths = 0x7f150001;

    public static int remote_config_defaults = 0x7f150003;
  }
}
