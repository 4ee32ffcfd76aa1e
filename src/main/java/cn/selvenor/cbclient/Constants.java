/*
 * Holds shared constants for the client: server endpoint addresses, preference and cache key
 * names, chat list item and message attribute names, a scan request code and screen-height ratios.
 * Most endpoint addresses are built by appending a path to URL, whose trailing slash separates
 * host from path, and the order-system addresses are built the same way from ORDER_URL. Because
 * this is an interface, every field is implicitly public, static and final, so classes read them
 * through Constants or by implementing it.
 */
package cn.selvenor.cbclient;

import cn.selvenor.cbclient.core.login.model.ResultsLogin;

public interface Constants {
	public static final String APP_KEY_SINA = "YOUR_SINA_APP_KEY";
	public static final String APP_KEY_SINA_REDIRECT_URL = "http://www.sina.com";
	/**
	 * Comma-separated scope names held as one string, with no spaces between entries.
	 */
	public static final String APP_KEY_SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	public static final String APP_KEY_WX = "YOUR_WX_APP_ID";
	// 保存用户信息的配置文件名称
	public static final String PREFS_NAME = "chebao";
	// 扫描SN码的请求码
	public static final int ACTION_SCAN_SNCODE=50;
	/**
	 * Base server address ending in "/"; derived constants append a path with no leading slash,
	 * e.g. URL + "user/userIndex" gives URL_FIRST_PAGE. Changing it moves every derived address,
	 * but not the literal addresses below that spell the same prefix out in full.
	 */
	public static final String URL = "https://appserver.carbox.example/Server/";


	//用户协议
	public static final String URL_AGREEMENT = "http://www.carbox.example/index.php/Content/sArticle/said/170";
	//分享我的
	public static final String URL_SPREAD = "http://www.carbox.example/Public/bootstrap/detail.html";
	public static final String URL_CHEBAO = "http://www.carbox.example";
	public static final String URL_REASON = "http://www.carbox.example/Public/bootstrap/reason.html";
	//使用说明
	public static final String URL_INSTRUCTION = "http://www.carbox.example/Public/bootstrap/instruction.html";
	//如何免费玩
	public static final String URL_PLAY_CHEBAO = "http://www.carbox.example/Public/bootstrap/play.html";
	//如何分润
	public static final String URL_PRPFIT = "http://www.carbox.example/Public/bootstrap/profit.html";
	//兑换
	public static final String URL_EXCHANGE = "http://www.carbox.example/Public/bootstrap/exchange.html";
	//分润规则
	public static final String URL_CHEBAO_INCOME_RULE = "http://www.carbox.example/Public/bootstrap/profitRule.html";
	//用户类型
	public static final String URL_USERTYPE="http://www.carbox.example/Public/bootstrap/type.html";
	//公告
	public static final String URL_NOTIFICATION="http://www.carbox.example/Public/bootstrap/notice.html";
	/**
	 * Spelled out in full rather than built from URL, so an edit to URL does not reach this or the
	 * following literal server addresses.
	 */
	public static final String URL_PROMOTION_CODE = "https://appserver.carbox.example/Server/promotion/promotionCode";
	public static final String URL_CHECK_TOKEN_STATUS = "https://appserver.carbox.example/Server/user/checkTokenStatus";
	public static final String URL_PROMOTION_INCOME = "https://appserver.carbox.example/Server/promotion/promotionIncome";
	/**
	 * From here on the promotion endpoints are derived from URL, so they follow any change to the
	 * base.
	 */
	public static final String URL_PROMOTION_PROMOTION_INCOME_INFO = URL + "promotion/promotionIncomeInfo";
	public static final String URL_PROMOTION_WITHDRAW_DEPOSIT = URL + "promotion/withdrawDeposit";
	public static final String URL_PROMOTION_WITHDRAW_DEPOSIT_DETAIL = URL + "promotion/withdrawDepositDetail";
	public static final String URL_UPDATE_PWD = "https://appserver.carbox.example/Server/user/updatepwd";
	public static final String URL_LOGIN = "https://appserver.carbox.example/Server/user/cblogin";
	//我的收益分润的详情
	public static final String URL_SUBSCRIBEONE = "http://www.carbox.example/index.php/Apply/apply?code=";
	public static final String URL_CHEBAO_CLUB="http://club.carbox.example";
	//-----------用户信息相关一-------------//
	// 账户首页数据
	public static final String	URL_FIRST_PAGE					= URL + "user/userIndex";
	// 订单列表
	public static final String	URL_ORDERS_LIST					= URL + "present/ordersList";
	//订单详情
	public static final String	URL_ORDER_DETAIL					= URL + "present/orderDetail";
	//精彩推荐
	public static final String URL_PRESENT_LIST = URL+"present/presentList";
	//礼品列表的分类
	public static final String URL_CATLIST = URL+"present/catList";
	// 俱乐部收益查询
	public static final String	URL_INCOME_INQUERY				= URL + "income/userIncomeInfo";
	public static final String URL_INCOME_DETAIL = URL+"income/dayIncomeDetail";
	// 赠品列表
	public static final String	URL_PRESENT_PRESENTINFO			= URL + "present/presentinfo";
	// 赠品兑换
	public static final String	URL_PRESENTEXCHANGE		= URL + "present/presentExchange";
	// 我的赠品订单
	public static final String	URL_PRESENT_MYORDERS			= URL + "present/myorders";

