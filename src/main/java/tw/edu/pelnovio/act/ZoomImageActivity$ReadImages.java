package tw.edu.pelnovio.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the one image named by the "imgFileName" extra off the UI thread and reports back through
 * handler16.
 */
class ZoomImageActivity$ReadImages extends AsyncTask {
    private ZoomImageActivity activity;

    private ZoomImageActivity$ReadImages(ZoomImageActivity activity) {
        super();
        this.activity = activity;
    }

    ZoomImageActivity$ReadImages(ZoomImageActivity activity, byte marker) {
        this(activity);
    }

    // 確認檔案位於指定資料夾之內
    private static void checkInside(File dir, File file) throws IOException {
        // Canonical paths resolve "..". The separator is appended so that dir "/a/abc" does not
        // accept "/a/abcd/x".
        String base = dir.getCanonicalPath();
        if(!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if(!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("File is not inside " + dir.getPath());
        }
    }

    // 依序嘗試：drawable 資源、本機暫存檔、網路下載
    private String loadImage() {
        Bitmap bmp = null;
        String imgCountStr = this.activity.extras.getString("imgFileName");
        // There is only one slot, because this screen shows one image.
        this.activity.bitmaps = new Bitmap[1];
        int from = 0;	// 0 尚未讀到、1 本機暫存檔、2 Resource
        // Drawable resources are tried only when the caller passed no loaded flags.
        if(this.activity.loaded == null) {
            // Example: "Photo.JPG" becomes "Photo". getIdentifier returns 0 when no drawable has
            // that name.
            String fn = imgCountStr.replaceAll("(?i)\\.(jpg|png|gif|jpeg)", "");	// 去除副檔名
            int id = this.activity.getResources().getIdentifier(fn, "drawable", this.activity.getPackageName());
            if(id != 0) {
                InputStream inputStream = this.activity.getResources().openRawResource(id);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // calcSampleSize reads bounds from the external-storage file, not from this
                // resource. So it gives 1 unless a file with the same name exists there.
                options.inSampleSize = this.activity.calcSampleSize(imgCountStr);
                options.inPurgeable = true;
                bmp = BitmapFactory.decodeStream(inputStream, null, options);
                try {
                    inputStream.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
                from = 2;
                Log.d("Gallery\u5716\u6a94\u4f86\u6e90", "Resource\u5716\u7247\u6a94");
            }
        }

        if(from == 0) {
            File path = Environment.getExternalStorageDirectory();
            // This is the cache folder on external storage, named by R.string.eight.
            File dir = new File(String.valueOf(path.getParent()) + "/" + path.getName() + "/" + this.activity.folderName);
            if(!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, imgCountStr);
            if(file.exists()) {
                try {
                    // The check runs before opening, so a name with path segments cannot read
                    // outside the folder.
                    checkInside(dir, file);
                    FileInputStream inputStream = new FileInputStream(file);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = this.activity.calcSampleSize(imgCountStr);
                    options.inPurgeable = true;
                    bmp = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    // from is set only after decoding, so an exception, or a file that does not
                    // decode (e.g. cut short by an earlier download), leaves it at 0 and falls
                    // through to the download.
                    if(bmp != null) {
                        from = 1;
                    }
                    Log.d("Gallery\u5716\u6a94\u4f86\u6e90", "Local\u7aef\u66ab\u5b58\u5716\u7247\u6a94");
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(from == 0) {
            String Url = this.activity.getResources().getString(R.string.image_url);
            InputStream inputStream = null;
            FileOutputStream fos = null;
            File file = null;
            try {
                File checkPath = Environment.getExternalStorageDirectory();
                File checkDir = new File(String.valueOf(checkPath.getParent()) + "/" + checkPath.getName() + "/" + this.activity.folderName);
                // The same containment check runs before any network request, so a bad name fails
                // before anything is downloaded or written.
                checkInside(checkDir, new File(checkDir, imgCountStr));
                URL imgUrl = new URL(String.valueOf(Url) + imgCountStr);
                HttpURLConnection urlConnection = (HttpURLConnection) imgUrl.openConnection();
                // Sets a 60-second connect limit; no read timeout is set.
                urlConnection.setConnectTimeout(60000);
                urlConnection.connect();
                int totalSize = urlConnection.getContentLength();
                inputStream = urlConnection.getInputStream();
                Log.d(ZoomImageActivity.logTag, "\u6a94\u6848\u5927\u5c0f:" + inputStream.available());
                // 先存成本機暫存檔
                File path = Environment.getExternalStorageDirectory();
                File dir = new File(String.valueOf(path.getParent()) + "/" + path.getName() + "/" + this.activity.folderName);
                if(!dir.exists()) {
                    dir.mkdirs();
                }

                file = new File(dir, imgCountStr);
                // Any existing file with this name is overwritten.
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[2048];
                int read;
                int len1 = 0;
                while((read = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    len1 += read;
                    Log.d(ZoomImageActivity.logTag, "\u6a94\u6848\u9032\u5ea6:" + len1 + "/" + totalSize);
                    double ratio = len1 * 1.0 / totalSize;
                    // A full wheel is 360. Example: half downloaded gives 180 and the text "50%".
                    this.activity.progress = ((int)(360 * ratio));
                    this.activity.progressWheel.setProgress(this.activity.progress);
                    this.activity.progressWheel.setText(String.format("%1$2.0f%%", ratio * 100));
                    this.activity.progressWheel.startSpinning();
                }

                fos.close();
                inputStream.close();
                // 再從暫存檔讀入圖片
                Log.d(ZoomImageActivity.logTag, "\u5f9e\u6a94\u6848\u8b80\u5165\u5716\u7247");
                // Decoding from the saved file, not the network stream, lets calcSampleSize read
                // the bounds of the same file first.
                InputStream fileStream = new FileInputStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = this.activity.calcSampleSize(imgCountStr);
                options.inPurgeable = true;
                bmp = BitmapFactory.decodeStream(fileStream, null, options);
                fileStream.close();
                if(bmp == null) {
                    throw new IOException("Not an image: " + imgCountStr);
                }
                Log.d("Gallery\u5716\u6a94\u4f86\u6e90", "\u7db2\u8def\u4e0b\u8f09\u5f8c\u5b58\u6210\u66ab\u5b58\u6a94");
            }
            catch(Exception e) {
                e.printStackTrace();
                // The streams are closed, and a file cut short or not an image is not kept.
                try {
                    if(fos != null) fos.close();
                    if(inputStream != null) inputStream.close();
                } catch(IOException closing) {
                    closing.printStackTrace();
                }
                if(file != null) {
                    file.delete();
                }
                // Any failure in the download or decode sends 1, which shows the dialog that
                // closes the screen, and 1005 is never sent.
                this.activity.handler16.sendEmptyMessage(1);
                return "\u66f4\u65b0\u5931\u6557";
            }
        }

        this.activity.bitmaps[0] = bmp;
        Log.d("\u8b80\u5716", "bmp=" + this.activity.bitmaps[0]);
        // Tells the UI thread to build the gallery. The flag below is also set by the handler for
        // 1005.
        this.activity.handler16.sendEmptyMessage(1005);
        if(this.activity.loaded != null) {
            this.activity.loaded[this.activity.loadedIndex] = true;
        }

        return "\u66f4\u65b0\u5b8c\u6210";
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadImage();
    }

    @Override
    protected void onPostExecute(Object result) {
        // result is one of the two fixed status strings from loadImage. Only the progress dialog
        // is acted on here.
        String message = ((String)result);
        this.activity.progressDialog.dismiss();
        super.onPostExecute(message);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
