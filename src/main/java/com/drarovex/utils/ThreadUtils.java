package com.drarovex.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The UI thread is the main looper's. The GL thread, on which native code runs, is one long-lived
 * looper thread, started on first use.
 */
public class ThreadUtils
{
	private static Handler sGlHandler;

	private static synchronized Handler glHandler()
	{
		if (sGlHandler == null) {
			HandlerThread thread = new HandlerThread("GLThread");
			thread.start();
			sGlHandler = new Handler(thread.getLooper());
		}
		return sGlHandler;
	}

	public static void runOnGlThread(Runnable runnable)
	{
		glHandler().post(runnable);
	}

	public static boolean runningOnUiThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void runOnUiThread(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
