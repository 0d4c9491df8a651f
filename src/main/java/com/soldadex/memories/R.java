package com.soldadex.memories;

public final class R {

    public static final class attr {
        public static int appWidgetInnerRadius = 2130968664;
        public static int appWidgetPadding = 2130968665;
        public static int appWidgetRadius = 2130968666;
        public static int statusBarBackground = 2130969767;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099682;
        public static int black33 = 2131099683;
        public static int purple_200 = 2131100582;
        public static int purple_500 = 2131100583;
        public static int purple_700 = 2131100584;
        public static int teal_200 = 2131100597;
        public static int teal_700 = 2131100598;
        public static int white = 2131100702;
        public static int widget0 = 2131100703;
        public static int widget11 = 2131100704;
        public static int widget13 = 2131100705;
        public static int widget14 = 2131100706;
        public static int widget15 = 2131100707;
        public static int widget24 = 2131100708;
        public static int widget34 = 2131100709;
        public static int widget5 = 2131100710;
        public static int widget9 = 2131100711;

        private color() {
        }
    }

    public static final class dimen {
        public static int rounded_corners = 2131166221;
        public static int rounded_corners_inner = 2131166222;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int add_official_background = 2131230840;
        public static int back_icon = 2131230843;
        public static int bear_avatar = 2131230844;
        public static int bg_add = 2131230845;
        public static int bg_delete = 2131230846;
        public static int check = 2131230858;
        public static int chevron_back_circle = 2131231338;
        public static int close_pink = 2131230859;
        public static int diary_guide_image1 = 2131230867;
        public static int diary_guide_image2 = 2131230868;
        public static int diary_guide_image3 = 2131230869;
        public static int diary_img_add = 2131230870;
        public static int diary_img_delete = 2131230871;
        public static int diary_search = 2131230872;
        public static int diary_tab = 2131230873;
        public static int diary_tab_selected = 2131230874;
        public static int down_arrow = 2131230875;
        public static int edit_right_arrow = 2131230876;
        public static int edit_warning = 2131230877;
        public static int frame_24 = 2131230880;
        public static int frame_25 = 2131230881;
        public static int frame_26 = 2131230882;
        public static int frame_27 = 2131230883;
        public static int frame_28 = 2131230884;
        public static int frame_29 = 2131230885;
        public static int frame_30 = 2131230886;
        public static int frame_31 = 2131230887;
        public static int frame_32 = 2131230888;
        public static int frame_33 = 2131230889;
        public static int frame_34 = 2131230890;
        public static int frame_35 = 2131230891;
        public static int home_add_btn = 2131230892;
        public static int home_cell_delete = 2131230893;
        public static int home_qa = 2131230894;
        public static int home_settings = 2131230895;
        public static int home_sort = 2131230896;
        public static int ic_diary_aggrieved = 2131230906;
        public static int ic_diary_angry = 2131230907;
        public static int ic_diary_calm = 2131230908;
        public static int ic_diary_confused = 2131230909;
        public static int ic_diary_edit_btn = 2131230910;
        public static int ic_diary_feeling_tiny = 2131230911;
        public static int ic_diary_full = 2131230912;
        public static int ic_diary_happy = 2131230913;
        public static int ic_diary_heartbeat = 2131230914;
        public static int ic_diary_lonely = 2131230915;
        public static int ic_diary_more = 2131230916;
        public static int ic_diary_pick_feeling = 2131230917;
        public static int ic_diary_proud = 2131230918;
        public static int ic_diary_restless = 2131230919;
        public static int ic_diary_sad = 2131230920;
        public static int ic_diary_share = 2131230921;
        public static int ic_diary_surprised = 2131230922;
        public static int ic_diary_sweet = 2131230923;
        public static int ic_diary_text_count = 2131230924;
        public static int ic_diary_tired = 2131230925;
        public static int ic_diary_warm = 2131230926;
        public static int ic_face_id = 2131230929;
        public static int ic_launcher_background = 2131230931;
        public static int ic_launcher_foreground = 2131230932;
        public static int ic_lock = 2131230933;
        public static int input_clear = 2131230950;
        public static int launch_bg = 2131230951;
        public static int launch_bottom_logo = 2131230952;
        public static int launch_icon = 2131230953;
        public static int m_00 = 2131230970;
        public static int m_01 = 2131230971;
        public static int m_02 = 2131230972;
        public static int m_03 = 2131230973;
        public static int m_04 = 2131230974;
        public static int m_05 = 2131230975;
        public static int m_06 = 2131230976;
        public static int m_07 = 2131230977;
        public static int m_08 = 2131230978;
        public static int m_09 = 2131230979;
        public static int m_10 = 2131230980;
        public static int m_11 = 2131230981;
        public static int m_12 = 2131230982;
        public static int m_13 = 2131230983;
        public static int m_14 = 2131230984;
        public static int m_15 = 2131230985;
        public static int m_16 = 2131230986;
        public static int m_17 = 2131230987;
        public static int m_18 = 2131230988;
        public static int m_19 = 2131230989;
        public static int m_20 = 2131230990;
        public static int m_21 = 2131230991;
        public static int m_22 = 2131230992;
        public static int m_23 = 2131230993;
        public static int m_24 = 2131230994;
        public static int m_25 = 2131230995;
        public static int m_26 = 2131230996;
        public static int m_27 = 2131230997;
        public static int m_28 = 2131230998;
        public static int m_29 = 2131230999;
        public static int m_30 = 2131231000;
        public static int m_31 = 2131231001;
        public static int m_32 = 2131231002;
        public static int m_33 = 2131231003;
        public static int m_34 = 2131231004;
        public static int m_35 = 2131231005;
        public static int memory_bg_01 = 2131231016;
        public static int memory_bg_02 = 2131231017;
        public static int memory_bg_03 = 2131231018;
        public static int memory_bg_04 = 2131231019;
        public static int memory_bg_05 = 2131231020;
        public static int memory_bg_06 = 2131231021;
        public static int memory_bg_07 = 2131231022;
        public static int memory_bg_08 = 2131231023;
        public static int memory_bg_09 = 2131231024;
        public static int memory_bg_10 = 2131231025;
        public static int memory_bg_11 = 2131231026;
        public static int memory_bg_12 = 2131231027;
        public static int memory_bg_13 = 2131231028;
        public static int memory_bg_14 = 2131231029;
        public static int memory_default_bg = 2131231030;
        public static int memory_edit = 2131231031;
        public static int memory_share = 2131231032;
        public static int memory_share_bg_1 = 2131231033;
        public static int memory_share_bg_10 = 2131231034;
        public static int memory_share_bg_11 = 2131231035;
        public static int memory_share_bg_2 = 2131231036;
        public static int memory_share_bg_3 = 2131231037;
        public static int memory_share_bg_4 = 2131231038;
        public static int memory_share_bg_5 = 2131231039;
        public static int memory_share_bg_6 = 2131231040;
        public static int memory_share_bg_7 = 2131231041;
        public static int memory_share_bg_8 = 2131231042;
        public static int memory_share_bg_9 = 2131231043;
        public static int memory_share_style_small_0 = 2131231044;
        public static int memory_share_style_small_1 = 2131231045;
        public static int memory_share_style_small_10 = 2131231046;
        public static int memory_share_style_small_11 = 2131231047;
        public static int memory_share_style_small_2 = 2131231048;
        public static int memory_share_style_small_3 = 2131231049;
        public static int memory_share_style_small_4 = 2131231050;
        public static int memory_share_style_small_5 = 2131231051;
        public static int memory_share_style_small_6 = 2131231052;
        public static int memory_share_style_small_7 = 2131231053;
        public static int memory_share_style_small_8 = 2131231054;
        public static int memory_share_style_small_9 = 2131231055;
        public static int memory_style = 2131231056;
        public static int memory_tab = 2131231057;
        public static int memory_tab_selected = 2131231058;
        public static int my_widget_background = 2131231096;
        public static int pwd_bg = 2131231112;
        public static int pwd_left_1 = 2131231113;
        public static int pwd_left_2 = 2131231114;
        public static int pwd_right_1 = 2131231115;
        public static int pwd_right_2 = 2131231116;
        public static int pwd_unlock = 2131231117;
        public static int rabbit_avatar = 2131231118;
        public static int rounded_background = 2131231119;
        public static int s_00 = 2131231120;
        public static int s_01 = 2131231121;
        public static int s_02 = 2131231122;
        public static int s_03 = 2131231123;
        public static int s_04 = 2131231124;
        public static int s_05 = 2131231125;
        public static int s_06 = 2131231126;
        public static int s_07 = 2131231127;
        public static int s_08 = 2131231128;
        public static int s_09 = 2131231129;
        public static int s_10 = 2131231130;
        public static int s_11 = 2131231131;
        public static int s_12 = 2131231132;
        public static int s_13 = 2131231133;
        public static int s_14 = 2131231134;
        public static int s_15 = 2131231135;
        public static int s_16 = 2131231136;
        public static int s_17 = 2131231137;
        public static int s_18 = 2131231138;
        public static int s_19 = 2131231139;
        public static int s_20 = 2131231140;
        public static int s_21 = 2131231141;
        public static int s_22 = 2131231142;
        public static int s_23 = 2131231143;
        public static int s_24 = 2131231144;
        public static int s_25 = 2131231145;
        public static int s_26 = 2131231146;
        public static int s_27 = 2131231147;
        public static int s_28 = 2131231148;
        public static int s_29 = 2131231149;
        public static int s_30 = 2131231150;
        public static int s_31 = 2131231151;
        public static int s_32 = 2131231152;
        public static int s_33 = 2131231153;
        public static int s_34 = 2131231154;
        public static int s_35 = 2131231155;
        public static int splash_background = 2131231156;
        public static int uncheck = 2131231331;
        public static int widget_ad = 2131231332;
        public static int widget_placeholder_bg = 2131231333;
        public static int widget_preview_2_2_img = 2131231334;
        public static int widget_preview_4_2_img = 2131231335;
        public static int widget_tab = 2131231336;
        public static int widget_tab_selected = 2131231337;

