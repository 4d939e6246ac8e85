package com.alderex.player.model.image;

import android.widget.ImageView;

/**
 * Loads an image from a URL into an {@link ImageView}.
 */

public interface ImageLoader {
	/**
	 * Loads the image at the given address into the given view.
	 */
	void downloadImageInto(String url, ImageView imageView);
}
