// Stand-in for the unserved PickImage library: a dialog offering camera or gallery. It starts the
// chosen intent, turns the answer into a PickResult through PickTask and hands it to the activity,
// when that is an IPickResult.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;
import com.vansuita.pickimage.resolver.ImageResolver;
import com.vansuita.pickimage.result.PickResult;
import com.vansuita.pickimage.task.PickTask;

public class PickImageDialog extends DialogFragment {

    private static final String TAG = "PickImageDialog";
    private static final String SETUP = "setup";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        Bundle args = new Bundle();
        args.putSerializable(SETUP, setup);
        dialog.setArguments(args);
        return dialog;
    }

    public PickImageDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
        return this;
    }

    private PickSetup getSetup() {
        return (PickSetup) getArguments().getSerializable(SETUP);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        PickSetup setup = getSetup();
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getContext());
        title.setText(setup.getTitle());
        title.setTextSize(18);
        root.addView(title);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(setup.getButtonOrientation());
        buttons.addView(button(setup.getCameraButtonText(), setup.getCameraIcon(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the camera intent without asking for any runtime permission, where the
                // PickImage library asks for the permissions it needs before launching the camera.
                launch(new ImageResolver(getActivity(), getSetup()).cameraIntent(), REQUEST_CAMERA);
            }
        }));
        buttons.addView(button(setup.getGalleryButtonText(), setup.getGalleryIcon(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(new ImageResolver(getActivity(), getSetup()).galleryIntent(), REQUEST_GALLERY);
            }
        }));
        root.addView(buttons);

        TextView cancel = new TextView(getContext());
        cancel.setText(setup.getCancelText());
        cancel.setGravity(Gravity.END);
        cancel.setPadding(padding, padding, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        root.addView(cancel);
        return root;
    }

    private View button(String text, int icon, View.OnClickListener listener) {
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        if (icon != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * The dialog stays added, hidden, until the answer comes back.
     */
    private void launch(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
            if (getDialog() != null) {
                getDialog().hide();
            }
        } catch (Exception e) {
            deliver(getActivity(), new PickResult().setError(e));
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK && activity != null
                && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY)) {
            // PickTask holds the setup weakly: the callback keeps it alive until the result.
            final PickSetup setup = getSetup();
            new PickTask(activity, setup).setCallback(new PickTask.PickCallback() {
                @Override
                public void onPickResult(PickResult result) {
                    if (setup != null) {
                        deliver(activity, result);
                    }
                }
            }).execute(data);
        }
        dismissAllowingStateLoss();
    }

    private static void deliver(Activity activity, PickResult result) {
        if (activity instanceof IPickResult) {
            ((IPickResult) activity).onPickResult(result);
        }
    }
}
