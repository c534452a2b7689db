package com.quadavan.fhvideo.common.widget.view;

import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The default item animations, except that a moving item fades in while it slides to its new place.
 */
public class FadeMoveItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        holder.itemView.setAlpha(0f);
        return super.animateMove(holder, fromX, fromY, toX, toY);
    }

    @Override
    public void onMoveStarting(RecyclerView.ViewHolder item) {
        // A separate animator, so the move's own animator and listener stay untouched.
        ObjectAnimator.ofFloat(item.itemView, View.ALPHA, 0f, 1f).setDuration(getMoveDuration()).start();
    }

    @Override
    public void onMoveFinished(RecyclerView.ViewHolder item) {
        item.itemView.setAlpha(1f);
    }
}
