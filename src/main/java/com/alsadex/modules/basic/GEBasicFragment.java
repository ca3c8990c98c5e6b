/*
 * Base fragment for modules: subclasses give the layout, a data provider and a design provider,
 * both created on first get and then kept. After the view is created, bindViews runs on the main
 * thread, then doInBackgroundLoadData runs in an AsyncTask and its result goes to postLoadData,
 * after which the title is set on the activity and top bar and statsAction runs. Subclasses set
 * hasTopBar, mTopBar and mTopBarView before bindViews, which uses them.
 */
package com.alsadex.modules.basic;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.alsadex.common.ui.views.topbar.TopBarView;

/**
 * Base of the modules' screens: P provides the module's data, D its design.
 */
public abstract class GEBasicFragment<P, D> extends Fragment {

    /** The top bar's colour from the module design, null when the design sets none. */
    protected Integer mTopBar;
    /**
     * When true, mTopBarView and mTopBar must be set by bindViews, since a null colour fails
     * unboxing in setBackgroundColor.
     */
    protected boolean hasTopBar;
    protected TopBarView mTopBarView;

    private P mProvider;
    private D mDesignProvider;

    public abstract P initProvider();

    public abstract D initDesignProvider();

    public abstract int getFragmentLayoutResource();

    public P getProvider() {
        if (mProvider == null) {
            mProvider = initProvider();
        }
        return mProvider;
    }

    public D getDesignProvider() {
        if (mDesignProvider == null) {
            mDesignProvider = initDesignProvider();
        }
        return mDesignProvider;
    }

    public long getEventID() {
        // With no arguments, or no args_event_id key, the event id is 0.
        return getArguments() != null ? getArguments().getLong("args_event_id") : 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the module add items such as refresh and open-in-browser to the activity's options
        // menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return doInBackgroundLoadData();
            }

            @Override
            protected void onPostExecute(Object result) {
                // The view may have been destroyed while the load ran; the result is then dropped,
                // since the views it would fill are gone.
                if (getView() == null) {
                    return;
                }
                postLoadData(result);
                // The title is asked for after postLoadData, so it can come from the loaded data.
                String title = getActionBarTitle();
                getActivity().setTitle(title);
                if (hasTopBar) {
                    mTopBarView.setText(title);
                }
                statsAction();
            }
        }.execute();
    }

    protected void bindViews(View v) {
        if (hasTopBar) {
            mTopBarView.setBackgroundColor(mTopBar);
        }
    }

    protected Object doInBackgroundLoadData() {
        return null;
    }

    protected void postLoadData(Object object) {
    }

    protected String getActionBarTitle() {
        return null;
    }

    protected void statsAction() {
    }

    public boolean onBackPressed() {
        return false;
    }

    protected boolean moduleCanHaveBackground() {
        return false;
    }

    protected boolean moduleCanShowAdverts() {
        return false;
    }
}