	/**
	 * APP与服务端握手
	 */
	public static final String	URL_DEVICE_STATUS				= URL + "device/status";
	/**
	 * 历史收益信息列表
	 */
	public static final String	URL_INCOME_HISTORYINCOMELIST	= URL + "income/historyincomelist";
	/**
	 * 用户登陆
	 */
	public static final String	URL_USER_LOGIN					= URL + "user/userlogin";

	public static final String	URL_USER_LOGOUT					= URL + "user/logout";

	public static final String	URL_USER_BOXIDCHECK				= URL + "user/boxidcheck";
	/**
	 * 修改用户昵称
	 */
	public static final String	URL_USER_CHANGENAME				= URL + "user/changename";
	/**
	 * 修改密码
	 */
	public static final String	URL_USER_CHANGEPWD				= URL + "user/changepwd";
	/**
	 * Sits under user/, while URL_FEEDBACK below uses userapp/; the two names resolve to different
	 * paths.
	 */
	public static final String	URL_USER_FEEDBACK				= URL + "user/feedback";

	/**
	 * Ends with "json=", so the payload is appended directly to complete the query string.
	 */
	public static final String  URL_INCOME_DEDUTION				=  "http://www.carbox.example/?m=ApiForApp&a=getCxPage&json=";

	public static final String  URL_INCOME_TIMEINCOME		= URL+"income/timeincome";
	public static final String URL_ACCOUNT_ALL_INCOME = URL + "income/incomeAccountlist";

	public static final String URL_REWARDPOINT_LIST = URL + "user/rewardPointList";

	public static final String URL_USER_ADDRESS = URL + "userapp/useraddress";
	public static final String URL_DELIVERY_ADDRESS = URL + "userapp/deliveryaddress";
	public static final String URL_DELETE_ADDRESS = URL + "userapp/deleteaddress";
	public static final String URL_UPDATE_ADDRESS = URL + "userapp/updateaddress";
	/**
	 * This userapp/updatehead path differs from URL_USER_UPDATEHEAD (user/updatehead) further
	 * down; check which name a screen uses before changing either one.
	 */
	public static final String URL_UPDATE_HEAD = URL + "userapp/updatehead";

