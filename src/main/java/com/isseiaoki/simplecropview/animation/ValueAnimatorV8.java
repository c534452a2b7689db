package com.isseiaoki.simplecropview.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ValueAnimatorV8 implements SimpleValueAnimator {

	private Interpolator f;
	long d_3;
	long b;
	boolean c = false;
	ScheduledExecutorService a;
	private SimpleValueAnimatorListener g = new SimpleValueAnimatorListener() {
		@Override
		public void a() {
		}

		@Override
		public void b() {
		}

		@Override
		public void a(float factor) {
		}
	};
	// frame interval in milliseconds, about 30 frames per second
	private static final int e = Math.round(1.0f / 30.0f * 1000.0f);
	/**
	 * Runs on the executor thread, not the UI thread. For example, a duration of 150 with 75 ms
	 * elapsed gives getInterpolation(0.5).
	 */
	private final Runnable h = new Runnable() {
		@Override
		public void run() {
			long mRunTime = SystemClock.uptimeMillis();
			long currentTime = mRunTime - b;

			// Once the elapsed time passes the duration, b() fires and the executor stops. Before
			// that, the factor is capped at 1.0.
			if (currentTime > d_3) {
				c = false;
				g.b();
				a.shutdown();
			} else {
				float factor = Math.min(f.getInterpolation((float) currentTime / d_3), 1.0f);
				g.a(factor);
			}
		}
	};

	public ValueAnimatorV8(Interpolator interpolator) {
		super();
		this.f = interpolator;
	}

	@Override
	public void a(long duration) {
		if (duration >= 0) {
			this.d_3 = duration;
		} else {
			this.d_3 = 150;
		}
		c = true;
		g.a();
		b = SystemClock.uptimeMillis();
		// Each start creates a new executor that ticks immediately, then every e milliseconds.
		a = Executors.newSingleThreadScheduledExecutor();
		a.scheduleAtFixedRate(h, 0, e, TimeUnit.MILLISECONDS);
	}

	@Override
	public void a() {
		c = false;
		a.shutdown();
		g.b();
	}

	@Override
	public void a(SimpleValueAnimatorListener animatorListener) {
		if (animatorListener != null) {
			g = animatorListener;
		}
	}
}
