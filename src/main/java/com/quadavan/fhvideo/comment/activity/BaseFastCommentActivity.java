/*
 * Provides the shared behaviour of the comment and reply composer screens: window setup, draft
 * restore, the input counter, and an enter fade for the surrounding overlay. Subclasses bind the
 * views and then call init, which loads the draft through their getDraft and attaches a layout
 * listener. That listener slides the root layout up while the keyboard is open and closes the
 * screen when the keyboard is closed. keyboardState is shared between that listener and onPause,
 * so the close-on-hide rule depends on the order of layout passes and pauses. Leaving through
 * onBackPressed hides the overlay and plays a slide-out.
 */
package com.quadavan.fhvideo.comment.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.DraftDbUtils;
import com.quadavan.fhvideo.comment.db.local.CommentDraft;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.util.DensityUtils;

public abstract class BaseFastCommentActivity extends BaseActivity {
    EditText inputEt;

    LinearLayout bottomLayout;

    View rootLayout;

    View outsideView;

    TextView submitView;

    TextView inputDescView;

    String replyHint;

    ApiProvider serviceProvider;

    InputMethodManager inputMethodManager;

    DraftDbUtils draftDbUtils;

    /**
     * Subclasses set this after a successful post; their onDestroy reads it to choose between
     * clearing the draft and saving it.
     */
    boolean submitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the window is laid out behind transparent status and navigation bars,
        // so content reaches the screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        // ALWAYS_VISIBLE asks for the keyboard as soon as the screen shows, and ADJUST_PAN pans
        // the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    void onViewsReady() {
    }

    /**
     * Runs only after the views are bound. draftDbUtils must exist before initInput, because
     * getDraft reads through it. The overlay stays invisible until playEnterAnimation fades it in.
     */
    void init() {
        outsideView.setVisibility(View.INVISIBLE);
        draftDbUtils = new DraftDbUtils(this);
        initInput();
        initKeyboardListener();
        onViewsReady();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        playEnterAnimation();
    }

    /**
     * Submit is enabled only when a non-empty draft was restored. The cursor is then moved to the
     * end of the restored text, and a configured replyHint replaces the layout's hint.
     */
    public void initInput() {
        CommentDraft commentDraft = getDraft();

        String content = "";
        if(commentDraft !=null && !TextUtils.isEmpty(commentDraft.content)) {
            content = commentDraft.content;
        }
        if(TextUtils.isEmpty(content)) {
            submitView.setEnabled(false);
        } else {
            inputEt.setText(content);
            submitView.setEnabled(true);
        }

        if (!TextUtils.isEmpty(replyHint)) {
            inputEt.setHint(replyHint);
        }

        if(!TextUtils.isEmpty(inputEt.getText().toString())) {
            inputEt.setSelection(inputEt.length());
        }

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after 12 characters are typed, the counter reads "12/400字" and submit
                // is enabled. Deleting everything shows "0/400字" and disables submit.
                submitView.setEnabled(s.length() > 0);
                inputDescView.setText(String.format("%d/%d字", s.length(), 400));
            }
        });
    }

    // -1: initial, 0: keyboard hidden, 1: keyboard shown, 2: activity paused
    int keyboardState = -1;

    /**
     * Focus is requested first so the keyboard opens on this field. Every global layout pass then
     * compares the visible frame with DensityUtils.screenHeight.
     */
    void initKeyboardListener() {
        inputEt.requestFocus();
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(rect);
                int screenHeight = DensityUtils.screenHeight;
                // the visible frame reaching the screen bottom means the keyboard is closed
                if (screenHeight == rect.bottom) {
                    rootLayout.setTranslationY(0);
                    // Hiding the keyboard after it was shown counts as closing the composer, so
                    // the screen exits. From the initial or paused state, a hide is only recorded
                    // as 0.
                    if (keyboardState == 1) {
                        onBackPressed();
                    }
                    keyboardState = 0;
                } else {
                    // After a pause the translation is reset so the slide starts again from 0.
                    // State 2 is kept, so the next hide after resuming records 0 instead of
                    // closing the screen.
                    if(keyboardState == 2) {
                        rootLayout.setTranslationY(0);
                    }
                    // On every layout pass that sees the keyboard open, the root layout moves to
                    // minus dp2px(80) over 200 ms at a linear rate.
                    final ObjectAnimator rootAnim = ObjectAnimator.ofFloat(rootLayout, "translationY", new float[]{
                            -DensityUtils.dp2px(80)
                    });
                    rootAnim.setDuration(200);
                    rootAnim.setInterpolator(new LinearInterpolator());
                    rootAnim.start();
                    if (keyboardState != 2) {
                        keyboardState = 1;
                    }
                }
            }
        });
    }

    /**
     * Runs from onEnterAnimationComplete, once the window's enter transition ends. The overlay is
     * set to VISIBLE when the 250 ms fade finishes.
     */
    void playEnterAnimation() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animation.setDuration(250);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                outsideView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        outsideView.startAnimation(animation);
    }

    void hideOutside() {
        outsideView.setVisibility(View.INVISIBLE);
    }

    void dismiss() {
        onBackPressed();
    }

    public abstract CommentDraft getDraft();

    /**
     * The overlay is hidden before finishing so it is not visible during the exit. The screen
     * leaves with slide_out_bottom, and the screen underneath shows no enter animation.
     */
    @Override
    public void onBackPressed() {
        hideOutside();
        super.onBackPressed();
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_bottom);
    }

    @Override
    protected void onPause() {
        // A later keyboard-shown pass then resets the translation and does not arm close-on-hide.
        keyboardState = 2;
        super.onPause();
    }
}
