/*
 * Runs the web link screen once from system properties and prints its title, which view shows, the
 * loaded url and the menu item titles; its static helpers store modules and launch the activity
 * for the tests.
 */
package com.alsadex.modules.weblink;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.alsadex.Application;
import com.alsadex.bett.R;
import com.alsadex.models.WebLinkModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start, under Robolectric: the user's extras come as system properties (event, url, title,
 * browser; a stored module: module, name, link); prints what the screen shows. Tests start through it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLinkModuleStart {

    @Test
    public void start() {
        // A missing or non-numeric event property gives event 1.
        long eventId = Long.getLong("event", 1);
        String moduleId = System.getProperty("module");
        if (moduleId != null) {
            storeModule(eventId, moduleId, System.getProperty("name"), System.getProperty("link"));
        }
        Activity activity = launch(WebLinkModuleFragment.buildBundle(eventId, moduleId, System.getProperty("title"),
                System.getProperty("url"), !"false".equals(System.getProperty("browser")))).get();
        WebView webView = activity.findViewById(R.id.webview);
        String menu = "";
        Menu options = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < options.size(); i++) {
            menu += " [" + options.getItem(i).getTitle() + "]";
        }
        // Any view but a visible WebView is reported as the PDF viewer.
        System.out.println("title: " + activity.getTitle()
                + "\nshown: " + (webView.getVisibility() == View.VISIBLE ? "WebView" : "PDF viewer")
                + "\nloaded: " + shadowOf(webView).getLastLoadedUrl() + "\nmenu:" + menu);
    }

    /**
     * insertOrReplace overwrites a module with the same id, so storing twice keeps the latest.
     */
    static void storeModule(long eventId, String id, String name, String link) {
        Application.getInstance().getDaoSession(eventId).getWebLinkModuleDao()
                .insertOrReplace(new WebLinkModule(id, name, link));
    }

    static ActivityController<WebLinkModuleActivity> launch(Bundle extras) {
        // Running AsyncTasks in line makes GEBasicFragment's load finish inside launch, so callers
        // see the loaded page on return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebLinkModuleActivity.class).putExtras(extras);
        ActivityController<WebLinkModuleActivity> controller =
                Robolectric.buildActivity(WebLinkModuleActivity.class, intent).setup();
        // Idling runs what was posted to the main looper, such as onPostExecute and menu creation.
        shadowOf(getMainLooper()).idle();
        return controller;
    }
}
