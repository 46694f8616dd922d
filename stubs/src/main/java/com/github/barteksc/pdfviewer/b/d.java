// Stand-in for android-pdf-viewer's OnPageChangeListener (listener.b.d), under the name the app calls.
package com.github.barteksc.pdfviewer.b;

public interface d {
    /** Called with the shown (zero-based) page and the page count. */
    void a(int page, int pageCount);
}
