/*
 * Feeds a GridView of photo thumbnails. Cells are counted from entries, while each cell's picture
 * comes from imagePaths at the same position, so that list must be at least as long. getView
 * reuses cells through a GridViewHolder, makes each image a quarter of the display wide, and asks
 * ImageLoader for a thumbnail at the size chosen in the constructor, passing an ImageLoadCallback
 * bound to this adapter. Until the loader has a bitmap, the cell shows the decoded placeholder.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;
import tw.edu.pelnovio.act.R;

public class PhotoGridAdapter extends BaseAdapter
{
    static {
        PhotoGridAdapter.class.getSimpleName();
    }

    private LayoutInflater inflater;
    private List entries;
    private List imagePaths;

    private Bitmap placeholderBitmap;
    private ImageLoader imageLoader;
    public GridView gridView = null;

    private boolean largeThumbs;

    private int thumbWidth;
    private int thumbHeight;

    private Display display;


    public PhotoGridAdapter(Context context, GridView gv, List listEntries,
    List lstImagePaths, boolean boolLargeThumbs, Display displayObj)
    {
        inflater = LayoutInflater.from(context);
        gridView = gv;

        entries = listEntries;
        imagePaths = lstImagePaths;
        placeholderBitmap = BitmapFactory.decodeResource(
        context.getResources(), R.drawable.unknown);

        imageLoader = new ImageLoader();

        largeThumbs = boolLargeThumbs;
        display =  displayObj;

        // Large thumbnails are a fixed 480 by 360 pixels; small ones are 240 by 180 dp converted
        // to pixels for this device.
        if (largeThumbs) {
            thumbWidth = 480;
            thumbHeight = 360;
        } else {
            thumbWidth = ImageUtils.dpToPx(context, 240);
            thumbHeight = ImageUtils.dpToPx(context, 180);
        }
    }

    public int getCount()
    {
        return entries.size();
    }

    public Object getItem(int position)
    {
        return entries.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        GridViewHolder holder;
        ImageView imageView;
        RelativeLayout.LayoutParams relLayoutParams;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_grid_item,
                                           null);
            holder = new GridViewHolder();
            holder.imageView = (ImageView) convertView
                .findViewById(R.id.ImgAndroid4);
            // The holder stored as the tag lets a recycled cell skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        imageView = holder.imageView;
        relLayoutParams = (RelativeLayout.LayoutParams)
                          imageView.getLayoutParams();

        // Height is five quarters of the width: on a display 1080 pixels wide, a cell is 270 wide
        // and 337 tall after integer division.
        relLayoutParams.width = display.getWidth() / 4;
        relLayoutParams.height = relLayoutParams.width * 5 / 4;
        imageView.setLayoutParams(relLayoutParams);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The tag records which path the recycled view now stands for.
        imageView.setTag(imagePaths.get(position).toString());

        Bitmap image = imageLoader.loadImage(imagePaths.get(position).
                                                      toString(),
                                                      thumbWidth,
                                                      thumbHeight,
                                                      new ImageLoadCallback(this));

        // A null result shows the placeholder rather than leaving the previous path's bitmap on a
        // reused view.
        if (image != null) {
            holder.imageView.setImageBitmap(image);
        } else {
            holder.imageView.setImageBitmap(placeholderBitmap);
        }

        return convertView;
    }
}
