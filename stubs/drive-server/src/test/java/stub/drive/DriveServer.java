/*
 * Stand-in for Google's Drive v3 and Docs v1 REST servers: a small working HTTP server on this
 * machine (JDK HttpServer), for the tests and local runs of the app's Drive sync (DriveManager).
 * It keeps in memory what it is sent and does only the calls DriveManager makes: files.list with the
 * query forms it uses (and/or/not, parentheses, =, !=, contains, 'id' in parents,
 * appProperties has {key, value}), orderBy, fields and paging; files.create of a folder and of a
 * resumable upload (HTML or text converted to a Google Doc when the body asks for one);
 * files.update (metadata, addParents/removeParents, resumable media); files.copy (text to Doc);
 * files.delete; and Docs documents.get. Requests need a Bearer token (any value).
 * DriveSyncTest starts it on 127.0.0.1 and points the app at it with the system property
 * drive.rootUrl. Alone: java -cp gson.jar DriveServer.java [port].
 */
package stub.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

public final class DriveServer implements HttpHandler {
    public static final String FOLDER = "application/vnd.google-apps.folder";
    public static final String DOC = "application/vnd.google-apps.document";
    private static final DateTimeFormatter RFC3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** One Drive file. A Google Doc keeps its Docs body; other files keep their bytes. */
    static final class Item {
        String id, name, mimeType, description, folderColorRgb;
        final List<String> parents = new ArrayList<>();
        final Map<String, String> appProperties = new LinkedHashMap<>();
        Instant created, modified;
        boolean trashed;
        byte[] data;
        JsonArray body;
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Item> files = new LinkedHashMap<>();
    private final Map<String, Object[]> uploads = new HashMap<>();
    private final HttpServer http;
    private int serial;

