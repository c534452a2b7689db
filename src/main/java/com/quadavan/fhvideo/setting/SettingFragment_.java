/*
 * Subclass of SettingFragment that inflates its layout, finds the views by id, attaches their
 * click listeners and then runs initViews. During onCreate it installs its own
 * OnViewChangedNotifier, registers itself on it and then restores the previous notifier.
 * onViewCreated fires that notifier, which calls onViewChanged with this fragment as the source of
 * views. onDestroyView clears the root view and every bound view field, so no stale view is used
 * after the hierarchy goes away.
 */
package com.quadavan.fhvideo.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFragment_ extends SettingFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // registerNotifier registers this fragment on whichever notifier is current. This notifier
        // must therefore be swapped in first, and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerNotifier(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no root view.
        // The lookups in onViewChanged check for that null.
        return (T) (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // A view from the superclass takes priority. The setting layout is inflated only when the
        // superclass returns none.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting_layout_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        cacheSizeText = null;
        versionText = null;
        logoutView = null;
    }

    private void registerNotifier(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs here, after the view exists, so that onViewChanged can find every id.
        onViewChangedNotifier_.notifyViewChanged(this);

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null and skips its listener. initViews, called last,
        // dereferences cacheSizeText, versionText and logoutView, so it needs them bound.
        cacheSizeText = ((TextView) hasViews.internalFindViewById(R.id.cacheValue));
        versionText = ((TextView) hasViews.internalFindViewById(R.id.verson));
        logoutView = ((TextView) hasViews.internalFindViewById(R.id.logout));
        View view_cache = hasViews.internalFindViewById(R.id.cache);
        View view_updateVersion = hasViews.internalFindViewById(R.id.updateVersion);
        View view_about = hasViews.internalFindViewById(R.id.about);
        if (view_cache != null) {
            view_cache.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showClearCacheDialog();
                }
            });
        }
        if (logoutView != null) {
                logoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLogoutDialog();
                    }
                });
            }
            if (view_updateVersion != null) {
                view_updateVersion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkUpdate();
                    }
                });
            }
            if (view_about != null) {
                view_about.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAbout();
                    }
                });
            }
            initViews();
        }
    }
