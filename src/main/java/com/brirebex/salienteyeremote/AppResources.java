/*
 * Holds named int values and nothing else. The fields are all public static final int, grouped
 * into nested holder classes by kind: strings, drawables, raw files, two layout groups, view ids
 * and colors. There are no methods and no mutable state. Most fields get their value in the
 * declaration, which makes them compile-time constants that the compiler copies into any class
 * that reads them. The rest are blank finals, given their value in a static block at the end of
 * their holder class. The only order the code imposes is the language's class-initialization
 * order: the first read of a blank field runs its holder's static block.
 */
package com.brirebex.salienteyeremote;

/**
 * Outer holder with no fields or methods of its own. It only scopes the nested classes, so a
 * reference reads AppResources.StringResources.alert. A same-named field in another nested class
 * is a separate value: StringResources.start is 2131689908, while IdResources.start is 2131296639.
 */
public final class AppResources {
    /**
     * String group. The values climb as the names run down the list, from 2131689472 up to
     * 2131689968, but some values are skipped, so an id cannot be reached by adding an offset to a
     * neighbour's value. The list is ordered by character code, which is why the leading
     * underscore name comes first: '_' (95) sorts before 'a' (97).
     */
    public static final class StringResources {
        public static final int _email_not_authenticated = 2131689472;
        public static final int abc_action_bar_home_description = 2131689473;
        public static final int abc_action_bar_up_description = 2131689474;
        public static final int abc_action_menu_overflow_description = 2131689475;
        public static final int abc_action_mode_done = 2131689476;
        public static final int abc_activity_chooser_view_see_all = 2131689477;
        public static final int abc_activitychooserview_choose_application = 2131689478;
        public static final int abc_capital_off = 2131689479;
        public static final int abc_capital_on = 2131689480;
        public static final int abc_font_family_body_1_material = 2131689481;
        public static final int abc_font_family_body_2_material = 2131689482;
        public static final int abc_font_family_button_material = 2131689483;
        public static final int abc_font_family_caption_material = 2131689484;
        public static final int abc_font_family_display_1_material = 2131689485;
        public static final int abc_font_family_display_2_material = 2131689486;
        public static final int abc_font_family_display_3_material = 2131689487;
        public static final int abc_font_family_display_4_material = 2131689488;
        public static final int abc_font_family_headline_material = 2131689489;
        public static final int abc_font_family_menu_material = 2131689490;
        public static final int abc_font_family_subhead_material = 2131689491;
        public static final int abc_font_family_title_material = 2131689492;
        public static final int abc_search_hint = 2131689493;
        public static final int abc_searchview_description_clear = 2131689494;
        public static final int abc_searchview_description_query = 2131689495;
        public static final int abc_searchview_description_search = 2131689496;
        public static final int abc_searchview_description_submit = 2131689497;
        public static final int abc_searchview_description_voice = 2131689498;
        public static final int abc_shareactionprovider_share_with = 2131689499;
        public static final int abc_shareactionprovider_share_with_application = 2131689500;
        public static final int abc_toolbar_collapse_description = 2131689501;
        public static final int about_version = 2131689502;
        public static final int advocate = 2131689503;
        public static final int advocateItems_give_us_feedback = 2131689504;
        /**
         * The value jumps by two here, from 2131689504 to 2131689506. No field in this class takes
         * 2131689505, so adjacency in the list does not mean consecutive values.
         */
        public static final int advocateItems_like_us_on_facebook = 2131689506;
        public static final int advocateItems_rate_us = 2131689507;
        public static final int advocateItems_share = 2131689508;
        /**
         * Blank final: it has no initializer here and receives 2131689509 in the static block
         * below, between advocateItems_share (2131689508) and already_rated (2131689510). Because
         * it is not a constant variable, it cannot be a switch case label, and callers read it at
         * run time instead of having it copied in.
         */
        public static final int alert;
        public static final int already_rated = 2131689510;
        public static final int already_shared = 2131689511;
        public static final int android_app_settings = 2131689512;
        /**
         * Blank final set to 2131689513 in the static block, between android_app_settings
         * (2131689512) and appbar_scrolling_view_behavior (2131689514). A caller reading it makes
         * StringResources initialize first, so outside circular initialization the caller never
         * observes the default 0.
         */
        public static final int app_name;
        public static final int appbar_scrolling_view_behavior = 2131689514;
        public static final int approved_ids = 2131689515;
        public static final int are_you_sure_you_wish_to_remove_yourself_from_the_eye_s_approved_users_list_ = 2131689516;
        /**
         * Blank final assigned 2131689517 in the static block, one below arming (2131689518). The
         * two names differ by a suffix but are separate fields, so using one for the other
         * compiles and silently yields the neighbouring value.
         */
        public static final int armed;
        /**
         * Blank final assigned 2131689518 in the static block, right before auth_token_expiration
         * (2131689519). Like its partner just above, it cannot be used where Java demands a
         * constant expression, such as a case label or an annotation element.
         */
        public static final int arming;
        public static final int auth_token_expiration = 2131689519;
        public static final int authenticate_email = 2131689520;
        public static final int authentication_mail_resent_successfully = 2131689521;
        public static final int back = 2131689522;
        public static final int background_data_is_off_please_turn_it_on_before_proceeding = 2131689523;
        /**
         * Receives 2131689524 in the static block. Because that value is read at run time rather
         * than inlined, changing it there reaches callers without recompiling them. That differs
         * from constant neighbours such as bluetooth (2131689525), whose literal is copied into
         * each caller at compile time.
         */
        public static final int bad_username_or_password;
        public static final int bluetooth = 2131689525;
        public static final int bottom_sheet_behavior = 2131689526;
        public static final int camera_permision_rational = 2131689527;
        public static final int can_t_connect_to_eye_please_make_sure_the_eye_has_internet_connection = 2131689528;
        /**
         * Blank final assigned 2131689529 in the static block, between the value above
         * (2131689528) and canceled (2131689530). The static block must assign it exactly once:
         * leaving the assignment out, or adding a second one, is a compile error.
         */
        public static final int cancel_current_command_q;
        public static final int canceled = 2131689530;
        public static final int character_counter_pattern = 2131689531;
        public static final int checking_netwrok_connection_ = 2131689532;
        public static final int client_auth_token = 2131689533;
        public static final int client_username = 2131689534;
        public static final int close_eye = 2131689535;
        /**
         * Blank final given 2131689536 in the static block, between close_eye (2131689535) and
         * code_not_set (2131689537). Java rejects it as an annotation element value, since those
         * require a constant expression.
         */
        public static final int cmd_sent_waiting_for_response_from_device;
        public static final int code_not_set = 2131689537;
        /**
         * Assigned 2131689539 in the static block. No field in this class holds 2131689538, so
         * although code_not_set (2131689537) is just above in the list, the two values are two
         * apart.
         */
        public static final int command_respose_timeout_message;
        public static final int common_google_play_services_enable_button = 2131689540;
        public static final int common_google_play_services_enable_text = 2131689541;
        public static final int common_google_play_services_enable_title = 2131689542;
        public static final int common_google_play_services_install_button = 2131689543;
        public static final int common_google_play_services_install_text = 2131689544;
        public static final int common_google_play_services_install_title = 2131689545;
        public static final int common_google_play_services_notification_channel_name = 2131689546;
        public static final int common_google_play_services_notification_ticker = 2131689547;
        public static final int common_google_play_services_unknown_issue = 2131689548;
        public static final int common_google_play_services_unsupported_text = 2131689549;
        public static final int common_google_play_services_update_button = 2131689550;
        public static final int common_google_play_services_update_text = 2131689551;
        public static final int common_google_play_services_update_title = 2131689552;
        public static final int common_google_play_services_updating_text = 2131689553;
        public static final int common_google_play_services_wear_update_text = 2131689554;
        public static final int common_open_on_phone = 2131689555;
        public static final int common_signin_button_text = 2131689556;
        public static final int common_signin_button_text_long = 2131689557;
        public static final int connecting_ = 2131689558;
        public static final int contact_mail = 2131689559;
        public static final int continue_ = 2131689560;
        public static final int count_to_rate = 2131689561;
        public static final int create_a_new_user = 2131689562;
        /**
         * Blank final assigned 2131689563 in the static block, between create_a_new_user
         * (2131689562) and date_and_time_must_be_set_correctly (2131689564).
         */
        public static final int d_items_selected;
        public static final int date_and_time_must_be_set_correctly = 2131689564;
        /**
         * The value here is 2131689566, stepping over 2131689565, which no field in this class
         * takes.
         */
        public static final int delete_event = 2131689566;
        /**
         * Blank final assigned 2131689567 in the static block, one above delete_event
         * (2131689566). Its partner delete_events_title follows at 2131689568.
         */
        public static final int delete_events_failed;
        /**
         * Blank final assigned 2131689568 in the static block, just before deny_permission_btn
         * (2131689569). Near-identical names in this run (delete_event, delete_events_failed,
         * delete_events_title) are distinct ints, and a mix-up compiles without warning.
         */
        public static final int delete_events_title;
        public static final int deny_permission_btn = 2131689569;
        public static final int device_low_space = 2131689570;
        public static final int device_name_set = 2131689571;
        public static final int device_no_internet = 2131689572;
        public static final int device_no_phone = 2131689573;
        public static final int device_no_space = 2131689574;
        public static final int device_volume_is_low = 2131689575;
        public static final int did_you_mean = 2131689576;
        public static final int disable_batterty_optimizations_message = 2131689577;
        public static final int disable_batterty_optimizations_message_short = 2131689578;
        public static final int disable_batterty_optimizations_title = 2131689579;
        public static final int do_you_want_to_purchase_another_subscription_ = 2131689580;
        public static final int do_you_wish_to_log_out_ = 2131689581;
        public static final int done = 2131689582;
        public static final int dont_show_intro_instructions = 2131689583;
        public static final int dont_show_news = 2131689584;
        public static final int dont_show_remote_promo = 2131689585;
        public static final int dont_show_this_item = 2131689586;
        public static final int dont_show_this_message_again = 2131689587;
        public static final int dont_show_welcome_instructions = 2131689588;
        public static final int dont_suggest_code = 2131689589;
        public static final int dont_suggest_login = 2131689590;
        public static final int dont_sugget_battery_optimizations = 2131689591;
        public static final int dont_sugget_countdown_reset = 2131689592;
        public static final int download_finished = 2131689593;
        /**
         * Blank final assigned 2131689594 in the static block, between download_finished
         * (2131689593) and email_ (2131689595).
         */
        public static final int downloading_picture;
        public static final int email_ = 2131689595;
        public static final int email_for_contact = 2131689596;
        public static final int email_sent_click_the_link_in_the_email_to_reset_your_password = 2131689597;
        public static final int empty_feedback_message = 2131689598;
        public static final int empty_skus_list_message = 2131689599;
        public static final int enable_remote_options = 2131689600;
        /**
         * Blank final assigned 2131689601 in the static block, after enable_remote_options
         * (2131689600). It pairs with err_eye_not_started at 2131689602.
         */
        public static final int err_excuting_cmd_on_eye;
        /**
         * Blank final assigned 2131689602 in the static block, one below err_invalid_device_data
         * (2131689603), which is initialized in place and therefore inlined into callers.
         */
        public static final int err_eye_not_started;
        public static final int err_invalid_device_data = 2131689603;
        /**
         * Blank final assigned 2131689604 in the static block, between err_invalid_device_data
         * (2131689603) and error (2131689605).
         */
        public static final int errmsg_too_many_events_to_delete;
        public static final int error = 2131689605;
        public static final int error_ = 2131689606;
        public static final int error_in_purchase_validation = 2131689607;
        public static final int error_purchasing_authenticity_verification_failed_ = 2131689608;
        public static final int error_sending_message_to_eye = 2131689609;
        /**
         * Blank final assigned 2131689610 in the static block, between
         * error_sending_message_to_eye (2131689609) and event (2131689611).
         */
        public static final int error_with_subscription_please_contact_us_at_support_salient_eye_com;
        /**
         * Blank final assigned 2131689611 in the static block, one below events (2131689612). The
         * singular and plural names are separate fields with consecutive values, so swapping them
         * still compiles but yields the other value.
         */
        public static final int event;
        public static final int events = 2131689612;
        public static final int existing_user = 2131689613;
        /**
         * Blank final assigned 2131689614 in the static block, between existing_user (2131689613)
         * and eye_currently_running (2131689615).
         */
        public static final int exit;
        public static final int eye_currently_running = 2131689615;
        public static final int eye_id = 2131689616;
        /**
         * Blank final assigned 2131689617 in the static block, between eye_id (2131689616) and
         * eye_missing_gcm_msg (2131689618).
         */
        public static final int eye_is_starting_with_problems;
        public static final int eye_missing_gcm_msg = 2131689618;
        public static final int eye_use_count = 2131689619;
        public static final int facebook_url = 2131689620;
        /**
         * Blank final assigned 2131689621 in the static block. It opens a run of three blank
         * finals (2131689621 to 2131689623) that ends just before faq_event_pages_availability
         * (2131689624).
         */
        public static final int failed_to_download_image;
        /**
         * Blank final assigned 2131689622 in the static block, sandwiched between the download and
         * upload failure fields.
         */
        public static final int failed_to_get_events_to_delete;
        /**
         * Blank final assigned 2131689623 in the static block, the last of the three consecutive
         * failure fields before faq_event_pages_availability (2131689624).
         */
        public static final int failed_to_upload_image;
        public static final int faq_event_pages_availability = 2131689624;
        public static final int faq_text_check_email_address_and_spam = 2131689625;
        public static final int faq_text_fix_wifi_sleep = 2131689626;
        public static final int faq_text_no_dot_we_could_send_the_alerts_via_wifi_to_your_email_comma_though_having_a_sim_is_recommend_in_terms_of_optimal_security_dot = 2131689627;
        public static final int faq_text_please_check_again_the_number_you_supplied_comma_make_sure_its_correct_and_use_the_test_button_and_check_that_you_receive_the_verification_massage_dot_if_it_still_doesnt_work_please_contact_us = 2131689628;
        public static final int faq_text_salient_eye_can_last_running_for_up_to_10_hours_with_no_power_connection_dot_the_app_can_work_when_the_screen_is_automatically_turned_off_to_reduce_the_battery_use_dot_however_comma_we_suggest_using_salient_eye_while_it_is_connected_to_the_power_outlet_dot_you_can_set_notifications_for_power_disconnection_or_low_battery_dot = 2131689629;
        public static final int faq_text_salient_eye_is_an_application_designed_to_turn_your_android_device_into_a_security_camera_dot = 2131689630;
        public static final int faq_text_some_devices_may_heat_up = 2131689631;
        public static final int faq_text_that_is_up_to_you_dot_we_suggest_you_place_the_device_with_the_camera_facing_the_area_you_wish_to_protect_dot_usually_that_would_be_anentry_way_comma_a_big_hall_or_a_weakly_protected_entry_dot_if_you_have_a_pet_comma_face_the_camera_to_a_bit_higher_to_avoid_the_pet_triggering_the_alarm_dot = 2131689632;
        public static final int faq_text_the_app_can_be_installed_on_your_primary_device_comma_and_set_on_when_you_go_to_sleep_dot_the_other_option_is_to_use_the_app_on_your_old_or_unused_smartphone_open_bracket_the_app_works_even_on_android_to_point_to_close_bracket_comma_thus_leaving_it_at_home_at_all_time_dot = 2131689633;
        public static final int faq_text_the_photos_are_yours_and_yours_alone_comma_if_you_dont_share_it_comma_no_one_but_you_has_the_link_to_it_dot_you_can_delete_photos_at_the_event_link_ = 2131689634;
        public static final int faq_text_the_pro_version_unlocks_the_following_features = 2131689635;
        /**
         * The value jumps from 2131689635 to 2131689637; 2131689636 belongs to no field here. The
         * same name also exists in LayoutResources with 2131427410, so the enclosing class decides
         * which value a reference gets.
         */
        public static final int faq_title = 2131689637;
        public static final int faq_titles_do_i_need_to_leave_my_phone_at_home = 2131689638;
        public static final int faq_titles_how_long_will_the_photos_be_avalible = 2131689639;
        public static final int faq_titles_how_to_use = 2131689640;
        public static final int faq_titles_i_am_not_get_sms_nutifcations = 2131689641;
        public static final int faq_titles_i_am_not_getting_email_notification = 2131689642;
        public static final int faq_titles_i_whant_my_photos_remove_from_your_server = 2131689643;
        public static final int faq_titles_must_i_have_a_sim_question_mark = 2131689644;
        public static final int faq_titles_the_event_page_is_not_created = 2131689645;
        public static final int faq_titles_were_should_i_place_the_phone = 2131689646;
        public static final int faq_titles_what_do_i_get_in_pro = 2131689647;
        public static final int faq_titles_what_is_salient_eye_question_mark = 2131689648;
        /**
         * The value here is 2131689650, skipping 2131689649 after
         * faq_titles_what_is_salient_eye_question_mark (2131689648).
         */
        public static final int faq_titles_whont_it_drain_my_battery = 2131689650;
        public static final int faq_titles_wont_my_device_heat_yp_question_mark = 2131689651;
        public static final int fcm_fallback_notification_channel_label = 2131689652;
        public static final int feedback_accounts_permission_request = 2131689653;
        public static final int feedback_email_message = 2131689654;
        public static final int feedback_email_title = 2131689655;
        public static final int feedback_fail = 2131689656;
        public static final int feedback_include_my_device_and_settings_data_report = 2131689657;
        public static final int feedback_sent_message = 2131689658;
        public static final int feedback_subject_bad_app = 2131689659;
        public static final int feedback_subject_bug = 2131689660;
        public static final int feedback_subject_connection_problem = 2131689661;
        public static final int feedback_subject_good_app = 2131689662;
        public static final int feedback_subject_operating_app = 2131689663;
        public static final int feedback_subject_question = 2131689664;
        public static final int feedback_subject_spelling_error = 2131689665;
        public static final int feedback_subject_subscription = 2131689666;
        public static final int feedback_subject_suggestion = 2131689667;
        public static final int feedback_subject_title = 2131689668;
        public static final int feedback_subject_user_registration = 2131689669;
        /**
         * The value steps from 2131689669 to 2131689671; no field in this class holds 2131689670.
         */
        public static final int forgot_my_password = 2131689671;
        /**
         * Another single skip: 2131689672 is unused between forgot_my_password (2131689671) and
         * this field (2131689673).
         */
        public static final int gcm_id_missing_message = 2131689673;
        public static final int gcm_id_missing_message_must = 2131689674;
        public static final int gcm_id_missing_message_new = 2131689675;
        public static final int gcm_reg_id = 2131689676;
        public static final int generic_failure = 2131689677;
        /**
         * Blank final assigned 2131689678 in the static block, between generic_failure
         * (2131689677) and getting_list (2131689679).
         */
        public static final int getpicture;
        public static final int getting_list = 2131689679;
        public static final int go_to_settings = 2131689680;
        public static final int go_to_store = 2131689681;
        public static final int go_to_time_settings = 2131689682;
        public static final int goodbye = 2131689683;
        /**
         * The widest skip in this class: from goodbye (2131689683) the next value is 2131689688,
         * leaving the four values 2131689684 through 2131689687 unused here.
         */
        public static final int got_echo = 2131689688;
        public static final int hello = 2131689689;
        public static final int hidden_eyes = 2131689690;
        /**
         * Blank final assigned 2131689691 in the static block, one above hidden_eyes (2131689690)
         * and one below i_already_have_a_user (2131689692).
         */
        public static final int hidden_eyes_title;
        public static final int i_already_have_a_user = 2131689692;
        public static final int if_you_don_t_see_it_in_your_inbox = 2131689693;
        public static final int initializing_ = 2131689694;
        public static final int install_salienteye = 2131689695;
        /**
         * Blank final assigned 2131689696 in the static block, just before intro_sound_name
         * (2131689697).
         */
        public static final int insufficiant_permissions_for_this_action;
        public static final int intro_sound_name = 2131689697;
        public static final int intro_sound_type = 2131689698;
        public static final int intro_sound_url = 2131689699;
        public static final int invalid_email_address = 2131689700;
        public static final int invalid_wifi = 2131689701;
        public static final int item_already_used = 2131689702;
        public static final int item_not_owned_purchase_fail_item_already_owned = 2131689703;
        public static final int item_not_purchased = 2131689704;
        public static final int its_fine = 2131689705;
        public static final int last_checked_running = 2131689706;
        public static final int last_gcm_update_timestamp = 2131689707;
        public static final int last_status = 2131689708;
        public static final int log_in = 2131689709;
        public static final int log_out = 2131689710;
        public static final int logging_out = 2131689711;
        /**
         * The same name appears in IdResources as 2131296478, and login_password below pairs with
         * IdResources.login_password at 2131296482. Both kinds are plain ints, so the compiler
         * accepts either where the other is meant.
         */
        public static final int login_email = 2131689712;
        public static final int login_password = 2131689713;
        /**
         * Blank final assigned 2131689714 in the static block, between login_password (2131689713)
         * and loop_sound_name (2131689715).
         */
        public static final int login_required;
        public static final int loop_sound_name = 2131689715;
        public static final int loop_sound_type = 2131689716;
        public static final int loop_sound_url = 2131689717;
        public static final int low_battery = 2131689718;
        public static final int mail_was_sent_to_current_address = 2131689719;
        public static final int maybe_later = 2131689720;
        /**
         * Also declared in IdResources with 2131296497. Only the nested class name separates the
         * two values, so a static import of both holders makes the bare name ambiguous and will
         * not compile.
         */
        public static final int menu_settings = 2131689721;
        /**
         * Blank final assigned 2131689722 in the static block. It is the first of three
         * consecutive blank finals (2131689722, 2131689723, 2131689724) directly after
         * menu_settings (2131689721).
         */
        public static final int menuitem_contact_us;
        /**
         * Blank final assigned 2131689723 in the static block, the middle of the three-field run.
         */
        public static final int menuitem_events;
        /**
         * Blank final assigned 2131689724 in the static block, just before
         * menuitem_getting_started (2131689725), which is an inlined constant.
         */
        public static final int menuitem_faq;
        public static final int menuitem_getting_started = 2131689725;
        public static final int menuitem_lemonade = 2131689726;
        public static final int menuitem_local_event_images = 2131689727;
        /**
         * Blank final assigned 2131689728 in the static block, after menuitem_local_event_images
         * (2131689727).
         */
        public static final int menuitem_purchase;
        /**
         * Blank final assigned 2131689729 in the static block, just before menuitem_settings
         * (2131689730).
         */
        public static final int menuitem_salienteye_app;
        public static final int menuitem_settings = 2131689730;
        public static final int menuitem_setup_wizard = 2131689731;
        /**
         * Blank final assigned 2131689732 in the static block, between menuitem_setup_wizard
         * (2131689731) and menuitem_upgradetopro (2131689733).
         */
        public static final int menuitem_terms_of_service;
        public static final int menuitem_upgradetopro = 2131689733;
        /**
         * Blank final assigned 2131689734 in the static block, just before monthly_uploaded_count
         * (2131689735).
         */
        public static final int menuitem_visit_us_on_facebook;
        public static final int monthly_uploaded_count = 2131689735;
        public static final int monthly_uploaded_limit_reached_sent = 2131689736;
        public static final int monthly_uploaded_month = 2131689737;
        /**
         * Blank final assigned 2131689738 in the static block. It starts a run of four blank
         * finals (2131689738 to 2131689741) after monthly_uploaded_month (2131689737).
         */
        public static final int motion_detected_;
        /**
         * Blank final assigned 2131689739 in the static block. It differs from the field above
         * only by a trailing suffix, and the two values are consecutive.
         */
        public static final int motion_detected_on_;
        /**
         * Blank final assigned 2131689740 in the static block, one below the similarly named field
         * that follows (2131689741).
         */
        public static final int motion_was_detected_on_s_click_here_to_go_to_the_event_page;
        /**
         * Blank final assigned 2131689741 in the static block, the last of the four, just before
         * name_was_changed (2131689742).
         */
        public static final int motion_was_detected_on_s_click_here_to_start_the_remote_;
        public static final int name_was_changed = 2131689742;
        public static final int never = 2131689743;
        public static final int never_rate = 2131689744;
        public static final int never_share = 2131689745;
        public static final int new_user = 2131689746;
        /**
         * A constant here at 2131689747. IdResources.next is a separate blank final set to
         * 2131296511, so the bare name means different ints depending on the holder.
         */
        public static final int next = 2131689747;
        public static final int no;
        public static final int no_connection = 2131689749;
        /**
         * Blank final assigned 2131689750 in the static block, between no_connection (2131689749)
         * and no_events_hint (2131689751).
         */
        public static final int no_connection_to_network;
        public static final int no_events_hint = 2131689751;
        public static final int no_eye_detected_hint = 2131689752;
        public static final int no_internet_connection = 2131689753;
        public static final int no_service = 2131689754;
        public static final int not_authenticated = 2131689755;
        public static final int note_this_will_permenently_delete_the_selected_events_from_salient_eye_servers = 2131689756;
        /**
         * Blank final assigned 2131689757 in the static block, between the permanent-delete note
         * (2131689756) and oops_error_in_registration (2131689758).
         */
        public static final int old_camera_device;
        public static final int oops_error_in_registration = 2131689758;
        public static final int oops_error_resending_mail = 2131689759;
        public static final int open_eye = 2131689760;
        public static final int pass_ok = 2131689761;
        public static final int pass_strength_msg = 2131689762;
        public static final int pass_strong = 2131689763;
        public static final int pass_vweak = 2131689764;
        public static final int pass_weak = 2131689765;
        public static final int pass_worst = 2131689766;
        public static final int password_ = 2131689767;
        public static final int password_hint = 2131689768;
        /**
         * Blank final assigned 2131689769 in the static block, between password_hint (2131689768)
         * and password_toggle_content_description (2131689770).
         */
        public static final int password_required;
        public static final int password_toggle_content_description = 2131689770;
        public static final int path_password_eye = 2131689771;
        public static final int path_password_eye_mask_strike_through = 2131689772;
        public static final int path_password_eye_mask_visible = 2131689773;
        public static final int path_password_strike_through = 2131689774;
        public static final int permission_ext_data = 2131689775;
        public static final int permission_internet = 2131689776;
        public static final int permission_required = 2131689777;
        /**
         * Blank final assigned 2131689778 in the static block, after permission_required
         * (2131689777). Its partner below takes 2131689779.
         */
        public static final int picture_taken_from;
        /**
         * Blank final assigned 2131689779 in the static block, one below the contact field that
         * follows (2131689780).
         */
        public static final int picture_taken_uploading_;
        public static final int please_contact_us_at_support_salient_eye_com_ = 2131689780;
        public static final int please_enable_permission_in_settings = 2131689781;
        public static final int please_log_in_with_your_salient_eye_user = 2131689782;
        public static final int please_purchase_subscription = 2131689783;
        public static final int please_rate = 2131689784;
        public static final int please_share = 2131689785;
        public static final int please_update_message = 2131689786;
        public static final int preference_alarm_duration = 2131689787;
        public static final int preference_alarm_enable = 2131689788;
        public static final int preference_alert_delay = 2131689789;
        public static final int preference_allow_remote_sms = 2131689790;
        public static final int preference_allow_remote_sms_from = 2131689791;
        public static final int preference_app_id = 2131689792;
        public static final int preference_arm_delay = 2131689793;
        public static final int preference_auto_delete_old = 2131689794;
        public static final int preference_camera_direction = 2131689795;
        public static final int preference_create_online_event_page = 2131689796;
        public static final int preference_delete_old_notif = 2131689797;
        public static final int preference_details_address_city = 2131689798;
        public static final int preference_details_address_house = 2131689799;
        public static final int preference_details_address_province = 2131689800;
        public static final int preference_details_address_street = 2131689801;
        public static final int preference_details_address_suburb = 2131689802;
        public static final int preference_details_address_zip = 2131689803;
        public static final int preference_details_email = 2131689804;
        public static final int preference_details_full_name = 2131689805;
        public static final int preference_details_phone = 2131689806;
        public static final int preference_detection_cooldown = 2131689807;
        public static final int preference_device_name = 2131689808;
        public static final int preference_disable_batterty_optimizations = 2131689809;
        public static final int preference_disarm_password = 2131689810;
        public static final int preference_email_address = 2131689811;
        public static final int preference_email_alert = 2131689812;
        public static final int preference_email_settings = 2131689813;
        public static final int preference_hidVersion = 2131689814;
        public static final int preference_intro_alarm_sound = 2131689815;
        public static final int preference_license = 2131689816;
        public static final int preference_light_on_detection = 2131689817;
        public static final int preference_loop_alarm_sound = 2131689818;
        public static final int preference_manage_remotes = 2131689819;
        public static final int preference_notify_low_battery = 2131689820;
        public static final int preference_notify_network = 2131689821;
        public static final int preference_notify_power_supply = 2131689822;
        public static final int preference_periodic_flash = 2131689823;
        public static final int preference_pictures_amount = 2131689824;
        public static final int preference_pictures_delay = 2131689825;
        public static final int preference_remote_enable = 2131689826;
        public static final int preference_remotes_settings = 2131689827;
        public static final int preference_reset_countdown_on_motion = 2131689828;
        public static final int preference_revive_on_home_button = 2131689829;
        public static final int preference_screen_lock = 2131689830;
        public static final int preference_sensitivity = 2131689831;
        public static final int preference_server_device_id = 2131689832;
        public static final int preference_sms_alert = 2131689833;
        public static final int preference_sms_number = 2131689834;
        public static final int preference_sms_settings = 2131689835;
        public static final int preference_storage = 2131689836;
        public static final int problem_setting_up_in_app_billing = 2131689837;
        /**
         * Blank final assigned 2131689838 in the static block, after
         * problem_setting_up_in_app_billing (2131689837). The next field, promo_code, is
         * 2131689840, so 2131689839 goes unused.
         */
        public static final int proccess_might_take_longer_due_to_eye_intialization;
        public static final int promo_code = 2131689840;
        public static final int promo_code_dlg_text = 2131689841;
        public static final int promo_code_dlg_title = 2131689842;
        public static final int purchase = 2131689843;
        /**
         * IdResources.purchase_button holds 2131296547 under the same name. The two are unrelated
         * ints even though they share a name.
         */
        public static final int purchase_button = 2131689844;
        public static final int rate = 2131689845;
        public static final int rate_and_feedback_thankyou_toast = 2131689846;
        public static final int rate_feedback_title = 2131689847;
        public static final int rate_shown_count = 2131689848;
        public static final int rate_thankyou = 2131689849;
        public static final int rate_thankyou_please_rate_on_google_market = 2131689850;
        public static final int rate_title = 2131689851;
        public static final int read_phone_state_permission = 2131689852;
        public static final int recommended_accessories = 2131689853;
        public static final int register = 2131689854;
        public static final int register_through_facebook = 2131689855;
        public static final int registration_successful_check_your_email = 2131689856;
        public static final int remote_app_name = 2131689857;
        public static final int remote_app_share_url = 2131689858;
        public static final int remote_id = 2131689859;
        public static final int remote_share_subject = 2131689860;
        public static final int remove_this_item = 2131689861;
        public static final int repeat_password_ = 2131689862;
        public static final int requesting_picture = 2131689863;
        /**
         * Blank final assigned 2131689864 in the static block, between requesting_picture
         * (2131689863) and ringtone (2131689865).
         */
        public static final int retry;
        public static final int ringtone = 2131689865;
        public static final int salient_eye_notification = 2131689866;
        public static final int salienteye_app_name = 2131689867;
        public static final int salienteye_app_name_eng = 2131689868;
        public static final int se_app_share_url = 2131689869;
        public static final int search_menu_title = 2131689870;
        public static final int select_alarm_sound = 2131689871;
        public static final int select_audio_file = 2131689872;
        public static final int select_ringtone = 2131689873;
        public static final int select_sound = 2131689874;
        public static final int send = 2131689875;
        public static final int send_authentication_email_again = 2131689876;
        public static final int send_link_to_other_device = 2131689877;
        public static final int send_sms_permision_rational = 2131689878;
        public static final int send_via = 2131689879;
        public static final int sending_authentication_mail = 2131689880;
        /**
         * Blank final assigned 2131689881 in the static block, after sending_authentication_mail
         * (2131689880). Its partner sending_command_failed takes 2131689882.
         */
        public static final int sending_command;
        /**
         * Blank final assigned 2131689882 in the static block, just before
         * sending_connection_request (2131689883).
         */
        public static final int sending_command_failed;
        public static final int sending_connection_request = 2131689883;
        public static final int sending_feedback_ = 2131689884;
        public static final int sending_password_reset_email = 2131689885;
        public static final int server_error_sorry_ = 2131689886;
        public static final int session_ended_please_login = 2131689887;
        /**
         * Blank final assigned 2131689888 in the static block, one above
         * session_ended_please_login (2131689887). The two similarly worded names are separate
         * values.
         */
        public static final int session_expired_please_login;
        public static final int share = 2131689889;
        public static final int share_remote_control = 2131689890;
        public static final int share_salient_eye = 2131689891;
        public static final int share_this_link = 2131689892;
        public static final int share_via = 2131689893;
        public static final int show_remote_explanation = 2131689894;
        public static final int show_this_item = 2131689895;
        public static final int sms_delivered = 2131689896;
        public static final int sms_not_delivered = 2131689897;
        public static final int sms_sent = 2131689898;
        /**
         * Blank final assigned 2131689899 in the static block, between sms_sent (2131689898) and
         * the bad-version message (2131689900).
         */
        public static final int some_events_were_not_deleted_you_may_only_delete_your_own_events;
        public static final int sorry_bad_version_error_please_try_to_update_the_app_and_try_again = 2131689900;
        public static final int sorry_error_connecting_to_app_service_please_try_again_later = 2131689901;
        public static final int sorry_error_getting_purchase_data_please_contact_support = 2131689902;
        public static final int sorry_error_on_purchase_request_please_try_to_update_the_app_and_try_again_if_this_error_persist_please_contact_support = 2131689903;
        public static final int sorry_server_error_please_try_again_later = 2131689904;
        public static final int sorry_the_email_s_was_not_authenticated = 2131689905;
        public static final int sorry_used_purchase_please_contact_support = 2131689906;
        public static final int sound_file = 2131689907;
        /**
         * Blank final assigned 2131689908 in the static block, between sound_file (2131689907) and
         * started_with_errors (2131689909). IdResources.start is an inlined 2131296639, so the two
         * behave differently at compile time as well as having different values.
         */
        public static final int start;
        public static final int started_with_errors = 2131689909;
        public static final int status_bar_notification_info_overflow = 2131689910;
        /**
         * Blank final assigned 2131689911 in the static block, one above
         * status_bar_notification_info_overflow (2131689910).
         */
        public static final int statusstopped;
        /**
         * Blank final assigned 2131689912 in the static block, between statusstopped (2131689911)
         * and stop (2131689913).
         */
        public static final int still_waiting_response_lets_wait_few_seconds;
        /**
         * Blank final assigned 2131689913 in the static block, just before store (2131689914).
         * DrawableResources.stop is a different field whose value, 2131231232, is fixed in its
         * declaration.
         */
        public static final int stop;
        public static final int store = 2131689914;
        public static final int subscription_last_purchase = 2131689915;
        public static final int subscription_last_sig = 2131689916;
        public static final int subscription_only_price_month_sale = 2131689917;
        public static final int subscription_price_monthly = 2131689918;
        public static final int subscription_price_yearly = 2131689919;
        public static final int subscription_required_banner = 2131689920;
        public static final int success = 2131689921;
        public static final int suggest_code = 2131689922;
        public static final int switch_to_salienteye = 2131689923;
        public static final int thanks = 2131689924;
        public static final int thanks_enjoy_your_purchase = 2131689925;
        public static final int thanks_enjoy_your_purchase_ = 2131689926;
        public static final int the_eye_is_logged_out = 2131689927;
        /**
         * Blank final assigned 2131689928 in the static block, between the_eye_is_logged_out
         * (2131689927) and the_password_is_too_short (2131689929).
         */
        public static final int the_eye_is_offline;
        public static final int the_password_is_too_short = 2131689929;
        public static final int the_passwords_do_not_match = 2131689930;
        public static final int this_user_was_not_approved_by_the_eye = 2131689931;
        public static final int times_to_check_mail_not_bounced = 2131689932;
        public static final int timestamp_slive_sent = 2131689933;
        public static final int title_activity_contact = 2131689934;
        public static final int title_activity_event_view = 2131689935;
        public static final int title_activity_feedback = 2131689936;
        public static final int title_activity_uninstall = 2131689937;
        public static final int tos_title = 2131689938;
        public static final int trial_version_please_purchase_subscription = 2131689939;
        /**
         * Blank final assigned 2131689940 in the static block, one below
         * unable_to_connect_to_server (2131689941). The names differ only in their last word.
         */
        public static final int unable_to_connect_to_eye;
        public static final int unable_to_connect_to_server = 2131689941;
        /**
         * Blank final assigned 2131689942 in the static block, between unable_to_connect_to_server
         * (2131689941) and unable_to_logout (2131689943).
         */
        public static final int unable_to_get_list;
        public static final int unable_to_logout = 2131689943;
        public static final int unable_to_register_device = 2131689944;
        public static final int under_eyes_hint = 2131689945;
        public static final int undo = 2131689946;
        public static final int uninstall = 2131689947;
        /**
         * Blank final assigned 2131689948 in the static block, between uninstall (2131689947) and
         * unknown_error_s_ (2131689949).
         */
        public static final int unknown;
        public static final int unknown_error_s_ = 2131689949;
        /**
         * Blank final assigned 2131689950 in the static block. With unreachable just below, it
         * forms a pair of blank finals at 2131689950 and 2131689951.
         */
        public static final int unknown_server_error_please_contact;
        /**
         * Blank final assigned 2131689951 in the static block, just before
         * use_other_device_as_salienteye_cam (2131689952).
         */
        public static final int unreachable;
        public static final int use_other_device_as_salienteye_cam = 2131689952;
        public static final int user_doesn_t_exist = 2131689953;
        public static final int username_already_exists = 2131689954;
        public static final int version_error_please_try_to_update_the_app_and_try_again_ = 2131689955;
        public static final int waiting_approval_from_eye = 2131689956;
        public static final int waiting_for_response_from_server = 2131689957;
        public static final int wakelock_permision_rational = 2131689958;
        public static final int wallet_buy_button_place_holder = 2131689959;
        /**
         * Blank final assigned 2131689960 in the static block, between
         * wallet_buy_button_place_holder (2131689959) and we_need_permission_to_ (2131689961).
         */
        public static final int warning;
        public static final int we_need_permission_to_ = 2131689961;
        public static final int webserviceflavor = 2131689962;
        public static final int website_url = 2131689963;
        public static final int write_your_feedback = 2131689964;
        /**
         * Blank final assigned 2131689965 in the static block, between write_your_feedback
         * (2131689964) and the field after it (2131689966).
         */
        public static final int yes;
        public static final int you_can_turn_your_android_into_home_security_system = 2131689966;
        public static final int your_subscription_is_over_canceled_to_continue_please_purchase_subscription = 2131689967;
        /**
         * Highest value in the string group, 2131689968. Adding a new string field means choosing
         * a value that does not collide with any in this list, since the compiler does not check
         * for duplicate values.
         */
        public static final int your_trial_time_is_over_to_continue_please_purchase_subscription = 2131689968;

