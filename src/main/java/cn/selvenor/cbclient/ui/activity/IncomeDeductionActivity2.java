/*
 * Collects a vehicle owner's details and a set of insurance choices, then posts them as an order.
 * init reads company_id from the launching intent and runs GetUserInfoAsyncTask, which prefills
 * the owner fields. It also wires each coverage row to a single-choice dialog. Pressing button1
 * checks the mobile number, turns labels and toggles into strings, and submit() posts them on a
 * worker thread. On status 1, mHandler opens a result dialog for the new order, whose detail
 * button starts OrderDetailActivity with DEDUCTION; a RESULT_OK coming back closes this screen
 * with RESULT_OK as well.
 */
package cn.selvenor.cbclient.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_income_deduction2)
public class IncomeDeductionActivity2 extends BaseActivity {
	/**
	 * Each coverage label holds either the placeholder "请选择" or the chosen array entry, and
	 * onClick reads this text back, so the label itself is what gets submitted.
	 */
	@ViewInject(R.id.tv_3rd_value)
	TextView tv_3rd_value;
	@ViewInject(R.id.tv_scratch_value)
	TextView tv_scratch_value;
	@ViewInject(R.id.tv_glass_value)
	TextView tv_glass_value;
	@ViewInject(R.id.tv_driver_seat_value)
	TextView tv_driver_seat_value;
	@ViewInject(R.id.tv_passenger_seat_value)
	TextView tv_passenger_seat_value;

	/**
	 * GetUserInfoAsyncTask fills these four fields when the server answers status 1; of them, only
	 * mobile is read when submitting.
	 */
	@ViewInject(R.id.et_name)
	EditText name;
	@ViewInject(R.id.et_mobile)
	EditText mobile;
	@ViewInject(R.id.et_identity_id)
	EditText identity;
	@ViewInject(R.id.et_car_id)
	EditText carId;

	/**
	 * Each toggle becomes a "0" or "1" flag in onClick.
	 */
	@ViewInject(R.id.tb_constraint)
	ToggleButton tb_constraint;
	@ViewInject(R.id.tb_damage)
	ToggleButton tb_damage;
	@ViewInject(R.id.tb_stealth)
	ToggleButton tb_stealth;
	@ViewInject(R.id.tb_fire)
	ToggleButton tb_fire;
	@ViewInject(R.id.tb_water)
	ToggleButton tb_water;
	@ViewInject(R.id.tb_exception)
	ToggleButton tb_exception;
	@ViewInject(R.id.title_income_deduction2)
	TitleBarView title;

	@ViewInject(R.id.button1)
	Button mButton1;

	/**
	 * Tapping one of these rows opens the matching single-choice dialog; the listeners are set in
	 * initAllChoice.
	 */
	@ViewInject(R.id.ly_3rd)
	LinearLayout ly_3rd;
	@ViewInject(R.id.ly_scratch)
	LinearLayout ly_scratch;
	@ViewInject(R.id.ly_glass)
	LinearLayout ly_glass;
	@ViewInject(R.id.ly_driver_seat)
	LinearLayout ly_driver_seat;
	@ViewInject(R.id.ly_passenger_seat)
	LinearLayout ly_passenger_seat;
	/**
	 * Computed in onClick just before submit(): "0" when the label still shows the placeholder,
	 * otherwise the label text.
	 */
	private String third;
	private String scratch;
	private String glass;
	private String driverSeat;
	private String passengerSeat;
	/**
	 * Written by GetUserInfoAsyncTask.doInBackground and copied into the EditTexts by its
	 * onPostExecute.
	 */
	private String ownerName;
	private String ownerMobile;
	private String ownerId;
	private String carNum;
	/**
	 * Request code passed through showPolicyDialog to startActivityForResult and matched again in
	 * onActivityResult.
	 */
	private static final int DEDUCTION = 2;
	/**
	 * Created in init and shown only while the user-info request runs.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Built on the first call to showPolicyDialog and reused by every later call.
	 */
	Dialog dialog = null;
	/**
	 * The detail listener reads this field instead of a captured value, so the reused dialog
	 * always opens the most recent order.
	 */
	private String policyOrderId = null;
	/**
	 * Read from the intent extras, defaulting to "0", and sent in the user-info request.
	 */
	private String companyId = null;

