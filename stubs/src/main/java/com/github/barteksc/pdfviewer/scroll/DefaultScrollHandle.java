// Stand-in for android-pdf-viewer's DefaultScrollHandle: PDFView renders nothing, so there is nothing to scroll.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * Unlike the library's scroll handle, which is a view, this is a plain object and the context is
 * ignored.
 */
public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
