/*
 * Feeds a list of Photoset objects to Android's two-line list rows, with the title above "<count>
 * photos", and uses the row position as the item id.
 */
package com.tellerel.photospeaks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.googlecode.flickrjandroid.photosets.Photoset;

import java.util.ArrayList;

/** Rows of photosets, each with its title and its number of photos. */
public class SetListAdapter extends BaseAdapter {
	private ArrayList<Photoset> sets;

	/**
	 * The list is kept as given. A null here makes getCount throw until setData replaces it.
	 */
	public SetListAdapter(ArrayList<Photoset> sets) {
		this.sets = sets;
	}

	public void setData(ArrayList<Photoset> data) {
		// A null list becomes an empty one, so the adapter shows zero rows. Nothing notifies
		// observers here, so the caller must call notifyDataSetChanged after setData.
		sets = data == null ? new ArrayList<Photoset>() : data;
	}

	public Photoset get(int position) {
		return sets.get(position);
	}

	@Override
	public int getCount() {
		return sets.size();
	}

	@Override
	public Object getItem(int position) {
		return get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow a set when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_list_item_2, parent, false);
		Photoset set = get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(set.getTitle());
		((TextView) row.findViewById(android.R.id.text2)).setText(set.getPhotoCount() + " photos");
		return row;
	}
}
