package com.drarovex;

import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovex.ui.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stands in for the native runtime, which is not part of this project: Robolectric shadows that
 * implement the Java classes' native methods. Its caller fills the native table model (per table
 * handle, each row's text and height) and reads every callback, in order, from calls.
 */
public class NativeRuntime {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<Integer, List<String>> sRowTexts = new HashMap<>();
	private static final Map<Integer, List<Float>> sRowHeights = new HashMap<>();

	public static void addRow(int table, String text, float height) {
		sRowTexts.computeIfAbsent(table, k -> new ArrayList<>()).add(text);
		sRowHeights.computeIfAbsent(table, k -> new ArrayList<>()).add(height);
	}

	@Implements(className = "com.drarovex.ui.TableView")
	public static class TableViewShadow extends ShadowViewGroup {
		@Implementation
		protected float cellHeight(int objcObject, int row) {
			return sRowHeights.get(objcObject).get(row);
		}

		@Implementation
		protected void cellClicked(int objcObject, int row) {
			calls.add("cellClicked " + objcObject + " " + row + " on " + Thread.currentThread().getName());
		}

		@Implementation
		protected void onScroll(int objcObject, int first, int visible, int total) {
			calls.add("onScroll " + objcObject + " " + first + " " + visible + " " + total);
		}
	}

	@Implements(className = "com.drarovex.ui.TableViewCell")
	public static class TableViewCellShadow extends ShadowViewGroup {
		@RealObject
		private ViewGroup mCell;

		/** The row's view: a native View that shows the row's text. */
		@Implementation
		protected View cellForRow(int position, int obj) {
			calls.add("cellForRow " + position + " " + obj + " on " + Thread.currentThread().getName());
			View view = new View(mCell.getContext(), position);
			TextView text = new TextView(mCell.getContext());
			text.setText(sRowTexts.get(obj).get(position));
			view.addView(text);
			return view;
		}

		@Implementation
		protected void cellAttached(int position, int obj) {
			calls.add("cellAttached " + position + " " + obj);
		}

		@Implementation
		protected void cellDetached(int position, int obj) {
			calls.add("cellDetached " + position + " " + obj);
		}
	}

	@Implements(className = "com.drarovex.media.MediaPlayerItem")
	public static class MediaPlayerItemShadow {
		@Implementation
		protected void nativeOnComplete(int delegate) {
			calls.add("nativeOnComplete " + delegate + " on " + Thread.currentThread().getName());
		}
	}

	@Implements(className = "com.drarovex.media.MediaScanner")
	public static class MediaScannerShadow {
		/** Answers with the selector applied to the params. */
		@Implementation
		protected String performSelector(long targetObject, String selector, String params, boolean useCallback) {
			calls.add("performSelector " + targetObject + " " + selector + " " + params + " " + useCallback + " on " + Thread.currentThread().getName());
			return selector + params;
		}
	}
}
