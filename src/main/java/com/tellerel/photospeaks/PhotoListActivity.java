/*
 * Fetches the chosen photoset's photos on a plain background thread, then on the UI thread binds
 * FlickrData.mPhotos to an ArrayAdapter whose rows get their title and a thumbnail through an
 * ImageLoader. Until that post runs, the list has no adapter, which is what tests wait on.
 */
package com.tellerel.photospeaks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.fedorvlasov.lazylist.ImageLoader;

/**
 * Lists the photos of FlickrData.photosetID, each with its thumbnail and title. A tap opens the
 * photo in ShowPhoto by its index in FlickrData.mPhotos.
 */
public class PhotoListActivity extends SherlockListActivity {
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		// true makes the loader decode each image subsampled by powers of two while both sides
		// stay at least 70 px.
		imageLoader = new ImageLoader(this, true);
		// The photosets may have come from the database, so FlickrData may not exist yet.
		final FlickrData fd = FlickrData.getInstance(PhotosetActivity2.flickr_api_key,
				PhotosetActivity2.flickr_api_secret, PhotosetActivity2.flickr_username, this);
		// readPhotos makes network calls and replaces FlickrData.mPhotos with a new list, so the
		// adapter can only be built after it returns, on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				fd.readPhotos();
				runOnUiThread(new Runnable() {
					public void run() {
						// The adapter wraps the list object that mPhotos refers to at this moment;
						// a later readPhotos assigns a new list that this adapter will not see.
						setListAdapter(new ArrayAdapter<MyPhoto>(PhotoListActivity.this, R.layout.photo_row, FlickrData.mPhotos) {
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								// Rows are recycled, and DisplayImage tags each ImageView with its
								// url, so a download that finishes late for an old url does not
								// land on the reused row.
								View row = convertView != null ? convertView
										: getLayoutInflater().inflate(R.layout.photo_row, parent, false);
								MyPhoto photo = getItem(position);
								((TextView) row.findViewById(R.id.title)).setText(photo.getTitle());
								imageLoader.DisplayImage(photo.getImageUrl(),
										(ImageView) row.findViewById(R.id.thumbnail),
										(ProgressBar) row.findViewById(R.id.load));
								return row;
							}
						});
					}
				});
			}
		}).start();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position equals the index in mPhotos because the adapter shows that list in order;
		// ShowPhoto reads the photo back by this index.
		startActivity(new Intent(this, ShowPhoto.class).putExtra("index", position));
	}
}
