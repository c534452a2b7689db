/*
 * launch packs a fragment class name and an optional argument Bundle into the intent. On a fresh
 * start only, onCreate uses a bare FrameLayout as the content and instantiates that class with
 * those args.
 */
package com.quadavan.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.quadavan.library.BaseActivity;
import com.quadavan.library.R;

/**
 * Hosts one support Fragment, named by class, as the whole screen.
 */
public class PageFrameActivity extends BaseActivity {

    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGS = "args";

    /**
     * args may be null.
     */
    public static void launch(Context context, String fragmentClassName, Bundle args) {
        Intent intent = new Intent(context, PageFrameActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClassName);
        intent.putExtra(EXTRA_ARGS, args);
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context, such as the application, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The fixed id lets the fragment manager find the container again when it restores the
        // fragment.
        content.setId(R.id.page_frame_content);
        setContentView(content);
        // After a restore the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            // Fragment.instantiate uses the class's public no-argument constructor; a class name
            // that is missing or not a Fragment throws here.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(R.id.page_frame_content, fragment).commit();
        }
    }
}
