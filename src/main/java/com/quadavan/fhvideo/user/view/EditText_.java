package com.quadavan.fhvideo.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.c.c;

/**
 * A ClearableEditLayout that inflates user_layout_edittext into itself and binds editText and
 * clearView from it.
 */
public final class EditText_
    extends ClearableEditLayout
    implements org.androidannotations.api.c.a, org.androidannotations.api.c.b
{

    private boolean inflated = false;
    private final c notifier = new c();

    public EditText_(Context context) {
        super(context);
        setupNotifier();
    }

    public EditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupNotifier();
    }

    public EditText_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupNotifier();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps inflation and binding to a single pass even if onFinishInflate is called
        // again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.user_layout_edittext, this);
            notifier.a(((org.androidannotations.api.c.a) this));
        }
        super.onFinishInflate();
    }

    private void setupNotifier() {
        c previousNotifier = c.a(notifier);
        c.a(((org.androidannotations.api.c.b) this));
        c.a(previousNotifier);
    }

    @Override
    public <T extends View> T a(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void a(org.androidannotations.api.c.a hasViews) {
        // Both views are looked up by id. The clear listener is attached only when the clear view
        // exists in the layout.
        editText = ((EditText) hasViews.a(R.id.originalEditText));
        clearView = hasViews.a(R.id.editTextClear);
        {
            if (clearView!= null) {
                clearView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditText_.this.clearText();
                    }

                }
                );
            }
        }
        // Must come after editText and clearView are assigned, because the watcher dereferences
        // both.
        addClearWatcher();
    }

}
