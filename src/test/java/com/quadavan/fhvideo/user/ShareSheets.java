/*
 * Repeats a feed row's "more" tap to get the ShareBase it passes on, hands that to
 * ShareHelper.share and builds the ShareActivity_ from the intent recorded on the application.
 * Grid lookups walk the sheet's RecyclerView children and match on each item's label text.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.social.ShareBase;
import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.share.ShareHelper;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.support.provider.VideoItemViewBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Opens the share sheet the way a video row's "more" button does, and drives it.
 */
public class ShareSheets {

    /** The video as the app's detail call returns it from the server stand-in. */
    public static MainVideoItem video(long aid) {
        // Each call fetches the detail again, so the video reflects changes such as a follow made
        // since.
        return AppTestSupport.data(AppTestSupport.api().getVideoDetail(aid)).articleDetail;
    }

    /** The share a feed row's "more" button (VideoItemViewBinder) hands on for the video. */
    public static ShareBase moreShare(MainVideoItem data) {
        // A one-item adapter with the binder gives a real bound row without a feed screen, and the
        // FrameLayout only serves as the parent for inflation.
        MultiTypeAdapter adapter = new MultiTypeAdapter(Collections.singletonList(data));
        adapter.register(MainVideoItem.class, new VideoItemViewBinder());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.more).performClick();
        // The intent is read from the application's shadow, where the row's start is recorded, and
        // the share travels in its "share" extra.
        Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (ShareBase) sheet.getSerializableExtra("share");
    }

    /** Hands the share to ShareHelper.share and starts the screen it opens. */
    public static ShareActivity_ open(ShareBase share) {
        ShareHelper.share(share);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareActivity_ sheet = Robolectric.buildActivity(ShareActivity_.class, intent).setup().get();
        // Idling the main looper lets work posted during setup run before the sheet is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    public static ShareActivity_ openFromVideo(long aid) {
        return open(moreShare(video(aid)));
    }

    /** The labels of the sheet's grid, in order. */
    public static List<String> labels(ShareActivity sheet) {
        List<String> labels = new ArrayList<>();
        for (View item : items(sheet)) {
            labels.add(((TextView) item.findViewById(R.id.itemTv)).getText().toString());
        }
        return labels;
    }

    public static View item(ShareActivity sheet, String label) {
        for (View item : items(sheet)) {
            if (label.equals(((TextView) item.findViewById(R.id.itemTv)).getText().toString())) {
                return item;
            }
        }
        // fail throws, so the return below is never reached, and the message lists the labels that
        // were found.
        fail("no item " + label + " in " + labels(sheet));
        return null;
    }

    public static void tap(ShareActivity sheet, String label) {
        item(sheet, label).performClick();
    }

    private static List<View> items(ShareActivity sheet) {
        // Only children the RecyclerView has laid out are listed, in the order it holds them.
        RecyclerView grid = (RecyclerView) sheet.findViewById(R.id.sharesRv);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            items.add(grid.getChildAt(i));
        }
        return items;
    }
}