        static {
            // Static initializer for the string group. It runs once, when StringResources is
            // initialized, which happens on the first read of one of its blank finals; reads of
            // the inlined constants do not trigger it. Each right-hand side is a literal, so the
            // order of assignments has no effect on the results. The block must give every blank
            // final above exactly one value, so a new blank field needs a matching line here or
            // the class does not compile.
            alert = 2131689509;
            app_name = 2131689513;
            armed = 2131689517;
            arming = 2131689518;
            bad_username_or_password = 2131689524;
            cancel_current_command_q = 2131689529;
            cmd_sent_waiting_for_response_from_device = 2131689536;
            command_respose_timeout_message = 2131689539;
            d_items_selected = 2131689563;
            delete_events_failed = 2131689567;
            delete_events_title = 2131689568;
            downloading_picture = 2131689594;
            err_excuting_cmd_on_eye = 2131689601;
            err_eye_not_started = 2131689602;
            errmsg_too_many_events_to_delete = 2131689604;
            error_with_subscription_please_contact_us_at_support_salient_eye_com = 2131689610;
            event = 2131689611;
            exit = 2131689614;
            eye_is_starting_with_problems = 2131689617;
            failed_to_download_image = 2131689621;
            failed_to_get_events_to_delete = 2131689622;
            failed_to_upload_image = 2131689623;
            getpicture = 2131689678;
            hidden_eyes_title = 2131689691;
            insufficiant_permissions_for_this_action = 2131689696;
            login_required = 2131689714;
            menuitem_contact_us = 2131689722;
            menuitem_events = 2131689723;
            menuitem_faq = 2131689724;
            menuitem_purchase = 2131689728;
            menuitem_salienteye_app = 2131689729;
            menuitem_terms_of_service = 2131689732;
            menuitem_visit_us_on_facebook = 2131689734;
            motion_detected_ = 2131689738;
            motion_detected_on_ = 2131689739;
            motion_was_detected_on_s_click_here_to_go_to_the_event_page = 2131689740;
            motion_was_detected_on_s_click_here_to_start_the_remote_ = 2131689741;
            no = 2131689748;
            no_connection_to_network = 2131689750;
            old_camera_device = 2131689757;
            password_required = 2131689769;
            picture_taken_from = 2131689778;
            picture_taken_uploading_ = 2131689779;
            proccess_might_take_longer_due_to_eye_intialization = 2131689838;
            retry = 2131689864;
            sending_command = 2131689881;
            sending_command_failed = 2131689882;
            session_expired_please_login = 2131689888;
            some_events_were_not_deleted_you_may_only_delete_your_own_events = 2131689899;
            start = 2131689908;
            statusstopped = 2131689911;
            still_waiting_response_lets_wait_few_seconds = 2131689912;
            stop = 2131689913;
            the_eye_is_offline = 2131689928;
            unable_to_connect_to_eye = 2131689940;
            unable_to_get_list = 2131689942;
            unknown = 2131689948;
            unknown_server_error_please_contact = 2131689950;
            unreachable = 2131689951;
            warning = 2131689960;
            yes = 2131689965;
        }
    }

