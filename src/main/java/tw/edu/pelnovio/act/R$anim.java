package tw.edu.pelnovio.act;

/**
 * Entry numbers here follow name order. anim1 is entry 0 and zoom_out is entry 9, all under type
 * byte 0x04.
 */
public final class R$anim {
    public static final int anim1=0x7f040000;
    public static final int anim2=0x7f040001;
    public static final int anim3=0x7f040002;
    public static final int anim4=0x7f040003;
    public static final int bus_anim1=0x7f040004;
    public static final int bus_anim2=0x7f040005;
    public static final int bus_anim3=0x7f040006;
    public static final int myanimation=0x7f040007;
    public static final int zoom_in=0x7f040008;
    public static final int zoom_out=0x7f040009;
}
