/*
 * Shows the list of Flickr photosets in a list fragment and opens a photo list for the tapped set.
 * The activity only adds AppListFragment as its content. The fragment fills the static key, secret
 * and username fields from resources, then starts loader 0. That loader's AppListLoader reads sets
 * from FlickrDataBase on a background thread and asks FlickrData instead when the database gives
 * null or an empty list. The loader stores the database in the static db field, which onDestroy
 * later closes.
 */
package com.tellerel.photospeaks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SearchViewCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.flickrjandroid.photosets.Photoset;

import java.util.ArrayList;
import java.util.List;

public class PhotosetActivity2 extends SherlockFragmentActivity {
	/**
	 * Static so the static AppListLoader can read them; null until onActivityCreated fills them
	 * from string resources, which happens before initLoader is called.
	 */
	public static  String flickr_api_key = null;
	public static  String flickr_api_secret = null;
	public static  String flickr_username = null;
    public static final String LOG_TAG="FLICKR";
    /**
     * Assigned only by AppListLoader.loadInBackground, so it stays null until a load has run.
     */
    private static FlickrDataBase db = null;
    private static FlickrData fd = null;


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        FragmentManager fm = getSupportFragmentManager();
        
        // Create the list fragment and add it as our sole content.
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction().add(android.R.id.content, new AppListFragment()).commit();
        }
    }
    


	@Override 
	   protected void onDestroy() { 
		try{    	  
			// Any exception here, including a null db when no load has run, is ignored so
			// destruction still reaches super.onDestroy.
			db.closeDataBase();//Close DB	
		}catch(Exception e)
		{}
	      super.onDestroy(); 
	   } 


	/**
	 * List fragment that owns the adapter and serves as the callbacks for loader id 0.
	 */
	public static class AppListFragment extends 
			SherlockListFragment implements LoaderManager.LoaderCallbacks<ArrayList<Photoset>>{
		    SearchViewCompat.OnQueryTextListenerCompat mOnQueryTextListenerCompat;
		    String mCurFilter;
		    private SetListAdapter mAdapter;
		    private Intent intent;
		    private ArrayList<Photoset> list;
		    
		    @Override
		    public void onActivityCreated(Bundle savedInstanceState) {
		        super.onActivityCreated(savedInstanceState);
		        // Give some text to display if there is no data.
		        setEmptyText("No Photosets");

		        // We have a menu item to show in action bar.
		        setHasOptionsMenu(true);

		        // Create an empty adapter we will use to display the loaded data.
		       list = new ArrayList<Photoset>();
		        // The adapter starts with an empty list; onLoadFinished later swaps in the loaded
		        // data through setData.
		        mAdapter = new SetListAdapter(list);
		        // load keys strings from resources
		      flickr_api_key= getResources().getString(R.string.flickr_api_key);
		     flickr_api_secret = getResources().getString(R.string.flickr_api_secret);
		      flickr_username = getResources().getString(R.string.flickr_username);
		        //Say hello
		        Log.d(LOG_TAG,"Starting the app");
		     
		        
		        setListAdapter(mAdapter);

		        // Start out with a progress indicator.
		        setListShown(false);
		        
		
		        // Prepare the loader.  Either re-connect with an existing one,
		        // or start a new one.
		        getLoaderManager().initLoader(0, null, this);
		       
		        
		    }
		    
			   @Override
			   public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
			       inflater.inflate(R.menu.photoset_menu, menu);
			   }

			   @Override
			    public boolean onOptionsItemSelected(MenuItem item) {
			       
			    	switch(item.getItemId())
					{
					case R.id.refresh: 
						//refresh list
						try {
							setListShown(false);//show progress bar while it finishes
							// The loader is restarted only after refreshCollection returns, so the
							// new load reads the database after the refresh; if either call
							// throws, a toast reports the error.
							FlickrDataBase db = FlickrDataBase.getInstance(getActivity());
							db.refreshCollection();

							getLoaderManager().restartLoader(0, null, this);

						}catch (Exception e) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.message_refresh_error),
											Toast.LENGTH_LONG).show();
						}
						break;
					}
					
					// The refresh case still falls through, so the superclass result is returned
					// for every item.
					return super.onOptionsItemSelected(item);
		   }
			   
			   
		    @Override
		    public void onListItemClick(ListView l, View v, int position, long id) {
		    	
		       intent=new Intent(getActivity(),PhotoListActivity.class);
		       // The set id reaches PhotoListActivity through the static FlickrData.photosetID
		       // field rather than the intent, so it must be set before startActivity; only the
		       // title goes as an extra.
		       FlickrData.photosetID = mAdapter.get(position).getId();
		       intent.putExtra("title", mAdapter.get(position).getTitle());
		       startActivity(intent);
		       
		    }
		    

		    @Override
		    public Loader<ArrayList<Photoset>> onCreateLoader(int id, Bundle args) {
		        return new AppListLoader(getActivity());
		    	
		    }

		    @Override
		    public void onLoadFinished(Loader<ArrayList<Photoset>> loader, ArrayList<Photoset> data) {
		        // The loaded list replaces the adapter data and may be null when both the database
		        // and FlickrData return null.
		        mAdapter.setData(data);
		        mAdapter.notifyDataSetChanged();

		        
		        // The list animates in only when the fragment is resumed; a load that finishes
		        // earlier shows it at once.
		        if (isResumed()) {
		            setListShown(true);
		        } else {
		            setListShownNoAnimation(true);
		        }
		    }

		    @Override
		    public void onLoaderReset(Loader<ArrayList<Photoset>> loader) {
		        // Clearing the data stops the adapter from referring to the list of a loader that
		        // has been reset.
		        mAdapter.setData(null);
		        mAdapter.notifyDataSetChanged();
		    }

			} 
	
	
	
	
	/**
	 * Keeps the last result in mPhotosets so a restart can hand it back at once before reloading.
	 */
	public static class AppListLoader extends AsyncTaskLoader<ArrayList<Photoset>> {

	    
	    private ArrayList<Photoset> mPhotosets;
	    Context context;

	    public AppListLoader(Context context) {
	        super(context);
	        this.context =  context;
	    }    

	    @Override 
	    public ArrayList<Photoset> loadInBackground() {       
	    	ArrayList<Photoset> list=null;
	    	db = FlickrDataBase.getInstance(context);
			 // The database is tried first, and FlickrData is asked only when this returns null or
			 // an empty list: 0 sets found leads to a FlickrData call, while 5 sets found are
			 // returned as they are.
			 list = db.readAllPhotoSets("null");
			if(list != null)Log.d(LOG_TAG,"Total Photosets found in DB = "+list.size());
			if(list==null||list.size()==0)
			{
				fd = FlickrData.getInstance(flickr_api_key, flickr_api_secret, flickr_username, getContext());
				 list = fd.getAllPhotosets();
			}
	        return list;

	    } 

	    @Override
	    public void deliverResult(ArrayList<Photoset> photosets) { 
	        if (isReset()) {          
	            // nothing to release for a simple list
	        } 

	        // The result is cached even while stopped so onStartLoading can deliver it later; it
	        // is passed on only while started.
	        mPhotosets = photosets;        
	        if (isStarted()) { 
	            super.deliverResult(photosets);
	        }         
	    }


	    @Override
	    protected void onStartLoading() { 
	        // A cached list is delivered first, then forceLoad starts a fresh load anyway, so each
	        // start reads again.
	        if (mPhotosets != null) {            
	            deliverResult(mPhotosets);
	        }

	        forceLoad();
	    }    

	    @Override 
	    protected void onStopLoading() {
	        // Attempt to cancel the current load task if possible.
	        cancelLoad(); 
	    }



	    @Override
	    public void onCanceled(ArrayList<Photoset> photosets) {
	        super.onCanceled(photosets);

	    }

	    @Override
	    protected void onReset() {
	        // Calling onStopLoading after the reset cancels any load still running.
	        super.onReset();

	        // Ensure the loader is stopped  
	        onStopLoading();  
	    } 


	    protected void onReleaseResources(List<Photoset> photosets) {
	        // For a simple List, there is nothing to do. For something
	        // like a Cursor, we would close it in this method.
	    } 
	}  

}