        private drawable() {
        }
    }

    public static final class font {
        public static int abrilfatface_regular = 2131296256;
        public static int dosis = 2131296257;
        public static int dosis_bold = 2131296258;
        public static int go_digital = 2131296259;
        public static int impact = 2131296260;
        public static int itc_avant_garde_std_demi = 2131296261;

        private font() {
        }
    }

    public static final class id {
        public static int fl_content = 2131362013;
        public static int widget_background = 2131362417;
        public static int widget_box = 2131362418;
        public static int widget_container = 2131362419;
        public static int widget_day_count = 2131362420;
        public static int widget_day_count_image = 2131362421;
        public static int widget_day_unit = 2131362422;
        public static int widget_day_unit_image = 2131362423;
        public static int widget_frame_image = 2131362424;
        public static int widget_target_date = 2131362425;
        public static int widget_target_date_image = 2131362426;
        public static int widget_title = 2131362427;
        public static int widget_title_image = 2131362428;

        private id() {
        }
    }

    public static final class layout {
        public static int mediation_activity_splash = 2131558472;
        public static int widget_bg_image = 2131558534;
        public static int widget_frame_image = 2131558535;
        public static int widget_layout_0 = 2131558536;
        public static int widget_layout_1 = 2131558537;
        public static int widget_layout_10 = 2131558538;
        public static int widget_layout_11 = 2131558539;
        public static int widget_layout_12 = 2131558540;
        public static int widget_layout_13 = 2131558541;
        public static int widget_layout_14 = 2131558542;
        public static int widget_layout_15 = 2131558543;
        public static int widget_layout_16 = 2131558544;
        public static int widget_layout_17 = 2131558545;
        public static int widget_layout_18 = 2131558546;
        public static int widget_layout_2 = 2131558547;
        public static int widget_layout_20 = 2131558548;
        public static int widget_layout_21 = 2131558549;
        public static int widget_layout_22 = 2131558550;
        public static int widget_layout_23 = 2131558551;
        public static int widget_layout_24 = 2131558552;
        public static int widget_layout_25 = 2131558553;
        public static int widget_layout_26 = 2131558554;
        public static int widget_layout_27 = 2131558555;
        public static int widget_layout_28 = 2131558556;
        public static int widget_layout_29 = 2131558557;
        public static int widget_layout_3 = 2131558558;
        public static int widget_layout_30 = 2131558559;
        public static int widget_layout_31 = 2131558560;
        public static int widget_layout_32 = 2131558561;
        public static int widget_layout_33 = 2131558562;
        public static int widget_layout_34 = 2131558563;
        public static int widget_layout_35 = 2131558564;
        public static int widget_layout_4 = 2131558565;
        public static int widget_layout_5 = 2131558566;
        public static int widget_layout_6 = 2131558567;
        public static int widget_layout_7 = 2131558568;
        public static int widget_layout_8 = 2131558569;
        public static int widget_layout_9 = 2131558570;
        public static int widget_layout_default = 2131558571;
        public static int widget_placeholder_layout = 2131558572;
        public static int widget_preview_2_2 = 2131558573;
        public static int widget_preview_4_2 = 2131558574;
        public static int widget_remote_layout_0 = 2131558575;
        public static int widget_remote_layout_1 = 2131558576;
        public static int widget_remote_layout_10 = 2131558577;
        public static int widget_remote_layout_11 = 2131558578;
        public static int widget_remote_layout_12 = 2131558579;
        public static int widget_remote_layout_13 = 2131558580;
        public static int widget_remote_layout_14 = 2131558581;
        public static int widget_remote_layout_15 = 2131558582;
        public static int widget_remote_layout_16 = 2131558583;
        public static int widget_remote_layout_17 = 2131558584;
        public static int widget_remote_layout_18 = 2131558585;
        public static int widget_remote_layout_2 = 2131558586;
        public static int widget_remote_layout_20 = 2131558587;
        public static int widget_remote_layout_21 = 2131558588;
        public static int widget_remote_layout_22 = 2131558589;
        public static int widget_remote_layout_23 = 2131558590;
        public static int widget_remote_layout_24 = 2131558591;
        public static int widget_remote_layout_25 = 2131558592;
        public static int widget_remote_layout_26 = 2131558593;
        public static int widget_remote_layout_27 = 2131558594;
        public static int widget_remote_layout_28 = 2131558595;
        public static int widget_remote_layout_29 = 2131558596;
        public static int widget_remote_layout_3 = 2131558597;
        public static int widget_remote_layout_30 = 2131558598;
        public static int widget_remote_layout_31 = 2131558599;
        public static int widget_remote_layout_32 = 2131558600;
        public static int widget_remote_layout_33 = 2131558601;
        public static int widget_remote_layout_34 = 2131558602;
        public static int widget_remote_layout_35 = 2131558603;
        public static int widget_remote_layout_4 = 2131558604;
        public static int widget_remote_layout_5 = 2131558605;
        public static int widget_remote_layout_6 = 2131558606;
        public static int widget_remote_layout_7 = 2131558607;
        public static int widget_remote_layout_8 = 2131558608;
        public static int widget_remote_layout_9 = 2131558609;
        public static int widget_remote_layout_default = 2131558610;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_round = 2131755009;

