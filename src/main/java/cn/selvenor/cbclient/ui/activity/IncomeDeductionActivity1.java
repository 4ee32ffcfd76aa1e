/*
 * Collects a driving city, an annual mileage band, an insurance company and a ticked agreement
 * box, then opens IncomeDeductionActivity2 with the chosen company id. init shows the income
 * passed in the intent extras and builds the province/city list. It also starts a background fetch
 * of mileage bands and wires the row click listeners. Picking a city or a mileage band clears the
 * company choice and, once both are set, GetInsuranceCompanyAsyncTask fetches companies for that
 * pair. The placeholder prompts held by the TextViews mean "nothing chosen yet", and the dialogs
 * and the start button check for them; the option lists are shared fields that the async tasks
 * fill and that dialogs built on first use read.
 */
package cn.selvenor.cbclient.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.cityutil.CityUtil;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 收入扣减界面
 */

@ContentView(R.layout.activity_income_deduction1)
public class IncomeDeductionActivity1 extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Request code for IncomeDeductionActivity2; onActivityResult closes this screen only when
	 * this code comes back with RESULT_OK.
	 */
	private final static int DEDUCTION = 1;
	ProgressDialog progressDialog;

	@ViewInject(R.id.title_income_deduction1)
	TitleBarView title;

	@ViewInject(R.id.tv_income)
	TextView tv_income;

	@ViewInject(R.id.tv_deduction_policy)
	TextView tv_deduction_policy;

	@ViewInject(R.id.relativeLayout1)
	RelativeLayout rl1;
	@ViewInject(R.id.relativeLayout2)
	RelativeLayout rl2;
	@ViewInject(R.id.relativeLayout3)
	RelativeLayout rl3;
	@ViewInject(R.id.relativeLayout4)
	RelativeLayout rl4;

	@ViewInject(R.id.tv_province)
	TextView tv_province;
	@ViewInject(R.id.tv_city)
	TextView tv_city;
	@ViewInject(R.id.tv_annual_miles)
	TextView tv_annual_miles;
	@ViewInject(R.id.tv_company_name)
	TextView tv_company_name;
	@ViewInject(R.id.tv_bonus_value)
	TextView tv_bonus_value;

	// 同意方可加入
	@ViewInject(R.id.checkBox1)
	CheckBox checkBox1;

	@ViewInject(R.id.button1)
	Button mButton1;

	ListView mlistView;
	ListView mlistView2;

	/**
	 * Filled by GetAnnualMilesAsyncTask: the dialog shows the string list, and the fetch reads the
	 * id from the info list at the same position, so the two stay aligned only while every server
	 * item carries mileage_kind_value.
	 */
	List<AnnualMilesInfo> annualMilesInfoList = new ArrayList<AnnualMilesInfo>();
	List<String> annualMilesValueList = new ArrayList<String>();

	/**
	 * Position picked in the mileage dialog; starting at 0 makes the dialog preselect the first
	 * band.
	 */
	private int selectedAnnualMilesIndex = 0;
	/**
	 * "0" stands for no company chosen; it is reset whenever the city or mileage changes and is
	 * sent on as the company_id extra.
	 */
	private String selectedCompanyId = new String("0");

	/**
	 * Replaced as a whole in GetInsuranceCompanyAsyncTask.onPostExecute; the company adapter holds
	 * this same list instance, so notifyDataSetChanged is enough to refresh an open dialog.
	 */
	List<InsuranceCompanyInfo> insuranceCompanyInfoList = new ArrayList<InsuranceCompanyInfo>();
	List<String> insuranceCompanyNameList = new ArrayList<String>();
	// 信息栏
	Handler mHandler = new Handler() {
		// Runs on the thread that built the activity, so submit's worker thread can post here to
		// touch the UI; msg.what carries the server status, and only 0 and 1 produce a reaction.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ShowToast("非法登录");
				break;
			case 1:
				ShowToast("保养提醒设置成功！");
				// 隐藏收入扣减页
				finish();
				break;
			default:
				break;
			}
		};
	};

	// 行车城市选择对话框
	AlertDialog provinceCityDialog = null;
	// 年度里程数选择对话框
	AlertDialog annualMilesDialog = null;
	// 保险公司选择对话框
	AlertDialog insuranceCompanyDialog = null;

	public String provinceName = "";

	// mBaseExpandableListAdapter
	ExpandableProvinceCityAdapter provinceCityAdapter;

	// 弹出列表
	private ExpandableListView mExListview;
	/**
	 * Inflated once in initProvinceCity and reused as the content of the single province/city
	 * dialog.
	 */
	private View provinceCitydialogView;


	// adapter
	InsuranceCompanyAdapter insuranceCompanyAdapter;

	// 行驶地区展开列表信息
	private List<String> mGroupData;
	/**
	 * Parallel to mGroupData: entry i holds the city names of group i, and entry 0 is the
	 * municipality group.
	 */
	private List<List<String>> mChildData;

	/**
	 * The progress dialog must exist before initAnnualMiles runs, because getAnnualMilesData shows
	 * it while the mileage request is in flight.
	 */
	@Override
	@SuppressLint("NewApi")
	public void init(Bundle savedInstanceState) {

		// 设置收入信息
		Bundle bundle = this.getIntent().getExtras();
		// A missing "income" extra shows as 0.00.
		String income = bundle.getString("income", "0.00");
		tv_income.setText(income + "元");
		tv_deduction_policy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(IncomeDeductionActivity1.this,
						DeductionPolicyWebActivity.class);
				startActivity(i);
			}
		});

		// 进度框
		progressDialog = initProgressDialog(this, 0, "");
		// 设置页面不可以点击
		progressDialog.setCanceledOnTouchOutside(false);

		this.initTitleBar();
		this.initProvinceCity();
		this.initAnnualMiles();
		this.initInsuranceCompany();

	}

	/**
	 * The checks run in order and each failing one overwrites error, so only the last failing
	 * check is reported; for example, with no city and an unticked box error ends at 4 and only
	 * the agreement message shows.
	 */
	@OnClick(R.id.iv_start_service)
	public void onClick(View v) {
		boolean choice = true;
		int error = 0;
		// 检测行驶地区是否选择
		if (tv_city.getText().equals("请选择行驶城市")
				|| tv_city.getText() == null) {
			choice = false;
			error = 1;
		}
		if (tv_annual_miles.getText().equals("请选择年度里程数")
				|| tv_annual_miles.getText() == null) {
			choice = false;
			error = 2;
		}
		if (tv_company_name.getText().equals("请选择保险公司")
				|| tv_company_name.getText() == null) {
			choice = false;
			error = 3;
		}
		if (checkBox1.isChecked() != true) {
			choice = false;
			error = 4;
		}
		// 填写正确进行下一步
		if (choice) {
			// 转到下一个界面
			Intent i = new Intent(IncomeDeductionActivity1.this,
					IncomeDeductionActivity2.class);
			// The company id comes from selectedCompanyId, which the company dialog sets.
			i.putExtra("company_id", selectedCompanyId);
			startActivityForResult(i, DEDUCTION);

		// 填写不正确提示用户
		} else {
			switch (error) {
			case 1:
				ShowToast("请选择行驶城市!");
				break;
			case 2:
				ShowToast("请选择年度里程数!");
				break;
			case 3:
				ShowToast("请选择保险公司!");
				break;
			case 4:
				ShowToast("必须同意方可加入!");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a JSON body of token, effect and the three strings and posts it on a new thread. The
	 * status field of the reply becomes message.what for mHandler. A null reply or any exception
	 * ends the thread without sending a message.
	 */
	private void submit(final String text1, final String text2,
			final String text3) {
		// 后台线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject params = new JSONObject();
					params.put("effect", "1");
					params.put("token", App.rLogin.getToken());
					params.put("currdrmile", text1);
					params.put("nextmtmile", text2);
					params.put("maintinvl", text3);
					// 设置保养提醒接口
					String loginUrl = "https://appserver.carclient.example/app/car/maintremiders";
					String request = HttpUtil.doPost(loginUrl, params.toString());
					// request是返回的json字符串
					System.out.println("--:" + request);
					if (request != null) {
						Message message = new Message();
						// A non-numeric status makes valueOf throw, which the catch below absorbs,
						// so no message is sent.
						message.what = Integer.valueOf(new JSONObject(request)
								.get("status").toString());
						message.obj = request;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private void SetBack() {
		;

	}

	// 确保EditText 输入光标在错误的项目上.
	private void requestFocus(EditText mEditText1) {
		// Makes the field focusable in both modes first, since requestFocus does nothing on a view
		// that cannot take focus.
		mEditText1.setFocusable(true);
		mEditText1.setFocusableInTouchMode(true);
		mEditText1.requestFocus();
		Toast.makeText(IncomeDeductionActivity1.this, "输入有误，请检查！123231", Toast.LENGTH_SHORT).show();
	}

	// TitleBar
	private void initTitleBar() {
		// The left area of the title bar only finishes this activity, with no result set.
		this.title.setTvCenterText("加入下一年度安全奖励计划");
		this.title.setImgLeftResource(R.drawable.back);// 返回图标
		this.title.setLyLeftOnclickListener(new View.OnClickListener() {// 返回事件
					public void onClick(View v) {
						finish();
					}
				});
	}

	// 获取到省市数据
	private void getProvinceCityData() {
		// 保存省数据的列表
		List<String> groupList = CityUtil.getProvincelist();
		// 保存市数据的列表
		List<String> childList = new ArrayList<String>();
		// The first group is a synthetic municipality group whose four cities are added by hand.
		// The remaining provinces are then taken from CityUtil with those four names removed. For
		// example, provinces [A, a municipality, B] become groups [municipality group, A, B] with
		// children [[four cities], cities of A, cities of B].
		mGroupData = new ArrayList<String>();
		mChildData = new ArrayList<List<String>>();
		// 第一项标记为直辖市
		mGroupData.add("直辖市");
		// childList is a fresh list here; the loop below reassigns the variable instead of reusing
		// it, so the municipality entry in mChildData is not overwritten.
		childList.clear();
		childList.add("北京市");
		childList.add("天津市");
		childList.add("上海市");
		childList.add("重庆市");
		mChildData.add(childList);

		// 从groupList列表中移除直辖市项
		for (int i = 0; i < groupList.size(); i++) {
			String groupName = groupList.get(i);
			if (groupName.equals("北京市") || groupName.equals("上海市")
					|| groupName.equals("天津市") || groupName.equals("重庆市")) {
				continue;
			}
			mGroupData.add(groupName);
		}

		// Skips the synthetic group because its children were added first, keeping each mChildData
		// index equal to its mGroupData index.
		for (int i = 0; i < mGroupData.size(); i++) {
			// 跳过直辖市项
			String groupName = mGroupData.get(i);
			if (groupName.equals("直辖市")) {
				continue;
			}
			childList = CityUtil.getCityNamelist(groupName);
			mChildData.add(childList);
		}
	}

	// 通过网络请求获取年度里程数
	private void getAnnualMilesData() {
		// Without a network the lists stay empty, and showAnnualMilesDialog then returns without
		// opening.
		if (NetUtil.isNetworkAvailable(this)) {
			// 设置进度框内容,并显示
			if (progressDialog != null) {
				progressDialog.setMessage("获取数据......");
				progressDialog.show();
			}
			JSONObject data = new JSONObject();
			try {
				data.put("token", App.rLogin.getToken());
				data.put("effect", "1");
				GetAnnualMilesAsyncTask getAnnualMilesAsyncTask = new GetAnnualMilesAsyncTask();
				// BaseAsyncTask receives the URL as params[0] and the JSON body as params[1].
				getAnnualMilesAsyncTask
						.execute("https://www.carclient.example/?m=ApiForApp&a=getMileage",
								data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ShowToast(R.string.check_the_network_connection);
		}
	}

	// 通过网络请求获取保险公司的信息
	private void getInsuranceCompanyData() {
		// Sends the shown city text and the id of the selected mileage band; an empty mileage list
		// makes the get throw, and the catch then skips the request.
		if (NetUtil.isNetworkAvailable(this)) {
			// 设置进度框内容,并显示
			if (progressDialog != null) {
				progressDialog.setMessage("获取保险公司......");
				progressDialog.show();
			}
			JSONObject data = new JSONObject();
			try {
				data.put("token", App.rLogin.getToken());
				data.put("effect", "1");
				data.put("city", tv_city.getText());
				data.put("mileage_kind_id",
						annualMilesInfoList.get(selectedAnnualMilesIndex)
								.getId());
				GetInsuranceCompanyAsyncTask getInsuranceCompanyAsyncTask = new GetInsuranceCompanyAsyncTask();
				getInsuranceCompanyAsyncTask
						.execute("https://www.carclient.example/?m=ApiForApp&a=getCompany",
								data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ShowToast(R.string.check_the_network_connection);
		}
	}

	// 初始化省市选择列表
	private void initProvinceCity() {
		// 初始化行驶城市相关界面
		this.tv_province.setText("");
		// The placeholder text is the "no city chosen" state tested by the start button and both
		// other dialogs.
		this.tv_city.setText("请选择行驶城市");

		// Must run before the adapter is created, since the adapter keeps references to mGroupData
		// and mChildData.
		this.getProvinceCityData();

		// 实例化自定义适配器
		provinceCityAdapter = new ExpandableProvinceCityAdapter(this,
				mGroupData, mChildData);
		// 获取实例
		provinceCitydialogView = LayoutInflater.from(this).inflate(
				R.layout.income_deduction_expand_list, null);
		mExListview = (ExpandableListView) provinceCitydialogView
				.findViewById(R.id.expand_list);
		mExListview.setAdapter(provinceCityAdapter);

		// 设置子列表点击处理事件
		mExListview
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					// provinceCityDialog is non-null here because this list is only shown inside
					// that dialog. Returning true marks the click as handled.
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						tv_province.setText(mGroupData.get(groupPosition));
						tv_city.setText(mChildData.get(groupPosition).get(
								childPosition));
						provinceCityDialog.dismiss();
						// A new city invalidates the earlier company list, so the choice and bonus
						// text are cleared before any refetch.
						selectedCompanyId = "0";
						tv_company_name.setText("请选择保险公司");
						tv_bonus_value.setText("");
						// Refetches companies only when a mileage band is already chosen;
						// otherwise picking a band triggers the fetch later.
						if (!tv_annual_miles.getText().equals("请选择年度里程数")) {
							getInsuranceCompanyData();
						}

						return true;
					}
				});

		// 点击弹出行驶城市列表
		rl2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IncomeDeductionActivity1.this.showProvinceCityDialog("选取行使城市");
			}
		});
	}

	private void initAnnualMiles() {
		this.tv_annual_miles.setText("请选择年度里程数");
		// Fetched at creation rather than on first open, so the bands are usually ready by the
		// time a city is picked.
		this.getAnnualMilesData();

		// 年度里程数行事件
		this.rl3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IncomeDeductionActivity1.this.showAnnualMilesDialog("选取年度里程数");
			}
		});
	}

	// 初始化保险公司选择控件
	private void initInsuranceCompany() {
		// The company list stays empty until a city and a band are both chosen, so this row's
		// dialog returns without opening before that.
		this.tv_company_name.setText("请选择保险公司");
		this.tv_bonus_value.setText("");

		// 保险公司行事件
		this.rl4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IncomeDeductionActivity1.this.showInsuranceCompanyDialog(
						"选取保险公司", insuranceCompanyNameList);
			}
		});
	}

	// 弹出对话框, 显示省市信息
	public void showProvinceCityDialog(String title) {
		// Built once and reused; the title passed on later calls is ignored, and the same inflated
		// list view is shown each time.
		if (provinceCityDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setView(provinceCitydialogView);
			provinceCityDialog = builder.create();
		}
		provinceCityDialog.show();
	}

	// 弹出对话框, 选择年度里程数
	public void showAnnualMilesDialog(String title) {
		// A city is required first because the company fetch that follows a mileage pick sends the
		// city.
		if (tv_city.getText().equals("请选择行驶城市") || tv_city.getText() == null) {
			ShowToast("请先选择行驶城市！");
			return;
		}

		// An empty list means the mileage fetch has not finished or failed, so nothing opens.
		if (annualMilesValueList.isEmpty()) {
			return;
		}

		// The items are copied into an array when the dialog is first built, so later changes to
		// annualMilesValueList do not reach this dialog.
		if (annualMilesDialog == null) {
			// 设置列表对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(title)
					.setSingleChoiceItems(annualMilesValueList
							.toArray(new String[annualMilesValueList.size()]),
							selectedAnnualMilesIndex,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Stores the position, clears the company choice, shows the
									// band and always refetches companies, since the city was
									// already required to open this dialog.
									selectedAnnualMilesIndex = which;
									selectedCompanyId = "0";
									tv_company_name.setText("请选择保险公司");
									tv_bonus_value.setText("");
									tv_annual_miles
											.setText(annualMilesValueList
													.get(which));
									dialog.dismiss();
									getInsuranceCompanyData();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			annualMilesDialog = builder.create();
		}
		annualMilesDialog.show();
		// Applied after show() so the window gets the fixed 330dp height, converted to pixels for
		// the screen density.
		annualMilesDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 330));
	}

	// 弹出对话框, 选择保险公司
	public void showInsuranceCompanyDialog(String title, List<String> list) {
		// Checks the city, the mileage text, the mileage list and then the company list; only the
		// last case returns without a message.
		if (tv_city.getText().equals("请选择行驶城市") || tv_city.getText() == null) {
			ShowToast("请先选择行驶城市！");
			return;
		}

		if (tv_annual_miles.getText().equals("请选择年度里程数")
				|| tv_annual_miles.getText() == null) {
			ShowToast("请先选择年度里程数！");
			return;
		}

		if (annualMilesValueList.isEmpty()) {
			ShowToast("请先选择年度里程数！");
			return;
		}

		if (insuranceCompanyInfoList.isEmpty()) {
			return;
		}

		// The adapter is created together with the dialog and shares insuranceCompanyInfoList, so
		// refetched companies appear without rebuilding the dialog.
		if (insuranceCompanyDialog == null) {
			insuranceCompanyAdapter = new InsuranceCompanyAdapter(this,
					insuranceCompanyInfoList);
			// 设置列表对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(title)
					.setAdapter(insuranceCompanyAdapter,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which is a position in insuranceCompanyInfoList; a bonus of
									// "15", for example, is shown as the prefix text followed by
									// "15%".
									tv_company_name
											.setText(insuranceCompanyInfoList
													.get(which).getName());
									tv_bonus_value.setText("最高奖励"
											+ insuranceCompanyInfoList.get(
													which).getBonus() + "%");
									selectedCompanyId = insuranceCompanyInfoList
											.get(which).getId();
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			insuranceCompanyDialog = builder.create();
		}
		insuranceCompanyDialog.show();
		insuranceCompanyDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 330));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	// 弹出列表的ExpandableListView的Adapter
	public class ExpandableProvinceCityAdapter extends
			BaseExpandableListAdapter {

		private Context mContext;
		private List<String> mGroupData;
		private List<List<String>> mChildData;

		public ExpandableProvinceCityAdapter(Context context,
				List<String> groupData, List<List<String>> childData) {
			mContext = context;
			mGroupData = groupData;
			mChildData = childData;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return mChildData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every child and group id is 0, which hasStableIds returning false allows.
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, and the passed convertView is not reused.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.itemgroup_1, null);

			TextView myText = (TextView) convertView.findViewById(R.id.text);

			myText.setText(mChildData.get(groupPosition).get(childPosition));

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return mChildData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			return mGroupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.groupitem_1, null);

			TextView myText = (TextView) convertView
					.findViewById(R.id.groupname);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.groupimg);
			myText.setText(mGroupData.get(groupPosition));
			// The group icon switches between two drawables to show whether the group is expanded.
			if (isExpanded) {// ture is Expanded or false is not isExpanded
				img.setImageResource(R.drawable.group_3);
			} else {
				img.setImageResource(R.drawable.group_2);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	// 年度里程数信息
	public class AnnualMilesInfo {
		/**
		 * value is the raw band without the "km" suffix shown in the dialog; id is sent as
		 * mileage_kind_id in the company request.
		 */
		private String value;
		private String id;

		public AnnualMilesInfo(String value, String id) {
			this.value = value;
			this.id = id;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	// 保险公司信息
	public class InsuranceCompanyInfo {
		/**
		 * Filled by GetInsuranceCompanyAsyncTask: type holds company_des and bonus holds
		 * company_pre.
		 */
		private String name;
		private String id;
		private String logoUrl;
		private String star;
		private String type;
		private String bonus;

		public InsuranceCompanyInfo(String name, String id, String logoUrl,
				String star, String type, String bonus) {
			this.name = name;
			this.id = id;
			this.logoUrl = logoUrl;
			this.star = star;
			this.type = type;
			this.bonus = bonus;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLogoUrl() {
			return logoUrl;
		}

		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}

		public String getStar() {
			return star;
		}

		public void setStar(String star) {
			this.star = star;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getBonus() {
			return bonus;
		}

		public void setBonus(String bonus) {
			this.bonus = bonus;
		}
	}

	// 后台线程类,获取年度里程数
	class GetAnnualMilesAsyncTask extends BaseAsyncTask {

	HttpUtil util;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				util = new HttpUtil();
				String result = HttpUtil.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				if (result == null) {
					return -1;
				}

				// 解析返回值
				JSONObject jsonObject = new JSONObject(result);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					return 2;
				} else if (status == 1) {
					JSONArray jsonArray = jsonObject.getJSONArray("msg");
					int length = jsonArray.length();
					if (length == 0) {
						return 0;
					}

					// Declared outside the loop, so an item missing a key reuses the previous
					// item's value; for example, a second item without mileage_kind_id gets the
					// first item's id.
					String value = null;
					String id = null;
					for (int i = 0; i < length; i++) {
						JSONObject data = (JSONObject) jsonArray.get(i);
						if (data.has("mileage_kind_value")) {
							value = data.getString("mileage_kind_value");
							annualMilesValueList.add(value + "km");
						}

						if (data.has("mileage_kind_id")) {
							id = data.getString("mileage_kind_id");
						}

						AnnualMilesInfo annualMilesInfo = new AnnualMilesInfo(
								value, id);
						annualMilesInfoList.add(annualMilesInfo);
					}
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			if (progressDialog != null && progressDialog.isShowing()) {
				// 关闭进度框
				progressDialog.dismiss();
			}

			switch (resultCode) {
			case -1:
				ShowToast(R.string.check_the_network_connection);
				break;
			default:
				break;
			}
		}
	}

	// 后台线程类,获取保险公司
	class GetInsuranceCompanyAsyncTask extends BaseAsyncTask {

		/**
		 * Filled only by this task and copied into the activity's lists in onPostExecute on the UI
		 * thread, so the adapter sees each new company list all at once.
		 */
		List<InsuranceCompanyInfo> infoList = new ArrayList<InsuranceCompanyInfo>();
		List<String> nameList = new ArrayList<String>();

	 	HttpUtil util;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				util = new HttpUtil();
				String result = HttpUtil.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				if (result == null) {
					return -1;
				}

				// 解析返回值
				JSONObject jsonObject = new JSONObject(result);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					return 2;
				} else if (status == 1) {
					JSONArray jsonArray = jsonObject.getJSONArray("msg");
					int length = jsonArray.length();
					if (length == 0) {
						return 0;
					}
					// Kept across loop passes, so an item missing a key inherits the previous
					// item's value.
					String company = null;
					String companyId = null;
					String companyLogo = null;
					String companyStar = null;
					String companyDes = null;
					String companyPre = null;
					for (int i = 0; i < length; i++) {
						JSONObject data = (JSONObject) jsonArray.get(i);
						if (data.has("company")) {
							company = data.getString("company");
							nameList.add(company);
						}

						if (data.has("company_id")) {
							companyId = data.getString("company_id");
						}

						if (data.has("company_logo")) {
							companyLogo = data.getString("company_logo");
						}

						if (data.has("company_star")) {
							companyStar = data.getString("company_star");
						}

						if (data.has("company_des")) {
							companyDes = data.getString("company_des");
						}

						if (data.has("company_pre")) {
							companyPre = data.getString("company_pre");
						}

						InsuranceCompanyInfo insuranceInfo = new InsuranceCompanyInfo(
								company, companyId, companyLogo, companyStar,
								companyDes, companyPre);
						infoList.add(insuranceInfo);
					}
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			if (progressDialog != null && progressDialog.isShowing()) {
				// 关闭进度框
				progressDialog.dismiss();
			}

			switch (resultCode) {
			case -1:
				ShowToast(R.string.check_the_network_connection);
				break;
			default:
				break;
			}
			// Only 0 and 1 replace the lists: 0 empties them, so the company dialog stays closed,
			// while -1 and 2 keep the companies of the previous city and band.
			if (resultCode == 0 || resultCode == 1) {
				insuranceCompanyInfoList.clear();
				insuranceCompanyInfoList.addAll(infoList);
				insuranceCompanyNameList.clear();
				insuranceCompanyNameList.addAll(nameList);
				if (insuranceCompanyAdapter != null) {
					insuranceCompanyAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 保险公司列表adapter
	public class InsuranceCompanyAdapter extends BaseAdapter {
		private LayoutInflater mInflater; // 动态布局映射
		List<InsuranceCompanyInfo> list;

		// 图像加载类
		private BitmapUtils bitmapUtils;

		/**
		 * Takes the shared image loader from App rather than creating a new one.
		 */
		public InsuranceCompanyAdapter(Context context,
				List<InsuranceCompanyInfo> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
			this.bitmapUtils = App.bitmapUtils;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// With BaseAdapter's default view type of 0 for every row, this falls back to
			// super.isEnabled.
			int type = getItemViewType(position);
			return type != 1 && super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for each position, and the passed convertView is ignored.
			convertView = mInflater.inflate(R.layout.item_insurance_dialog_list,
					null);
			TextView tv_name = (TextView) convertView.findViewById(R.id.name);
			tv_name.setText(this.list.get(position).getName());
			// Logo图标显示
			ImageView img_icon = (ImageView) convertView
					.findViewById(R.id.img_icon);

			// 提供商下载的logo图片不存在时用默认图标表示
			try {
				// If display throws, the catch puts the default icon in place.
				this.bitmapUtils.display(img_icon, this.list.get(position)
						.getLogoUrl());
			} catch (Exception e) {
				img_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_res_friend));
				e.printStackTrace();
			}
			RatingBar ratingBar = (RatingBar) convertView
					.findViewById(R.id.rating_insurance);
			// A null or non-numeric star value leaves the rating bar at its layout default.
			if (this.list.get(position).getStar() != null) {
				try {
					ratingBar.setRating(Float.parseFloat(this.list.get(
							position).getStar()));
				} catch (Exception e) {
				}
			}

			TextView number = (TextView) convertView.findViewById(R.id.number);
			number.setText("最高奖励" + this.list.get(position).getBonus() + "%");

			TextView type = (TextView) convertView.findViewById(R.id.type);
			type.setText(this.list.get(position).getType());

			ImageView img_service1 = (ImageView) convertView
					.findViewById(R.id.img_service1);
			// All four service icons are hidden in every row.
			img_service1.setVisibility(View.INVISIBLE);
			img_service1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			ImageView img_service2 = (ImageView) convertView
					.findViewById(R.id.img_service2);
			img_service2.setVisibility(View.INVISIBLE);
			ImageView img_service3 = (ImageView) convertView
					.findViewById(R.id.img_service3);
			img_service3.setVisibility(View.INVISIBLE);
			ImageView img_service4 = (ImageView) convertView
					.findViewById(R.id.img_service4);
			img_service4.setVisibility(View.INVISIBLE);

			return convertView;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closing on a successful second step means going back from the flow does not land on this
		// form again.
		if (requestCode == DEDUCTION && resultCode == RESULT_OK) {
			finish();
		}

	}

}
