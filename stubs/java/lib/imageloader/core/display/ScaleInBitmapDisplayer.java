// Stands in for the app's own ScaleInBitmapDisplayer of its repackaged Universal Image Loader (lib.imageloader.core.display),
// a displayer that the served universal-image-loader 1.9.5 lacks: shows the bitmap and, when it came from a source
// named in the constructor, grows the view from half size to full size in durationMillis.
package lib.imageloader.core.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ScaleInBitmapDisplayer implements BitmapDisplayer {
	private final int durationMillis;
	private final boolean animateFromNetwork, animateFromDisk, animateFromMemory;

	public ScaleInBitmapDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
		this.durationMillis = durationMillis;
		this.animateFromNetwork = animateFromNetwork;
		this.animateFromDisk = animateFromDisk;
		this.animateFromMemory = animateFromMemory;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
		View view = imageAware.getWrappedView();
		if (view != null && (animateFromNetwork && loadedFrom == LoadedFrom.NETWORK
				|| animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE
				|| animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
			ScaleAnimation scale = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(durationMillis);
			scale.setInterpolator(new DecelerateInterpolator());
			view.startAnimation(scale);
		}
	}
}