        private mipmap() {
        }
    }

    public static final class string {
        public static int activity_main_back = 2131952237;
        public static int ad_load_faile_try_later = 2131951643;
        public static int add_to_homescreen = 2131951644;
        public static int agree = 2131951645;
        public static int agreement_alert_detail = 2131951646;
        public static int agreement_title = 2131951647;
        public static int allow_notifications_for_reminder_function = 2131951648;
        public static int app_name = 2131951650;
        public static int auto_start_tips = 2131951652;
        public static int begin_day = 2131951654;
        public static int begin_day_from = 2131951655;
        public static int boy_default = 2131951661;
        public static int can_not_add_widget = 2131951669;
        public static int cancel = 2131951670;
        public static int category_is_empty = 2131951671;
        public static int chinese_national_day = 2131951675;
        public static int christmas_day = 2131951676;
        public static int click_to_config = 2131951678;
        public static int close = 2131952238;
        public static int config_widget = 2131951681;
        public static int confirm_exit = 2131951683;
        public static int confirm_exit_detail = 2131951684;
        public static int contact_us = 2131951685;
        public static int date = 2131951686;
        public static int date_category = 2131951687;
        public static int day = 2131951688;
        public static int day_later = 2131951689;
        public static int days = 2131951690;
        public static int days_later = 2131951691;
        public static int delete = 2131951695;
        public static int delete_confirm = 2131951696;
        public static int delete_memory = 2131951697;
        public static int delete_password = 2131951698;
        public static int delete_success = 2131951699;
        public static int deleting_done = 2131951700;
        public static int diary_add_image_limit = 2131951701;
        public static int diary_empty_text = 2131951702;
        public static int diary_feeling_aggrieved = 2131951703;
        public static int diary_feeling_angry = 2131951704;
        public static int diary_feeling_calm = 2131951705;
        public static int diary_feeling_confused = 2131951706;
        public static int diary_feeling_full = 2131951707;
        public static int diary_feeling_happy = 2131951708;
        public static int diary_feeling_heartbeat = 2131951709;
        public static int diary_feeling_lonely = 2131951710;
        public static int diary_feeling_none = 2131951711;
        public static int diary_feeling_proud = 2131951712;
        public static int diary_feeling_restless = 2131951713;
        public static int diary_feeling_sad = 2131951714;
        public static int diary_feeling_surprised = 2131951715;
        public static int diary_feeling_sweet = 2131951716;
        public static int diary_feeling_tired = 2131951717;
        public static int diary_feeling_warm = 2131951718;
        public static int diary_image_count = 2131951719;
        public static int diary_password = 2131951720;
        public static int diary_pick_feelings = 2131951721;
        public static int diary_tab = 2131951722;
        public static int diary_text_count = 2131951723;
        public static int edit_avatar = 2131951728;
        public static int every = 2131951731;
        public static int exit = 2131951732;
        public static int face_id_or_fingerprint = 2131951736;
        public static int feedback = 2131951737;
        public static int forget_password = 2131951745;
        public static int forget_password_mail_content = 2131951746;
        public static int forget_password_mail_title = 2131951747;
        public static int format_day = 2131951748;
        public static int format_days = 2131951749;
        public static int format_later = 2131951750;
        public static int format_month = 2131951751;
        public static int format_months = 2131951752;
        public static int format_week = 2131951753;
        public static int format_weeks = 2131951754;
        public static int format_year = 2131951755;
        public static int format_years = 2131951756;
        public static int friday = 2131951757;
        public static int girl_default = 2131951761;
        public static int go_settings = 2131951762;
        public static int good_review = 2131951763;
        public static int guide_diary_content = 2131951764;
        public static int home_empty_text = 2131951766;
        public static int include_target_date = 2131951769;
        public static int input_nick = 2131951771;
        public static int input_password = 2131951772;
        public static int input_password_again = 2131951773;
        public static int input_password_first_time = 2131951774;
        public static int labour_day = 2131951776;
        public static int love_begin_day = 2131951779;
        public static int lunar = 2131951780;
        public static int memory_already_n_days = 2131951879;
        public static int memory_default_title = 2131951880;
        public static int memory_is_today = 2131951881;
        public static int memory_n_days_later = 2131951882;
        public static int memory_official_title = 2131951883;
        public static int memory_remind_channel_description = 2131951884;
        public static int memory_remind_channel_name = 2131951885;
        public static int memory_set_top = 2131951886;
        public static int memory_tab = 2131951887;
        public static int memory_updated = 2131951888;
        public static int modify_password = 2131951889;
        public static int monday = 2131951890;
        public static int n_day = 2131951957;
        public static int n_day_later = 2131951958;
        public static int n_days = 2131951959;
        public static int n_days_later = 2131951960;
        public static int need_desktop_shortcut_permission = 2131951964;
        public static int new_year = 2131951965;
        public static int next = 2131951966;
        public static int no_feeling = 2131951967;
        public static int no_mail_app = 2131951968;
        public static int no_remind = 2131951969;
        public static int no_repeat = 2131951970;
        public static int not_set_password = 2131951972;
        public static int password_error = 2131951973;
        public static int password_not_match = 2131951974;
        public static int password_set = 2131951975;
        public static int password_set_success = 2131951976;
        public static int password_setting = 2131951977;
        public static int personal_ad = 2131951983;
        public static int please_write_your_feedback_or_comments = 2131951984;
        public static int privacy_policy = 2131951985;
        public static int remind = 2131951988;
        public static int remind_ahead = 2131951989;
        public static int remind_days_ahead_at_time = 2131951990;
        public static int remind_days_passed_at_time = 2131951991;
        public static int remind_passed = 2131951992;
        public static int remind_picker_title = 2131951993;
        public static int remind_the_day = 2131951994;
        public static int remind_the_day_at_time = 2131951995;
        public static int repeat_cycle = 2131951996;
        public static int repeat_every_day = 2131951997;
        public static int repeat_every_month = 2131951998;
        public static int repeat_every_n_days = 2131951999;
        public static int repeat_every_n_months = 2131952000;
        public static int repeat_every_n_weeks = 2131952001;
        public static int repeat_every_n_years = 2131952002;
        public static int repeat_every_week = 2131952003;
        public static int repeat_every_year = 2131952004;
        public static int saturday = 2131952006;
        public static int save = 2131952007;
        public static int save_to_gallery_success = 2131952008;
        public static int select_date_tips = 2131952013;
        public static int settings = 2131952015;
        public static int share = 2131952016;
        public static int share_app = 2131952017;
        public static int share_to_friends = 2131952018;
        public static int skip = 2131952021;
        public static int solar = 2131952023;
        public static int start_story = 2131952024;
        public static int sunday = 2131952029;
        public static int sure = 2131952030;
        public static int tag_all = 2131952033;
        public static int tag_begin_day = 2131952034;
        public static int tag_big_day = 2131952035;
        public static int tag_birthday = 2131952036;
        public static int tag_countdown = 2131952037;
        public static int tag_memory = 2131952038;
        public static int target_day = 2131952039;
        public static int target_day_to = 2131952040;
        public static int thursday = 2131952042;
        public static int today = 2131952043;
        public static int tuesday = 2131952217;
        public static int unit_day = 2131952226;
        public static int unit_month = 2131952227;
        public static int unit_week = 2131952228;
        public static int unit_year = 2131952229;
        public static int user_agreement = 2131952230;
        public static int valentine_day = 2131952231;
        public static int version = 2131952232;
        public static int wednesday = 2131952233;
        public static int what_feelings_today = 2131952234;
        public static int widget_did_add_to_home_screen = 2131952235;
        public static int widget_tab = 2131952236;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Memories = 2132017955;
        public static int Theme_MySplashScreen = 2132017956;
        public static int UCropThemeOverlay = 2132018109;
        public static int widget_theme = 2132018604;

        private style() {
        }
    }

    public static final class styleable {
        public static int AppWidgetAttrs_appWidgetInnerRadius = 0;
        public static int AppWidgetAttrs_appWidgetPadding = 1;
        public static int AppWidgetAttrs_appWidgetRadius = 2;
        public static int[] AppWidgetAttrs = {2130968664, 2130968665, 2130968666};

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int bd_file_paths = 2132148225;
        public static int data_extraction_rules = 2132148226;
        public static int file_paths = 2132148227;
        public static int gdt_file_path = 2132148228;
        public static int my_app_widget_info = 2132148233;
        public static int my_app_widget_medium_info = 2132148234;
        public static int pangle_file_paths = 2132148235;

        private xml() {
        }
    }

    private R() {
    }
}