    public DriveServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        DriveServer server = new DriveServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Drive and Docs stand-in at " + server.rootUrl());
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) throw new Fail(401, "Login Required.");
            String method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            method = method != null ? method : ex.getRequestMethod();
            Map<String, String> q = params(ex.getRequestURI());
            String path = ex.getRequestURI().getPath();
            byte[] in = read(ex);
            String id = path.replaceFirst("^/(upload/)?drive/v3/files/?", "").replaceFirst("/copy$", "");
            if (path.startsWith("/v1/documents/") && method.equals("GET")) {
                send(ex, 200, document(find(path.substring(14))));
            } else if (path.startsWith("/upload/drive/v3/files") && q.containsKey("upload_id")) {
                upload(ex, q.get("upload_id"), in);
            } else if (path.startsWith("/upload/drive/v3/files")) {
                // Only uploadType=resumable is accepted; the real Drive API also takes media and
                // multipart uploads.
                if (!"resumable".equals(q.get("uploadType"))) throw new Fail(400, "Only resumable uploads are served.");
                String key = String.valueOf(++serial);
                String type = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
                uploads.put(key, new Object[]{id.isEmpty() ? null : id, body(in), q, type, new byte[0]});
                ex.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + key);
                send(ex, 200, null);
            } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
                send(ex, 200, select(list(q), q.getOrDefault("fields", "kind,nextPageToken,incompleteSearch,files(kind,id,name,mimeType)")));
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                send(ex, 200, fileJson(create(body(in), null, null), q));
            } else if (path.endsWith("/copy") && method.equals("POST")) {
                send(ex, 200, fileJson(copy(find(id), body(in)), q));
            } else if (path.startsWith("/drive/v3/files/") && method.equals("PATCH")) {
                send(ex, 200, fileJson(update(find(id), body(in), null, null, q), q));
            } else if (path.startsWith("/drive/v3/files/") && method.equals("DELETE")) {
                // Removes only this entry. Real Drive, when deleting a folder, also deletes the
                // descendants the user owns, whereas here those children keep the removed id in
                // their parents.
                files.remove(find(id).id);
                send(ex, 204, null);
            } else {
                throw new Fail(404, "Not Found");
            }
        } catch (Fail f) {
            error(ex, f.code, f.getMessage());
        } catch (RuntimeException e) {
            error(ex, 400, "Invalid Value: " + e);
        }
    }

    /** The second step of a resumable upload: the bytes, in one or more chunks. */
    private void upload(HttpExchange ex, String key, byte[] chunk) throws IOException {
        Object[] session = uploads.get(key);
        if (session == null) throw new Fail(404, "No such upload session.");
        byte[] had = (byte[]) session[4];
        byte[] all = new byte[had.length + chunk.length];
        System.arraycopy(had, 0, all, 0, had.length);
        System.arraycopy(chunk, 0, all, had.length, chunk.length);
        session[4] = all;
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        String total = range == null ? "" : range.substring(range.indexOf('/') + 1);
        // A total of * ends the upload here. In the real resumable protocol, * means the size is
        // not yet known and more chunks may follow.
        if (!total.equals("*") && !total.isEmpty() && Long.parseLong(total) > all.length) {
            ex.getResponseHeaders().set("Range", "bytes=0-" + (all.length - 1));
            send(ex, 308, null);
            return;
        }
        uploads.remove(key);
        String type = session[3] != null ? (String) session[3] : ex.getRequestHeaders().getFirst("Content-Type");
        @SuppressWarnings("unchecked") Map<String, String> q = (Map<String, String>) session[2];
        JsonObject meta = (JsonObject) session[1];
        Item f = session[0] == null ? create(meta, all, type) : update(find((String) session[0]), meta, all, type, q);
        send(ex, 200, fileJson(f, q));
    }

    private Item create(JsonObject meta, byte[] media, String type) {
        Item f = new Item();
        f.id = "id" + (++serial) + Long.toHexString(System.nanoTime());
        f.created = f.modified = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        apply(f, meta, true);
        if (f.mimeType == null) f.mimeType = media != null && type != null ? type : "application/octet-stream";
        if (f.name == null) f.name = "Untitled";
        content(f, media, type);
        files.put(f.id, f);
        return f;
    }

    private Item update(Item f, JsonObject meta, byte[] media, String type, Map<String, String> q) {
        f.modified = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        apply(f, meta, false);
        for (String p : q.getOrDefault("addParents", "").split(",")) if (!p.isEmpty() && !f.parents.contains(p)) f.parents.add(p);
        for (String p : q.getOrDefault("removeParents", "").split(",")) f.parents.remove(p);
        content(f, media, type);
        return f;
    }

    private Item copy(Item src, JsonObject meta) {
        Item f = new Item();
        f.id = "id" + (++serial) + Long.toHexString(System.nanoTime());
        f.created = f.modified = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        f.name = src.name;
        f.mimeType = src.mimeType;
        f.description = src.description;
        f.parents.addAll(src.parents);
        f.appProperties.putAll(src.appProperties);
        f.data = src.data;
        f.body = src.body;
        apply(f, meta, true);
        if (DOC.equals(f.mimeType) && !DOC.equals(src.mimeType)) {
            f.body = toDoc(src.data, src.mimeType);
            f.data = null;
        }
        files.put(f.id, f);
        return f;
    }

    /** Writes the request body's fields into the file, refusing those Drive does not let a client write. */
    private static void apply(Item f, JsonObject meta, boolean creating) {
        for (Map.Entry<String, JsonElement> e : meta.entrySet()) {
            JsonElement v = e.getValue();
            switch (e.getKey()) {
                case "name": f.name = v.getAsString(); break;
                case "description": f.description = v.getAsString(); break;
                case "folderColorRgb": f.folderColorRgb = v.getAsString(); break;
                case "trashed": f.trashed = v.getAsBoolean(); break;
                case "modifiedTime":
                    f.modified = OffsetDateTime.parse(v.getAsString()).toInstant().truncatedTo(ChronoUnit.MILLIS);
                    break;
                case "mimeType":
                    if (creating) f.mimeType = v.getAsString();
                    else if (!v.getAsString().equals(f.mimeType)) throw new Fail(403, "The mimeType of a file cannot be changed by an update.");
                    break;
                case "appProperties":
                    for (Map.Entry<String, JsonElement> p : v.getAsJsonObject().entrySet()) {
                        if (p.getValue().isJsonNull()) f.appProperties.remove(p.getKey());
                        else f.appProperties.put(p.getKey(), p.getValue().getAsString());
                    }
                    break;
                case "parents":
                    if (!creating) throw new Fail(403, "The parents field is not directly writable in update requests. Use the addParents and removeParents parameters instead.");
                    f.parents.clear();
                    for (JsonElement p : v.getAsJsonArray()) f.parents.add(p.getAsString());
                    break;
                default:
                    // Any field outside this list is refused with 403, whereas real Drive accepts
                    // more writable fields, such as starred or properties.
                    throw new Fail(403, "The resource body includes fields which are not directly writable: " + e.getKey());
            }
        }
    }

    /** Media sent for a Google Doc is converted, as Drive imports it; other files keep the bytes. */
    private static void content(Item f, byte[] media, String type) {
        if (media == null) return;
        if (DOC.equals(f.mimeType)) f.body = toDoc(media, type);
        else f.data = media;
    }

    private Item find(String id) {
        Item f = files.get(id);
        if (f == null) throw new Fail(404, "File not found: " + id + ".");
        return f;
    }

    private JsonObject list(Map<String, String> q) {
        Predicate<Item> match = q.containsKey("q") ? new Query(q.get("q")).parse() : f -> true;
        List<Item> hits = files.values().stream().filter(match).collect(Collectors.toList());
        for (String order : q.getOrDefault("orderBy", "").split(",")) {
            String[] o = order.trim().split("\\s+");
            // Only modifiedTime and name are sorted on. Other valid keys, such as createdTime, are
            // skipped here without error, whereas real Drive sorts by them.
            Comparator<Item> by = o[0].equals("modifiedTime") ? Comparator.comparing((Item f) -> f.modified)
                    : o[0].equals("name") ? Comparator.comparing((Item f) -> f.name) : null;
            if (by != null) hits.sort(o.length > 1 && o[1].equals("desc") ? by.reversed() : by);
        }
        int size = Integer.parseInt(q.getOrDefault("pageSize", "100"));
        // pageToken is read as a plain item offset, and nextPageToken is that offset as a string;
        // real Drive page tokens are opaque strings.
        int from = Integer.parseInt(q.getOrDefault("pageToken", "0"));
        JsonObject out = new JsonObject();
        out.addProperty("kind", "drive#fileList");
        out.addProperty("incompleteSearch", false);
        if (from + size < hits.size()) out.addProperty("nextPageToken", String.valueOf(from + size));
        JsonArray page = new JsonArray();
        for (Item f : hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()))) page.add(json(f));
        out.add("files", page);
        return out;
    }

    private static JsonObject json(Item f) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("mimeType", f.mimeType);
        JsonArray parents = new JsonArray();
        f.parents.forEach(parents::add);
        o.add("parents", parents);
        if (!f.appProperties.isEmpty()) {
            JsonObject props = new JsonObject();
            f.appProperties.forEach(props::addProperty);
            o.add("appProperties", props);
        }
        o.addProperty("createdTime", RFC3339.format(f.created));
        o.addProperty("modifiedTime", RFC3339.format(f.modified));
        o.addProperty("trashed", f.trashed);
        if (f.description != null) o.addProperty("description", f.description);
        if (f.folderColorRgb != null) o.addProperty("folderColorRgb", f.folderColorRgb);
        return o;
    }

    private static JsonElement fileJson(Item f, Map<String, String> q) {
        return select(json(f), q.getOrDefault("fields", "kind,id,name,mimeType"));
    }

    /** Keeps only the fields a request names, e.g. "nextPageToken, files(id, name)". */
    static JsonElement select(JsonElement e, String fields) {
        Map<String, String> spec = new LinkedHashMap<>();
        int depth = 0, start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(') depth++;
            if (c == ')') depth--;
            if (c == ',' && depth == 0) {
                String part = fields.substring(start, i).trim();
                int open = part.indexOf('(');
                if (!part.isEmpty()) spec.put(open < 0 ? part : part.substring(0, open).trim(),
                        open < 0 ? null : part.substring(open + 1, part.length() - 1));
                start = i + 1;
            }
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(select(x, fields));
            return a;
        }
        JsonObject o = e.getAsJsonObject(), out = new JsonObject();
        spec.forEach((name, sub) -> {
            if (o.has(name)) out.add(name, sub == null ? o.get(name) : select(o.get(name), sub));
        });
        return out;
    }

    private JsonObject document(Item f) {
        if (!DOC.equals(f.mimeType)) throw new Fail(400, "This operation is not supported for this document");
        JsonObject body = new JsonObject();
        body.add("content", f.body);
        JsonObject doc = new JsonObject();
        doc.addProperty("documentId", f.id);
        doc.addProperty("title", f.name);
        doc.add("body", body);
        return doc;
    }

    /**
     * Google's import of HTML or text into a Doc, as far as scripts need it: every block (p, div, h1-h6,
     * li) and every br makes a paragraph; b/strong, i/em, u and span/font colours become text styles.
     */
    static JsonArray toDoc(byte[] media, String type) {
        String html = new String(media, StandardCharsets.UTF_8);
        if (type == null || !type.startsWith("text/")) throw new Fail(400, "Conversion from " + type + " is not supported.");
        if (!type.startsWith("text/html")) {
            html = html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        }
        List<List<Object[]>> paragraphs = new ArrayList<>();
        List<Boolean> bullets = new ArrayList<>();
        List<Object[]> stack = new ArrayList<>();
        stack.add(new Object[]{"", new JsonObject()});
        List<Object[]> runs = new ArrayList<>();
        boolean open = false, bullet = false;
        Matcher m = Pattern.compile("<(/?)([a-zA-Z0-9]+)([^>]*)>|<!--.*?-->|([^<]+)", Pattern.DOTALL).matcher(html);
        while (m.find()) {
            JsonObject style = (JsonObject) stack.get(stack.size() - 1)[1];
            if (m.group(4) != null) {
                String text = decode(m.group(4)).replaceAll("[ \\t\\r\\n]+", " ");
                if (runs.isEmpty()) text = text.replaceFirst("^ ", "");
                if (text.isEmpty()) continue;
                Object[] last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
                if (last != null && last[1].equals(style)) ((StringBuilder) last[0]).append(text);
                else runs.add(new Object[]{new StringBuilder(text), style});
                continue;
            }
            if (m.group(2) == null) continue;
            String tag = m.group(2).toLowerCase();
            boolean block = tag.matches("p|div|h[1-6]|li|ul|ol|blockquote");
            if (m.group(1).isEmpty()) {
                if (tag.equals("br") || block && !runs.isEmpty()) {
                    paragraphs.add(endParagraph(runs));
                    bullets.add(bullet);
                    runs = new ArrayList<>();
                    bullet = false;
                }
                if (tag.equals("br")) continue;
                if (block) open = true;
                if (tag.equals("li")) bullet = true;
                stack.add(new Object[]{tag, styled(style, tag, m.group(3))});
            } else {
                for (int i = stack.size() - 1; i > 0; i--) {
                    if (stack.get(i)[0].equals(tag)) {
                        stack.subList(i, stack.size()).clear();
                        break;
                    }
                }
                if (block && (open || !runs.isEmpty())) {
                    paragraphs.add(endParagraph(runs));
                    bullets.add(bullet);
                    runs = new ArrayList<>();
                    bullet = false;
                    open = false;
                }
            }
        }
        if (!runs.isEmpty() || paragraphs.isEmpty()) {
            paragraphs.add(endParagraph(runs));
            bullets.add(bullet);
        }
        JsonArray content = new JsonArray();
        JsonObject sectionBreak = new JsonObject();
        sectionBreak.addProperty("endIndex", 1);
        sectionBreak.add("sectionBreak", new JsonObject());
        content.add(sectionBreak);
        int index = 1;
        for (int p = 0; p < paragraphs.size(); p++) {
            JsonObject element = new JsonObject(), paragraph = new JsonObject(), style = new JsonObject();
            JsonArray elements = new JsonArray();
            element.addProperty("startIndex", index);
            for (Object[] run : paragraphs.get(p)) {
                JsonObject textRun = new JsonObject(), pe = new JsonObject();
                textRun.addProperty("content", run[0].toString());
                textRun.add("textStyle", (JsonObject) run[1]);
                pe.addProperty("startIndex", index);
                index += run[0].toString().length();
                pe.addProperty("endIndex", index);
                pe.add("textRun", textRun);
                elements.add(pe);
            }
            element.addProperty("endIndex", index);
            paragraph.add("elements", elements);
            // Every paragraph gets NORMAL_TEXT, headings included, whereas Google's import gives
            // h1 to h6 their heading styles.
            style.addProperty("namedStyleType", "NORMAL_TEXT");
            paragraph.add("paragraphStyle", style);
            if (bullets.get(p)) {
                JsonObject b = new JsonObject();
                // All list items share one fixed listId and the document carries no lists map,
                // whereas real Docs gives each list its own id.
                b.addProperty("listId", "kix.list");
                paragraph.add("bullet", b);
            }
            element.add("paragraph", paragraph);
            content.add(element);
        }
        return content;
    }

    /** Drops trailing spaces and ends the paragraph's last run with the newline Docs keeps there. */
    private static List<Object[]> endParagraph(List<Object[]> runs) {
        while (!runs.isEmpty()) {
            StringBuilder last = (StringBuilder) runs.get(runs.size() - 1)[0];
            while (last.length() > 0 && last.charAt(last.length() - 1) == ' ') last.setLength(last.length() - 1);
            if (last.length() > 0) break;
            runs.remove(runs.size() - 1);
        }
        if (runs.isEmpty()) runs.add(new Object[]{new StringBuilder(), new JsonObject()});
        ((StringBuilder) runs.get(runs.size() - 1)[0]).append('\n');
        return runs;
    }

    private static JsonObject styled(JsonObject outer, String tag, String attributes) {
        JsonObject style = outer.deepCopy();
        if (tag.equals("b") || tag.equals("strong")) style.addProperty("bold", true);
        if (tag.equals("i") || tag.equals("em")) style.addProperty("italic", true);
        if (tag.equals("u")) style.addProperty("underline", true);
        Matcher css = Pattern.compile("(?i)(background(?:-color)?|(?<![-\\w])color)\\s*:\\s*(#[0-9a-f]{3,6})\\b|color\\s*=\\s*[\"']?(#[0-9a-f]{3,6})\\b").matcher(attributes);
        while (css.find()) {
            String hex = css.group(2) != null ? css.group(2) : css.group(3);
            if (hex.length() == 4) hex = "#" + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2) + hex.charAt(3) + hex.charAt(3);
            if (hex.length() != 7) continue;
            JsonObject rgb = new JsonObject();
            String[] channels = {"red", "green", "blue"};
            for (int c = 0; c < 3; c++) {
                int v = Integer.parseInt(hex.substring(1 + 2 * c, 3 + 2 * c), 16);
                if (v != 0) rgb.addProperty(channels[c], v / 255f);
            }
            JsonObject color = new JsonObject(), wrapper = new JsonObject();
            color.add("rgbColor", rgb);
            wrapper.add("color", color);
            style.add(css.group(1) != null && css.group(1).toLowerCase().startsWith("background") ? "backgroundColor" : "foregroundColor", wrapper);
        }
        return style;
    }

    private static String decode(String s) {
        Matcher m = Pattern.compile("&(#x?[0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            String c = e.startsWith("#x") ? new String(Character.toChars(Integer.parseInt(e.substring(2), 16)))
                    : e.startsWith("#") ? new String(Character.toChars(Integer.parseInt(e.substring(1))))
                    : e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\""
                    : e.equals("apos") ? "'" : "\u00a0";
            m.appendReplacement(out, Matcher.quoteReplacement(c));
        }
        return m.appendTail(out).toString();
    }

    /** Drive's query language, as far as DriveManager uses it. */
    private static final class Query {
        private final List<String> tokens = new ArrayList<>();
        private int at;

        Query(String s) {
            for (int p = 0; p < s.length(); ) {
                char c = s.charAt(p);
                if (Character.isWhitespace(c)) {
                    p++;
                } else if (c == '\'') {
                    StringBuilder b = new StringBuilder("'");
                    for (p++; s.charAt(p) != '\''; p++) b.append(s.charAt(s.charAt(p) == '\\' ? ++p : p));
                    tokens.add(b.toString());
                    p++;
                } else if (Character.isLetterOrDigit(c)) {
                    int e = p;
                    while (e < s.length() && Character.isLetterOrDigit(s.charAt(e))) e++;
                    tokens.add(s.substring(p, e));
                    p = e;
                } else {
                    int n = s.startsWith("!=", p) ? 2 : 1;
                    tokens.add(s.substring(p, p + n));
                    p += n;
                }
            }
        }

        Predicate<Item> parse() {
            Predicate<Item> p = or();
            if (at < tokens.size()) throw new Fail(400, "Invalid Value: query near " + tokens.get(at));
            return p;
        }

        private Predicate<Item> or() {
            Predicate<Item> p = and();
            while (at < tokens.size() && tokens.get(at).equals("or")) {
                at++;
                p = p.or(and());
            }
            return p;
        }

        private Predicate<Item> and() {
            Predicate<Item> p = not();
            while (at < tokens.size() && tokens.get(at).equals("and")) {
                at++;
                p = p.and(not());
            }
            return p;
        }

        private Predicate<Item> not() {
            if (tokens.get(at).equals("not")) {
                at++;
                return not().negate();
            }
            if (tokens.get(at).equals("(")) {
                at++;
                Predicate<Item> p = or();
                expect(")");
                return p;
            }
            String field = tokens.get(at++);
            if (field.startsWith("'")) {
                expect("in");
                expect("parents");
                return f -> f.parents.contains(field.substring(1));
            }
            String op = tokens.get(at++);
            if (op.equals("has")) {
                if (!field.equals("appProperties")) throw new Fail(400, "Invalid Value: " + field);
                expect("{");
                expect("key");
                expect("=");
                String key = tokens.get(at++).substring(1);
                expect("and");
                expect("value");
                expect("=");
                String value = tokens.get(at++).substring(1);
                expect("}");
                return f -> value.equals(f.appProperties.get(key));
            }
            String token = tokens.get(at++);
            String value = token.startsWith("'") ? token.substring(1) : token;
            Function<Item, String> get = field.equals("name") ? f -> f.name : field.equals("mimeType") ? f -> f.mimeType
                    : field.equals("trashed") ? f -> String.valueOf(f.trashed) : null;
            // Only name, mimeType and trashed are accepted as compared fields, whereas real Drive
            // queries also accept others, such as modifiedTime or fullText.
            if (get == null) throw new Fail(400, "Invalid Value: " + field);
            switch (op) {
                case "=": return f -> value.equals(get.apply(f));
                case "!=": return f -> !value.equals(get.apply(f));
                case "contains":
                    // Drive matches a name by the prefixes of its words, and other fields anywhere.
                    return field.equals("name") ? f -> (" " + f.name.toLowerCase()).contains(" " + value.toLowerCase())
                            : f -> get.apply(f).contains(value);
                default: throw new Fail(400, "Invalid Value: " + op);
            }
        }

        private void expect(String token) {
            if (at >= tokens.size() || !tokens.get(at++).equals(token)) throw new Fail(400, "Invalid Value: expected " + token);
        }
    }

    private static Map<String, String> params(URI uri) {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() == null) return q;
        for (String pair : uri.getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    private static JsonObject body(byte[] in) {
        return in.length == 0 ? new JsonObject() : JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject err = new JsonObject(), detail = new JsonObject(), wrap = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        err.addProperty("code", code);
        err.addProperty("message", message);
        err.add("errors", errors);
        wrap.add("error", err);
        send(ex, code, wrap);
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] out = json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
        if (json != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
