/*
 * Completes ClearableEditLayout by inflating its child layout and binding its views through the
 * AndroidAnnotations view-change notifier. Each constructor registers this view as the listener of
 * its own notifier. onFinishInflate inflates the layout once and fires that notifier. The
 * onViewChanged callback then fills editText and clearView, hooks the clear click and installs the
 * text watcher.
 */
package com.quadavan.fhvideo.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClearableEditLayout_
    extends ClearableEditLayout
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Stops the child layout from being inflated and bound a second time if onFinishInflate runs
     * again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public ClearableEditLayout_(Context context) {
        super(context);
        setupNotifier();
    }

    public ClearableEditLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupNotifier();
    }

    public ClearableEditLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupNotifier();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // The layout must be inflated before notifying, because onViewChanged looks the
            // children up by id.
            inflate(getContext(), R.layout.user_layout_edittext, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void setupNotifier() {
        // registerOnViewChangedListener attaches to whichever notifier is current. This view's
        // notifier is swapped in just for the call and the previous one is put back, so the
        // registration does not land on a notifier an enclosing component is using.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        editText = ((EditText) hasViews.internalFindViewById(R.id.originalEditText));
        clearView = hasViews.internalFindViewById(R.id.editTextClear);
        {
            if (clearView!= null) {
                clearView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClearableEditLayout_.this.clearText();
                    }

                }
                );
            }
        }
        addClearWatcher();
    }

}
