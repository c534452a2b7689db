// Stand-in for the unserved SmoothRefreshLayout library: the pull-down header line.
package me.dkzwm.smoothrefreshlayout.extra.header;

import android.content.Context;

import me.dkzwm.smoothrefreshlayout.extra.ClassicRefreshView;

/**
 * Fixed texts, where the library takes them from string resources.
 */
public class ClassicHeader extends ClassicRefreshView {

    public ClassicHeader(Context context) {
        super(context);
    }

    @Override
    protected String pullText() {
        return "下拉刷新";
    }

    @Override
    protected String releaseText() {
        return "释放刷新";
    }

    @Override
    protected String refreshingText() {
        return "正在刷新...";
    }
}
