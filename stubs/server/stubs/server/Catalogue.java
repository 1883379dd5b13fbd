// Stand-in for the app's server-side catalogue: products, attributes, templates, banners, hot search words,
// coupon codes and prizes read from stubs/server/data/catalogue.json, plus what the server builds from them:
// each template's archive (content.json and one JSON file per page, zipped as the editor unpacks it, with
// its background and placeholder images), generated pictures for the catalogue's image URLs, and the font
// files in stubs/server/data/fonts.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Builds one shared Catalogue on the first call to get(), parsing catalogue.json from the
 * directory chosen by findDataDir; a read failure throws IllegalStateException and leaves the
 * instance unset, so a later call tries again. The lookup helpers read that parsed tree directly
 * and give 0, an empty string or null for missing entries. Each template's generated files are
 * built on first request and then cached by template id under the instance's lock. templateArchive
 * zips those cached files, and image draws pictures with AWT in headless mode.
 */
class Catalogue {

    private static Catalogue instance;

    final JsonObject root;
    final File dataDir;
    private final Map<Integer, Map<String, byte[]>> templateFiles = new LinkedHashMap<>();

    private Catalogue(File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, "catalogue.json")), StandardCharsets.UTF_8)) {
            root = new Gson().fromJson(reader, JsonObject.class);
        }
    }

    static synchronized Catalogue get() {
        if (instance == null) {
            try {
                instance = new Catalogue(findDataDir());
            } catch (IOException e) {
                throw new IllegalStateException("catalogue not readable", e);
            }
        }
        return instance;
    }

    /**
     * System property ixterix.stubs.data, else stubs/server/data under the working directory (Maven runs in the
     * project root), else found from where this class was loaded (target/test-classes).
     */
    private static File findDataDir() {
        String prop = System.getProperty("ixterix.stubs.data");
        if (prop != null) {
            return new File(prop);
        }
        File dir = new File("stubs/server/data");
        if (new File(dir, "catalogue.json").exists()) {
            return dir;
        }
        try {
            File f = new File(Catalogue.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; i < 4 && f != null; i++, f = f.getParentFile()) {
                File candidate = new File(f, "stubs/server/data");
                if (new File(candidate, "catalogue.json").exists()) {
                    return candidate;
                }
            }
        } catch (Exception ignored) {
        }
        return dir;
    }

    JsonArray array(String name) {
        return root.getAsJsonArray(name);
    }

    static int i(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static float f(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsFloat();
    }

    static String s(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonObject byId(String array, String idName, int id) {
        for (JsonElement e : array(array)) {
            if (i(e.getAsJsonObject(), idName) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product without its attribute list, as ProductData. */
    JsonObject product(int productId) {
        JsonObject p = byId("products", "product_id", productId);
        if (p == null) {
            return null;
        }
        JsonObject copy = p.deepCopy();
        copy.remove("attributes");
        return copy;
    }

    JsonArray attributes(int productId) {
        JsonObject p = byId("products", "product_id", productId);
        return p == null ? null : p.getAsJsonArray("attributes");
    }

    /** Any attribute, sub-attributes included. */
    JsonObject attribute(int attributeId) {
        for (JsonElement p : array("products")) {
            JsonObject found = findAttribute(p.getAsJsonObject().getAsJsonArray("attributes"), attributeId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    int productOfAttribute(int attributeId) {
        for (JsonElement p : array("products")) {
            if (findAttribute(p.getAsJsonObject().getAsJsonArray("attributes"), attributeId) != null) {
                return i(p.getAsJsonObject(), "product_id");
            }
        }
        return 0;
    }

    private static JsonObject findAttribute(JsonArray list, int attributeId) {
        if (list == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            if (i(a, "attribute_id") == attributeId) {
                return a;
            }
            JsonObject sub = findAttribute(a.getAsJsonArray("sub_attributes"), attributeId);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    /** Templates of a product usable with the attribute (an empty attribute_ids list means every attribute). */
    List<JsonObject> templates(int productId, int attributeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("templates")) {
            JsonObject t = e.getAsJsonObject();
            if (i(t, "product_id") != productId) {
                continue;
            }
            JsonArray ids = t.getAsJsonArray("attribute_ids");
            boolean ok = ids == null || ids.size() == 0;
            for (int k = 0; !ok && k < ids.size(); k++) {
                ok = ids.get(k).getAsInt() == attributeId;
            }
            if (ok) {
                list.add(template(i(t, "template_id")));
            }
        }
        return list;
    }

    /** A template as TemplateData, with its archive, image and preview URLs. */
    JsonObject template(int templateId) {
        JsonObject t = byId("templates", "template_id", templateId);
        if (t == null) {
            return null;
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"template_id", "template_name", "template_type", "template_width", "template_height",
                "page_count", "template_tags", "is_fixed", "preview_width", "preview_height", "display", "fonts"}) {
            d.add(k, t.get(k).deepCopy());
        }
        d.addProperty("template_file", "{api}/files/template/" + templateId + ".zip");
        d.addProperty("template_image", "{api}/files/image/template" + templateId + ".jpg");
        d.addProperty("template_preview", "{api}/files/image/template" + templateId + "_preview.jpg");
        return d;
    }

    /** Page image URLs of a template, for /template/page. */
    JsonArray templatePages(int templateId) {
        JsonArray pages = new JsonArray();
        JsonObject t = byId("templates", "template_id", templateId);
        if (t != null) {
            int count = Integer.parseInt(s(t, "page_count"));
            for (int n = 1; n <= count; n++) {
                pages.add("{api}/files/image/template" + templateId + "_page" + n + ".jpg");
            }
        }
        return pages;
    }

    /**
     * The template's files as the editor reads them after unpacking: content.json (DOCATTRIBUTES with
     * PAGEIDS and the page size), one page{n}.json per page (PAGEITEMS: the background picture bg.jpg, a
     * replaceable photo frame holding the placeholder ixterix.png, and a text frame in the template's font),
     * bg.jpg and ixterix.png. Null for an unknown template.
     */
    synchronized Map<String, byte[]> templateFiles(int templateId) {
        Map<String, byte[]> files = templateFiles.get(templateId);
        if (files != null) {
            return files;
        }
        JsonObject t = byId("templates", "template_id", templateId);
        if (t == null) {
            return null;
        }
        float w = Float.parseFloat(s(t, "template_width"));
        float h = Float.parseFloat(s(t, "template_height"));
        int count = Integer.parseInt(s(t, "page_count"));
        String font = s(t.getAsJsonArray("fonts").get(0).getAsJsonObject(), "font");
        Gson gson = new Gson();
        files = new LinkedHashMap<>();

        JsonObject doc = new JsonObject();
        doc.addProperty("PAGESIZE", "custom");
        doc.addProperty("DOCLAYOUT", 0);
        doc.addProperty("ORIENTATION", w >= h ? 1 : 0);
        doc.addProperty("PAGEHEIGHT", h);
        doc.addProperty("PAGEWIDTH", w);
        doc.addProperty("UNITS", 0);
        doc.addProperty("SCALE", 1);
        doc.addProperty("BOOK", 0);
        JsonArray ids = new JsonArray();
        for (int n = 1; n <= count; n++) {
            ids.add("page" + n);
        }
        doc.add("PAGEIDS", ids);
        JsonObject content = new JsonObject();
        content.add("DOCATTRIBUTES", doc);
        files.put("content.json", gson.toJson(content).getBytes(StandardCharsets.UTF_8));

        int placeholder = 200;
        for (int n = 1; n <= count; n++) {
            JsonArray items = new JsonArray();
            items.add(imageItem(0, 0, w, h, "bg.jpg", false, (int) w, (int) h));
            items.add(imageItem(w * 0.1f, h * 0.1f, w * 0.8f, h * 0.6f, "ixterix.png", true, placeholder, placeholder));
            JsonObject text = new JsonObject();
            text.addProperty("PTYPE", 4);
            text.addProperty("XPOS", w * 0.1f);
            text.addProperty("YPOS", h * 0.76f);
            text.addProperty("WIDTH", w * 0.8f);
            text.addProperty("HEIGHT", h * 0.14f);
            text.addProperty("ROT", 0);
            text.addProperty("REPLACE", true);
            text.addProperty("ALIGN", 1);
            text.addProperty("VALIGN", 1);
            text.addProperty("LINESP", 0);
            text.addProperty("HINT", base64Url("点击输入文字"));
            JsonObject run = new JsonObject();
            run.addProperty("CH", base64Url(s(t, "title") + " " + n));
            run.addProperty("FCOLOR", "#333333");
            run.addProperty("FONT", font);
            run.addProperty("FONTSIZE", Math.round(h * 0.06f));
            JsonArray runs = new JsonArray();
            runs.add(run);
            text.add("ITEXT", runs);
            items.add(text);
            JsonObject page = new JsonObject();
            page.addProperty("PAGECOLOR", "#FFFFFF");
            page.addProperty("CLIPTOP", 0);
            page.addProperty("CLIPRIGHT", 0);
            page.addProperty("CLIPBOTTOM", 0);
            page.addProperty("CLIPLEFT", 0);
            page.add("PAGEITEMS", items);
            files.put("page" + n + ".json", gson.toJson(page).getBytes(StandardCharsets.UTF_8));
        }
        files.put("bg.jpg", image("Template " + templateId, (int) w, (int) h, s(t, "color"), "jpg"));
        files.put("ixterix.png", image("+", placeholder, placeholder, "#DDDDDD", "png"));
        templateFiles.put(templateId, files);
        return files;
    }

    private static JsonObject imageItem(float x, float y, float w, float h, String file, boolean replace, int imgW, int imgH) {
        JsonObject item = new JsonObject();
        item.addProperty("PTYPE", 2);
        item.addProperty("XPOS", x);
        item.addProperty("YPOS", y);
        item.addProperty("WIDTH", w);
        item.addProperty("HEIGHT", h);
        item.addProperty("ROT", 0);
        item.addProperty("FRAMETYPE", 0);
        item.addProperty("PFILE", file);
        item.addProperty("IMAGEORIGW", imgW);
        item.addProperty("IMAGEORIGH", imgH);
        float scale = Math.max(w / imgW, h / imgH);
        item.addProperty("LOCALSCX", scale);
        item.addProperty("LOCALSCY", scale);
        item.addProperty("LOCALCENTERX", w / 2 / scale);
        item.addProperty("LOCALCENTERY", h / 2 / scale);
        item.addProperty("LOCALROT", 0);
        item.addProperty("REPLACE", replace);
        if (replace) {
            item.addProperty("HINT", base64Url("点击添加照片"));
        }
        return item;
    }

    /** Texts in templates (CH, HINT) are URL-safe Base64 of UTF-8, as the editor decodes them. */
    private static String base64Url(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The template's files zipped flat (no top folder), as downloaded to template/<id>/<id>.ink. */
    byte[] templateArchive(int templateId) throws IOException {
        Map<String, byte[]> files = templateFiles(templateId);
        if (files == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A file from stubs/server/data/fonts, or null. */
    byte[] font(String name) throws IOException {
        File file = new File(new File(dataDir, "fonts"), name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return SimpleHttp.readAll(in);
        }
    }

    /** A picture of the given size: a flat colour (from the label when color is empty) with the label drawn on it. */
    static byte[] image(String label, int width, int height, String color, String format) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = color == null || color.isEmpty()
                ? Color.getHSBColor((label.hashCode() & 0xff) / 255f, 0.25f, 0.92f) : Color.decode(color);
        g.setColor(c);
        g.fillRect(0, 0, width, height);
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(width, height) / 8)));
            int textWidth = g.getFontMetrics().stringWidth(label);
            g.drawString(label, Math.max(0, (width - textWidth) / 2), height / 2);
        } catch (Throwable ignored) {
            // no fonts for AWT on this machine: the flat colour alone will do
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
