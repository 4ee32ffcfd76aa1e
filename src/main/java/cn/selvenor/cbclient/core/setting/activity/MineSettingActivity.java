/*
 * Settings screen for a signed-in user: it shows the head picture, a list of setting rows built
 * from a string array, and a logout button. On start it loads the avatar and fetches the fuel type
 * list, storing the response in App.fuelTypeData and showing the default fuel's name on the fuel
 * row. Tapping the head offers camera or a local picture; either image goes through the system
 * crop activity into a fresh file, which is then shown, uploaded, and announced by an
 * "action_update_head" broadcast. Logout posts the token, clears the saved login values and
 * finishes. capturePath is the shared state that carries the current image file from one activity
 * result to the next.
 */
package cn.selvenor.cbclient.core.setting.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.address.activity.EditAddressListActivity;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.login.model.LogoutData;
import cn.selvenor.cbclient.core.setting.model.FuelTypeData;
import cn.selvenor.cbclient.core.setting.model.ImportImageItem;
import cn.selvenor.cbclient.core.setting.model.UpdateHeadData;
import cn.selvenor.cbclient.ui.view.RoundImageView;
import cn.selvenor.cbclient.ui.view.ScrollListView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.ui.view.ViewItem;
import cn.selvenor.cbclient.util.CustomViewFactory;
import cn.selvenor.cbclient.util.FileUtils;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The xUtils annotations bind the layout, the injected views and the click handler; init uses
 * title and listSetttings, so they must already be bound when it runs.
 */
