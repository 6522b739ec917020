package com.drarovex.ui;

import android.content.Context;
import android.graphics.RectF;
import android.widget.AbsoluteLayout;

import com.drarovex.utils.ThreadUtils;

import java.util.concurrent.CountDownLatch;

/**
 * The base of every view whose peer is a native object. Children are placed by their frames. Native
 * code changes a view from the GL thread through the public setters, which apply the change on the
 * UI thread through the underscore hooks.
 */
public class View extends AbsoluteLayout {

	private static boolean sAsyncDraw = false;

	protected int mObject;
	protected boolean mInWindow = false;
	private RectF mFrame = new RectF();

	public View(Context context, int objcObject) {
		super(context);
		mObject = objcObject;
	}

	public View(Context context, int objcObject, RectF frame) {
		this(context, objcObject);
		mFrame = frame;
		setLayoutParams(layoutParameters(frame));
	}

	/**
	 * Set once by the native runtime when it draws off the GL thread.
	 */
	public static void setAsyncDraw(boolean asyncDraw) {
		sAsyncDraw = asyncDraw;
	}

	protected static boolean isAsyncDraw() {
		return sAsyncDraw;
	}

	public RectF getFrame() {
		return mFrame;
	}

	public static RectF boundsFromFrame(RectF frame) {
		return new RectF(0, 0, frame.width(), frame.height());
	}

	protected static AbsoluteLayout.LayoutParams layoutParameters(RectF rect) {
		return new AbsoluteLayout.LayoutParams((int)rect.width(), (int)rect.height(), (int)rect.left, (int)rect.top);
	}

	public void setFrame(final RectF frame) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_setFrame(frame);
			}
		}, false);
	}

	public void _setBackgroundColor(final int color) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				__setBackgroundColor(color);
			}
		}, false);
	}

	public void setClipsToBounds(final boolean clipChildren) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_setClipChildren(clipChildren);
			}
		}, false);
	}

	protected void _setFrame(RectF frame) {
		mFrame = frame;
		setLayoutParams(layoutParameters(frame));
	}

	protected void __setBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	protected void _setClipChildren(boolean clipChildren) {
		setClipChildren(clipChildren);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mInWindow = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		mInWindow = false;
		super.onDetachedFromWindow();
	}

	public void runOnGlThread(Runnable runnable, boolean wait) {
		run(runnable, wait, false);
	}

	public void runOnUiThread(Runnable runnable, boolean wait) {
		run(runnable, wait, true);
	}

	/**
	 * Posts the runnable to the UI or the GL thread. A waiting caller blocks until it has run.
	 */
	private static void run(final Runnable runnable, boolean wait, boolean onUiThread) {
		final CountDownLatch done = new CountDownLatch(1);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				runnable.run();
				done.countDown();
			}
		};
		if(onUiThread) {
			ThreadUtils.runOnUiThread(task);
		} else {
			ThreadUtils.runOnGlThread(task);
		}
		while(wait && done.getCount() > 0) {
			try {
				done.await();
			} catch (InterruptedException e) {
			}
		}
	}
}
