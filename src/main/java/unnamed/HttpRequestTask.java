/*
 * Runs one HTTP request on an AsyncTask background thread. It is either a form-encoded POST built
 * from a map of parameters, or a GET whose URL gets each list item appended as an encoded path
 * segment. The method string chosen at construction picks which one runs. Either request reads and
 * logs the response body unless the status is 404, and any exception is logged rather than thrown.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequestTask extends AsyncTask
{
  private static final String TAG = HttpRequestTask.class.getSimpleName();
  /**
   * Shared by every task and used as both the connect and the socket timeout, in milliseconds, but
   * only on the GET path.
   */
  private static int timeoutMillis = 10000;
  private HashMap params;
  private String method;
  private String url;
  private List pathSegments;

  public HttpRequestTask(String method, String url, HashMap params, List pathSegments)
  {
    this.method = method;
    this.url = url;
    this.params = params;

    this.pathSegments = pathSegments;
  }

  private String uploadData()
  {
    try
    {
      // Only the exact lowercase "post" chooses POST; any other value, null included, takes the
      // GET path.
      if ("post".equals(method)) {
        uploadDataUsePost(url, params);
      }
      else {
        uploadDataUseRest(url, pathSegments);
      }
    }
    catch (Exception e)
    {
      Log.d(TAG, new StringBuilder("uploadDataUseRest error is ").append(e.toString()).toString());
    }
    // Returned on every path, whether the request succeeded or threw.
    return "更新完成";
  }

  private static String uploadDataUsePost(String httpURL, Map datas)
    throws Exception
  {
    String str = null;

    Log.i(TAG, new StringBuilder("httpPost is : ").append(httpURL).toString());
    HttpPost httpPost = new HttpPost(httpURL);
    List pairs = new ArrayList();
    // Each map value is cast to String, so a value of any other type throws before the request is
    // sent.
    Iterator keys = datas.keySet().iterator();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      BasicNameValuePair value = new BasicNameValuePair(key, (String)datas.get(key));
      pairs.add(value);
    }

    // The pairs are form-encoded as UTF-8 and become the request body.
    httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
    HttpClient client = new DefaultHttpClient();
    HttpResponse response = client.execute(httpPost);
    Log.i(new StringBuilder(String.valueOf(TAG)).append(" http statusCode:").toString(), String.valueOf(response.getStatusLine().getStatusCode()));

    // A 404 leaves the result null; any other status, error codes included, has its body read as
    // text.
    if (response.getStatusLine().getStatusCode() != 404) {
      str = EntityUtils.toString(response.getEntity());
    }
    Log.i(new StringBuilder(String.valueOf(TAG)).append(" http result:").toString(), String.valueOf(str));
    return str;
  }

  // appends each segment, URL-encoded, as a path part and sends a GET request
  private static String uploadDataUseRest(String url, List segments)
    throws Exception
  {
    String str = null;
    StringBuffer path = new StringBuffer();
    Log.i(TAG, new StringBuilder("httpRest is : ").append(url).toString());
    String myEncod;
    for (Iterator it = segments.iterator(); it.hasNext(); )
    {
      Object obj = it.next();
      myEncod = URLEncoder.encode((String)obj, "UTF-8");
      // URLEncoder uses form encoding, which turns a space into "+"; replacing that with "%20"
      // keeps spaces valid in a path, so segment "a b" becomes "/a%20b".
      path.append("/").append(myEncod.replace("+", "%20"));
    }
    myEncod = new StringBuilder(String.valueOf(url)).append(path.toString()).toString();

    // With an empty list nothing was appended, so the base URL is used as given.
    HttpGet httpGet = new HttpGet((segments == null) || (segments.size() == 0) ? url : myEncod);

    HttpClient client = new DefaultHttpClient();

    HttpParams params =client.getParams();
    HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
    HttpConnectionParams.setSoTimeout(params, timeoutMillis);
    HttpResponse response = client.execute(httpGet);
    Log.d(new StringBuilder(String.valueOf(TAG)).append(" 測試Web Service:").toString(), String.valueOf(response.getStatusLine().getStatusCode()));

    if (response.getStatusLine().getStatusCode() != 404)
      str = EntityUtils.toString(response.getEntity());
    Log.d(new StringBuilder(String.valueOf(TAG)).append(" 回傳結果:").toString(), String.valueOf(str));
    return str;
  }

  @Override
  protected Object doInBackground(Object[] args)
  {
    // Ignores the execute arguments; all input comes from the constructor.
    return uploadData();
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
  }
}
