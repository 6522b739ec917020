/*
 * Tests TableView, a ListView wrapped in a native-backed View, against the native table model that
 * NativeRuntime holds for handle 7. Each test starts from 20 rows, an activity whose content is a
 * root View, and a table added to that root. fill reloads the data and settles the GL and UI
 * threads, so rows made on the GL thread are in the list before assertions. tearDown turns async
 * drawing off again because it is static state shared by all tests.
 */
package com.drarovex.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovex.NativeRuntime;
import com.drarovex.Threads;
import com.drarovex.activity.VerdeActivity;
import com.drarovex.utils.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableViewTest {

	private VerdeActivity mActivity;
	private View mRoot;
	private TableView mTable;
	private ListView mList;

	@Before
	public void setUp() {
		NativeRuntime.calls.clear();
		// Row i has the text "row i" and the height 40 + i, so heights run from 40 to 59.
		for (int i = 0; i < 20; i++) {
			NativeRuntime.addRow(7, "row " + i, 40 + i);
		}
		mActivity = Robolectric.buildActivity(VerdeActivity.class).setup().get();
		mRoot = new View(mActivity, 1);
		mActivity.setContentView(mRoot);
		// The frame 10,20 to 210,320 gives a 200 by 300 table. The list is expected as the table's
		// first child.
		mTable = TableView.create(mActivity, 7, new RectF(10, 20, 210, 320));
		mList = (ListView)mTable.getChildAt(0);
		mRoot.addView(mTable);
	}

	@After
	public void tearDown() {
		View.setAsyncDraw(false);
	}

	private TableViewCell fill(int count) throws Exception {
		mTable.reloadData(count);
		Threads.settle();
		return (TableViewCell)mList.getChildAt(0);
	}

	private static CharSequence text(TableViewCell cell) {
		// A cell's first child is the native View that cellForRow returns, and that View's first
		// child is the TextView showing the row's text.
		return ((TextView)((View)cell.getChildAt(0)).getChildAt(0)).getText();
	}

	/**
	 * Checks that a child sits at the origin of its parent with the given size. This means the
	 * frame's offset belongs to the TableView, not to its list.
	 */
	private static void assertBounds(int width, int height, android.view.View view) {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
		assertArrayEquals(new int[] {0, 0, width, height}, new int[] {params.x, params.y, params.width, params.height});
	}

	@Test
	public void createBuildsOnTheUiThreadWhileOtherThreadsWait() throws Exception {
		// create is called from another thread while the UI looper keeps running. The test expects
		// it to return a finished table whose list is 100 by 50.
		TableView made = Threads.callFromOtherThread(() -> TableView.create(mActivity, 8, new RectF(0, 0, 100, 50)));
		assertBounds(100, 50, made.getChildAt(0));
		assertTrue(TableView.create(mActivity, 8).getChildAt(0) instanceof ListView);
		assertBounds(200, 300, mList);
	}

	@Test
	public void reloadDataShowsNativeRowsAtNativeHeights() throws Exception {
		fill(20);
		// Seven rows show in 300 px: rows 0 to 5 take 40 + 41 + ... + 45 = 255 px, so row 6 starts
		// at 255 and is partly visible.
		assertEquals(7, mList.getChildCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(40 + i, mList.getChildAt(i).getHeight());
			assertEquals("row " + i, text((TableViewCell)mList.getChildAt(i)));
		}
		// The native cellForRow is expected to run on the GL thread.
		assertTrue(NativeRuntime.calls.contains("cellForRow 6 7 on GLThread"));
	}

	@Test
	public void reloadDataFromAnotherThreadWaitsForTheUiThread() throws Exception {
		fill(2);
		Thread other = new Thread(() -> mTable.reloadData(20));
		other.start();
		other.join();
		// Right after the other thread's reload returns, the list's count must still match its
		// adapter's count. Only after settle must it show all 20 rows.
		assertEquals(mList.getCount(), mList.getAdapter().getCount());
		Threads.settle();
		assertEquals(20, mList.getCount());
	}

	@Test
	public void recycledRowTakesNewRowAndEmptyDataShowsNone() throws Exception {
		TableViewCell cell = fill(20);
		// Passing a shown cell back as convertView for row 12 must return that same cell, which
		// then takes row 12's data.
		assertSame(cell, mList.getAdapter().getView(12, cell, mList));
		Threads.settle();
		// Row 12's height is 40 + 12 = 52.
		assertEquals(52, cell.getLayoutParams().height);
		assertEquals("row 12", text(cell));
		fill(0);
		// Reloading with a count of 0 leaves no rows in the list.
		assertEquals(0, mList.getChildCount());
	}

	@Test
	public void asyncDrawLoadsTheCellOnTheCallingThread() throws Exception {
		// With async draw on, the test expects cellForRow on the calling thread instead of the GL
		// thread.
		View.setAsyncDraw(true);
		fill(20);
		assertTrue(NativeRuntime.calls.contains("cellForRow 0 7 on " + Thread.currentThread().getName()));
		assertFalse(NativeRuntime.calls.contains("cellForRow 0 7 on GLThread"));
	}

	/** Only the posted scroll runs: Robolectric's smooth scroll never settles. */
	@Test
	public void scrollToRowScrollsOnlyInAWindow() throws Exception {
		// A scroll asked for while the table is out of the window must have no effect, so the
		// position stays 0 after fill.
		mRoot.removeView(mTable);
		mTable.scrollToRow(3, true);
		mRoot.addView(mTable);
		fill(20);
		assertEquals(0, shadowOf(mList).getSmoothScrolledPosition());
		mTable.scrollToRow(12, true);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(12, shadowOf(mList).getSmoothScrolledPosition());
	}

	@Test
	public void clicksAndScrollingReachNative() throws Exception {
		fill(20);
		// Clicking row 1 is expected to reach native as cellClicked on the GL thread.
		mList.performItemClick(mList.getChildAt(1), 1, 0);
		mList.setSelection(10);
		Threads.settle();
		assertTrue(NativeRuntime.calls.contains("cellClicked 7 1 on GLThread"));
		// Selecting row 10 shows six rows: rows 10 to 14 take 50 + 51 + 52 + 53 + 54 = 260 px, row
		// 15 starts at 260, and row 16 would start at 315, past 300.
		assertTrue(NativeRuntime.calls.contains("onScroll 7 10 6 20"));
	}

	@Test
	public void nativeSettersApplyOnTheUiThread() throws Exception {
		// The setters are called from the GL thread, as native code calls them. Their changes must
		// show only after settle has run the UI thread.
		ThreadUtils.runOnGlThread(() -> {
			mTable.setFrame(new RectF(5, 5, 105, 55));
			mTable._setBackgroundColor(Color.BLUE);
			mRoot.setClipsToBounds(false);
		});
		Threads.settle();
		assertEquals(new RectF(5, 5, 105, 55), mTable.getFrame());
		assertBounds(100, 50, mList);
		assertEquals(Color.BLUE, ((ColorDrawable)mList.getBackground()).getColor());
		// The background colour is expected on both the list and the table.
		assertEquals(Color.BLUE, ((ColorDrawable)mTable.getBackground()).getColor());
		assertFalse(mRoot.getClipChildren());
	}

	@Test
	public void rowsReportAttachAndDetach() throws Exception {
		fill(2);
		NativeRuntime.calls.clear();
		mRoot.removeView(mTable);
		// Removing the table must report each shown row's detach to native at once and in row
		// order.
		assertArrayEquals(new Object[] {"cellDetached 0 7", "cellDetached 1 7"}, NativeRuntime.calls.toArray());
		mRoot.addView(mTable);
		Threads.settle();
		// Attach is reported again once the table is back in the window and the threads have
		// settled.
		assertTrue(NativeRuntime.calls.contains("cellAttached 1 7"));
	}
}
