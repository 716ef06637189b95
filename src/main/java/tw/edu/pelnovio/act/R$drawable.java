package tw.edu.pelnovio.act;

/**
 * The 154 drawables fill entries 0x00 to 0x99 under type byte 0x02, with no gaps. For example,
 * app_logo 0x7f020000 is entry 0 and yl_bus 0x7f020098 is entry 152. These values are keys for a
 * resource lookup, not images or file offsets. They match only the resource table packaged with
 * this class, so any stored copy of a number is tied to that exact table.
 */
public final class R$drawable {
    public static final int app_logo=0x7f020000;
    public static final int app_push_logo=0x7f020001;
    public static final int ar_btn_bg=0x7f020002;
    public static final int ar_btn_bg_selected=0x7f020003;
    public static final int ar_list_icon=0x7f020004;
    public static final int ar_list_icon_selected=0x7f020005;
    public static final int ar_map_icon=0x7f020006;
    public static final int ar_map_icon_selected=0x7f020007;
    public static final int ar_view_icon=0x7f020008;
    public static final int ar_view_icon_selected=0x7f020009;
    public static final int audio_pause=0x7f02000a;
    public static final int audio_play=0x7f02000b;
    public static final int black_video=0x7f02000c;
    public static final int bubble=0x7f02000d;
    /**
     * bus_08 to bus_10 sit in a row (0x0e, 0x0f, 0x10) because their names sort in that order. The
     * leading zero keeps bus_08 ahead of bus_10.
     */
    public static final int bus_08=0x7f02000e;
    public static final int bus_09=0x7f02000f;
    public static final int bus_10=0x7f020010;
    public static final int bus_big=0x7f020011;
    public static final int bus_big_02=0x7f020012;
    public static final int bus_map_btn=0x7f020013;
    public static final int car_525_01=0x7f020014;
    public static final int car_525_02=0x7f020015;
    public static final int com_facebook_button_blue=0x7f020016;
    public static final int com_facebook_button_blue_focused=0x7f020017;
    public static final int com_facebook_button_blue_normal=0x7f020018;
    public static final int com_facebook_button_blue_pressed=0x7f020019;
    public static final int com_facebook_button_check=0x7f02001a;
    public static final int com_facebook_button_check_off=0x7f02001b;
    public static final int com_facebook_button_check_on=0x7f02001c;
    public static final int com_facebook_button_grey_focused=0x7f02001d;
    public static final int com_facebook_button_grey_normal=0x7f02001e;
    public static final int com_facebook_button_grey_pressed=0x7f02001f;
    public static final int com_facebook_close=0x7f020020;
    public static final int com_facebook_inverse_icon=0x7f020021;
    public static final int com_facebook_list_divider=0x7f020022;
    public static final int com_facebook_list_section_header_background=0x7f020023;
    public static final int com_facebook_loginbutton_silver=0x7f020024;
    public static final int com_facebook_logo=0x7f020025;
    /**
     * This entry breaks name order. It holds the last index, 0x99, while its neighbours by name
     * sit near 0x26, so it must be reached through the field and never by counting from another
     * ID.
     */
    public static final int com_facebook_picker_default_separator_color=0x7f020099;
    public static final int com_facebook_picker_item_background=0x7f020026;
    public static final int com_facebook_picker_list_focused=0x7f020027;
    public static final int com_facebook_picker_list_longpressed=0x7f020028;
    public static final int com_facebook_picker_list_pressed=0x7f020029;
    public static final int com_facebook_picker_list_selector=0x7f02002a;
    public static final int com_facebook_picker_list_selector_background_transition=0x7f02002b;
    public static final int com_facebook_picker_list_selector_disabled=0x7f02002c;
    public static final int com_facebook_picker_magnifier=0x7f02002d;
    public static final int com_facebook_picker_top_button=0x7f02002e;
    public static final int com_facebook_place_default_icon=0x7f02002f;
    public static final int com_facebook_profile_default_icon=0x7f020030;
    public static final int com_facebook_profile_picture_blank_portrait=0x7f020031;
    public static final int com_facebook_profile_picture_blank_square=0x7f020032;
    public static final int com_facebook_top_background=0x7f020033;
    public static final int com_facebook_top_button=0x7f020034;
    public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020035;
    public static final int common_signin_btn_icon_dark=0x7f020036;
    public static final int common_signin_btn_icon_disabled_dark=0x7f020037;
    public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020038;
    public static final int common_signin_btn_icon_disabled_focus_light=0x7f020039;
    public static final int common_signin_btn_icon_disabled_light=0x7f02003a;
    public static final int common_signin_btn_icon_focus_dark=0x7f02003b;
    public static final int common_signin_btn_icon_focus_light=0x7f02003c;
    public static final int common_signin_btn_icon_light=0x7f02003d;
    public static final int common_signin_btn_icon_normal_dark=0x7f02003e;
    public static final int common_signin_btn_icon_normal_light=0x7f02003f;
    public static final int common_signin_btn_icon_pressed_dark=0x7f020040;
    public static final int common_signin_btn_icon_pressed_light=0x7f020041;
    public static final int common_signin_btn_text_dark=0x7f020042;
    public static final int common_signin_btn_text_disabled_dark=0x7f020043;
    public static final int common_signin_btn_text_disabled_focus_dark=0x7f020044;
    public static final int common_signin_btn_text_disabled_focus_light=0x7f020045;
    public static final int common_signin_btn_text_disabled_light=0x7f020046;
    public static final int common_signin_btn_text_focus_dark=0x7f020047;
    public static final int common_signin_btn_text_focus_light=0x7f020048;
    public static final int common_signin_btn_text_light=0x7f020049;
    public static final int common_signin_btn_text_normal_dark=0x7f02004a;
    public static final int common_signin_btn_text_normal_light=0x7f02004b;
    public static final int common_signin_btn_text_pressed_dark=0x7f02004c;
    public static final int common_signin_btn_text_pressed_light=0x7f02004d;
    public static final int dangerous=0x7f02004e;
    public static final int default_marker=0x7f02004f;
    public static final int disaster=0x7f020050;
    public static final int dyu_car_01=0x7f020051;
    public static final int dyu_car_02=0x7f020052;
    public static final int escape_map=0x7f020053;
    public static final int fb=0x7f020054;
    public static final int gallerybg=0x7f020055;
    public static final int help=0x7f020056;
    public static final int high_risk=0x7f020057;
    public static final int ic_menu_search=0x7f020058;
    /**
     * icon10 to icon13 sort before icon2 because entries follow character order, not numeric
     * order: icon1 is 0x59, icon10 is 0x5a and icon2 is 0x5e. Arithmetic such as icon1 + 1 gives
     * icon10, not icon2.
     */
    public static final int icon1=0x7f020059;
    public static final int icon10=0x7f02005a;
    public static final int icon11=0x7f02005b;
    public static final int icon12=0x7f02005c;
    public static final int icon13=0x7f02005d;
    public static final int icon2=0x7f02005e;
    public static final int icon3=0x7f02005f;
    public static final int icon31=0x7f020060;
    public static final int icon32=0x7f020061;
    public static final int icon33=0x7f020062;
    public static final int icon34=0x7f020063;
    public static final int icon35=0x7f020064;
    public static final int icon36=0x7f020065;
    public static final int icon37=0x7f020066;
    public static final int icon38=0x7f020067;
    /**
     * icon4 to icon9 are consecutive, 0x68 to 0x6d, but they come after icon31 to icon38 (0x60 to
     * 0x67). A loop over icon numbers cannot step through these IDs in order.
     */
    public static final int icon4=0x7f020068;
    public static final int icon5=0x7f020069;
    public static final int icon6=0x7f02006a;
    public static final int icon7=0x7f02006b;
    public static final int icon8=0x7f02006c;
    public static final int icon9=0x7f02006d;
    public static final int icon_bus_time=0x7f02006e;
    public static final int iphone_title_bar_black=0x7f02006f;
    public static final int iphone_title_bar_blue=0x7f020070;
    public static final int left=0x7f020071;
    public static final int list_bg=0x7f020072;
    public static final int main_page_bg_1=0x7f020073;
    public static final int main_page_bg_2=0x7f020074;
    public static final int map_point=0x7f020075;
    public static final int me=0x7f020076;
    public static final int message3=0x7f020077;
    public static final int music=0x7f020078;
    public static final int my_new_btn=0x7f020079;
    public static final int navigate_map_pointer=0x7f02007a;
    public static final int needle03=0x7f02007b;
    public static final int news=0x7f02007c;
    public static final int news_btn_bg=0x7f02007d;
    public static final int news_btn_bg_selected=0x7f02007e;
    public static final int no_image=0x7f02007f;
    public static final int pause=0x7f020080;
    /**
     * pbtn1 to pbtn7 happen to be consecutive, 0x81 to 0x87. That holds only while no drawable is
     * named between them alphabetically.
     */
    public static final int pbtn1=0x7f020081;
    public static final int pbtn2=0x7f020082;
    public static final int pbtn3=0x7f020083;
    public static final int pbtn4=0x7f020084;
    public static final int pbtn5=0x7f020085;
    public static final int pbtn6=0x7f020086;
    public static final int pbtn7=0x7f020087;
    public static final int placeholder=0x7f020088;
    public static final int play_video=0x7f020089;
    public static final int poi_bg=0x7f02008a;
    public static final int poi_btn_x=0x7f02008b;
    public static final int poi_list_bg=0x7f02008c;
    public static final int point=0x7f02008d;
    public static final int president_main_page_bg=0x7f02008e;
    public static final int right=0x7f02008f;
    public static final int right_point=0x7f020090;
    public static final int setting_btn_bg=0x7f020091;
    public static final int splash=0x7f020092;
    public static final int unknown=0x7f020093;
    public static final int video_150=0x7f020094;
    public static final int video_90=0x7f020095;
    public static final int web_back=0x7f020096;
    public static final int year_search_btn=0x7f020097;
    public static final int yl_bus=0x7f020098;
}
