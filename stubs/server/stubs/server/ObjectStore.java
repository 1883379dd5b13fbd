// Stand-in for the app's OSS object store (bucket "ixterix"), answering the requests the OSS Android SDK 2.9.5
// sends for the app's calls: PUT object (Content-MD5 checked), GET object (with x-oss-process image/resize
// thumbnails), HEAD object, DELETE object and GET bucket (list with prefix, marker, max-keys, delimiter).
// Each such request must carry credentials issued by the API server's /upload/token: the security token in
// x-oss-security-token and "Authorization: OSS <key id>:<signature>", the HMAC-SHA1 the SDK computes with the
// issued secret; anything else gets 403 with an OSS XML error. Objects live in memory.
//
// Paths: with a host-name endpoint (http://localhost:PORT) the SDK sends /<key>; with an IP endpoint it sends
// //<key>; both are accepted, the bucket is always "ixterix". GET /cdn/<key> without credentials is the public
// read of the bucket (the CDN the app's image URLs point at); a missing /cdn/.../<n>_<w>x<h>.<ext> is served as
// <n>.<ext> scaled to fit w x h. The templates' files are stored at template/<id>/<file> at start-up.
package stubs.server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Serves every request through handle. A /cdn read without Authorization goes to publicRead. Any
 * other request must first pass checkAuthorization, which rebuilds the SDK's signed string and
 * looks the key id up in Sts; the method then picks putObject, getObject, list or a delete. All of
 * these share the sorted objects map, which put, get and keys also reach directly, and resize
 * serves both x-oss-process and the sized-name fallback. start records the instance as current,
 * and stop clears it only while it is still that instance.
 */
public class ObjectStore {

    static final String BUCKET = "ixterix";

    /** Sub-resources the SDK puts into the signed resource (OSSUtils.SIGNED_PARAMTERS). */
    private static final List<String> SIGNED_PARAMETERS = Arrays.asList("bucketInfo", "acl", "uploads", "location",
            "cors", "logging", "website", "referer", "lifecycle", "delete", "append", "uploadId", "partNumber",
            "security-token", "position", "response-cache-control", "response-content-disposition",
            "response-content-encoding", "response-content-language", "response-content-type", "response-expires",
            "x-oss-process", "sequential", "symlink", "restore");

    private static volatile ObjectStore current;

    static class StoredObject {
        byte[] data;
        String contentType;
        String md5;
        String etag;
        Date lastModified;
    }

    private final NavigableMap<String, StoredObject> objects = new ConcurrentSkipListMap<>();
    private final SimpleHttp http;

    private ObjectStore(int port) throws IOException {
        http = new SimpleHttp(port, this::handle, "object-store");
        Catalogue catalogue = Catalogue.get();
        for (com.google.gson.JsonElement t : catalogue.array("templates")) {
            int id = Catalogue.i(t.getAsJsonObject(), "template_id");
            for (Map.Entry<String, byte[]> e : catalogue.templateFiles(id).entrySet()) {
                String name = e.getKey();
                put("template/" + id + "/" + name, e.getValue(), name.endsWith(".json") ? "application/json"
                        : name.endsWith(".png") ? "image/png" : "image/jpeg");
            }
        }
    }

    /** Starts on the loopback interface; port 0 picks a free port. */
    public static ObjectStore start(int port) throws IOException {
        ObjectStore store = new ObjectStore(port);
        current = store;
        System.out.println("[oss] object store on " + store.url());
        return store;
    }

    /** The store started last and not stopped, or null. */
    public static ObjectStore current() {
        return current;
    }

    public int port() {
        return http.port();
    }

    /** The endpoint to give the OSS client: a host name, so the SDK sends /<key> with no Host override. */
    public String endpoint() {
        return "http://localhost:" + port();
    }

    /** Base URL of the public read (/cdn/<key>). */
    public String cdnBase() {
        return "http://127.0.0.1:" + port() + "/cdn";
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop();
        if (current == this) {
            current = null;
        }
    }

    /** The stored bytes of a key, or null. */
    public byte[] get(String key) {
        StoredObject o = objects.get(key);
        return o == null ? null : o.data;
    }

    /** Keys under a prefix, in order. */
    public List<String> keys(String prefix) {
        List<String> keys = new ArrayList<>();
        for (String k : objects.tailMap(prefix, true).keySet()) {
            if (!k.startsWith(prefix)) {
                break;
            }
            keys.add(k);
        }
        return keys;
    }

