// Stand-in for the unserved SmoothRefreshLayout library: the text line that ClassicHeader and
// ClassicFooter show, with the time of the last refresh kept in SharedPreferences under a key.
package me.dkzwm.smoothrefreshlayout.extra;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A single TextView, where the library's classic header and footer are layouts with an arrow, a
 * progress indicator and separate title and time lines.
 */
public abstract class ClassicRefreshView extends TextView {

    private String lastUpdateTimeKey;

    public ClassicRefreshView(Context context) {
        super(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
    }

    public void setLastUpdateTimeKey(String key) {
        lastUpdateTimeKey = key;
    }

    protected abstract String pullText();

    protected abstract String releaseText();

    protected abstract String refreshingText();

    public void onPull(boolean canRelease) {
        String text = canRelease ? releaseText() : pullText();
        long last = lastUpdateTimeKey == null ? 0 : prefs().getLong(lastUpdateTimeKey, 0);
        if (last > 0) {
            text += "\n上次更新 " + DateFormat.format("MM-dd HH:mm", last);
        }
        setText(text);
    }

    public void onRefreshing() {
        setText(refreshingText());
    }

    public void onComplete(boolean isSuccessful) {
        if (isSuccessful && lastUpdateTimeKey != null) {
            prefs().edit().putLong(lastUpdateTimeKey, System.currentTimeMillis()).apply();
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("smooth_refresh_layout", Context.MODE_PRIVATE);
    }
}
