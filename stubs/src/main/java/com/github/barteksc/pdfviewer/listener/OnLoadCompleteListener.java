// Stand-in for android-pdf-viewer's OnLoadCompleteListener.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** Called once the document is read, with its page count. */
    void loadComplete(int nbPages);
}