    /**
     * Drawable group. Its values start at 2131230726 and climb with the name order, in a range
     * separate from the strings. Drawable and string values are both plain ints, so passing one
     * where the other is expected compiles without complaint.
     */
    public static final class DrawableResources {
        public static final int ab_bottom_solid_greentheme = 2131230726;
        public static final int ab_solid_greentheme = 2131230727;
        public static final int ab_stacked_solid_greentheme = 2131230728;
        public static final int ab_texture_tile_greentheme = 2131230729;
        public static final int ab_transparent_greentheme = 2131230730;
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230731;
        public static final int abc_action_bar_item_background_material = 2131230732;
        public static final int abc_btn_borderless_material = 2131230733;
        public static final int abc_btn_check_material = 2131230734;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230736;
        public static final int abc_btn_colored_material = 2131230737;
        public static final int abc_btn_default_mtrl_shape = 2131230738;
        public static final int abc_btn_radio_material = 2131230739;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230740;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230741;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230742;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230743;
        public static final int abc_cab_background_internal_bg = 2131230744;
        public static final int abc_cab_background_top_material = 2131230745;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230746;
        public static final int abc_control_background_material = 2131230747;
        public static final int abc_dialog_material_background = 2131230748;
        public static final int abc_edit_text_material = 2131230749;
        public static final int abc_ic_ab_back_material = 2131230750;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230751;
        public static final int abc_ic_clear_material = 2131230752;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230753;
        public static final int abc_ic_go_search_api_material = 2131230754;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230755;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230756;
        public static final int abc_ic_menu_overflow_material = 2131230757;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230758;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230759;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230760;
        public static final int abc_ic_search_api_material = 2131230761;
        public static final int abc_ic_star_black_16dp = 2131230762;
        public static final int abc_ic_star_black_36dp = 2131230763;
        public static final int abc_ic_star_black_48dp = 2131230764;
        public static final int abc_ic_star_half_black_16dp = 2131230765;
        public static final int abc_ic_star_half_black_36dp = 2131230766;
        public static final int abc_ic_star_half_black_48dp = 2131230767;
        public static final int abc_ic_voice_search_api_material = 2131230768;
        public static final int abc_item_background_holo_dark = 2131230769;
        public static final int abc_item_background_holo_light = 2131230770;
        public static final int abc_list_divider_mtrl_alpha = 2131230771;
        public static final int abc_list_focused_holo = 2131230772;
        public static final int abc_list_longpressed_holo = 2131230773;
        public static final int abc_list_pressed_holo_dark = 2131230774;
        public static final int abc_list_pressed_holo_light = 2131230775;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230776;
        public static final int abc_list_selector_background_transition_holo_light = 2131230777;
        public static final int abc_list_selector_disabled_holo_dark = 2131230778;
        public static final int abc_list_selector_disabled_holo_light = 2131230779;
        public static final int abc_list_selector_holo_dark = 2131230780;
        public static final int abc_list_selector_holo_light = 2131230781;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230782;
        public static final int abc_popup_background_mtrl_mult = 2131230783;
        public static final int abc_ratingbar_indicator_material = 2131230784;
        public static final int abc_ratingbar_material = 2131230785;
        public static final int abc_ratingbar_small_material = 2131230786;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230787;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230788;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230789;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230790;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230791;
        public static final int abc_seekbar_thumb_material = 2131230792;
        public static final int abc_seekbar_tick_mark_material = 2131230793;
        public static final int abc_seekbar_track_material = 2131230794;
        public static final int abc_spinner_mtrl_am_alpha = 2131230795;
        public static final int abc_spinner_textfield_background_material = 2131230796;
        public static final int abc_switch_thumb_material = 2131230797;
        public static final int abc_switch_track_mtrl_alpha = 2131230798;
        public static final int abc_tab_indicator_material = 2131230799;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230800;
        public static final int abc_text_cursor_material = 2131230801;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230802;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230803;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230804;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230805;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230806;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230807;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230808;
        public static final int abc_textfield_default_mtrl_alpha = 2131230809;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230810;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230811;
        public static final int abc_textfield_search_material = 2131230812;
        public static final int abc_vector_test = 2131230813;
        public static final int advocate_new = 2131230814;
        public static final int android_ic_media_play = 2131230815;
        public static final int android_ic_media_play_disabled = 2131230816;
        public static final int android_ic_media_stop = 2131230817;
        public static final int android_ic_refresh_picture = 2131230818;
        public static final int android_ic_refresh_picture2 = 2131230819;
        public static final int android_ic_refresh_picture2_disabled = 2131230820;
        public static final int android_ic_refresh_picture_disabled = 2131230821;
        /**
         * Blank final assigned 2131230822 in the static block below, between
         * android_ic_refresh_picture_disabled (2131230821) and arrow_toolbar_icon (2131230823).
         */
        public static final int arming_icon_animation;
        /**
         * Shares its name with IdResources.arrow_toolbar_icon (2131296304). The enclosing holder
         * alone picks which int is meant.
         */
        public static final int arrow_toolbar_icon = 2131230823;
        public static final int avd_hide_password = 2131230824;
        public static final int avd_show_password = 2131230825;
        /**
         * Blank final assigned 2131230826 in the static block, between avd_show_password
         * (2131230825) and battery_alert_black (2131230827).
         */
        public static final int baseline_fullscreen_24;
        public static final int battery_alert_black = 2131230827;
        public static final int battery_alert_white = 2131230828;
        public static final int bg = 2131230829;
        public static final int bgrepeat = 2131230830;
        public static final int boris_proj = 2131230831;
        public static final int btn_cab_done_default_greentheme = 2131230832;
        public static final int btn_cab_done_focused_greentheme = 2131230833;
        public static final int btn_cab_done_pressed_greentheme = 2131230834;
        public static final int btn_play_normal = 2131230835;
        public static final int btn_play_pressed = 2131230836;
        public static final int btn_stop_normal = 2131230837;
        public static final int btn_stop_pressed = 2131230838;
        public static final int button_text_color_selector = 2131230839;
        public static final int cab_background_bottom_greentheme = 2131230840;
        public static final int cab_background_top_greentheme = 2131230841;
        /**
         * IdResources also declares a field with this name, valued 2131296330. The two are
         * independent values in separate ranges.
         */
        public static final int checkbox = 2131230842;
        public static final int checkbox_checked = 2131230843;
        public static final int checkbox_checked_clicked = 2131230844;
        public static final int checkbox_clicked = 2131230845;
        public static final int checkbox_disabled = 2131230846;
        public static final int checkbox_new = 2131230847;
        public static final int circle = 2131230848;
        public static final int circle_with_padding = 2131230849;
        public static final int close = 2131230850;
        public static final int common_full_open_on_phone = 2131230851;
        public static final int common_google_signin_btn_icon_dark = 2131230852;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230853;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230854;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230855;
        public static final int common_google_signin_btn_icon_disabled = 2131230856;
        public static final int common_google_signin_btn_icon_light = 2131230857;
        public static final int common_google_signin_btn_icon_light_focused = 2131230858;
        public static final int common_google_signin_btn_icon_light_normal = 2131230859;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230860;
        public static final int common_google_signin_btn_text_dark = 2131230861;
        public static final int common_google_signin_btn_text_dark_focused = 2131230862;
        public static final int common_google_signin_btn_text_dark_normal = 2131230863;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230864;
        public static final int common_google_signin_btn_text_disabled = 2131230865;
        public static final int common_google_signin_btn_text_light = 2131230866;
        public static final int common_google_signin_btn_text_light_focused = 2131230867;
        public static final int common_google_signin_btn_text_light_normal = 2131230868;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230869;
        public static final int contact_click = 2131230870;
        /**
         * Blank final assigned 2131230871 in the static block, one above contact_click
         * (2131230870).
         */
        public static final int contact_idle;
        public static final int design_bottom_navigation_item_background = 2131230872;
        public static final int design_fab_background = 2131230873;
        public static final int design_ic_visibility = 2131230874;
        public static final int design_ic_visibility_off = 2131230875;
        public static final int design_password_eye = 2131230876;
        public static final int design_snackbar_background = 2131230877;
        public static final int digits = 2131230878;
        public static final int downarrow = 2131230879;
        public static final int edit_box = 2131230880;
        public static final int edit_box_dan = 2131230881;
        public static final int edit_box_shape = 2131230882;
        /**
         * IdResources.email holds 2131296371. Qualify the name with its holder class whenever both
         * holders are imported.
         */
        public static final int email = 2131230883;
        public static final int empty_icon = 2131230884;
        public static final int event_list_selector = 2131230885;
        /**
         * Blank final assigned 2131230886 in the static block, one above event_list_selector
         * (2131230885). Its unchecked counterpart takes 2131230887.
         */
        public static final int event_list_selector_checked;
        /**
         * Blank final assigned 2131230887 in the static block, just before eye_armed_icon
         * (2131230888), which is also assigned in the static block.
         */
        public static final int event_list_selector_unchecked;
        /**
         * Blank final assigned 2131230888 in the static block, after the unchecked selector
         * (2131230887) and before eye_arming_icon (2131230889).
         */
        public static final int eye_armed_icon;
        public static final int eye_arming_icon = 2131230889;
        public static final int eye_arming_icon2 = 2131230890;
        public static final int eye_item_selector = 2131230891;
        public static final int eye_mask_selector = 2131230892;
        public static final int eye_qrcode = 2131230893;
        public static final int eye_remote_off_icon = 2131230894;
        /**
         * Blank final assigned 2131230895 in the static block, one above eye_remote_off_icon
         * (2131230894), which is an inlined constant.
         */
        public static final int eye_remote_on_icon;
        public static final int eye_startstop_selector = 2131230896;
        /**
         * Blank final assigned 2131230897 in the static block, between eye_startstop_selector
         * (2131230896) and the field after it (2131230898).
         */
        public static final int eye_stopped_icon;
        public static final int facebook = 2131230898;
        public static final int facebook_big_idle = 2131230899;
        public static final int facebook_button_shape = 2131230900;
        public static final int facebook_click = 2131230901;
        /**
         * Blank final assigned 2131230902 in the static block, one above the click variant just
         * before it (2131230901) and just below faq_click (2131230903).
         */
        public static final int facebook_idle;
        public static final int faq_click = 2131230903;
        /**
         * Blank final assigned 2131230904 in the static block, between faq_click (2131230903) and
         * fastscroll_thumb_default_holo (2131230905).
         */
        public static final int faq_idle;
        public static final int fastscroll_thumb_default_holo = 2131230905;
        public static final int fastscroll_thumb_pressed_holo = 2131230906;
        public static final int feedback = 2131230907;
        public static final int feedback_idle = 2131230908;
        public static final int get_picture_icon = 2131230909;
        public static final int get_picture_icon_disabled = 2131230910;
        public static final int getting_click = 2131230911;
        public static final int getting_idle = 2131230912;
        public static final int googleg_disabled_color_18 = 2131230913;
        public static final int googleg_standard_color_18 = 2131230914;
        public static final int gplus_idle = 2131230915;
        public static final int green_circle = 2131230916;
        public static final int green_frame = 2131230917;
        public static final int greentheme_activated_background_holo_dark = 2131230918;
        public static final int greentheme_btn_check_holo_dark = 2131230919;
        public static final int greentheme_btn_check_off_disabled_holo_dark = 2131230920;
        public static final int greentheme_btn_check_off_disabled_holo_light = 2131230921;
        public static final int greentheme_btn_check_off_focused_holo_dark = 2131230922;
        public static final int greentheme_btn_check_off_focused_holo_light = 2131230923;
        public static final int greentheme_btn_check_off_holo_dark = 2131230924;
        public static final int greentheme_btn_check_off_holo_light = 2131230925;
        public static final int greentheme_btn_check_off_pressed_holo_dark = 2131230926;
        public static final int greentheme_btn_check_off_pressed_holo_light = 2131230927;
        public static final int greentheme_btn_check_on_disabled_holo_dark = 2131230928;
        public static final int greentheme_btn_check_on_disabled_holo_light = 2131230929;
        public static final int greentheme_btn_check_on_focused_holo_dark = 2131230930;
        public static final int greentheme_btn_check_on_focused_holo_light = 2131230931;
        public static final int greentheme_btn_check_on_holo_dark = 2131230932;
        public static final int greentheme_btn_check_on_holo_light = 2131230933;
        public static final int greentheme_btn_check_on_pressed_holo_dark = 2131230934;
        public static final int greentheme_btn_check_on_pressed_holo_light = 2131230935;
        public static final int greentheme_btn_default_disabled_holo_dark = 2131230936;
        public static final int greentheme_btn_default_disabled_holo_light = 2131230937;
        public static final int greentheme_btn_default_focused_holo_dark = 2131230938;
        public static final int greentheme_btn_default_focused_holo_light = 2131230939;
        public static final int greentheme_btn_default_holo_dark = 2131230940;
        public static final int greentheme_btn_default_normal_holo_dark = 2131230941;
        public static final int greentheme_btn_default_normal_holo_light = 2131230942;
        public static final int greentheme_btn_default_pressed_holo_dark = 2131230943;
        public static final int greentheme_btn_default_pressed_holo_light = 2131230944;
        public static final int greentheme_btn_radio_holo_dark = 2131230945;
        public static final int greentheme_btn_radio_holo_light = 2131230946;
        public static final int greentheme_btn_radio_off_disabled_holo_dark = 2131230947;
        public static final int greentheme_btn_radio_off_disabled_holo_light = 2131230948;
        public static final int greentheme_btn_radio_off_focused_holo_dark = 2131230949;
        public static final int greentheme_btn_radio_off_focused_holo_light = 2131230950;
        public static final int greentheme_btn_radio_off_holo_dark = 2131230951;
        public static final int greentheme_btn_radio_off_holo_light = 2131230952;
        public static final int greentheme_btn_radio_off_pressed_holo_dark = 2131230953;
        public static final int greentheme_btn_radio_off_pressed_holo_light = 2131230954;
        public static final int greentheme_btn_radio_on_disabled_holo_dark = 2131230955;
        public static final int greentheme_btn_radio_on_disabled_holo_light = 2131230956;
        public static final int greentheme_btn_radio_on_focused_holo_dark = 2131230957;
        public static final int greentheme_btn_radio_on_focused_holo_light = 2131230958;
        public static final int greentheme_btn_radio_on_holo_dark = 2131230959;
        public static final int greentheme_btn_radio_on_holo_light = 2131230960;
        public static final int greentheme_btn_radio_on_pressed_holo_dark = 2131230961;
        public static final int greentheme_btn_radio_on_pressed_holo_light = 2131230962;
        public static final int greentheme_btn_rating_star_off_focused_holo_dark = 2131230963;
        public static final int greentheme_btn_rating_star_off_focused_holo_light = 2131230964;
        public static final int greentheme_btn_rating_star_off_normal_holo_dark = 2131230965;
        public static final int greentheme_btn_rating_star_off_normal_holo_light = 2131230966;
        public static final int greentheme_btn_rating_star_off_pressed_holo_dark = 2131230967;
        public static final int greentheme_btn_rating_star_off_pressed_holo_light = 2131230968;
        public static final int greentheme_btn_rating_star_on_focused_holo_dark = 2131230969;
        public static final int greentheme_btn_rating_star_on_focused_holo_light = 2131230970;
        public static final int greentheme_btn_rating_star_on_normal_holo_dark = 2131230971;
        public static final int greentheme_btn_rating_star_on_normal_holo_light = 2131230972;
        public static final int greentheme_btn_rating_star_on_pressed_holo_dark = 2131230973;
        public static final int greentheme_btn_rating_star_on_pressed_holo_light = 2131230974;
        public static final int greentheme_btn_small_focused_holo_dark = 2131230975;
        public static final int greentheme_btn_small_holo_dark = 2131230976;
        public static final int greentheme_btn_small_pressed_holo_dark = 2131230977;
        public static final int greentheme_btn_toggle_holo_dark = 2131230978;
        public static final int greentheme_btn_toggle_off_disabled_holo_dark = 2131230979;
        public static final int greentheme_btn_toggle_off_disabled_holo_light = 2131230980;
        public static final int greentheme_btn_toggle_off_focused_holo_dark = 2131230981;
        public static final int greentheme_btn_toggle_off_focused_holo_light = 2131230982;
        public static final int greentheme_btn_toggle_off_normal_holo_dark = 2131230983;
        public static final int greentheme_btn_toggle_off_normal_holo_light = 2131230984;
        public static final int greentheme_btn_toggle_off_pressed_holo_dark = 2131230985;
        public static final int greentheme_btn_toggle_off_pressed_holo_light = 2131230986;
        public static final int greentheme_btn_toggle_on_disabled_holo_dark = 2131230987;
        public static final int greentheme_btn_toggle_on_disabled_holo_light = 2131230988;
        public static final int greentheme_btn_toggle_on_focused_holo_dark = 2131230989;
        public static final int greentheme_btn_toggle_on_focused_holo_light = 2131230990;
        public static final int greentheme_btn_toggle_on_normal_holo_dark = 2131230991;
        public static final int greentheme_btn_toggle_on_normal_holo_light = 2131230992;
        public static final int greentheme_btn_toggle_on_pressed_holo_dark = 2131230993;
        public static final int greentheme_btn_toggle_on_pressed_holo_light = 2131230994;
        public static final int greentheme_edit_text_holo_dark = 2131230995;
        public static final int greentheme_fastscroll_thumb_default_holo = 2131230996;
        public static final int greentheme_fastscroll_thumb_holo = 2131230997;
        public static final int greentheme_fastscroll_thumb_pressed_holo = 2131230998;
        public static final int greentheme_ic_navigation_drawer = 2131230999;
        public static final int greentheme_item_background_holo_dark = 2131231000;
        public static final int greentheme_list_activated_holo = 2131231001;
        public static final int greentheme_list_focused_holo = 2131231002;
        public static final int greentheme_list_longpressed_holo = 2131231003;
        public static final int greentheme_list_pressed_holo_dark = 2131231004;
        public static final int greentheme_list_pressed_holo_light = 2131231005;
        public static final int greentheme_list_selector_background_transition_holo_dark = 2131231006;
        public static final int greentheme_list_selector_disabled_holo_dark = 2131231007;
        public static final int greentheme_list_selector_disabled_holo_light = 2131231008;
        public static final int greentheme_list_selector_holo_dark = 2131231009;
        public static final int greentheme_progress_bg_holo_dark = 2131231010;
        public static final int greentheme_progress_bg_holo_light = 2131231011;
        public static final int greentheme_progress_horizontal_holo_dark = 2131231012;
        public static final int greentheme_progress_indeterminate_horizontal_holo_dark = 2131231013;
        public static final int greentheme_progress_primary_holo_dark = 2131231014;
        public static final int greentheme_progress_primary_holo_light = 2131231015;
        public static final int greentheme_progress_secondary_holo_dark = 2131231016;
        public static final int greentheme_progress_secondary_holo_light = 2131231017;
        public static final int greentheme_progressbar_indeterminate_holo1 = 2131231018;
        public static final int greentheme_progressbar_indeterminate_holo2 = 2131231019;
        public static final int greentheme_progressbar_indeterminate_holo3 = 2131231020;
        public static final int greentheme_progressbar_indeterminate_holo4 = 2131231021;
        public static final int greentheme_progressbar_indeterminate_holo5 = 2131231022;
        public static final int greentheme_progressbar_indeterminate_holo6 = 2131231023;
        public static final int greentheme_progressbar_indeterminate_holo7 = 2131231024;
        public static final int greentheme_progressbar_indeterminate_holo8 = 2131231025;
        public static final int greentheme_rate_star_big_half_holo_dark = 2131231026;
        public static final int greentheme_rate_star_big_half_holo_light = 2131231027;
        public static final int greentheme_rate_star_big_off_holo_dark = 2131231028;
        public static final int greentheme_rate_star_big_off_holo_light = 2131231029;
        public static final int greentheme_rate_star_big_on_holo_dark = 2131231030;
        public static final int greentheme_rate_star_big_on_holo_light = 2131231031;
        public static final int greentheme_rate_star_small_half_holo_dark = 2131231032;
        public static final int greentheme_rate_star_small_half_holo_light = 2131231033;
        public static final int greentheme_rate_star_small_off_holo_dark = 2131231034;
        public static final int greentheme_rate_star_small_off_holo_light = 2131231035;
        public static final int greentheme_rate_star_small_on_holo_dark = 2131231036;
        public static final int greentheme_rate_star_small_on_holo_light = 2131231037;
        public static final int greentheme_ratingbar_full_empty_holo_dark = 2131231038;
        public static final int greentheme_ratingbar_full_filled_holo_dark = 2131231039;
        public static final int greentheme_ratingbar_full_holo_dark = 2131231040;
        public static final int greentheme_ratingbar_holo_dark = 2131231041;
        public static final int greentheme_ratingbar_small_holo_dark = 2131231042;
        public static final int greentheme_scrubber_control_disabled_holo = 2131231043;
        public static final int greentheme_scrubber_control_focused_holo = 2131231044;
        public static final int greentheme_scrubber_control_normal_holo = 2131231045;
        public static final int greentheme_scrubber_control_pressed_holo = 2131231046;
        public static final int greentheme_scrubber_control_selector_holo_dark = 2131231047;
        public static final int greentheme_scrubber_primary_holo = 2131231048;
        public static final int greentheme_scrubber_progress_horizontal_holo_dark = 2131231049;
        public static final int greentheme_scrubber_secondary_holo = 2131231050;
        public static final int greentheme_scrubber_track_holo_dark = 2131231051;
        public static final int greentheme_scrubber_track_holo_light = 2131231052;
        public static final int greentheme_spinner_background_holo_dark = 2131231053;
        public static final int greentheme_spinner_default_holo_dark = 2131231054;
        public static final int greentheme_spinner_default_holo_light = 2131231055;
        public static final int greentheme_spinner_disabled_holo_dark = 2131231056;
        public static final int greentheme_spinner_disabled_holo_light = 2131231057;
        public static final int greentheme_spinner_focused_holo_dark = 2131231058;
        public static final int greentheme_spinner_focused_holo_light = 2131231059;
        public static final int greentheme_spinner_pressed_holo_dark = 2131231060;
        public static final int greentheme_spinner_pressed_holo_light = 2131231061;
        public static final int greentheme_switch_bg_disabled_holo_dark = 2131231062;
        public static final int greentheme_switch_bg_disabled_holo_light = 2131231063;
        public static final int greentheme_switch_bg_focused_holo_dark = 2131231064;
        public static final int greentheme_switch_bg_focused_holo_light = 2131231065;
        public static final int greentheme_switch_bg_holo_dark = 2131231066;
        public static final int greentheme_switch_bg_holo_light = 2131231067;
        public static final int greentheme_switch_inner_holo_dark = 2131231068;
        public static final int greentheme_switch_thumb_activated_holo_dark = 2131231069;
        public static final int greentheme_switch_thumb_activated_holo_light = 2131231070;
        public static final int greentheme_switch_thumb_disabled_holo_dark = 2131231071;
        public static final int greentheme_switch_thumb_disabled_holo_light = 2131231072;
        public static final int greentheme_switch_thumb_holo_dark = 2131231073;
        public static final int greentheme_switch_thumb_holo_light = 2131231074;
        public static final int greentheme_switch_thumb_pressed_holo_dark = 2131231075;
        public static final int greentheme_switch_thumb_pressed_holo_light = 2131231076;
        public static final int greentheme_switch_track_holo_dark = 2131231077;
        /**
         * The same name is declared in LayoutResources as 2131427413. This drawable value is
         * 2131231078, so the two cannot be used interchangeably.
         */
        public static final int greentheme_tab_indicator_holo = 2131231078;
        public static final int greentheme_tab_selected_focused_holo = 2131231079;
        public static final int greentheme_tab_selected_holo = 2131231080;
        public static final int greentheme_tab_selected_pressed_holo = 2131231081;
        public static final int greentheme_tab_unselected_focused_holo = 2131231082;
        public static final int greentheme_tab_unselected_holo = 2131231083;
        public static final int greentheme_tab_unselected_pressed_holo = 2131231084;
        public static final int greentheme_text_select_handle_left = 2131231085;
        public static final int greentheme_text_select_handle_middle = 2131231086;
        public static final int greentheme_text_select_handle_right = 2131231087;
        public static final int greentheme_textfield_activated_holo_dark = 2131231088;
        public static final int greentheme_textfield_activated_holo_light = 2131231089;
        public static final int greentheme_textfield_default_holo_dark = 2131231090;
        public static final int greentheme_textfield_default_holo_light = 2131231091;
        public static final int greentheme_textfield_disabled_focused_holo_dark = 2131231092;
        public static final int greentheme_textfield_disabled_focused_holo_light = 2131231093;
        public static final int greentheme_textfield_disabled_holo_dark = 2131231094;
        public static final int greentheme_textfield_disabled_holo_light = 2131231095;
        public static final int greentheme_textfield_focused_holo_dark = 2131231096;
        public static final int greentheme_textfield_focused_holo_light = 2131231097;
        public static final int gt_btn_check_off_disabled_focused_holo_dark = 2131231098;
        public static final int gt_btn_check_off_disabled_focused_holo_light = 2131231099;
        public static final int gt_btn_check_on_disabled_focused_holo_dark = 2131231100;
        public static final int gt_btn_check_on_disabled_focused_holo_light = 2131231101;
        public static final int gt_btn_default_disabled_focused_holo_dark = 2131231102;
        public static final int gt_btn_default_disabled_focused_holo_light = 2131231103;
        public static final int gt_btn_radio_off_disabled_focused_holo_dark = 2131231104;
        public static final int gt_btn_radio_off_disabled_focused_holo_light = 2131231105;
        public static final int gt_btn_radio_on_disabled_focused_holo_dark = 2131231106;
        public static final int gt_btn_radio_on_disabled_focused_holo_light = 2131231107;
        public static final int gt_btn_toggle_off_disabled_focused_holo_dark = 2131231108;
        public static final int gt_btn_toggle_off_disabled_focused_holo_light = 2131231109;
        public static final int gt_btn_toggle_on_disabled_focused_holo_dark = 2131231110;
        public static final int gt_btn_toggle_on_disabled_focused_holo_light = 2131231111;
        public static final int helpbuttons = 2131231112;
        public static final int helpbuttonspressed = 2131231113;
        public static final int helpbuttonsselector = 2131231114;
        /**
         * Blank final assigned 2131231115 in the static block, between helpbuttonsselector
         * (2131231114) and ic_arrow_back_black_36dp (2131231116).
         */
        public static final int hidden_icon;
        public static final int ic_arrow_back_black_36dp = 2131231116;
        public static final int ic_check = 2131231117;
        public static final int ic_delete_forever_black_36dp = 2131231118;
        public static final int ic_delete_forever_white_24dp = 2131231119;
        public static final int ic_fullscreen_white_48dp = 2131231120;
        public static final int ic_list_select_all = 2131231121;
        /**
         * Blank final assigned 2131231122 in the static block, between ic_list_select_all
         * (2131231121) and ic_se_launcher_old (2131231123).
         */
        public static final int ic_remote;
        public static final int ic_se_launcher_old = 2131231123;
        public static final int ic_sound = 2131231124;
        /**
         * Blank final assigned 2131231125 in the static block, between ic_sound (2131231124) and
         * info_outline_black (2131231126).
         */
        public static final int icon_events;
        public static final int info_outline_black = 2131231126;
        public static final int info_outline_white = 2131231127;
        public static final int left_icon = 2131231128;
        public static final int lemonade_banner = 2131231129;
        public static final int lemonade_bar_icon = 2131231130;
        public static final int lemonade_menu_icon = 2131231131;
        public static final int lemonade_menu_icon_pink = 2131231132;
        public static final int lemonade_notif_icon = 2131231133;
        public static final int light_frame = 2131231134;
        public static final int line_separator = 2131231135;
        public static final int list_activated_holo = 2131231136;
        public static final int list_focused_greentheme = 2131231137;
        public static final int list_focused_holo = 2131231138;
        public static final int list_longpressed_holo = 2131231139;
        public static final int list_pressed_greentheme = 2131231140;
        public static final int login_icon = 2131231141;
        public static final int logout_idle = 2131231142;
        public static final int magic = 2131231143;
        public static final int magic_big = 2131231144;
        public static final int magic_btn = 2131231145;
        public static final int magic_disabled = 2131231146;
        public static final int menu_btn = 2131231147;
        public static final int menu_dropdown_panel_greentheme = 2131231148;
        /**
         * Blank final assigned 2131231149 in the static block, between
         * menu_dropdown_panel_greentheme (2131231148) and navigation_empty_icon (2131231150).
         */
        public static final int motion_detected_icon;
        public static final int navigation_empty_icon = 2131231150;
        public static final int new_downarrow = 2131231151;
        /**
         * IdResources.no_notif_icon is a blank final set to 2131296512. This one is an inlined
         * constant, 2131231152.
         */
        public static final int no_notif_icon = 2131231152;
        public static final int no_sim_black = 2131231153;
        public static final int no_sim_white = 2131231154;
        public static final int notification_action_background = 2131231155;
        public static final int notification_bg = 2131231156;
        public static final int notification_bg_low = 2131231157;
        public static final int notification_bg_low_normal = 2131231158;
        public static final int notification_bg_low_pressed = 2131231159;
        public static final int notification_bg_normal = 2131231160;
        public static final int notification_bg_normal_pressed = 2131231161;
        public static final int notification_icon_background = 2131231162;
        public static final int notification_template_icon_bg = 2131231163;
        public static final int notification_template_icon_low_bg = 2131231164;
        public static final int notification_tile_bg = 2131231165;
        public static final int notify_panel_notification_icon_bg = 2131231166;
        public static final int open_eye_icon = 2131231167;
        public static final int open_eye_icon_hollow = 2131231168;
        public static final int open_eye_icon_hollow_selected = 2131231169;
        public static final int phone = 2131231170;
        public static final int play = 2131231171;
        public static final int progress_bg_greentheme = 2131231172;
        public static final int progress_primary_greentheme = 2131231173;
        public static final int progress_primary_holo = 2131231174;
        public static final int progress_secondary_greentheme = 2131231175;
        public static final int progress_secondary_holo = 2131231176;
        public static final int progressbar_indeterminate_holo1 = 2131231177;
        public static final int progressbar_indeterminate_holo2 = 2131231178;
        public static final int progressbar_indeterminate_holo3 = 2131231179;
        public static final int progressbar_indeterminate_holo4 = 2131231180;
        public static final int progressbar_indeterminate_holo5 = 2131231181;
        public static final int progressbar_indeterminate_holo6 = 2131231182;
        public static final int progressbar_indeterminate_holo7 = 2131231183;
        public static final int progressbar_indeterminate_holo8 = 2131231184;
        public static final int purchase_bar_icon = 2131231185;
        public static final int purchase_idle = 2131231186;
        public static final int purchase_item_bg = 2131231187;
        public static final int purchase_title_icon = 2131231188;
        public static final int rate_idle = 2131231189;
        public static final int red_circle = 2131231190;
        public static final int register_icon = 2131231191;
        public static final int remote_background_stroke_list = 2131231192;
        public static final int remote_button = 2131231193;
        public static final int remote_icon = 2131231194;
        public static final int remote_pic_frame = 2131231195;
        public static final int remote_qrcode = 2131231196;
        public static final int remote_title_icon = 2131231197;
        public static final int remote_toolbar_icon = 2131231198;
        public static final int salient_eye_logo = 2131231199;
        public static final int sched_bar_icon = 2131231200;
        public static final int schedule_bar_icon = 2131231201;
        public static final int schedule_bar_icon2 = 2131231202;
        public static final int schedule_bar_icon3 = 2131231203;
        public static final int schedule_idle = 2131231204;
        public static final int schedule_idle2 = 2131231205;
        public static final int scrubber_control_disabled_holo = 2131231206;
        public static final int scrubber_control_focused_holo = 2131231207;
        public static final int scrubber_control_normal_holo = 2131231208;
        public static final int scrubber_control_pressed_holo = 2131231209;
        public static final int scrubber_primary_holo = 2131231210;
        public static final int scrubber_secondary_holo = 2131231211;
        public static final int se_bg_shadow = 2131231212;
        public static final int selectable_background_greentheme = 2131231213;
        public static final int settings_click = 2131231214;
        public static final int settings_idle = 2131231215;
        public static final int share_idle = 2131231216;
        public static final int share_list_btn = 2131231217;
        public static final int share_other = 2131231218;
        public static final int side_list_btn = 2131231219;
        public static final int side_list_btn_default = 2131231220;
        public static final int side_list_btn_pressed = 2131231221;
        public static final int sig_logo2 = 2131231222;
        public static final int signal_wifi_off_black = 2131231223;
        public static final int signal_wifi_off_white = 2131231224;
        public static final int small_logo = 2131231225;
        public static final int spinner_ab_default_greentheme = 2131231226;
        public static final int spinner_ab_disabled_greentheme = 2131231227;
        public static final int spinner_ab_focused_greentheme = 2131231228;
        public static final int spinner_ab_pressed_greentheme = 2131231229;
        public static final int start_device_icon = 2131231230;
        public static final int start_device_icon_disabled = 2131231231;
        /**
         * A constant here at 2131231232, while StringResources.stop is a blank final set to
         * 2131689913. Same name, different holder, different value and different binding time.
         */
        public static final int stop = 2131231232;
        public static final int stop_device_icon = 2131231233;
        public static final int store_item_bg = 2131231234;
        /**
         * Blank final assigned 2131231235 in the static block, between store_item_bg (2131231234)
         * and tab_selected_focused_greentheme (2131231236).
         */
        public static final int subscribe;
        public static final int tab_selected_focused_greentheme = 2131231236;
        public static final int tab_selected_greentheme = 2131231237;
        public static final int tab_selected_pressed_greentheme = 2131231238;
        public static final int tab_unselected_focused_greentheme = 2131231239;
        public static final int tab_unselected_greentheme = 2131231240;
        public static final int tab_unselected_pressed_greentheme = 2131231241;
        public static final int take_picture_disabled_icon = 2131231242;
        public static final int take_picture_enabled_icon = 2131231243;
        public static final int take_picture_selector = 2131231244;
        public static final int terms_click = 2131231245;
        /**
         * Blank final assigned 2131231246 in the static block, one above terms_click (2131231245).
         */
        public static final int terms_idle;
        public static final int text_background_eye_display = 2131231247;
        /**
         * ColorResources.theme_btn holds 2131099909. The drawable value here is 2131231248, and
         * both are plain ints.
         */
        public static final int theme_btn = 2131231248;
        public static final int theme_btn2 = 2131231249;
        public static final int theme_btn_disabled = 2131231250;
        public static final int theme_btn_text_color = 2131231251;
        /**
         * ColorResources.theme_dark_btn holds 2131099912 under the same name, distinct from the
         * drawable value 2131231252 here.
         */
        public static final int theme_dark_btn = 2131231252;
        public static final int tooltip_frame_dark = 2131231253;
        public static final int tooltip_frame_light = 2131231254;
        public static final int topbottomlines = 2131231255;
        public static final int transparent_gradient_shape = 2131231256;
        public static final int transparent_gradient_shape_2 = 2131231257;
        public static final int transparent_gradient_shape_reverse = 2131231258;
        public static final int transparent_gradient_shape_reverse_2 = 2131231259;
        /**
         * Blank final assigned 2131231260 in the static block, between
         * transparent_gradient_shape_reverse_2 (2131231259) and user_icon (2131231261).
         */
        public static final int tv_noise;
        public static final int user_icon = 2131231261;
        public static final int user_icon_disabled = 2131231262;
        public static final int user_toolbar_icon = 2131231263;
        public static final int volume_off_black = 2131231264;
        public static final int volume_off_white = 2131231265;
        public static final int white_border = 2131231266;
        public static final int write = 2131231267;
        public static final int x = 2131231268;

