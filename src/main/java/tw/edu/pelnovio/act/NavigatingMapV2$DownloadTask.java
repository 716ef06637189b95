package tw.edu.pelnovio.act;

import android.os.AsyncTask;
import android.util.Log;

/**
 * First stage of the route chain: fetches the Directions JSON off the UI thread, then hands the
 * text to ParserTask.
 */
class NavigatingMapV2$DownloadTask extends AsyncTask<String, Void, String> {// Fetches data from url passed

    NavigatingMapV2$DownloadTask(NavigatingMapV2 activity) {
        this.activity = activity;
    }

    private NavigatingMapV2 activity;

    // Downloading data in non-ui thread
    @Override
    protected String doInBackground(final String... url) {

        // For storing data from web service
        String data = "";

        // Any failure yields an empty string, which the JSON parse in ParserTask rejects, so
        // nothing gets drawn.
        try {
            // Fetching the data from web service
            data = NavigatingMapV2.downloadUrl(url[0]);
        } catch (Exception e) {
            Log.d("Background Task", e.toString());
        }
        return data;
    }

    // Executes in UI thread, after the execution of
    // doInBackground()
    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);

        // A new task is made for each response, because an AsyncTask can run only once.
        NavigatingMapV2$ParserTask parserTask = new NavigatingMapV2$ParserTask(activity);

        // Invokes the thread for parsing the JSON data
        parserTask.execute(result);
    }
}
