/*
 * Shadows WebView.restoreState so that a null bundle gives null without reaching ShadowWebView;
 * any other bundle goes to ShadowWebView's own restore.
 */
package com.alsadex;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, taking no state as a device's does: restores nothing. */
@Implements(WebView.class)
public class ShadowDeviceWebView extends ShadowWebView {

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}
