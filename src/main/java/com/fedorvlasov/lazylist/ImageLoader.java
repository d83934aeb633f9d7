package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by url off the main thread and keeps them in memory. Thumbnails are decoded
 * scaled down.
 */
public class ImageLoader {
	private static final int THUMBNAIL_SIZE = 70;
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final boolean thumbnails;

	public ImageLoader(Context context, boolean thumbnails) {
		this.thumbnails = thumbnails;
	}

	/** Shows the progress bar, then the image when it has arrived, unless the view was reused. */
	public void DisplayImage(final String url, final ImageView imageView, final ProgressBar progressBar) {
		imageView.setTag(url);
		imageView.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getMyImage(url);
				handler.post(new Runnable() {
					public void run() {
						if (url != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
							progressBar.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	/** The url's bitmap, from memory when it was loaded, else downloaded now; null on failure. */
	public Bitmap getMyImage(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			bitmap = download(url);
			if (bitmap != null)
				memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	private Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			in.close();
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (thumbnails) {
				// Halve the size while both sides stay at least THUMBNAIL_SIZE.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int scale = 1;
				while (options.outWidth / (scale * 2) >= THUMBNAIL_SIZE && options.outHeight / (scale * 2) >= THUMBNAIL_SIZE)
					scale *= 2;
				options = new BitmapFactory.Options();
				options.inSampleSize = scale;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Log.e("ImageLoader", "Could not load " + url, e);
			return null;
		}
	}
}
