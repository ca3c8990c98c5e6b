/*
 * A View that reads streams and draws nothing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the PDF viewer library, which no registry here serves. It renders nothing: it reads
 * the whole document and calls the error listener when there is none, or it isn't a PDF.
 */
public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public class Configurator {

        private final InputStream stream;
        private OnErrorListener onErrorListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        /**
         * Unlike the library, which decodes and draws the pages, load only checks the %PDF header,
         * on the calling thread.
         */
        public void load() {
            try (InputStream in = stream) {
                if (in == null || !new String(in.readAllBytes(), "ISO-8859-1").startsWith("%PDF")) {
                    throw new IOException("no PDF document");
                }
            } catch (IOException e) {
                onErrorListener.onError(e);
            }
        }
    }
}
