package com.dorrabex.equitypandit;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the Universal Image Loader the first time it is needed and holds the display options the
 * image lists and post pages pass to ImageLoader.displayImage.
 */
public class ImageLoaderExtras {

	public DisplayImageOptions options;

	public ImageLoaderExtras(Context context) {
		// The loader is a singleton; it is set up once, by whichever screen first needs it.
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			// Passes the application context so the singleton does not hold on to the screen that
			// built it.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context
					.getApplicationContext()));
		}
		// RGB_565 uses two bytes a pixel, half of ARGB_8888, and has no alpha.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
