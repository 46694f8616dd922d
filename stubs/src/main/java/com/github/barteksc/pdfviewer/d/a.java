// Stand-in for android-pdf-viewer's DefaultScrollHandle (scroll.d.a): PDFView renders nothing, so there is nothing to scroll.
package com.github.barteksc.pdfviewer.d;

import android.content.Context;

public class a {

    public a(Context context) {
    }
}
