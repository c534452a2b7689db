/*
 * Runs a timed animation by polling the uptime clock on a background scheduled executor and
 * passing interpolated progress to a single listener. startAnimation records the start time and
 * schedules the tick. The tick reports progress until the duration passes, then reports the finish
 * and shuts the executor down; cancelAnimation stops it early. Listener callbacks therefore run on
 * the executor thread.
 */
package com.isseiaoki.simplecropview.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ValueAnimatorV8 implements SimpleValueAnimator {

	private Interpolator interpolator;
	long duration;
	long startTime;
	boolean isAnimationStarted = false;
	ScheduledExecutorService executor;
	/**
	 * No-op default, so start, tick and cancel never need a null check; addAnimatorListener
	 * replaces it.
	 */
	private SimpleValueAnimatorListener listener = new SimpleValueAnimatorListener() {
		@Override
		public void onAnimationStarted() {
		}

		@Override
		public void onAnimationFinished() {
		}

		@Override
		public void onAnimationUpdated(float factor) {
		}
	};
	// frame interval in milliseconds, about 30 frames per second
	private static final int FRAME_INTERVAL = Math.round(1.0f / 30.0f * 1000.0f);
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			long mRunTime = SystemClock.uptimeMillis();
			long currentTime = mRunTime - startTime;

			// Once the elapsed time passes the duration, onAnimationFinished fires and the executor
			// stops. Before that, the factor is capped at 1.0.
			if (currentTime > duration) {
				isAnimationStarted = false;
				listener.onAnimationFinished();
				executor.shutdown();
			} else {
				// Elapsed time divided by duration is the interpolator's input; for example, 75 ms
				// out of 150 gives 0.5 before interpolation.
				float factor = Math.min(interpolator.getInterpolation((float) currentTime / duration), 1.0f);
				listener.onAnimationUpdated(factor);
			}
		}
	};

	public ValueAnimatorV8(Interpolator interpolator) {
		super();
		this.interpolator = interpolator;
	}

	@Override
	public void startAnimation(long duration) {
		if (duration >= 0) {
			this.duration = duration;
		} else {
			// A negative duration falls back to 150 ms; zero is kept as it is.
			this.duration = 150;
		}
		isAnimationStarted = true;
		listener.onAnimationStarted();
		startTime = SystemClock.uptimeMillis();
		// Each start creates a new executor that ticks immediately, then every FRAME_INTERVAL
		// milliseconds.
		executor = Executors.newSingleThreadScheduledExecutor();
		executor.scheduleAtFixedRate(runnable, 0, FRAME_INTERVAL, TimeUnit.MILLISECONDS);
	}

	@Override
	public void cancelAnimation() {
		isAnimationStarted = false;
		executor.shutdown();
		listener.onAnimationFinished();
	}

	@Override
	public void addAnimatorListener(SimpleValueAnimatorListener animatorListener) {
		if (animatorListener != null) {
			// A null argument is ignored and the previous listener is kept, since only one
			// listener is held at a time.
			listener = animatorListener;
		}
	}
}