        static {
            // Static initializer for the drawable group. It runs on the first read of any blank
            // final declared above and assigns each one a single literal. A new blank drawable
            // field needs a line here, or the class will not compile.
            arming_icon_animation = 2131230822;
            baseline_fullscreen_24 = 2131230826;
            contact_idle = 2131230871;
            event_list_selector_checked = 2131230886;
            event_list_selector_unchecked = 2131230887;
            eye_armed_icon = 2131230888;
            eye_remote_on_icon = 2131230895;
            eye_stopped_icon = 2131230897;
            facebook_idle = 2131230902;
            faq_idle = 2131230904;
            hidden_icon = 2131231115;
            ic_remote = 2131231122;
            icon_events = 2131231125;
            motion_detected_icon = 2131231149;
            subscribe = 2131231235;
            terms_idle = 2131231246;
            tv_noise = 2131231260;
        }
    }

    /**
     * Raw-file group with two fields holding consecutive values, 2131623936 and 2131623937. One is
     * a blank final and the other an inlined constant.
     */
    public static final class RawResources {
        /**
         * Blank final assigned 2131623936 in the static block below. That is one less than tos
         * (2131623937), which is fixed in its declaration.
         */
        public static final int arm_beep;
        public static final int tos = 2131623937;

        static {
            // Runs on the first read of the blank field above; reading tos alone does not trigger
            // it, because tos is inlined into the caller.
            arm_beep = 2131623936;
        }
    }

