package tw.edu.pelnovio.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import tw.edu.pelnovio.view.ZoomImageView;

/**
 * Gallery adapter over the decoded bitmaps. It builds a new zoom view on every call and never
 * reuses convertView.
 */
class ZoomImageActivity$ImageAdapter extends BaseAdapter {
    private Bitmap[] bitmaps;
    private Context context;
    private ZoomImageActivity activity;

    public ZoomImageActivity$ImageAdapter(ZoomImageActivity activity, Context context, Bitmap[] bitmaps) {
        super();
        this.activity = activity;
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return this.bitmaps.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.gc();
        Bitmap bitmap = this.bitmaps[position];
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int deviceWidth = this.activity.display.getWidth();
        int deviceHeight = this.activity.display.getHeight();
        ZoomImageView zoomView = new ZoomImageView(this.context, bmpWidth, bmpHeight, deviceWidth, deviceHeight);
        zoomView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
        zoomView.setImageBitmap(bitmap);
        // Uses integer division. Example: a 480x800 screen with a 320x533 bitmap gives
        // max(960/320, 1600/533) = 3. Values of 2 or less keep the view's default limit.
        int maxZoom = Math.max(this.activity.display.getWidth() * 2 / bmpWidth, this.activity.display.getHeight() * 2 / bmpHeight);
        if(maxZoom > 2) {
            zoomView.setMaxZoom(maxZoom);
        }

        // Animates to the base scale around the screen centre.
        zoomView.animateZoomTo(zoomView.getBaseScale(), deviceWidth / 2.0F, deviceHeight / 2.0F, 200f);
        return zoomView;
    }
}
