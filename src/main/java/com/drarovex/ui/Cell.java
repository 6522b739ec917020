package com.drarovex.ui;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;

import com.drarovex.utils.ThreadUtils;

/**
 * A row of a TableView, as tall as native code says. Its content is the native view for its row,
 * which loadView fetches and shows.
 */
public abstract class Cell extends AbsoluteLayout {

	private int mPosition;
	private int mObject;

	public Cell(Context context, int position, int obj, float height) {
		super(context);
		mObject = obj;
		prepareForReuse(position, height);
	}

	/**
	 * Takes a new row and height and lets go of the content shown so far.
	 */
	public void prepareForReuse(int position, float height) {
		mPosition = position;
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)height));
		removeAllViews();
	}

	public void loadView() {
		final View view = getCellView(mPosition, mObject);
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeAllViews();
				addView(view);
			}
		});
	}

	public abstract View getCellView(int position, int obj);
	public abstract void onCellAttached(int position, int obj);
	public abstract void onCellDetached(int position, int obj);

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onCellAttached(mPosition, mObject);
	}

	@Override
	protected void onDetachedFromWindow() {
		onCellDetached(mPosition, mObject);
		super.onDetachedFromWindow();
	}
}
