// Stand-in for android-pdf-viewer's OnLoadCompleteListener (listener.b.c), under the name the app calls.
package com.github.barteksc.pdfviewer.b;

public interface c {
    /** Called once the document is read, with its page count. */
    void a(int nbPages);
}
