/*
 * Loads bitmaps from app drawables, from URLs downloaded into a "dyu" folder on external storage,
 * and from files in that folder, and shrinks them to a width/height limit in two steps: a
 * power-of-two inSampleSize chosen from a bounds-only decode, then an exact Matrix scale. The
 * limit type picks the fit: 0 fits inside both limits, 5 covers both, 1 and 2 follow the width or
 * the height alone, and 4 keeps the decoded size. Decoded results go into one shared in-memory
 * map, keyed by name or resource id plus "_width_height", which getNetworkBitmap and
 * getDrawableBitmap check before decoding. The single instance comes from getInstance.
 * toRoundedCorners is a separate helper that masks a bitmap's corners.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import tw.edu.pelnovio.act.R;

public class ImageCache {
    private static final String TAG = ImageCache.class.getSimpleName();
    /**
     * Root of external storage, used only to build cacheDir.
     */
    private File externalDir;
    /**
     * Folder that downloaded images are written to, one file per trimmed fileName; it stays null
     * when the storage state is MEDIA_REMOVED.
     */
    private File cacheDir;

    /**
     * Raw map from String key to Bitmap, shared by every load path. Keys are name_width_height or
     * id_width_height, plus a bare fileName entry that exists only while a network image is being
     * scaled.
     */
    private HashMap cache = new HashMap();
    /**
     * putCache evicts while the size is above this value and then adds one entry, so putCache
     * alone lets the map reach maxEntries + 1; direct cache.put calls elsewhere skip the limit.
     */
    private static int maxEntries = 10;

    /**
     * Private so that instances come only from getInstance.
     */
    private ImageCache() {
        // Any state other than MEDIA_REMOVED, including unmounted or shared, still sets up the
        // folder.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            externalDir = Environment.getExternalStorageDirectory();
            // The parent path plus the name rebuilds the storage root itself, so the result is
            // <root>/dyu.
            cacheDir = new File(externalDir.getParent() + "/" + externalDir.getName()
                    + "/dyu");
            // The result of mkdirs is not checked; if the folder is missing, a later createNewFile
            // throws IOException, which the download methods catch.
            if (!cacheDir.exists())
                cacheDir.mkdirs();
        }

    }

    // 依限制類型以2的倍數遞增取樣倍率；類型0、1、2離開時再多乘一次2，類型4及其他類型直接傳回1
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int limitWidth, int limitHeight, int limitType) {
        // These are valid only if options came from a decode with inJustDecodeBounds set; both
        // decode methods do that before calling in.
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int scale = 1;

        Log.d(TAG, "取得限制圖檔比例(整數型)\tLimitSize:" + limitWidth + "," + limitHeight + "\tLimitType:" + limitType);

        // Each pass halves the tracked size and doubles scale until one more halving would drop
        // below the limit. Example, type 0, 1000x800 image, 300x300 limit: the first pass gives
        // 500x400 and scale 2; the second sees 250 < 300 and 200 < 300 and returns 4, so the
        // decode yields 250x200. Type 5 with the same input returns 2 instead, which keeps
        // 500x400, at or above both limits.
        while (true) {
            switch (limitType) {
                case 0:
                    if (originalWidth / 2 < limitWidth && originalHeight / 2 < limitHeight) {
                        scale *= 2;
                        Log.d(TAG, "目標Scale: " + scale);
                        return scale;
                    } else {
                        originalWidth /= 2;
                        originalHeight /= 2;
                        scale *= 2;
                    }
                    break;
                case 2:
                    if (originalHeight / 2 < limitHeight) {
                        scale *= 2;
                        Log.d(TAG, "目標Scale: " + scale);
                        return scale;
                    } else {
                        originalHeight /= 2;
                        scale *= 2;
                    }
                    break;
                case 1:
                    if (originalWidth / 2 < limitWidth) {
                        scale *= 2;
                        Log.d(TAG, "目標Scale: " + scale);
                        return scale;
                    } else {
                        originalWidth /= 2;
                        scale *= 2;
                    }
                    break;
                case 5:
                    if (originalWidth / 2 < limitWidth && originalHeight / 2 < limitHeight) {
                        Log.d(TAG, "目標Scale: " + scale);
                        return scale;
                    } else {
                        originalWidth /= 2;
                        originalHeight /= 2;
                        scale *= 2;
                    }
                    break;
                // Type 4, like any other type, never samples and always returns 1.
                case 4:
                default:
                    Log.d(TAG, "目標Scale: " + scale);
                    return scale;
            }
        }
    }

    /**
     * Returns the exact factor that maps the current bitmap onto the limit: the smaller ratio for
     * type 0 (fit inside), the larger for type 5 (cover), the width ratio for 1 and the height
     * ratio for 2. Example, type 0, 250x200 to 300x300: scaleH 1.5 and scaleW 1.2 give 1.2, so
     * 300x240.
     */
    private static float computeScale(Bitmap origImage, int limitWidth, int limitHeight, int limitType) {
        int originalWidth = origImage.getWidth();
        int originalHeight = origImage.getHeight();
        float scale = 1;
        float scaleW;
        float scaleH;

        Log.d(TAG, "取得限制圖檔比例(Real)\tLimitSize:" + limitWidth + "," + limitHeight + "\tLimitType:" + limitType);

        // With no default branch, type 4 and any other unlisted type keep scale at 1.
        switch (limitType) {
            case 2:
                scale = (float)limitHeight/(float)originalHeight;
                break;
            case 1:
                scale = (float)limitWidth/(float)originalWidth;
                break;
            case 0:
                scaleH = (float)limitHeight/(float)originalHeight;
                scaleW = (float)limitWidth/(float)originalWidth;
                scale = (scaleW > scaleH) ? scaleH : scaleW;
                break;
            case 5:
                scaleH = (float)limitHeight/(float)originalHeight;
                scaleW = (float)limitWidth/(float)originalWidth;
                scale = (scaleW < scaleH) ? scaleH : scaleW;
                break;
        }
        Log.d(TAG, "傳回精準scale大小:" + scale);
        return scale;
    }

    private int calculateSampleSize(BitmapFactory.Options options, int reqSize, int limitType) {
        return computeSampleSize(options, reqSize, reqSize, limitType);
    }

    /**
     * Passes separate width and height limits straight to computeSampleSize; both decode methods
     * use this overload.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int limitW, int limitH, int limitType) {
        return computeSampleSize(options, limitW, limitH, limitType);
    }

    /**
     * 依限制大小載入網路上的圖片，有快取機制
     * @param res 介面資源集合
     * @param fileName 圖片名儲存的key值
     * @param limitWidth 限制大小寬度(0為不限制)
     * @param limitHeight 限制大小高度(0為不限制)
     * @param limitType 限制類型
     * @param url  圖檔來源的網址
     * @return Bitmap 載入完成的圖片
     */
    public final Bitmap getNetworkBitmap(Resources res, String fileName, int limitWidth, int limitHeight, int limitType, String url) {
        // Passing cachable true makes loadNetworkBitmap first look up fileName_width_height in the
        // map and store the result there.
        return loadNetworkBitmap(res, fileName, limitWidth, limitHeight, limitType, url, true);
    }

    /**
     * 依限制大小載入drawable或網路圖片，有快取機制
     * @param fileName 圖片名儲存的key值
     * @param res 介面資源集合
     * @param packageName 介面套件名稱
     * @param limitWidth 限制大小寬度(0為不限制)
     * @param limitHeight 限制大小高度(0為不限制)
     * @param limitType 限制類型
     * @param webUrl 網路路徑
     * @return Bitmap 圖片
     */
    public final Bitmap getDrawableBitmap(String fileName, Resources res, String packageName, int limitWidth, int limitHeight, int limitType, String webUrl) {
        // Tries the map, then a drawable named after fileName without its extension, then a
        // download from webUrl + fileName.
        return loadDrawableBitmap(fileName, res, packageName, limitWidth, limitHeight, limitType, webUrl, true);
    }

    /**
     * 依寬度限制載入drawable或網路預設路徑的圖片，不先查暫存
     * @param fileName 圖片名儲存的key值
     * @param res 介面資源集合
     * @param packageName 介面套件名稱
     * @param limitWidth 限制大小寬度(0為不限制)
     * @param limitHeight 限制大小高度(0為不限制)
     * @param limitType 未使用，固定以類型1載入
     * @param useDrawable 未使用
     * @return Bitmap 圖片
     */
    public final Bitmap getDrawableBitmap(String fileName, Resources res, String packageName, int limitWidth, int limitHeight, int limitType, boolean useDrawable) {
        // The URL prefix is read from the def_drawable_url string resource. With cachable false,
        // the map lookup by name and the network store are skipped, but the drawable path still
        // checks the id key and still caches.
        return loadDrawableBitmap(fileName, res, packageName, limitWidth, limitHeight, 1, res.getString(R.string.def_drawable_url), false);
    }

    /**
     * Decodes again on every call, because decodeResourceBitmap only writes the map, under
     * id_width_height; loadDrawableBitmap is what reads that key back.
     */
    public final Bitmap getResourceBitmap(int id, Resources res, int limitWidth, int limitHeight, int limitType) {
        return loadResourceBitmap(id, res, limitWidth, limitHeight, limitType, true);
    }

    /**
     * Created lazily by getInstance.
     */
    private static ImageCache instance;

    /**
     * 從網路取得圖片並寫入本地端檔案，不先查暫存
     * @param res 介面資源集合
     * @param fileName 圖片名儲存的key值
     * @param limitWidth 限制大小寬度(0為不限制)
     * @param limitHeight 限制大小高度(0為不限制)
     * @param limitType 未使用
     * @param url  圖檔來源的網址
     * @return Bitmap 載入完成的圖片
     */
    public final Bitmap fetchNetworkBitmap(Resources res, String fileName, int limitWidth, int limitHeight, int limitType, String url) {
        Bitmap bitmap = null;
        // A null or blank name returns before any connection is opened.
        if(fileName == null || fileName.trim().length() == 0) {
            Log.d(TAG, "無圖片名稱資料");
            return null;
        }

        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.connect();
            Log.d(TAG, "imageUrl" + url);
            Log.d(TAG, "從網路取得檔案，並寫入本地端檔案");

            // A file left by an earlier download of the same name is removed first, so the file
            // holds only this response.
            File file = new File(cacheDir, fileName.trim());
            if (file.exists()) {
                Log.d(TAG, "已存於本地端，砍掉圖片重新取得");
                file.delete();
            }
            file.createNewFile();
            Log.d(TAG, "產生新檔案:" + file.getName());

            InputStream input = null;
            try {
                // HttpURLConnection throws FileNotFoundException here for missing resources, such
                // as a 404. The empty file created above stays on disk.
                input = conn.getInputStream();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            FileOutputStream fos = new FileOutputStream(file);
            // The one-byte buffer means each read fills at most one byte, so writing the whole
            // buffer writes exactly what was read.
            byte[] buffer = new byte[1];
            while (input.read(buffer) != -1)
                fos.write(buffer);

            fos.close();
            input.close();
            Log.d(TAG, "檔案寫入完畢:" + file.getName());

            // The caller's limitType is not used; the file is decoded with type 0, fit inside.
            // decodeFileBitmap also stores its own entry under the file name key.
            bitmap = decodeFileBitmap(file, limitWidth, limitHeight, 0, true);
            if (bitmap != null) {
                //put the temporary bitmap into cache.
                cache.put(fileName, bitmap);
                Log.d(TAG, "網路原圖大小:\t寬:" + bitmap.getWidth() + ", \t高:" + bitmap.getHeight() + ", 圖片限制:" + limitWidth + "," + limitHeight);
                // With no limits, the decoded bitmap is returned as is, and the bare fileName
                // entry stays in the map.
                if (limitWidth == 0 && limitHeight == 0) {
                    return bitmap;
                }
                // Fits again to the same limits. On a bitmap decodeFileBitmap has already fitted,
                // for example 300x240 under 300x300, the factor is min(1.25, 1.0) = 1.0, so the
                // size does not change.
                float scale = computeScale(bitmap, limitWidth, limitHeight, 0);
                bitmap = scaleBitmap(bitmap, scale, scale);
                Log.d(TAG, "新圖檔大小(SD卡大圖重新取樣):\t寬:" + bitmap.getWidth() +
                        "\t高:" + bitmap.getHeight());

                // Remove the temporary bitmap from cache.
                cache.remove(fileName);
                // Stores under fileName_width_height, the key getCachedBitmap reads, and may evict
                // an older entry first.
                putCache(bitmap, fileName, -1, limitWidth, limitHeight);
            }
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a caught exception, returning whatever bitmap held at that point
        // (null if decoding had not finished).
        return bitmap;
    }


    /**
     * Reads only the name_width_height key. Bare-name entries and id-keyed entries never match
     * here, and a hit is returned without checking its size.
     */
    private Bitmap getCachedBitmap(String fileName, int limitWidth, int limitHeight) {
        Bitmap bitmap = null;

        Log.d(TAG, "圖檔名稱" + fileName + "\t大小限制:" + limitWidth + "," + limitHeight);
        bitmap = (Bitmap) cache.get(fileName + "_" + limitWidth + "_" + limitHeight);
        if (null != bitmap) {
            Log.d(TAG, "1.取得圖片:從暫存取出圖片:" + fileName + "\twidth:" + bitmap.getWidth() +
                    "\theight:" + bitmap.getHeight());
            return bitmap;
        } else {
            Log.d(TAG, "1.取得圖片:從暫存取出圖片:" + fileName + "\t暫存中無此圖片");
            return null;
        }
    }

    /**
     * 依限制大小載入drawable的圖片，找不到時改從網路取得
     * @param fileName 圖片名儲存的key值
     * @param res 介面資源集合
     * @param packageName 介面套件名稱
     * @param limitWidth 限制大小寬度
     * @param limitHeight 限制大小高度
     * @param limitType 限制類型
     * @param url  圖檔來源的網址前綴，後接圖片名
     * @return Bitmap 圖片
     */
    private Bitmap loadDrawableBitmap(String fileName, Resources res, String packageName, int limitWidth, int limitHeight, int limitType, String url, boolean cachable) {
        // Nothing is looked up or decoded for a null or blank name.
        if (null == fileName || fileName.trim().length() == 0)
            return null;

        Bitmap bitmap = null;
        int id;

        if (cachable) {
            bitmap = getCachedBitmap(fileName, limitWidth, limitHeight);
            if (null != bitmap)
                return bitmap;
        }

        // Removes a .jpg, .png or .gif extension in any letter case, since resource names carry
        // none. For example "Icon.JPG" becomes "Icon"; other extensions are kept.
        String simpleFileName = fileName.replaceAll("(\\.[jJ][pP][gG])|(\\.[pP][nN][gG])|(\\.[gG][iI][fF])", "");
        Log.d(TAG, "簡易檔名" + simpleFileName);

        // getIdentifier returns 0 when the package has no drawable of that name, which selects the
        // network fallback below.
        id = res.getIdentifier(simpleFileName, "drawable", packageName);
        if (0 == id) {
            // The URL is the prefix plus the full fileName with its extension. cachable is passed
            // on, so that call also reads and writes the map.
            bitmap = loadNetworkBitmap(res, fileName, limitWidth, limitHeight, limitType, url + fileName, cachable);
            if (null == bitmap)
                Log.d(TAG, "2.取得圖片:找不到圖片" + fileName);
            else {
                if (cachable) {
                    // Writes the same key putCache may already have set, this time without
                    // eviction.
                    cache.put(fileName + "_" + limitWidth + "_" + limitHeight, bitmap);
                }
                Log.d(TAG, "2.取得圖片:從網路取出圖片" + fileName + "\twidth:" + bitmap.getWidth() +
                        "\theight:" + bitmap.getHeight());
            }
            return bitmap;
        }

        Log.d(TAG, "圖檔ID" + id + "\t大小限制:" + limitWidth + "," + limitHeight);
        // This id-key lookup runs whether or not cachable is set; it hits only entries stored by
        // the getResourceBitmap path, which passes no name.
        bitmap = (Bitmap) cache.get(id + "_" + limitWidth + "_" + limitHeight);
        if (null != bitmap) {
            Log.d(TAG, "1.取得圖片:從暫存取出圖片:" + id + "\twidth:" + bitmap.getWidth() +
                    "\theight:" + bitmap.getHeight());
            return bitmap;
        }
        Log.d(TAG, "1.取得圖片:從暫存取出圖片:" + id + "\t暫存中無此圖片");

        // bitmap is always null here, since a hit returned above. cachable is passed as true and
        // fileName as the name, so the result is cached under fileName_width_height even when the
        // caller asked not to cache.
        if (null == bitmap)
            bitmap = decodeResourceBitmap(id, fileName, res, limitWidth, limitHeight, limitType, true);

        return bitmap;
    }

    /**
     * 依限制大小載入設定檔的圖片，若無則取預設值(R.drawble)，有快取機制
     * @param id drawable的索引值
     * @param res 介面資源集合
     * @param limitWidth 限制大小寬度
     * @param limitHeight 限制大小高度
     * @param limitType 限制類型
     * @return Bitmap 載入圖片完畢圖片
     */
    private Bitmap loadResourceBitmap(int id, Resources res, int limitWidth, int limitHeight, int limitType, boolean cachable) {
        // Passing a null name makes putCache key the result by id.
        return decodeResourceBitmap(id, null, res, limitWidth, limitHeight, limitType, cachable);
    }

    private Bitmap loadNetworkBitmap(Resources res, String fileName, int limitWidth, int limitHeight, int limitType, String url, boolean cachable) {
        Bitmap bitmap = null;

        if (null == fileName || fileName.trim().length() == 0) {
            Log.d(TAG, "無圖片名稱資料");
            return null;
        }

        // Only an exact name_width_height hit skips the download; a file already in cacheDir is
        // downloaded again.
        if (cachable) {
            bitmap = getCachedBitmap(fileName, limitWidth, limitHeight);
            if (null != bitmap)
                return bitmap;
        }

        //圖片尚未存入本地端，從網路取得
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.connect();
            Log.d(TAG, "imageUrl" + url);
            Log.d(TAG, "從網路取得檔案，並寫入本地端檔案");

            File file = new File(cacheDir, fileName.trim());
            if (file.exists()) {
                Log.d(TAG, "已存於本地端，砍掉圖片重新取得");
                file.delete();
            }
            file.createNewFile();
            Log.d(TAG, "產生新檔案:" + file.getName());

            InputStream input = null;
            try {
                input = conn.getInputStream();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            FileOutputStream fos = new FileOutputStream(file);
            // Writing only readBytes bytes keeps a short last chunk from being padded with stale
            // bytes from the previous read.
            byte[] buffer = new byte[1024];
            int readBytes = -1;
            while ((readBytes = input.read(buffer)) != -1) {
                fos.write(buffer, 0, readBytes);
            }

            fos.close();
            input.close();
            Log.d(TAG, "檔案寫入完畢:" + file.getName());

            // Unlike fetchNetworkBitmap, the caller's limitType is used for both the sample size
            // and the scale.
            bitmap = decodeFileBitmap(file, limitWidth, limitHeight, limitType, cachable);
            if (bitmap != null) {
                //put the temporary bitmap into cache.
                cache.put(fileName, bitmap);
                Log.d(TAG, "網路原圖大小:\t寬:" + bitmap.getWidth() + ", \t高:" + bitmap.getHeight() + ", 圖片限制:" + limitWidth + "," + limitHeight);
                if (limitWidth == 0 && limitHeight == 0) {
                    return bitmap;
                }
                // For type 5 the first fit already covers the limit, so this factor is normally
                // close to 1.
                float scale = computeScale(bitmap, limitWidth, limitHeight, limitType);
                bitmap = scaleBitmap(bitmap, scale, scale);
                Log.d(TAG, "新圖檔大小(SD卡大圖重新取樣):\t寬:" + bitmap.getWidth() +
                        "\t高:" + bitmap.getHeight());

                // Remove the temporary bitmap from cache.
                cache.remove(fileName);
                // Replaces the bare-name entry with the name_width_height key that getCachedBitmap
                // reads.
                putCache(bitmap, fileName, -1, limitWidth, limitHeight);
            }
        } catch (Exception ex) {
            // Every exception is logged and swallowed. If it happens after decoding, the bitmap
            // decoded so far is returned and its bare-name entry stays in the map.
            Log.d(TAG, "Error is " + ex.toString());
        }
        return bitmap;
    }

    private Bitmap decodeResourceBitmap(int id, String bitmapName, Resources res, int limitWidth, int limitHeight, int limitType, boolean cachable) {
        // Negative ids get the shared placeholder drawable, decoded and cached with the same
        // limits.
        if (id < 0) {
            Log.d(TAG, "參數不合法(id < 0)，傳回預設無圖檔圖片");
            return getResourceBitmap(R.drawable.no_image_avaliable, res, limitWidth, limitHeight, limitType);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap;

        // With both limits zero the resource is decoded at full size; there is no sampling or
        // scaling.
        if (limitWidth == 0 && limitHeight == 0) {
            Log.d(TAG, "不限制圖片大小");
            InputStream is = res.openRawResource(id);
            bitmap = BitmapFactory.decodeStream(is);
            try { is.close(); } catch (IOException e) { }
        } else {
            Log.d(TAG, "限制圖片大小為" + limitWidth + "," + limitHeight + ",開啟預先偵測圖片大小");
            //只載入圖片的長度，未load真正內容，速度快
            options.inJustDecodeBounds = true;
            InputStream is;

            try {
                // With inJustDecodeBounds set, this fills only outWidth and outHeight and
                // allocates no pixels. A missing id throws NotFoundException, which is answered
                // with the placeholder.
                BitmapFactory.decodeResource(res, id, options);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                Log.d(TAG, "找不到圖片，傳回預設無圖檔圖片");
                return loadResourceBitmap(R.drawable.no_image_avaliable, res, limitWidth, limitHeight, limitType, cachable);
            }

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            Log.d(TAG, "ID:" + id + "原始圖檔大小:\twidth:" + originalWidth + ", height:" + originalHeight);

            // Taken when the image is smaller than every nonzero limit, so it is decoded whole and
            // enlarged. Example, limits 300x0 and an image of 200x150: the second clause holds,
            // and type 1 gives scale 1.5, so 300x225.
            if ((limitWidth == 0 && limitHeight != 0 && originalHeight < limitHeight) ||
                    (limitWidth != 0 && limitHeight == 0 && originalWidth < limitWidth) ||
                    (limitWidth != 0 && limitHeight != 0 && originalWidth < limitWidth && originalHeight < limitHeight)) {
                Log.d(TAG, "圖片小於限制，關閉偵測圖片大小");
                // Must be cleared, or decodeStream would again return only bounds and no bitmap.
                options.inJustDecodeBounds = false;
                is = res.openRawResource(id);
                bitmap = BitmapFactory.decodeStream(is, null, options);
                try { is.close(); } catch (IOException e) { }

                float scale = computeScale(bitmap, limitWidth, limitHeight, limitType);
                try {
                    Log.d(TAG, "Scale:" + scale);
                    bitmap = scaleBitmap(bitmap, scale, scale);
                } catch (Exception e) {
                    Log.d(TAG, "找不到圖片，傳回預設無圖檔圖片");
                    return loadResourceBitmap(R.drawable.no_image_avaliable, res, limitWidth, limitHeight, limitType, cachable);
                }

                Log.d(TAG, "新圖檔大小(Matrix縮放):\twidth:" + bitmap.getWidth() +
                        ", \theight:" + bitmap.getHeight());
            } else {
                // The image reaches a limit in some dimension, so a power-of-two sample size from
                // the bounds shrinks the decode before the exact scale.
                int sampleSize = calculateSampleSize(options, limitWidth, limitHeight, limitType);

                // A fresh Options has inJustDecodeBounds false, so this decode returns pixels.
                BitmapFactory.Options tempOptions = new BitmapFactory.Options();
                if (sampleSize != 1)
                    tempOptions.inSampleSize = sampleSize;

                is = res.openRawResource(id);
                bitmap = BitmapFactory.decodeStream(is, null, tempOptions);
                try { is.close(); } catch (IOException e) { }
                Log.d(TAG, "新圖檔大小(大圖重新取樣):\twidth:" + bitmap.getWidth() +
                        "\theight:" + bitmap.getHeight());

                // Brings the sampled bitmap to the exact limit, for example 250x200 to 300x240 for
                // type 0 and 300x300.
                float scale = computeScale(bitmap, limitWidth, limitHeight, limitType);
                bitmap = scaleBitmap(bitmap, scale, scale);
                Log.d(TAG, "最後縮放新圖檔大小:\twidth:" + bitmap.getWidth() +
                        "\theight:" + bitmap.getHeight());
            }
        }

        // putCache uses bitmapName when it is non-blank and the id otherwise, so the same drawable
        // can sit under two keys.
        if (cachable == true) {
            putCache(bitmap, bitmapName, id, limitWidth, limitHeight);
        }
        Log.d(TAG, "取得圖片:3.從client端取出圖片(" + id + ")\twidth:" + bitmap.getWidth() +
                "\theight:" + bitmap.getHeight());
        return bitmap;
    }

    public final void clearCache() {
        // Removes only the map's references; System.gc is a request to the VM, not a guaranteed
        // collection.
        cache.clear();
        System.gc();
    }

    private synchronized void putCache(Bitmap bitmap, String bitmapName, int id, int limitWidth, int limitHeight) {
        // Removes the first key in HashMap iteration order, which follows hashing and not
        // insertion. Example: with 11 entries, one is removed, leaving 10, and the put below
        // brings it back to 11; replacing an existing key does not grow the map.
        while (cache.size() > maxEntries) {
            Object key = cache.keySet().toArray()[0];
            cache.remove(key);
        }

        // A non-blank name takes priority; the id key is used only when no name is given.
        if (bitmapName != null && bitmapName.trim().length() > 0) {
            cache.put(bitmapName + "_" + limitWidth + "_" + limitHeight, bitmap);
        } else {
            cache.put(id + "_" + limitWidth + "_" + limitHeight, bitmap);
        }

    }

    private synchronized Bitmap decodeFileBitmap(File f, int limitWidth, int limitHeight, int limitType, boolean cachable) {
        Bitmap bitmap = null;

        try {
            Log.d(TAG, "從檔案讀入圖片:" + f);
            // A directory path yields null before any stream is opened.
            if (f.isDirectory()) {
                Log.d(TAG, "圖徑為資料夾: " + f.toString());
                return null;
            }

            InputStream is;

            is = new FileInputStream(f);
            BitmapFactory.Options options = new BitmapFactory.Options();

            //get the size of bitmap
            options.inJustDecodeBounds = true;
            // A bounds-only decode returns null; only the out fields in options carry information.
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            Log.d(TAG, "File:" + f.getName() + "原始圖檔大小:\twidth:" + originalWidth + ", height:" + originalHeight +
                    "\t 大小限制:width:" + limitWidth + " height:" + limitHeight);

            // Both limits 0 means no limit: decoded at full size with no sampling or scaling, as
            // type 4 does.
            if (limitWidth == 0 && limitHeight == 0)
                limitType = 4;

            //If the size of bitmap is smaller than limitation:
            if (originalWidth < limitWidth && originalHeight < limitHeight) {
                Log.d(TAG, "圖片小於限制，關閉偵測圖片大小");
                // Both limits must exceed the image here. A zero limit, as in the no-limit type 4
                // case, always goes to the else branch, where sample size 1 and scale 1 keep the
                // original size.
                options.inJustDecodeBounds = false;
                is = new FileInputStream(f);
                bitmap = BitmapFactory.decodeStream(is, null, options);
                if (bitmap == null) {
                    // deleteOnExit only schedules removal for when the VM exits; the file stays on
                    // disk until then.
                    f.deleteOnExit();
                    Log.d(TAG, "檔案" + f + "有問題，刪除本地端檔案");
                    return null;
                }
                is.close();

                float scale = computeScale(bitmap, limitWidth, limitHeight, limitType);
                try {
                    Log.d(TAG, "Scale:" + scale);
                    bitmap = scaleBitmap(bitmap, scale, scale);
                } catch (Exception e) {
                    Log.d(TAG, "縮放圖片時發生錯誤");
                    e.printStackTrace();
                    return null;
                }

                Log.d(TAG, "新圖檔大小(Matrix縮放):\twidth:" + bitmap.getWidth() +
                        ", \theight:" + bitmap.getHeight());
            } else {
                // Sampling uses the bounds read above; the limit type picks which dimensions
                // count.
                int sampleSize = calculateSampleSize(options, limitWidth, limitHeight, limitType);
                // A new Options is needed because the old one still has inJustDecodeBounds set.
                options = new BitmapFactory.Options();

                if (sampleSize != 1)
                    options.inSampleSize = sampleSize;

                Bitmap tempBitmap = BitmapFactory.decodeFile(f.getPath(), options);
                if (tempBitmap == null) {
                    Log.d(TAG, "大圖重新取樣失敗");
                    return null;
                } else {
                    Log.d(TAG, "新圖檔大小(大圖重新取樣):\twidth:" + tempBitmap.getWidth() +
                            "\theight:" + tempBitmap.getHeight());

                    float scale = computeScale(tempBitmap, limitWidth, limitHeight, limitType);
                    bitmap = scaleBitmap(tempBitmap, scale, scale);
                    Log.d(TAG, "最後縮放新圖檔大小:\twidth:" + bitmap.getWidth() +
                            "\theight:" + bitmap.getHeight());
                }
            }

            if (cachable == true) {
                // Keyed by the file name on disk, which is the trimmed fileName, so this entry can
                // differ from the untrimmed key stored by the network loaders.
                putCache(bitmap, f.getName(), -1, limitWidth, limitHeight);
            }
        } catch (Exception ex) {
            // Any failure, including I/O, decoding or scaling, gives null.
            Log.d(TAG, "Error is " + ex.toString());
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap, int radius) {
        Bitmap result = null;

        if (bitmap == null) {
            return null;
        }

        // An empty ARGB_8888 canvas of the same size, so the clipped corners can be transparent.
        result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        final int color = 0xff424242;
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Clears every pixel to transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws an opaque rounded rectangle that serves only as a mask. Its color never shows,
        // because SRC_IN keeps the source pixels and uses only the mask's alpha.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, the source appears only where the rounded rectangle was drawn, so the
        // corners outside the radius stay transparent; the input bitmap is left unchanged.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    private static Bitmap scaleBitmap(Bitmap src, float scaleW, float scaleH) {
        Matrix bitMatrix = new Matrix();
        // Uniform scaling when both factors are equal, as every caller in this class passes them.
        bitMatrix.postScale(scaleW, scaleH);

        // The filter flag turns on bilinear filtering. The result is about the source size times
        // the factor, for example 250 x 1.2 = 300 wide, and for an identity matrix the platform
        // may return the source object itself.
        Bitmap scaledBitmap =
                Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), bitMatrix, true);

        return scaledBitmap;
    }

    public static ImageCache getInstance() {
        // Created on the first call; later calls return the same object, so the map and cacheDir
        // are shared by all callers.
        if (instance == null) {
            instance = new ImageCache();
        }

        return instance;
    }
}
