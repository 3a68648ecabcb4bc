package id.torvovia.pos;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 0x7f060032;

    public static int iconBackground = 0x7f060073;

    public static int splashscreen_background = 0x7f0603bd;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_genfitylogo = 0x7f080077;

    public static int assets_genfitylogodark = 0x7f080078;

    public static int assets_icons_add_notes_black = 0x7f080079;

    public static int assets_icons_burger = 0x7f08007a;

    public static int assets_icons_calendar = 0x7f08007b;

    public static int assets_icons_check_circle_green = 0x7f08007c;

    public static int assets_icons_close = 0x7f08007d;

    public static int assets_icons_export = 0x7f08007e;

    public static int assets_icons_fail_red = 0x7f08007f;

    public static int assets_icons_icon_category = 0x7f080080;

    public static int assets_icons_login_scanqr_blue = 0x7f080081;

    public static int assets_icons_login_scanqr_gray = 0x7f080082;

    public static int assets_icons_login_username_blue = 0x7f080083;

    public static int assets_icons_login_username_gray = 0x7f080084;

    public static int assets_icons_money_white = 0x7f080085;

    public static int assets_icons_nav_attendance = 0x7f080086;

    public static int assets_icons_nav_detail_recap = 0x7f080087;

    public static int assets_icons_nav_esb_order_dashboard = 0x7f080088;

    public static int assets_icons_nav_order = 0x7f080089;

    public static int assets_icons_nav_petty_cash = 0x7f08008a;

    public static int assets_icons_nav_sales_recap = 0x7f08008b;

    public static int assets_icons_nav_setting = 0x7f08008c;

    public static int assets_icons_nav_shift = 0x7f08008d;

    public static int assets_icons_paper_icon = 0x7f08008e;

    public static int assets_icons_password = 0x7f08008f;

    public static int assets_icons_password_hide = 0x7f080090;

    public static int assets_icons_password_show = 0x7f080091;

    public static int assets_icons_print_blue = 0x7f080092;

    public static int assets_icons_promo_blue = 0x7f080093;

    public static int assets_icons_store_courier = 0x7f080094;

    public static int assets_icons_username = 0x7f080095;

    public static int assets_images_application_banner = 0x7f080096;

    public static int assets_images_application_banner_phone = 0x7f080097;

    public static int assets_images_claim_terminal = 0x7f080098;

    public static int assets_images_empty_general = 0x7f080099;

    public static int assets_images_empty_menu = 0x7f08009a;

    public static int assets_images_empty_menu_image = 0x7f08009b;

    public static int assets_images_empty_order = 0x7f08009c;

    public static int assets_images_empty_printer = 0x7f08009d;

    public static int assets_images_empty_promo = 0x7f08009e;

    public static int assets_images_esb_logo_white = 0x7f08009f;

    public static int assets_images_forget_pin = 0x7f0800a0;

    public static int assets_images_get_qr_banner = 0x7f0800a1;

    public static int assets_images_get_qr_banner_tablet = 0x7f0800a2;

    public static int assets_images_get_qr_thumbnail_1 = 0x7f0800a3;

    public static int assets_images_get_qr_thumbnail_2 = 0x7f0800a4;

    public static int assets_images_get_qr_thumbnail_3 = 0x7f0800a5;

    public static int assets_images_get_qr_thumbnail_4 = 0x7f0800a6;

    public static int assets_images_install_location_pin = 0x7f0800a7;

    public static int assets_images_invalid_qr = 0x7f0800a8;

    public static int assets_images_member_card = 0x7f0800a9;

    public static int assets_images_member_not_found = 0x7f0800aa;

    public static int assets_images_no_connection = 0x7f0800ab;

    public static int assets_images_no_trx_petty_cash = 0x7f0800ac;

    public static int assets_images_payment_dana = 0x7f0800ad;

    public static int assets_images_payment_gopay = 0x7f0800ae;

    public static int assets_images_payment_ovo = 0x7f0800af;

    public static int assets_images_payment_qris = 0x7f0800b0;

    public static int assets_images_process_success = 0x7f0800b1;

    public static int assets_images_scan_illustration = 0x7f0800b2;

    public static int assets_images_whatsapp_qr = 0x7f0800b3;

    public static int ic_launcher_background = 0x7f0800eb;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f080136;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f080137;

    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f080138;

    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f080139;

    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f08013a;

    public static int rn_edit_text_material = 0x7f08014c;

    public static int splashscreen_logo = 0x7f08014e;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0a0047;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_background = 0x7f0f0001;

    public static int ic_launcher_foreground = 0x7f0f0002;

    public static int ic_launcher_monochrome = 0x7f0f0003;

    public static int ic_launcher_round = 0x7f0f0004;
  }

  public static final class raw {
    private raw() {}

    public static int assets_fonts_hkgroteskbold = 0x7f110000;

    public static int assets_fonts_hkgroteskmedium = 0x7f110001;

    public static int assets_fonts_hkgroteskregular = 0x7f110002;

    public static int assets_fonts_hkgrotesksemibold = 0x7f110003;

    public static int keep = 0x7f110005;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f12001d;

    public static int expo_splash_screen_resize_mode = 0x7f12006d;

    public static int react_native_dev_server_ip = 0x7f120100;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f13000d;

    public static int Theme_App_SplashScreen = 0x7f130261;
  }
}
