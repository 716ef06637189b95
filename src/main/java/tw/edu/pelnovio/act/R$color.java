package tw.edu.pelnovio.act;

/**
 * The 63 entries fill 0x00 through 0x3e under type byte 0x08, with no gaps. A color ID never
 * equals an ID from another class here, because the type byte differs.
 */
public final class R$color {
    /**
     * These are compile-time constants, so javac copies the number into every class that reads
     * them. If a value changes, every class that refers to it must be rebuilt, or it keeps the old
     * number.
     */
    public static final int black=0x7f080015;
    public static final int black2=0x7f080016;
    public static final int black_text=0x7f080011;
    public static final int blue=0x7f08001b;
    public static final int brown=0x7f080018;
    public static final int brown2=0x7f080021;
    public static final int brown_bg=0x7f080014;
    public static final int brown_button=0x7f080013;
    public static final int com_facebook_blue=0x7f080002;
    public static final int com_facebook_loginview_text_color=0x7f080006;
    public static final int com_facebook_picker_search_bar_background=0x7f080000;
    public static final int com_facebook_picker_search_bar_text=0x7f080001;
    public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f080004;
    public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f080003;
    public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f080005;
    public static final int common_action_bar_splitter=0x7f080010;
    public static final int common_signin_btn_dark_text_default=0x7f080007;
    public static final int common_signin_btn_dark_text_disabled=0x7f080009;
    public static final int common_signin_btn_dark_text_focused=0x7f08000a;
    public static final int common_signin_btn_dark_text_pressed=0x7f080008;
    public static final int common_signin_btn_default_background=0x7f08000f;
    public static final int common_signin_btn_light_text_default=0x7f08000b;
    public static final int common_signin_btn_light_text_disabled=0x7f08000d;
    public static final int common_signin_btn_light_text_focused=0x7f08000e;
    public static final int common_signin_btn_light_text_pressed=0x7f08000c;
    /**
     * These two hold the highest entries, 0x3d and 0x3e, out of name order with the other
     * common_signin_btn colors.
     */
    public static final int common_signin_btn_text_dark=0x7f08003d;
    public static final int common_signin_btn_text_light=0x7f08003e;
    public static final int contents_text=0x7f080025;
    public static final int encode_view=0x7f080026;
    public static final int gold=0x7f08001a;
    public static final int gray=0x7f080019;
    public static final int gray2=0x7f080024;
    public static final int help_button_view=0x7f080027;
    public static final int help_view=0x7f080028;
    public static final int lite_yellow=0x7f08001c;
    public static final int possible_result_points=0x7f080029;
    public static final int red=0x7f080020;
    public static final int result_image_border=0x7f08002a;
    public static final int result_minor_text=0x7f08002b;
    public static final int result_points=0x7f08002c;
    public static final int result_text=0x7f08002d;
    public static final int result_view=0x7f08002e;
    public static final int saddlebrown=0x7f080023;
    public static final int sbc_header_text=0x7f08002f;
    public static final int sbc_header_view=0x7f080030;
    public static final int sbc_layout_view=0x7f080032;
    public static final int sbc_list_item=0x7f080031;
    public static final int sbc_page_number_text=0x7f080033;
    public static final int sbc_snippet_text=0x7f080034;
    public static final int share_text=0x7f080035;
    public static final int share_view=0x7f080036;
    public static final int silver=0x7f080022;
    public static final int status_text=0x7f080038;
    public static final int status_view=0x7f080037;
    public static final int title_bt_bg=0x7f08001f;
    public static final int translucent_black=0x7f08001d;
    public static final int translucent_blue=0x7f08001e;
    public static final int transparent=0x7f080039;
    public static final int viewfinder_frame=0x7f08003a;
    public static final int viewfinder_laser=0x7f08003b;
    public static final int viewfinder_mask=0x7f08003c;
    public static final int white=0x7f080017;
    public static final int white_bg=0x7f080012;
}