@ContentView(R.layout.activity_mine_setting)
public class MineSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	@ViewInject(R.id.title_mine_setting)
	TitleBarView title;
	@ViewInject(R.id.list_setttings)
	ScrollListView listSetttings;
	@ViewInject(R.id.img_head)
	RoundImageView img_head;
	@ViewInject(R.id.btn_login_out)
	Button btnLoginOut;
	private Context context;
	private ProgressDialog progressDialog;
	private MineSettingAdapter mineSettingAdapter;
	private String[] settingItems;
	private List<ViewItem> list;
	/**
	 * Absolute path of the file the current image step writes into. It is reassigned before each
	 * camera or crop launch, so by REQUEST_CROP_IMAGE it names the crop output.
	 */
	private String capturePath = null;
	/**
	 * The three request codes must stay distinct because onActivityResult dispatches on them.
	 */
	public static final int TAKE_PHOTO_CODE = 11;
	public static final int FROM_LOCAL_CODE = 10;
	public static final int REQUEST_CROP_IMAGE = 12;
	private Dialog dialog;
	private TextView tvLogout;
	private TextView tvCancle;
	private Dialog updateDialog;
	private TextView tvFromLocal;
	private TextView tvFromTake;
	private TextView tvUpdateCancle;
	/**
	 * When this is true at onRestart, the fuel list is fetched again once and the flag is cleared.
	 */
	public static boolean isNeedReferesh = false;
	/**
	 * Memory and disk caching are both off, so a cropped file shown by its local path is decoded
	 * from disk each time; the default user icon covers loading, failure and empty URIs.
	 */
	public DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
			.displayer(new FadeInBitmapDisplayer(150)).cacheInMemory(false)
			.cacheOnDisk(false)
			.showImageOnLoading(R.drawable.user_default_icon)
			.showImageOnFail(R.drawable.user_default_icon)
			.showImageForEmptyUri(R.drawable.user_default_icon).build();
	private String headUrl;
	/**
	 * Starts empty, so the fuel row shows blank text until a fuel request succeeds.
	 */
	private String defaultName="";

	@Override
	public void init(Bundle savedInstanceState) {
		context = this;
		// One progress dialog is created here and reused by loginOut; touches outside it do not
		// close it.
		progressDialog = initProgressDialog(context,
				ProgressDialog.STYLE_SPINNER, "");
		progressDialog.setCanceledOnTouchOutside(false);
		initTitleBar();

		// initView creates the adapter before getFuelType starts, so the success callback always
		// has an adapter to refresh.
		initView();
		getFuelType();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isNeedReferesh) {
			isNeedReferesh = false;
			getFuelType();
		}
	}

	/**
	 * Posts a "json" form field holding effect "1" and the token. On status 1 it stores the whole
	 * response in App.fuelTypeData, copies the name of the entry whose id equals getDefaultType
	 * into defaultName, and refreshes the list so the fuel row shows it. Other statuses show
	 * errormsg as a toast, and malformed JSON is only printed.
	 */
	private void getFuelType() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("token", App.rLogin.getToken());
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carservice.example/app/oil/oilTypeList", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ShowToast(R.string.network_anomalies);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							FuelTypeData fuelData = gson.fromJson(
									responseInfo.result, FuelTypeData.class);
							if (fuelData != null && fuelData.getStatus() == 1) {
								App.fuelTypeData = fuelData;
								String defaultType = fuelData.getDefaultType();
								List<FuelTypeData.FuelType> types = fuelData.getOilList();
								// The first matching id wins; if none matches, defaultName keeps
								// its earlier value.
								for (FuelTypeData.FuelType fuelType : types) {
									if (fuelType.getId().equals(defaultType)) {
										defaultName = fuelType.getName();
										break;
									}
								}
								mineSettingAdapter.notifyDataSetChanged();
							} else {
								ShowToast(fuelData != null ? fuelData.getErrormsg() : getString(R.string.network_anomalies));
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Makes one ViewItem per string in R.array.settings: empty strings become type 0 spacer rows
	 * and the rest type 1 arrow rows. List positions equal array positions, which onItemClick and
	 * getView depend on. The adapter is created only once; later calls just refresh it.
	 */
	private void initView() {
		headUrl = App.userData.getHeadUrlNew();
		ImageLoader.getInstance().displayImage(headUrl, img_head);
		settingItems = getResources().getStringArray(R.array.settings);
		int count = settingItems.length;
		list = new ArrayList<ViewItem>(count);
		for (int i = 0; i < count; i++) {
			ViewItem item = new ViewItem();
			if (TextUtils.isEmpty(settingItems[i])) {
				item.type = 0;
				item.name = settingItems[i];
			} else {
				item.type = 1;
				item.name = settingItems[i];
			}
			list.add(item);
		}
		// The adapter counts view types in its constructor from list, so list must be filled
		// first.
		if (mineSettingAdapter == null) {
			mineSettingAdapter = new MineSettingAdapter();
			listSetttings.setAdapter(mineSettingAdapter);
			listSetttings.setOnItemClickListener(this);
		} else {
			mineSettingAdapter.notifyDataSetChanged();
		}
	}

	private void initTitleBar() {
		title.setTvCenterText("设置");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Dialog views are not part of the activity layout, so the head dialog's views get this
	 * listener in showUpdateDialog, and the logout dialog's views in showLogoutDialog.
	 */
	@OnClick({ R.id.img_head, R.id.btn_login_out, R.id.tv_dialog_logout,
			R.id.tv_dialog_cancle, R.id.rl_push })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_head:
			// 上传头像
			showUpdateDialog();
			break;
		case R.id.btn_login_out:
			showLogoutDialog();

			break;
		case R.id.tv_dialog_logout:
			// dialog is non-null here because these ids exist only in the dialog that
			// showLogoutDialog creates.
			dialog.dismiss();
			loginOut();
			break;
		case R.id.tv_dialog_cancle:

			dialog.dismiss();

			break;
		case R.id.tv_from_take:
			updateDialog.dismiss();
			// The target file is created before the camera starts and its path kept in
			// capturePath, because the camera writes to EXTRA_OUTPUT and handleFromCamera finds
			// the photo there. If no file can be made, nothing launches and no message is shown.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				File file = getNextFileName();
				if (file != null) {
					capturePath = file.getAbsolutePath();
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
					startActivityForResult(getImageByCamera, TAKE_PHOTO_CODE);
				}
			} else {
				ShowToast("请确认已经插入SD卡");
			}

			break;
		case R.id.tv_from_local:
			updateDialog.dismiss();
			// SelectPicActivity is expected to return an ImportImageItem under the extra
			// "imageItem".
			Intent localIntent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(localIntent, FROM_LOCAL_CODE);
			break;

		case R.id.tv_cancle:
			updateDialog.dismiss();
			break;
		case R.id.rl_push:
			
			startActivity(new Intent(this,PushSetActivity.class));
			
			break;

		}
	}

	/**
	 * Builds "cbclient_" plus the current milliseconds plus ".jpg" in the folder from
	 * FileUtils.createFolders, for example cbclient_123456.jpg. A failed createNewFile is only
	 * printed and the File is still returned; null comes back only when the folder is null or
	 * missing. Two calls in the same millisecond produce the same name.
	 */
	private File getNextFileName() {
		File mGalleryFolder = FileUtils.createFolders();
		if (mGalleryFolder != null && mGalleryFolder.exists()) {
			File fileName = new File(mGalleryFolder, "cbclient_"
					+ System.currentTimeMillis() + ".jpg");
			try {
				fileName.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return fileName;
		} else {
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FROM_LOCAL_CODE:
				ImportImageItem imageItem = (ImportImageItem) data
				.getSerializableExtra("imageItem");
				// The picked image is cropped into a new file rather than changed in place; the
				// crop starts only when a destination path was obtained.
				String selectPicPath = imageItem.getImage();
				File file = getNextFileName();
				capturePath = file == null ? null : file.getAbsolutePath();

				File slelctFile = new File(selectPicPath);
				if (!TextUtils.isEmpty(capturePath)) {
					cropImg(slelctFile, file);
				}

				break;
			case REQUEST_CROP_IMAGE:
				ImageLoader.getInstance().displayImage(
						"file://" + capturePath, img_head,
						imgOptions);
				uploadPic();
				break;
			case TAKE_PHOTO_CODE:

				handleFromCamera(data);
				break;
			}
		}

	}

	/**
	 * Multipart POST of the file in capturePath, the token, and a fileName built from the user id,
	 * e.g. id 42 gives "42.jpg". On status 1 it deletes the local file, saves the returned picUrl
	 * in App.userData, shows it, and broadcasts the URL under the extra "action". capturePath is
	 * read again when the callback runs.
	 */
	private void uploadPic() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(capturePath));
		params.addBodyParameter("token", App.rLogin.getToken());
		params.addBodyParameter("fileName", String.valueOf(App.rLogin.getUserId()) + ".jpg");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://appserver.carservice.example/app/userapp/updatehead", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String result = responseInfo.result;
							Gson gson = new Gson();
							UpdateHeadData uploadData = gson.fromJson(result,
									UpdateHeadData.class);
							if (uploadData != null && 1 == uploadData.getStatus()) {
								ShowToast("头像设置成功");
								File headFile = new File(capturePath);
								if (headFile.exists()) {
									headFile.delete();
								}
								App.userData.setHeadUrlNew(uploadData
										.getPicUrl());
								headUrl = uploadData.getPicUrl();
								ImageLoader.getInstance().displayImage(headUrl,
										img_head);

								Intent intent = new Intent();
								intent.setAction("action_update_head");
								intent.putExtra("action", headUrl);
								sendBroadcast(intent);
							} else {
								ShowToast(uploadData != null ? uploadData.getErrormsg() : getString(R.string.network_anomalies));
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowToast(R.string.network_anomalies);

					}
				});
	}

	/**
	 * The data intent is not used: the photo sits at capturePath, where EXTRA_OUTPUT sent it.
	 * After the photo is added to the media library, capturePath is switched to a new crop
	 * destination, so REQUEST_CROP_IMAGE displays and uploads the crop, not the original photo.
	 */
	private void handleFromCamera(Intent data) {
		if (!TextUtils.isEmpty(capturePath)) {
			File imageFile = new File(capturePath);
			updateMedia(capturePath);
			// 对于从摄像头返回的数据,直接传给裁剪功能即可,
			File file2 = getNextFileName();
			capturePath = file2 == null ? null : file2.getAbsolutePath();

			if (file2 != null && imageFile.exists()) {
				cropImg(imageFile, file2);
			}

		}
	}

	// 调用系统裁剪，结果保存到 saveFile
	private void cropImg(File file, File saveFile) {
		// Requests a 1:1 crop scaled to 200 by 200 in JPEG, written to saveFile through
		// EXTRA_OUTPUT; the result returns under REQUEST_CROP_IMAGE.
		Uri picuri = Uri.fromFile(file);
		Uri cropuri = Uri.fromFile(saveFile);
		Intent it = new Intent("com.android.camera.action.CROP");
		it.setDataAndType(picuri, "image/*");
		it.putExtra("crop", "true");
		it.putExtra("aspectX", 1);
		it.putExtra("aspectY", 1);
		it.putExtra("outputX", 200);
		it.putExtra("outputY", 200);
		it.putExtra("scale", true);
		it.putExtra("return-data", true);
		it.putExtra("outputFormat", "JPEG");
		it.putExtra("noFaceDetection", true);// no face detection
		it.putExtra("scaleUpIfNeeded", true);
		it.putExtra(MediaStore.EXTRA_OUTPUT, cropuri);
		startActivityForResult(it, REQUEST_CROP_IMAGE);
	}

	/**
	 * 扫描图片信息到媒体库
	 * 
	 * @param filepath
	 */
	private void updateMedia(String filepath) {
		// Null MIME types and no completion callback, so the scan proceeds without further
		// handling here.
		MediaScannerConnection.scanFile(this, new String[] { filepath }, null,
				null);
	}

	/**
	 * The head dialog is built on first use at 90% of screen width and 85% of height, then reused;
	 * its three text views send clicks to onClick.
	 */
	private void showUpdateDialog() {
		if (updateDialog == null) {
			updateDialog = initDialog(context, R.style.MyDialog,
					R.layout.dialog_select_head);
			dimenUtil.setDialogWidth(updateDialog,
					(int) (App.windowsWidth * 0.9));
			dimenUtil.setDialogHeight(updateDialog,
					(int) (App.windowsHeight * 0.85));
			tvFromTake = (TextView) updateDialog.findViewById(R.id.tv_from_take);
			tvFromLocal = (TextView) updateDialog
					.findViewById(R.id.tv_from_local);
			tvUpdateCancle = (TextView) updateDialog.findViewById(R.id.tv_cancle);
			tvFromTake.setOnClickListener(this);
			tvFromLocal.setOnClickListener(this);
			tvUpdateCancle.setOnClickListener(this);
		}
		updateDialog.show();
	}

	/**
	 * Built once on first use at 90% of width and 70% of height; its two text views route to
	 * onClick.
	 */
	private void showLogoutDialog() {
		if (dialog == null) {
			dialog = initDialog(context, R.style.MyDialog,
					R.layout.dialog_logout);
			dimenUtil.setDialogWidth(dialog, (int) (App.windowsWidth * 0.9));
			dimenUtil.setDialogHeight(dialog, (int) (App.windowsHeight * 0.7));
			tvLogout = (TextView) dialog.findViewById(R.id.tv_dialog_logout);
			tvCancle = (TextView) dialog.findViewById(R.id.tv_dialog_cancle);
			tvLogout.setOnClickListener(this);
			tvCancle.setOnClickListener(this);
		}
		dialog.show();
	}

	/**
	 * Posts the token as a "json" form field. The progress dialog is dismissed in both callbacks
	 * before any parsing. On status 1 it sets MainFragmentActivity.isLogoutSuccess, blanks the
	 * saved token, user type and user id, marks the login status false, and finishes.
	 */
	private void loginOut() {
		progressDialog.setMessage("正在退出登录...");
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", App.rLogin.getToken());
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carservice.example/app/user/logout", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						ShowToast(R.string.network_anomalies);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						try {
							String result = responseInfo.result;
							Gson gson = new Gson();
							LogoutData loginData = gson.fromJson(result,
									LogoutData.class);
							if (loginData != null && loginData.getStatus() == 1) {

								// 设置SharedPreference
								MainFragmentActivity.isLogoutSuccess = true;
								SharedPreferencesUtil.setSharedPreference(
										SharedPreferencesUtil.SHARD_KEY_TOKEN,
										"");
								SharedPreferencesUtil.setSharedPreference(
										SharedPreferencesUtil.SHARD_KEY_USERTYPE,
										"");
								SharedPreferencesUtil.setSharedPreference(
										SharedPreferencesUtil.SHARD_KEY_USERID,
										"");
								SharedPreferencesUtil
										.setSharedPreference(
												SharedPreferencesUtil.SHARD_KEY_LOGIN_STATUS,
												false);

								finish();
							} else {
								ShowToast("");
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// Positions are indexes into R.array.settings. Positions with no case here, such as 1 and
		// 5, fall to default and do nothing, so reordering the array means updating these cases
		// and the settingItems[4] check in getView.
		switch (position) {
		// 推送设置
		case 0:
			intent = new Intent(this, PushSetActivity.class);
			startActivity(intent);
			break;
		// 地址信息
		case 2:
			intent = new Intent(this, EditAddressListActivity.class);
			intent.putExtra("isMineSetting", true);
			startActivity(intent);
			break;
		// 修改密码
		case 3:
			intent = new Intent(this, ChangePsdActivity.class);
			startActivity(intent);
			break;
		// 燃油类型
		case 4:
			intent = new Intent(this, FuelTypeActivity.class);
			startActivity(intent);
			break;
			
		// 意见反馈
		case 6:
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Adapts list; each row's view type is its ViewItem.type, and row text comes from settingItems
	 * at the same position.
	 */
	class MineSettingAdapter extends BaseAdapter {
		int typeCount;
		CustomViewFactory customViewFactory;

		MineSettingAdapter() {
			customViewFactory = CustomViewFactory.getIntstance(context);
			calculateTypeCount();
		}

		/**
		 * Counts the distinct ViewItem types; an array with both empty and non-empty strings gives
		 * 2.
		 */
		private void calculateTypeCount() {
			Iterator<ViewItem> it = list.iterator();
			Set<Integer> types = new HashSet<Integer>();
			while (it.hasNext()) {
				ViewItem temp = it.next();
				types.add(temp.type);
			}
			typeCount = types.size();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return list.get(position).type;
		}

		@Override
		public int getViewTypeCount() {
			return typeCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (convertView == null) {
				convertView = customViewFactory.getViewByType(type, parent);
				switch (type) {
				case 1:
					CustomViewFactory.ArrowHolder arrowHolder = new CustomViewFactory.ArrowHolder(convertView);
					convertView.setTag(arrowHolder);
					break;
				case 0:
					CustomViewFactory.EmptyHolder emptyHolder = new CustomViewFactory.EmptyHolder();
					convertView.setTag(emptyHolder);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case 1:
					CustomViewFactory.ArrowHolder arrowHolder = (CustomViewFactory.ArrowHolder) convertView.getTag();
					break;
				case 0:
					CustomViewFactory.EmptyHolder emptyHolder = (CustomViewFactory.EmptyHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}

			// 数据关联
			switch (type) {
			case 1:
				((CustomViewFactory.ArrowHolder) convertView.getTag()).tvSettingName
						.setText(settingItems[position]);
				ViewItem viewItem = (ViewItem) getItem(position);
				// Rows are matched by name, so any row whose text equals the fifth array entry
				// shows the fuel label; every other row hides it, so a recycled view never shows
				// old fuel text.
				if(viewItem.name.equals(settingItems[4])){
					((CustomViewFactory.ArrowHolder) convertView.getTag()).tvSettingFule.setVisibility(View.VISIBLE);
					((CustomViewFactory.ArrowHolder) convertView.getTag()).tvSettingFule.setText(defaultName);
				}else{
					((CustomViewFactory.ArrowHolder) convertView.getTag()).tvSettingFule.setVisibility(View.GONE);
				}
				break;
			case 0:
				break;
			default:
				break;
			}

			return convertView;
		}

	}
}
