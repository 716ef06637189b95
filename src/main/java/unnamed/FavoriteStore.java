/*
 * Every public method is synchronized and works on a fresh copy. load parses the stored text, the
 * method changes the array, and save writes it back, so no list is kept in memory between calls.
 * getInstance keeps one store per application context and builds a new one when given a different
 * one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The news items the user keeps ("我的收藏"). They are kept as one JSON array in the app's
 * SharedPreferences "Favorites", so they survive a restart. A row holds the extras named in keys.
 */
public final class FavoriteStore {

  /** The news keys a favourite keeps; msgId identifies it. */
  public static final String[] keys = { "msgId", "title", "category", "updateDateTime", "linkDetail" };

  /**
   * Preference key holding the JSON text of the whole array.
   */
  private static final String LIST = "list";

  private static FavoriteStore instance;

  private final Context context;

  private final SharedPreferences preferences;

  private FavoriteStore(Context context) {
    this.context = context;
    preferences = context.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
  }

  public static synchronized FavoriteStore getInstance(Context context) {
    Context app = context.getApplicationContext();
    if (instance == null || instance.context != app) {
      instance = new FavoriteStore(app);
    }
    return instance;
  }

  public synchronized boolean isFavorite(String msgId) {
    // Linear scan by msgId over the freshly parsed array.
    return indexOf(load(), msgId) >= 0;
  }

  /** Appends the rows (maps of keys to strings), skipping any msgId already kept. */
  public synchronized void addFavorites(ArrayList rows) {
    JSONArray list = load();
    try {
      for (Object row : rows) {
        JSONObject item = new JSONObject();
        for (Object entry : ((Map) row).entrySet()) {
          // Every entry of the row is copied, with its key turned into a string, so a row may hold
          // more than the keys listed above.
          item.put(String.valueOf(((Map.Entry) entry).getKey()), ((Map.Entry) entry).getValue());
        }
        // The test runs against the growing list, so a msgId repeated within the same call is also
        // kept only once.
        if (indexOf(list, item.optString("msgId")) < 0) {
          list.put(item);
        }
      }
    } catch (Exception e) {
      // A JSON failure stops the call before save, so nothing from that call is stored.
      throw new IllegalArgumentException(e);
    }
    save(list);
  }

  public synchronized void removeFavorite(String msgId) {
    JSONArray list = load();
    int i = indexOf(list, msgId);
    // Only the first match is removed, and nothing is written when msgId is not kept.
    if (i >= 0) {
      list.remove(i);
      save(list);
    }
  }

  /** Fresh rows, oldest first: one HashMap of strings per favourite. */
  public synchronized ArrayList getFavorites() {
    ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    JSONArray list = load();
    for (int i = 0; i < list.length(); i++) {
      JSONObject item = list.optJSONObject(i);
      HashMap<String, String> row = new HashMap<String, String>();
      for (Iterator<String> it = item.keys(); it.hasNext();) {
        String key = it.next();
        // optString turns any stored value into text, so every row is a map of strings.
        row.put(key, item.optString(key));
      }
      rows.add(row);
    }
    return rows;
  }

  private static int indexOf(JSONArray list, String msgId) {
    for (int i = 0; i < list.length(); i++) {
      if (list.optJSONObject(i).optString("msgId").equals(msgId)) {
        return i;
      }
    }
    return -1;
  }

  private JSONArray load() {
    try {
      // "[]" stands for nothing stored yet; unreadable text gives an empty list, which the next
      // save overwrites.
      return new JSONArray(preferences.getString(LIST, "[]"));
    } catch (Exception e) {
      return new JSONArray();
    }
  }

  private void save(JSONArray list) {
    // commit writes before returning, so the next load sees the change.
    preferences.edit().putString(LIST, list.toString()).commit();
  }
}
