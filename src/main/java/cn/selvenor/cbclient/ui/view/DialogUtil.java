/*
 * Builds dialogs with no title bar that stay open when touched outside, either from a layout
 * resource and a theme or from a ready view with the MyDialog style. The static mDialog keeps only
 * the most recently built dialog.
 */
package cn.selvenor.cbclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import cn.selvenor.cbclient.R;

public class DialogUtil {

	private static Dialog mDialog = null;

	public static Dialog initDialog(Context context, int theme,int layout){
		mDialog = new Dialog(context,theme);
		// Android requires window features to be requested before setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(layout);
		mDialog.setCanceledOnTouchOutside(false);
		return mDialog;
		
	}
	
	public static Dialog initDialog(Context context, View view){
		mDialog = new Dialog(context,R.style.MyDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		return mDialog;
		
	}
	
}
