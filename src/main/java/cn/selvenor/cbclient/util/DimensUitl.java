package cn.selvenor.cbclient.util;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes views and dialogs as fractions of the screen. The getParams... methods change the view's
 * own layout params (so they keep the parent's type) and only create params of the named type
 * for a view that has none yet.
 */
public class DimensUitl {

	/** Height = screen height * heightRatio. */
	public ViewGroup.LayoutParams getParamsByLinearLayout(View view, double heightRatio) {
		return scale(view, heightRatio, 0, false);
	}

	/** Height = screen height * heightRatio, width = screen width * widthRatio. */
	public ViewGroup.LayoutParams getParamsByLinearLayout(View view, double heightRatio, double widthRatio) {
		return scale(view, heightRatio, widthRatio, false);
	}

	public ViewGroup.LayoutParams getParamsByRelativeLayout(View view, double heightRatio) {
		return scale(view, heightRatio, 0, true);
	}

	public ViewGroup.LayoutParams getLayoutParams(ViewGroup view, double heightRatio) {
		return scale(view, heightRatio, 0, false);
	}

	public void setDialogWidth(Dialog dialog, int width) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		window.setAttributes(lp);
	}

	public void setDialogHeight(Dialog dialog, int height) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = height;
		window.setAttributes(lp);
	}

	private ViewGroup.LayoutParams scale(View view, double heightRatio, double widthRatio, boolean relative) {
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			int w = ViewGroup.LayoutParams.MATCH_PARENT, h = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp = relative ? new RelativeLayout.LayoutParams(w, h) : new LinearLayout.LayoutParams(w, h);
		}
		lp.height = (int) (dm.heightPixels * heightRatio);
		if (widthRatio > 0) {
			lp.width = (int) (dm.widthPixels * widthRatio);
		}
		return lp;
	}
}
