package com.obtalor.gamecenter.sdk.offline.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies views to a wheel widget by index. Implementations may reuse convertView, and registered
 * observers hear of data changes.
 */
public interface WheelViewAdapter {
	// Gets items count
	int getItemsCount();
	
	// Gets a View that corresponds to the specified position
	View getItem(int index, View convertView, ViewGroup parent);

	// Gets a View for an empty item
	View getEmptyItem(View convertView, ViewGroup parent);
	
	// Registers an observer to listen to data changes
	void registerDataSetObserver(DataSetObserver observer);
	
	// Unregisters an observer of data changes
	void unregisterDataSetObserver(DataSetObserver observer);
}
