/*
 * Shows one photo full size and runs the favorite, save, wallpaper and share actions on it.
 * onCreate takes the photo at the "index" extra from the static FlickrData.mPhotos list and picks
 * a layout by screen density. It then starts the image load, opens the database and counts opened
 * photos to decide when to show an interstitial ad. Menu actions that touch the database, storage
 * or the bitmap run on new threads and post their toasts and menu-item changes back through a
 * Handler made on the UI thread. Save and share both write a PNG named after the photo title into
 * a folder named after the app on external storage.
 */
package com.tellerel.photospeaks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tellerel.ads.Admob_ads;
import com.tellerel.ads.constants;
import com.tellerel.util.AdList;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.socialize.ActionBarUtils;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowPhoto extends SherlockActivity {
	private String imageUrl;
	private String imageId;
	/**
	 * Passed with the share chooser; onActivityResult does nothing with the result.
	 */
	int shareRequestCode = 103;
	private ImageView imageView;
	private String app_name;
	private String title;
	private ProgressBar progressBar;
	private MyPhoto myPhoto;
	/**
	 * Position in FlickrData.mPhotos, 0 when the intent has no "index" extra.
	 */
	private int index;
	/**
	 * Passed back to FlickrGallery on the up action, only when the intent supplied one.
	 */
	private String tab_tag;
	/**
	 * Created in onCreate on the UI thread so the worker threads can post UI work to it.
	 */
	private Handler handler;
	private ImageLoader imageLoader;

	private FlickrDataBase dataBase = null;
	EasyTracker easyTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler();
		// getting the photo
		Intent in = getIntent();
		index = in.getIntExtra("index", 0);
		tab_tag=in.getStringExtra("tab_tag");
		try {
			// A bad index or a null list throws here, and the activity finishes and returns before
			// any layout is set.
			myPhoto = FlickrData.mPhotos.get(index);
			imageUrl = myPhoto.getImageUrl();
			title = myPhoto.getTitle();
			imageId = myPhoto.getPhotoId();
			app_name = getResources().getString(R.string.app_name);

		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		

		//low density screens get the plain layout without the Socialize action bar
	
		if(getResources().getDisplayMetrics().densityDpi!=DisplayMetrics.DENSITY_LOW)
		{	

			// Socialize is set up only in this branch, with an entity keyed by the image URL and
			// titled with the photo title.
			Socialize.onCreate(this, savedInstanceState);
			Entity entity = Entity.newInstance(imageUrl, title);
		            ActionBarOptions options = new ActionBarOptions();
		            options.setBackgroundColor(Color.parseColor("#222222"));
	
			        setContentView(ActionBarUtils.showActionBar(this, R.layout.show_photo, entity, options));
			        
		}
		else
		{
			   setContentView(R.layout.show_photo);
		}
	     
	     

		// set up ActionBar
		// Show the up button in the action bar.
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// loader
		imageLoader = new ImageLoader(this, false);
		// Both branches call setContentView first, so these lookups see whichever layout was set.
		imageView = (ImageView) findViewById(R.id.largeImage);
		progressBar = (ProgressBar) findViewById(R.id.load);

		loadImage();

		try {
			   
				// An exception while opening is only printed and leaves dataBase null.
				dataBase = FlickrDataBase.getInstance(getApplicationContext());

			
		} catch (Exception e) {
			e.printStackTrace();
		}
// Counter shared through constants: each open below photos_clicks_max increments it, and the next
// open shows an interstitial, resets it to 0, sets ads_swap to 1 and sends an analytics event.
// With a max of 12, opens 1 to 12 take it from 0 to 12, and open 13 shows the ad.
if(constants.photos_clicked >=constants.photos_clicks_max)
{

	
	//interstitial
	new Admob_ads(this).admob_interstitialAd(this,getString(R.string.admob_publisher_id));



	constants.photos_clicked =0;
	constants.ads_swap = 1;

	//google-analytics
	easyTracker = EasyTracker.getInstance(this);

	easyTracker.send(MapBuilder
	  .createEvent("Photos", "every12photos_opened", 
	     "12_Clicks_Per_Session", null)

	  .build()
	);
}
else
{
	constants.photos_clicked++;
}


	      
			//AdmobAds
			new Admob_ads(this).admob_bannerAds(this, (ViewGroup) findViewById(R.id.adsBanner_view));

	}

	/**
	 * Sets the title and hands the URL to ImageLoader along with the image and progress views; an
	 * exception from DisplayImage finishes the activity.
	 */
	public void loadImage() {

		setTitle(title);
		try {
			imageLoader.DisplayImage(imageUrl, imageView, progressBar);

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}



	@Override
	public boolean onOptionsItemSelected (final MenuItem item){ 
		switch(item.getItemId())
		{
		case android.R.id.home:
			// CLEAR_TOP returns to an existing FlickrGallery by clearing the activities above it
			// instead of stacking a new gallery.
			Intent intent = new Intent(this, FlickrGallery.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(tab_tag!=null)intent.putExtra("tab_tag", tab_tag);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
	
		case R.id.adlist_item:
			try{
			// A failure to start AdList is ignored.
			startActivity(new Intent(this, AdList.class));
			overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_away);

			}catch(Exception e)
			{
				
			}
			break;

		case R.id.Favorite: 
			Thread saveInBackground = new Thread(new Runnable() {
				public void run() {
					try {
						// The state is read once and the opposite operation is applied, so each
						// tap toggles; the final flag lets the posted runnable show the matching
						// toast and switch the item's icon and title.
						final boolean isFavorite = dataBase.isFavorite(imageId);
						if (isFavorite)
							dataBase.removeFavorite(imageId);
						else
							dataBase.saveFavorite(imageId);

						// Toasts and menu item changes must happen on the UI thread, hence the
						// post.
						handler.post(new Runnable() {
							public void run() {
								if (isFavorite) {
									Toast.makeText(
											getApplicationContext(),
											getResources()
											.getString(
													R.string.message_favorite_removed),
													Toast.LENGTH_SHORT).show();
									item.setIcon(R.drawable.ic_favorite_blank);
									item.setTitle(getResources().getString(
											R.string.menu_add_favorite));
								} else {
									Toast.makeText(
											getApplicationContext(),
											getResources()
											.getString(
													R.string.message_favorite_added),
													Toast.LENGTH_SHORT).show();
									item.setIcon(R.drawable.ic_favorite);
									item.setTitle(getResources().getString(
											R.string.menu_remove_favorite));
								}

							}
						});
					} catch (Exception e) {
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.message_favorite_error),
												Toast.LENGTH_SHORT).show();
							}
						});

					}

				}
			});
			saveInBackground.start();
			break;
		case R.id.Save:
			Thread saveOnSD = new Thread(new Runnable() {
				public void run() {
					try {
						// create a new folder(if not exists) to save photos
						File dir = new File(Environment
								.getExternalStorageDirectory(), app_name);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// save photo in the new folder
						FileOutputStream fos = new FileOutputStream(
								photoFile(dir));
						// The bitmap is fetched again from ImageLoader by URL; PNG is lossless and
						// ignores the quality value of 90, and any exception, including a title
						// rejected by photoFile, shows the save error.
						imageLoader.getMyImage(imageUrl).compress(
								Bitmap.CompressFormat.PNG, 90, fos);
						fos.close();

						// might help to refresh the sd card view
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED, Uri
								.parse("file://"
										+ Environment
										.getExternalStorageDirectory())));

						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.message_save),
												Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e) {
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.message_save_error),
												Toast.LENGTH_SHORT).show();
							}
						});
						e.printStackTrace();

					}
				}
			});
			saveOnSD.start();
			break;
		case R.id.SetWallpaper:
			Thread setWallPaper = new Thread(new Runnable() {
				public void run() {
					try {
						
						// Uses the bitmap ImageLoader holds for this URL; any exception shows the
						// wallpaper error toast.
						setWallpaper(imageLoader.getMyImage(imageUrl));
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.message_wallpaper),
												Toast.LENGTH_SHORT).show();
							
							}
						});
					} catch (Exception e) {

						handler.post(new Runnable() {
							public void run() {

								Toast.makeText(
										getApplicationContext(),
										getResources()
										.getString(
												R.string.message_wallpaper_error),
												Toast.LENGTH_SHORT).show();
							}
						});
						e.printStackTrace();

					}
				}
			});
			setWallPaper.start();

			break;

		case R.id.share_photo:
			Thread shareTask = new Thread(new Runnable() {
				public void run() {
					try {
						// Share first writes the same title-named PNG that Save writes, replacing
						// any earlier copy, then builds the chooser on the UI thread.
						File dir = new File(Environment
								.getExternalStorageDirectory(), app_name);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// save photo
						FileOutputStream fos = new FileOutputStream(
								photoFile(dir));
						imageLoader.getMyImage(imageUrl).compress(
								Bitmap.CompressFormat.PNG, 90, fos);
						fos.close();

						// might help to refresh the sd card view
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED, Uri
								.parse("file://"
										+ Environment
										.getExternalStorageDirectory())));
						handler.post(new Runnable() {
							public void run() {
								String path = Environment
										.getExternalStorageDirectory()
										+ "/"
										+ app_name
										+ "/" + title + ".png";
								File mediaFile = new File(path);

								Intent share = new Intent(
										Intent.ACTION_SEND);
								share.setType("image/png");
								share.putExtra(Intent.EXTRA_STREAM,
										Uri.parse(path));
								share.putExtra(Intent.EXTRA_STREAM,
										Uri.parse("file://" + mediaFile));
								share.putExtra(Intent.EXTRA_SUBJECT, "Share your images");
								share.putExtra(Intent.EXTRA_TEXT,"Photo speaks : sampledev");
								startActivityForResult(Intent.createChooser(
										share,
										getResources().getString(
												R.string.share_dialog_title)),
												shareRequestCode);
								overridePendingTransition(
										R.anim.activity_slide_down,
										R.anim.activity_slide_down_away);
							}
						});
					} catch (Exception e) {
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.message_share_error),
												Toast.LENGTH_SHORT).show();
							}
						});
						e.printStackTrace();

					}
				}
			});
			shareTask.start();

			break;
		default:
		
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Resolves title plus ".png" inside dir and throws IOException when the canonical path leaves
	 * dir. For example, a title of "../x" resolves to the parent folder and is rejected, and the
	 * caller's catch then shows its error toast.
	 */
	private File photoFile(File dir) throws IOException {
		File file = new File(dir, title + ".png");
		String base = dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid photo file name: " + title);
		}
		return file;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 getSupportMenuInflater().inflate(R.menu.photo_menu, menu);
		MenuItem item = menu.findItem(R.id.Favorite);

		// The Favorite item's icon and title are set from the stored state, so they start in
		// agreement with the toggle in onOptionsItemSelected.
		final boolean isFavorite = dataBase.isFavorite(imageId);
		if (isFavorite) {
			item.setIcon(R.drawable.ic_favorite);
			item.setTitle(getResources().getString(
					R.string.menu_remove_favorite));
		} else {
			item.setIcon(R.drawable.ic_favorite_blank);
			item.setTitle(getResources().getString(R.string.menu_add_favorite));
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing drawable callbacks through the whole tree stops drawables from holding
		// references to the views of this destroyed activity. A bad index leaves no views.
		if (imageView != null)
			unbindDrawables(findViewById(R.id.RootView));
		// Only requests a collection; the runtime may ignore it.
		System.gc();
	}

	/**
	 * Clears each background's drawable callback depth first, then empties every ViewGroup after
	 * its children were visited; plain views only lose the callback.
	 */
	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ViewGroup) {
			int childCount = ((ViewGroup) view).getChildCount();
			for (int index = 0; index < childCount; index++) {
				View childView = ((ViewGroup) view).getChildAt(index);
				unbindDrawables(childView);
			}

			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Before Honeycomb the hardware menu key opens the options menu here on release; later
		// versions take the default handling.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
				&& event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so the slide-up animation replaces the default transition
		// of the finish.
		overridePendingTransition(R.anim.activity_slide_up,R.anim.activity_slide_up_away);
	}

}
