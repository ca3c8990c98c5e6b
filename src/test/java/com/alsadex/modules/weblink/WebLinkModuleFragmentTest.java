/*
 * Robolectric tests of the web link screen: each starts WebLinkModuleActivity through
 * WebLinkModuleStart.launch with extras for event 7 and checks the title, the url the WebView
 * shadow last loaded, menu items, started intents and log output. A test may call start several
 * times; each call builds a new activity and repoints the fields, while modules stored for event 7
 * stay for the rest of that test.
 */
package com.alsadex.modules.weblink;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsadex.bett.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class WebLinkModuleFragmentTest {

    /**
     * These point to the latest shown activity; show must follow each launch or recreate so later
     * helpers look at the new WebView.
     */
    private ActivityController<WebLinkModuleActivity> controller;
    private Activity activity;
    private WebView webView;

    private void start(String moduleId, String title, String url, boolean showBrowser) {
        show(WebLinkModuleStart.launch(WebLinkModuleFragment.buildBundle(7, moduleId, title, url, showBrowser)));
    }

    private void show(ActivityController<WebLinkModuleActivity> shown) {
        controller = shown;
        activity = shown.get();
        webView = activity.findViewById(R.id.webview);
    }

    private String loaded() {
        // The shadow records the url of the last load without fetching anything, so tests compare
        // against that.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private static boolean logged(String text) {
        // Searches the log lines ShadowLog captured, which include Timber's debug tree output.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void showsWebPageWithTitleAndProgressAndDocumentsInViewer() {
        start(null, "News", "example.org/news", true);
        assertEquals("News", activity.getTitle());
        assertEquals("http://example.org/news", loaded());
        ProgressBar loading = activity.findViewById(R.id.loading);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, loading.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, loading.getVisibility());
        // Event 7 fills {event_id}, and the .docx ending then routes the url through the document
        // viewer.
        start(null, null, "example.org/{event_id}/plan.docx", true);
        assertEquals("https://docs.google.com/viewer?url=http%3A%2F%2Fexample.org%2F7%2Fplan.docx", loaded());
    }

    @Test
    public void storedModulesShowTheirOwnAndCountViews() {
        // Stored modules give title and link when the extras give neither; m1's link shows the
        // {event_id} replacement.
        WebLinkModuleStart.storeModule(7, "m1", "Agenda", "example.org/agenda?e={event_id}");
        WebLinkModuleStart.storeModule(7, "m2", "Map", "example.org/map");
        start("m1", null, null, true);
        assertEquals("Agenda", activity.getTitle());
        assertEquals("http://example.org/agenda?e=7", loaded());
        assertTrue(logged("Xiti page hit"));
        start("m2", null, null, true);
        assertEquals("Map", activity.getTitle());
        assertEquals("http://example.org/map", loaded());
        // An explicit url extra wins over the stored link, but the open still counts as a view of
        // m1, making the count 2.
        start("m1", null, "example.org/other", true);
        assertEquals("http://example.org/other", loaded());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("stats_weblink_7_m1", 0));
    }

    @Test
    public void pdfIsShownInPdfViewerAndFailedDownloadEndsInErrorListener() throws IOException {
        // startPdf serves from a local HTTP server on a free port; only /doc.pdf has a handler, so
        // /missing.pdf gets a 404 and no PDF body.
        startPdf("/doc.pdf");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pdfView).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertFalse(logged("error while loading PDF"));
        startPdf("/missing.pdf");
        // PDFView calls the error listener when the body isn't a PDF, and the screen logs it.
        assertTrue(logged("error while loading PDF"));
    }

    private void startPdf(String path) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/doc.pdf", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            // The body only needs to start with %PDF to pass PDFView's check.
            exchange.getResponseBody().write("%PDF-1.4\n%%EOF\n".getBytes());
            exchange.close();
        });
        server.start();
        try {
            start(null, null, "http://127.0.0.1:" + server.getAddress().getPort() + path, true);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void scanGameGetsPlayerAndGoesHomeAfterUnfiredGUri() {
        // This url gets the scan game parameters: the existing x stays, d is the event and u the
        // player id.
        start(null, null, "scan.example/play?x=1", true);
        Uri url = Uri.parse(loaded());
        assertEquals("1", url.getQueryParameter("x"));
        assertEquals("7", url.getQueryParameter("d"));
        String home = "http://scan.example/play?u=" + url.getQueryParameter("u");
        client().shouldOverrideUrlLoading(webView, "guri://module/none");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Finishing a page on that guri url sends the WebView to home, which recreation then
        // keeps.
        client().onPageFinished(webView, "guri://module/none");
        assertEquals(home, loaded());
        show(controller.recreate());
        assertEquals(home, loaded());
        // A url that already carries u keeps it as given.
        start(null, null, "scan.example/p?u=me", true);
        assertEquals("http://scan.example/p?u=me", loaded());
    }

    @Test
    public void linksOpenModulesMailOrLoadInPlace() {
        WebLinkModuleStart.storeModule(7, "m2", "Map", "example.org/map");
        start(null, null, "example.org", true);
        // A guri link to the stored m2 starts another web link screen with m2 in args_module_id.
        client().shouldOverrideUrlLoading(webView, "guri://module/m2");
        Intent module = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebLinkModuleActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("m2", module.getStringExtra("args_module_id"));
        // mailto links are decoded and handed to an activity, %40 coming out as @.
        client().shouldOverrideUrlLoading(webView, "mailto:info%40example.org");
        assertEquals("mailto:info@example.org", shadowOf(activity).getNextStartedActivity().getDataString());
        // checkActivities(true) makes starting an unresolvable activity throw, so the second
        // mailto checks that the screen survives it.
        shadowOf(activity.getApplication()).checkActivities(true);
        client().shouldOverrideUrlLoading(webView, "mailto:info@example.org");
        client().shouldOverrideUrlLoading(webView, "http://example.org/next");
        assertEquals("http://example.org/next", loaded());
    }

    @Test
    public void menuRefreshesAndOpensBrowser() {
        start(null, null, "example.org/news", true);
        client().shouldOverrideUrlLoading(webView, "http://example.org/next");
        // Refresh reloads the screen's own url, not the page navigated to last.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals("http://example.org/news", loaded());
        shadowOf(activity).clickMenuItem(R.id.menu_open_browser);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/news", browser.getDataString());
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_open_browser);
        // With no browser to resolve, the item logs instead of crashing.
        assertTrue(logged("No activity found"));
    }

    @Test
    public void menuIconsFollowThemeAndBrowserItemCanBeLeftOut() {
        start(null, null, "example.org", false);
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_open_browser));
        // The theme here starts light; switching to Theme_Material and rebuilding the menu must
        // give the dark icon.
        assertEquals(R.drawable.ic_action_refresh_holo_light, refreshIcon());
        activity.setTheme(android.R.style.Theme_Material);
        activity.invalidateOptionsMenu();
        // The menu rebuild is posted, so the main looper must run before the icon is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ic_action_refresh_holo_dark, refreshIcon());
    }

    private int refreshIcon() {
        return shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId();
    }

    @Test
    public void backGoesThroughPageHistoryFirst() {
        start(null, null, "example.org/a", true);
        // Two history entries let the first back go from b to a and stay; the second, with no
        // history left, finishes the activity.
        shadowOf(webView).pushEntryToHistory("http://example.org/a");
        shadowOf(webView).pushEntryToHistory("http://example.org/b");
        activity.onBackPressed();
        assertEquals("http://example.org/a", webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shippedDesignShowsTopBarWithTitle() {
        start(null, "News", "example.org", true);
        TextView topBar = activity.findViewById(R.id.topBarView);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertEquals("News", topBar.getText().toString());
        assertEquals(activity.getColor(R.color.weblink_module_top_bar), ((ColorDrawable) topBar.getBackground()).getColor());
    }

    @Test
    public void pageSurvivesPauseAndRecreation() {
        start(null, null, "example.org/a", true);
        shadowOf(webView).pushEntryToHistory("http://example.org/b");
        Fragment fragment = activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and attaching destroys and rebuilds the fragment's view, so the WebView is
        // looked up again and must come back at page b, as after a full recreate.
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        webView = activity.findViewById(R.id.webview);
        assertEquals("http://example.org/b", webView.getUrl());
        show(controller.recreate());
        assertEquals("http://example.org/b", webView.getUrl());
    }
}