    /** Stores an object as if uploaded. */
    public void put(String key, byte[] data, String contentType) {
        StoredObject o = new StoredObject();
        o.data = data;
        o.contentType = contentType == null ? "application/octet-stream" : contentType;
        byte[] digest = md5(data);
        o.md5 = Base64.getEncoder().encodeToString(digest);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b));
        }
        o.etag = hex.toString();
        o.lastModified = new Date();
        objects.put(key, o);
    }

    private SimpleHttp.Response handle(SimpleHttp.Request request) throws Exception {
        String path = request.rawPath;
        String authorization = request.header("Authorization");
        if (path.startsWith("/cdn/") && authorization == null) {
            if (!"GET".equals(request.method) && !"HEAD".equals(request.method)) {
                return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
            return publicRead(request, SimpleHttp.decode(path.substring("/cdn/".length())));
        }
        String key = SimpleHttp.decode(path.startsWith("//") ? path.substring(2) : path.substring(1));

        SimpleHttp.Response denied = checkAuthorization(request, key);
        if (denied != null) {
            return denied;
        }

        if (key.isEmpty()) {
            if ("GET".equals(request.method)) {
                return list(request);
            }
            return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
        switch (request.method) {
            case "PUT":
                return putObject(request, key);
            case "GET":
            case "HEAD":
                return getObject(request, key);
            case "DELETE":
                objects.remove(key);
                System.out.println("[oss] delete " + key);
                return new SimpleHttp.Response(204).header("x-oss-request-id", requestId());
            default:
                return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /**
     * Rebuilds the string the SDK signs (OSSUtils.buildCanonicalString): method, Content-MD5, Content-Type,
     * Date, the x-oss-* headers sorted, then /bucket/key with the signed sub-resources, and checks the
     * HMAC-SHA1 with the secret issued for the key id.
     */
    private SimpleHttp.Response checkAuthorization(SimpleHttp.Request request, String key) throws Exception {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("OSS ") || authorization.indexOf(':') < 0) {
            return error(403, "AccessDenied", "You have no right to access this object.");
        }
        String keyId = authorization.substring(4, authorization.lastIndexOf(':')).trim();
        String signature = authorization.substring(authorization.lastIndexOf(':') + 1).trim();
        Sts.Credential credential = Sts.find(keyId);
        if (credential == null) {
            return error(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        if (!credential.token.equals(request.header("x-oss-security-token"))) {
            return error(403, "InvalidSecurityToken", "The security token you provided is invalid.");
        }
        // Only the token expiry is compared with the clock. The Date header enters the signature,
        // but no time skew is checked here, unlike OSS, which answers RequestTimeTooSkewed when
        // the request time is far from server time.
        if (credential.expiry < System.currentTimeMillis() / 1000) {
            return error(403, "SecurityTokenExpired", "The security token you provided has expired.");
        }

        StringBuilder canonical = new StringBuilder();
        canonical.append(request.method).append('\n');
        canonical.append(headerValue(request, "content-md5")).append('\n');
        canonical.append(headerValue(request, "content-type")).append('\n');
        canonical.append(headerValue(request, "date")).append('\n');
        for (Map.Entry<String, String> h : request.headers.entrySet()) {
            if (h.getKey().startsWith("x-oss-")) {
                canonical.append(h.getKey()).append(':').append(h.getValue().trim()).append('\n');
            }
        }
        canonical.append('/').append(BUCKET).append('/').append(key);
        TreeMap<String, String> subResources = new TreeMap<>();
        for (String[] p : request.params()) {
            if (SIGNED_PARAMETERS.contains(p[0])) {
                subResources.put(p[0], p[1]);
            }
        }
        char separator = '?';
        for (Map.Entry<String, String> p : subResources.entrySet()) {
            canonical.append(separator).append(p.getKey());
            if (!p.getValue().isEmpty()) {
                canonical.append('=').append(p.getValue());
            }
            separator = '&';
        }

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(credential.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(canonical.toString().getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(signature)) {
            return error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
        return null;
    }

    private static String headerValue(SimpleHttp.Request request, String name) {
        String value = request.header(name);
        return value == null ? "" : value.trim();
    }

    private SimpleHttp.Response putObject(SimpleHttp.Request request, String key) {
        String contentMd5 = request.header("Content-MD5");
        if (contentMd5 != null) {
            String actual = Base64.getEncoder().encodeToString(md5(request.body));
            if (!actual.equals(contentMd5.trim())) {
                return error(400, "InvalidDigest", "The Content-MD5 you specified did not match what we received.");
            }
        }
        put(key, request.body, request.header("Content-Type"));
        StoredObject o = objects.get(key);
        System.out.println("[oss] put " + key + " (" + request.body.length + " bytes)");
        return new SimpleHttp.Response(200)
                .header("ETag", "\"" + o.etag + "\"")
                .header("Content-MD5", o.md5)
                .header("x-oss-request-id", requestId());
    }

    private SimpleHttp.Response getObject(SimpleHttp.Request request, String key) throws IOException {
        StoredObject o = objects.get(key);
        if (o == null) {
            return error(404, "NoSuchKey", "The specified key does not exist.");
        }
        String process = request.param("x-oss-process");
        if (process != null && "GET".equals(request.method)) {
            byte[] scaled = resize(o.data, process);
            if (scaled == null) {
                return error(400, "BadRequest", "The image could not be processed: " + process);
            }
            return new SimpleHttp.Response(200)
                    .body(scaled, o.contentType.startsWith("image/") ? o.contentType : "image/jpeg")
                    .header("Last-Modified", SimpleHttp.rfc822(o.lastModified))
                    .header("x-oss-request-id", requestId());
        }
        return objectResponse(request, o);
    }

    private SimpleHttp.Response objectResponse(SimpleHttp.Request request, StoredObject o) {
        SimpleHttp.Response response = new SimpleHttp.Response(200);
        response.headers.put("Content-Type", o.contentType);
        response.headers.put("ETag", "\"" + o.etag + "\"");
        response.headers.put("Content-MD5", o.md5);
        response.headers.put("Last-Modified", SimpleHttp.rfc822(o.lastModified));
        response.headers.put("Accept-Ranges", "bytes");
        response.headers.put("x-oss-object-type", "Normal");
        response.headers.put("x-oss-storage-class", "Standard");
        response.headers.put("x-oss-request-id", requestId());
        if ("HEAD".equals(request.method)) {
            response.headLength = o.data.length;
        } else {
            response.body = o.data;
        }
        return response;
    }

    private static final Pattern SIZED = Pattern.compile("(.*/)?(\\w+)_(\\d+)x(\\d+)\\.(jpg|jpeg|png)");

    private SimpleHttp.Response publicRead(SimpleHttp.Request request, String key) throws IOException {
        StoredObject o = objects.get(key);
        if (o != null) {
            String process = request.param("x-oss-process");
            if (process != null && "GET".equals(request.method)) {
                byte[] scaled = resize(o.data, process);
                if (scaled != null) {
                    return new SimpleHttp.Response(200).body(scaled, "image/jpeg");
                }
            }
            return objectResponse(request, o);
        }
        Matcher m = SIZED.matcher(key);
        if (m.matches()) {
            String prefix = m.group(1) == null ? "" : m.group(1);
            StoredObject original = objects.get(prefix + m.group(2) + "." + m.group(5));
            if (original != null) {
                byte[] scaled = resize(original.data, "image/resize,m_lfit,w_" + m.group(3) + ",h_" + m.group(4));
                if (scaled != null) {
                    return new SimpleHttp.Response(200).body(scaled, "image/jpeg");
                }
            }
        }
        return error(404, "NoSuchKey", "The specified key does not exist.");
    }

    /**
     * image/resize with m (lfit, mfit, fill, pad, fixed), w, h, l, s, p as OSS reads them; only one side given
     * keeps the aspect ratio. The result is a JPEG (PNG for a PNG source). Null when the object is no image.
     */
    static byte[] resize(byte[] data, String process) throws IOException {
        if (!process.startsWith("image/")) {
            return null;
        }
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(data));
        if (source == null) {
            return null;
        }
        String mode = "lfit";
        int w = 0;
        int h = 0;
        int l = 0;
        int s = 0;
        int p = 0;
        for (String action : process.substring("image/".length()).split("/")) {
            String[] parts = action.split(",");
            if (!"resize".equals(parts[0])) {
                continue;
            }
            for (int i = 1; i < parts.length; i++) {
                String[] kv = parts[i].split("_", 2);
                if (kv.length < 2) {
                    continue;
                }
                switch (kv[0]) {
                    case "m": mode = kv[1]; break;
                    case "w": w = Integer.parseInt(kv[1]); break;
                    case "h": h = Integer.parseInt(kv[1]); break;
                    case "l": l = Integer.parseInt(kv[1]); break;
                    case "s": s = Integer.parseInt(kv[1]); break;
                    case "p": p = Integer.parseInt(kv[1]); break;
                    // Other keys, limit among them, are ignored, so a target larger than the
                    // source is always scaled up. OSS by default (limit_1) returns such an image
                    // unscaled.
                    default: break;
                }
            }
        }
        int sw = source.getWidth();
        int sh = source.getHeight();
        int tw;
        int th;
        if (p > 0) {
            tw = sw * p / 100;
            th = sh * p / 100;
        } else {
            if (l > 0 || s > 0) {
                boolean wide = sw >= sh;
                if (l > 0) {
                    if (wide) w = l; else h = l;
                }
                if (s > 0) {
                    if (wide) h = s; else w = s;
                }
            }
            if (w > 0 && h > 0) {
                if ("fixed".equals(mode)) {
                    tw = w;
                    th = h;
                } else {
                    // Every mode but lfit and fixed, fill, pad and mfit included, scales to cover
                    // w x h and keeps the whole picture. Unlike OSS, fill is not cropped and pad
                    // is not padded to exactly w x h. For example, a 400x200 source with
                    // m_fill,w_100,h_100 takes max(0.25, 0.5) = 0.5 and comes out 200x100.
                    double scale = "lfit".equals(mode) ? Math.min((double) w / sw, (double) h / sh)
                            : Math.max((double) w / sw, (double) h / sh);
                    tw = (int) Math.round(sw * scale);
                    th = (int) Math.round(sh * scale);
                }
            } else if (w > 0) {
                tw = w;
                th = (int) Math.round((double) sh * w / sw);
            } else if (h > 0) {
                th = h;
                tw = (int) Math.round((double) sw * h / sh);
            } else {
                tw = sw;
                th = sh;
            }
        }
        tw = Math.max(1, tw);
        th = Math.max(1, th);
        boolean png = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P';
        BufferedImage target = new BufferedImage(tw, th, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, tw, th, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every source without the PNG signature, GIF or BMP included, is written as JPEG. OSS
        // keeps the source format unless a format action asks for another.
        ImageIO.write(target, png ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /** GET bucket: ListBucketResult as the SDK's ListObjectsResponseParser reads it. */
    private SimpleHttp.Response list(SimpleHttp.Request request) {
        String prefix = nonNull(request.param("prefix"));
        String marker = nonNull(request.param("marker"));
        String delimiter = nonNull(request.param("delimiter"));
        int maxKeys = request.param("max-keys") == null ? 100 : Math.min(1000, Integer.parseInt(request.param("max-keys")));

        List<String> keys = new ArrayList<>();
        TreeSet<String> commonPrefixes = new TreeSet<>();
        boolean truncated = false;
        String nextMarker = "";
        for (String k : objects.tailMap(marker, false).keySet()) {
            if (!k.startsWith(prefix)) {
                if (k.compareTo(prefix) > 0) {
                    break;
                }
                continue;
            }
            String entry = k;
            if (!delimiter.isEmpty()) {
                int d = k.indexOf(delimiter, prefix.length());
                if (d >= 0) {
                    entry = k.substring(0, d + delimiter.length());
                    if (commonPrefixes.contains(entry)) {
                        continue;
                    }
                }
            }
            if (keys.size() + commonPrefixes.size() >= maxKeys) {
                truncated = true;
                break;
            }
            if (entry.equals(k)) {
                keys.add(k);
            } else {
                commonPrefixes.add(entry);
            }
            nextMarker = entry;
        }

        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult>\n");
        xml.append("<Name>").append(BUCKET).append("</Name>\n");
        xml.append("<Prefix>").append(escape(prefix)).append("</Prefix>\n");
        xml.append("<Marker>").append(escape(marker)).append("</Marker>\n");
        xml.append("<MaxKeys>").append(maxKeys).append("</MaxKeys>\n");
        xml.append("<Delimiter>").append(escape(delimiter)).append("</Delimiter>\n");
        xml.append("<IsTruncated>").append(truncated).append("</IsTruncated>\n");
        if (truncated) {
            xml.append("<NextMarker>").append(escape(nextMarker)).append("</NextMarker>\n");
        }
        for (String k : keys) {
            StoredObject o = objects.get(k);
            if (o == null) {
                continue;
            }
            xml.append("<Contents>\n<Key>").append(escape(k)).append("</Key>\n")
                    .append("<LastModified>").append(iso.format(o.lastModified)).append("</LastModified>\n")
                    .append("<ETag>\"").append(o.etag).append("\"</ETag>\n")
                    .append("<Type>Normal</Type>\n<Size>").append(o.data.length).append("</Size>\n")
                    .append("<StorageClass>Standard</StorageClass>\n")
                    .append("<Owner>\n<ID>ixterix</ID>\n<DisplayName>ixterix</DisplayName>\n</Owner>\n</Contents>\n");
        }
        for (String p : commonPrefixes) {
            xml.append("<CommonPrefixes>\n<Prefix>").append(escape(p)).append("</Prefix>\n</CommonPrefixes>\n");
        }
        xml.append("</ListBucketResult>\n");
        return new SimpleHttp.Response(200)
                .body(xml.toString().getBytes(StandardCharsets.UTF_8), "application/xml")
                .header("x-oss-request-id", requestId());
    }

    private static SimpleHttp.Response error(int status, String code, String message) {
        String id = requestId();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n<Code>" + code + "</Code>\n<Message>"
                + escape(message) + "</Message>\n<RequestId>" + id + "</RequestId>\n<HostId>" + BUCKET
                + ".localhost</HostId>\n</Error>\n";
        System.out.println("[oss] " + status + " " + code);
        return new SimpleHttp.Response(status)
                .body(xml.getBytes(StandardCharsets.UTF_8), "application/xml")
                .header("x-oss-request-id", id);
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.US);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