	// 各险种开关，"1" 为投保
	private String constraint = "0", damage = "0", stealth = "0", fire = "0",
			water = "0", exception = "0";

	// 三者
	private final String[] thirdInsurance = { "请选择", "50000", "100000",
			"200000", "300000", "500000", "1000000", "2000000" };
	// 司机座位险
	private final String[] driverSeatInsurance = { "请选择", "10000", "20000",
			"30000", "40000", "50000", "100000", "200000" };
	// 乘客座位险
	private final String[] passengerSeatInsurance = { "请选择", "10000", "20000",
			"30000", "40000", "50000", "100000", "200000" };
	// 玻璃险
	private final String[] glassInsurance = { "请选择", "国产", "进口" };
	// 划痕险
	private final String[] scratchInsurance = { "请选择", "2000", "5000" };

	/**
	 * Index 0 is the placeholder in every array. Each dialog reopens with its last choice checked.
	 */
	private int selected3rd = 0;
	private int selectedDriver = 0;
	private int selectedPassenger = 0;
	private int selectedGlass = 0;
	private int selectedScratch = 0;

	/**
	 * companyId must be read before getUserInfo, because the request body carries it, and
	 * progressDialog must exist before getUserInfo shows it. Bundle.getString with a default value
	 * needs API 12, hence the NewApi suppression.
	 */
	@Override
	@SuppressLint("NewApi")
	public void init(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		companyId = bundle.getString("company_id", "0");
		progressDialog = initProgressDialog(this, 0, "");
		progressDialog.setCanceledOnTouchOutside(false);
		initTitleBar();
		getUserInfo();
		initAllChoice();
	}

