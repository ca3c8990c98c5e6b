/*
 * Shows a link inside the fragment, either as a PDF streamed into a PDFView or as a page in a
 * WebView. The URL comes from the fragment arguments or, failing that, from the provider's module
 * link. getUrl normalizes it, and loadUrl then picks the viewer by the ".pdf" suffix. WebView
 * state is saved into mWebViewBundle on pause, and onCreateView restores it, loading the URL only
 * when no saved state exists or in the game reload case. The argument bundle is shared state:
 * getUrl writes args_is_game and onPageFinished writes args_reload, which onCreateView reads to
 * send a game link back to its home URL.
 */
package com.alsadex.modules.weblink;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.alsadex.Application;
import com.alsadex.bett.R;
import com.alsadex.guri.GUri;
import com.alsadex.models.WebLinkModule;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.stats.StatsManager;
import com.alsadex.modules.stats.xiti.XitiManager;
import com.alsadex.providers.designproviders.moduledesignproviders.WebLinkModuleDesignProvider;
import com.alsadex.providers.moduleproviders.WebLinkModuleProvider;
import com.alsadex.utils.URLUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import timber.log.Timber;

/**
 * WebLink module fragment
 * Simple fragment to show a web page.
 * You can show this fragment on a module or with a simple url as argument.
 * Then the fragment will show either :
 *  - a PDF doc
 *  - or a web page
 */
