// Stand-in for the unserved SmoothRefreshLayout library: the pull-up footer line.
package me.dkzwm.smoothrefreshlayout.extra.footer;

import android.content.Context;

import me.dkzwm.smoothrefreshlayout.extra.ClassicRefreshView;

/**
 * Fixed texts, where the library takes them from string resources.
 */
public class ClassicFooter extends ClassicRefreshView {

    public ClassicFooter(Context context) {
        super(context);
    }

    @Override
    protected String pullText() {
        return "上拉加载更多";
    }

    @Override
    protected String releaseText() {
        return "释放加载";
    }

    @Override
    protected String refreshingText() {
        return "正在加载...";
    }
}
