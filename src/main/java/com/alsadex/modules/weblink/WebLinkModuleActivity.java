/*
 * Hosts a WebLinkModuleFragment, built from the intent's extras, in the content container.
 */
package com.alsadex.modules.weblink;

import android.os.Bundle;

import com.alsadex.modules.basic.GEBaseActivity;

/**
 * The web link screen, started with the keys of WebLinkModuleFragment.buildBundle as extras.
 */
public class WebLinkModuleActivity extends GEBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, WebLinkModuleFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