	public static final String URL_FEEDBACK = URL + "userapp/feedback";
	/**
	 * A string key, not an address.
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";

	/**
	 * These are string identifiers for fixed list rows rather than server paths.
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String ACTION_TYPE="action_type";
	public static final String ACTION_UPDATE_HEAD="action_update_head";
    public static final String CACHE_CAR_BRAND_LIST = "cache_car_brand";
	
	/**
	 * Attribute keys that mark a chat message as a voice call or a video call.
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";


	// 界面适配比例
	double		SCALE_TITLE_HEIGHT		= 0.08;
	double		SCALE_ITEM_HEIGHT		= 0.08;
	double		SCALE_BTN_HEIGHT		= 0.08;
	double		SCALE_INPUT_HEIGHT		= 0.08;
	// 上边距
	double		SCALE_MARGIN_TOP		= 0.01;
	// 下边菜单项高度
	double		SCALE_MENU_HEIGHT		= 0.11;
	// 查询心跳
	public final static String	URL_ELECTRONIC_FIND				= URL + "electronic/find";
	// 查询电子围栏参数（新版本）
	public final static String	URL_GET_E_FENCE_PARAMS			= URL + "electronic/findElectronic_v2";
	// 设置电子围栏状态 
	public final static String	URL_SET_E_FENCE_STATUS			= URL + "electronic/setEletronicFence";
	// 获取电子围栏状态
	public final static String	URL_GET_E_FENCE_STATUS			= URL + "electronic/getEletronicFencestates";
	// 设置电子围栏参数（新版本）
	public final static String	URL_SET_E_FENCE_PARAMS			= URL + "electronic/setEfence_v2";
	// 获取车辆当前位置信息  
	public final static String	URL_GET_VEHICLE_PARAMS			= URL + "electronic/findCurrAddress";
	// 查询电子围栏状态
	public final static String	URL_ELECTRONIC_FINDELECTRONIC	= URL + "electronic/findElectronic";
	// 设置电子围栏
	public final static String	URL_ELECTRONIC_SETEFENCE		= URL + "electronic/setEfence";

	public final static String	URL_ELECTRONIC_SETSTOP			= URL + "electronic/setStop";
	//查询停车报警状态
	public static final String URL_GET_PARKING_ALARM_STATUS = URL + "electronic/findAlarmStatus";
	//设置停车报警状态 
	public static final String URL_SET_PARKING_ALARM_STATUS = URL + "electronic/setStop_v2";
	/**
	 * 故障检测
	 */
	public final static String			URL_CARWARNFAULT_WARNFAULTCLASS	= URL + "carwarnfault/warnfaultclass";
	/**
	 * 故障列表
	 */
	public final static String			URL_CARWARN_WARNLIST			= URL + "carwarn/warnlist";
	/**
	 * 故障信息列表
	 */
	public final static String			URL_CARWARN_CARWARNINFO			= URL + "carwarnfault/warnfaultupgrade";

	/**
	 * 故障预警查询
	 */
	public final static String			URL_CARWARN_TIMEWARN			= URL + "carwarn/timewarn";

	/**
	 * 检测
	 */
	public final static String			URL_CAR_DETECTION				= URL + "carwarnfault/conditiondetection";

	/**
	 * 故障描述
	 */
	public final static String			URL_CAR_WARNFAULTINFO			= URL + "carwarnfault/warnfaultinfo";
	/**
	 * 故障检测详情
	 */
	public final static String			URL_CAR_DETECT_DETAIL			= URL + "carwarnfault/warndetails";
	/**
	 * 故障小点描述
	 */
	public final static String			URL_CAR_WARNDESC				= URL + "carwarningdesc/carwarningdesc";

	/**
	 * 获取车品牌列表
	 */
	public final static String			URL_CAR_CARBRANDLIST			= URL + "car/carbrandlist";

	/**
	 * 获取车型号
	 */
	public final static String			URL_CAR_CARMODELLIST			= URL + "car/carmodellist";
	/**
	 * 获取车款式
	 */
	public final static String			URL_CAR_CARSTYLELIST			= URL + "car/carstylelist";
	/**
	 * 保存用户车辆信息
	 */
	public final static String			URL_CAR_SETCARINFO				= URL + "car/setcarinfo";
	/**
	 * 获取用户的车辆信息
	 */
	public final static String			URL_CAR_CARINFO					= URL + "car/carinfo";
	/**
	 * 月均消耗
	 */
	public final static String			URL_OILDATA_PICTUREOIL			= URL + "oildata/pictureoil";

	/**
	 * 在线升级
	 */
	public final static String			URL_UPGRADE_UPLOADPKG			= URL + "upgrade/uploadpkg";

