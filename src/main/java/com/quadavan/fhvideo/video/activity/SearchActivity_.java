/*
 * Wires SearchActivity to its layout and intent through AndroidAnnotations helpers. onCreate swaps
 * in its own view-change notifier, registers itself, fetches the input method service and reads
 * the type and keyword extras, all before the base onCreate. setContentView then fires the
 * notifier, and onViewChanged binds the views, hooks the clear, back and go buttons and finally
 * calls setupInput. This order loads the extras before the search box and fragments are set up.
 * The nested builder creates launch intents that carry those extras.
 */
package com.quadavan.fhvideo.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchActivity_
    extends SearchActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registerOnViewChangedListener call in injectState attach to this
        // activity's notifier. The previous notifier is restored once the base onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view triggers onViewChanged, so view binding and setupInput run at
        // the very end of onCreate.
        setContentView(R.layout.video_activity_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so binding happens whichever form is used.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public static SearchActivity_.SearchActivityIntentBuilder intentBuilder(Context context) {
        return new SearchActivity_.SearchActivityIntentBuilder(context);
    }

    public static SearchActivity_.SearchActivityIntentBuilder intentBuilder(Fragment supportFragment) {
        return new SearchActivity_.SearchActivityIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        search = ((EditText) hasViews.internalFindViewById(R.id.search));
        clear = hasViews.internalFindViewById(R.id.clear);
        {
            View view_back = hasViews.internalFindViewById(R.id.back);
            View view_go = hasViews.internalFindViewById(R.id.go);
            // Each listener is attached only if the layout contains that view; absent views are
            // skipped without error.
            if (clear!= null) {
                clear.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.clearSearch();
                    }

                }
                );
            }
            if (view_back!= null) {
                view_back.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.handleBack();
                    }

                }
                );
            }
            if (view_go!= null) {
                view_go.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.performSearch();
                    }

                }
                );
            }
        }
        // Runs last because setupInput reads search and clear, which are bound just above.
        setupInput();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Absent extras leave type at 0 and keyword null, which gives the SearchAllFragment_ mode
        // with history shown.
        if (extras_!= null) {
            if (extras_.containsKey("type")) {
                type = extras_.getInt("type");
            }
            if (extras_.containsKey("keyword")) {
                keyword = extras_.getString("keyword");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class SearchActivityIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SearchActivity_.SearchActivityIntentBuilder>
    {

        private Fragment supportFragment;
        private android.app.Fragment nativeFragment;

        public SearchActivityIntentBuilder(Context context) {
            super(context, SearchActivity_.class);
        }

        /**
         * Takes the launch context from the fragment's activity and keeps the fragment, so a
         * result returns to that fragment.
         */
        public SearchActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SearchActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment!= null) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SearchActivity_.SearchActivityIntentBuilder type(int type) {
            // Stored under the same keys, "type" and "keyword", that loadExtras reads.
            return super.extra("type", type);
        }

        public SearchActivity_.SearchActivityIntentBuilder keyword(String keyword) {
            return super.extra("keyword", keyword);
        }

    }

}
