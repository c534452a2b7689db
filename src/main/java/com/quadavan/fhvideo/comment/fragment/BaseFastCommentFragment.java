/*
 * Base for the bottom input sheets used to write a comment or a reply: a subclass supplies the
 * stored draft through getDraft and fills in the views and services before initView runs. initView
 * opens the draft store, puts any saved draft text into the input, pops up the soft keyboard and
 * starts watching layout changes, then calls the onViewReady hook. A global layout listener tracks
 * whether the keyboard is up through keyboardState and lastBottom, and pops the fragment off the
 * back stack once the keyboard goes away after having been shown. onDestroyView hides the keyboard
 * and detaches that listener, so it must run while the input and root views are still set.
 */
package com.quadavan.fhvideo.comment.fragment;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.fhvideo.comment.db.DraftDbUtils;
import com.quadavan.fhvideo.comment.db.local.CommentDraft;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.BaseFragment;
import com.quadavan.library.util.DensityUtils;

public abstract class BaseFastCommentFragment extends BaseFragment {
    EditText inputEditText;
    LinearLayout bottomLayout;
    View rootView;
    View outsideView;
    TextView submitView;
    TextView inputDescView;

    String replyHint;

    ApiProvider apiProvider;
    InputMethodManager inputMethodManager;
    DraftDbUtils draftDb;

    /**
     * Bottom edge of the visible window frame seen at the last layout pass; it starts at 0, so the
     * first pass always counts as a change.
     */
    int lastBottom;
    /**
     * Set by a subclass once the server accepts the post; subclasses read it when the view is
     * destroyed to choose between clearing and saving the draft.
     */
    boolean submitted = false;
    /**
     * 0:键盘收起
     * 1:键盘弹出
     * 2:页面暂停
     */
    int keyboardState = -1;

    void initView() {
        outsideView.setVisibility(View.VISIBLE);
        // The draft store must exist before bindDraft, because getDraft in each subclass reads
        // from it.
        draftDb = new DraftDbUtils(getContext());
        bindDraft();
        showKeyboard();
        onViewReady();
    }

    void onViewReady(){}

    public void bindDraft() {
        CommentDraft commentDraft = getDraft();
        String inputText = "";
        // A missing draft and a draft with empty content are handled the same way: the input stays
        // blank and submit is not activated.
        if (commentDraft!=null && !TextUtils.isEmpty(commentDraft.content)) {
            inputText = commentDraft.content;
        }
        // Activation is set directly here because the text watcher is attached only after the
        // draft text is put in, so this setText does not reach it.
        if (TextUtils.isEmpty(inputText)) {
            submitView.setActivated(false);
        } else {
            inputEditText.setText(inputText);
            submitView.setActivated(true);
        }
        if (!TextUtils.isEmpty(replyHint)) {
            inputEditText.setHint(replyHint);
        }
        // Puts the cursor after the restored text so typing continues at its end.
        if (!TextUtils.isEmpty(inputEditText.getText().toString()))
            inputEditText.setSelection(inputEditText.length());
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit looks active whenever there is at least one character, and the counter
                // shows the current length over 250, e.g. 12/250 after twelve characters.
                submitView.setActivated(s.length() > 0);
                inputDescView.setText(String.format("%d/%d字", s.length(), 250));
            }
        });
    }

    void showKeyboard() {
        // Focus and the show request are posted to the UI thread, while the layout listener is
        // added right away so the resize caused by the keyboard is seen.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inputEditText.requestFocus();
                inputMethodManager.showSoftInput(inputEditText, 0);
            }
        });
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    // Closes the fragment when the soft keyboard is hidden after having been shown
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = DensityUtils.screenHeight;
            // Only a change in the visible bottom edge is acted on; repeated layout passes with
            // the same frame leave the state alone.
            if (lastBottom != r.bottom) {
                lastBottom = r.bottom;
                // A visible bottom equal to the screen height is read as keyboard hidden. With a
                // screen height of 1920, the keyboard coming up gives a bottom such as 1100 and
                // state 1; when it drops back to 1920 while the state is 1, the fragment closes
                // and the state becomes 0.
                if (screenHeight == lastBottom) {
                    if (keyboardState == 1){
                        closeFragment();
                    }
                    keyboardState = 0;
                } else {
                    if (keyboardState == 2) {

                    }
                    // While paused (state 2) a shrunken frame does not move the state to shown; a
                    // later hidden frame resets it to 0 without closing.
                    if (keyboardState != 2)
                        keyboardState = 1;
                }
            }
        }
    };

    public abstract CommentDraft getDraft();

    public void showLoading(String message) {
        if(getActivity() != null && getActivity() instanceof BaseActivity){
            ((BaseActivity) getActivity()).showProgressDialog(message);
        }
    }

    public void hideLoading(){
        if(getActivity() != null && getActivity() instanceof BaseActivity){
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Pops the top back-stack entry of the hosting activity; used by the keyboard listener, by
     * outside taps and by subclasses after a successful post.
     */
    void closeFragment() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onPause() {
        // Marking the pause first keeps the layout listener from treating the keyboard hiding
        // during the pause as a dismissal by the user.
        keyboardState = 2;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Needs the input's window token and the root's view tree, so it runs before any subclass
        // clears those view fields.
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
