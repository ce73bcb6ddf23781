/*
 * Maps each layout name to a fixed Android resource ID, an int in the standard 0xPPTTEEEE form. In
 * that form the top byte 0x7f is the package, the next byte 0x03 is the type shared by every entry
 * here, and the low 16 bits are the entry index. The class holds only public static final int
 * constants and no methods, so it has no state beyond those values and needs no order of calls.
 * Each value is a compile-time constant, so Java copies it into every class that reads it, and a
 * changed value reaches a caller only once that caller is recompiled.
 */
package com.zallario;

/**
 * Declared final, so it cannot be subclassed; it has no instance fields, so the constants are read
 * statically through the class name, for example R$layout.activity_main.
 */
public final class R$layout {
    /**
     * The entries run in ascending name order with consecutive values from entry 0, so each
     * constant's value is 0x7f030000 plus its position in the list; activity_add_bank_card is
     * first and takes index 0x0000.
     */
    public static final int activity_add_bank_card=0x7f030000;
    public static final int activity_bank_card_type=0x7f030001;
    public static final int activity_export_cash=0x7f030002;
    public static final int activity_image_browse=0x7f030003;
    public static final int activity_image_browse_choose=0x7f030004;
    public static final int activity_image_list=0x7f030005;
    /**
     * Worked example of the split: 0x7f030006 gives package 0x7f, type 0x03 and entry index 6, the
     * seventh name in the sorted list.
     */
    public static final int activity_main=0x7f030006;
    public static final int activity_my_bank=0x7f030007;
    public static final int activity_my_wallet=0x7f030008;
    public static final int activity_setting_password=0x7f030009;
    /**
     * applyrefund_act takes index 0x0a, right after the last activity_ name at 0x09, because 'p'
     * follows 'c' at the second character.
     */
    public static final int applyrefund_act=0x7f03000a;
    public static final int bank_card_type_item=0x7f03000b;
    /**
     * Names compare character by character, so banner (0x0c) comes before banner_image (0x0d); in
     * this list a name that is a prefix of another always takes the lower index.
     */
    public static final int banner=0x7f03000c;
    public static final int banner_image=0x7f03000d;
    public static final int cancel_order_act=0x7f03000e;
    public static final int cancel_order_footer=0x7f03000f;
    public static final int cancel_order_header=0x7f030010;
    public static final int chat_listview=0x7f030011;
    public static final int city_filter_popmenu=0x7f030012;
    public static final int contact_diaolg_to_complete_information=0x7f030013;
    public static final int contact_diaolg_to_friend=0x7f030014;
    public static final int contact_search_listview=0x7f030015;
    public static final int cube_ptr_classic_default_header=0x7f030016;
    public static final int cube_ptr_simple_loading=0x7f030017;
    public static final int custom_board=0x7f030018;
    public static final int cut_line=0x7f030019;
    public static final int deal_history_list_item=0x7f03001a;
    public static final int deal_history_list_title_item=0x7f03001b;
    public static final int demand_detail=0x7f03001c;
    public static final int demand_detail_header=0x7f03001d;
    public static final int dialog_add_category=0x7f03001e;
    public static final int dialog_evaluation=0x7f03001f;
    public static final int dialog_evaluation_tel=0x7f030020;
    public static final int dialog_order_pay=0x7f030021;
    public static final int dialog_perfect_category=0x7f030022;
    public static final int dialog_product_order=0x7f030023;
    public static final int dialog_release_success=0x7f030024;
    public static final int dialog_set_password=0x7f030025;
    public static final int dialog_stalls_info=0x7f030026;
    public static final int edittext=0x7f030027;
    public static final int evaluation_buyer=0x7f030028;
    public static final int evaluation_seller=0x7f030029;
    public static final int feedback=0x7f03002a;
    public static final int find_industry_dialog=0x7f03002b;
    public static final int find_industry_header_with_name=0x7f03002c;
    public static final int find_industry_header_without=0x7f03002d;
    public static final int gridview=0x7f03002e;
    public static final int group_intro_info=0x7f03002f;
    public static final int group_settings_page=0x7f030030;
    /**
     * The nine numbered variants take consecutive indices 0x31 to 0x39 in digit order, so suffix n
     * matches 0x7f030030 + n here; nothing in Java ties these fields together, so computing a
     * value from n depends on that run staying contiguous and complete.
     */
    public static final int group_user_icons_big_layout_1=0x7f030031;
    public static final int group_user_icons_big_layout_2=0x7f030032;
    public static final int group_user_icons_big_layout_3=0x7f030033;
    public static final int group_user_icons_big_layout_4=0x7f030034;
    public static final int group_user_icons_big_layout_5=0x7f030035;
    public static final int group_user_icons_big_layout_6=0x7f030036;
    public static final int group_user_icons_big_layout_7=0x7f030037;
    public static final int group_user_icons_big_layout_8=0x7f030038;
    public static final int group_user_icons_big_layout_9=0x7f030039;
    public static final int image_gallery_view_pager_layout=0x7f03003a;
    public static final int image_group_item=0x7f03003b;
    public static final int image_list_item=0x7f03003c;
    public static final int image_pager_indicator=0x7f03003d;
    public static final int include_evaluation=0x7f03003e;
    public static final int include_item_add_4_pics=0x7f03003f;
    public static final int include_item_grey=0x7f030040;
    public static final int include_item_lightgrey=0x7f030041;
    public static final int include_item_split_empty=0x7f030042;
    public static final int include_item_split_empty_10dp=0x7f030043;
    public static final int include_item_split_empty_6dp=0x7f030044;
    public static final int include_item_split_empty_8dp=0x7f030045;
    public static final int include_item_voice_block_layer=0x7f030046;
    public static final int include_item_voice_player_view=0x7f030047;
    public static final int include_item_voice_record_view=0x7f030048;
    public static final int include_item_voice_view=0x7f030049;
    public static final int include_line_black=0x7f03004a;
    public static final int include_line_grey=0x7f03004b;
    public static final int include_line_grey_light=0x7f03004c;
    public static final int include_line_grey_light_margin_left_15=0x7f03004d;
    public static final int include_line_grey_light_margin_left_right_12=0x7f03004e;
    public static final int include_line_grey_margin_left_15=0x7f03004f;
    public static final int include_line_grey_margin_left_25=0x7f030050;
    public static final int include_line_grey_margin_left_right_12=0x7f030051;
    public static final int include_line_grey_margin_left_right_15=0x7f030052;
    /**
     * Digits sort before the underscore by character code, which is why include_nav1 (0x54)
     * precedes include_nav_1 (0x55), while both follow include_nav (0x53).
     */
    public static final int include_nav=0x7f030053;
    public static final int include_nav1=0x7f030054;
    public static final int include_nav_1=0x7f030055;
    public static final int include_nav_2=0x7f030056;
    public static final int include_nav_search=0x7f030057;
    public static final int include_nav_search2=0x7f030058;
    public static final int include_nav_search3=0x7f030059;
    public static final int include_nav_search4=0x7f03005a;
    public static final int include_order_recepient=0x7f03005b;
    /**
     * The five numbered entries run from 0x5c to 0x60; between face_4 (0x5f) and face_5 (0x60) the
     * increment carries into the next hex digit and the values stay consecutive.
     */
    public static final int include_qq_face_1=0x7f03005c;
    public static final int include_qq_face_2=0x7f03005d;
    public static final int include_qq_face_3=0x7f03005e;
    public static final int include_qq_face_4=0x7f03005f;
    public static final int include_qq_face_5=0x7f030060;
    public static final int include_stalls=0x7f030061;
    public static final int include_tabbar=0x7f030062;
    public static final int include_view_three_pic=0x7f030063;
    public static final int industry_category=0x7f030064;
    public static final int industry_category_new=0x7f030065;
    public static final int input_phone_code_validate=0x7f030066;
    public static final int invitation_code=0x7f030067;
    public static final int invite_group_member_header_view=0x7f030068;
    public static final int item_advance_people_search_head_to=0x7f030069;
    public static final int item_cancel=0x7f03006a;
    public static final int item_chat_group_list=0x7f03006b;
    public static final int item_chat_group_special_title=0x7f03006c;
    public static final int item_chat_list=0x7f03006d;
    public static final int item_city_text=0x7f03006e;
    public static final int item_demand=0x7f03006f;
    public static final int item_demand_detail=0x7f030070;
    public static final int item_evaluation_buyer=0x7f030071;
    public static final int item_evaluation_seller=0x7f030072;
    public static final int item_gallery_image=0x7f030073;
    public static final int item_group_grid_member=0x7f030074;
    /**
     * Sorting places item_industry_category_1_new (0x76) between _1 (0x75) and _2 (0x77), so
     * variants that differ by suffix are interleaved by name rather than grouped by suffix.
     */
    public static final int item_industry_category_1=0x7f030075;
    public static final int item_industry_category_1_new=0x7f030076;
    public static final int item_industry_category_2=0x7f030077;
    public static final int item_industry_category_2_new=0x7f030078;
    public static final int item_industry_label=0x7f030079;
    public static final int item_item_orderlist_item=0x7f03007a;
    public static final int item_message_center=0x7f03007b;
    public static final int item_message_center_1=0x7f03007c;
    public static final int item_message_center_2=0x7f03007d;
    public static final int item_message_center_3=0x7f03007e;
    public static final int item_message_center_4=0x7f03007f;
    public static final int item_message_center_product=0x7f030080;
    public static final int item_new_purchase=0x7f030081;
    public static final int item_order_detail=0x7f030082;
    public static final int item_order_recepient=0x7f030083;
    public static final int item_product_img=0x7f030084;
    public static final int item_purchase=0x7f030085;
    public static final int item_purchase_industry=0x7f030086;
    public static final int item_quoted_price=0x7f030087;
    public static final int item_share_in_simple_share_grid_items_dialog=0x7f030088;
    public static final int item_shopping_cart_one=0x7f030089;
    public static final int item_shopping_cart_two=0x7f03008a;
    public static final int item_simple_items_dialog_button=0x7f03008b;
    public static final int item_stalls=0x7f03008c;
    public static final int item_stalls_product=0x7f03008d;
    public static final int item_viewpager_simpledraweeview_image=0x7f03008e;
    public static final int item_waterfall_product=0x7f03008f;
    /**
     * The jmessage_chat_ constants form one unbroken run from 0x90 to 0xc6 because their shared
     * prefix sorts them together; each is an ID separate from the unprefixed name it resembles,
     * for example group_settings_page is 0x30 and jmessage_chat_group_settings_page is 0x97.
     */
    public static final int jmessage_chat_apply_group_success_dialog=0x7f030090;
    public static final int jmessage_chat_chat_listview=0x7f030091;
    public static final int jmessage_chat_dialog_record_voice=0x7f030092;
    public static final int jmessage_chat_edit_group_desc=0x7f030093;
    public static final int jmessage_chat_group_chat_top_head_activity_info=0x7f030094;
    public static final int jmessage_chat_group_intro_info=0x7f030095;
    public static final int jmessage_chat_group_qrcode_card=0x7f030096;
    public static final int jmessage_chat_group_settings_page=0x7f030097;
    /**
     * This second numbered run of nine takes 0x98 to 0xa0, so here suffix n maps to 0x7f030097 +
     * n, an offset different from the unprefixed run at 0x31.
     */
    public static final int jmessage_chat_group_user_icons_big_layout_1=0x7f030098;
    public static final int jmessage_chat_group_user_icons_big_layout_2=0x7f030099;
    public static final int jmessage_chat_group_user_icons_big_layout_3=0x7f03009a;
    public static final int jmessage_chat_group_user_icons_big_layout_4=0x7f03009b;
    public static final int jmessage_chat_group_user_icons_big_layout_5=0x7f03009c;
    public static final int jmessage_chat_group_user_icons_big_layout_6=0x7f03009d;
    public static final int jmessage_chat_group_user_icons_big_layout_7=0x7f03009e;
    public static final int jmessage_chat_group_user_icons_big_layout_8=0x7f03009f;
    public static final int jmessage_chat_group_user_icons_big_layout_9=0x7f0300a0;
    public static final int jmessage_chat_include_item_split_empty=0x7f0300a1;
    public static final int jmessage_chat_include_line_grey=0x7f0300a2;
    public static final int jmessage_chat_include_line_grey_margin_left_15=0x7f0300a3;
    public static final int jmessage_chat_invite_group_member_header_view=0x7f0300a4;
    public static final int jmessage_chat_item_chat=0x7f0300a5;
    public static final int jmessage_chat_item_chat_group_list=0x7f0300a6;
    public static final int jmessage_chat_item_chat_group_special_title=0x7f0300a7;
    public static final int jmessage_chat_item_group_grid_member=0x7f0300a8;
    public static final int jmessage_chat_item_local_contact=0x7f0300a9;
    public static final int jmessage_chat_item_receive_image=0x7f0300aa;
    public static final int jmessage_chat_item_receive_include_user_mark=0x7f0300ab;
    public static final int jmessage_chat_item_receive_text=0x7f0300ac;
    public static final int jmessage_chat_item_receive_text_bid_interest=0x7f0300ad;
    public static final int jmessage_chat_item_receive_text_bid_quote=0x7f0300ae;
    public static final int jmessage_chat_item_receive_text_browse_product_or_bid_interest=0x7f0300af;
    public static final int jmessage_chat_item_receive_text_card=0x7f0300b0;
    public static final int jmessage_chat_item_receive_text_invite_group_member=0x7f0300b1;
    public static final int jmessage_chat_item_receive_text_phone_or_wechat_exchange_request=0x7f0300b2;
    public static final int jmessage_chat_item_receive_text_promote_picture_content=0x7f0300b3;
    public static final int jmessage_chat_item_receive_text_promote_results=0x7f0300b4;
    public static final int jmessage_chat_item_receive_text_recommend_product=0x7f0300b5;
    public static final int jmessage_chat_item_receive_text_recommend_purchase=0x7f0300b6;
    public static final int jmessage_chat_item_receive_text_recommend_users=0x7f0300b7;
    public static final int jmessage_chat_item_receive_voice=0x7f0300b8;
    public static final int jmessage_chat_item_send_image=0x7f0300b9;
    public static final int jmessage_chat_item_send_text=0x7f0300ba;
    public static final int jmessage_chat_item_send_text_bid_interest=0x7f0300bb;
    public static final int jmessage_chat_item_send_text_bid_quote=0x7f0300bc;
    public static final int jmessage_chat_item_send_text_browse_product_or_bid_interest=0x7f0300bd;
    public static final int jmessage_chat_item_send_text_card=0x7f0300be;
    public static final int jmessage_chat_item_send_text_invite_group_member=0x7f0300bf;
    public static final int jmessage_chat_item_send_voice=0x7f0300c0;
    public static final int jmessage_chat_item_split_gray_line_bar=0x7f0300c1;
    public static final int jmessage_chat_item_split_time=0x7f0300c2;
    public static final int jmessage_chat_listview_with_pinyinsidebar=0x7f0300c3;
    public static final int jmessage_chat_message_list_detail=0x7f0300c4;
    public static final int jmessage_chat_popup_menu_user_group_action=0x7f0300c5;
    public static final int jmessage_chat_text_exists_sensitive_word_dialog=0x7f0300c6;
    /**
     * The jpush_ entries at 0xc7 and 0xc8 follow the jmessage_ block because 'p' sorts after 'm'
     * at the second character.
     */
    public static final int jpush_popwin_layout=0x7f0300c7;
    public static final int jpush_webview_layout=0x7f0300c8;
    public static final int keywords_add=0x7f0300c9;
    public static final int keywords_identity_textview=0x7f0300ca;
    public static final int keywords_textview=0x7f0300cb;
    /**
     * listview (0xcc) precedes listview_empty, listview_footer and listview_with_pinyinsidebar
     * (0xcd to 0xcf), consistent with the prefix-first ordering used throughout the list.
     */
    public static final int listview=0x7f0300cc;
    public static final int listview_empty=0x7f0300cd;
    public static final int listview_footer=0x7f0300ce;
    public static final int listview_with_pinyinsidebar=0x7f0300cf;
    public static final int loading_layout=0x7f0300d0;
    public static final int login=0x7f0300d1;
    public static final int look_image=0x7f0300d2;
    public static final int main=0x7f0300d3;
    public static final int my_account_safe=0x7f0300d4;
    public static final int my_bank_item=0x7f0300d5;
    public static final int my_contact=0x7f0300d6;
    public static final int my_contact_headerview=0x7f0300d7;
    public static final int my_edit_tag=0x7f0300d8;
    public static final int my_perfect_category=0x7f0300d9;
    public static final int my_perfect_profile=0x7f0300da;
    public static final int my_profile=0x7f0300db;
    public static final int my_stalls=0x7f0300dc;
    public static final int my_stalls_edit=0x7f0300dd;
    public static final int my_stalls_empty_view=0x7f0300de;
    public static final int old_my_perfect_profile=0x7f0300df;
    public static final int old_purchase_detail=0x7f0300e0;
    public static final int order_confirm=0x7f0300e1;
    public static final int order_confirm_old=0x7f0300e2;
    public static final int order_confirm_product_item=0x7f0300e3;
    public static final int order_confirm_store_item=0x7f0300e4;
    public static final int order_detail_act=0x7f0300e5;
    public static final int order_detail_footer=0x7f0300e6;
    public static final int order_detail_header=0x7f0300e7;
    public static final int order_item_orderlist=0x7f0300e8;
    public static final int order_recepient_edit=0x7f0300e9;
    public static final int order_recepient_listview=0x7f0300ea;
    public static final int order_submit_success=0x7f0300eb;
    public static final int pay_result=0x7f0300ec;
    public static final int popup_menu_user_group_action=0x7f0300ed;
    public static final int popup_password=0x7f0300ee;
    public static final int product_detail=0x7f0300ef;
    public static final int product_edit=0x7f0300f0;
    public static final int product_new_detail=0x7f0300f1;
    /**
     * pull_to_refresh_header and pull_to_refresh_listview are adjacent (0xf2, 0xf3) because they
     * share the prefix up to the last word and 'h' sorts before 'l'.
     */
    public static final int pull_to_refresh_header=0x7f0300f2;
    public static final int pull_to_refresh_listview=0x7f0300f3;
    public static final int purchase_detail=0x7f0300f4;
    public static final int purchase_detail_listview=0x7f0300f5;
    public static final int purchase_list_headerview=0x7f0300f6;
    public static final int purchase_search=0x7f0300f7;
    public static final int purchase_search_listview=0x7f0300f8;
    public static final int quote_purchase=0x7f0300f9;
    public static final int refund_reason_act=0x7f0300fa;
    public static final int release_demand=0x7f0300fb;
    public static final int release_demand_detail=0x7f0300fc;
    public static final int release_demand_header=0x7f0300fd;
    /**
     * same_industry at 0xfe and same_industry_headerview at 0xff are the last two-hex-digit
     * indices; from same_industry_hot_item onward the index needs three hex digits.
     */
    public static final int same_industry=0x7f0300fe;
    public static final int same_industry_headerview=0x7f0300ff;
    public static final int same_industry_hot_item=0x7f030100;
    public static final int same_industry_identity=0x7f030101;
    public static final int scroll_picker_dialog=0x7f030102;
    public static final int scroll_picker_dialog2=0x7f030103;
    public static final int shipcertificate_act=0x7f030104;
    public static final int shopping_cart=0x7f030105;
    public static final int simple_dropdown_item_1line=0x7f030106;
    public static final int simple_items_dialog=0x7f030107;
    public static final int simple_progress_dialog=0x7f030108;
    public static final int simple_share_grid_items_dialog=0x7f030109;
    public static final int stalls=0x7f03010a;
    public static final int stalls_detail_header=0x7f03010b;
    public static final int stalls_search=0x7f03010c;
    public static final int stalls_search_hot_item=0x7f03010d;
    public static final int tab_order_act=0x7f03010e;
    public static final int tab_parent_order_list_act=0x7f03010f;
    public static final int tab_view_1=0x7f030110;
    public static final int tab_view_2=0x7f030111;
    public static final int tab_view_3=0x7f030112;
    public static final int test=0x7f030113;
    public static final int text_label=0x7f030114;
    public static final int text_word=0x7f030115;
    /**
     * The umeng_ constants fill 0x116 to 0x129; indices above 0xff just use more of the 16-bit
     * entry field, which has room for 65536 entries per type before a value would reach the type
     * byte.
     */
    public static final int umeng_bak_at_list=0x7f030116;
    public static final int umeng_bak_at_list_item=0x7f030117;
    public static final int umeng_bak_platform_item_simple=0x7f030118;
    public static final int umeng_bak_platform_selector_dialog=0x7f030119;
    public static final int umeng_socialize_at_item=0x7f03011a;
    public static final int umeng_socialize_at_overlay=0x7f03011b;
    public static final int umeng_socialize_at_view=0x7f03011c;
    public static final int umeng_socialize_base_alert_dialog=0x7f03011d;
    public static final int umeng_socialize_base_alert_dialog_button=0x7f03011e;
    public static final int umeng_socialize_bind_select_dialog=0x7f03011f;
    public static final int umeng_socialize_composer_header=0x7f030120;
    public static final int umeng_socialize_failed_load_page=0x7f030121;
    public static final int umeng_socialize_full_alert_dialog=0x7f030122;
    public static final int umeng_socialize_full_alert_dialog_item=0x7f030123;
    public static final int umeng_socialize_full_curtain=0x7f030124;
    public static final int umeng_socialize_oauth_dialog=0x7f030125;
    public static final int umeng_socialize_post_share=0x7f030126;
    public static final int umeng_socialize_shareboard_item=0x7f030127;
    public static final int umeng_socialize_simple_spinner_item=0x7f030128;
    public static final int umeng_socialize_titile_bar=0x7f030129;
    public static final int user_contact=0x7f03012a;
    public static final int user_item=0x7f03012b;
    public static final int viewpager_image=0x7f03012c;
    public static final int web_content=0x7f03012d;
    public static final int welcome=0x7f03012e;
    /**
     * Last entry, index 0x12f = 303, so the class declares 304 layout IDs; the next consecutive
     * value after it would be 0x7f030130.
     */
    public static final int welcome_guide=0x7f03012f;
}
