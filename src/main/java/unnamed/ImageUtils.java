/*
 * Image and unit helpers. They convert between dp and pixels using the screen density, decode a
 * bitmap from an appfiles folder on external storage, and turn a drawable resource name into a
 * BitmapDrawable. Both loaders decode at full size, with a sample size of 1.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils
{
  private static final String TAG = ImageUtils.class.getSimpleName();

  public static int dpToPx(Context context, float dp)
  {
    // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: at density
    // 1.5, 11 dp gives 16.5 + 0.5 = 17.
    return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5F);
  }

  public static Bitmap getBitmapFromStorage(String fileName)
  {
    Bitmap bitmap = null;
    try
    {
      File storageDir = Environment.getExternalStorageDirectory();
      // Joining the parent path and the name rebuilds the storage directory's own path, so the
      // folder used is appfiles inside it.
      File appDir = new File(new StringBuilder(String.valueOf(storageDir.getParent())).append("/").append(storageDir.getName()).append("/appfiles").toString());

      File imgFile = new File(appDir, fileName);
      Log.d(TAG, new StringBuilder("getBitmapFromStorage:").append(imgFile).toString());
      if (!imgFile.exists())
      {
        Log.d(TAG, "imgFile is not exist! Skip");
      }
      else
      {
        FileInputStream stream = new FileInputStream(imgFile);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        options.inPurgeable = true;
        Bitmap decoded = BitmapFactory.decodeStream(stream, null, 

          options);
        Log.d(TAG, new StringBuilder("bitmap is ").append(decoded).toString());

        stream.close();
        bitmap = decoded;
      }
    }
    catch (Exception e)
    {
      Log.d(TAG, new StringBuilder("getBitmapFromStorage error is ").append(e.toString()).toString());
    }
    // Null when the file is missing or when opening or decoding throws.
    return bitmap;
  }

  public static Drawable loadDrawable(Context context, String resName, int res)
  {
    // strip image file extensions to get the drawable resource name
    String drawableName = resName.replaceAll("(\\.[jJ][pP][gG])|(\\.[pP][nN][gG])|(\\.[gG][iI][fF])", "");
    // The extension match ignores case and removes every occurrence, so "icon.PNG" looks up
    // "icon". An unknown name gives id 0, and openRawResource then throws
    // Resources.NotFoundException.
    int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());

    InputStream is = context.getResources().openRawResource(resId);
    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inJustDecodeBounds = false;
    opt.inSampleSize = 1;
    opt.inPurgeable = true;
    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
    try { is.close(); } catch (IOException e) { }
    return new BitmapDrawable(bitmap);
  }

  public static int pxToDp(Context context, float px)
  {
    // The inverse of dpToPx with the same rounding: 17 px at density 1.5 is 11.33 + 0.5, cast to
    // 11.
    return (int)(px / context.getResources().getDisplayMetrics().density + 0.5F);
  }
}