	/**
	 * Package query endpoint on the same upgrade path as the upload endpoint above.
	 */
	public final static String			URL_UPGRADE_QUERYPKG			= URL + "upgrade/querypkg";
	/**
	 * 发送短信验证码
	 */
	public final static String			URL_VERIFYCODE_GETSMSCODE		= URL + "verifycode/getsmscode";

	/**
	 * The SMS code endpoints fetch a code, delete it after a check, or delete it outright.
	 */
	public final static String			URL_VERIFYCODE_DELAFTERCHECK	= URL + "verifycode/delaftercheck";

	public final static String			URL_VERIFYCODE_DELSMSCODE		= URL + "verifycode/delsmscode";
	/**
	 * 登陆
	 */
	public final static String			URL_USER_SMSCODELOGIN			= URL + "user/smscodelogin";
	/**
	 * 检查是否被激活
	 */
	public final static String			URL_USER_QUERYACTIVE			= URL + "user/queryactive";
	/**
	 * 激活时，设置是否验证盒子
	 */
	public final static String			URL_USER_SETACTIVE				= URL + "user/setactive";
	/**
	 * 设置照片
	 */
	public final static String			URL_USER_UPDATEHEAD				= URL + "user/updatehead";

	/**
	 * 违章查询_查询违章记录
	 */
	public final static String URL_ILLEGAL_TIMEILLEGAL = URL + "illegal/timeillegal";

	/**
	 * 维修提醒
	 */
	public final static String URL_MAINTAIN_REMIND = URL + "push/mainteinfo";

	/**
	 * Full literal addresses again, so they are unaffected by URL.
	 */
	public final static String URL_UBI_PUSH="https://appserver.carbox.example/Server/push/pushinfo";
	public final static String URL_UBI_ERROR = "https://appserver.carbox.example/Server/drivedata/fcodeinfo";
	
	
	/**
	 * 车辆历史行程查询
	 */

	public final static String			URL_WEEK_ROUTE					= URL + "oildata/weektrip";
	/**
	 * 驾驶电子围栏
	 */
	public final static String			URL_UBI_EFENCE					= URL + "push/recordinfo";

	/**
	 * 驾驶数据
	 */
	public final static String URL_UBI_DRIVING_DETAIL			= URL + "drivedata/datalist";

	public static final String URL_UBI_TOTAL_OIL_CONSUMPTION = URL + "drivedata/oilinfo";

	/**
	 * 安全里程列表
	 */
	public static final String URL_UBI_SAFE_DRIVER_MILE = URL+"drivedata/milelist";

	public static final String URL_UBI_DRIVER_COUNT = URL+"drivedata/drcount";

	public static final String URL_UBI_DRIVER_MAX_TIME = URL+"drivedata/drtimemax";

	/**
	 * Same path as URL_MAINTAIN_REMIND (push/mainteinfo), so both names resolve to one address.
	 */
	public static final String URL_UBI_MAINTE = URL+"push/mainteinfo";

	public static final String URL_UBI_HISTROY_INCOME = URL+"imcomehistory/incomelist";
	// 7天油耗
	public final static String			URL_WEEK_OIL_INFO				= URL + "oildata/weekoilinfo";
	// 月油耗
	public final static String			URL_MONTH_OIL_INFO				= URL + "oildata/monthoilinfo";
	// 每日油耗
	public final static String URL_DAYOILINFO = URL + "oildata/dayoilinfo";
	/**
	 * 设置推送开关
	 */
	public final static String URL_SET_PUSH_TYPE = URL + "push/setPushType";

	/**
	 * 查询推送开关
	 */
	public final static String URL_FIND_PUSH_SET = URL + "push/findPushSet";

