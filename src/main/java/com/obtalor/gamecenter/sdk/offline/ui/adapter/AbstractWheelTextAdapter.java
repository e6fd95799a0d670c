/*
 * Gives the wheel adapters a shared context, a placeholder view for empty wheel slots and no-op
 * observer hooks; subclasses supply each item's text through getItemText.
 */
package com.obtalor.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the wheel adapters. Subclasses build their item views in code, so the item resource is
 * -1 and is not read.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this.context = context;
	}

	/**
	 * 某一项显示的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// A recycled view is handed back unchanged; otherwise a new blank View fills the empty
		// slot.
		if (convertView != null) {
			return convertView;
		}
		return new View(context);
	}

	// The items never change, so there is nothing to tell an observer.
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
