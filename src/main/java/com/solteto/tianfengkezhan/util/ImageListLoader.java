/*
 * Displays images from URLs in views through the Universal Image Loader singleton. One placeholder
 * resource is shown while loading, for an empty URI and on failure. The constructor initializes
 * the singleton with the default configuration and builds shared options that also cache in memory
 * and on disk and honor EXIF orientation. setDefaultImage and loadImageLS replace those shared
 * options, so later two-argument loadImage calls use the last placeholder set. Each load catches
 * OutOfMemoryError and asks for garbage collection. All loads except the one taking caller options
 * also swallow other exceptions.
 */
package com.solteto.tianfengkezhan.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ImageListLoader {
	/**
	 * This is an instance field, but it holds the process-wide singleton, so every ImageListLoader
	 * shares its caches.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions ownOptions;

	public ImageListLoader(int imagzhi,Context context) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		ownOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(imagzhi).showImageForEmptyUri(imagzhi)
				.showImageOnFail(imagzhi).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

	}

	/**
	 * Rebuilds the shared options with the same caching settings and a new placeholder.
	 */
	public void setDefaultImage(int imageResid) {
		ownOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(imageResid)
				.showImageForEmptyUri(imageResid).showImageOnFail(imageResid)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	/**
	 * 单独设置创建缓存
	 * 
	 * @param imageurl
	 * @param icoid
	 * @param options
	 */
	public void loadImage(String imageurl, ImageView icoid,
			DisplayImageOptions options) {
		// Uses only the caller's options and leaves ownOptions untouched; exceptions other than
		// OutOfMemoryError propagate.
		try {
			imageLoader.displayImage(imageurl, icoid, options);
		} catch (OutOfMemoryError e) {
			System.gc();
		}
	}
	/**
	 * load Single Image
	 * @param imageurl
	 * @param imageId
	 * @param icoid
	 */
	public void loadImageLS(String imageurl, int imageId, ImageView icoid) {
		try {
			// Replacing ownOptions here also changes the placeholder for later two-argument
			// loadImage calls.
			ownOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(imageId).showImageForEmptyUri(imageId)
			.showImageOnFail(imageId).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();
			imageLoader.displayImage(imageurl, icoid, ownOptions);
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
		}
	}
	

	/**
	 * 通用的获取缓存
	 * 
	 * @param imageurl
	 * @param icoid
	 */
	public void loadImage(String imageurl, ImageView icoid) {
		try {
			imageLoader.displayImage(imageurl, icoid, ownOptions);
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * 通用的获取缓存
	 * 
	 * @param imageurl
	 * @param icoid
	 */
	public void loadImage(String imageurl, View icoid) {
		try {
			// icoid must be an ImageView or implement ImageAware. Otherwise the cast fails and
			// nothing is displayed.
			if (icoid instanceof ImageView) {
				imageLoader.displayImage(imageurl, (ImageView) icoid, ownOptions);
			} else {
				imageLoader.displayImage(imageurl, (ImageAware) icoid, ownOptions);
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Clears both caches of the shared singleton, which affects every loader instance.
	 */
	public void cleanCache() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
	}
}
