package com.wireguard.android;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int scale_down = 2130772012;

    public static int scale_up = 2130772013;

    public static int slide_enter = 2130772014;

    public static int slide_exit = 2130772015;

    public static int slide_in = 2130772016;
  }

  public static final class attr {
    private attr() {}

    public static int cursorVisible = 2130968946;

    public static int forceKeyboard = 2130969132;

    public static int hint = 2130969155;

    public static int inputType = 2130969191;

    public static int password = 2130969500;

    public static int pinBackground = 2130969514;

    public static int pinHeight = 2130969515;

    public static int pinLength = 2130969516;

    public static int pinWidth = 2130969517;

    public static int splitWidth = 2130969663;

    public static int state_isDeleting = 2130969685;

    public static int state_isUp = 2130969686;

    public static int state_multiselected = 2130969689;

    public static int textSize = 2130969816;
  }

  public static final class bool {
    private bool() {}

    public static int light_navigation_bar = 2131034115;

    public static int light_status_bar = 2131034116;
  }

  public static final class color {
    private color() {}

    public static int blue = 2131099682;

    public static int btn_default = 2131099689;

    public static int btn_focused = 2131099690;

    public static int btn_pressed = 2131099691;

    public static int color_black = 2131099700;

    public static int color_dark = 2131099701;

    public static int color_gray = 2131099702;

    public static int color_gray_light = 2131099703;

    public static int color_red = 2131099704;

    public static int color_red_light = 2131099705;

    public static int color_text = 2131099706;

    public static int color_white = 2131099707;

    public static int control_backgorund = 2131099708;

    public static int control_backgorund_disable = 2131099709;

    public static int debug_tag_color = 2131099710;

    public static int error_tag_color = 2131099755;

    public static int ic_launcher_background = 2131099768;

    public static int info_tag_color = 2131099769;

    public static int item_bg = 2131099770;

    public static int light_blue_background = 2131099771;

    public static int md_theme_dark_background = 2131100341;

    public static int md_theme_dark_error = 2131100342;

    public static int md_theme_dark_errorContainer = 2131100343;

    public static int md_theme_dark_inverseOnSurface = 2131100344;

    public static int md_theme_dark_inversePrimary = 2131100345;

    public static int md_theme_dark_inverseSurface = 2131100346;

    public static int md_theme_dark_onBackground = 2131100347;

    public static int md_theme_dark_onError = 2131100348;

    public static int md_theme_dark_onErrorContainer = 2131100349;

    public static int md_theme_dark_onPrimary = 2131100350;

    public static int md_theme_dark_onPrimaryContainer = 2131100351;

    public static int md_theme_dark_onSecondary = 2131100352;

    public static int md_theme_dark_onSecondaryContainer = 2131100353;

    public static int md_theme_dark_onSurface = 2131100354;

    public static int md_theme_dark_onSurfaceVariant = 2131100355;

    public static int md_theme_dark_onTertiary = 2131100356;

    public static int md_theme_dark_onTertiaryContainer = 2131100357;

    public static int md_theme_dark_outline = 2131100358;

    public static int md_theme_dark_outlineVariant = 2131100359;

    public static int md_theme_dark_primary = 2131100360;

    public static int md_theme_dark_primaryContainer = 2131100361;

    public static int md_theme_dark_scrim = 2131100362;

    public static int md_theme_dark_secondary = 2131100363;

    public static int md_theme_dark_secondaryContainer = 2131100364;

    public static int md_theme_dark_shadow = 2131100365;

    public static int md_theme_dark_surface = 2131100366;

    public static int md_theme_dark_surfaceTint = 2131100367;

    public static int md_theme_dark_surfaceVariant = 2131100368;

    public static int md_theme_dark_tertiary = 2131100369;

    public static int md_theme_dark_tertiaryContainer = 2131100370;

    public static int md_theme_light_background = 2131100371;

    public static int md_theme_light_error = 2131100372;

    public static int md_theme_light_errorContainer = 2131100373;

    public static int md_theme_light_inverseOnSurface = 2131100374;

    public static int md_theme_light_inversePrimary = 2131100375;

    public static int md_theme_light_inverseSurface = 2131100376;

    public static int md_theme_light_onBackground = 2131100377;

    public static int md_theme_light_onError = 2131100378;

    public static int md_theme_light_onErrorContainer = 2131100379;

    public static int md_theme_light_onPrimary = 2131100380;

    public static int md_theme_light_onPrimaryContainer = 2131100381;

    public static int md_theme_light_onSecondary = 2131100382;

    public static int md_theme_light_onSecondaryContainer = 2131100383;

    public static int md_theme_light_onSurface = 2131100384;

    public static int md_theme_light_onSurfaceVariant = 2131100385;

    public static int md_theme_light_onTertiary = 2131100386;

    public static int md_theme_light_onTertiaryContainer = 2131100387;

    public static int md_theme_light_outline = 2131100388;

    public static int md_theme_light_outlineVariant = 2131100389;

    public static int md_theme_light_primary = 2131100390;

    public static int md_theme_light_primaryContainer = 2131100391;

    public static int md_theme_light_scrim = 2131100392;

    public static int md_theme_light_secondary = 2131100393;

    public static int md_theme_light_secondaryContainer = 2131100394;

    public static int md_theme_light_shadow = 2131100395;

    public static int md_theme_light_surface = 2131100396;

    public static int md_theme_light_surfaceTint = 2131100397;

    public static int md_theme_light_surfaceVariant = 2131100398;

    public static int md_theme_light_tertiary = 2131100399;

    public static int md_theme_light_tertiaryContainer = 2131100400;

    public static int osd_inside_background = 2131100459;

    public static int seed = 2131100475;

    public static int transparent = 2131100484;

    public static int tv_list_item_tint = 2131100485;

    public static int warning_tag_color = 2131100486;
  }

  public static final class dimen {
    private dimen() {}

    public static int bottom_sheet_icon_padding = 2131165266;

    public static int bottom_sheet_item_height = 2131165267;

    public static int bottom_sheet_top_padding = 2131165268;

    public static int btn_background_padding = 2131165269;

    public static int btn_channel_height = 2131165270;

    public static int btn_channel_padding = 2131165271;

    public static int btn_channel_width = 2131165272;

    public static int btn_control_radius = 2131165273;

    public static int btn_control_size = 2131165274;

    public static int btn_corner_radius = 2131165275;

    public static int btn_main_margin_top = 2131165276;

    public static int btn_main_size = 2131165277;

    public static int btn_settings_size = 2131165278;

    public static int card_size_height_land_xdpi = 2131165279;

    public static int card_size_height_portrait_xdpi = 2131165280;

    public static int card_size_width_xdpi = 2131165281;

    public static int cat_layout_padding_bottom = 2131165285;

    public static int cat_layout_padding_top = 2131165286;

    public static int cat_name_corner = 2131165287;

    public static int cat_name_padding_end = 2131165288;

    public static int cat_name_padding_top_bottom = 2131165289;

    public static int cat_name_width = 2131165290;

    public static int cat_text_size = 2131165291;

    public static int ch_name_corner = 2131165292;

    public static int ch_name_padding = 2131165293;

    public static int dimen_10_sp_xdpi = 2131165351;

    public static int dimen_20_sp_xdpi = 2131165352;

    public static int dimen_2_dp_xdpi = 2131165353;

    public static int dimen_30_dp_xdpi = 2131165354;

    public static int dimen_3_dp_xdpi = 2131165355;

    public static int dimen_5_dp_xdpi = 2131165356;

    public static int dimen_6_5_sp_xdpi = 2131165357;

    public static int dimen_7_dp_xdpi = 2131165358;

    public static int dimen_8_sp_xdpi = 2131165359;

    public static int fab_margin = 2131165397;

    public static int normal_margin = 2131166027;

    public static int player_info_margin_space = 2131166043;

    public static int player_info_margin_start = 2131166044;

    public static int setting_content_margin_top = 2131166052;

    public static int setting_switch_margin = 2131166053;

    public static int setting_switch_min_height = 2131166054;

    public static int tunnel_list_placeholder_margin = 2131166063;
  }

  public static final class drawable {
    private drawable() {}

    public static int account_24 = 2131230839;

    public static int ak_i_tv_signup_logo = 2131230840;

    public static int backward_icon = 2131230843;

    public static int banner_logo_aktv = 2131230844;

    public static int banner_logo_aktv_small = 2131230845;

    public static int baseline_chevron_right_24 = 2131230846;

    public static int baseline_keyboard_arrow_down_24 = 2131230847;

    public static int bg_dropdown_border = 2131230848;

    public static int bg_dropdown_item_border = 2131230849;

    public static int button_background = 2131230858;

    public static int button_control_background = 2131230859;

    public static int button_focused = 2131230860;

    public static int button_forgot_pass_background = 2131230861;

    public static int button_hover = 2131230862;

    public static int button_lock_background = 2131230863;

    public static int button_login_background = 2131230864;

    public static int button_rounded_background = 2131230865;

    public static int button_un_focused = 2131230866;

    public static int country_code_spinner_background = 2131230867;

    public static int country_code_spinner_layer_list = 2131230868;

    public static int create_account_button_background_selector = 2131230869;

    public static int forward_icon = 2131230956;

    public static int ic_action_add_white = 2131230957;

    public static int ic_action_delete = 2131230958;

    public static int ic_action_edit = 2131230959;

    public static int ic_action_generate = 2131230960;

    public static int ic_action_open = 2131230961;

    public static int ic_action_save = 2131230962;

    public static int ic_action_scan_qr_code = 2131230963;

    public static int ic_action_select_all = 2131230964;

    public static int ic_action_share_white = 2131230965;

    public static int ic_arrow_back = 2131230966;

    public static int ic_clear = 2131230975;

    public static int ic_exit = 2131230978;

    public static int ic_launcher_foreground = 2131230980;

    public static int ic_lock = 2131230981;

    public static int ic_lock_open = 2131230982;

    public static int ic_pick_file = 2131230990;

    public static int ic_player_close = 2131230991;

    public static int ic_player_forward = 2131230992;

    public static int ic_player_next = 2131230993;

    public static int ic_player_pause = 2131230994;

    public static int ic_player_play = 2131230995;

    public static int ic_player_previous = 2131230996;

    public static int ic_player_rewind = 2131230997;

    public static int ic_refresh = 2131230998;

    public static int ic_remove = 2131230999;

    public static int ic_search = 2131231000;

    public static int ic_settings = 2131231002;

    public static int ic_tile = 2131231003;

    public static int ic_track_selector = 2131231004;

    public static int ic_volume_off = 2131231005;

    public static int ic_volume_on = 2131231006;

    public static int item_selector = 2131231007;

    public static int list_item_background = 2131231008;

    public static int menu_selected_focused = 2131231031;

    public static int menu_selected_unfocused = 2131231032;

    public static int osd_text_background = 2131231084;

    public static int popup_background = 2131231085;

    public static int rounded_card = 2131231087;

    public static int rounded_edittext = 2131231088;

    public static int sample_background = 2131231089;

    public static int text_background = 2131231091;

    public static int tv_logo_banner = 2131231094;

    public static int version_dialog_button_selector = 2131231095;
  }

  public static final class id {
    private id() {}

    public static int add_peer_button = 2131361866;

    public static int add_tunnel = 2131361867;

    public static int addresses_label = 2131361868;

    public static int addresses_label_layout = 2131361869;

    public static int addresses_label_text = 2131361870;

    public static int addresses_text = 2131361871;

    public static int allowed_ips_label = 2131361876;

    public static int allowed_ips_label_layout = 2131361877;

    public static int allowed_ips_text = 2131361878;

    public static int appVersion = 2131361885;

    public static int app_icon = 2131361886;

    public static int app_list = 2131361887;

    public static int app_name = 2131361888;

    public static int applications_label = 2131361889;

    public static int applications_text = 2131361890;

    public static int banner_logo = 2131361898;

    public static int btnClose = 2131361910;

    public static int btnNo = 2131361911;

    public static int btnUpdate = 2131361912;

    public static int btn_play = 2131361913;

    public static int btns = 2131361914;

    public static int buttonSignUp = 2131361916;

    public static int button_forward = 2131361917;

    public static int button_lock = 2131361918;

    public static int button_next = 2131361919;

    public static int button_previous = 2131361920;

    public static int button_rewind = 2131361921;

    public static int button_volume = 2131361922;

    public static int card_new = 2131361927;

    public static int category_name = 2131361929;

    public static int channel_name = 2131361938;

    public static int channel_selection_fragment_container = 2131361939;

    public static int confirmPasswordLayout = 2131361951;

    public static int constraintLayout2 = 2131361954;

    public static int cpy_tunnel = 2131361963;

    public static int create_empty = 2131361965;

    public static int create_fab = 2131361966;

    public static int create_from_file = 2131361967;

    public static int create_from_qrcode = 2131361968;

    public static int currentPlayingChannelName = 2131361969;

    public static int custom_control = 2131361973;

    public static int custom_control_new = 2131361974;

    public static int del_tunnel = 2131361982;

    public static int delete = 2131361983;

    public static int delete_button = 2131361984;

    public static int detail_container = 2131361992;

    public static int dns_search_domain_text = 2131362001;

    public static int dns_search_domains_label = 2131362002;

    public static int dns_search_domains_text = 2131362003;

    public static int dns_servers_label = 2131362004;

    public static int dns_servers_label_layout = 2131362005;

    public static int dns_servers_text = 2131362006;

    public static int dropdown_container = 2131362015;

    public static int dropdown_icon = 2131362016;

    public static int dropdown_icon1 = 2131362017;

    public static int dropdown_text = 2131362019;

    public static int editTextAddress = 2131362025;

    public static int editTextEmail = 2131362026;

    public static int editTextIdCard = 2131362027;

    public static int editTextName = 2131362028;

    public static int editTextPhone = 2131362029;

    public static int endpoint_label = 2131362037;

    public static int endpoint_label_layout = 2131362038;

    public static int endpoint_text = 2131362039;

    public static int etConfirmPassword = 2131362042;

    public static int etCurrentPass = 2131362043;

    public static int etEmail = 2131362044;

    public static int etNewPassword = 2131362045;

    public static int et_forget_confirm_password = 2131362046;

    public static int et_forget_new_password = 2131362047;

    public static int exo_pause = 2131362076;

    public static int exo_play = 2131362077;

    public static int files_list = 2131362101;

    public static int files_root_label = 2131362102;

    public static int group_1 = 2131362131;

    public static int group_2 = 2131362132;

    public static int guideline = 2131362136;

    public static int imageView = 2131362151;

    public static int imgVBack = 2131362152;

    public static int imgVBackward = 2131362153;

    public static int imgVBanner = 2131362154;

    public static int imgVForward = 2131362155;

    public static int import_button = 2131362157;

    public static int interface_name_label = 2131362161;

    public static int interface_name_layout = 2131362162;

    public static int interface_name_text = 2131362163;

    public static int interface_title = 2131362164;

    public static int item_change_listener = 2131362169;

    public static int item_layout = 2131362170;

    public static int latest_handshake_label = 2131362175;

    public static int latest_handshake_text = 2131362176;

    public static int layout_control = 2131362178;

    public static int layout_info = 2131362179;

    public static int layout_seekbar = 2131362180;

    public static int lineDivider = 2131362186;

    public static int list_popup_window_icon = 2131362190;

    public static int list_popup_window_item = 2131362191;

    public static int listen_port_label = 2131362192;

    public static int listen_port_label_layout = 2131362193;

    public static int listen_port_mtu_barrier = 2131362194;

    public static int listen_port_text = 2131362195;

    public static int llBackward = 2131362196;

    public static int llBtnSend = 2131362197;

    public static int llChangePass = 2131362198;

    public static int llClose = 2131362199;

    public static int llCloseSpeed = 2131362200;

    public static int llForgotPassword = 2131362201;

    public static int llForword = 2131362202;

    public static int llInputEmail = 2131362203;

    public static int llInputOtpCode = 2131362204;

    public static int llItem = 2131362205;

    public static int llLogout = 2131362206;

    public static int llMain = 2131362207;

    public static int llMainContent = 2131362208;

    public static int llPlayPauseControl = 2131362209;

    public static int llPlayerBottom = 2131362210;

    public static int llProfile = 2131362211;

    public static int llSelect = 2131362212;

    public static int llSliders = 2131362213;

    public static int llSpeedTest = 2131362214;

    public static int llSpeedTester = 2131362215;

    public static int llSubmitOtp = 2131362216;

    public static int llTop = 2131362217;

    public static int load_page = 2131362218;

    public static int log_date = 2131362220;

    public static int log_msg = 2131362221;

    public static int login = 2131362222;

    public static int logoImage = 2131362223;

    public static int logo_placeholder = 2131362224;

    public static int main_activity_container = 2131362227;

    public static int main_container = 2131362228;

    public static int main_login_container = 2131362229;

    public static int menu_action_delete = 2131362257;

    public static int menu_action_edit = 2131362258;

    public static int menu_action_save = 2131362259;

    public static int menu_action_select_all = 2131362260;

    public static int menu_dropdown_container = 2131362261;

    public static int menu_dropdown_text = 2131362262;

    public static int menu_settings = 2131362263;

    public static int mode_back = 2131362267;

    public static int mode_fill = 2131362268;

    public static int mode_fit = 2131362269;

    public static int mode_fixed_height = 2131362270;

    public static int mode_fixed_width = 2131362271;

    public static int mode_zoom = 2131362272;

    public static int msg = 2131362280;

    public static int mtu_label = 2131362304;

    public static int mtu_label_layout = 2131362305;

    public static int mtu_text = 2131362306;

    public static int name = 2131362308;

    public static int newPasswordLayout = 2131362319;

    public static int number = 2131362328;

    public static int openABA = 2131362335;

    public static int panel = 2131362354;

    public static int password = 2131362360;

    public static int peer_title = 2131362365;

    public static int peers_layout = 2131362366;

    public static int persistent_keepalive_label = 2131362368;

    public static int persistent_keepalive_label_layout = 2131362369;

    public static int persistent_keepalive_text = 2131362370;

    public static int pinview = 2131362372;

    public static int player_view = 2131362373;

    public static int pre_shared_key_label = 2131362377;

    public static int pre_shared_key_label_layout = 2131362378;

    public static int pre_shared_key_text = 2131362379;

    public static int private_key_text = 2131362384;

    public static int private_key_text_layout = 2131362385;

    public static int progressBar = 2131362386;

    public static int progressSpeed = 2131362387;

    public static int progress_bar = 2131362388;

    public static int public_key_label = 2131362391;

    public static int public_key_label_layout = 2131362392;

    public static int public_key_text = 2131362393;

    public static int recycler_view = 2131362397;

    public static int root = 2131362404;

    public static int rootView = 2131362405;

    public static int rvCategories = 2131362409;

    public static int rvCategoryChild = 2131362410;

    public static int rvCategoryParent = 2131362411;

    public static int save_log = 2131362412;

    public static int screen_mode = 2131362418;

    public static int seek_back = 2131362434;

    public static int seek_forward = 2131362435;

    public static int selected_checkbox = 2131362440;

    public static int set_excluded_applications = 2131362442;

    public static int share_fab = 2131362443;

    public static int spacer_control = 2131362460;

    public static int spinnerCountryCode = 2131362464;

    public static int start_tunnel = 2131362479;

    public static int stop_tunnel = 2131362484;

    public static int tabs = 2131362492;

    public static int test = 2131362506;

    public static int text = 2131362507;

    public static int textView = 2131362514;

    public static int track_selection = 2131362534;

    public static int transfer_label = 2131362535;

    public static int transfer_text = 2131362536;

    public static int tunnel_delete = 2131362545;

    public static int tunnel_detail_card = 2131362546;

    public static int tunnel_list = 2131362547;

    public static int tunnel_list_item = 2131362548;

    public static int tunnel_name = 2131362549;

    public static int tunnel_name_text = 2131362550;

    public static int tunnel_name_text_layout = 2131362551;

    public static int tunnel_switch = 2131362552;

    public static int tunnel_transfer = 2131362553;

    public static int tvAppVersion = 2131362554;

    public static int tvCompanyContact = 2131362555;

    public static int tvContact = 2131362556;

    public static int tvEmail = 2131362557;

    public static int tvExpirationDate = 2131362558;

    public static int tvForgotPass = 2131362559;

    public static int tvMessage = 2131362560;

    public static int tvName = 2131362561;

    public static int tvRegistration = 2131362562;

    public static int tvSpeedTesting = 2131362563;

    public static int tvSpeedTestingResult = 2131362564;

    public static int tvSubTitle = 2131362565;

    public static int tvSubTitle1 = 2131362566;

    public static int tvTitle = 2131362567;

    public static int tv_check_update = 2131362568;

    public static int viewBottom = 2131362576;

    public static int viewLeft = 2131362577;

    public static int viewRight = 2131362578;

    public static int viewTop = 2131362579;

    public static int volume_layout = 2131362588;

    public static int volume_seek = 2131362589;

    public static int web_page = 2131362590;

    public static int ytCurrent = 2131362601;

    public static int ytCurrentPosition = 2131362602;

    public static int ytDuration = 2131362603;

    public static int ytLive = 2131362604;
  }

  public static final class layout {
    private layout() {}

    public static int activity_category = 2131558428;

    public static int activity_mobile_player = 2131558429;

    public static int activity_player = 2131558430;

    public static int add_tunnels_bottom_sheet = 2131558431;

    public static int app_list_dialog_fragment = 2131558432;

    public static int app_list_item = 2131558433;

    public static int change_pass_activity_tv = 2131558434;

    public static int config_naming_dialog_fragment = 2131558435;

    public static int custom_control = 2131558436;

    public static int custom_control_new = 2131558437;

    public static int dialog_account_create_success = 2131558454;

    public static int dialog_no_plan = 2131558455;

    public static int dialog_profile_info = 2131558456;

    public static int dialog_version_update = 2131558457;

    public static int forget_pass_activity_tv = 2131558470;

    public static int fragment_category_dialog = 2131558471;

    public static int fragment_custom_dropdown = 2131558472;

    public static int his_main_activity = 2131558473;

    public static int item_category = 2131558477;

    public static int item_category_child = 2131558478;

    public static int item_channel = 2131558479;

    public static int item_raw_category = 2131558480;

    public static int item_single_2_3 = 2131558481;

    public static int item_single_3_2 = 2131558482;

    public static int list_popup_window_child_item = 2131558483;

    public static int list_popup_window_item = 2131558484;

    public static int log_viewer_activity = 2131558485;

    public static int log_viewer_entry = 2131558486;

    public static int login_activity = 2131558487;

    public static int login_activity_tv = 2131558488;

    public static int main_activity = 2131558494;

    public static int registration_layout_tv = 2131558572;

    public static int speed_test_dialog = 2131558576;

    public static int spinner_item_mobile_code = 2131558577;

    public static int splash_activity = 2131558578;

    public static int splash_activity_tv = 2131558579;

    public static int tunnel_detail_fragment = 2131558581;

    public static int tunnel_detail_peer = 2131558582;

    public static int tunnel_editor_fragment = 2131558583;

    public static int tunnel_editor_peer = 2131558584;

    public static int tunnel_list_fragment = 2131558585;

    public static int tunnel_list_item = 2131558586;

    public static int tv_activity = 2131558587;

    public static int tv_file_list_item = 2131558588;

    public static int tv_tunnel_list_item = 2131558589;

    public static int video_activity = 2131558590;
  }

  public static final class menu {
    private menu() {}

    public static int config_editor = 2131689472;

    public static int log_viewer = 2131689473;

    public static int main_activity = 2131689474;

    public static int screen_resize_mode = 2131689475;

    public static int tunnel_detail = 2131689476;

    public static int tunnel_list_action_mode = 2131689477;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int banner = 2131755008;

    public static int ic_banner = 2131755009;

    public static int ic_launcher = 2131755010;

    public static int ic_launcher_foreground = 2131755011;

    public static int ic_launcher_round = 2131755012;
  }

  public static final class plurals {
    private plurals() {}

    public static int delete_error = 2131820544;

    public static int delete_success = 2131820545;

    public static int delete_title = 2131820546;

    public static int exclude_n_applications = 2131820547;

    public static int import_partial_success = 2131820550;

    public static int import_total_success = 2131820551;

    public static int include_n_applications = 2131820552;

    public static int n_excluded_applications = 2131820554;

    public static int n_included_applications = 2131820555;

    public static int persistent_keepalive_seconds_suffix = 2131820556;

    public static int persistent_keepalive_seconds_unit = 2131820557;

    public static int set_excluded_applications = 2131820558;

    public static int set_included_applications = 2131820559;
  }

  public static final class string {
    private string() {}

    public static int add_peer = 2131951643;

    public static int addresses = 2131951644;

    public static int all_applications = 2131951645;

    public static int allow_remote_control_intents_summary_off = 2131951646;

    public static int allow_remote_control_intents_summary_on = 2131951647;

    public static int allow_remote_control_intents_title = 2131951648;

    public static int allowed_ips = 2131951649;

    public static int app_name = 2131951651;

    public static int applications = 2131951654;

    public static int bad_config_context = 2131951655;

    public static int bad_config_context_top_level = 2131951656;

    public static int bad_config_error = 2131951657;

    public static int bad_config_explanation_pka = 2131951658;

    public static int bad_config_explanation_positive_number = 2131951659;

    public static int bad_config_explanation_udp_port = 2131951660;

    public static int bad_config_reason_invalid_key = 2131951661;

    public static int bad_config_reason_invalid_number = 2131951662;

    public static int bad_config_reason_invalid_value = 2131951663;

    public static int bad_config_reason_missing_attribute = 2131951664;

    public static int bad_config_reason_missing_section = 2131951665;

    public static int bad_config_reason_syntax_error = 2131951666;

    public static int bad_config_reason_unknown_attribute = 2131951667;

    public static int bad_config_reason_unknown_section = 2131951668;

    public static int bad_config_reason_value_out_of_range = 2131951669;

    public static int bad_extension_error = 2131951670;

    public static int biometric_auth_error = 2131951671;

    public static int biometric_auth_error_reason = 2131951672;

    public static int biometric_prompt_private_key_title = 2131951673;

    public static int biometric_prompt_zip_exporter_title = 2131951674;

    public static int btn_retry_count = 2131951681;

    public static int cancel = 2131951689;

    public static int config_delete_error = 2131951694;

    public static int config_exists_error = 2131951695;

    public static int config_file_exists_error = 2131951696;

    public static int config_not_found_error = 2131951697;

    public static int config_rename_error = 2131951698;

    public static int config_save_error = 2131951699;

    public static int config_save_success = 2131951700;

    public static int copied_to_clipboard = 2131951702;

    public static int create_activity_title = 2131951704;

    public static int create_bin_dir_error = 2131951705;

    public static int create_downloads_file_error = 2131951706;

    public static int create_empty = 2131951707;

    public static int create_from_file = 2131951708;

    public static int create_from_qr_code = 2131951709;

    public static int create_output_dir_error = 2131951710;

    public static int create_temp_dir_error = 2131951711;

    public static int create_tunnel = 2131951712;

    public static int dark_theme_summary_off = 2131951713;

    public static int dark_theme_summary_on = 2131951714;

    public static int dark_theme_title = 2131951715;

    public static int delete = 2131951718;

    public static int device_not_support_drm = 2131951719;

    public static int disable_config_export_description = 2131951720;

    public static int disable_config_export_title = 2131951721;

    public static int dns_search_domains = 2131951722;

    public static int dns_servers = 2131951723;

    public static int donate_google_play_disappointment = 2131951724;

    public static int donate_summary = 2131951725;

    public static int donate_title = 2131951726;

    public static int edit = 2131951727;

    public static int endpoint = 2131951728;

    public static int error_down = 2131951730;

    public static int error_fetching_apps = 2131951731;

    public static int error_no_qr_found = 2131951733;

    public static int error_prepare = 2131951734;

    public static int error_qr_checksum = 2131951735;

    public static int error_root = 2131951736;

    public static int error_up = 2131951737;

    public static int exclude_from_tunnel = 2131951738;

    public static int exclude_private_ips = 2131951739;

    public static int generate_new_private_key = 2131951805;

    public static int generic_error = 2131951806;

    public static int hint_automatic = 2131951811;

    public static int hint_generated = 2131951812;

    public static int hint_optional = 2131951813;

    public static int hint_optional_discouraged = 2131951814;

    public static int hint_random = 2131951815;

    public static int illegal_filename_error = 2131951817;

    public static int import_error = 2131951818;

    public static int import_from_qr_code = 2131951819;

    public static int import_success = 2131951820;

    public static int include_in_tunnel = 2131951821;

    public static int interface_title = 2131951822;

    public static int key_contents_error = 2131951824;

    public static int key_length_error = 2131951825;

    public static int key_length_explanation_base64 = 2131951826;

    public static int key_length_explanation_binary = 2131951827;

    public static int key_length_explanation_hex = 2131951828;

    public static int latest_handshake = 2131951829;

    public static int latest_handshake_ago = 2131951830;

    public static int listen_port = 2131951840;

    public static int log_export_error = 2131951841;

    public static int log_export_subject = 2131951842;

    public static int log_export_success = 2131951843;

    public static int log_export_title = 2131951844;

    public static int log_saver_activity_label = 2131951845;

    public static int log_viewer_pref_summary = 2131951846;

    public static int log_viewer_pref_title = 2131951847;

    public static int log_viewer_title = 2131951848;

    public static int logcat_error = 2131951849;

    public static int mode_fill = 2131951888;

    public static int mode_fit = 2131951889;

    public static int mode_fixed_height = 2131951890;

    public static int mode_fixed_width = 2131951891;

    public static int mode_zoom = 2131951892;

    public static int module_enabler_disabled_summary = 2131951893;

    public static int module_enabler_disabled_title = 2131951894;

    public static int module_enabler_enabled_summary = 2131951895;

    public static int module_enabler_enabled_title = 2131951896;

    public static int module_installer_error = 2131951897;

    public static int module_installer_initial = 2131951898;

    public static int module_installer_not_found = 2131951899;

    public static int module_installer_title = 2131951900;

    public static int module_installer_working = 2131951901;

    public static int module_version_error = 2131951902;

    public static int mtu = 2131951965;

    public static int multiple_tunnels_summary_off = 2131951966;

    public static int multiple_tunnels_summary_on = 2131951967;

    public static int multiple_tunnels_title = 2131951968;

    public static int name = 2131951969;

    public static int no_config_error = 2131951970;

    public static int no_configs_error = 2131951971;

    public static int no_tunnels_error = 2131951972;

    public static int parse_error_generic = 2131951974;

    public static int parse_error_inet_address = 2131951975;

    public static int parse_error_inet_endpoint = 2131951976;

    public static int parse_error_inet_network = 2131951977;

    public static int parse_error_integer = 2131951978;

    public static int parse_error_reason = 2131951979;

    public static int peer = 2131951985;

    public static int permission_description = 2131951986;

    public static int permission_label = 2131951987;

    public static int persistent_keepalive = 2131951988;

    public static int player_api_categories = 2131951989;

    public static int player_api_channels = 2131951990;

    public static int player_error_message = 2131951991;

    public static int player_playback_error = 2131951992;

    public static int pre_shared_key = 2131951993;

    public static int pre_shared_key_enabled = 2131951994;

    public static int private_key = 2131951996;

    public static int public_key = 2131951997;

    public static int qr_code_hint = 2131951998;

    public static int quick_settings_tile_action = 2131951999;

    public static int quick_settings_tile_add_failure = 2131952000;

    public static int quick_settings_tile_add_summary = 2131952001;

    public static int quick_settings_tile_add_title = 2131952002;

    public static int restore_on_boot_summary_off = 2131952003;

    public static int restore_on_boot_summary_on = 2131952004;

    public static int restore_on_boot_title = 2131952005;

    public static int save = 2131952006;

    public static int screen_size = 2131952007;

    public static int select_all = 2131952012;

    public static int settings = 2131952013;

    public static int shell_exit_status_read_error = 2131952014;

    public static int shell_marker_count_error = 2131952015;

    public static int shell_start_error = 2131952016;

    public static int success_application_will_restart = 2131952020;

    public static int toggle_all = 2131952022;

    public static int toggle_error = 2131952023;

    public static int tools_installer_already = 2131952024;

    public static int tools_installer_failure = 2131952025;

    public static int tools_installer_initial = 2131952026;

    public static int tools_installer_initial_magisk = 2131952027;

    public static int tools_installer_initial_system = 2131952028;

    public static int tools_installer_success_magisk = 2131952029;

    public static int tools_installer_success_system = 2131952030;

    public static int tools_installer_title = 2131952031;

    public static int tools_installer_working = 2131952032;

    public static int tools_unavailable_error = 2131952033;

    public static int track_selection_title = 2131952034;

    public static int transfer = 2131952035;

    public static int transfer_bytes = 2131952036;

    public static int transfer_gibibytes = 2131952037;

    public static int transfer_kibibytes = 2131952038;

    public static int transfer_mibibytes = 2131952039;

    public static int transfer_rx_tx = 2131952040;

    public static int transfer_tibibytes = 2131952041;

    public static int tun_create_error = 2131952042;

    public static int tunnel_config_error = 2131952043;

    public static int tunnel_create_error = 2131952044;

    public static int tunnel_create_success = 2131952045;

    public static int tunnel_dns_failure = 2131952046;

    public static int tunnel_error_already_exists = 2131952047;

    public static int tunnel_error_invalid_name = 2131952048;

    public static int tunnel_list_placeholder = 2131952049;

    public static int tunnel_name = 2131952050;

    public static int tunnel_on_error = 2131952051;

    public static int tunnel_rename_error = 2131952052;

    public static int tunnel_rename_success = 2131952053;

    public static int tv_add_tunnel_get_started = 2131952054;

    public static int tv_delete = 2131952055;

    public static int tv_no_file_picker = 2131952056;

    public static int tv_select_a_storage_drive = 2131952057;

    public static int type_name_go_userspace = 2131952058;

    public static int type_name_kernel_module = 2131952059;

    public static int unknown_error = 2131952060;

    public static int updater_action = 2131952061;

    public static int updater_avalable = 2131952062;

    public static int updater_corrupt_message = 2131952063;

    public static int updater_corrupt_navigate = 2131952064;

    public static int updater_corrupt_title = 2131952065;

    public static int updater_download_progress = 2131952066;

    public static int updater_download_progress_nototal = 2131952067;

    public static int updater_failure = 2131952068;

    public static int updater_installing = 2131952069;

    public static int updater_rechecking = 2131952070;

    public static int use_all_applications = 2131952071;

    public static int version_summary = 2131952074;

    public static int version_summary_checking = 2131952075;

    public static int version_summary_unknown = 2131952076;

    public static int version_title = 2131952077;

    public static int vpn_not_authorized_error = 2131952078;

    public static int vpn_start_error = 2131952079;

    public static int zip_export_error = 2131952080;

    public static int zip_export_success = 2131952081;

    public static int zip_export_summary = 2131952082;

    public static int zip_export_title = 2131952083;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132017163;

    public static int AppThemeBase = 2132017164;

    public static int AppThemePlayer = 2132017165;

    public static int FullScreenDialogTheme = 2132017478;

    public static int ImageButtonBase = 2132017479;

    public static int ImageButtonClose = 2132017480;

    public static int ImageButtonControl = 2132017481;

    public static int NoBackgroundTheme = 2132017502;

    public static int Theme_RemoveSplashScreenTheme = 2132017854;

    public static int TvTheme = 2132017969;

    public static int WireGuardTheme = 2132018346;

    public static int WireGuardTheme_BottomSheetDialog = 2132018347;

    public static int WireGuardTheme_MaterialCardView = 2132018348;

    public static int WireGuardTheme_Toolbar = 2132018349;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] Multiselected = new int[] {
        2130969689
    };

    public static int Multiselected_state_multiselected = 0;

    /**
     * Attributes of Pinview
     */
    public static int[] Pinview = new int[] {
        2130968946,
        2130969132,
        2130969155,
        2130969191,
        2130969500,
        2130969514,
        2130969515,
        2130969516,
        2130969517,
        2130969663,
        2130969816
    };

    public static int Pinview_cursorVisible = 0;

    public static int Pinview_forceKeyboard = 1;

    public static int Pinview_hint = 2;

    public static int Pinview_inputType = 3;

    public static int Pinview_password = 4;

    public static int Pinview_pinBackground = 5;

    public static int Pinview_pinHeight = 6;

    public static int Pinview_pinLength = 7;

    public static int Pinview_pinWidth = 8;

    public static int Pinview_splitWidth = 9;

    public static int Pinview_textSize = 10;

    public static int[] TvCardView = new int[] {
        2130969685,
        2130969686
    };

    public static int TvCardView_state_isDeleting = 0;

    public static int TvCardView_state_isUp = 1;
  }

  public static final class xml {
    private xml() {}

    public static int _generated_res_locale_config = 2132148224;

    public static int app_restrictions = 2132148225;

    public static int preferences = 2132148226;
  }
}
