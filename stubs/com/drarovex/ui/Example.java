/*
 * Drives the runtime classes end to end as a Robolectric test, with NativeRuntime's shadows
 * answering for native code. It builds a table off the UI thread, clicks and scrolls it, runs a
 * media scan, a selector call and a looping sound, and prints each result.
 */
package com.drarovex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;

import com.drarovex.NativeRuntime;
import com.drarovex.Threads;
import com.drarovex.activity.VerdeActivity;
import com.drarovex.media.MediaScanner;
import com.drarovex.objcproxy.CallbackPayload;
import com.drarovex.objcproxy.ObjCProxyHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: starts VerdeActivity under Robolectric and plays the native runtime's part, which is
 * not part of this project, printing what came back at each step. The test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	private static void print(String step, Object result) throws InterruptedException {
		Threads.settle();
		System.out.println(step + ": " + result + "; native calls " + NativeRuntime.calls);
		NativeRuntime.calls.clear();
	}

	@Test
	public void run() throws Exception {
		VerdeActivity activity = Robolectric.buildActivity(VerdeActivity.class).setup().get();
		print("started", VerdeActivity.getActivity());
		View root = new View(activity, 1);
		activity.setContentView(root);
		for (int i = 0; i < 10; i++) {
			NativeRuntime.addRow(7, "row " + i, 60 + i);
		}
		TableView table = Threads.callFromOtherThread(() -> TableView.create(activity, 7, new RectF(0, 0, 320, 400)));
		root.addView(table);
		table.reloadData(10);
		Threads.settle();
		ListView list = (ListView)table.getChildAt(0);
		print("table filled", list.getChildCount() + " rows shown");
		list.performItemClick(list.getChildAt(1), 1, 0);
		print("row 1 clicked", "");
		list.setSelection(5);
		Threads.settle();
		print("scrolled", "first row shown " + list.getFirstVisiblePosition());

		MediaScanner scanner = new MediaScanner(3);
		ObjCProxyHelper.invokeMethod(scanner, "scanFiles", "{\"/sdcard/a.mp3\":\"audio/mpeg\",\"/sdcard/b.png\":\"\"}");
		print("scanned", ShadowMediaScannerConnection.getSavedPaths() + " " + ShadowMediaScannerConnection.getSavedMimeTypes());
		CallbackPayload payload = new CallbackPayload();
		payload.put("score", 12);
		print("selector", ObjCProxyHelper.performSelectorWithPayload(scanner, "gameOver:", payload));

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("loop.ogg"), new ShadowMediaPlayer.MediaInfo(100, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource("loop.ogg");
		player.prepare();
		// Native code reaches the package-private class through JNI; reflection does it here.
		Class.forName("com.drarovex.media.MediaPlayerItem").getConstructors()[0].newInstance(1, player, 2, 9);
		player.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		print("sound with loops 2", shadowOf(player).getState());
	}
}