    /**
     * Four layout-named fields whose values start at 2131492864, a range apart from
     * LayoutResources. Each name here also exists in LayoutResources with a different value, so
     * the chosen holder decides the int passed on.
     */
    public static final class ActivityLayoutResources {
        /**
         * Blank final assigned 2131492864 in the static block below.
         * LayoutResources.activity_connect is the unrelated constant 2131427355.
         */
        public static final int activity_connect;
        /**
         * Matches the name of LayoutResources.activity_events (2131427358) but holds 2131492865.
         */
        public static final int activity_events = 2131492865;
        /**
         * A constant here at 2131492866, while LayoutResources.activity_hidden_eyes is a blank
         * final set to 2131427362. The binding style is reversed between the two holders.
         */
        public static final int activity_hidden_eyes = 2131492866;
        /**
         * LayoutResources.activity_remote holds 2131427368 under the same name.
         */
        public static final int activity_remote = 2131492867;

        static {
            // Runs on the first read of the blank field above. The three constant neighbours are
            // inlined and never trigger it.
            activity_connect = 2131492864;
        }
    }

    /**
     * Layout group. Its values run from 2131427328 upward in name order. Several names here also
     * appear in IdResources or ActivityLayoutResources with different values, so qualify each
     * reference with its holder.
     */
    public static final class LayoutResources {
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427330;
        public static final int abc_action_menu_layout = 2131427331;
        public static final int abc_action_mode_bar = 2131427332;
        public static final int abc_action_mode_close_item_material = 2131427333;
        public static final int abc_activity_chooser_view = 2131427334;
        public static final int abc_activity_chooser_view_list_item = 2131427335;
        public static final int abc_alert_dialog_button_bar_material = 2131427336;
        public static final int abc_alert_dialog_material = 2131427337;
        public static final int abc_alert_dialog_title_material = 2131427338;
        public static final int abc_dialog_title_material = 2131427339;
        public static final int abc_expanded_menu_layout = 2131427340;
        public static final int abc_list_menu_item_checkbox = 2131427341;
        public static final int abc_list_menu_item_icon = 2131427342;
        public static final int abc_list_menu_item_layout = 2131427343;
        public static final int abc_list_menu_item_radio = 2131427344;
        public static final int abc_popup_menu_header_item_layout = 2131427345;
        public static final int abc_popup_menu_item_layout = 2131427346;
        public static final int abc_screen_content_include = 2131427347;
        public static final int abc_screen_simple = 2131427348;
        public static final int abc_screen_simple_overlay_action_mode = 2131427349;
        public static final int abc_screen_toolbar = 2131427350;
        public static final int abc_search_dropdown_item_icons_2line = 2131427351;
        public static final int abc_search_view = 2131427352;
        public static final int abc_select_dialog_material = 2131427353;
        public static final int abc_tooltip = 2131427354;
        public static final int activity_connect = 2131427355;
        public static final int activity_details_form = 2131427356;
        /**
         * Blank final assigned 2131427357 in the static block below, between activity_details_form
         * (2131427356) and activity_events (2131427358).
         */
        public static final int activity_event_view;
        public static final int activity_events = 2131427358;
        /**
         * Blank final assigned 2131427359 in the static block, between activity_events
         * (2131427358) and activity_feedback (2131427360).
         */
        public static final int activity_eyeslist;
        public static final int activity_feedback = 2131427360;
        public static final int activity_haser = 2131427361;
        /**
         * Blank final assigned 2131427362 in the static block, one above activity_haser
         * (2131427361). It opens a run of five blank finals that ends at 2131427366.
         */
        public static final int activity_hidden_eyes;
        /**
         * Blank final assigned 2131427363 in the static block, the second of the five consecutive
         * blank layouts.
         */
        public static final int activity_image_view;
        /**
         * Blank final assigned 2131427364 in the static block, the middle of the five-field run.
         */
        public static final int activity_newevents;
        /**
         * Blank final assigned 2131427365 in the static block. Its name differs from the next
         * field's only in the middle word, and the values are consecutive.
         */
        public static final int activity_online_event_image;
        /**
         * Blank final assigned 2131427366 in the static block, just before activity_purchase
         * (2131427367).
         */
        public static final int activity_online_image_item;
        public static final int activity_purchase = 2131427367;
        public static final int activity_remote = 2131427368;
        public static final int activity_store = 2131427369;
        public static final int activity_user_options = 2131427370;
        public static final int activity_webview = 2131427371;
        /**
         * Blank final assigned 2131427372 in the static block, between activity_webview
         * (2131427371) and banner_container (2131427373).
         */
        public static final int add_more_eyes_list_item;
        /**
         * IdResources.banner_container holds 2131296309. The same name in two holders carries two
         * different ints.
         */
        public static final int banner_container = 2131427373;
        public static final int design_bottom_navigation_item = 2131427374;
        public static final int design_bottom_sheet_dialog = 2131427375;
        public static final int design_layout_snackbar = 2131427376;
        public static final int design_layout_snackbar_include = 2131427377;
        public static final int design_layout_tab_icon = 2131427378;
        public static final int design_layout_tab_text = 2131427379;
        /**
         * Also declared in IdResources, as 2131296352, alongside a separate stub-suffixed field
         * there.
         */
        public static final int design_menu_item_action_area = 2131427380;
        public static final int design_navigation_item = 2131427381;
        public static final int design_navigation_item_header = 2131427382;
        public static final int design_navigation_item_separator = 2131427383;
        public static final int design_navigation_item_subheader = 2131427384;
        public static final int design_navigation_menu = 2131427385;
        public static final int design_navigation_menu_item = 2131427386;
        public static final int design_text_input_password_icon = 2131427387;
        public static final int dialog_alert = 2131427388;
        public static final int dialog_choose_share = 2131427389;
        public static final int dialog_facebook_login = 2131427390;
        public static final int dialog_log_or_reg = 2131427391;
        public static final int dialog_login = 2131427392;
        public static final int dialog_news = 2131427393;
        public static final int dialog_not_auth = 2131427394;
        /**
         * Blank final assigned 2131427395 in the static block, between dialog_not_auth
         * (2131427394) and dialog_password (2131427396).
         */
        public static final int dialog_pass_for_delete;
        public static final int dialog_password = 2131427396;
        public static final int dialog_plus = 2131427397;
        public static final int dialog_popup_image = 2131427398;
        public static final int dialog_rate = 2131427399;
        public static final int dialog_set_ab_param = 2131427400;
        public static final int dialog_share = 2131427401;
        /**
         * IdResources.dlg_title_layout holds 2131296361, separate from this layout value,
         * 2131427402.
         */
        public static final int dlg_title_layout = 2131427402;
        public static final int drop_list_item = 2131427403;
        /**
         * Blank final assigned 2131427404 in the static block, between drop_list_item (2131427403)
         * and eye_list_item (2131427405).
         */
        public static final int event_list_item;
        public static final int eye_list_item = 2131427405;
        public static final int eye_list_item_new = 2131427406;
        /**
         * Blank final assigned 2131427407 in the static block, one above eye_list_item_new
         * (2131427406). Trailing digits make these separate fields.
         */
        public static final int eye_list_item_new2;
        public static final int faq_dialog = 2131427408;
        public static final int faq_text = 2131427409;
        /**
         * StringResources.faq_title holds 2131689637, while this layout value is 2131427410.
         */
        public static final int faq_title = 2131427410;
        /**
         * Blank final assigned 2131427411 in the static block, between faq_title (2131427410) and
         * green_checked_text (2131427412).
         */
        public static final int gallery_thumbnail;
        public static final int green_checked_text = 2131427412;
        public static final int greentheme_tab_indicator_holo = 2131427413;
        public static final int item_event = 2131427414;
        public static final int item_user_options = 2131427415;
        public static final int list_header = 2131427416;
        /**
         * Blank final assigned 2131427417 in the static block, between list_header (2131427416)
         * and menu_item (2131427418).
         */
        public static final int load_more_list_footer_view;
        public static final int menu_item = 2131427418;
        public static final int my_activity = 2131427419;
        public static final int my_preference_dialog_edittext = 2131427420;
        public static final int notification_action = 2131427421;
        public static final int notification_action_tombstone = 2131427422;
        public static final int notification_media_action = 2131427423;
        public static final int notification_media_cancel_action = 2131427424;
        public static final int notification_template_big_media = 2131427425;
        public static final int notification_template_big_media_custom = 2131427426;
        public static final int notification_template_big_media_narrow = 2131427427;
        public static final int notification_template_big_media_narrow_custom = 2131427428;
        public static final int notification_template_custom_big = 2131427429;
        public static final int notification_template_icon_group = 2131427430;
        public static final int notification_template_lines_media = 2131427431;
        public static final int notification_template_media = 2131427432;
        public static final int notification_template_media_custom = 2131427433;
        public static final int notification_template_part_chronometer = 2131427434;
        public static final int notification_template_part_time = 2131427435;
        /**
         * IdResources.ok_cancel_buttons_grid holds 2131296522 under the same name.
         */
        public static final int ok_cancel_buttons_grid = 2131427436;
        public static final int pleasesubscribeheader = 2131427437;
        public static final int promo_code_dlg = 2131427438;
        public static final int purchase_item = 2131427439;
        public static final int salienteye_dlg = 2131427440;
        public static final int select_dialog_item_material = 2131427441;
        public static final int select_dialog_multichoice_material = 2131427442;
        public static final int select_dialog_singlechoice_material = 2131427443;
        public static final int share_item = 2131427444;
        public static final int simple_progress_spinner_layout = 2131427445;
        public static final int sound_selection_preference_item = 2131427446;
        public static final int store_list_item = 2131427447;
        public static final int support_simple_spinner_dropdown_item = 2131427448;
        /**
         * IdResources.toolbar_container is a blank final set to 2131296681. This layout field is
         * an inlined constant, 2131427449.
         */
        public static final int toolbar_container = 2131427449;
        public static final int tos_dialog = 2131427450;
        public static final int update_activity = 2131427451;
        public static final int use_salienteye_options_dlg = 2131427452;
        public static final int user_info = 2131427453;
        public static final int wallet_test_layout = 2131427454;

