/*
 * Tests the settings screens reached from the home side menu: about and version, push types, fuel
 * grade and profile photo. menu(n) starts home, keeps it in the home field and clicks menu item n
 * once the menu has an adapter. The photo tests supply the gallery through the Gallery content
 * provider, registered under the MediaStore authority. They play the camera and cropper by writing
 * bytes to each intent's EXTRA_OUTPUT path and handing the result back through the shadow
 * activity. The stub server's user 1001 row is where stored choices are checked.
 */
package cn.selvenor.cbclient.core.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.setting.activity.AboutActivity;
import cn.selvenor.cbclient.core.setting.activity.AboutCbActivity;
import cn.selvenor.cbclient.core.setting.activity.FuelTypeActivity;
import cn.selvenor.cbclient.core.setting.activity.MineSettingActivity;
import cn.selvenor.cbclient.core.setting.activity.PushSetActivity;
import cn.selvenor.cbclient.core.setting.activity.SelectPicActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set by menu() and read by the photo tests to check the avatar address home holds.
	 */
	private MainFragmentActivity home;

	@Before
	public void setUp() {
		Host.reset();
		Host.signedIn();
	}

	private static JsonObject user() {
		return StubServer.state().user("1001");
	}

	/** Home, side menu item n, once the home data has come. */
	private Activity menu(int n) {
		home = Host.start(MainFragmentActivity.class);
		ListView menu = Host.view(R.id.slide_memu_list);
		assertTrue(Host.waitFor(5000, () -> menu.getAdapter() != null));
		menu.performItemClick(null, n, 0);
		// The step runs pending main-thread work, so the screen opened by the click is on top
		// before top() is read.
		Host.step();
		return Host.top();
	}

	/** The row view of a list as the list shows it. */
	private static View row(int list, int position) {
		ListView l = Host.view(list);
		// getView with a null convertView builds a fresh row each call. Tests therefore fetch the
		// row again after a change instead of keeping an earlier view.
		return l.getAdapter().getView(position, null, l);
	}

	/** Back on a screen (Host restarts it as the system does). */
	private static <T extends Activity> T back(Class<T> cls) {
		return Host.waitForScreen(cls, 5000);
	}

	private static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		Host.step();
	}

	@Test
	public void aboutSiteHotlineAndIntro() {
		assertTrue(menu(6) instanceof AboutCbActivity);
		assertTrue(Host.waitFor(5000, () -> "已是最新版本".equals(((TextView) Host.view(R.id.tv_update_version)).getText().toString())));
		assertTrue(Host.screenText().contains("车宝1.0"));
		Host.tapRow(R.id.lv_about_cb, 0);
		Host.waitForScreen(WebviewActivity.class, 3000);
		assertEquals("http://www.carservice.example", Host.top().getIntent().getStringExtra("url"));
		Host.top().finish();
		Host.waitForScreen(AboutCbActivity.class, 3000);
		Host.tapRow(R.id.lv_about_cb, 2);
		// The hotline row opens a dialog, and its confirm button starts the call checked next.
		dialogClick(R.id.tv_dialog_updata);
		assertEquals(Intent.ACTION_CALL, Host.outside.get(0).getAction());
		assertEquals("tel:4000000000", Host.outside.get(0).getData().toString());
		Host.tapRow(R.id.lv_about_cb, 3);
		Host.waitForScreen(AboutActivity.class, 3000);
		assertTrue(Host.screenText().contains(RuntimeEnvironment.getApplication().getString(R.string.chebao_introduce)));
	}

	/** The version row: up to date gives a toast; a newer version on the server offers the update. */
	@Test
	public void versionCheck() {
		Host.start(AboutCbActivity.class);
		assertTrue(Host.waitFor(5000, () -> "已是最新版本".equals(((TextView) Host.view(R.id.tv_update_version)).getText().toString())));
		Host.click(R.id.ry_version);
		assertEquals("已是最新版本", Host.toast());
		// Raising the server's version to 1.1 makes a newly started about screen report the new
		// version and offer the update dialog.
		StubServer.state().db.getAsJsonObject("version").addProperty("version", "1.1");
		Host.start(AboutCbActivity.class);
		assertTrue(Host.waitFor(5000, () -> "发现最新版本".equals(((TextView) Host.view(R.id.tv_update_version)).getText().toString())));
		Host.click(R.id.ry_version);
		assertEquals("发现新版本, 是否更新?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)).getText().toString());
	}

	/** Settings row 0: a toggled push type is stored and shown as the server reads it back; a refused one is told. */
	@Test
	public void pushTypeToggled() {
		assertTrue(menu(5) instanceof MineSettingActivity);
		Host.tapRow(R.id.list_setttings, 0);
		Host.waitForScreen(PushSetActivity.class, 3000);
		ListView l = Host.view(R.id.list_push_setttings);
		assertTrue(Host.waitFor(5000, () -> l.getAdapter() != null && l.getCount() == 3));
		CheckBox activity = (CheckBox) row(R.id.list_push_setttings, 2).findViewById(R.id.push_checkbox);
		assertTrue(!activity.isChecked());
		activity.performClick();
		assertTrue(Host.waitFor(5000, () -> ((CheckBox) row(R.id.list_push_setttings, 2).findViewById(R.id.push_checkbox)).isChecked()));
		// Row 2 of the push list is stored under key "3" of the user's push map, and the value "1"
		// marks it on.
		assertEquals("1", user().getAsJsonObject("push").get("3").getAsString());

		// Removing the first push type makes the server refuse the toggle of row 0. The app
		// toasts, and key "1" keeps its value.
		StubServer.state().table("pushTypes").remove(0);
		((CheckBox) row(R.id.list_push_setttings, 0).findViewById(R.id.push_checkbox)).performClick();
		assertTrue(Host.waitFor(5000, () -> "设置失败".equals(Host.toast())));
		assertEquals("1", user().getAsJsonObject("push").get("1").getAsString());
	}

	/** Settings row 4: the picked grade is stored and shown in the row; saving with none picked is refused. */
	@Test
	public void fuelGradeSet() {
		assertTrue(menu(5) instanceof MineSettingActivity);
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("燃油类型 | 93#汽油")));
		Host.tapRow(R.id.list_setttings, 4);
		Host.waitForScreen(FuelTypeActivity.class, 3000);
		// The user's fuel is "2" at the start, and it shows as row 1: row i stands for fuel i+1.
		// Clicking row 1 unticks it, so saving is refused with nothing picked.
		assertTrue(((CheckBox) row(R.id.listview, 1).findViewById(R.id.item_fueltype_cb)).isChecked());
		row(R.id.listview, 1).findViewById(R.id.item_fueltype_fuelname).performClick();
		Host.click(R.id.common_titlebar_ly_right);
		assertEquals("请选择燃油类型", Host.toast());
		row(R.id.listview, 2).findViewById(R.id.item_fueltype_fuelname).performClick();
		Host.click(R.id.common_titlebar_ly_right);
		back(MineSettingActivity.class);
		assertEquals("设置燃油类型成功", Host.toast());
		// Row 2 was picked, so the stored fuel becomes "3", and the settings row shows the new
		// grade.
		assertEquals("3", user().get("fuel").getAsString());
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("燃油类型 | 97#汽油")));
	}

	/** Saving while the grades could not be had (the session was refused) stores nothing and stays. */
	@Test
	public void fuelGradeSaveBeforeTheGradesCame() {
		// With no cached grades and a refused token, the screen has no list, so saving neither
		// stores nor leaves the screen.
		App.fuelTypeData = null;
		App.rLogin.setToken("tok-gone");
		Host.start(FuelTypeActivity.class);
		assertTrue(Host.waitFor(5000, () -> "非法登录".equals(Host.toast())));
		Host.click(R.id.common_titlebar_ly_right);
		assertTrue(Host.top() instanceof FuelTypeActivity);
		assertEquals("2", user().get("fuel").getAsString());
	}

	/** The system's media store, with the pictures of the gallery. */
	public static class Gallery extends ContentProvider {
		/**
		 * The path of the one gallery picture. It must be set before the gallery screen queries
		 * the provider.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same single row, whatever its arguments, with the picture's
			// path, a taken time and a size of 9.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, "datetaken", MediaStore.Images.Media.SIZE });
			c.addRow(new Object[] { picture, 1700000000000L, 9 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void write(File f, byte[] b) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
	}

	/** The system cropper: writes the cropped picture to the asked output and answers the screen. */
	private static void crop(MineSettingActivity screen, byte[] cropped) throws Exception {
		// The newest outside intent must be the crop request. Its EXTRA_OUTPUT path receives the
		// cropped bytes before the result is delivered.
		Intent it = Host.outside.get(Host.outside.size() - 1);
		assertEquals("com.android.camera.action.CROP", it.getAction());
		write(new File(((Uri) it.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), cropped);
		shadowOf(screen).receiveResult(it, Activity.RESULT_OK, new Intent());
		Host.step();
	}

	/** Settings photo -> gallery -> crop -> upload: the server keeps and serves it, the side menu shows it. */
	@Test
	public void profilePhotoFromGallery() throws Exception {
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.jpg");
		// Only the file's presence matters here, because the upload sends the cropped bytes.
		write(pic, "gallery picture".getBytes("UTF-8"));
		Gallery.picture = pic.getPath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

		MineSettingActivity screen = (MineSettingActivity) menu(5);
		Host.click(R.id.img_head);
		dialogClick(R.id.tv_from_local);
		Host.waitForScreen(SelectPicActivity.class, 3000);
		GridView grid = Host.view(R.id.gv_local_album);
		assertTrue(Host.waitFor(5000, () -> grid.getAdapter() != null && grid.getCount() == 1));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_select).performClick();
		Host.click(R.id.common_titlebar_ly_right);
		Host.waitForScreen(MineSettingActivity.class, 3000);
		// The first outside intent is the crop request, and it carries the picked file as its
		// data.
		assertEquals(Uri.fromFile(pic), Host.outside.get(0).getData());

		byte[] cropped = "cropped 200x200".getBytes("UTF-8");
		crop(screen, cropped);
		assertTrue(Host.waitFor(5000, () -> "头像设置成功".equals(Host.toast())));
		String url = user().get("avatar").getAsString();
		// The stub serves the stored avatar's path with exactly the cropped bytes.
		assertArrayEquals(cropped, StubServer.state().file(Uri.parse(url).getPath()));
		// After the upload, both the in-memory user data and the home screen hold the new avatar
		// address.
		assertEquals(url, App.userData.getHeadUrlNew());
		assertEquals(url, home.headUrl);
	}

	/** The camera needs the SD card; its photo is cropped; an upload the server refuses is told and changes nothing. */
	@Test
	public void profilePhotoFromCameraRefused() throws Exception {
		MineSettingActivity screen = (MineSettingActivity) menu(5);
		String before = user().get("avatar").getAsString();
		// With the storage state reported as removed, the camera choice only toasts and sends no
		// intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Host.click(R.id.img_head);
		dialogClick(R.id.tv_from_take);
		assertEquals("请确认已经插入SD卡", Host.toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.click(R.id.img_head);
		dialogClick(R.id.tv_from_take);
		// The refused attempt sent nothing, so the capture intent is the first one out.
		Intent take = Host.outside.get(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		Uri photo = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(photo.getPath()), "camera photo".getBytes("UTF-8"));
		// The result carries no data. The photo is read from the path that was passed as
		// EXTRA_OUTPUT.
		shadowOf(screen).receiveResult(take, Activity.RESULT_OK, null);
		Host.step();
		// The second outside intent crops the camera photo.
		assertEquals(photo, Host.outside.get(1).getData());

		// An empty cropped file is refused by the server with a toast. The stored avatar and
		// home's address both keep their earlier value.
		crop(screen, new byte[0]);
		assertTrue(Host.waitFor(5000, () -> "没有收到图片".equals(Host.toast())));
		assertEquals(before, user().get("avatar").getAsString());
		assertEquals(before, home.headUrl);
	}
}
