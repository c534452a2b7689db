/*
 * Runs a search screen with one text box above two fragments that share a container: a results
 * fragment tagged "ff" and a history fragment tagged "his", with one of them shown at a time. The
 * subclass loads type and keyword from the intent, binds the views and calls setupInput, which
 * fills the box, installs listeners and adds both fragments. Searching from the keyboard, the go
 * button or a SearchHistoryEvent all funnel into performSearch, which records the key and shows
 * results. Emptying the box, or pressing back in type 0, switches back to history.
 */
package com.quadavan.fhvideo.video.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.video.callback.ResponseListView;
import com.quadavan.fhvideo.video.event.SearchHistoryEvent;
import com.quadavan.fhvideo.video.fragment.SearchAllFragment_;
import com.quadavan.fhvideo.video.fragment.SearchHistoryFragment;
import com.quadavan.fhvideo.video.fragment.SearchHistoryFragment_;
import com.quadavan.fhvideo.video.fragment.SearchMAccountFragment_;
import com.quadavan.fhvideo.video.fragment.SearchVideoFragment_;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.util.ToastUtil;

public class SearchActivity extends BaseActivity {

    EditText search;

    View clear;

    /**
     * Read from the "type" extra. 0 selects SearchAllFragment_, 1 selects SearchMAccountFragment_
     * and any other value selects SearchVideoFragment_. It also decides how back behaves.
     */
    int type;

    /**
     * Optional starting keyword. When present, the screen opens on results instead of history,
     * without the soft keyboard and without focusing the box.
     */
    String keyword;

    InputMethodManager inputMethodManager;

    void setupInput() {
        if (!TextUtils.isEmpty(keyword)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        setupSearchBox();
    }

    void setupSearchBox() {
        if (!TextUtils.isEmpty(keyword)) {
            search.setText(keyword);
            search.setSelection(keyword.length());
        }
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, whether by typing or through clearSearch, brings history back
                // in front of the results. Non-empty text changes no fragment.
                clear.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                if (s.length() == 0) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    Fragment history = fm.findFragmentByTag("his");
                    Fragment fragment = fm.findFragmentByTag("ff");
                    transaction.hide(fragment);
                    transaction.show(history);
                    transaction.commitAllowingStateLoss();
                }
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME send action or an Enter key event triggers the search. The event
                // is null for pure IME actions, hence the check, and returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment;
        // Only types other than 0 hand the starting keyword to their results fragment.
        if(type == 0){
            search.setHint("输入视频/订阅号关键词");
            fragment = SearchAllFragment_.newBuilder().build();
        }else if(type == 1){
            search.setHint("输入订阅号关键词");
            fragment = SearchMAccountFragment_.newBuilder().setKeyword(keyword).build();
        }else{
            search.setHint("输入视频关键词");
            fragment = SearchVideoFragment_.builder().keyword(keyword).build();
        }
        Fragment history = SearchHistoryFragment_.newBuilder().build();

        FragmentTransaction transaction = fm.beginTransaction();
        // Both fragments go into the same container. The tags "ff" and "his" are how every other
        // method here finds them, so they must stay in step.
        transaction.add(R.id.replaceLayout, fragment, "ff");
        transaction.add(R.id.replaceLayout, history, "his");
        if (TextUtils.isEmpty(keyword)) {
            transaction.show(history);
            transaction.hide(fragment);
        } else {
            transaction.show(fragment);
            transaction.hide(history);
        }
        // commitAllowingStateLoss lets this run even after the activity state has been saved, at
        // the cost of losing the change if the activity is later restored.
        transaction.commitAllowingStateLoss();
        if (TextUtils.isEmpty(keyword))
            search.requestFocus();
    }

    /**
     * Empties the box, which through the watcher also shows history, then puts the results
     * fragment into its loading state.
     */
    void clearSearch() {
        search.getText().clear();
        Fragment f = getSupportFragmentManager().findFragmentByTag("ff");
        if (f != null) {
            ((ResponseListView) f).showLoading();
        }
    }

    void handleBack(){
        // Only type 0 first steps back from visible results to history. Other types, or type 0
        // with history already showing, close as usual.
        if (type == 0) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment history = fm.findFragmentByTag("his");
            Fragment fragment = fm.findFragmentByTag("ff");
            if (fragment.isVisible()) {
                transaction.hide(fragment);
                transaction.show(history);
                transaction.commitAllowingStateLoss();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Empty input shows a toast and changes no fragment. Otherwise the key is added to history,
     * passed to the results fragment's search, and results are shown. The keyboard is hidden in
     * both cases.
     */
    void performSearch() {
        String key = search.getText().toString();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show("请输入关键词");
        } else {
            FragmentManager fm = getSupportFragmentManager();
            SearchHistoryFragment history = (SearchHistoryFragment) fm.findFragmentByTag("his");
            history.addHistory(key);

            Fragment fragment = fm.findFragmentByTag("ff");
            if (fragment != null) {
                ((ResponseListView) fragment).search(key);
            }

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(history);
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
        }
        inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
    }

    /**
     * Copies the keyword from a SearchHistoryEvent into the box, moves the cursor to its end and
     * runs the search with it.
     */
    public void onEventMainThread(SearchHistoryEvent event) {
        search.setText(event.keyword);
        search.setSelection(event.keyword.length());
        performSearch();
    }
}
