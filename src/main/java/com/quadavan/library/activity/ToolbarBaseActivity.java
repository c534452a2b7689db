package com.quadavan.library.activity;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quadavan.library.BaseActivity;
import com.quadavan.library.R;

/**
 * An activity whose layout has a Toolbar (R.id.toolbar) and, optionally, a centred title
 * (R.id.custom_title_name). Subclasses bind both fields and then call initToolbar.
 */
public class ToolbarBaseActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    protected Toolbar toolbar;
    protected TextView titleView;

    /**
     * Shows the activity's title, a back arrow that closes the screen, and the menu of getMenuRes.
     */
    protected void initToolbar() {
        if (toolbar == null) {
            return;
        }
        setToolbarTitle(getTitle() == null ? null : getTitle().toString());
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getMenuRes() != 0) {
            toolbar.inflateMenu(getMenuRes());
            toolbar.setOnMenuItemClickListener(this);
        }
    }

    /**
     * Goes to titleView when the layout has one, otherwise to the Toolbar's own title.
     */
    public void setToolbarTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            if (toolbar != null) {
                toolbar.setTitle("");
            }
        } else if (toolbar != null) {
            toolbar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    /**
     * 0 for no menu.
     */
    protected int getMenuRes() {
        return 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
