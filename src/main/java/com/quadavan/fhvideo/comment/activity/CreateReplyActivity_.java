/*
 * Wires CreateReplyActivity to its layout, services and four intent extras through
 * AndroidAnnotations. onCreate installs this instance's notifier while init_ registers the
 * activity and loads the input method manager, API provider and extras. Then the base onCreate
 * runs, and the previous notifier is restored. Setting the layout calls onViewChanged, which binds
 * the views, attaches the clicks and calls init. The extras are therefore in place before init
 * calls getDraft. The screen uses the same layout as the comment composer, so both share the view
 * ids bound here.
 */
package com.quadavan.fhvideo.comment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateReplyActivity_ extends CreateReplyActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap sends this activity's registration to its own onViewChangedNotifier_,
        // and the earlier notifier comes back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout starts the chain to onViewChanged and init.
        setContentView(R.layout.comment_activity_create_comment);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        serviceProvider = ApiFactory.getInstance(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; only the overlay and submit view
        // are null-checked before listeners are attached.
        inputEt = hasViews.internalFindViewById(R.id.inputEt);
        bottomLayout = hasViews.internalFindViewById(R.id.bottomLl);
        rootLayout = hasViews.internalFindViewById(R.id.rootLl);
        outsideView = hasViews.internalFindViewById(R.id.outsideV);
        submitView = hasViews.internalFindViewById(R.id.submitTv);
        inputDescView = hasViews.internalFindViewById(R.id.inputDescTv);
        if (outsideView!= null) {
            outsideView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Tapping outside the composer closes the screen through onBackPressed.
                    CreateReplyActivity_.this.dismiss();
                }
            });
        }
        if (submitView!= null) {
            submitView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The submit tap posts the reply with the values taken from the extras.
                    CreateReplyActivity_.this.submitTv();
                }
            });
        }
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading on a new intent overwrites only the keys that intent contains.
        loadExtras();
    }

    private void loadExtras() {
        Bundle args_ = getIntent().getExtras();
        if (args_ != null) {
            if (args_.containsKey("replyHint")) {
                replyHint = args_.getString("replyHint");
            }
            // With no "replyUserId" extra, the field stays 0, so the draft is keyed by comment and
            // the reply targets no specific user.
            if (args_.containsKey("replyUserId")) {
                replyUserId = args_.getLong("replyUserId");
            }
            if (args_.containsKey("commentId")) {
                commentId = args_.getLong("commentId");
            }
            // A missing "aid" leaves 0, and that value is passed to addReply as it stands.
            if (args_.containsKey("aid")) {
                aid = args_.getLong("aid");
            }
        }
    }

}
