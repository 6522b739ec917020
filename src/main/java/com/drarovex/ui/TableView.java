/*
 * Shows a scrolling list whose rows come from a native table object. reloadData asks native code
 * for the row heights, then on the UI thread stores the count and heights and installs a fresh
 * adapter. The adapter builds or reuses a cell per row and has it load its content, while clicks
 * and scroll positions are passed back to native code. Construction happens on the UI thread, so
 * the create factories block other threads until the UI thread has built the view.
 */
package com.drarovex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.drarovex.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicReference;

class TableView extends View implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	/**
	 * Row count seen by the adapter. It stays 0 until reloadData runs, so getView never reads
	 * cellHeights while it is still null.
	 */
	private int mCount;
	/**
	 * One height per row, indexed by position, and replaced together with mCount.
	 */
	private float[] cellHeights;
	
	private class TableViewAdapter extends BaseAdapter {
		private TableView mOwner;
		
		public TableViewAdapter(TableView owner) {
			mOwner = owner;
		}
		
		@Override
		public int getCount() {
			return mOwner.mCount;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
			final TableViewCell cellRef;
			// With a single view type, any recycled view is a cell this adapter built, so the cast
			// holds. A reused cell is reset to its new row and height.
			TableViewCell cell = (TableViewCell)convertView;
			if(cell == null) {
					cell = new TableViewCell(mOwner.getContext(), position, mOwner.mObject, mOwner.cellHeights[position]);
			}
			else {
					cell.prepareForReuse(position, mOwner.cellHeights[position]);
			}
			cellRef = cell;

			// Load the cell right away when drawing asynchronously; otherwise load it on the GL thread.
			if (isAsyncDraw()) {
				cellRef.loadView();
			} else {
				mOwner.runOnGlThread(new Runnable() {
					@Override
					public void run() {
						cellRef.loadView();
					}
				}, false);
			}
			return cell;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

	}

	protected TableView(Context context, int objcObject) {
		super(context, objcObject);
		init();
	}

	protected TableView(Context context, int objcObject, RectF frame) {
		super(context, objcObject, frame);
		init();
	}

	private void init() {
		mListView = new ListView(getContext());
		mListView.setCacheColorHint(Color.TRANSPARENT);
	    mListView.setDivider(new ColorDrawable(Color.BLACK));
	    mListView.setDividerHeight(1);
	    mListView.setOnItemClickListener(this);
	    mListView.setOnScrollListener(this);

	    // The list fills the table's own bounds, and _setFrame keeps it matched when the frame
	    // changes.
	    final AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams(layoutParameters(View.boundsFromFrame(getFrame())));
	    addView(mListView, layout);

    	mListView.setAdapter(new TableViewAdapter(this));
	}
	
	@Override
	protected void __setBackgroundColor(int color) {
		super.__setBackgroundColor(color);
		mListView.setBackgroundColor(color);
    }
	@Override
	protected void _setFrame(RectF frame) {
		super._setFrame(frame);
		mListView.setLayoutParams(layoutParameters(View.boundsFromFrame(frame)));
	}
	
	@Override
	protected void _setClipChildren(boolean clipChildren) {
		// clipping is not applied to the table view
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
    	// A new adapter on attach makes the list rebuild from the current count and heights,
    	// including data stored by reloadData while detached.
    	mListView.setAdapter(new TableViewAdapter(this));
	}
	
	public static TableView create(final Context ctx, final int objcObject) {
		// Already on the UI thread, so the view is built directly. Posting and then waiting here
		// would never finish, because the UI thread would be blocked.
		if(ThreadUtils.runningOnUiThread()) {
			return new TableView(ctx, objcObject);
		}
		final AtomicReference<TableView> view = new AtomicReference<TableView>(null);
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Setting the reference and notifying under the same lock the waiter holds means
				// the wake-up cannot slip in between the null check and wait.
				synchronized(ctx) {
					view.set(new TableView(ctx, objcObject));
					ctx.notifyAll();
				}
			}
		});
		synchronized(ctx) {
			while(view.get() == null) {
				try {
					// Interruption is ignored and the loop keeps waiting, so the method returns
					// only once the view exists.
					ctx.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return view.get();
	}
	
	public static TableView create(final Context ctx, final int objcObject, final RectF frame) {
		// Same hand-off as the two-argument create, with the frame passed to the constructor.
		if(ThreadUtils.runningOnUiThread()) {
			return new TableView(ctx, objcObject, frame);
		}
		final AtomicReference<TableView> view = new AtomicReference<TableView>(null);
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(ctx) {
					view.set(new TableView(ctx, objcObject, frame));
					ctx.notifyAll();
				}
			}
		});
		synchronized(ctx) {
			while(view.get() == null) {
				try {
					ctx.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return view.get();
	}

	private native float cellHeight(int objcObject, int row);
	private native void cellClicked(int objcObject, int row);
	
	public void reloadData(final int count) {
		// Heights for all rows are fetched up front with one native call each, so getView only
		// indexes the array. A count of 0 gives an empty array. The count and heights change
		// together on the UI thread, where the adapter reads them.
		final float[] heights = new float[count];
		for (int i = 0; i < count; i++) {
			heights[i] = cellHeight(mObject, i);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCount = count;
				cellHeights = heights;
				// When detached, only the data is stored. onAttachedToWindow installs the adapter
				// later.
				if(mInWindow) {
					mListView.setAdapter(new TableViewAdapter(TableView.this));
				}
			}
		}, false);
	}

	public void scrollToRow(final int row, boolean animated) {
		// Requests made while the table is not in a window are dropped, not queued.
		if(mInWindow) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mListView.smoothScrollToPosition(row);
				}
			}, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, android.view.View view, final int position, long id) {
		// The native click handler runs on the GL thread with the row position. The Android view
		// and id are not passed on.
		runOnGlThread(new Runnable() {
			@Override
			public void run() {
				cellClicked(mObject, position);
			}
		}, false);
		
	}

	private native void onScroll(int objcObject, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll updates go straight to native code on the thread Android calls this from, without
		// switching threads.
		onScroll(mObject, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
}
