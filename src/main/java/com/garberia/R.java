package com.garberia;

public final class R {
    public static final class anim {
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
    }
    public static final class array {
        public static final int tutorial_images=0x7f070000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010017;
        public static final int bottomAxisTextFormat=0x7f010011;
        public static final int drawBottomAxis=0x7f01000f;
        public static final int drawLeftAxis=0x7f01000e;
        public static final int gradientBottomColor=0x7f010019;
        public static final int gradientTopColor=0x7f010018;
        public static final int gridBorder=0x7f01000a;
        public static final int gridColor=0x7f010007;
        public static final int gridColumns=0x7f010009;
        public static final int gridRows=0x7f010008;
        public static final int headerLayout=0x7f01001a;
        public static final int leftAxisTextFormat=0x7f010010;
        public static final int min=0x7f010000;
        public static final int multiTouchCenterBackground=0x7f010005;
        public static final int multiTouchLeftBackground=0x7f010003;
        public static final int multiTouchMinBackgroundWidth=0x7f010006;
        public static final int multiTouchRightBackground=0x7f010004;
        public static final int noGraphText=0x7f010012;
        public static final int pointColor=0x7f010013;
        public static final int pointRadius=0x7f010014;
        public static final int singleTouchBackground=0x7f010002;
        public static final int strokeColor=0x7f010015;
        public static final int strokeWidth=0x7f010016;
        public static final int textColor=0x7f01000b;
        public static final int textSize=0x7f01000c;
        public static final int textStyle=0x7f01000d;
        public static final int topSpace=0x7f010001;
    }
    public static final class color {
        public static final int article_list_item_date_text_color_normal=0x7f080016;
        public static final int article_list_item_date_text_color_pressed=0x7f080017;
        public static final int article_list_item_date_text_color_selected=0x7f080018;
        public static final int article_list_item_title_text_color_normal=0x7f080019;
        public static final int article_list_item_title_text_color_pressed=0x7f08001a;
        public static final int article_list_item_title_text_color_selected=0x7f08001b;
        public static final int author_content_background_color=0x7f080008;
        public static final int author_content_text_color=0x7f080009;
        public static final int chapo_content_background_color=0x7f080002;
        public static final int chapo_content_text_color=0x7f080003;
        public static final int date_content_background_color=0x7f080000;
        public static final int date_content_text_color=0x7f080001;
        public static final int favorite_item_title_text_color_focused=0x7f08001e;
        public static final int favorite_item_title_text_color_normal=0x7f08001c;
        public static final int favorite_item_title_text_color_pressed=0x7f08001d;
        public static final int favorites_category_list_item_title_text_color_normal=0x7f080022;
        public static final int favorites_category_list_item_title_text_color_pressed=0x7f080023;
        public static final int favorites_category_list_item_title_text_color_selected=0x7f080024;
        public static final int favorites_group_list_item_title_text_color_normal=0x7f08001f;
        public static final int favorites_group_list_item_title_text_color_pressed=0x7f080020;
        public static final int favorites_group_list_item_title_text_color_selected=0x7f080021;
        public static final int gray=0x7f080037;
        public static final int headline_banner_color=0x7f080011;
        public static final int headline_date_text_color=0x7f080012;
        public static final int headline_title_text_color=0x7f080013;
        public static final int image_content_background_color=0x7f080004;
        public static final int image_content_text_color=0x7f080005;
        public static final int intertitre_content_background_color=0x7f08000c;
        public static final int intertitre_content_text_color=0x7f08000d;
        public static final int list_divider_color=0x7f080010;
        public static final int page_control_background_color=0x7f080014;
        public static final int page_control_selected_background_color=0x7f080015;
        public static final int paragraphe_content_background_color=0x7f08000e;
        public static final int paragraphe_content_text_color=0x7f08000f;
        public static final int poll_question_text_color=0x7f08002b;
        public static final int poll_result_list_item_percentage_text_color_normal=0x7f08002c;
        public static final int poll_result_list_item_percentage_text_color_pressed=0x7f08002d;
        public static final int poll_result_list_item_percentage_text_color_selected=0x7f08002e;
        public static final int poll_result_list_item_value_color=0x7f080032;
        public static final int poll_result_list_item_value_text_color_normal=0x7f08002f;
        public static final int poll_result_list_item_value_text_color_pressed=0x7f080030;
        public static final int poll_result_list_item_value_text_color_selected=0x7f080031;
        public static final int red=0x7f080036;
        public static final int section_content_background_color=0x7f08000a;
        public static final int section_content_text_color=0x7f08000b;
        public static final int title_content_background_color=0x7f080006;
        public static final int title_content_text_color=0x7f080007;
        public static final int tutorial_background_color=0x7f080033;
        public static final int tutorial_page_control_color=0x7f080034;
        public static final int tutorial_page_control_selected_color=0x7f080035;
        public static final int tweet_list_item_text_color_normal=0x7f080028;
        public static final int tweet_list_item_text_color_pressed=0x7f080029;
        public static final int tweet_list_item_text_color_selected=0x7f08002a;
        public static final int tweet_list_item_user_text_color_normal=0x7f080025;
        public static final int tweet_list_item_user_text_color_pressed=0x7f080026;
        public static final int tweet_list_item_user_text_color_selected=0x7f080027;
    }
    public static final class dimen {
        public static final int author_content_padding_bottom=0x7f090019;
        public static final int author_content_padding_left=0x7f090017;
        public static final int author_content_padding_right=0x7f090018;
        public static final int author_content_padding_top=0x7f090016;
        public static final int author_content_text_size=0x7f09001a;
        public static final int chapo_content_padding_bottom=0x7f090008;
        public static final int chapo_content_padding_left=0x7f090006;
        public static final int chapo_content_padding_right=0x7f090007;
        public static final int chapo_content_padding_top=0x7f090005;
        public static final int chapo_content_text_size=0x7f090009;
        public static final int date_content_padding_bottom=0x7f090003;
        public static final int date_content_padding_left=0x7f090001;
        public static final int date_content_padding_right=0x7f090002;
        public static final int date_content_padding_top=0x7f090000;
        public static final int date_content_text_size=0x7f090004;
        public static final int image_content_height=0x7f09002a;
        public static final int image_content_padding_bottom=0x7f09000d;
        public static final int image_content_padding_left=0x7f09000b;
        public static final int image_content_padding_right=0x7f09000c;
        public static final int image_content_padding_top=0x7f09000a;
        public static final int image_content_text_padding_left=0x7f09000f;
        public static final int image_content_text_size=0x7f09000e;
        public static final int intertitre_content_padding_bottom=0x7f090023;
        public static final int intertitre_content_padding_left=0x7f090021;
        public static final int intertitre_content_padding_right=0x7f090022;
        public static final int intertitre_content_padding_top=0x7f090020;
        public static final int intertitre_content_text_size=0x7f090024;
        public static final int paragraphe_content_padding_bottom=0x7f090028;
        public static final int paragraphe_content_padding_left=0x7f090026;
        public static final int paragraphe_content_padding_right=0x7f090027;
        public static final int paragraphe_content_padding_top=0x7f090025;
        public static final int paragraphe_content_text_size=0x7f090029;
        public static final int poll_question_text_padding_bottom=0x7f090036;
        public static final int poll_question_text_padding_left=0x7f090034;
        public static final int poll_question_text_padding_right=0x7f090035;
        public static final int poll_question_text_padding_top=0x7f090033;
        public static final int poll_question_text_size=0x7f090032;
        public static final int section_content_padding_bottom=0x7f09001e;
        public static final int section_content_padding_left=0x7f09001c;
        public static final int section_content_padding_right=0x7f09001d;
        public static final int section_content_padding_top=0x7f09001b;
        public static final int section_content_text_size=0x7f09001f;
        public static final int share_button_padding_bottom=0x7f090031;
        public static final int share_button_padding_left=0x7f09002f;
        public static final int share_button_padding_right=0x7f090030;
        public static final int share_button_padding_top=0x7f09002e;
        public static final int title_content_padding_bottom=0x7f090014;
        public static final int title_content_padding_left=0x7f090012;
        public static final int title_content_padding_right=0x7f090013;
        public static final int title_content_padding_top=0x7f090011;
        public static final int title_content_text_size=0x7f090015;
        public static final int video_content_height=0x7f09002b;
        public static final int video_content_play_button_image_margin_bottom=0x7f09002d;
        public static final int video_content_play_button_image_margin_left=0x7f09002c;
        public static final int video_content_text_padding_left=0x7f090010;
    }
    public static final class drawable {
        public static final int article_list_item_date_text_color=0x7f020000;
        public static final int article_list_item_default_image=0x7f020001;
        public static final int article_list_item_title_text_color=0x7f020002;
        public static final int btn_check_off=0x7f020003;
        public static final int btn_check_off_disable=0x7f020004;
        public static final int btn_check_off_disable_focused=0x7f020005;
        public static final int btn_check_off_pressed=0x7f020006;
        public static final int btn_check_off_selected=0x7f020007;
        public static final int btn_check_on=0x7f020008;
        public static final int btn_check_on_disable=0x7f020009;
        public static final int btn_check_on_disable_focused=0x7f02000a;
        public static final int btn_check_on_pressed=0x7f02000b;
        public static final int btn_check_on_selected=0x7f02000c;
        public static final int btn_checkbox=0x7f02000d;
        public static final int btn_close=0x7f02000e;
        public static final int btn_media=0x7f02000f;
        public static final int btn_media_disabled=0x7f020010;
        public static final int btn_media_disabled_focused=0x7f020011;
        public static final int btn_media_focused=0x7f020012;
        public static final int btn_media_normal=0x7f020013;
        public static final int btn_media_pressed=0x7f020014;
        public static final int btn_ok_disabled=0x7f020015;
        public static final int btn_ok_disabled_focused=0x7f020016;
        public static final int btn_ok_focused=0x7f020017;
        public static final int btn_ok_normal=0x7f020018;
        public static final int btn_ok_pressed=0x7f020019;
        public static final int btn_okay=0x7f02001a;
        public static final int btn_play=0x7f02001b;
        public static final int btn_text_bigger=0x7f02001c;
        public static final int btn_text_bigger_disabled_focused=0x7f02001d;
        public static final int btn_text_bigger_disabled_normal=0x7f02001e;
        public static final int btn_text_bigger_focused=0x7f02001f;
        public static final int btn_text_bigger_normal=0x7f020020;
        public static final int btn_text_bigger_pressed=0x7f020021;
        public static final int btn_text_smaller=0x7f020022;
        public static final int btn_text_smaller_disabled_focused=0x7f020023;
        public static final int btn_text_smaller_disabled_normal=0x7f020024;
        public static final int btn_text_smaller_focused=0x7f020025;
        public static final int btn_text_smaller_normal=0x7f020026;
        public static final int btn_text_smaller_pressed=0x7f020027;
        public static final int btn_validate=0x7f020028;
        public static final int default_background=0x7f020029;
        public static final int default_background_pattern=0x7f02002a;
        public static final int default_light_background=0x7f02002b;
        public static final int didactitiel_01=0x7f02002c;
        public static final int didactitiel_02=0x7f02002d;
        public static final int didactitiel_03=0x7f02002e;
        public static final int didactitiel_04=0x7f02002f;
        public static final int didactitiel_05=0x7f020030;
        public static final int didactitiel_06=0x7f020031;
        public static final int disclosure_indicator=0x7f020032;
        public static final int favorite_item_add=0x7f020033;
        public static final int favorite_item_background=0x7f020034;
        public static final int favorite_item_background_disabled=0x7f020035;
        public static final int favorite_item_background_disabled_focused=0x7f020036;
        public static final int favorite_item_background_focused=0x7f020037;
        public static final int favorite_item_background_normal=0x7f020038;
        public static final int favorite_item_background_pressed=0x7f020039;
        public static final int favorite_item_default_image=0x7f02003a;
        public static final int favorite_item_photo_mask=0x7f02003b;
        public static final int favorite_item_title_text_color=0x7f02003c;
        public static final int favorites_category_list_item_background=0x7f02003d;
        public static final int favorites_category_list_item_title_text_color=0x7f02003e;
        public static final int favorites_group_list_item_background=0x7f02003f;
        public static final int favorites_group_list_item_title_text_color=0x7f020040;
        public static final int handle_background=0x7f020041;
        public static final int header_background=0x7f020042;
        public static final int header_background_pattern=0x7f020043;
        public static final int ic_media_image=0x7f020044;
        public static final int ic_media_video=0x7f020045;
        public static final int ic_menu_share=0x7f020046;
        public static final int icon=0x7f020047;
        public static final int img_categ_accueil=0x7f020048;
        public static final int img_categ_actu_emploi=0x7f020049;
        public static final int img_categ_cloud=0x7f02004a;
        public static final int img_categ_securite=0x7f02004b;
        public static final int list_item_background=0x7f02004c;
        public static final int list_item_background_normal=0x7f02004d;
        public static final int list_item_background_normal_pattern=0x7f02004e;
        public static final int list_item_background_pressed=0x7f02004f;
        public static final int list_item_background_pressed_pattern=0x7f020050;
        public static final int list_item_background_selected=0x7f020051;
        public static final int list_item_background_selected_pattern=0x7f020052;
        public static final int list_item_photo_background=0x7f020053;
        public static final int list_item_photo_mask=0x7f020054;
        public static final int logo=0x7f020055;
        public static final int media_default_image=0x7f020056;
        public static final int poll_result_list_item_percentage_background=0x7f020057;
        public static final int poll_result_list_item_percentage_text_color=0x7f020058;
        public static final int poll_result_list_item_value_background=0x7f020059;
        public static final int poll_result_list_item_value_text_color=0x7f02005a;
        public static final int pull_to_refresh_arrow=0x7f02005b;
        public static final int splashscreen_background=0x7f02005c;
        public static final int splashscreen_logo=0x7f02005d;
        public static final int tutorial_page_control=0x7f02005e;
        public static final int tutorial_page_control_selected=0x7f02005f;
        public static final int tweet_list_item_background=0x7f020060;
        public static final int tweet_list_item_background_normal=0x7f020061;
        public static final int tweet_list_item_background_pressed=0x7f020062;
        public static final int tweet_list_item_background_selected=0x7f020063;
        public static final int tweet_list_item_text_color=0x7f020064;
        public static final int tweet_list_item_user_text_color=0x7f020065;
    }
    public static final class id {
        public static final int banner=0x7f0d0007;
        public static final int bigger_text_button=0x7f0d000a;
        public static final int btn_close=0x7f0d001e;
        public static final int checkbox=0x7f0d0005;
        public static final int content=0x7f0d000b;
        public static final int date=0x7f0d0003;
        public static final int drawer=0x7f0d001b;
        public static final int flipper=0x7f0d0015;
        public static final int handle=0x7f0d001c;
        public static final int header=0x7f0d0008;
        public static final int image=0x7f0d0001;
        public static final int layout=0x7f0d0004;
        public static final int left_button=0x7f0d0012;
        public static final int loading_button=0x7f0d0011;
        public static final int loading_layout=0x7f0d000e;
        public static final int loading_progress=0x7f0d0010;
        public static final int loading_text=0x7f0d000f;
        public static final int menu_preferences=0x7f0d0021;
        public static final int pager=0x7f0d000c;
        public static final int pages_controller=0x7f0d000d;
        public static final int percentage=0x7f0d0017;
        public static final int percentage_view=0x7f0d0018;
        public static final int primary_text=0x7f0d0000;
        public static final int progress=0x7f0d0014;
        public static final int realtabcontent=0x7f0d001a;
        public static final int right_button=0x7f0d0013;
        public static final int smaller_text_button=0x7f0d0009;
        public static final int surface=0x7f0d0016;
        public static final int text=0x7f0d0006;
        public static final int title=0x7f0d0002;
        public static final int tutorial=0x7f0d001d;
        public static final int user=0x7f0d001f;
        public static final int value=0x7f0d0019;
        public static final int webview=0x7f0d0020;
    }
    public static final class integer {
        public static final int btn_media_content=0x7f0a0003;
        public static final int first_ad_position=0x7f0a0001;
        public static final int modulo_ad_position=0x7f0a0002;
        public static final int number_of_favorites_per_page=0x7f0a0000;
    }
    public static final class layout {
        public static final int abstract_list_fragment=0x7f030000;
        public static final int abstract_list_item=0x7f030001;
        public static final int article_list_item=0x7f030002;
        public static final int articles_list_fragment=0x7f030003;
        public static final int banner_list_item=0x7f030004;
        public static final int blog_post=0x7f030005;
        public static final int checkbox_list_item=0x7f030006;
        public static final int detailed_article=0x7f030007;
        public static final int detailed_article_header=0x7f030008;
        public static final int favorite_grid_item=0x7f030009;
        public static final int favorite_grid_item_add=0x7f03000a;
        public static final int favorites_categories=0x7f03000b;
        public static final int favorites_category_list_item=0x7f03000c;
        public static final int favorites_fragment=0x7f03000d;
        public static final int favorites_grid_fragment=0x7f03000e;
        public static final int favorites_group_list_item=0x7f03000f;
        public static final int favorites_groups_list_fragment=0x7f030010;
        public static final int header=0x7f030011;
        public static final int headline=0x7f030012;
        public static final int headlines_flipper=0x7f030013;
        public static final int home_fragment=0x7f030014;
        public static final int image=0x7f030015;
        public static final int media_player=0x7f030016;
        public static final int poll_result_list_item=0x7f030017;
        public static final int pull_to_refresh_list_fragment=0x7f030018;
        public static final int pull_to_refresh_list_header=0x7f030019;
        public static final int quick_action_view=0x7f03001a;
        public static final int sliding_tab=0x7f03001b;
        public static final int splashscreen=0x7f03001c;
        public static final int tutorial=0x7f03001d;
        public static final int tutorial_page=0x7f03001e;
        public static final int tweet_list_item=0x7f03001f;
        public static final int tweets_list_fragment=0x7f030020;
        public static final int webview=0x7f030021;
    }
    public static final class menu {
        public static final int menu=0x7f0c0000;
    }
    public static final class string {
        public static final int app_name=0x7f060004;
        public static final int article_list_item_image_description=0x7f060009;
        public static final int btn_browser=0x7f06000f;
        public static final int btn_image=0x7f060012;
        public static final int btn_okay=0x7f060013;
        public static final int btn_share=0x7f060010;
        public static final int btn_video=0x7f060011;
        public static final int context_menu_item_delete=0x7f060017;
        public static final int context_menu_item_select=0x7f060016;
        public static final int date_format=0x7f060006;
        public static final int disclosure_indicator_description=0x7f06000a;
        public static final int favorite_item_image_description=0x7f06000e;
        public static final int get_articles_failed=0x7f060019;
        public static final int get_live_streams_failed=0x7f06001a;
        public static final int get_session_failed=0x7f060018;
        public static final int handle_description=0x7f060007;
        public static final int headline_image_description=0x7f060008;
        public static final int loading=0x7f060005;
        public static final int loading_favorites=0x7f06000b;
        public static final int loading_favorites_button=0x7f06000d;
        public static final int loading_favorites_failed=0x7f06000c;
        public static final int loading_webpage_failed=0x7f06001b;
        public static final int media_player_error=0x7f06001c;
        public static final int menu_preferences_title=0x7f06001d;
        public static final int preference_changed_toast=0x7f060024;
        public static final int pull_to_refresh_pull=0x7f060001;
        public static final int pull_to_refresh_refreshing=0x7f060003;
        public static final int pull_to_refresh_release=0x7f060002;
        public static final int pull_to_refresh_tap=0x7f060000;
        public static final int share=0x7f060015;
        public static final int summary_debug_mode_preference=0x7f060023;
        public static final int summary_production_server_preference=0x7f060021;
        public static final int summary_tutorial_preference=0x7f06001f;
        public static final int title_debug_mode_preference=0x7f060022;
        public static final int title_production_server_preference=0x7f060020;
        public static final int title_tutorial_preference=0x7f06001e;
        public static final int tutorial_page_image_description=0x7f060025;
        public static final int xiti_page_tag_root=0x7f060014;
    }
    public static final class style {
        public static final int ArticleListItemDate=0x7f0b000e;
        public static final int ArticleListItemTitle=0x7f0b000f;
        public static final int AuthorContent=0x7f0b0004;
        public static final int ChapoContent=0x7f0b0001;
        public static final int CheckBoxListItemText=0x7f0b0008;
        public static final int DateContent=0x7f0b0000;
        public static final int FavoriteItemTitle=0x7f0b0012;
        public static final int FavoritesCategoryListItemTitle=0x7f0b0014;
        public static final int FavoritesGroupListItemTitle=0x7f0b0013;
        public static final int HeaderButton=0x7f0b000a;
        public static final int HeaderTitle=0x7f0b0009;
        public static final int HeadlineDate=0x7f0b000c;
        public static final int HeadlineText=0x7f0b000b;
        public static final int HeadlineTitle=0x7f0b000d;
        public static final int ImageContent=0x7f0b0002;
        public static final int IntertitreContent=0x7f0b0006;
        public static final int LoadingFavoritesButton=0x7f0b0011;
        public static final int LoadingFavoritesText=0x7f0b0010;
        public static final int ParagrapheContent=0x7f0b0007;
        public static final int PollQuestion=0x7f0b0017;
        public static final int PollResultListItemPercentage=0x7f0b0018;
        public static final int PollResultListItemValue=0x7f0b0019;
        public static final int SectionContent=0x7f0b0005;
        public static final int TitleContent=0x7f0b0003;
        public static final int TweetListItemText=0x7f0b0016;
        public static final int TweetListItemUser=0x7f0b0015;
    }
    public static final class styleable {
        /** 
         * Attributes that can be used with a GraphView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #GraphView_backgroundColor com.garberia:backgroundColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_bottomAxisTextFormat com.garberia:bottomAxisTextFormat}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_drawBottomAxis com.garberia:drawBottomAxis}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_drawLeftAxis com.garberia:drawLeftAxis}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_gradientBottomColor com.garberia:gradientBottomColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_gradientTopColor com.garberia:gradientTopColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_gridBorder com.garberia:gridBorder}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_gridColor com.garberia:gridColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_gridColumns com.garberia:gridColumns}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_gridRows com.garberia:gridRows}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_leftAxisTextFormat com.garberia:leftAxisTextFormat}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_min com.garberia:min}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_multiTouchCenterBackground com.garberia:multiTouchCenterBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_multiTouchLeftBackground com.garberia:multiTouchLeftBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_multiTouchMinBackgroundWidth com.garberia:multiTouchMinBackgroundWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_multiTouchRightBackground com.garberia:multiTouchRightBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_noGraphText com.garberia:noGraphText}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_pointColor com.garberia:pointColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_pointRadius com.garberia:pointRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_singleTouchBackground com.garberia:singleTouchBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_strokeColor com.garberia:strokeColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_strokeWidth com.garberia:strokeWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_textColor com.garberia:textColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_textSize com.garberia:textSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_textStyle com.garberia:textStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #GraphView_topSpace com.garberia:topSpace}</code></td><td></td></tr>
         * </table>
         * @see #GraphView_backgroundColor
         * @see #GraphView_bottomAxisTextFormat
         * @see #GraphView_drawBottomAxis
         * @see #GraphView_drawLeftAxis
         * @see #GraphView_gradientBottomColor
         * @see #GraphView_gradientTopColor
         * @see #GraphView_gridBorder
         * @see #GraphView_gridColor
         * @see #GraphView_gridColumns
         * @see #GraphView_gridRows
         * @see #GraphView_leftAxisTextFormat
         * @see #GraphView_min
         * @see #GraphView_multiTouchCenterBackground
         * @see #GraphView_multiTouchLeftBackground
         * @see #GraphView_multiTouchMinBackgroundWidth
         * @see #GraphView_multiTouchRightBackground
         * @see #GraphView_noGraphText
         * @see #GraphView_pointColor
         * @see #GraphView_pointRadius
         * @see #GraphView_singleTouchBackground
         * @see #GraphView_strokeColor
         * @see #GraphView_strokeWidth
         * @see #GraphView_textColor
         * @see #GraphView_textSize
         * @see #GraphView_textStyle
         * @see #GraphView_topSpace
         */
        public static final int[] GraphView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018, 0x7f010019
        };
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#backgroundColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_backgroundColor = 23;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#bottomAxisTextFormat}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_bottomAxisTextFormat = 17;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#drawBottomAxis}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_drawBottomAxis = 15;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#drawLeftAxis}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_drawLeftAxis = 14;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#gradientBottomColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_gradientBottomColor = 25;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#gradientTopColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_gradientTopColor = 24;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#gridBorder}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_gridBorder = 10;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#gridColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_gridColor = 7;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#gridColumns}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_gridColumns = 9;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#gridRows}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_gridRows = 8;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#leftAxisTextFormat}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_leftAxisTextFormat = 16;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#min}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_min = 0;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#multiTouchCenterBackground}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_multiTouchCenterBackground = 5;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#multiTouchLeftBackground}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_multiTouchLeftBackground = 3;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#multiTouchMinBackgroundWidth}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_multiTouchMinBackgroundWidth = 6;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#multiTouchRightBackground}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_multiTouchRightBackground = 4;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#noGraphText}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_noGraphText = 18;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#pointColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_pointColor = 19;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#pointRadius}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_pointRadius = 20;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#singleTouchBackground}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_singleTouchBackground = 2;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#strokeColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_strokeColor = 21;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#strokeWidth}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_strokeWidth = 22;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#textColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_textColor = 11;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#textSize}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_textSize = 12;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#textStyle}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_textStyle = 13;
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#topSpace}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_topSpace = 1;
        /** 
         * Attributes that can be used with a PullToRefreshListView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #PullToRefreshListView_headerLayout com.garberia:headerLayout}</code></td><td></td></tr>
         * </table>
         * @see #PullToRefreshListView_headerLayout
         */
        public static final int[] PullToRefreshListView = {
            0x7f01001a
        };
        /**
          <p>This symbol is the offset where the {@link com.garberia.R.attr#headerLayout}
          attribute's value can be found in the {@link #PullToRefreshListView} array.
        */
        public static final int PullToRefreshListView_headerLayout = 0;
    };
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