	// 驾驶安全等级
	public final static String URL_DRIVE_LEVEL = URL + "drivedata/drivesaferate";
	// 绿色驾驶
	public final static String URL_GREEN_DRIVE = URL + "drivedata/greendrive";
	// 绿色驾驶详情
	public final static String URL_GREEN_DRIVE_DETAIL = URL + "drivedata/greendrivdetail";
	public final static String URL_REWARD_ACCEPT = URL + "drivedata/rewardaccept";
	//最受欢迎 道路救援、事故报警、保险查询、其他报警
	public final static String URL_HELP_LIST = URL + "callpolice/helptellist";
	//获取保险和救援电话
	public final static String URL_HELP_INFO = URL + "callpolice/queryphones";
	//设置默认报警电话
	public final static String URL_INSURANCE_LIST_CHOICE = URL + "callpolice/helpphoneset";
	//搜索保险和救援电话列表
	public final static String URL_INSURANCE_TEL_LIST = URL + "callpolice/insurancelist";
	//最受欢迎 道路救援、事故报警、保险查询、其他报警 同城
	public final static String URL_INSURANCE_LIST = URL + "callpolice/insurancelist";
	//积分转积钻互兑
	public static final String URL_PRESENT_EXCHANGE = URL + "present/exchange";
	public static final String URL_PRESENT_DESCRIPTION = URL + "present/presentDescription";
	public static final String URL_OIL_DETAIL = URL + "oil/oilinfo";
	public static final String URL_OIL_LIST = URL + "oil/oilist";
	public static final String URL_OILTYPE_LIST = URL + "oil/oilTypeList";
	public static final String URL_SET_OILTYPE = URL + "oil/setOilType";
	public static final String URL_UPKEEP_REMINDER = URL + "car/upkeepreminder";

	/**
	 * These order-system calls on the site host choose the action through the a query parameter
	 * rather than through a path.
	 */
	public static final String URL_GETORDER_DETAIL = "http://www.carbox.example/?m=ApiForApp&a=getOrderDetail";
	public static final String URL_POLICY_DETAIL = "http://www.carbox.example/?m=ApiForApp&a=getPolicyDetail";

	//提交用户订单信息
	public static final String SUBMIT_ORDER_INFO= "http://www.carbox.example/?m=ApiForApp&a=addOrder";
	public static final String URL_SETUP_MAINTENANCE = URL+"car/setupMaintenance";

	//用于页面缓存数据
	public static final String CACHE_ORDER_LIST = "cache_order_list";

	//礼品兑换日志分页缓存
	public static final String CACHE_GIFT_LIST = "cache_gift_list";

	//保单日志缓存 
	public static final String CACHE_HISTORICAL_EARNINGS = "CACHE_HISTORICAL_EARNINGS";

	//北京地区未开通 缓存
	public static final String CACHE_HISTORICAL_EARNINGS_ON_DARVE = "CACHE_HISTORICAL_EARNINGS_ON_DARVE";
	//用户信息查询地址
	public static final String ORDER_URL= "http://www.carbox.example/";
	public static final String ORDERURL_GET_INSURANCE_COMPANY = ORDER_URL+"?m=ApiForApp&a=getCompany";
	public static final String ORDERURL_GET_ANNUAL_MILES = ORDER_URL+"?m=ApiForApp&a=getMileage";
	public static final String ORDERURL_CHECK_ORDER_EXIST = ORDER_URL+"?m=ApiForApp&a=checkOrder";
	public static final String ORDERURL_GET_USER_INFO = ORDER_URL+"?m=ApiForApp&a=getUserInfo";
	public static final String ORDERURL_ORDEAR_INFO = ORDER_URL+"?m=ApiForApp&a=getOrder";

	// 保养相关
	public final static String URL_GET_MAINTENANCE = URL+"car/getMaintenance";
	public final static String URL_MAINTREMIDERS = URL+"car/maintremiders";
	public final static String URL_LIST_MAINTENANCE_RECORDS = URL+"car/listMaintenanceRecords";
	public final static String URL_MAINTENANCE_RECORD = URL+"car/getMaintenanceRecord";
	public final static String URL_UPDATE_MAINTENANCE_RECORD = URL+"car/updateMaintenanceRecord";
	public final static String URL_GET_MAINTENANCEITEMS = URL+"car/getMaintenanceItems";
	public final static String URL_ADD_MAINTENANCE_RECORD = URL+"car/addMaintenanceRecord";
	public final static String URL_DELETE_MAINTENANCE_RECORD = URL+"car/deleteMaintenanceRecord";

	/**
	 * As an interface field this is implicitly static and final, so it stays null and cannot be
	 * assigned; App.rLogin is the assignable static of the same type.
	 */
	ResultsLogin resultsLogin = null;

}