	/**
	 * When offline, this only shows a toast and sends no request. Otherwise it shows the progress
	 * dialog and posts token, company_id and effect "1" as JSON;
	 * GetUserInfoAsyncTask.onPostExecute dismisses the dialog.
	 */
	private void getUserInfo() {
		if (NetUtil.isNetworkAvailable(this)) {
			if (progressDialog != null) {
				progressDialog.setMessage("获取个人信息......");
				progressDialog.show();
			}
			try {
				JSONObject data = new JSONObject();
				data.put("token", App.rLogin.getToken());
				data.put("company_id", companyId);
				data.put("effect", "1");
				GetUserInfoAsyncTask getUserInfoAsyncTask = new GetUserInfoAsyncTask();
				getUserInfoAsyncTask
						.execute(
								"https://api.example/?m=ApiForApp&a=getUserInfo",
								data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ShowToast(R.string.check_the_network_connection);
		}
	}

	/**
	 * Resets every coverage label to the placeholder and attaches its row listener.
	 */
	private void initAllChoice() {
		init3rdInsurance();
		initScratchMiles();
		initGlassInsurance();
		initDriverInsurance();
		initPassengerInsurance();
	}

	/**
	 * The placeholder text set here must match the string onClick compares against. If the two
	 * differ, the placeholder itself would be submitted as the coverage value.
	 */
	private void init3rdInsurance() {
		tv_3rd_value.setText("请选择");
		ly_3rd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				show3rdInsuranceDialog("选择商业第三者责任险");
			}
		});
	}

	private void initScratchMiles() {
		tv_scratch_value.setText("请选择");
		ly_scratch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showScratchDialog("选取车身划痕险");
			}
		});
	}

	private void initGlassInsurance() {
		tv_glass_value.setText("请选择");
		ly_glass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showGlassDialog("选取玻璃单独破碎险");
			}
		});
	}

	private void initDriverInsurance() {
		tv_driver_seat_value.setText("请选择");
		ly_driver_seat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDriverInsuranceDialog("选取驾驶员座椅险");
			}
		});
	}

	private void initPassengerInsurance() {
		tv_passenger_seat_value.setText("请选择");
		ly_passenger_seat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showPassengerDialog("选取乘客座椅险");
			}
		});
	}

	/**
	 * A tapped item stores its index and copies its text into the label, then closes the dialog;
	 * "取消" leaves both unchanged. Picking index 0 restores the placeholder, so the coverage is
	 * sent as "0". The window height is fixed at 330 dp, converted to pixels by DensityUtil.
	 */
	public void show3rdInsuranceDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setSingleChoiceItems(thirdInsurance, selected3rd,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selected3rd = which;
								tv_3rd_value.setText(thirdInsurance[which]);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 330));
	}

	/**
	 * Same pattern as show3rdInsuranceDialog for scratch cover. For example, index 2 sets the
	 * label to "5000", which is later sent as huahen.
	 */
	public void showScratchDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setSingleChoiceItems(scratchInsurance, selectedScratch,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedScratch = which;
								tv_scratch_value.setText(scratchInsurance[which]);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 330));
	}

	/**
	 * Same pattern for glass cover. Its entries are text, not amounts, so index 2 sends boli as
	 * "进口".
	 */
	public void showGlassDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setSingleChoiceItems(glassInsurance, selectedGlass,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedGlass = which;
								tv_glass_value.setText(glassInsurance[which]);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 330));
	}

	/**
	 * Same pattern for the driver seat, whose label is sent as zuowei.
	 */
	public void showDriverInsuranceDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setSingleChoiceItems(driverSeatInsurance, selectedDriver,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedDriver = which;
								tv_driver_seat_value
										.setText(driverSeatInsurance[which]);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 330));
	}

	/**
	 * Same pattern for passenger seats, whose label is sent as zuowei2.
	 */
	public void showPassengerDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setSingleChoiceItems(passengerSeatInsurance, selectedPassenger,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedPassenger = which;
								tv_passenger_seat_value
										.setText(passengerSeatInsurance[which]);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 330));
	}

	/**
	 * Only a mobile text of exactly 11 characters passes. For example, 10 digits shows a toast and
	 * returns before any value is computed or sent.
	 */
	@OnClick(R.id.button1)
	public void onClick(View v) {
		if (mobile.getText().toString().isEmpty()
				|| mobile.getText().toString().length() != 11) {
			ShowToast("必须填写正确手机号！");
			return;
		}
		// The placeholder maps to "0" and any other label is sent as written. For example,
		// choosing "100000" gives third = "100000".
		if (tv_3rd_value.getText().toString().equals("请选择")) {
			third = "0";
		} else {
			third = tv_3rd_value.getText().toString();
		}
		if (tv_scratch_value.getText().toString().equals("请选择")) {
			scratch = "0";
		} else {
			scratch = tv_scratch_value.getText().toString();
		}
		if (tv_glass_value.getText().toString().equals("请选择")) {
			glass = "0";
		} else {
			glass = tv_glass_value.getText().toString();
		}

		if (tv_driver_seat_value.getText().toString().equals("请选择")) {
			driverSeat = "0";
		} else {
			driverSeat = tv_driver_seat_value.getText().toString();
		}

		if (tv_passenger_seat_value.getText().toString().equals("请选择")) {
			passengerSeat = "0";
		} else {
			passengerSeat = tv_passenger_seat_value.getText().toString();
		}

		// All flags are reset first, so a toggle switched off after an earlier submit is not left
		// at "1".
		constraint = damage = stealth = fire = water = exception = "0";
		if (tb_constraint.isChecked()) {
			constraint = "1";
		}

		if (tb_damage.isChecked()) {
			damage = "1";
		}

		if (tb_stealth.isChecked()) {
			stealth = "1";
		}

		if (tb_fire.isChecked()) {
			fire = "1";
		}

		if (tb_water.isChecked()) {
			water = "1";
		}

		if (tb_exception.isChecked()) {
			exception = "1";
		}
		// submit() reads these fields from its worker thread.
		submit();
	}

	/**
	 * This Handler is created with the activity on the main thread, so handleMessage runs there.
	 * msg.what carries the server status: 0 shows a toast, and 1 parses msg.order_id from the
	 * reply; any other status is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ShowToast("非法登录");
				break;
			case 1:
				String orderId = null;
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					orderId = jsonObject.getJSONObject("msg").getString(
							"order_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A reply without a usable order_id leaves orderId null or empty, and then no
				// dialog appears.
				if (orderId != null && !orderId.equals("")) {
					showPolicyDialog(orderId, DEDUCTION);
				}
				break;
			}
		}
	};

	/**
	 * Each tap starts a new thread that posts the order JSON to addOrder. For example, third
	 * "100000" and a checked tb_constraint become sanze "100000" and jiaoqiang "1".
	 */
	private void submit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					JSONObject object = new JSONObject();
					object.put("effect", "1");
					object.put("token", App.rLogin.getToken());
					object.put("owner_phone", mobile.getText().toString());
					object.put("jiaoqiang", constraint);
					object.put("chesun", damage);
					object.put("sanze", third);
					object.put("daoqiang", stealth);
					object.put("zuowei", driverSeat);
					object.put("zuowei2", passengerSeat);
					object.put("boli", glass);
					object.put("ziran", fire);
					object.put("huahen", scratch);
					object.put("sheshui", water);
					object.put("mianpei", exception);
					object.put("from", "android");
					result = HttpUtil.doPost(
							"https://api.example/?m=ApiForApp&a=addOrder",
							object.toString());
					System.out.println("--:" + result);
					// A null reply sends no message, so the user sees nothing.
					if (result != null) {
						Message msg = new Message();
						JSONObject jsonObject = new JSONObject(result);
						// The status is parsed from its string form; a non-numeric status throws
						// and ends in the catch below.
						msg.what = Integer.valueOf(jsonObject.get("status")
								.toString());
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Toasts must run on the main thread, so the catch block posts one through
					// mHandler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ShowToast(R.string.check_the_network_connection);
						}
					});
				}
			}
		}).start();
	}

	private void SetBack() {

	}

	/**
	 * A view that is not focusable ignores requestFocus, so the field is made focusable, including
	 * in touch mode, before focus is requested.
	 */
	private void requestFocus(EditText mEditText1) {

		mEditText1.setFocusable(true);

		mEditText1.setFocusableInTouchMode(true);

		mEditText1.requestFocus();

		Toast.makeText(this, "输入有误，请检查！123231", Toast.LENGTH_SHORT).show();

	}

	/**
	 * The back area finishes without setting a result, so the caller receives the default
	 * RESULT_CANCELED.
	 */
	private void initTitleBar() {
		title.setTvCenterText("加入安全驾驶奖励计划-个人信息");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only RESULT_OK for DEDUCTION is passed on and closes this screen. Any other result keeps it
	 * open so the user can submit again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DEDUCTION && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}

	}

	/**
	 * The dialog is sized to 90% width and 70% height of App's window size; for example, a
	 * 1080-pixel width gives 972. The detail listener captures requestCode from the first call,
	 * which is DEDUCTION at the only call site.
	 */
	private void showPolicyDialog(final String orderId, final int requestCode) {
		policyOrderId = orderId;
		if (dialog == null) {
			dialog = initDialog(this, R.style.MyDialog,
					R.layout.dialog_deduction);
			dimenUtil.setDialogWidth(dialog,
					(int) (App.windowsWidth * .9));
			dimenUtil.setDialogHeight(dialog,
					(int) (App.windowsHeight * .7));
			dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming closes the dialog and finishes with RESULT_OK, without
							// opening the order.
							dialog.dismiss();
							setResult(RESULT_OK);
							finish();
						}
					});
			dialog.findViewById(R.id.tv_dialog_detail).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent i = new Intent(IncomeDeductionActivity2.this,
									OrderDetailActivity.class);
							i.putExtra("order_id", policyOrderId);
							startActivityForResult(i, requestCode);
						}
					});
		}
		dialog.show();
	}

	/**
	 * params[0] is the URL and params[1] the JSON body. doInBackground returns 1 after storing the
	 * owner fields, 2 for status 0, and -1 for a null reply, a JSONException or any other status.
	 */
	class GetUserInfoAsyncTask extends BaseAsyncTask {
		HttpUtil util;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				util = new HttpUtil();
				String result = HttpUtil.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				if (result == null) {
					return -1;
				} else {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						return 2;
					} else if (status == 1) {
						JSONObject data = jsonObject.getJSONObject("msg");
						ownerName = data.getString("owner_name").toString();
						ownerMobile = data.getString("owner_phone");
						ownerId = data.getString("owner_idnum");
						carNum = data.getString("carnum");
						return 1;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return -1;
		}

		/**
		 * Runs on the main thread: it dismisses the progress dialog and then either shows the
		 * network toast (-1) or fills the owner fields (1). Result 2 falls to default and shows
		 * nothing.
		 */
		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (resultCode) {
			case -1:
				ShowToast(R.string.check_the_network_connection);
				break;
			case 1:
				name.setText(ownerName);
				mobile.setText(ownerMobile);
				identity.setText(ownerId);
				carId.setText(carNum);
				break;
			default:
				break;
			}

		}
	}
}
