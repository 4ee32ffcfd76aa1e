package cn.selvenor.cbclient.util;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Intents for taking a photo or picking one from the album, and the external storage root.
 */
public class CameraUtil {

	public static Intent getCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	public static Intent getAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * The external storage root with a trailing "/".
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
}
