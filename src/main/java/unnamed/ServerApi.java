/*
 * Thin HTTP client over HttpURLConnection. Every public call funnels into send(), which issues a
 * GET, or a form POST when given a body, and returns the reply decoded as UTF-8. List calls append
 * optional path segments and store the raw reply in the caller's map through keep() before
 * parsing. itemsOf() then turns the JSON items array into rows. The single shared instance holds
 * no fields, so concurrent calls share only the timeout constant.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The school server's client. Every call runs off the UI thread and throws on a network error, so
 * that the calling screen shows its retry dialog. List calls put the raw reply under "result" in
 * the map the caller passes (the screens cache it) and return its items as rows of strings.
 */
public final class ServerApi {

  /**
   * Applied separately to connecting and to reading, so a stalled server fails after about ten
   * seconds instead of hanging the background task.
   */
  private static final int TIMEOUT_MS = 10000;

  private static final ServerApi INSTANCE = new ServerApi();

  private ServerApi() {
  }

  public static ServerApi getInstance() {
    return INSTANCE;
  }

  /** Form POST; the reply as text. */
  public String post(String url, HashMap<String, String> params) throws Exception {
    // Builds an application/x-www-form-urlencoded body. Keys and values must be non-null, as
    // URLEncoder.encode rejects null. For example {q: "a b"} becomes q=a+b, and pair order follows
    // the HashMap's iteration.
    StringBuilder form = new StringBuilder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (form.length() > 0) {
        form.append('&');
      }
      form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
    }
    return send(url, form.toString());
  }

  public String requestString(String url, Map params) throws Exception {
    return keep(params, send(url, null));
  }

  public String fetch(String url, ArrayList params) throws Exception {
    return send(url + pathOf(params), null);
  }

  public ArrayList fetchList(String url, HashMap out, List segments) throws Exception {
    // The reply is cached in out before itemsOf parses it, so even a reply without an items array
    // reaches the caller's map before the JSON exception.
    return itemsOf(keep(out, send(url + pathOf(segments), null)));
  }

  public ArrayList fetchList(String url, HashMap<String, Object> out) throws Exception {
    return itemsOf(keep(out, send(url, null)));
  }

  public ArrayList request(String url, HashMap posts) throws Exception {
    return fetchList(url, posts, null);
  }

  public ArrayList fetchItems(String url, HashMap args) throws Exception {
    return fetchList(url, args, null);
  }

  public ArrayList<HashMap<String, String>> requestItems(String url, HashMap<String, String> params)
      throws Exception {
    return fetchList(url, params, null);
  }

  public ArrayList getBusList(String url, HashMap params) throws Exception {
    return fetchList(url, params, null);
  }

  public ArrayList getBusInfo(String url, HashMap params, List<String> segments) throws Exception {
    return fetchList(url, params, segments);
  }

  /** Path segments as ServerUtilities.httpGet appends them: "/seg", UTF-8 with spaces as %20. */
  private static String pathOf(List segments) throws Exception {
    StringBuilder path = new StringBuilder();
    if (segments != null) {
      for (Object segment : segments) {
        // URLEncoder writes spaces as + for forms, but a path needs %20. A literal + is already
        // %2B by then, so only spaces change: ["Bus 5"] gives /Bus%205.
        path.append('/').append(URLEncoder.encode(String.valueOf(segment), "UTF-8").replace("+", "%20"));
      }
    }
    return path.toString();
  }

  @SuppressWarnings("unchecked")
  private static String keep(Map out, String reply) {
    if (out != null) {
      out.put("result", reply);
    }
    return reply;
  }

  /** {"items":[{...}]} as rows: values trimmed strings, nested arrays as their JSON text. */
  private static ArrayList itemsOf(String reply) throws Exception {
    ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    // Throws JSONException when the reply is not an object or has no items array; non-object
    // entries in the array are skipped rather than turned into empty rows.
    JSONArray items = new JSONObject(reply).getJSONArray("items");
    for (int i = 0; i < items.length(); i++) {
      JSONObject item = items.optJSONObject(i);
      if (item == null) {
        continue;
      }
      HashMap<String, String> row = new HashMap<String, String>();
      Iterator<String> keys = item.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        // Each value is trimmed, so " Library " is stored as "Library".
        row.put(key, item.getString(key).trim());
      }
      rows.add(row);
    }
    return rows;
  }

  private static String send(String url, String form) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      if (form != null) {
        // Only a non-null form switches to POST; a null form leaves the connection's default GET.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream body = connection.getOutputStream();
        body.write(form.getBytes("UTF-8"));
        body.close();
      }
      // getResponseCode sends the request and waits for the status. Any 4xx or 5xx becomes an
      // IOException, so an error page is never parsed as data.
      int status = connection.getResponseCode();
      if (status >= 400) {
        throw new java.io.IOException("HTTP " + status + " from " + url);
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) != -1;) {
        reply.write(buffer, 0, n);
      }
      in.close();
      return reply.toString("UTF-8");
    } finally {
      // Runs on success and on every exception, so the connection is released either way.
      connection.disconnect();
    }
  }
}
