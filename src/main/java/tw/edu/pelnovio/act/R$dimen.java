package tw.edu.pelnovio.act;

/**
 * There are thirteen entries, 0x00 to 0x0c, under type byte 0x07. Each value is a resource ID to
 * look up, not a size in pixels or dp.
 */
public final class R$dimen {
    public static final int com_facebook_loginview_compound_drawable_padding=0x7f070008;
    public static final int com_facebook_loginview_padding_bottom=0x7f070007;
    public static final int com_facebook_loginview_padding_left=0x7f070004;
    public static final int com_facebook_loginview_padding_right=0x7f070005;
    public static final int com_facebook_loginview_padding_top=0x7f070006;
    public static final int com_facebook_loginview_text_size=0x7f070009;
    public static final int com_facebook_picker_divider_width=0x7f070001;
    public static final int com_facebook_picker_place_image_size=0x7f070000;
    public static final int com_facebook_profilepictureview_preset_size_large=0x7f07000c;
    public static final int com_facebook_profilepictureview_preset_size_normal=0x7f07000b;
    public static final int com_facebook_profilepictureview_preset_size_small=0x7f07000a;
    public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f070003;
    public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f070002;
}
