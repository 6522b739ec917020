/*
 * Tests media playback and media scanning against Robolectric's fake media player and scanner
 * connection. NativeRuntime's shadows stand in for the native side and record each native call,
 * with its thread, in NativeRuntime.calls. Each test clears that list first, so it reads only its
 * own calls.
 */
package com.drarovex.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.drarovex.NativeRuntime;
import com.drarovex.Threads;
import com.drarovex.activity.VerdeActivity;
import com.drarovex.objcproxy.ObjCProxyHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@Before
	public void setUp() {
		NativeRuntime.calls.clear();
		// Registers a sound of 100 ms with no preparation delay. Several plays therefore fit well
		// inside the one second that play idles the main looper.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("sound.ogg"), new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Plays a 100 ms sound through a MediaPlayerItem for a second and returns the native calls. */
	private Object[] play(int loops, int delegate) throws Exception {
		MediaPlayer player = new MediaPlayer();
		player.setDataSource("sound.ogg");
		player.prepare();
		// Loops and the delegate handle go to the item before start. The test expects completions
		// to be reported to the native side on the GL thread.
		new MediaPlayerItem(1, player, loops, delegate);
		player.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Completion callbacks are posted to the GL thread. settle lets them run before the
		// recorded calls are read.
		Threads.settle();
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
		return NativeRuntime.calls.toArray();
	}

	@Test
	public void loopingSoundReplaysAndReportsEachEnd() throws Exception {
		String done = "nativeOnComplete 9 on GLThread";
		// With loops 2 the test expects three completions, the first play plus two replays, and
		// each one reported to delegate 9.
		assertArrayEquals(new Object[] {done, done, done}, play(2, 9));
	}

	@Test
	public void noLoopsPlaysOnceAndNoDelegateGetsNoCallback() throws Exception {
		assertArrayEquals(new Object[] {"nativeOnComplete 5 on GLThread"}, play(0, 5));
		NativeRuntime.calls.clear();
		// A delegate of 0 still plays, but the test expects no native callback at all.
		assertArrayEquals(new Object[0], play(1, 0));
	}

	@Test
	public void scanFilesHandsEveryPathToTheScanner() {
		// The activity is started first so that VerdeActivity.getActivity returns it while
		// scanFiles runs.
		assertNotNull(Robolectric.buildActivity(VerdeActivity.class).setup().get());
		ObjCProxyHelper.invokeMethod(new MediaScanner(3), "scanFiles", "{\"/sdcard/a.mp3\":\"audio/mpeg\",\"/sdcard/b.png\":\"\"}");
		assertEquals(new HashSet<>(Arrays.asList("/sdcard/a.mp3", "/sdcard/b.png")), ShadowMediaScannerConnection.getSavedPaths());
		// The empty MIME type given for b.png is expected to reach the scanner as null, not as an
		// empty string.
		assertEquals(new HashSet<>(Arrays.asList("audio/mpeg", null)), ShadowMediaScannerConnection.getSavedMimeTypes());
	}
}
