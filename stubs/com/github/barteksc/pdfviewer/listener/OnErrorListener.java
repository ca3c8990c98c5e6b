/*
 * Receives PDFView's load failures.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the PDF viewer library's error listener (see PDFView).
 */
public interface OnErrorListener {

    void onError(Throwable t);
}
