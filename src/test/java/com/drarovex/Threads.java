package com.drarovex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarovex.utils.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

public class Threads {

	/** Lets the GL thread and then the UI thread run what was posted to them. */
	public static void settle() throws InterruptedException {
		for (int pass = 0; pass < 2; pass++) {
			CountDownLatch gl = new CountDownLatch(1);
			ThreadUtils.runOnGlThread(gl::countDown);
			gl.await();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Calls from a new thread while the UI thread runs what it posts, and returns the result. */
	public static <T> T callFromOtherThread(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Thread thread = new Thread(task);
		thread.start();
		while (thread.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			thread.join(10);
		}
		return task.get();
	}
}
