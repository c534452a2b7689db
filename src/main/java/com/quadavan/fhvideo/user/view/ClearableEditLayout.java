/*
 * Wraps an EditText with a clear button that is visible only while the field holds text. This
 * class never finds its own children: editText and clearView are filled in by a subclass after
 * inflation, and that subclass then calls addClearWatcher. getText, setText and clearText
 * therefore need that binding to have happened first.
 */
package com.quadavan.fhvideo.user.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

public class ClearableEditLayout extends FrameLayout {
    EditText editText;
    View clearView;

    public ClearableEditLayout(Context context) {
        super(context);
    }

    public ClearableEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearableEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Null or empty text is ignored, so this cannot clear the field. Otherwise the cursor is moved
     * to the end of the new text.
     */
    public void setText(CharSequence text){
        if(!TextUtils.isEmpty(text)){
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    public String getText(){
        return editText.getText().toString();
    }

    void addClearWatcher(){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space, so the field does not
                // resize as text appears.
                clearView.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    void clearText(){
        editText.getText().clear();
    }

}
