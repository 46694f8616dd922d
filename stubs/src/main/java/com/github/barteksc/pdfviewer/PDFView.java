// Stand-in for android-pdf-viewer's PDFView (barteksc): a plain View that renders nothing. load reads
// the PDF from a file or an asset with Apache PDFBox, counts its pages, reads its outline and calls
// the load and page listeners as the real view does.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends View {
    private List<PdfDocument.Bookmark> outline = new ArrayList<>();

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromAsset(String assetName) {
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
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        Configurator(File file, String asset) {
            this.file = file;
            this.asset = asset;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * Swipe, annotation rendering, horizontal swipe and the scroll handle are ignored here,
         * while the library's Configurator applies them to the view.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        /** Reads the document, then calls the load listener and the page listener. */
        public void load() {
            // Reads the PDF and calls both listeners at once on the calling thread, whereas the
            // library decodes in the background and calls them later; no error listener can be set
            // here.
            int count;
            try {
                count = read(file != null ? new FileInputStream(file) : getContext().getAssets().open(asset));
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            if (onLoad != null) onLoad.loadComplete(count);
            if (onPageChange != null) onPageChange.onPageChanged(Math.max(0, Math.min(defaultPage, count - 1)), count);
        }
    }

    private int read(InputStream in) throws IOException {
        try (PDDocument doc = PDDocument.load(in)) {
            outline = new ArrayList<>();
            if (doc.getDocumentCatalog().getDocumentOutline() != null) {
                readOutline(doc, doc.getDocumentCatalog().getDocumentOutline(), outline);
            }
            return doc.getNumberOfPages();
        } finally {
            in.close();
        }
    }

    private static void readOutline(PDDocument doc, PDOutlineNode node, List<PdfDocument.Bookmark> into) throws IOException {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            set(bookmark, "title", item.getTitle() != null ? item.getTitle() : "");
            set(bookmark, "pageIdx", (long) Math.max(0, doc.getPages().indexOf(item.findDestinationPage(doc))));
            readOutline(doc, item, bookmark.getChildren());
            into.add(bookmark);
        }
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
