// Stands in for the youth banner library's ImageLoader: the base the app's banner image loaders extend.
package com.youth.banner.loader;

public abstract class ImageLoader implements ImageLoaderInterface {
}
