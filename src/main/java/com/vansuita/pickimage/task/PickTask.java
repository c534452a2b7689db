/*
 * AsyncTask that turns an activity-result Intent into a PickResult off the main thread and hands
 * it to the callback on the main thread. The resolver decides whether the Intent came from the
 * camera or the gallery. An ImageProcessor built from the setup then supplies the uri, the path
 * and the decoded bitmap. Any exception during this is stored as the result's error instead of
 * being thrown.
 */
package com.vansuita.pickimage.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.vansuita.pickimage.R;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.image.ImageProcessor;
import com.vansuita.pickimage.resolver.ImageResolver;
import com.vansuita.pickimage.result.PickResult;

import java.lang.ref.WeakReference;

public class PickTask extends AsyncTask<Intent, Void, PickResult> {

    /**
     * Only a weak reference is kept, so the setup must stay strongly referenced elsewhere until
     * the task runs.
     */
    private WeakReference<PickSetup> setupRef;
    private WeakReference<ImageResolver> resolverRef;
    /**
     * The resolver made in the constructor, which nothing else holds; keeps resolverRef from being
     * cleared before the task runs.
     */
    private ImageResolver resolver;
    private PickCallback callback;


    public PickTask(Activity activity, PickSetup setup) {
        this.resolver = new ImageResolver(activity, setup);
        this.resolverRef = new WeakReference<>(resolver);
        this.setupRef = new WeakReference<>(setup);
    }

    public PickTask setCallback(PickCallback onFinish) {
        this.callback = onFinish;
        return this;
    }

    @Override
    protected PickResult doInBackground(Intent... intents) {
        return processIntents(intents);
    }

    @Override
    protected void onPostExecute(PickResult pickResult) {
        notifyResult(pickResult);
    }

    protected PickResult processIntents(Intent... intents) {

        PickResult result = new PickResult();

        ImageResolver resolver = resolverRef.get();

        if (resolver == null) {
            result.setError(new Error(resolver.getActivity().getString(R.string.activity_destroyed)));
        } else {

            try {

                // Only the first Intent passed to execute is used.
                Intent data = intents[0];
                boolean fromCamera = resolver.fromCamera(data);
                // Camera results use the resolver's stored camera uri, because the Intent's data
                // is consulted only for gallery picks.
                ImageProcessor imageHandler = ImageProcessor.from(resolver.getActivity())
                        .setSetup(setupRef.get())
                        .setPickType(fromCamera ? EPickType.CAMERA: EPickType.GALLERY)
                        .setUri(fromCamera ? resolver.getCameraUri() :  data.getData());

                // uri and path are recorded before decoding, so they are still present in the
                // result when process fails and the error is set.
                result.setUri(imageHandler.getUri())
                        .setPath(imageHandler.getPath())
                        .setBitmap(imageHandler.process());

            } catch (final Exception e) {
                e.printStackTrace();
                result.setError(e);
            }
        }
        return result;
    }

    /**
     * Runs on the main thread; without a callback the result is simply dropped.
     */
    protected void notifyResult(PickResult result) {
        if (callback != null) {
            callback.onPickResult(result);
        }
    }

    public interface PickCallback {
        void onPickResult(PickResult result);
    }
}