        static {
            // Static initializer for the layout group. It runs once, on the first read of one of
            // its thirteen blank finals, and each must be assigned exactly once here for the class
            // to compile.
            activity_event_view = 2131427357;
            activity_eyeslist = 2131427359;
            activity_hidden_eyes = 2131427362;
            activity_image_view = 2131427363;
            activity_newevents = 2131427364;
            activity_online_event_image = 2131427365;
            activity_online_image_item = 2131427366;
            add_more_eyes_list_item = 2131427372;
            dialog_pass_for_delete = 2131427395;
            event_list_item = 2131427404;
            eye_list_item_new2 = 2131427407;
            gallery_thumbnail = 2131427411;
            load_more_list_footer_view = 2131427417;
        }
    }

    /**
     * View-id group. Values start at 2131296259 and climb in name order, with many values skipped:
     * 2131296260 lies between the first two fields and is used by neither. Title-case names come
     * first because ordering goes by character code.
     */
    public static final class IdResources {
        public static final int LinearLayout1 = 2131296259;
        public static final int RelativeLayout1 = 2131296261;
        /**
         * The value jumps from 2131296261 to 2131296264, skipping two values here.
         */
        public static final int accessories_title = 2131296264;
        public static final int action0 = 2131296265;
        public static final int action_bar = 2131296266;
        public static final int action_bar_activity_content = 2131296267;
        public static final int action_bar_container = 2131296268;
        public static final int action_bar_root = 2131296269;
        public static final int action_bar_spinner = 2131296270;
        public static final int action_bar_subtitle = 2131296271;
        public static final int action_bar_title = 2131296272;
        public static final int action_container = 2131296273;
        public static final int action_context_bar = 2131296274;
        public static final int action_divider = 2131296275;
        public static final int action_image = 2131296276;
        public static final int action_menu_divider = 2131296277;
        public static final int action_menu_presenter = 2131296278;
        public static final int action_mode_bar = 2131296279;
        public static final int action_mode_bar_stub = 2131296280;
        public static final int action_mode_close_button = 2131296281;
        public static final int action_text = 2131296282;
        public static final int actions = 2131296283;
        public static final int activity_chooser_view_content = 2131296284;
        public static final int add = 2131296285;
        public static final int addressTitle = 2131296286;
        public static final int adjust_height = 2131296287;
        public static final int adjust_width = 2131296288;
        public static final int advocateButtonNew = 2131296289;
        /**
         * Blank final assigned 2131296290 in the static block below, between advocateButtonNew
         * (2131296289) and alertTitle (2131296291).
         */
        public static final int advocate_list;
        public static final int alertTitle = 2131296291;
        public static final int alert_body = 2131296292;
        public static final int alert_body_pLayout = 2131296293;
        public static final int alert_message = 2131296294;
        public static final int alert_neg = 2131296295;
        public static final int alert_neut = 2131296296;
        /**
         * Blank final assigned 2131296297 in the static block, between alert_neut (2131296296) and
         * all (2131296298).
         */
        public static final int alert_pos;
        public static final int all = 2131296298;
        /**
         * The value here is 2131296300; 2131296299 goes to no field in this class.
         */
        public static final int android_pay = 2131296300;
        public static final int android_pay_dark = 2131296301;
        public static final int android_pay_light = 2131296302;
        public static final int android_pay_light_with_border = 2131296303;
        public static final int arrow_toolbar_icon = 2131296304;
        public static final int async = 2131296305;
        public static final int auto = 2131296306;
        public static final int background_image = 2131296307;
        public static final int background_image_dimmer = 2131296308;
        public static final int banner_container = 2131296309;
        public static final int basic = 2131296310;
        /**
         * Blank final assigned 2131296312 in the static block. The field above, basic, is
         * 2131296310, so 2131296311 goes unused between them.
         */
        public static final int bg_image;
        public static final int blocking = 2131296313;
        public static final int book_now = 2131296314;
        public static final int bottom = 2131296315;
        public static final int btn_cancel = 2131296316;
        public static final int btn_ok = 2131296317;
        public static final int buttonPanel = 2131296318;
        public static final int buttons = 2131296319;
        public static final int buyButton = 2131296320;
        public static final int buy_now = 2131296321;
        public static final int buy_with = 2131296322;
        public static final int buy_with_google = 2131296323;
        public static final int cancel_action = 2131296324;
        public static final int center = 2131296325;
        public static final int center_container = 2131296326;
        /**
         * The value here is 2131296329, skipping 2131296327 and 2131296328 after center_container
         * (2131296326).
         */
        public static final int chains = 2131296329;
        public static final int checkbox = 2131296330;
        public static final int chkIcon = 2131296331;
        public static final int chronometer = 2131296332;
        public static final int classic = 2131296333;
        public static final int close_btn = 2131296336;
        public static final int code_input = 2131296337;
        public static final int container = 2131296339;
        public static final int contentPanel = 2131296340;
        /**
         * Blank final assigned 2131296341 in the static block, between contentPanel (2131296340)
         * and coordinator (2131296342).
         */
        public static final int content_container;
        public static final int coordinator = 2131296342;
        public static final int custom = 2131296343;
        public static final int customPanel = 2131296344;
        public static final int dark = 2131296345;
        public static final int decor_content_parent = 2131296346;
        public static final int default_activity_button = 2131296347;
        /**
         * Blank final assigned 2131296348 in the static block, between default_activity_button
         * (2131296347) and delete_events_please_enter_password (2131296349).
         */
        public static final int deleteBtn;
        public static final int delete_events_please_enter_password = 2131296349;
        public static final int delete_events_warning = 2131296350;
        public static final int design_bottom_sheet = 2131296351;
        public static final int design_menu_item_action_area = 2131296352;
        public static final int design_menu_item_action_area_stub = 2131296353;
        public static final int design_menu_item_text = 2131296354;
        public static final int design_navigation_view = 2131296355;
        public static final int devicetitle_layout = 2131296356;
        /**
         * The value here is 2131296358; 2131296357 is skipped after devicetitle_layout
         * (2131296356).
         */
        public static final int dlg_connect_btn = 2131296358;
        public static final int dlg_connect_pwd = 2131296359;
        public static final int dlg_scroll = 2131296360;
        public static final int dlg_title_layout = 2131296361;
        public static final int donate_with = 2131296362;
        public static final int donate_with_google = 2131296363;
        public static final int downloaded_image = 2131296364;
        public static final int downloaded_image_container = 2131296365;
        public static final int downloaded_image_frame = 2131296366;
        public static final int edit_query = 2131296367;
        public static final int edittext_container = 2131296368;
        public static final int edittext_key = 2131296369;
        public static final int edittext_val = 2131296370;
        public static final int email = 2131296371;
        public static final int emailTitle = 2131296372;
        public static final int email_btn = 2131296373;
        public static final int email_magic_button = 2131296374;
        public static final int email_message = 2131296375;
        public static final int end = 2131296376;
        public static final int end_padder = 2131296377;
        /**
         * Blank final assigned 2131296378 in the static block, after end_padder (2131296377). The
         * next field, event_check, is 2131296381, so two values are unused in between.
         */
        public static final int enlarge_icon;
        public static final int event_check = 2131296381;
        /**
         * Blank final assigned 2131296382 in the static block, between event_check (2131296381)
         * and event_delete_item (2131296383).
         */
        public static final int event_date;
        public static final int event_delete_item = 2131296383;
        /**
         * Blank final assigned 2131296384 in the static block, one below events_list (2131296385).
         * The underscore name sorts before the plural because '_' (95) precedes 's' (115).
         */
        public static final int event_icon;
        /**
         * Blank final assigned 2131296385 in the static block. It begins a pair with the
         * selected-toolbar field (2131296386).
         */
        public static final int events_list;
        /**
         * Blank final assigned 2131296386 in the static block, just before existing_user_button
         * (2131296387).
         */
        public static final int events_selected_toolbar;
        public static final int existing_user_button = 2131296387;
        public static final int expand_activities_button = 2131296389;
        public static final int expanded_menu = 2131296390;
        public static final int eye_buttons = 2131296391;
        public static final int eye_icon = 2131296392;
        public static final int eye_icon_container = 2131296393;
        public static final int eye_image = 2131296394;
        public static final int eye_mask = 2131296395;
        /**
         * Blank final assigned 2131296396 in the static block, between eye_mask (2131296395) and
         * eye_name_text (2131296397).
         */
        public static final int eye_name;
        public static final int eye_name_text = 2131296397;
        /**
         * Blank final assigned 2131296398 in the static block, between eye_name_text (2131296397)
         * and faq_list (2131296399).
         */
        public static final int eye_user;
        public static final int faq_list = 2131296399;
        public static final int faqtext = 2131296400;
        public static final int faqtitle = 2131296401;
        public static final int feedbackBody = 2131296402;
        public static final int feedbackEmail = 2131296403;
        public static final int feedbackEmailTitle = 2131296404;
        public static final int feedbackSubjectListBox = 2131296405;
        public static final int feedbackSubjectTitle = 2131296406;
        public static final int feedbackTitle = 2131296407;
        public static final int feedback_include_device_data_checkBox = 2131296408;
        public static final int fill = 2131296409;
        /**
         * The value here is 2131296412, skipping 2131296410 and 2131296411 after fill
         * (2131296409).
         */
        public static final int fixed = 2131296412;
        public static final int forever = 2131296413;
        public static final int fullName = 2131296414;
        public static final int fullNameTitle = 2131296415;
        /**
         * Blank final assigned 2131296416 in the static block, between fullNameTitle (2131296415)
         * and ghost_view (2131296417).
         */
        public static final int getimagebutton;
        public static final int ghost_view = 2131296417;
        public static final int googleMaterial2 = 2131296418;
        public static final int google_wallet_classic = 2131296419;
        public static final int google_wallet_grayscale = 2131296420;
        public static final int google_wallet_monochrome = 2131296421;
        public static final int grayscale = 2131296422;
        public static final int header_advocate = 2131296423;
        public static final int header_menu = 2131296424;
        public static final int helpicon = 2131296425;
        public static final int helptext = 2131296426;
        public static final int hidden_eyes_list = 2131296427;
        /**
         * Blank final assigned 2131296428 in the static block, one below hint_undertext_view
         * (2131296429).
         */
        public static final int hint_subtext_view;
        public static final int hint_undertext_view = 2131296429;
        public static final int holo_dark = 2131296430;
        public static final int holo_light = 2131296431;
        public static final int home = 2131296432;
        public static final int houseNum = 2131296434;
        public static final int houseNumTitle = 2131296435;
        public static final int hybrid = 2131296436;
        public static final int icon = 2131296437;
        public static final int icon_group = 2131296438;
        public static final int icon_only = 2131296439;
        public static final int image = 2131296441;
        /**
         * Blank final assigned 2131296442 in the static block. It starts a run of three blank
         * finals, 2131296442 to 2131296444, after image (2131296441).
         */
        public static final int image_thumb;
        /**
         * Blank final assigned 2131296443 in the static block, the middle of the three-field run.
         */
        public static final int imageview;
        /**
         * Blank final assigned 2131296444 in the static block, just before info (2131296445).
         */
        public static final int imgname;
        public static final int info = 2131296445;
        /**
         * Blank final assigned 2131296446 in the static block, between info (2131296445) and
         * install_remote (2131296447).
         */
        public static final int input;
        public static final int install_remote = 2131296447;
        public static final int internal_plus_one_button = 2131296448;
        public static final int italic = 2131296449;
        public static final int item = 2131296450;
        public static final int item_container = 2131296451;
        public static final int item_extra = 2131296452;
        public static final int item_hide_remote = 2131296453;
        public static final int item_image = 2131296454;
        public static final int item_image_frame = 2131296455;
        public static final int item_main = 2131296456;
        public static final int item_price = 2131296457;
        public static final int item_remove = 2131296458;
        public static final int item_show = 2131296459;
        public static final int item_text_container = 2131296460;
        public static final int item_title = 2131296461;
        public static final int item_touch_helper_previous_elevation = 2131296462;
        /**
         * Blank final assigned 2131296463 in the static block, between
         * item_touch_helper_previous_elevation (2131296462) and largeLabel (2131296464).
         */
        public static final int iv_thumbnail;
        public static final int largeLabel = 2131296464;
        public static final int layout = 2131296465;
        public static final int left = 2131296466;
        public static final int light = 2131296467;
        public static final int line1 = 2131296468;
        public static final int line3 = 2131296469;
        public static final int line_seperator = 2131296470;
        public static final int listMode = 2131296471;
        /**
         * Blank final assigned 2131296472 in the static block, between listMode (2131296471) and
         * loadingIcon (2131296473).
         */
        public static final int list_item;
        public static final int loadingIcon = 2131296473;
        /**
         * Blank final assigned 2131296474 in the static block, between loadingIcon (2131296473)
         * and loadmore_panel (2131296475).
         */
        public static final int loading_container;
        public static final int loadmore_panel = 2131296475;
        public static final int log_or_reg_hint = 2131296476;
        public static final int log_or_reg_layout = 2131296477;
        public static final int login_email = 2131296478;
        public static final int login_email_hint = 2131296479;
        public static final int login_facebook_button = 2131296480;
        public static final int login_forgot_password = 2131296481;
        public static final int login_password = 2131296482;
        public static final int login_password_hint = 2131296483;
        public static final int login_repeat = 2131296484;
        public static final int login_repeat_container = 2131296485;
        public static final int login_repeat_hint = 2131296486;
        public static final int login_typo_hint = 2131296487;
        public static final int logo_only = 2131296488;
        /**
         * Blank final assigned 2131296489 in the static block, between logo_only (2131296488) and
         * masked (2131296490).
         */
        public static final int main_list;
        public static final int masked = 2131296490;
        public static final int match_parent = 2131296491;
        public static final int material = 2131296492;
        public static final int maybeLaterBtn = 2131296493;
        public static final int media_actions = 2131296494;
        public static final int menuBackBtn = 2131296495;
        public static final int menuButtonNew = 2131296496;
        public static final int menu_settings = 2131296497;
        public static final int message = 2131296498;
        public static final int mini = 2131296500;
        public static final int monochrome = 2131296501;
        public static final int moreBtn = 2131296502;
        public static final int moreContainer = 2131296503;
        public static final int multiply = 2131296504;
        public static final int navigation_header_container = 2131296505;
        public static final int neverBtn = 2131296507;
        public static final int new_user_button = 2131296508;
        public static final int news_checkbox = 2131296509;
        public static final int news_text = 2131296510;
        /**
         * Blank final assigned 2131296511 in the static block, after news_text (2131296510).
         * StringResources.next is the inlined constant 2131689747.
         */
        public static final int next;
        /**
         * Blank final assigned 2131296512 in the static block, while the same name in
         * DrawableResources is the constant 2131231152.
         */
        public static final int no_notif_icon;
        public static final int none = 2131296513;
        public static final int normal = 2131296514;
        public static final int not_auth_hint = 2131296515;
        public static final int not_auth_link = 2131296516;
        public static final int not_auth_subtext = 2131296517;
        public static final int not_auth_text = 2131296518;
        public static final int notification_background = 2131296519;
        public static final int notification_main_column = 2131296520;
        public static final int notification_main_column_container = 2131296521;
        public static final int ok_cancel_buttons_grid = 2131296522;
        public static final int options_logout_button = 2131296523;
        public static final int options_user_text = 2131296524;
        public static final int packed = 2131296525;
        public static final int parallax = 2131296526;
        public static final int parent = 2131296527;
        public static final int parentPanel = 2131296528;
        public static final int parent_matrix = 2131296529;
        public static final int phoneNumber = 2131296530;
        public static final int phoneNumberTitle = 2131296531;
        /**
         * Blank final assigned 2131296532 in the static block, between phoneNumberTitle
         * (2131296531) and pic_buttons_container (2131296533).
         */
        public static final int photo;
        public static final int pic_buttons_container = 2131296533;
        public static final int pin = 2131296534;
        public static final int play_btn = 2131296535;
        /**
         * Blank final assigned 2131296536 in the static block. It starts a pair with prev
         * (2131296537).
         */
        public static final int please_subscribe_mark;
        /**
         * Blank final assigned 2131296537 in the static block, just before production
         * (2131296538).
         */
        public static final int prev;
        public static final int production = 2131296538;
        /**
         * Blank final assigned 2131296539 in the static block, one below progressBar1
         * (2131296540). The trailing digit makes these separate fields, and 'B' (66) sorting
         * before '_' (95) places both ahead of progress_circular (2131296541).
         */
        public static final int progressBar;
        public static final int progressBar1 = 2131296540;
        public static final int progress_circular = 2131296541;
        public static final int progress_horizontal = 2131296542;
        public static final int progressbar_horizontal = 2131296543;
        public static final int promoCodeBtn = 2131296544;
        public static final int province = 2131296545;
        public static final int provinceTitle = 2131296546;
        public static final int purchase_button = 2131296547;
        public static final int purchase_button_arrow = 2131296548;
        public static final int purchase_item_description = 2131296549;
        public static final int purchase_item_icon = 2131296550;
        public static final int purchase_item_price = 2131296551;
        public static final int purchase_item_text = 2131296552;
        public static final int purchase_list = 2131296553;
        public static final int qrcode_image = 2131296554;
        public static final int radio = 2131296555;
        public static final int radioBtns = 2131296556;
        public static final int radioBtnsScrollView = 2131296557;
        public static final int radioButtonComplicated = 2131296558;
        public static final int radioButtonExpensive = 2131296559;
        public static final int radioButtonGame = 2131296560;
        public static final int radioButtonIpCam = 2131296561;
        public static final int radioButtonNotNeed = 2131296562;
        public static final int radioButtonOther = 2131296563;
        public static final int radioButtonSpace = 2131296564;
        public static final int radioButtonVideo = 2131296565;
        public static final int rateBtn = 2131296566;
        public static final int rateCloseBtn = 2131296567;
        public static final int rateFeedback = 2131296568;
        public static final int rateText = 2131296569;
        public static final int rateTitle = 2131296570;
        public static final int ratebuttonscontainer = 2131296571;
        public static final int ratingBar = 2131296572;
        /**
         * Blank final assigned 2131296573 in the static block, one below recycler_view
         * (2131296574). The camel-case and underscore spellings are two fields with two values, so
         * one cannot stand in for the other.
         */
        public static final int recyclerView;
        /**
         * Blank final assigned 2131296574 in the static block, just before
         * remote_buttons_container (2131296575).
         */
        public static final int recycler_view;
        public static final int remote_buttons_container = 2131296575;
        public static final int remote_loading = 2131296576;
        /**
         * Blank final assigned 2131296577 in the static block, between remote_loading (2131296576)
         * and remote_seperator (2131296578).
         */
        public static final int remote_loading_txt;
        public static final int remote_seperator = 2131296578;
        /**
         * Blank final assigned 2131296579 in the static block. It pairs with remote_stroke
         * (2131296580).
         */
        public static final int remote_status_icon;
        /**
         * Blank final assigned 2131296580 in the static block, just before right (2131296581).
         */
        public static final int remote_stroke;
        public static final int right = 2131296581;
        public static final int right_icon = 2131296582;
        public static final int right_side = 2131296583;
        public static final int salienteyeDlgBody = 2131296584;
        public static final int salienteye_dlg_layout = 2131296585;
        public static final int sandbox = 2131296586;
        public static final int satellite = 2131296587;
        public static final int saveButton = 2131296588;
        public static final int save_image_matrix = 2131296589;
        public static final int save_non_transition_alpha = 2131296590;
        public static final int save_scale_type = 2131296591;
        public static final int schedButton = 2131296592;
        public static final int screen = 2131296593;
        public static final int scrollIndicatorDown = 2131296595;
        public static final int scrollIndicatorUp = 2131296596;
        public static final int scrollView = 2131296597;
        public static final int scrollable = 2131296598;
        public static final int search_badge = 2131296599;
        public static final int search_bar = 2131296600;
        public static final int search_button = 2131296601;
        public static final int search_close_btn = 2131296602;
        public static final int search_edit_frame = 2131296603;
        public static final int search_go_btn = 2131296604;
        public static final int search_mag_icon = 2131296605;
        public static final int search_plate = 2131296606;
        public static final int search_src_text = 2131296607;
        public static final int search_voice_btn = 2131296608;
        public static final int selectAllBtn = 2131296609;
        public static final int select_dialog_listview = 2131296610;
        /**
         * Blank final assigned 2131296611 in the static block, between select_dialog_listview
         * (2131296610) and selectionDetails (2131296612).
         */
        public static final int selected_items_title;
        public static final int selectionDetails = 2131296612;
        public static final int sendButton = 2131296613;
        public static final int shareText = 2131296614;
        public static final int share_remote_btn = 2131296615;
        public static final int share_se_btn = 2131296616;
        public static final int sharelist = 2131296617;
        public static final int shortcut = 2131296618;
        /**
         * The value here is 2131296622, three above shortcut (2131296618); 2131296619 through
         * 2131296621 go unused.
         */
        public static final int show_hidden_button = 2131296622;
        public static final int slide = 2131296623;
        /**
         * Blank final assigned 2131296624 in the static block, between slide (2131296623) and
         * smallLabel (2131296625).
         */
        public static final int slide_holder;
        public static final int smallLabel = 2131296625;
        public static final int sms_btn = 2131296626;
        public static final int snackbar_action = 2131296627;
        public static final int snackbar_text = 2131296628;
        public static final int sound_btn = 2131296630;
        public static final int spacer = 2131296631;
        public static final int split_action_bar = 2131296632;
        public static final int spread = 2131296633;
        public static final int spread_inside = 2131296634;
        public static final int src_atop = 2131296635;
        public static final int src_in = 2131296636;
        public static final int src_over = 2131296637;
        public static final int standard = 2131296638;
        public static final int start = 2131296639;
        /**
         * Blank final assigned 2131296640 in the static block, one above start (2131296639), which
         * is an inlined constant.
         */
        public static final int startbutton;
        public static final int status_bar_latest_event_content = 2131296641;
        public static final int status_container = 2131296642;
        public static final int status_text = 2131296643;
        /**
         * Blank final assigned 2131296644 in the static block, one above status_text (2131296643).
         * The names differ only by the underscore.
         */
        public static final int statustext;
        public static final int storeButton = 2131296645;
        public static final int street = 2131296646;
        public static final int streetTitle = 2131296647;
        public static final int strict_sandbox = 2131296648;
        public static final int subject_button = 2131296649;
        public static final int subject_list = 2131296650;
        public static final int subject_text = 2131296651;
        public static final int submenuarrow = 2131296652;
        public static final int submit_area = 2131296653;
        public static final int subscribe_icon = 2131296654;
        public static final int subscribe_text = 2131296655;
        public static final int suburb = 2131296656;
        public static final int suburbTitle = 2131296657;
        /**
         * Blank final assigned 2131296658 in the static block, between suburbTitle (2131296657)
         * and switch_to_remote (2131296659).
         */
        public static final int swipe_refresh_layout;
        public static final int switch_to_remote = 2131296659;
        public static final int tabMode = 2131296660;
        public static final int tag_transition_group = 2131296661;
        public static final int terrain = 2131296662;
        public static final int test = 2131296663;
        public static final int text = 2131296664;
        public static final int text2 = 2131296665;
        public static final int textSpacerNoButtons = 2131296666;
        public static final int textSpacerNoTitle = 2131296667;
        public static final int textView1 = 2131296668;
        public static final int textView2 = 2131296669;
        public static final int textView3 = 2131296670;
        public static final int text_input_password_toggle = 2131296671;
        public static final int textinput_counter = 2131296672;
        public static final int textinput_error = 2131296673;
        public static final int time = 2131296674;
        public static final int title = 2131296675;
        public static final int titleDividerNoCustom = 2131296676;
        public static final int titleText = 2131296677;
        public static final int title_template = 2131296678;
        /**
         * Blank final assigned 2131296679 in the static block, between title_template (2131296678)
         * and toolbar_back_button (2131296680).
         */
        public static final int toast_txtview;
        public static final int toolbar_back_button = 2131296680;
        /**
         * Blank final assigned 2131296681 in the static block. LayoutResources.toolbar_container
         * is the constant 2131427449.
         */
        public static final int toolbar_container;
        public static final int top = 2131296682;
        public static final int topPanel = 2131296683;
        public static final int tostext = 2131296684;
        public static final int touch_outside = 2131296685;
        public static final int transition_current_scene = 2131296686;
        public static final int transition_layout_save = 2131296687;
        public static final int transition_position = 2131296688;
        public static final int transition_scene_layoutid_cache = 2131296689;
        public static final int transition_transform = 2131296690;
        public static final int uniform = 2131296691;
        public static final int up = 2131296692;
        /**
         * The value here is 2131296694, skipping 2131296693 after up (2131296692).
         */
        public static final int use_other_as_remote = 2131296694;
        public static final int userOptionsButtonNew = 2131296695;
        public static final int view1 = 2131296696;
        public static final int view_offset_helper = 2131296697;
        /**
         * Blank final assigned 2131296698 in the static block, between view_offset_helper
         * (2131296697) and visible (2131296699).
         */
        public static final int viewpager;
        public static final int visible = 2131296699;
        public static final int volume_alert_text = 2131296700;
        public static final int webview = 2131296701;
        public static final int wide = 2131296702;
        public static final int wrap = 2131296704;
        public static final int wrap_content = 2131296705;
        public static final int zipcode = 2131296706;
        public static final int zipcodeTitle = 2131296707;

