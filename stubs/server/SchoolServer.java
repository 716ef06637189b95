// Stands in for the school's server (news, bus, POI, safety, about, traffic, push, login, device
// and usage records, images, gallery) and, under /youtube, /feeds and /maps, for the YouTube data
// and Google Directions services the app reads. JDK only (com.sun.net.httpserver, javax.imageio);
// its content is stubs/server/data.json, read relative to the working directory (the project root).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The school's server on 127.0.0.1:18765, the port the app's URL settings name. Every reply is
 * computed from the request and data.json. Device registrations, usage and error logs, push
 * settings and logins are recorded: {@link #records(String)} with kind "device", "usageLog",
 * "push" or "login" gives one map of the request's fields per request.
 *
 * <p>Images: /images/NAME is a PNG of one colour computed from NAME, for any name; a name whose
 * part before the extension ends in "-404" (e.g. "photo-404.png") is answered 404, so that a
 * failed download can be tested. A NAME ending in ".wav" (a point's voiceFileName) is half a second
 * of silence. /vi/ID/default.jpg, a video's thumbnail, is such a picture too.
 */
public final class SchoolServer {

  public static final int PORT = 18765;

  private static final String DATA_FILE = "stubs/server/data.json";

  /** JVM-wide slot (shared by Robolectric's sandboxes) holding the HttpServer still serving. */
  private static final String RUNNING = "server.SchoolServer.running";

  private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  private final HttpServer http;
  private final ExecutorService pool;
  private final Map<String, Object> data;
  private final Map<String, List<Map<String, String>>> records =
      new ConcurrentHashMap<String, List<Map<String, String>>>();
  private final Set<String> devices = ConcurrentHashMap.newKeySet();

  private SchoolServer(Map<String, Object> data) throws IOException {
    this.data = data;
    for (Object regId : list(data.get("pushDevices"))) {
      devices.add(String.valueOf(regId));
    }
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
    pool = Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "school-server");
      thread.setDaemon(true);
      return thread;
    });
    http.setExecutor(pool);
    http.createContext("/", this::handle);
  }

  private static final Gson JSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
      .serializeNulls().disableHtmlEscaping().create();

  /** Binds 127.0.0.1:18765 and serves; one still serving in this JVM is stopped first. */
  public static synchronized SchoolServer start() {
    try {
      Object old = System.getProperties().get(RUNNING);
      if (old instanceof HttpServer) {
        ((HttpServer) old).stop(0);
      }
      @SuppressWarnings("unchecked")
      Map<String, Object> data = (Map<String, Object>) JSON.fromJson(
          new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8), Object.class);
      SchoolServer server = new SchoolServer(data);
      server.http.start();
      System.getProperties().put(RUNNING, server.http);
      return server;
    } catch (IOException e) {
      throw new IllegalStateException("school server stand-in: " + e, e);
    }
  }

  public synchronized void stop() {
    System.getProperties().remove(RUNNING, http);
    http.stop(0);
    pool.shutdownNow();
  }

  /** What was recorded so far, oldest first: kinds "device", "usageLog", "push", "login". */
  public List<Map<String, String>> records(String kind) {
    List<Map<String, String>> kept = records.get(kind);
    if (kept == null) {
      return new ArrayList<Map<String, String>>();
    }
    synchronized (kept) {
      return new ArrayList<Map<String, String>>(kept);
    }
  }

  /** From the project root: java -cp target/classes server.SchoolServer */
  public static void main(String[] args) throws InterruptedException {
    start();
    System.out.println("School server stand-in on http://127.0.0.1:" + PORT + "/ (Ctrl-C stops it)");
    Thread.currentThread().join();
  }

  /** One reply: status, content type and body. */
  private static final class Reply {
    final int status;
    final String type;
    final byte[] body;

    Reply(int status, String type, byte[] body) {
      this.status = status;
      this.type = type;
      this.body = body;
    }
  }

  private void handle(HttpExchange exchange) throws IOException {
    Reply reply;
    try {
      String host = exchange.getRequestHeaders().getFirst("Host");
      String server = "http://" + (host == null ? "127.0.0.1:" + PORT : host);
      List<String> path = segments(exchange.getRequestURI().getRawPath());
      Map<String, String> fields = fields(exchange.getRequestURI().getRawQuery());
      InputStream in = exchange.getRequestBody();
      fields.putAll(fields(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
      in.close();
      reply = route(path, fields, server);
      if (!reply.type.startsWith("image/")) {
        reply = new Reply(reply.status, reply.type,
            new String(reply.body, StandardCharsets.UTF_8).replace("{server}", server)
                .getBytes(StandardCharsets.UTF_8));
      }
    } catch (RuntimeException e) {
      reply = text(500, "stand-in error: " + e);
    }
    exchange.getResponseHeaders().set("Content-Type", reply.type);
    // No keep-alive, so that a client never reuses a connection to a server a test has stopped.
    exchange.getResponseHeaders().set("Connection", "close");
    exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(reply.body);
    out.close();
  }

  private Reply route(List<String> path, Map<String, String> fields, String server) {
    String first = path.isEmpty() ? "" : path.get(0);
    int n = path.size();
    switch (first) {
      case "app":
        return n == 1 ? busRoutes() : n == 4 ? news(path.get(1), path.get(2), path.get(3)) : notFound();
      case "news":
        return n == 2 ? newsPage(path.get(1)) : notFound();
      case "bus":
        if (n == 5 && path.get(1).equals("stops")) {
          return arrivals(path.get(2), path.get(3), path.get(4));
        }
        return n == 3 && path.get(1).equals("schedule") ? schedule(path.get(2)) : notFound();
      case "poi":
      case "safety":
      case "about":
      case "traffic":
        return n == 1 ? items(numbered(first, list(data.get(first)))) : notFound();
      case "pages":
        Object page = n == 2 ? map(data.get("pages")).get(path.get(1)) : null;
        return page == null ? notFound() : html(String.valueOf(page));
      case "push":
        return push(path);
      case "login":
        return login(fields);
      case "device":
        return device(path, fields);
      case "usageLog":
        record("usageLog", fields);
        return text(200, "1");
      case "images":
        return n == 2 ? image(path.get(1)) : notFound();
      case "vi":
        // Served as a 120x90 PNG with an image/png type even though the name ends in .jpg;
        // YouTube's own default.jpg thumbnails are JPEG.
        return n == 3 && path.get(2).equals("default.jpg") ? image("vi_" + path.get(1) + ".jpg") : notFound();
      case "gallery":
        return n == 1 ? albums() : n == 2 ? photos(path.get(1)) : notFound();
      case "youtube":
        if (n == 3 && path.get(1).equals("v3") && path.get(2).equals("playlists")) {
          return playlists(fields, server);
        }
        return n == 3 && path.get(1).equals("v3") && path.get(2).equals("playlistItems")
            ? playlistItems(fields, server) : notFound();
      case "feeds":
        return n == 4 && path.get(1).equals("api") && path.get(2).equals("playlists")
            ? feed(path.get(3)) : notFound();
      case "maps":
        return n == 4 && path.subList(1, 4).equals(Arrays.asList("api", "directions", "json"))
            ? directions(fields) : notFound();
      default:
        return notFound();
    }
  }

  // ---- school lists ----

  /** GET /app: route groups; busList is the array of that group's buses, scheduleLink its timetable. */
  private Reply busRoutes() {
    List<Object> items = new ArrayList<Object>();
    List<Object> groups = list(data.get("busRoutes"));
    for (int g = 0; g < groups.size(); g++) {
      Map<String, Object> group = map(groups.get(g));
      List<Object> buses = new ArrayList<Object>();
      for (Object bus : list(group.get("buses"))) {
        buses.add(pick(map(bus), "nickname", "fromTo", "name", "goBack", "cityID"));
      }
      Map<String, Object> item = new LinkedHashMap<String, Object>();
      item.put("className", group.get("className"));
      item.put("busList", buses);
      item.put("scheduleLink", "{server}/bus/schedule/" + g);
      items.add(item);
    }
    return items(items);
  }

  /** GET /app/PAGE/SIZE/TYPE: that category, newest first; type 99 (favourites) has none. */
  private Reply news(String page, String size, String type) {
    int p;
    int s;
    try {
      p = Integer.parseInt(page);
      s = Integer.parseInt(size);
    } catch (NumberFormatException e) {
      return text(400, "page and size must be numbers");
    }
    if (p < 1 || s < 1) {
      return text(400, "page and size start at 1");
    }
    List<Map<String, Object>> all = newsOf(type);
    int from = Math.min((p - 1) * s, all.size());
    return items(new ArrayList<Object>(all.subList(from, Math.min(from + s, all.size()))));
  }

  /** The news of one type, generated from data.json's newsTypes, newest first. */
  private List<Map<String, Object>> newsOf(String type) {
    List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
    for (Object entry : list(data.get("newsTypes"))) {
      Map<String, Object> spec = map(entry);
      if (!String.valueOf(spec.get("type")).equals(type)) {
        continue;
      }
      int count = ((Number) spec.get("count")).intValue();
      LocalDateTime newest = LocalDateTime.parse((String) spec.get("newest"), DATE_TIME);
      long hoursApart = ((Number) spec.get("hoursApart")).longValue();
      for (int k = 0; k < count; k++) {
        int number = count - k;
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        String msgId = String.valueOf(Integer.parseInt(type) * 1000 + number);
        item.put("msgId", msgId);
        item.put("title", String.format((String) spec.get("title"), number));
        item.put("updateDateTime", newest.minusHours(hoursApart * k).format(DATE_TIME));
        item.put("category", spec.get("category"));
        // The item's content, escaped HTML, with a link to its whole page.
        item.put("linkDetail", "&lt;p&gt;" + item.get("title") + "&lt;/p&gt;&lt;a href=\"{server}/news/" + msgId
            + "\"&gt;全文&lt;/a&gt;");
        news.add(item);
      }
    }
    return news;
  }

  /** GET /news/MSGID: the whole page that a news item's linkDetail links to. */
  private Reply newsPage(String msgId) {
    for (Object entry : list(data.get("newsTypes"))) {
      for (Map<String, Object> item : newsOf(String.valueOf(map(entry).get("type")))) {
        if (item.get("msgId").equals(msgId)) {
          return html("<html><body><h3>" + item.get("title") + "</h3><p>" + item.get("category") + " "
              + item.get("updateDateTime") + "</p><p>" + item.get("title") + "。詳細內容請洽承辦單位。</p></body></html>");
        }
      }
    }
    return notFound();
  }

  /**
   * GET /bus/stops/NAME/GOBACK/CITYID: each stop of that run with the next arrival from now: a
   * number of minutes when it is within 15 (0 = at the stop), else the clock time; pic "1" when
   * the bus is at the stop or on its way from the one before.
   */
  private Reply arrivals(String name, String goBack, String cityID) {
    List<Object> items = new ArrayList<Object>();
    Map<String, Object> bus = findBus(name, goBack, cityID);
    if (bus == null) {
      return items(items);
    }
    int now = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
    int apart = ((Number) bus.get("minutesApart")).intValue();
    List<Object> stops = list(bus.get("stops"));
    for (int i = 0; i < stops.size(); i++) {
      Map<String, Object> stop = map(stops.get(i));
      int next = -1;
      for (int departure : departures(bus)) {
        if (departure + i * apart >= now) {
          next = departure + i * apart;
          break;
        }
      }
      int wait = next - now;
      Map<String, Object> item = new LinkedHashMap<String, Object>();
      item.put("id", String.valueOf(i + 1));
      item.put("name", stop.get("name"));
      // After the last run the first one of the next day is shown.
      item.put("time", next < 0 ? clock(departures(bus).get(0) + i * apart)
          : wait <= 15 ? String.valueOf(wait) : clock(next));
      item.put("pic", next >= 0 && wait < Math.max(apart, 1) ? "1" : "0");
      item.put("latitude", stop.get("latitude"));
      item.put("longitude", stop.get("longitude"));
      items.add(item);
    }
    return items(items);
  }

  private Map<String, Object> findBus(String name, String goBack, String cityID) {
    for (Object group : list(data.get("busRoutes"))) {
      for (Object entry : list(map(group).get("buses"))) {
        Map<String, Object> bus = map(entry);
        if (name.equals(bus.get("name")) && goBack.equals(bus.get("goBack")) && cityID.equals(bus.get("cityID"))) {
          return bus;
        }
      }
    }
    return null;
  }

  /** Minutes of the day at which the run leaves its first stop. */
  private static List<Integer> departures(Map<String, Object> bus) {
    List<Integer> times = new ArrayList<Integer>();
    int last = minutes((String) bus.get("last"));
    int every = Math.max(((Number) bus.get("every")).intValue(), 1);
    for (int t = minutes((String) bus.get("first")); t <= last; t += every) {
      times.add(t);
    }
    return times;
  }

  /** GET /bus/schedule/N: the timetable page of route group N (its scheduleLink). */
  private Reply schedule(String group) {
    List<Object> groups = list(data.get("busRoutes"));
    int g;
    try {
      g = Integer.parseInt(group);
    } catch (NumberFormatException e) {
      return notFound();
    }
    if (g < 0 || g >= groups.size()) {
      return notFound();
    }
    StringBuilder page = new StringBuilder("<html><body><h3>" + map(groups.get(g)).get("className") + "</h3>");
    for (Object entry : list(map(groups.get(g)).get("buses"))) {
      Map<String, Object> bus = map(entry);
      page.append("<p>").append(bus.get("nickname")).append("</p><p>");
      for (int departure : departures(bus)) {
        page.append(clock(departure)).append(' ');
      }
      page.append("</p>");
    }
    return html(page.append("</body></html>").toString());
  }

  /** POI rows get their serialNO from their place in the list. */
  private static List<Object> numbered(String kind, List<Object> rows) {
    if (!kind.equals("poi")) {
      return rows;
    }
    List<Object> items = new ArrayList<Object>();
    for (int i = 0; i < rows.size(); i++) {
      Map<String, Object> item = new LinkedHashMap<String, Object>();
      item.put("serialNO", String.valueOf(i + 1));
      item.putAll(map(rows.get(i)));
      items.add(item);
    }
    return items;
  }

  // ---- records ----

  /** GET /push/REGID/news|personal/on|off: "true" for a known device and a well-formed setting. */
  private Reply push(List<String> path) {
    boolean ok = path.size() == 4 && devices.contains(path.get(1))
        && (path.get(2).equals("news") || path.get(2).equals("personal"))
        && (path.get(3).equals("on") || path.get(3).equals("off"));
    Map<String, String> fields = new LinkedHashMap<String, String>();
    fields.put("regId", path.size() > 1 ? path.get(1) : "");
    fields.put("type", path.size() > 2 ? path.get(2) : "");
    fields.put("state", path.size() > 3 ? path.get(3) : "");
    fields.put("result", String.valueOf(ok));
    record("push", fields);
    Map<String, Object> result = new LinkedHashMap<String, Object>();
    result.put("result", String.valueOf(ok));
    return json(Collections.singletonMap("items", result));
  }

  /** POST /login (a, p): "1" when data.json holds that account with that password, else "0". */
  private Reply login(Map<String, String> fields) {
    boolean ok = false;
    for (Object entry : list(data.get("accounts"))) {
      Map<String, Object> account = map(entry);
      ok |= account.get("a").equals(fields.get("a")) && account.get("p").equals(fields.get("p"));
    }
    Map<String, String> kept = new LinkedHashMap<String, String>(fields);
    kept.put("result", ok ? "1" : "0");
    record("login", kept);
    return text(200, ok ? "1" : "0");
  }

  /** GET /device/REGID/android/RELEASE/SERIAL/MODEL[/USERID][?u=USERID]: recorded, regId known after. */
  private Reply device(List<String> path, Map<String, String> query) {
    if ((path.size() != 6 && path.size() != 7) || !path.get(2).equals("android")) {
      return text(400, "0");
    }
    Map<String, String> fields = new LinkedHashMap<String, String>();
    fields.put("regId", path.get(1));
    fields.put("os", path.get(2));
    fields.put("release", path.get(3));
    fields.put("serial", path.get(4));
    fields.put("model", path.get(5));
    fields.put("userId", path.size() == 7 ? path.get(6) : query.containsKey("u") ? query.get("u") : "");
    record("device", fields);
    devices.add(path.get(1));
    return text(200, "1");
  }

  private void record(String kind, Map<String, String> fields) {
    List<Map<String, String>> kept = records.computeIfAbsent(kind,
        k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
    kept.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(fields)));
  }

  // ---- images and gallery ----

  /** GET /images/NAME: a 120x90 PNG of one colour computed from NAME; "-404" names are missing. */
  private static Reply image(String name) {
    int dot = name.lastIndexOf('.');
    if ((dot < 0 ? name : name.substring(0, dot)).endsWith("-404")) {
      return notFound();
    }
    if (name.endsWith(".wav")) {
      return new Reply(200, "audio/wav", silence());
    }
    System.setProperty("java.awt.headless", "true");
    BufferedImage picture = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
    int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
    for (int y = 0; y < picture.getHeight(); y++) {
      for (int x = 0; x < picture.getWidth(); x++) {
        picture.setRGB(x, y, rgb);
      }
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    try {
      ImageIO.write(picture, "png", png);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return new Reply(200, "image/png", png.toByteArray());
  }

  /** A voice file (NAME.wav under /images/): half a second of silence, 8 kHz 8-bit mono. */
  private static byte[] silence() {
    int samples = 4000;
    java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
    wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
    wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
    while (wav.hasRemaining()) {
      wav.put((byte) 0x80);
    }
    return wav.array();
  }

  /** GET /gallery: the albums, each with its first photo as cover. */
  private Reply albums() {
    List<Object> items = new ArrayList<Object>();
    for (Object entry : list(data.get("gallery"))) {
      Map<String, Object> album = map(entry);
      List<Object> photos = list(album.get("photos"));
      Map<String, Object> item = new LinkedHashMap<String, Object>();
      item.put("albumId", album.get("albumId"));
      item.put("name", album.get("name"));
      item.put("cover", photos.isEmpty() ? "" : map(photos.get(0)).get("pic"));
      items.add(item);
    }
    return items(items);
  }

  /** GET /gallery/ALBUMID: its photos; pic is an image name served under /images/. */
  private Reply photos(String albumId) {
    for (Object entry : list(data.get("gallery"))) {
      if (albumId.equals(map(entry).get("albumId"))) {
        return items(list(map(entry).get("photos")));
      }
    }
    return notFound();
  }

  // ---- YouTube data ----

  /** GET /youtube/v3/playlists?part=snippet&channelId=..: the channel's playlists. */
  private Reply playlists(Map<String, String> query, String server) {
    // part is never read here, though the YouTube Data API requires it, and channelId is the only
    // filter taken; the API also filters by id or mine.
    Map<String, Object> youtube = map(data.get("youtube"));
    if (!query.containsKey("channelId")) {
      return youtubeError(400, "channelId is required");
    }
    List<Object> items = new ArrayList<Object>();
    if (query.get("channelId").equals(youtube.get("channelId"))) {
      for (Object entry : list(youtube.get("playlists"))) {
        Map<String, Object> playlist = map(entry);
        List<Map<String, Object>> videos = newestFirst(list(playlist.get("videos")));
        Map<String, Object> snippet = new LinkedHashMap<String, Object>();
        snippet.put("publishedAt", videos.isEmpty() ? "" : videos.get(0).get("publishedAt"));
        snippet.put("channelId", youtube.get("channelId"));
        snippet.put("title", playlist.get("title"));
        snippet.put("description", "");
        snippet.put("thumbnails", thumbnails(server, videos.isEmpty() ? playlist.get("id") : videos.get(0).get("videoId")));
        snippet.put("channelTitle", youtube.get("channelTitle"));
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("kind", "youtube#playlist");
        item.put("id", playlist.get("id"));
        item.put("snippet", snippet);
        items.add(item);
      }
    }
    return youtubeList("youtube#playlistListResponse", items, query);
  }

  /** GET /youtube/v3/playlistItems?playlistId=..: its videos, newest first ("UU..." is all uploads). */
  private Reply playlistItems(Map<String, String> query, String server) {
    Map<String, Object> youtube = map(data.get("youtube"));
    String id = query.get("playlistId");
    List<Object> videos = videosOf(id);
    if (videos == null) {
      return youtubeError(404, "playlist not found: " + id);
    }
    List<Object> items = new ArrayList<Object>();
    // Sorted by publishedAt, newest first, whereas the YouTube Data API returns a playlist's items
    // in their position order within the playlist.
    List<Map<String, Object>> sorted = newestFirst(videos);
    for (int i = 0; i < sorted.size(); i++) {
      Map<String, Object> video = sorted.get(i);
      Map<String, Object> snippet = new LinkedHashMap<String, Object>();
      snippet.put("publishedAt", video.get("publishedAt"));
      snippet.put("channelId", youtube.get("channelId"));
      snippet.put("title", video.get("title"));
      snippet.put("description", "");
      snippet.put("thumbnails", thumbnails(server, video.get("videoId")));
      snippet.put("channelTitle", youtube.get("channelTitle"));
      snippet.put("playlistId", id);
      snippet.put("position", (long) i);
      Map<String, Object> resource = new LinkedHashMap<String, Object>();
      resource.put("kind", "youtube#video");
      resource.put("videoId", video.get("videoId"));
      snippet.put("resourceId", resource);
      Map<String, Object> item = new LinkedHashMap<String, Object>();
      item.put("kind", "youtube#playlistItem");
      item.put("id", "PI" + id + "_" + video.get("videoId"));
      item.put("snippet", snippet);
      items.add(item);
    }
    return youtubeList("youtube#playlistItemListResponse", items, query);
  }

  /** GET /feeds/api/playlists/ID?v=2&alt=jsonc: the older feed of one playlist, in its order. */
  private Reply feed(String id) {
    List<Object> videos = videosOf(id);
    if (videos == null) {
      return youtubeError(404, "playlist not found: " + id);
    }
    Map<String, Object> youtube = map(data.get("youtube"));
    List<Object> items = new ArrayList<Object>();
    for (int i = 0; i < videos.size(); i++) {
      Map<String, Object> video = new LinkedHashMap<String, Object>();
      video.put("id", map(videos.get(i)).get("videoId"));
      video.put("uploaded", map(videos.get(i)).get("publishedAt"));
      video.put("uploader", youtube.get("channelTitle"));
      video.put("title", map(videos.get(i)).get("title"));
      Map<String, Object> item = new LinkedHashMap<String, Object>();
      item.put("id", "PI" + id + "_" + video.get("id"));
      item.put("position", (long) (i + 1));
      item.put("video", video);
      items.add(item);
    }
    Map<String, Object> feed = new LinkedHashMap<String, Object>();
    feed.put("id", id);
    feed.put("totalItems", (long) items.size());
    feed.put("items", items);
    Map<String, Object> reply = new LinkedHashMap<String, Object>();
    reply.put("apiVersion", "2.1");
    reply.put("data", feed);
    return json(reply);
  }

  /** The videos of a playlist id; the channel's uploads for "UU" + the channel id's rest; null if unknown. */
  private List<Object> videosOf(String id) {
    Map<String, Object> youtube = map(data.get("youtube"));
    String channel = (String) youtube.get("channelId");
    List<Object> videos = new ArrayList<Object>();
    for (Object entry : list(youtube.get("playlists"))) {
      Map<String, Object> playlist = map(entry);
      if (playlist.get("id").equals(id)) {
        return list(playlist.get("videos"));
      }
      videos.addAll(list(playlist.get("videos")));
    }
    return id != null && id.equals("UU" + channel.substring(2)) ? videos : null;
  }

  private static List<Map<String, Object>> newestFirst(List<Object> videos) {
    List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
    for (Object video : videos) {
      sorted.add(map(video));
    }
    sorted.sort((a, b) -> ((String) b.get("publishedAt")).compareTo((String) a.get("publishedAt")));
    return sorted;
  }

  private static Map<String, Object> thumbnails(String server, Object key) {
    Map<String, Object> thumbnails = new LinkedHashMap<String, Object>();
    for (String size : new String[] {"default", "medium", "high"}) {
      // Each thumbnail has only a url; the API's thumbnail entries also carry a width and a
      // height.
      thumbnails.put(size, Collections.singletonMap("url", server + "/images/yt_" + key + "_" + size + ".png"));
    }
    return thumbnails;
  }

  /**
   * Only one page is ever given: the first maxResults items, with no nextPageToken and no
   * pageToken read, where the API pages through longer lists. A maxResults above 50, which the API
   * refuses, is accepted here, and a negative one gives no items while resultsPerPage repeats the
   * negative number.
   */
  private static Reply youtubeList(String kind, List<Object> items, Map<String, String> query) {
    int max = 5;
    try {
      max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
    } catch (NumberFormatException e) {
      return youtubeError(400, "maxResults must be a number");
    }
    Map<String, Object> pageInfo = new LinkedHashMap<String, Object>();
    pageInfo.put("totalResults", (long) items.size());
    pageInfo.put("resultsPerPage", (long) max);
    Map<String, Object> reply = new LinkedHashMap<String, Object>();
    reply.put("kind", kind);
    reply.put("pageInfo", pageInfo);
    reply.put("items", new ArrayList<Object>(items.subList(0, Math.min(Math.max(max, 0), items.size()))));
    return json(reply);
  }

  /**
   * The error body holds only code and message; the API's error also lists errors entries with a
   * domain and a reason.
   */
  private static Reply youtubeError(int status, String message) {
    Map<String, Object> error = new LinkedHashMap<String, Object>();
    error.put("code", (long) status);
    error.put("message", message);
    Reply reply = json(Collections.singletonMap("error", error));
    return new Reply(status, reply.type, reply.body);
  }

  // ---- directions ----

  /**
   * GET /maps/api/directions/json?origin=LAT,LNG&destination=LAT,LNG: one route along the
   * origin's latitude, then the destination's longitude (two steps), polylines encoded.
   */
  private static Reply directions(Map<String, String> query) {
    double[] from = point(query.get("origin"));
    double[] to = point(query.get("destination"));
    Map<String, Object> reply = new LinkedHashMap<String, Object>();
    if (from == null || to == null) {
      reply.put("status", "INVALID_REQUEST");
      reply.put("routes", new ArrayList<Object>());
      return json(reply);
    }
    // Only a language beginning with zh changes the texts, to Chinese units; any other value, or
    // none, gives English, while the Directions service localises many languages.
    boolean chinese = query.getOrDefault("language", "").toLowerCase(Locale.ROOT).startsWith("zh");
    double[] corner = {from[0], to[1]};
    List<Object> steps = new ArrayList<Object>();
    List<double[]> overview = new ArrayList<double[]>();
    double metres = 0;
    List<double[][]> legs = new ArrayList<double[][]>();
    for (double[][] leg : new double[][][] {{from, corner}, {corner, to}}) {
      if (metres(leg[0], leg[1]) >= 1) {
        legs.add(leg);
      }
    }
    if (legs.isEmpty()) {
      legs.add(new double[][] {from, to});
    }
    for (double[][] leg : legs) {
      double length = metres(leg[0], leg[1]);
      List<double[]> points = new ArrayList<double[]>();
      for (int i = 0; i <= 10; i++) {
        points.add(new double[] {leg[0][0] + (leg[1][0] - leg[0][0]) * i / 10,
            leg[0][1] + (leg[1][1] - leg[0][1]) * i / 10});
      }
      overview.addAll(overview.isEmpty() ? points : points.subList(1, points.size()));
      // Steps have no html_instructions or travel_mode, and the leg built below has no
      // start_address or end_address, though the Directions service returns all of these.
      Map<String, Object> step = new LinkedHashMap<String, Object>();
      step.put("distance", distance(length, chinese));
      step.put("duration", duration(length, chinese));
      step.put("start_location", location(leg[0]));
      step.put("end_location", location(leg[1]));
      step.put("polyline", Collections.singletonMap("points", encode(points)));
      steps.add(step);
      metres += length;
    }
    Map<String, Object> leg = new LinkedHashMap<String, Object>();
    leg.put("distance", distance(metres, chinese));
    leg.put("duration", duration(metres, chinese));
    leg.put("start_location", location(from));
    leg.put("end_location", location(to));
    leg.put("steps", steps);
    Map<String, Object> route = new LinkedHashMap<String, Object>();
    route.put("legs", Collections.singletonList(leg));
    route.put("overview_polyline", Collections.singletonMap("points", encode(overview)));
    route.put("summary", "");
    reply.put("routes", Collections.singletonList(route));
    reply.put("status", "OK");
    return json(reply);
  }

  /**
   * Only LAT,LNG is read: an address or place id, which the Directions service accepts, gives null
   * here and so an INVALID_REQUEST reply.
   */
  private static double[] point(String text) {
    if (text == null) {
      return null;
    }
    String[] parts = text.split(",");
    try {
      double[] point = {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
      return parts.length == 2 && Math.abs(point[0]) <= 90 && Math.abs(point[1]) <= 180 ? point : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static double metres(double[] a, double[] b) {
    double dLat = Math.toRadians(b[0] - a[0]);
    double dLng = Math.toRadians(b[1] - a[1]);
    double h = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
    return 2 * 6371000 * Math.asin(Math.sqrt(h));
  }

  private static Map<String, Object> distance(double metres, boolean chinese) {
    Map<String, Object> distance = new LinkedHashMap<String, Object>();
    distance.put("text", metres >= 1000 ? String.format(Locale.ROOT, "%.1f %s", metres / 1000, chinese ? "公里" : "km")
        : Math.round(metres) + (chinese ? " 公尺" : " m"));
    distance.put("value", Math.round(metres));
    return distance;
  }

  /** At 30 km/h, at least one minute. */
  private static Map<String, Object> duration(double metres, boolean chinese) {
    long minutes = Math.max(1, Math.round(metres / 500));
    Map<String, Object> duration = new LinkedHashMap<String, Object>();
    duration.put("text", minutes + (chinese ? " 分鐘" : minutes == 1 ? " min" : " mins"));
    duration.put("value", minutes * 60);
    return duration;
  }

  private static Map<String, Object> location(double[] point) {
    Map<String, Object> location = new LinkedHashMap<String, Object>();
    location.put("lat", point[0]);
    location.put("lng", point[1]);
    return location;
  }

  /** The encoded polyline format: 1e5 deltas, zig-zag signed, 5-bit chunks offset by 63. */
  static String encode(List<double[]> points) {
    StringBuilder out = new StringBuilder();
    long lastLat = 0;
    long lastLng = 0;
    for (double[] point : points) {
      long lat = Math.round(point[0] * 1e5);
      long lng = Math.round(point[1] * 1e5);
      encodeValue(lat - lastLat, out);
      encodeValue(lng - lastLng, out);
      lastLat = lat;
      lastLng = lng;
    }
    return out.toString();
  }

  private static void encodeValue(long value, StringBuilder out) {
    long v = value < 0 ? ~(value << 1) : value << 1;
    while (v >= 0x20) {
      out.append((char) ((0x20 | (v & 0x1f)) + 63));
      v >>= 5;
    }
    out.append((char) (v + 63));
  }

  // ---- small helpers ----

  /** Decoded path segments after the leading "/"; inner empty segments stay, a trailing "/" adds none. */
  private static List<String> segments(String rawPath) {
    List<String> segments = new ArrayList<String>();
    String[] parts = (rawPath == null ? "" : rawPath).split("/", -1);
    for (int i = 1; i < parts.length; i++) {
      if (i == parts.length - 1 && parts[i].isEmpty()) {
        break;
      }
      segments.add(decode(parts[i]));
    }
    return segments;
  }

  /** name=value pairs of a query or form body. */
  private static Map<String, String> fields(String raw) {
    Map<String, String> fields = new LinkedHashMap<String, String>();
    if (raw == null || raw.isEmpty()) {
      return fields;
    }
    for (String pair : raw.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
    return fields;
  }

  private static String decode(String text) {
    return URLDecoder.decode(text, StandardCharsets.UTF_8);
  }

  private static int minutes(String clock) {
    String[] parts = clock.split(":");
    return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
  }

  private static String clock(int minutes) {
    return String.format(Locale.ROOT, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
  }

  private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
    Map<String, Object> picked = new LinkedHashMap<String, Object>();
    for (String key : keys) {
      picked.put(key, from.get(key));
    }
    return picked;
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> map(Object value) {
    return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
  }

  @SuppressWarnings("unchecked")
  private static List<Object> list(Object value) {
    return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
  }

  private static Reply items(List<Object> items) {
    return json(Collections.singletonMap("items", items));
  }

  private static Reply json(Object value) {
    return new Reply(200, "application/json; charset=UTF-8", JSON.toJson(value).getBytes(StandardCharsets.UTF_8));
  }

  private static Reply html(String page) {
    return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
  }

  private static Reply text(int status, String body) {
    return new Reply(status, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
  }

  private static Reply notFound() {
    return text(404, "not found");
  }
}