public class WebLinkModuleFragment
        extends GEBasicFragment<WebLinkModuleProvider, WebLinkModuleDesignProvider> {

    /**
     * Shown instead of mWebView when the URL ends in .pdf; loadUrl toggles the visibility of both
     * so only one is visible.
     */
    public PDFView mPdfViewer;
    private WebView mWebView;
    /**
     * Bound in postLoadData, so it can still be null while the first page loads;
     * HelloChromeViewClient checks for that before updating it.
     */
    private ProgressBar loading;

    /**
     * Filled by onPause from WebView.saveState and read in onCreateView; it lives on the fragment
     * rather than the view, so a rebuilt view restores its history instead of loading again.
     */
    private Bundle mWebViewBundle;

    /**
     * Cached by getModule; while it stays null because there is no module id, getModule retries
     * the DAO on each call.
     */
    private WebLinkModule mModule;

    /**
     * A null bundle is replaced by an empty one, so the fragment always has arguments to read and
     * to write its own flags into.
     */
    public static WebLinkModuleFragment newInstance(Bundle arg) {
        WebLinkModuleFragment fragment = new WebLinkModuleFragment();
        if (arg == null) {
            arg = new Bundle();
        }
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Lazily loads the module from the event's DAO session using the module id argument; it
     * returns null without touching the DAO when the id is null or empty.
     */
    private WebLinkModule getModule() {
        if (mModule == null) {
            String moduleId = getModuleId();
            if (!TextUtils.isEmpty(moduleId)) {
                mModule = Application.getInstance().
                        getDaoSession(getEventID()).
                        getWebLinkModuleDao().
                        load(moduleId);
            }
        }
        return mModule;
    }

    /**
     * The keys written here are read back by getModuleId, getUrl, getActionBarTitle and
     * onCreateOptionsMenu; args_is_game and args_reload are added to the same bundle later by the
     * fragment itself.
     */
    public static Bundle buildBundle(long eventId, String moduleId, String actionBarTitle, String url, boolean showBrowser) {
        Bundle b = new Bundle();
        b.putBoolean("args_show_browser", showBrowser);
        b.putLong("args_event_id", eventId);
        b.putString("args_module_id", moduleId);
        b.putString("args_url", url);
        b.putString("args_title", actionBarTitle);
        return b;
    }

    private String getModuleId() {
        // Returns an empty string when there are no arguments, but null when arguments exist
        // without the key, so callers see either value.
        return getArguments() != null ? getArguments().getString("args_module_id") : "";
    }

    @Override
    public int getFragmentLayoutResource() {
        return R.layout.module_weblink;
    }

    @Override
    protected Object doInBackgroundLoadData() {
        // Warms the mModule cache during data loading, so later getModule calls for the title and
        // URL reuse it.
        getModule();
        return super.doInBackgroundLoadData();
    }

    @Override
    protected void postLoadData(Object object) {
        loading = getView().findViewById(R.id.loading);
        // The max of 100 matches the 0 to 100 range WebChromeClient reports to onProgressChanged.
        loading.setMax(100);
    }

    @Override
    protected void bindViews(View v) {
        super.bindViews(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // hasTopBar decides further down whether the top bar view is hidden and the content
        // padded.
        mTopBar = getDesignProvider().getTopBar();
        hasTopBar = mTopBar != null;

        View contentView =  inflater.inflate(R.layout.module_weblink, null);

        mPdfViewer = contentView.findViewById(R.id.pdfView);
        mWebView = contentView.findViewById(R.id.webview);
        // JavaScript and DOM storage are enabled for pages that need them; wide viewport with
        // overview mode fits the page width to the screen, and zoom works by pinch without the
        // on-screen buttons.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setWebChromeClient(new HelloChromeViewClient());
        mWebView.setWebViewClient(new HelloWebViewClient());
        // Taking focus on touch down or up keeps the WebView focused for fields in the page;
        // returning false leaves the event to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        if (mWebViewBundle != null) {
            // State saved in onPause brings back the page and its back history after the view is
            // recreated.
            mWebView.restoreState(mWebViewBundle);
        }


        // For a game url that must be reloaded, go back to the game home url instead of the full url.
        if (getArguments() != null && getArguments().getBoolean("args_is_game", false) && getArguments().getBoolean("args_reload", false)){
            // args_is_game is set by getUrl and args_reload by onPageFinished when the last
            // finished page was a valid GUri.
            mWebView.loadUrl(getGameHomeUrl());
        } else if (savedInstanceState == null && mWebViewBundle == null) {
            // Loads only on a fresh start; with a saved bundle or saved instance state the
            // restored WebView already has its page.
            loadUrl();
        }

        // Top bar
        mTopBarView = contentView.findViewById(R.id.topBarView);
        if (!hasTopBar) {
            // Without a top bar, the content gets top padding equal to the default material action
            // bar height.
            mTopBarView.setVisibility(View.GONE);
            contentView.setPadding(contentView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material), contentView.getPaddingRight(), contentView.getPaddingBottom());
        }

        return contentView;
    }

    @Override
    public WebLinkModuleDesignProvider initDesignProvider() {
        return WebLinkModuleDesignProvider.getInstance();
    }

    @Override
    public WebLinkModuleProvider initProvider() {
        return new WebLinkModuleProvider(getEventID(), getModuleId());
    }

    @Override
    public boolean onBackPressed() {
        // Back walks the WebView history first; false lets the caller handle back once there is no
        // earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            // A new bundle on each pause replaces the previous one, so only the latest state is
            // restored.
            mWebViewBundle = new Bundle();
            mWebView.saveState(mWebViewBundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Nulled after destroy, so onBackPressed, onPause and getCurrentUrl see null and skip
            // the WebView.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, R.id.menu_refresh, 0, R.string.refresh)
                .setIcon(((GEBaseActivity) getActivity()).getThemedDrawable(
                        R.drawable.ic_action_refresh_holo_dark,
                        R.drawable.ic_action_refresh_holo_light))
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM |
                        MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // The browser action is shown by default and hidden only when args_show_browser is
        // explicitly false.
        if (getArguments() == null
                || getArguments().getBoolean("args_show_browser", true)) {
            menu.add(0, R.id.menu_open_browser, 0, R.string.open_in_browser)
                    .setIcon(((GEBaseActivity) getActivity()).getThemedDrawable(
                            R.drawable.ic_action_globe_holo_dark,
                            R.drawable.ic_action_globe_holo_light))
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM |
                            MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_open_browser:
                try {
                    // Opens the URL built by getUrl, not the page the WebView has navigated to
                    // since.
                    Uri uri = Uri.parse(getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Timber.d("No activity found to handle this Intent");
                }
                break;
            case R.id.menu_refresh:
                // Refresh rebuilds the starting URL through getUrl, so it also chooses again
                // between PDF and WebView.
                loadUrl();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Gets the url to be shown by the fragment
     * First verify if the url is passed with the arguments
     * if not, then uses the module's link from the provider
     * @return url the url to show
     */
    private String getUrl() {
        // An argument URL without a module goes through getTransformedLink, an argument URL with a
        // module is used as is, and with no argument URL the module's link is used.
        String url = (getArguments() == null ? null : getArguments().getString("args_url"));
        if (!TextUtils.isEmpty(url) && (getModule() == null)) {
            url = getProvider().getTransformedLink(url);
        } else if (TextUtils.isEmpty(url)) {
            url = getProvider().getLink();
        }

        // If the current link is for the purpose of playing a scan game, makes an small verification on parameters used
        getArguments().putBoolean("args_is_game", url != null && url.contains("scan.example"));
        // The flag is stored in the arguments so onCreateView can later choose the game home url;
        // a link counts as a game when it contains scan.example.
        if (getArguments().getBoolean("args_is_game", false)){
            final Uri uri = Uri.parse(url);
            // Parameters are added only when neither u nor d is present, so a link already
            // carrying either is kept as given.
            if(TextUtils.isEmpty(uri.getQueryParameter("u")) && TextUtils.isEmpty(uri.getQueryParameter("d"))){
                url = URLUtils.setScanGoomeoParams(getEventID(),url);
            }
        }
        if(!url.startsWith("http")) url = "http://"+ url;
        return url;
    }

    /**
     * Loads the url inside the PDF viewer if it is a PDF, otherwise inside the WebView
     */
    private void loadUrl() {
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            // The choice is by suffix alone, so a PDF URL followed by a query string takes the
            // WebView branch.
            if (url.endsWith(".pdf")) {
                mPdfViewer.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                // The download runs in doInBackground and onPostExecute passes its stream to the
                // PDFView; load errors reported by PDFView are only logged.
                new AsyncTask<String, Integer, InputStream>(){
                    @Override
                    protected InputStream doInBackground(String... params) {
                        InputStream inputStream = null;
                        try {
                            // Returns null on any non-200 response or on any exception.
                            URL url = new URL(params[0]);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.connect();

                            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                connection.disconnect();
                                return null;
                            }

                            // download the file
                            inputStream = connection.getInputStream();

                        } catch (Exception e) {
                            Timber.e(e, "Error");
                        }
                        // The stream is returned unread and the connection stays open, since
                        // PDFView reads it after onPostExecute.
                        return inputStream;
                    }

                    @Override
                    protected void onPostExecute(InputStream inputStream) {
                        mPdfViewer.fromStream(inputStream).onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable throwable) {
                                Timber.e("error while loading PDF :" + throwable);
                            }
                        }).load();
                    }
                }.execute(url);
            } else {
                mPdfViewer.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                // Non-PDF URLs pass through buildGoogleDocURL before loading.
                url = URLUtils.buildGoogleDocURL(url);
                mWebView.loadUrl(url);
            }
        }
    }

    /**
     * Reports the page actually shown, which can differ from getUrl after navigation, and null
     * once the WebView is destroyed.
     */
    public String getCurrentUrl() {
        return mWebView != null ? mWebView.getUrl() : null;
    }

    public String getGameHomeUrl(){
        String url = getUrl();
        String[] splits = url.split("\\?");
        return splits[0] + "?u=" + Uri.parse(url).getQueryParameter("u");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView history into the fragment's saved state, separate from the in-memory
        // mWebViewBundle.
        mWebView.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores from the fragment's saved state; onCreateView does not call loadUrl when
        // savedInstanceState is non-null.
        mWebView.restoreState(savedInstanceState);
    }

    @Override
    protected void statsAction() {
        super.statsAction();
        // Stats are recorded both through StatsManager for this module and as a Xiti page view.
        if (getModuleId() != null) {

            // Save stats
            StatsManager.getInstance().saveWebLinkModule(getEventID(), getModuleId());

            // Xiti
            XitiManager.getInstance(getActivity()).sendPage("9", "Accueil_Ticket");
        }
    }

    @Override
    protected String getActionBarTitle() {
        // The title comes from args_title, then the module name, then the parent's title, then an
        // empty string, so it is never null.
        String title = null;
        if (getArguments() != null) {
            title = getArguments().getString("args_title", null);
        }
        if (title == null) {
            if (getModule() != null) {
                title = getModule().getName();
            }
        }
        if (title == null) {
            if (super.getActionBarTitle() != null) {
                title = super.getActionBarTitle();
            } else {
                title = "";
            }
        }
        return title;
    }

    @Override
    protected boolean moduleCanHaveBackground() {
        return true;
    }

    @Override
    protected boolean moduleCanShowAdverts() {
        return true;
    }

    /**
     * Mirrors page loading in the progress bar: shown with the current percentage, then reset and
     * hidden when progress reaches 100.
     */
    private class HelloChromeViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(loading!=null) {
                loading.setVisibility(View.VISIBLE);
                loading.setProgress(newProgress);

                if(newProgress==100){
                    loading.setProgress(0);
                    loading.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster(){
            // Returns a blank transparent 50x50 bitmap as the poster for video elements.
            return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        }
    }

    private class HelloWebViewClient extends WebViewClient {

        /**
         * Set by shouldOverrideUrlLoading to the result of firing a GUri; onPageFinished reads it
         * to decide whether to return to the game home url.
         */
        boolean guriFire = false;

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Resends the form data without asking when a page reached by a form submission is
            // reloaded.
            resend.sendToTarget();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Is the URL a GUri?
            GUri guri = GUri.from(getEventID(), url);
            // Every link is handled here and true is returned, so the WebView never follows a link
            // by itself: GUris fire in the app, mailto links are URL-decoded and opened by another
            // app, and everything else loads into this same view.
            if (guri.isValid()) {
                guriFire = guri.fire(getActivity());
            } else if (url.startsWith("mailto:")) {
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                    emailIntent.setData(Uri.parse(URLDecoder.decode(url, "UTF-8")));
                    startActivity(emailIntent);
                } catch (UnsupportedEncodingException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            final boolean isValidGurl = GUri.from(getEventID(),url).isValid();
            // args_reload records whether the last finished page was a valid GUri; onCreateView
            // reads it when the view is rebuilt.
            getArguments().putBoolean("args_reload", isValidGurl);

            // A valid GUri page that was not fired leads back to the game home url.
            if (isValidGurl && !guriFire){
                mWebView.loadUrl(getGameHomeUrl());
            } else {
                super.onPageFinished(view, url);
            }
        }
    }

}
