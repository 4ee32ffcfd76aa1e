package lib.imageloader.core.assist;

import android.widget.ImageView;

/**
 * Scale type of {@link android.view.View}.
 */
public enum ViewScaleType {
	/** Scale the image down the View's size if the image is larger than the view. */
	FIT_INSIDE,

	/** Crop image to fill the View's size. */
	CROP;

	/**
	 * 
	 * @Title: fromImageView
	 * @Description: 根据ImageView的ScaleType获取对应的ViewScaleType
	 * @param imageView
	 * @return ViewScaleType 类型
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		
		// Only the fitting scale types map to FIT_INSIDE. CENTER_CROP and every other type, such
		// as CENTER or MATRIX, map to CROP.
		switch (imageView.getScaleType()) {
		case CENTER_INSIDE:
		case FIT_CENTER:
		case FIT_END:
		case FIT_START:
		case FIT_XY:
			
			return FIT_INSIDE;
		case CENTER_CROP:
		default:
			
			return CROP;
		}
	}
}