        static {
            // Static initializer for the view-id group. It assigns the forty-one blank finals
            // above, one literal each. Reading any of them triggers this block once, and a blank
            // field left out here stops the class from compiling.
            advocate_list = 2131296290;
            alert_pos = 2131296297;
            bg_image = 2131296312;
            content_container = 2131296341;
            deleteBtn = 2131296348;
            enlarge_icon = 2131296378;
            event_date = 2131296382;
            event_icon = 2131296384;
            events_list = 2131296385;
            events_selected_toolbar = 2131296386;
            eye_name = 2131296396;
            eye_user = 2131296398;
            getimagebutton = 2131296416;
            hint_subtext_view = 2131296428;
            image_thumb = 2131296442;
            imageview = 2131296443;
            imgname = 2131296444;
            input = 2131296446;
            iv_thumbnail = 2131296463;
            list_item = 2131296472;
            loading_container = 2131296474;
            main_list = 2131296489;
            next = 2131296511;
            no_notif_icon = 2131296512;
            photo = 2131296532;
            please_subscribe_mark = 2131296536;
            prev = 2131296537;
            progressBar = 2131296539;
            recyclerView = 2131296573;
            recycler_view = 2131296574;
            remote_loading_txt = 2131296577;
            remote_status_icon = 2131296579;
            remote_stroke = 2131296580;
            selected_items_title = 2131296611;
            slide_holder = 2131296624;
            startbutton = 2131296640;
            statustext = 2131296644;
            swipe_refresh_layout = 2131296658;
            toast_txtview = 2131296679;
            toolbar_container = 2131296681;
            viewpager = 2131296698;
        }
    }

