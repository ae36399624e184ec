/*
 * Wraps an ImageView for the image loader so a finished load reaches the view only if the view's
 * tag still equals the path given here; requestImage sets that tag before each load, so a reused
 * view keeps its newer image.
 */
package org.tortenix.socialapp.utils.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class SimpleImageAware extends ImageViewAware{

	private String tag;
	
	public SimpleImageAware(ImageView imageView, String tag) {
		super(imageView);
		this.tag = tag;
	}
	
	@Override
	public boolean setImageDrawable(Drawable drawable) {
		ImageView mView = getWrappedView();
		// The tag must be a CharSequence; the result reports only whether a bitmap exists, even
		// when nothing was set.
		if (mView != null && !TextUtils.isEmpty((CharSequence) mView.getTag()) && tag.equals(mView.getTag())) {
			mView.setImageDrawable(drawable);
		}
		return drawable != null;
	}
	
	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		ImageView mView = getWrappedView();
		if (mView != null && !TextUtils.isEmpty((CharSequence) mView.getTag()) && tag.equals(mView.getTag())) {
			mView.setImageBitmap(bitmap);
		}
		return bitmap != null;
	}

}
