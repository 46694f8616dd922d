// Stand-in for android-pdf-viewer's OnPageChangeListener.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** Called with the shown (zero-based) page and the page count. */
    void onPageChanged(int page, int pageCount);
}
