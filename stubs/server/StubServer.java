// Replacement server standing in for the web services the app calls (Flickr, Facebook Graph, YouTube,
// SlideShare, TinyURL, Twitter, LinkedIn, the configured feeds, the image hosts), for the tests and the
// start command. HTTP on 127.0.0.1:80 and HTTPS on :443, one handler picking the service by Host.
// Answers come from the request and the seed files in stubs/data; statuses, retweets, favourites,
// shares and short links are kept while it runs, one stdout line each. Usage: see start.sh.
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import javax.xml.parsers.DocumentBuilderFactory;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer implements HttpHandler {
  static final long START = System.currentTimeMillis(), HOUR = 3600000;
  static final String JSON = "application/json; charset=utf-8", XML = "text/xml; charset=utf-8", TEXT = "text/plain; charset=utf-8",
      FORM = "application/x-www-form-urlencoded", XMLDECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
  final Path data;
  final SecureRandom rnd = new SecureRandom();
  final Map<String, int[]> images = new HashMap<>(); // host + path -> width, height
  final List<J> photos = new ArrayList<>();
  final List<List<String>> photoTags = new ArrayList<>();
  final Map<String, List<J>> fbPhotos = new HashMap<>(), videos = new HashMap<>();
  final Map<String, List<String[]>> slides = new HashMap<>();
  final Map<String, String> slideKeys = new HashMap<>(), shortByUrl = new HashMap<>(), urlByShort = new HashMap<>();
  final List<TU> users = new ArrayList<>();
  final List<St> statuses = new ArrayList<>(); // by ascending id
  final Map<String, String[]> reqTokens = new HashMap<>(); // token -> callback, verifier
  final Map<String, TU> twAccess = new HashMap<>();
  final Set<String> liAccess = new HashSet<>();
  final List<String[]> shares = new ArrayList<>();
  long lastId;

  record J(String s) { public String toString() { return s; } } // JSON text
  record Res(int code, String type, byte[] body, String location) {}
  static class TU { long id, created; String sn, name, loc, desc; }
  static class St { long id, time, reply; TU u; String text; St rt; int favs, rts; Set<TU> favBy = new HashSet<>(), rtBy = new HashSet<>(); }
  static class R {
    String host, path, body;
    Map<String, String> p = new HashMap<>();
    String p(String k) { return p.getOrDefault(k, ""); }
    int n(String k, int d) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return d; } }
  }

  StubServer(Path data) throws IOException {
    this.data = data;
    for (List<String[]> g : groups("flickr.txt").values())
      for (String[] r : g.subList(1, g.size())) {
        long id = 48000000000L - 7919L * photos.size();
        String sec = sha1(r[1]).substring(0, 10), srv = "" + (7000 + id % 900), u = "https://farm1.staticflickr.com/" + srv + "/" + id + "_" + sec;
        img(u + "_m.jpg", 240, 180);
        img(u + ".jpg", 500, 375);
        img(u + "_b.jpg", 1024, 768);
        photos.add(obj("id", "" + id, "owner", g.get(0)[0], "secret", sec, "server", srv, "farm", 1, "title", r[1], "ispublic", 1));
        photoTags.add(Arrays.asList(r[0].toLowerCase().split(",")));
      }
    for (List<String[]> g : groups("facebook.txt").values()) {
      List<J> l = new ArrayList<>();
      fbPhotos.put(g.get(0)[0], l);
      for (String[] r : g.subList(1, g.size())) {
        long id = 10156000000000000L + g.get(0)[0].hashCode() % 1000 * 1000000000L - 104729L * l.size();
        l.add(obj("id", "" + id, "name", r[0], "created_time", date("yyyy-MM-dd'T'HH:mm:ssZ", START - 26 * HOUR * (l.size() + 1)),
            "picture", img("https://scontent.fbcdn.net/v/t1.0-0/p130x130/" + id + "_n.jpg", 130, 98),
            "source", img("https://scontent.fbcdn.net/v/t1.0-9/" + id + "_n.jpg", 720, 540)));
      }
    }
    for (List<String[]> g : groups("youtube.txt").values()) {
      List<J> l = new ArrayList<>();
      String ch = g.get(0)[0];
      videos.put(ch, l);
      for (String[] r : g.subList(1, g.size())) {
        String v = Base64.getUrlEncoder().encodeToString(sha1(ch + r[0]).getBytes()).substring(0, 11), u = "https://i.ytimg.com/vi/" + v + "/";
        l.add(obj("kind", "youtube#searchResult", "id", obj("kind", "youtube#video", "videoId", v), "snippet", obj("publishedAt",
            date("yyyy-MM-dd'T'HH:mm:ss.000'Z'", START - 49 * HOUR * (l.size() + 1)), "channelId", ch, "title", r[0], "description", r[1],
            "thumbnails", obj("default", obj("url", img(u + "default.jpg", 120, 90)), "high", obj("url", img(u + "hqdefault.jpg", 480, 360))))));
      }
    }
    for (List<String[]> g : groups("slideshare.txt").values())
      for (String[] r : g.subList(1, g.size()))
        if (g.get(0)[0].isEmpty()) slideKeys.put(r[1], r[2]); // key|api key|shared secret
        else {
          slides.computeIfAbsent(g.get(0)[0], k -> new ArrayList<>()).add(r);
          img("//cdn.slidesharecdn.com/ss_thumbnails/" + r[1] + "-thumbnail.jpg", 170, 128);
        }
    for (List<String[]> g : groups("twitter.txt").values()) {
      String[] h = g.get(0);
      TU u = new TU();
      u.sn = h[0]; u.id = Long.parseLong(h[1]); u.name = h[2]; u.loc = h[3]; u.desc = h[4];
      u.created = START - 24 * HOUR * (700 + u.id % 900);
      users.add(u);
      img(avatar(u, "https"), 48, 48);
      for (int j = 1; j < g.size(); j++) { // oldest first, 3 hours apart
        St s = status(u, g.get(j)[0], START - 3 * HOUR * (g.size() - j) - users.size() * 2820000L);
        s.favs = (s.text.length() * 7 + j) % 40;
        s.rts = s.text.length() * 3 % 15;
      }
    }
    statuses.sort(Comparator.comparingLong(s -> s.id));
  }

  /** Seed file lines grouped under their "@key|..." line, which comes first in each list (key without @). */
  Map<String, List<String[]>> groups(String file) throws IOException {
    Map<String, List<String[]>> m = new LinkedHashMap<>();
    List<String[]> cur = null;
    for (String l : Files.readAllLines(data.resolve(file), UTF_8)) {
      if (l.isBlank() || l.startsWith("#")) continue;
      String[] c = l.split("\\|", -1);
      if (l.startsWith("@")) m.put(c[0] = c[0].substring(1), cur = new ArrayList<>());
      else if (cur == null) m.put("", cur = new ArrayList<>(List.<String[]>of(new String[] {""})));
      cur.add(c);
    }
    return m;
  }

  String img(String url, int w, int h) {
    images.put(url.replaceFirst("^(https?:)?//", ""), new int[] {w, h});
    return url;
  }

  static String avatar(TU u, String scheme) { return scheme + "://pbs.twimg.com/profile_images/" + u.id + "/" + u.sn + "_normal.jpg"; }

  public synchronized void handle(HttpExchange ex) throws IOException {
    R r = new R();
    Res res;
    Headers in = ex.getRequestHeaders();
    try {
      r.host = String.valueOf(in.getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
      r.path = ex.getRequestURI().getPath();
      r.body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
      form(r.p, ex.getRequestURI().getRawQuery(), "&");
      if (String.valueOf(in.getFirst("Content-Type")).contains(FORM)) form(r.p, r.body, "&");
      String auth = in.getFirst("Authorization"); // OAuth k="v", ...
      // OAuth parameters from the Authorization header are only merged into the request
      // parameters. No oauth_signature is ever checked, unlike the real Twitter and LinkedIn APIs,
      // so only the token values decide access.
      if (auth != null && auth.startsWith("OAuth ")) form(r.p, auth.substring(6).replaceAll("[\"\\s]", ""), ",");
      res = route(r);
    } catch (Exception e) {
      e.printStackTrace();
      res = res(500, TEXT, "" + e);
    }
    System.err.println(ex.getRequestMethod() + " " + r.host + ex.getRequestURI() + " -> " + res.code);
    ex.getResponseHeaders().set("Content-Type", res.type);
    if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
    ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
    if (res.body.length > 0) ex.getResponseBody().write(res.body);
    ex.close();
  }

  static void form(Map<String, String> m, String s, String sep) {
    if (s != null)
      for (String kv : s.split(sep)) {
        String[] a = kv.split("=", 2);
        if (!a[0].isEmpty()) m.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
      }
  }

  Res route(R r) throws Exception {
    switch (r.host + r.path) {
      case "api.flickr.com/services/rest/": return flickr(r);
      case "www.googleapis.com/youtube/v3/search": return youtube(r);
      case "www.slideshare.net/api/2/get_slideshows_by_user": return slideshare(r);
    }
    switch (r.host) {
      case "graph.facebook.com": return facebook(r);
      case "tinyurl.com": return tinyurl(r);
      case "api.twitter.com": return twitter(r);
      case "api.linkedin.com": case "www.linkedin.com": return linkedin(r);
    }
    int[] wh = images.get(r.host + r.path);
    // Every registered image URL is answered with a JPEG gradient of the registered size, coloured
    // from its path, not with a photo.
    if (wh != null) return new Res(200, "image/jpeg", image(r.host + r.path, wh[0], wh[1]), null);
    if (r.host.matches("[a-z0-9-]+(\\.[a-z0-9-]+)+")) { // files under data/<host>/
      Path base = data.resolve(r.host), f = base.resolve(r.path.substring(1)).normalize();
      if (Files.isDirectory(f)) f = f.resolve("index.html");
      String n = f.toString();
      if (f.startsWith(base) && Files.isRegularFile(f))
        return new Res(200, n.endsWith(".json") ? JSON : n.endsWith(".xml") ? XML : n.endsWith(".html") ? "text/html; charset=utf-8" : TEXT,
            Files.readAllBytes(f), null);
    }
    return notFound(r);
  }

  static Res notFound(R r) { return res(404, TEXT, "Not found: " + r.host + r.path); }

  // Flickr flickr.photos.search (format=json&nojsoncallback=1): photos with any of the tags, from offset (or page)
  Res flickr(R r) {
    List<J> hits = new ArrayList<>();
    List<String> tags = Arrays.asList(r.p("tags").toLowerCase().split(","));
    for (int i = 0; i < photos.size(); i++) if (!Collections.disjoint(tags, photoTags.get(i))) hits.add(photos.get(i));
    int per = Math.min(500, Math.max(1, r.n("per_page", 100))), off = r.n("offset", (r.n("page", 1) - 1) * per);
    // Any non-empty api_key is accepted, whereas Flickr rejects a key it did not issue.
    if (r.p("api_key").isEmpty() || !r.p("method").equals("flickr.photos.search"))
      return res(200, JSON, obj("stat", "fail", "code", 112, "message", "Unknown method or no api_key").s);
    return res(200, JSON, obj("photos", obj("page", off / per + 1, "pages", (hits.size() + per - 1) / per, "perpage", per,
        "total", "" + hits.size(), "photo", arr(sub(hits, off, per))), "stat", "ok").s);
  }

  // Graph API: /<page>/photos/uploaded?offset&limit&access_token
  Res facebook(R r) {
    List<J> l = r.path.matches("/[^/]+/photos/uploaded") ? fbPhotos.get(r.path.split("/")[1]) : null;
    // Any non-empty access_token is accepted, whereas the Graph API checks the token.
    if (l == null || r.p("access_token").isEmpty())
      return res(404, JSON, obj("error", obj("message", "(#803) Unknown page or no access token", "type", "OAuthException", "code", 803)).s);
    return res(200, JSON, obj("data", arr(sub(l, r.n("offset", 0), Math.min(100, r.n("limit", 25))))).s);
  }

  // YouTube Data v3 search: channelId, maxResults, pageToken (an offset in base64)
  Res youtube(R r) {
    List<J> l = videos.get(r.p("channelId"));
    int max = Math.min(50, Math.max(1, r.n("maxResults", 5))), off = 0;
    try {
      if (!r.p("pageToken").isEmpty()) off = Integer.parseInt(new String(Base64.getUrlDecoder().decode(r.p("pageToken")), UTF_8).substring(1));
    } catch (RuntimeException e) {
      l = null;
    }
    // Any non-empty key is accepted, whereas the YouTube API checks the key.
    if (l == null || r.p("key").isEmpty())
      return res(404, JSON, obj("error", obj("code", 404, "message", "Channel, page token or key not found.")).s);
    String next = off + max < l.size() ? Base64.getUrlEncoder().withoutPadding().encodeToString(("C" + (off + max)).getBytes(UTF_8)) : null;
    return res(200, JSON, obj("kind", "youtube#searchListResponse", "nextPageToken", next,
        "pageInfo", obj("totalResults", l.size(), "resultsPerPage", max), "items", arr(sub(l, off, max))).s);
  }

  // SlideShare API 2 get_slideshows_by_user; hash = SHA-1 of shared secret + ts
  Res slideshare(R r) {
    String secret = slideKeys.get(r.p("api_key")), u = r.p("username_for");
    List<String[]> l = slides.get(u);
    if (secret == null || !sha1(secret + r.p("ts")).equalsIgnoreCase(r.p("hash")) || l == null)
      return res(200, XML, XMLDECL + "<SlideShareServiceError><Message ID=\"" + (l == null ? "7\">User Not Found" : "1\">Failed API validation")
          + "</Message></SlideShareServiceError>\n");
    StringBuilder b = new StringBuilder(XMLDECL + "<User><Name>" + esc(u) + "</Name><Count>" + l.size() + "</Count>");
    for (String[] s : l) // id|slug|title|description
      b.append(String.format("\n<Slideshow><ID>%s</ID><Title>%s</Title><Description>%s</Description><URL>https://www.slideshare.net/%s/%s</URL>"
          + "<ThumbnailURL>//cdn.slidesharecdn.com/ss_thumbnails/%5$s-thumbnail.jpg</ThumbnailURL>"
          + "<SlideshowEmbedUrl>https://www.slideshare.net/slideshow/embed_code/%1$s</SlideshowEmbedUrl></Slideshow>", s[0], esc(s[2]), esc(s[3]), u, s[1]));
    return res(200, XML, b.append("\n</User>\n").toString());
  }

  // TinyURL: api-create.php?url=U gives http://tinyurl.com/<code>, the same for the same U; /<code> redirects to U
  Res tinyurl(R r) {
    String u = r.p("url"), c = shortByUrl.get(u);
    if (!r.path.equals("/api-create.php")) return (u = urlByShort.get(r.path.substring(1))) == null ? notFound(r) : new Res(301, TEXT, new byte[0], u);
    if (u.isEmpty()) return res(400, TEXT, "Error");
    if (c == null) {
      do c = Long.toString((rnd.nextLong() & Long.MAX_VALUE) % 2821109907456L, 36); while (urlByShort.containsKey(c));
      shortByUrl.put(u, c);
      urlByShort.put(c, u);
      System.out.println("short link http://tinyurl.com/" + c + " -> " + u);
    }
    return res(200, TEXT, "http://tinyurl.com/" + c);
  }

  // OAuth 1.0a for Twitter and LinkedIn: request token (keeps the callback), consent at once, access token
  Res requestToken(R r, String extra) {
    String t = token();
    reqTokens.put(t, new String[] {r.p("oauth_callback"), null});
    return res(200, FORM, "oauth_token=" + t + "&oauth_token_secret=" + token() + "&oauth_callback_confirmed=true" + extra);
  }

  Res authorize(R r, String verifier) {
    String t = r.p("oauth_token"), cb;
    String[] q = reqTokens.get(t);
    if (q == null) return res(401, TEXT, "Invalid request token");
    cb = q[0];
    q[1] = verifier;
    if (cb.isEmpty() || cb.equals("oob")) return res(200, TEXT, "PIN: " + verifier);
    return new Res(302, TEXT, new byte[0], cb + (cb.contains("?") ? "&" : "?") + "oauth_token=" + t + "&oauth_verifier=" + verifier);
  }

  boolean accessOk(R r) {
    String[] q = reqTokens.get(r.p("oauth_token"));
    return q != null && r.p("oauth_verifier").equals(q[1]) && reqTokens.remove(r.p("oauth_token")) != null;
  }

  // Twitter API 1.1 as twitter4j calls it; the first user in twitter.txt is the one who signs in
  Res twitter(R r) {
    String p = r.path;
    if (p.equals("/oauth/request_token")) return requestToken(r, "");
    if (p.equals("/oauth/authorize") || p.equals("/oauth/authenticate")) return authorize(r, token());
    if (p.equals("/oauth/access_token")) {
      if (!accessOk(r)) return res(401, TEXT, "Invalid request token or verifier");
      TU me = users.get(0);
      String t = me.id + "-" + token();
      twAccess.put(t, me);
      return res(200, FORM, "oauth_token=" + t + "&oauth_token_secret=" + token() + "&user_id=" + me.id + "&screen_name=" + me.sn);
    }
    TU me = twAccess.get(r.p("oauth_token"));
    if (me == null) return res(401, JSON, twError(89, "Invalid or expired token."));
    if (p.equals("/1.1/statuses/user_timeline.json")) {
      List<J> l = new ArrayList<>();
      for (int i = statuses.size() - 1; i >= 0; i--) // newest first
        if (statuses.get(i).u.sn.equalsIgnoreCase(r.p("screen_name"))) l.add(status(statuses.get(i), me));
      // A known user with no statuses also gets this 404, whereas Twitter returns an empty array
      // for such a user.
      if (l.isEmpty()) return res(404, JSON, twError(34, "Sorry, that page does not exist."));
      // since_id and max_id are ignored; only page and count select the slice, newest first.
      int count = Math.min(200, Math.max(1, r.n("count", 20)));
      return res(200, JSON, arr(sub(l, (r.n("page", 1) - 1) * count, count)).s);
    }
    if (p.equals("/1.1/statuses/update.json")) {
      String t = r.p("status");
      // Any text is posted, including an empty or repeated one, whereas Twitter refuses a missing
      // status and a duplicate status.
      St s = status(me, t, System.currentTimeMillis());
      s.reply = Long.parseLong("0" + r.p("in_reply_to_status_id"));
      System.out.println("status " + s.id + " @" + me.sn + (s.reply > 0 ? " in reply to " + s.reply : "") + ": " + t);
      return res(200, JSON, status(s, me).s);
    }
    if (!p.matches("/1.1/(statuses/retweet/\\d+|favorites/create|favorites/destroy)\\.json")) return notFound(r);
    St o = find(p.contains("retweet") ? p.replaceAll("\\D", "").substring(2) : r.p("id"));
    if (o == null) return res(404, JSON, twError(144, "No status found with that ID."));
    if (o.rt != null) o = o.rt;
    // Retweeting the same status again makes one more retweet here, whereas Twitter refuses a
    // second retweet of a status by the same user.
    if (p.contains("retweet")) {
      St s = status(me, "RT @" + o.u.sn + ": " + o.text, System.currentTimeMillis());
      s.rt = o;
      o.rtBy.add(me);
      System.out.println("retweet " + s.id + " @" + me.sn + " of " + o.id + " @" + o.u.sn);
      return res(200, JSON, status(s, me).s);
    }
    boolean fav = p.contains("create");
    // Favouriting twice, or unfavouriting a status that was not favourited, still answers 200 with
    // the status, whereas Twitter answers both with an error.
    if (fav ? o.favBy.add(me) : o.favBy.remove(me)) System.out.println((fav ? "favourite " : "unfavourite ") + o.id + " @" + o.u.sn + " by @" + me.sn);
    return res(200, JSON, status(o, me).s);
  }

  St status(TU u, String text, long time) {
    St s = new St();
    s.u = u; s.text = text; s.time = time;
    // snowflake-like ids from the time; new ones always above all earlier ones
    s.id = Math.max((time - 1288834974657L) << 22 | statuses.size(), time < START ? 0 : lastId + 1);
    lastId = Math.max(lastId, s.id);
    statuses.add(s);
    return s;
  }

  St find(String id) {
    for (St s : statuses) if (("" + s.id).equals(id)) return s;
    return null;
  }

  J status(St s, TU viewer) { // in the form twitter4j's StatusJSONImpl reads
    St o = s.rt != null ? s.rt : s;
    return obj("created_at", twDate(s.time), "id", s.id, "id_str", "" + s.id, "text", s.text,
        "in_reply_to_status_id", s.reply > 0 ? s.reply : null, "user", obj("id", s.u.id, "id_str", "" + s.u.id, "name", s.u.name,
            "screen_name", s.u.sn, "location", s.u.loc, "description", s.u.desc, "created_at", twDate(s.u.created),
            "profile_image_url", avatar(s.u, "http"), "profile_image_url_https", avatar(s.u, "https")),
        "retweeted_status", s.rt == null ? null : status(s.rt, viewer), "retweet_count", o.rts + o.rtBy.size(),
        "favorite_count", o.favs + o.favBy.size(), "favorited", o.favBy.contains(viewer), "retweeted", o.rtBy.contains(viewer));
  }

  static String twDate(long t) { return date("EEE MMM dd HH:mm:ss Z yyyy", t); }

  static String twError(int code, String msg) { return obj("errors", arr(List.of(obj("code", code, "message", msg)))).s; }

  // LinkedIn as linkedin-j calls it: OAuth at /uas/oauth/*, POST /v1/people/~/shares answered 201 (401 with <error> if not signed in)
  Res linkedin(R r) throws Exception {
    switch (r.path) {
      case "/uas/oauth/requestToken": return requestToken(r, "");
      case "/uas/oauth/authorize": case "/uas/oauth/authenticate": return authorize(r, "" + (10000 + rnd.nextInt(90000)));
      case "/uas/oauth/accessToken":
        if (!accessOk(r)) return res(401, TEXT, "oauth_problem=token_rejected");
        String t = UUID.randomUUID().toString();
        liAccess.add(t);
        return res(200, FORM, "oauth_token=" + t + "&oauth_token_secret=" + token());
      case "/v1/people/~/shares":
        if (!liAccess.contains(r.p("oauth_token")))
          return res(401, XML, XMLDECL + "<error><status>401</status><timestamp>" + System.currentTimeMillis()
              + "</timestamp><error-code>0</error-code><message>[unauthorized]. The token used in the OAuth request is not valid.</message></error>\n");
        org.w3c.dom.Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(r.body.getBytes(UTF_8)));
        String[] names = {"comment", "title", "description", "submitted-url", "submitted-image-url", "code"}, s = new String[6];
        String line = "share " + (5800000000L + shares.size());
        for (int i = 0; i < 6; i++) {
          org.w3c.dom.Node n = d.getElementsByTagName(names[i]).item(0);
          line += " | " + names[i] + "=" + (s[i] = n == null ? "" : n.getTextContent());
        }
        shares.add(s);
        System.out.println(line);
        return res(201, XML, XMLDECL + "<update><update-key>UNIU-" + (5800000000L + shares.size() - 1) + "</update-key></update>\n");
    }
    return notFound(r);
  }

  // helpers
  static <T> List<T> sub(List<T> l, int off, int n) {
    off = Math.max(0, Math.min(off, l.size()));
    return l.subList(off, Math.max(off, Math.min(l.size(), off + n)));
  }

  static Res res(int code, String type, String body) { return new Res(code, type, body.getBytes(UTF_8), null); }

  static J obj(Object... kv) { // name, value pairs; null values are left out
    StringJoiner j = new StringJoiner(",", "{", "}");
    for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) j.add(q(kv[i]) + ":" + q(kv[i + 1]));
    return new J(j.toString());
  }

  static J arr(Collection<?> l) {
    StringJoiner j = new StringJoiner(",", "[", "]");
    for (Object o : l) j.add(q(o));
    return new J(j.toString());
  }

  static String q(Object o) {
    if (!(o instanceof String)) return String.valueOf(o);
    StringBuilder b = new StringBuilder("\"");
    for (char c : ((String) o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
    return b.append('"').toString();
  }

  static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

  static String date(String pattern, long t) {
    SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date(t));
  }

  static String sha1(String s) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF_8)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  String token() { return new BigInteger(128, rnd).toString(36); }

  static byte[] image(String key, int w, int h) throws IOException { // a JPEG gradient in colours taken from the path
    BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    int c = key.hashCode();
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++) im.setRGB(x, y, ((c >> 16 & 255) ^ x * 255 / w) << 16 | ((c >> 8 & 255) ^ y * 255 / h) << 8 | c & 255);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(im, "jpg", out);
    return out.toByteArray();
  }

  // args: data directory, server key store (PKCS12, password changeit)
  public static void main(String[] a) throws Exception {
    StubServer s = new StubServer(Paths.get(a[0]));
    char[] pw = "changeit".toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(a[1])) { ks.load(in, pw); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pw);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    for (HttpServer h : new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50), https}) {
      h.createContext("/", s);
      h.setExecutor(Executors.newCachedThreadPool());
      h.start();
    }
    System.out.println("replacement server on 127.0.0.1:80 and :443, data from " + a[0]);
    // Unlike the services it answers for, the process ends itself two hours after start; the timer
    // thread is a daemon, so it does not by itself keep the process running.
    new Timer(true).schedule(new TimerTask() { public void run() { System.out.println("stopping after 2 hours"); System.exit(0); } }, 2 * HOUR);
  }
}
