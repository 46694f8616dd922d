// Stand-in for android-pdf-viewer's PDFView (barteksc): a plain View that renders nothing. load reads
// the PDF from a file or an asset, counts its pages through the page tree, reads its outline and
// calls the load and page listeners as the real view does. Compressed object streams are not read.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.b.c;
import com.github.barteksc.pdfviewer.b.d;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R\\b");
    private static final Pattern DEST = Pattern.compile("/D(?:est)?\\s*\\[\\s*(\\d+)\\s+\\d+\\s+R");
    private static final Pattern TITLE = Pattern.compile("/Title\\s*(\\((?:\\\\.|[^\\\\)])*\\)|<[0-9A-Fa-f\\s]*>)", Pattern.DOTALL);
    private final Map<Integer, String> objs = new HashMap<>();
    private final List<Integer> pages = new ArrayList<>();
    private List<PdfDocument.Bookmark> outline = new ArrayList<>();

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** fromFile */
    public Configurator a(File file) {
        return new Configurator(file, null);
    }

    /** fromAsset */
    public Configurator a(String assetName) {
        return new Configurator(null, assetName);
    }

    /** This stand-in reads no metadata: the fields are empty. */
    public PdfDocument.Meta getDocumentMeta() {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return outline;
    }

    public class Configurator {
        private final File file;
        private final String asset;
        private int defaultPage;
        private c onLoad;
        private d onPageChange;

        Configurator(File file, String asset) {
            this.file = file;
            this.asset = asset;
        }

        /** defaultPage */
        public Configurator a(int page) {
            defaultPage = page;
            return this;
        }

        /** enableSwipe */
        public Configurator a(boolean enable) {
            return this;
        }

        /** enableAnnotationRendering */
        public Configurator b(boolean enable) {
            return this;
        }

        /** swipeHorizontal */
        public Configurator c(boolean horizontal) {
            return this;
        }

        /** onLoad */
        public Configurator a(c listener) {
            onLoad = listener;
            return this;
        }

        /** onPageChange */
        public Configurator a(d listener) {
            onPageChange = listener;
            return this;
        }

        /** scrollHandle */
        public Configurator a(com.github.barteksc.pdfviewer.d.a handle) {
            return this;
        }

        /** load: reads the document, then calls the load listener and the page listener. */
        public void a() {
            int count;
            try {
                count = read(file != null ? new FileInputStream(file) : getContext().getAssets().open(asset));
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            if (onLoad != null) onLoad.a(count);
            if (onPageChange != null) onPageChange.a(Math.max(0, Math.min(defaultPage, count - 1)), count);
        }
    }

    private int read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        in.close();
        String pdf = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF")) throw new IOException("not a PDF");
        objs.clear();
        pages.clear();
        outline = new ArrayList<>();
        for (Matcher m = OBJ.matcher(pdf); m.find(); ) objs.put(Integer.valueOf(m.group(1)), m.group(2));
        String catalog = objs.get(ref(pdf, "/Root"));
        if (catalog == null) throw new IOException("no document catalog found");
        addPages(ref(catalog, "/Pages"));
        if (pages.isEmpty()) throw new IOException("no pages found");
        String root = objs.get(ref(catalog, "/Outlines"));
        if (root != null) readOutline(ref(root, "/First"), outline);
        return pages.size();
    }

    private static int ref(String dict, String key) {
        Matcher m = Pattern.compile(key + "\\s*(\\d+)\\s+\\d+\\s+R").matcher(dict);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** Walks the page tree in order, so pages holds each page's object number at its index. */
    private void addPages(int ref) {
        String node = objs.get(ref);
        if (node == null) return;
        Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(node);
        if (!kids.find()) {
            pages.add(ref);
            return;
        }
        for (Matcher m = REF.matcher(kids.group(1)); m.find(); ) addPages(Integer.parseInt(m.group(1)));
    }

    private void readOutline(int ref, List<PdfDocument.Bookmark> into) {
        for (String item; (item = objs.get(ref)) != null; ref = ref(item, "/Next")) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            Matcher title = TITLE.matcher(item);
            set(bookmark, "title", title.find() ? text(title.group(1)) : "");
            Matcher dest = DEST.matcher(item);
            set(bookmark, "pageIdx", (long) Math.max(0, dest.find() ? pages.indexOf(Integer.valueOf(dest.group(1))) : 0));
            readOutline(ref(item, "/First"), bookmark.getChildren());
            into.add(bookmark);
        }
    }

    /** Decodes a PDF string, literal "(...)" or hex "<...>", in PDFDocEncoding or UTF-16BE with BOM. */
    private static String text(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (s.startsWith("<")) {
            String hex = s.replaceAll("[<>\\s]", "") + "0";
            for (int i = 0; i + 1 < hex.length(); i += 2) out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
        } else {
            for (int i = 1; i < s.length() - 1; i++) {
                char ch = s.charAt(i);
                if (ch == '\\') {
                    ch = s.charAt(++i);
                    if (ch == '\r' || ch == '\n') continue;
                    if ("nrtbf".indexOf(ch) >= 0) ch = "\n\r\t\b\f".charAt("nrtbf".indexOf(ch));
                    int end = i;
                    while (end < i + 3 && s.charAt(end) >= '0' && s.charAt(end) <= '7') end++;
                    if (end > i) {
                        ch = (char) Integer.parseInt(s.substring(i, end), 8);
                        i = end - 1;
                    }
                }
                out.write(ch);
            }
        }
        byte[] b = out.toByteArray();
        return b.length >= 2 && (b[0] & 0xff) == 0xFE && (b[1] & 0xff) == 0xFF
                ? new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE) : new String(b, StandardCharsets.ISO_8859_1);
    }

    /** Bookmark's fields are package-private in pdfium-android and have no setters. */
    private static void set(Object target, String field, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
