/*
 * Maps style and theme names to Android resource IDs whose type byte is 0x06, with entry indices
 * 0x00 to 0x32 across 51 constants and no methods or state. As in the layout table, each value is
 * an inlined compile-time constant, so classes that reference one keep the old number until they
 * are rebuilt.
 */
package com.zallario;

public final class R$style {
    /**
     * ActivityAlphaBackground holds index 1, not 0; index 0 belongs to AppBaseTheme two lines
     * below, so declaration order here does not match numeric order, and code must not assume
     * field order equals value order.
     */
    public static final int ActivityAlphaBackground=0x7f060001;
    public static final int ActivityImChatAlphaBackground=0x7f060002;
    /**
     * AppBaseTheme is the only entry whose value breaks the ascending sequence of the surrounding
     * lines, with 0x7f060000 placed between 0x7f060002 and 0x7f060003.
     */
    public static final int AppBaseTheme=0x7f060000;
    public static final int AppTheme=0x7f060003;
    public static final int DefaultCellItemStyle=0x7f060004;
    public static final int DefaultOrangeButtonStyle=0x7f060005;
    public static final int DefaultRadioOrangeButtonStyle=0x7f060006;
    public static final int DefaultScrollViewStyle=0x7f060007;
    public static final int DefaultSwitchCloseOpenImageStyle=0x7f060008;
    public static final int DefaultTextViewTag=0x7f060009;
    public static final int EvaluationOrangeButtonStyle=0x7f06000a;
    public static final int JMessageChatDefaultCellItemStyle=0x7f06000b;
    public static final int MessageFaceStyle=0x7f06000c;
    public static final int MyDialogStyle=0x7f06000d;
    public static final int SimpleDialog=0x7f06000e;
    public static final int SimpleProgressDialog=0x7f06000f;
    public static final int StallsEditTextStyle=0x7f060010;
    public static final int StallsOrderDetailLabelTextStyle=0x7f060011;
    public static final int StallsOrderDetailTextStyle=0x7f060012;
    public static final int StallsProductItemLabelTextStyle=0x7f060013;
    public static final int StallsProductLabelTextStyle=0x7f060014;
    /**
     * Uppercase names sort before lowercase ones by character code, which is why the Theme_
     * entries, TitleTextStyle and Widget_ProgressBar_Blue come before arrow_right (0x1b).
     */
    public static final int Theme_Dialog_Default=0x7f060015;
    public static final int Theme_Light_Dialog=0x7f060016;
    public static final int Theme_UMDefault=0x7f060017;
    public static final int Theme_UMDialog=0x7f060018;
    public static final int TitleTextStyle=0x7f060019;
    public static final int Widget_ProgressBar_Blue=0x7f06001a;
    public static final int arrow_right=0x7f06001b;
    public static final int commodityTextStyle=0x7f06001c;
    public static final int dialogStyle=0x7f06001d;
    public static final int jmessage_record_voice_dialog=0x7f06001e;
    public static final int more_arrow_right=0x7f06001f;
    public static final int order_radioButtonStyles=0x7f060020;
    public static final int redCircle=0x7f060021;
    public static final int redCircleNoWhiteBorderNumberMessage=0x7f060022;
    public static final int redCircleNumberMessage=0x7f060023;
    public static final int reg_input_clear=0x7f060024;
    public static final int releaseDemand=0x7f060025;
    public static final int roomRatingBar=0x7f060026;
    public static final int scroll_view=0x7f060027;
    /**
     * The umeng_ style entries take the consecutive run 0x28 to 0x32, sorted by name within the
     * shared prefix.
     */
    public static final int umeng_socialize_action_bar_item_im=0x7f060028;
    public static final int umeng_socialize_action_bar_item_tv=0x7f060029;
    public static final int umeng_socialize_action_bar_itemlayout=0x7f06002a;
    public static final int umeng_socialize_dialog_anim_fade=0x7f06002b;
    public static final int umeng_socialize_dialog_animations=0x7f06002c;
    public static final int umeng_socialize_divider=0x7f06002d;
    public static final int umeng_socialize_edit_padding=0x7f06002e;
    public static final int umeng_socialize_list_item=0x7f06002f;
    public static final int umeng_socialize_popup_dialog=0x7f060030;
    public static final int umeng_socialize_popup_dialog_anim=0x7f060031;
    /**
     * Last entry, index 0x32 = 50, so the indices 0 through 50 cover 51 style IDs with no gaps.
     */
    public static final int umeng_socialize_shareboard_animation=0x7f060032;
}
