package tw.edu.pelnovio.act;

/**
 * The 175 IDs fill entries 0x00 to 0xae under type byte 0x0b, with no gaps. Unlike the anim and
 * drawable entries, these are not in name order: aboutKmuRLayout is 0x07 while ItemImage is 0x77,
 * so the number says nothing about the name. Each value is unique within this class and across the
 * other classes here, since the type byte differs.
 */
public final class R$id {
    /**
     * ItemImage and image differ only in case, yet they are separate IDs (0x77 and 0x38). Java
     * field names are case-sensitive, so one must not be used for the other.
     */
    public static final int ItemImage=0x7f0b0077;
    /**
     * Likewise, RLayout (0x39) and rLayout (0x2a) are distinct entries even though their names
     * differ only in the case of the first letter.
     */
    public static final int RLayout=0x7f0b0039;
    public static final int RLayoutWeb=0x7f0b00a0;
    public static final int aboutKMUImgView=0x7f0b0008;
    public static final int aboutKmuRLayout=0x7f0b0007;
    public static final int arListView=0x7f0b0029;
    public static final int ar_list_icon=0x7f0b0024;
    public static final int ar_map_icon=0x7f0b0025;
    public static final int ar_view_icon=0x7f0b0027;
    public static final int ar_view_layout=0x7f0b0026;
    public static final int bottom_toolbar_info=0x7f0b0023;
    public static final int btEduAndPlay=0x7f0b003f;
    public static final int btFoodAndClothes=0x7f0b003d;
    public static final int btFunction=0x7f0b007c;
    public static final int btFunctionL1=0x7f0b0079;
    public static final int btFunctionL2=0x7f0b007a;
    public static final int btFunctionL3=0x7f0b007b;
    public static final int btLeft=0x7f0b002c;
    public static final int btLiveAndWalk=0x7f0b003e;
    public static final int btMusic=0x7f0b0071;
    public static final int btPlaySong=0x7f0b0009;
    public static final int btPlaySongOld=0x7f0b000a;
    public static final int btRight=0x7f0b002d;
    public static final int btSchool=0x7f0b003c;
    public static final int btn=0x7f0b0032;
    /**
     * btn1 to btn7 run from 0x1c to 0x22 in a row. btn8 jumps to 0x82, btn9 to 0x84, and btn10 to
     * btn12 to 0x85 to 0x87. The set is not one block, so btnN cannot be computed from btn1.
     */
    public static final int btn1=0x7f0b001c;
    public static final int btn10=0x7f0b0085;
    public static final int btn11=0x7f0b0086;
    public static final int btn12=0x7f0b0087;
    public static final int btn2=0x7f0b001d;
    public static final int btn3=0x7f0b001e;
    public static final int btn4=0x7f0b001f;
    public static final int btn5=0x7f0b0020;
    public static final int btn6=0x7f0b0021;
    public static final int btn7=0x7f0b0022;
    public static final int btn8=0x7f0b0082;
    public static final int btn9=0x7f0b0084;
    /**
     * btnIcon1 to btnIcon8 are consecutive, 0x89 to 0x90, right after tableRow4 at 0x88.
     */
    public static final int btnIcon1=0x7f0b0089;
    public static final int btnIcon2=0x7f0b008a;
    public static final int btnIcon3=0x7f0b008b;
    public static final int btnIcon4=0x7f0b008c;
    public static final int btnIcon5=0x7f0b008d;
    public static final int btnIcon6=0x7f0b008e;
    public static final int btnIcon7=0x7f0b008f;
    public static final int btnIcon8=0x7f0b0090;
    public static final int btnPlay=0x7f0b00a2;
    public static final int btnlayout=0x7f0b009b;
    public static final int busListView=0x7f0b0037;
    public static final int category=0x7f0b0096;
    public static final int com_facebook_login_activity_progress_bar=0x7f0b0059;
    public static final int com_facebook_picker_activity_circle=0x7f0b0058;
    public static final int com_facebook_picker_checkbox=0x7f0b005b;
    public static final int com_facebook_picker_checkbox_stub=0x7f0b005f;
    public static final int com_facebook_picker_divider=0x7f0b0063;
    public static final int com_facebook_picker_done_button=0x7f0b0062;
    public static final int com_facebook_picker_image=0x7f0b005c;
    public static final int com_facebook_picker_list_section_header=0x7f0b0060;
    public static final int com_facebook_picker_list_view=0x7f0b0057;
    public static final int com_facebook_picker_profile_pic_stub=0x7f0b005d;
    public static final int com_facebook_picker_row_activity_circle=0x7f0b005a;
    public static final int com_facebook_picker_search_text=0x7f0b0068;
    public static final int com_facebook_picker_title=0x7f0b005e;
    public static final int com_facebook_picker_title_bar=0x7f0b0065;
    public static final int com_facebook_picker_title_bar_stub=0x7f0b0064;
    public static final int com_facebook_picker_top_bar=0x7f0b0061;
    public static final int com_facebook_search_bar_view=0x7f0b0067;
    public static final int com_facebook_usersettingsfragment_login_button=0x7f0b006b;
    public static final int com_facebook_usersettingsfragment_logo_image=0x7f0b0069;
    public static final int com_facebook_usersettingsfragment_profile_name=0x7f0b006a;
    public static final int content=0x7f0b0034;
    public static final int contentType=0x7f0b0012;
    public static final int datetime=0x7f0b0014;
    public static final int desc=0x7f0b0075;
    public static final int desc1=0x7f0b00a8;
    public static final int desc2=0x7f0b004c;
    public static final int desc3=0x7f0b004e;
    public static final int desc4=0x7f0b0050;
    public static final int desc5=0x7f0b0052;
    public static final int desc6=0x7f0b0054;
    public static final int desc7=0x7f0b0056;
    public static final int distance=0x7f0b0019;
    public static final int edit1=0x7f0b0030;
    public static final int edit2=0x7f0b0031;
    public static final int footerText=0x7f0b0094;
    public static final int functionBar=0x7f0b009d;
    public static final int functionLayout=0x7f0b009c;
    public static final int gallery=0x7f0b006e;
    public static final int galleryDesc=0x7f0b0070;
    public static final int galleryDesc0=0x7f0b006f;
    public static final int galleryTitle=0x7f0b006d;
    public static final int gallery_type=0x7f0b0074;
    public static final int gridView=0x7f0b0076;
    public static final int hsView=0x7f0b002b;
    public static final int hybrid=0x7f0b0003;
    public static final int image=0x7f0b0038;
    public static final int imageView=0x7f0b000f;
    public static final int imageView01=0x7f0b0033;
    public static final int imageView02=0x7f0b0035;
    public static final int imagebg=0x7f0b007e;
    public static final int imagelogo=0x7f0b0093;
    public static final int imgLayout=0x7f0b000e;
    public static final int imgLayout2=0x7f0b0018;
    public static final int info=0x7f0b00a4;
    /**
     * large, normal and small hold the three lowest entries, 0x00 to 0x02. hybrid, none, satellite
     * and terrain follow at 0x03 to 0x06.
     */
    public static final int large=0x7f0b0000;
    public static final int layout02=0x7f0b0028;
    public static final int layout05=0x7f0b00a1;
    public static final int layout99=0x7f0b0040;
    public static final int linearLayout2=0x7f0b001b;
    public static final int link=0x7f0b00ad;
    public static final int listTitle=0x7f0b009e;
    public static final int listView=0x7f0b000d;
    public static final int loading=0x7f0b0095;
    public static final int map=0x7f0b002f;
    public static final int myCam=0x7f0b003b;
    public static final int myTV=0x7f0b003a;
    public static final int newsListView=0x7f0b0097;
    public static final int none=0x7f0b0004;
    public static final int normal=0x7f0b0001;
    public static final int p1=0x7f0b0098;
    public static final int p2=0x7f0b0099;
    public static final int pbtn=0x7f0b00a9;
    public static final int picker_subtitle=0x7f0b0066;
    public static final int poiDeltaAngle=0x7f0b0016;
    public static final int poiRatationAngle=0x7f0b0017;
    public static final int pw=0x7f0b00aa;
    public static final int pwBtn=0x7f0b00ab;
    public static final int pw_spinner=0x7f0b0073;
    public static final int progressbar=0x7f0b001a;
    public static final int progressbar2=0x7f0b0036;
    public static final int progressbarMusic=0x7f0b0072;
    public static final int rLayout=0x7f0b002a;
    public static final int relativeLayout1=0x7f0b002e;
    public static final int root=0x7f0b000c;
    public static final int sProgressBar=0x7f0b0010;
    public static final int satellite=0x7f0b0005;
    public static final int schoolMap=0x7f0b0091;
    public static final int seekBar=0x7f0b00a3;
    public static final int small=0x7f0b0002;
    public static final int speaker=0x7f0b0015;
    public static final int spinner=0x7f0b007d;
    public static final int tableRow1=0x7f0b0080;
    public static final int tableRow2=0x7f0b0081;
    public static final int tableRow3=0x7f0b0083;
    public static final int tableRow4=0x7f0b0088;
    public static final int tbLayout=0x7f0b007f;
    public static final int tel=0x7f0b009f;
    public static final int terrain=0x7f0b0006;
    public static final int text01=0x7f0b009a;
    /**
     * text11 to text51 run from 0x42 to 0x4a in a row, so they do not interleave with the title
     * and desc pairs.
     */
    public static final int text11=0x7f0b0042;
    public static final int text12=0x7f0b0043;
    public static final int text21=0x7f0b0044;
    public static final int text22=0x7f0b0045;
    public static final int text31=0x7f0b0046;
    public static final int text32=0x7f0b0047;
    public static final int text41=0x7f0b0048;
    public static final int text42=0x7f0b0049;
    public static final int text51=0x7f0b004a;
    public static final int textLayout=0x7f0b0011;
    public static final int textx=0x7f0b00a5;
    public static final int texty=0x7f0b00a6;
    public static final int textz=0x7f0b00a7;
    public static final int title=0x7f0b000b;
    /**
     * title1 is 0x41, but desc1 is far off at 0xa8. From title2 on, each titleN is followed
     * directly by descN: title2 is 0x4b and desc2 is 0x4c, through title7 at 0x55 and desc7 at
     * 0x56.
     */
    public static final int title1=0x7f0b0041;
    public static final int title2=0x7f0b004b;
    public static final int title3=0x7f0b004d;
    public static final int title4=0x7f0b004f;
    public static final int title5=0x7f0b0051;
    public static final int title6=0x7f0b0053;
    public static final int title7=0x7f0b0055;
    public static final int title_txt=0x7f0b0078;
    public static final int unit=0x7f0b0013;
    public static final int videosListView=0x7f0b00ae;
    public static final int viewAllGalleryView=0x7f0b00ac;
    public static final int webView=0x7f0b0092;
    public static final int youtube_fragment=0x7f0b006c;
}