    /**
     * Color group. Values start at 2131099648, with the title-case names first, because 'Y' (89)
     * sorts before 'a' (97): YellowGreen is 2131099787 and the next field is 2131099788. Only one
     * field in this holder is a blank final.
     */
    public static final class ColorResources {
        public static final int AliceBlue = 2131099648;
        public static final int AntiqueWhite = 2131099649;
        public static final int Aqua = 2131099650;
        public static final int Aquamarine = 2131099651;
        public static final int Azure = 2131099652;
        public static final int Beige = 2131099653;
        public static final int Bisque = 2131099654;
        public static final int Black = 2131099655;
        public static final int BlanchedAlmond = 2131099656;
        public static final int Blue = 2131099657;
        public static final int BlueViolet = 2131099658;
        public static final int Brown = 2131099659;
        public static final int BurlyWood = 2131099660;
        public static final int CadetBlue = 2131099661;
        public static final int Chartreuse = 2131099662;
        public static final int Chocolate = 2131099663;
        public static final int Coral = 2131099664;
        public static final int CornflowerBlue = 2131099665;
        public static final int Cornsilk = 2131099666;
        public static final int Crimson = 2131099667;
        public static final int Cyan = 2131099668;
        public static final int DarkBlue = 2131099669;
        public static final int DarkCyan = 2131099670;
        public static final int DarkGoldenrod = 2131099671;
        public static final int DarkGray = 2131099672;
        public static final int DarkGreen = 2131099673;
        public static final int DarkKhaki = 2131099674;
        public static final int DarkMagenta = 2131099675;
        public static final int DarkOliveGreen = 2131099676;
        public static final int DarkOrange = 2131099677;
        public static final int DarkOrchid = 2131099678;
        public static final int DarkRed = 2131099679;
        public static final int DarkSalmon = 2131099680;
        public static final int DarkSeaGreen = 2131099681;
        public static final int DarkSlateBlue = 2131099682;
        public static final int DarkSlateGray = 2131099683;
        public static final int DarkTurquoise = 2131099684;
        public static final int DarkViolet = 2131099685;
        public static final int DeepPink = 2131099686;
        public static final int DeepSkyBlue = 2131099687;
        public static final int DimGray = 2131099688;
        public static final int DodgerBlue = 2131099689;
        public static final int FireBrick = 2131099690;
        public static final int FloralWhite = 2131099691;
        public static final int ForestGreen = 2131099692;
        public static final int Fuchsia = 2131099693;
        public static final int Gainsboro = 2131099694;
        public static final int GhostWhite = 2131099695;
        public static final int Gold = 2131099696;
        public static final int Goldenrod = 2131099697;
        public static final int Gray = 2131099698;
        public static final int Green = 2131099699;
        public static final int GreenYellow = 2131099700;
        public static final int Honeydew = 2131099701;
        public static final int HotPink = 2131099702;
        public static final int IndianRed = 2131099703;
        public static final int Indigo = 2131099704;
        public static final int Ivory = 2131099705;
        public static final int Khaki = 2131099706;
        public static final int Lavender = 2131099707;
        public static final int LavenderBlush = 2131099708;
        public static final int LawnGreen = 2131099709;
        public static final int LemonChiffon = 2131099710;
        public static final int LightBlue = 2131099711;
        public static final int LightCoral = 2131099712;
        public static final int LightCyan = 2131099713;
        public static final int LightGoldenrodYellow = 2131099714;
        public static final int LightGreen = 2131099715;
        public static final int LightGrey = 2131099716;
        public static final int LightPink = 2131099717;
        public static final int LightSalmon = 2131099718;
        public static final int LightSeaGreen = 2131099719;
        public static final int LightSkyBlue = 2131099720;
        public static final int LightSlateGray = 2131099721;
        public static final int LightSteelBlue = 2131099722;
        public static final int LightYellow = 2131099723;
        public static final int Lime = 2131099724;
        public static final int LimeGreen = 2131099725;
        public static final int Linen = 2131099726;
        public static final int Magenta = 2131099727;
        public static final int Maroon = 2131099728;
        public static final int MediumAquamarine = 2131099729;
        public static final int MediumBlue = 2131099730;
        public static final int MediumOrchid = 2131099731;
        public static final int MediumPurple = 2131099732;
        public static final int MediumSeaGreen = 2131099733;
        public static final int MediumSlateBlue = 2131099734;
        public static final int MediumSpringGreen = 2131099735;
        public static final int MediumTurquoise = 2131099736;
        public static final int MediumVioletRed = 2131099737;
        public static final int MidnightBlue = 2131099738;
        public static final int MintCream = 2131099739;
        public static final int MistyRose = 2131099740;
        public static final int Moccasin = 2131099741;
        public static final int NavajoWhite = 2131099742;
        public static final int Navy = 2131099743;
        public static final int OldLace = 2131099744;
        public static final int Olive = 2131099745;
        public static final int OliveDrab = 2131099746;
        public static final int Orange = 2131099747;
        public static final int OrangeRed = 2131099748;
        public static final int Orchid = 2131099749;
        public static final int PaleGoldenrod = 2131099750;
        public static final int PaleGreen = 2131099751;
        public static final int PaleTurquoise = 2131099752;
        public static final int PaleVioletRed = 2131099753;
        public static final int PapayaWhip = 2131099754;
        public static final int PeachPuff = 2131099755;
        public static final int Peru = 2131099756;
        public static final int Pink = 2131099757;
        public static final int Plum = 2131099758;
        public static final int PowderBlue = 2131099759;
        public static final int Purple = 2131099760;
        public static final int Red = 2131099761;
        public static final int RosyBrown = 2131099762;
        public static final int RoyalBlue = 2131099763;
        public static final int SaddleBrown = 2131099764;
        public static final int Salmon = 2131099765;
        public static final int SandyBrown = 2131099766;
        public static final int SeaGreen = 2131099767;
        public static final int Seashell = 2131099768;
        public static final int Sienna = 2131099769;
        public static final int Silver = 2131099770;
        public static final int SkyBlue = 2131099771;
        public static final int SlateBlue = 2131099772;
        public static final int SlateGray = 2131099773;
        public static final int Snow = 2131099774;
        public static final int SpringGreen = 2131099775;
        public static final int SteelBlue = 2131099776;
        public static final int Tan = 2131099777;
        public static final int Teal = 2131099778;
        public static final int Thistle = 2131099779;
        public static final int Tomato = 2131099780;
        public static final int Turquoise = 2131099781;
        public static final int Violet = 2131099782;
        public static final int Wheat = 2131099783;
        public static final int White = 2131099784;
        public static final int WhiteSmoke = 2131099785;
        public static final int Yellow = 2131099786;
        public static final int YellowGreen = 2131099787;
        public static final int abc_background_cache_hint_selector_material_dark = 2131099788;
        public static final int abc_background_cache_hint_selector_material_light = 2131099789;
        public static final int abc_btn_colored_borderless_text_material = 2131099790;
        public static final int abc_btn_colored_text_material = 2131099791;
        public static final int abc_color_highlight_material = 2131099792;
        public static final int abc_hint_foreground_material_dark = 2131099793;
        public static final int abc_hint_foreground_material_light = 2131099794;
        public static final int abc_input_method_navigation_guard = 2131099795;
        public static final int abc_primary_text_disable_only_material_dark = 2131099796;
        public static final int abc_primary_text_disable_only_material_light = 2131099797;
        public static final int abc_primary_text_material_dark = 2131099798;
        public static final int abc_primary_text_material_light = 2131099799;
        public static final int abc_search_url_text = 2131099800;
        public static final int abc_search_url_text_normal = 2131099801;
        public static final int abc_search_url_text_pressed = 2131099802;
        public static final int abc_search_url_text_selected = 2131099803;
        public static final int abc_secondary_text_material_dark = 2131099804;
        public static final int abc_secondary_text_material_light = 2131099805;
        public static final int abc_tint_btn_checkable = 2131099806;
        public static final int abc_tint_default = 2131099807;
        public static final int abc_tint_edittext = 2131099808;
        public static final int abc_tint_seek_thumb = 2131099809;
        public static final int abc_tint_spinner = 2131099810;
        public static final int abc_tint_switch_track = 2131099811;
        public static final int accent_material_dark = 2131099812;
        public static final int accent_material_light = 2131099813;
        public static final int alarm_text_over_camera_background = 2131099814;
        public static final int background_floating_material_dark = 2131099815;
        public static final int background_floating_material_light = 2131099816;
        public static final int background_material_dark = 2131099817;
        public static final int background_material_light = 2131099818;
        public static final int bright_foreground_disabled_material_dark = 2131099819;
        public static final int bright_foreground_disabled_material_light = 2131099820;
        public static final int bright_foreground_inverse_material_dark = 2131099821;
        public static final int bright_foreground_inverse_material_light = 2131099822;
        public static final int bright_foreground_material_dark = 2131099823;
        public static final int bright_foreground_material_light = 2131099824;
        public static final int button_material_dark = 2131099825;
        public static final int button_material_light = 2131099826;
        public static final int button_over_camera_checked = 2131099827;
        public static final int button_over_camera_unchecked = 2131099828;
        public static final int cardview_dark_background = 2131099829;
        public static final int cardview_light_background = 2131099830;
        public static final int cardview_shadow_end_color = 2131099831;
        public static final int cardview_shadow_start_color = 2131099832;
        /**
         * The value here is 2131099836. No field in this class takes 2131099833 through
         * 2131099835, after cardview_shadow_start_color (2131099832). The same name also appears
         * in DrawableResources with 2131230861.
         */
        public static final int common_google_signin_btn_text_dark = 2131099836;
        public static final int common_google_signin_btn_text_dark_default = 2131099837;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099838;
        public static final int common_google_signin_btn_text_dark_focused = 2131099839;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099840;
        public static final int common_google_signin_btn_text_light = 2131099841;
        public static final int common_google_signin_btn_text_light_default = 2131099842;
        public static final int common_google_signin_btn_text_light_disabled = 2131099843;
        public static final int common_google_signin_btn_text_light_focused = 2131099844;
        public static final int common_google_signin_btn_text_light_pressed = 2131099845;
        public static final int common_google_signin_btn_tint = 2131099846;
        public static final int design_bottom_navigation_shadow_color = 2131099847;
        public static final int design_error = 2131099848;
        public static final int design_fab_shadow_end_color = 2131099849;
        public static final int design_fab_shadow_mid_color = 2131099850;
        public static final int design_fab_shadow_start_color = 2131099851;
        public static final int design_fab_stroke_end_inner_color = 2131099852;
        public static final int design_fab_stroke_end_outer_color = 2131099853;
        public static final int design_fab_stroke_top_inner_color = 2131099854;
        public static final int design_fab_stroke_top_outer_color = 2131099855;
        public static final int design_snackbar_background_color = 2131099856;
        public static final int design_tint_password_toggle = 2131099857;
        public static final int dim_foreground_disabled_material_dark = 2131099858;
        public static final int dim_foreground_disabled_material_light = 2131099859;
        public static final int dim_foreground_material_dark = 2131099860;
        public static final int dim_foreground_material_light = 2131099861;
        public static final int disabled_msg_text = 2131099862;
        public static final int enabled_msg_text = 2131099863;
        public static final int error_color_material = 2131099864;
        public static final int foreground_material_dark = 2131099865;
        public static final int foreground_material_light = 2131099866;
        public static final int greentheme_color = 2131099867;
        public static final int highlighted_text_material_dark = 2131099868;
        public static final int highlighted_text_material_light = 2131099869;
        public static final int main_background = 2131099870;
        public static final int material_blue_grey_800 = 2131099871;
        public static final int material_blue_grey_900 = 2131099872;
        public static final int material_blue_grey_950 = 2131099873;
        public static final int material_deep_teal_200 = 2131099874;
        public static final int material_deep_teal_500 = 2131099875;
        public static final int material_grey_100 = 2131099876;
        public static final int material_grey_300 = 2131099877;
        public static final int material_grey_50 = 2131099878;
        public static final int material_grey_600 = 2131099879;
        public static final int material_grey_800 = 2131099880;
        public static final int material_grey_850 = 2131099881;
        public static final int material_grey_900 = 2131099882;
        public static final int notification_action_color_filter = 2131099883;
        public static final int notification_icon_bg_color = 2131099884;
        public static final int notification_material_background_media_default_color = 2131099885;
        public static final int primary_dark_material_dark = 2131099886;
        public static final int primary_dark_material_light = 2131099887;
        public static final int primary_material_dark = 2131099888;
        public static final int primary_material_light = 2131099889;
        public static final int primary_text_default_material_dark = 2131099890;
        public static final int primary_text_default_material_light = 2131099891;
        public static final int primary_text_disabled_material_dark = 2131099892;
        public static final int primary_text_disabled_material_light = 2131099893;
        public static final int ripple_material_dark = 2131099894;
        public static final int ripple_material_light = 2131099895;
        public static final int secondary_text_default_material_dark = 2131099896;
        public static final int secondary_text_default_material_light = 2131099897;
        public static final int secondary_text_disabled_material_dark = 2131099898;
        public static final int secondary_text_disabled_material_light = 2131099899;
        public static final int switch_thumb_disabled_material_dark = 2131099900;
        public static final int switch_thumb_disabled_material_light = 2131099901;
        public static final int switch_thumb_material_dark = 2131099902;
        public static final int switch_thumb_material_light = 2131099903;
        public static final int switch_thumb_normal_material_dark = 2131099904;
        public static final int switch_thumb_normal_material_light = 2131099905;
        public static final int text_over_camera_background = 2131099906;
        public static final int theme_actionbar_color = 2131099907;
        public static final int theme_advocate_title = 2131099908;
        /**
         * DrawableResources.theme_btn holds 2131231248; this color value is 2131099909.
         */
        public static final int theme_btn = 2131099909;
        public static final int theme_btn_pressed = 2131099910;
        public static final int theme_btntext = 2131099911;
        public static final int theme_dark_btn = 2131099912;
        public static final int theme_disabledbtnstroke = 2131099913;
        public static final int theme_disabledbtntext = 2131099914;
        public static final int theme_dlgbackground = 2131099915;
        public static final int theme_dlgtext = 2131099916;
        public static final int theme_dlgtitlebg = 2131099917;
        public static final int theme_dlgtitletext = 2131099918;
        public static final int theme_editboxbg = 2131099919;
        public static final int theme_editboxhint = 2131099920;
        public static final int theme_editboxtext = 2131099921;
        public static final int theme_faq_selected = 2131099922;
        public static final int theme_purchaseitem_background = 2131099923;
        /**
         * Blank final assigned 2131099924 in the static block below, between
         * theme_purchaseitem_background (2131099923) and theme_share_text (2131099925).
         */
        public static final int theme_share_selected_bg;
        public static final int theme_share_text = 2131099925;
        public static final int theme_toolbar_items = 2131099926;
        public static final int tooltip_background_dark = 2131099927;
        public static final int tooltip_background_light = 2131099928;
        public static final int transparent = 2131099929;
        public static final int transparent30Gray = 2131099930;
        public static final int transparentRed = 2131099931;
        public static final int wallet_bright_foreground_disabled_holo_light = 2131099932;
        public static final int wallet_bright_foreground_holo_dark = 2131099933;
        public static final int wallet_bright_foreground_holo_light = 2131099934;
        public static final int wallet_dim_foreground_disabled_holo_dark = 2131099935;
        public static final int wallet_dim_foreground_holo_dark = 2131099936;
        public static final int wallet_highlighted_text_holo_dark = 2131099937;
        public static final int wallet_highlighted_text_holo_light = 2131099938;
        public static final int wallet_hint_foreground_holo_dark = 2131099939;
        public static final int wallet_hint_foreground_holo_light = 2131099940;
        public static final int wallet_holo_blue_light = 2131099941;
        public static final int wallet_link_text_light = 2131099942;
        public static final int wallet_primary_text_holo_light = 2131099943;
        public static final int wallet_secondary_text_holo_dark = 2131099944;

        static {
            // Runs on the first read of the one blank field above. Reads of the other color fields
            // are inlined and do not initialize this class.
            theme_share_selected_bg = 2131099924;
        }
    }
}
