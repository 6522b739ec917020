/*
 * A list cell whose content and lifecycle come from native code. Each base-class cell hook
 * forwards the row position and native object handle to a matching native method.
 */
package com.drarovex.ui;

import android.content.Context;

class TableViewCell extends Cell {

	public TableViewCell(Context context, int position, int obj, float height) {
		super(context, position, obj, height);
	}

	private native View cellForRow(int position, int obj);
	private native void cellAttached(int position, int obj);
	private native void cellDetached(int position, int obj);

	@Override
	public View getCellView(int position, int obj) {
		return cellForRow(position, obj);
	}

	@Override
	public void onCellAttached(int position, int obj) {
		cellAttached(position, obj);
	}

	@Override
	public void onCellDetached(int position, int obj) {
		cellDetached(position, obj);
	}
}
