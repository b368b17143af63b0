/*
 * Runs the app's main screen, where a top bar and five bottom tabs swap fragments into one content
 * container. On start it asks the server how many devices the account has. With none, it shows the
 * monitoring fragment flagged for adding a device. Otherwise it loads the group list, then each
 * group's detector parameters, then each detector's details, sorts the detectors into status lists
 * and passes them in a Bundle to the home or monitoring fragment that the static fromWhere
 * selects. Shared counters tell when every parallel response has arrived. Activity results and
 * refresh rerun this chain, and the top-right button opens the personal center or starts a video
 * login on a worker thread.
 */
package com.brimerel.coldchain;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerel.coldchain.addDevice.activity.AddDeviceActivity;
import com.brimerel.coldchain.addDevice.bean.DeviceNumBean;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.api.ApiDevice;
import com.brimerel.coldchain.common.api.ApiUser;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.fragment.CommunityFragment;
import com.brimerel.coldchain.common.fragment.HomePageFragment;
import com.brimerel.coldchain.common.fragment.MonitoringCenterFragment;
import com.brimerel.coldchain.common.fragment.NewsFragment;
import com.brimerel.coldchain.common.fragment.ShopFragment;
import com.brimerel.coldchain.common.utils.Constant;
import com.brimerel.coldchain.common.utils.JsonUtils;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.common.utils.VideoSignUtil;
import com.brimerel.coldchain.custom_interface.RefreshListener;
import com.brimerel.coldchain.main.activity.DialogVersionActivity;
import com.brimerel.coldchain.main.bean.User;
import com.brimerel.coldchain.monitoringcenter.activity.VideoListActivity;
import com.brimerel.coldchain.monitoringcenter.bean.Detector;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorGroup;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorGroupList;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorParam;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorParamList;
import com.brimerel.coldchain.monitoringcenter.bean.VideoBean;
import com.brimerel.coldchain.personcenter.activity.PersonalCenterActivity;
import com.renn.rennsdk.codec.Base64;
import com.quavalix.widget.CustomDailog.CustomDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.ui.BindView;

/**
 * Also acts as the RefreshListener whose refresh call reloads everything from the device count
 * onward.
 */
public class MainActivity extends BaseActivity implements RefreshListener
{

	/**
	 * Tab indexes as ChangeButton uses them: 1 news, 2 shop, 3 home, 4 monitoring, 5 maintain.
	 * ChangeButton restyles lastSelectBottom as normal and currSelectBottom as selected, so the
	 * two start at 3 to match the home tab showing first.
	 */
	private int lastSelectBottom = 3; // 最后选中
	private int currSelectBottom = 3; // 当前选中

	/**
	 * 顶部模块
	 */
	@BindView(id = R.id.title_tv, click = true)
	private TextView tvTopTitle;
	/**
	 * Made visible only on monitoring screens; a tap opens AddDeviceActivity.
	 */
	@BindView(id = R.id.left_img, click = true)
	ImageView btnTopLeft;
	@BindView(id = R.id.right_btn, click = true)
	private ImageView btnTopRight;

	/**
	 * 底部模块
	 */
	@BindView(id = R.id.main_bottom_news_ll, click = true)
	LinearLayout mNewsLay;// 消息布局
	@BindView(id = R.id.main_bottom_shop_ll, click = true)
	LinearLayout mShopLay;
	@BindView(id = R.id.main_bottom_monitorcenter_ll, click = true)
	LinearLayout bottomLayMonitorCenter;
	@BindView(id = R.id.main_bottom_maintain_ll, click = true)
	LinearLayout mMaintainLayout;
	@BindView(id = R.id.main_bottom_homepage_img, click = true)
	ImageView bottomImgHomePage;
	@BindView(id = R.id.main_bottom_news_img, click = true)
	ImageView bottomImgNews;
	@BindView(id = R.id.main_bottom_shop_img, click = true)
	ImageView bottomImgShop;
	@BindView(id = R.id.main_bottom_monitorcenter_img, click = true)
	ImageView bottomImgMonitorCenter;
	@BindView(id = R.id.main_bottom_maintain_img, click = true)
	ImageView bottomImgMaintain;
	@BindView(id = R.id.main_bottom_news_tv)
	TextView bottomTvNews;
	@BindView(id = R.id.main_bottom_shop_tv)
	TextView bottomTvShop;
	@BindView(id = R.id.main_bottom_monitorcenter_tv)
	TextView bottomTvMonitorCenter;
	@BindView(id = R.id.main_bottom_maintain_tv)
	TextView bottomTvMaintain;
	private Context mContext;

	/**
	 * Most tab switches build a fresh fragment and overwrite these fields. Only mFragNews is
	 * created once and then reused.
	 */
	HomePageFragment mFragHomePage; // 首页
	NewsFragment mFragNews; // 消息
	ShopFragment mFragShop; // 冷链商城
	MonitoringCenterFragment mMonitoringCenterFragment;// 监控中心
	CommunityFragment mFragMaintain;// 社区
	/**
	 * Created in initWidget with the no-argument Handler constructor, so it is bound to the looper
	 * of the thread running initWidget. VideoLoginThread posts message 1 to it to show a toast
	 * from off that thread.
	 */
	Handler mHandler;
	public final static int REQUEST_EDITTEAMS_CODE = 1;
	/**
	 * Static reference to the latest instance, set in setRootView.
	 */
	public static Activity mActivityMain;
	/**
	 * Static selector that judgeFromWhere reads once the data chain ends. It is set from the
	 * launch intent and set to 6 or 7 in onActivityResult. Being static, it keeps its last value
	 * across instances until something overwrites it.
	 */
	public static int fromWhere = -1;
	public static String cookie;
	int versionCode;


	/**
	 * True when the account has no devices; passed to setDefaultFragment and, in that case, put
	 * into the monitoring fragment's arguments.
	 */
	private boolean isAddDevice = false;//是否进入添加设备页面

	/**
	 * Filled by getDeviceGroupList. It is put into bundles as Serializable, which works because
	 * the field is always an ArrayList.
	 */
	private List<DetectorGroup> mDetectorGroupList = new ArrayList<DetectorGroup>();// 设备组列表
	/**
	 * Built up across all per-group responses. Its size is the number of detail requests
	 * getDeviceInfo sends and the total those responses are counted against.
	 */
	private List<DetectorParam> mDetectorAllParamList = new ArrayList<DetectorParam>();// 获取所有设备参数列表
	private List<Detector> mDetectorAllList = new ArrayList<Detector>();// 所有设备列表List

	//添加多个设备，添加成功后，将设备状态信息传递到首页显示
	private List<Detector> mNotopenList = new ArrayList<Detector>();// 未开启
	/**
	 * Each detector lands in one of these five lists by its status value (0 normal, 1 not started,
	 * 2 exception, 3 alert, 4 repair). Bundles cast them to ArrayList, which holds because each
	 * field is created as an ArrayList.
	 */
	private List<Detector> mRunNormalList = new ArrayList<Detector>();// 正常
	private List<Detector> mRunAlertList = new ArrayList<Detector>();// 告警
	private List<Detector> mRunExceptionList = new ArrayList<Detector>();// 异常
	private List<Detector> mRepairList = new ArrayList<Detector>();// 维修

	/**
	 * Together with caculateGroupNum, decides which per-group response is the last one; it is set
	 * to the group count before any per-group request goes out.
	 */
	private int mGroupNum = 0;// 组设备数量
	private int caculateGroupNum = 0;// 每个组完成加载获取数据的计数器
	/**
	 * Counts detail responses until it reaches the size of mDetectorAllParamList; reset to 0
	 * before each batch of detail requests and when a batch completes.
	 */
	private int caculateDeviceNum = 0;// 每个设备完成加载获取数据的计数器
	private User mUser;
	/**
	 * Set by setDefaultFragment, judgeFromWhere and the tab handlers, and read by widgetClick for
	 * the right_btn tap; any value other than 1 or 3 only shows a toast.
	 */
	private int topRightType = 0;//顶部标题栏右部按钮类型：1 个人中心，3 视频监控
	/**
	 * Written by VideoLoginThread on its worker thread from the video login response.
	 */
	private VideoBean videoBean = null;

	@Override
	public void setRootView()
	{
		// The base class runs first, then the layout is set, so the @BindView fields can resolve
		// against activity_main.
		super.setRootView();
		setContentView(R.layout.activity_main);
		mActivityMain = this;
		mContext = this;
	}

	// 获取设备数量来判断是否需要添加设备
	private void getDeviceNum()
	{
		// Clearing every list first keeps a reload through refresh from adding detectors onto the
		// previous results.
		mNotopenList.clear();// 未开启
		mRunNormalList.clear();// 正常
		mRunAlertList.clear();// 告警
		mRunExceptionList.clear();// 异常
		mRepairList.clear();// 维修

		mDetectorAllList.clear();
		mDetectorAllParamList.clear();

		// The loading dialog shown in onPreStart is stopped on both success and failure. When
		// devices exist, getDeviceGroupList shows it again for the next step.
		FHttpCallBack fHttpCallBack = new FHttpCallBack()
		{

			@Override
			public void onPreStart()
			{
				super.onPreStart();
				UIHelper.showLoadingDialog(MainActivity.this);
			}

			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				UIHelper.stopLoadingDialog();
				Result result = new Result();
				try
				{
					result.parse(t);
					if (result.isOk())
					{
						DeviceNumBean bean = DeviceNumBean.parse(t);
						Log.e("DeviceNum", bean.getNum() + "");
						// With zero devices both selection indexes become 4, so the next
						// ChangeButton call resets the monitoring icon from the add icon set here
						// to its normal style.
						if (bean.getNum() == 0)
						{// 该账户下没有设备
							lastSelectBottom = 4;
							currSelectBottom = 4;
							bottomImgHomePage.setBackgroundResource(R.drawable.main_bottom_homepage);
							bottomImgMonitorCenter.setBackgroundResource(R.drawable.main_add_small);
							isAddDevice = true;//进入监控中心添加设备
						}
						else
						{
							isAddDevice = false;
						}
						// Either commits the empty monitoring screen at once, or starts the group,
						// parameter and detail chain that ends in judgeFromWhere.
						setDefaultFragment(isAddDevice);//设置是否添加设备
					}
				}
				catch (AppException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
			}

			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				super.onFailure(errorNo, strMsg);
				UIHelper.stopLoadingDialog();

			}
		};
		ApiDevice.getDeviceNum(fHttpCallBack);
	}

	@Override
	public void initWidget()
	{
		// Only what 1 is handled; both the missing-user case and a failed video login send it.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						UIHelper.ToastMessage("您未绑定萤石云视频监控账号,\n请联系管理员");
						break;
				}
			}
		};
		// fromWhere has to be read from the intent before getDeviceNum starts the chain, because
		// judgeFromWhere reads it when the last response arrives.
		parceIntent();
		getDeviceNum();
	}

	@Override
	public void initData()
	{
		super.initData();
		// Loads the stored User that VideoLoginThread reads when the video button is tapped.
		mUser = readUser();
	}

	private void parceIntent()
	{
		// The static field is only overwritten when the extra is present. For example, a launch
		// without the extra after an earlier fromWhere of 6 keeps 6.
		if (getIntent().getIntExtra("fromWhere", -1) != -1)
		{
			fromWhere = getIntent().getIntExtra("fromWhere", -1);
			Log.e("mainParce", fromWhere + "");
		}
	}

	/**
	 * 获取用户的组设备列表信息
	 */
	private void getDeviceGroupList()
	{
		// The second step of the chain. On success it replaces the group list and sends one
		// parameter-list request per group.
		FHttpCallBack fHttpCallBack = new FHttpCallBack()
		{

			@Override
			public void onPreStart()
			{
				super.onPreStart();
				UIHelper.showLoadingDialog(MainActivity.this);
			}

			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				Log.e("获取多组设备成功", "获取多组设备成功");
				Result result = new Result();
				try
				{
					result.parse(t);
					if (result.isOk())
					{
						DetectorGroupList detectorGroupList = new DetectorGroupList();
						// Clearing before addAll replaces the old groups instead of appending to
						// them when the list is reloaded after an activity result.
						mDetectorGroupList.clear();
						mDetectorGroupList.addAll(detectorGroupList.parseDetectorGroupList(t));
						// mGroupNum must be set, and the count restarted, before forParamList
						// fires the per-group requests, since each response compares the
						// completed count against it.
						mGroupNum = mDetectorGroupList.size();
						caculateGroupNum = 0;
						forParamList();
					}
				}
				catch (AppException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
			}

			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				super.onFailure(errorNo, strMsg);
				UIHelper.ToastMessage("获取多组设备失败");
				UIHelper.stopLoadingDialog();
			}
		};
		// The group list request; its responses are handled by the callback above.
		ApiDevice.getGroupList(fHttpCallBack);
	}

	/**
	 * 获取单个设备组的设备列表
	 * @param GroupId
	 */
	private void getDeviceList(int GroupId)
	{
		// Each call makes its own callback, but all of them write to the shared parameter list and
		// group counter.
		FHttpCallBack fHttpCallBack = new FHttpCallBack()
		{

			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				super.onFailure(errorNo, strMsg);
				UIHelper.stopLoadingDialog();
				UIHelper.ToastMessage("获取单个设备列表失败");
			}

			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				Result result = new Result();
				try
				{
					result.parse(t);
					if (result.isOk())
					{
						DetectorParamList detectorParamList = new DetectorParamList();
						// Adds to, and does not replace, the shared list, so after the last group
						// it holds the parameters of every group together.
						mDetectorAllParamList.addAll(detectorParamList.parseDetectorParamList(t));
						Log.e("请求顺序", "进入getDeviceList.isok" + mDetectorAllParamList.size());
						// Every per-group request shares this counter; only the response that
						// brings it up to mGroupNum goes on. For example, with 3 groups the third
						// success to arrive, in whatever order, triggers the next step. A failed
						// group is not counted, so that step then never runs until the next reload.
						caculateGroupNum++;
						if (mGroupNum == caculateGroupNum)
						{
							caculateGroupNum = 0;
							Log.e("mDetectorAllParamList", mDetectorAllParamList.size() + "");
							// With no detectors the detail step is skipped. The empty status lists
							// are still bundled, so judgeFromWhere shows its screen with nothing
							// in it and then checks for a new version.
							if (mDetectorAllParamList.size() == 0)
							{
								UIHelper.ToastMessage("您没有监测设备");
								FragmentManager fragmentManager = getFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

								Bundle bundle = new Bundle();
								bundle.putParcelableArrayList("mNotopenList", (ArrayList<Detector>) mNotopenList);
								bundle.putParcelableArrayList("mRunNormalList", (ArrayList<Detector>) mRunNormalList);
								bundle.putParcelableArrayList("mRunAlertList", (ArrayList<Detector>) mRunAlertList);
								bundle.putParcelableArrayList("mRunExceptionList", (ArrayList<Detector>) mRunExceptionList);
								bundle.putParcelableArrayList("mRepairList", (ArrayList<Detector>) mRepairList);
								bundle.putParcelableArrayList("mDetectorAllList", (ArrayList<Detector>) mDetectorAllList);

								bundle.putSerializable("mDetectorGroupList", (Serializable) mDetectorGroupList);

								mFragHomePage = new HomePageFragment();
								mFragHomePage.setArguments(bundle);
								judgeFromWhere(fragmentTransaction, bundle);
								UIHelper.stopLoadingDialog();

								checkNewVersion();
							}
							else
							{
								// Detectors exist, so one detail request goes out for each
								// parameter entry.
								getDeviceInfo();
							}
						}
					}
				}
				catch (AppException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onPreStart()
			{
				super.onPreStart();
				UIHelper.showLoadingDialog(MainActivity.this);
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
			}

		};
		ApiDevice.getSingleDeviceGroup(GroupId, 1, 1000, fHttpCallBack);
	}

	/**
	 * Sends the requests back to back without waiting. Responses can come back in any order, which
	 * is why completion is judged by the shared count and not by order.
	 */
	private void forParamList()
	{
		for (int i = 0; i < mDetectorGroupList.size(); i++)
		{
			getDeviceList(mDetectorGroupList.get(i).getGroupId());
		}
	}

	/**
	 * 查询设备情况信息
	 */
	private void getDeviceInfo()
	{
		// One callback instance serves every detail request sent below, so its shared counter sees
		// each response.
		FHttpCallBack fHttpCallBack = new FHttpCallBack()
		{

			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				super.onFailure(errorNo, strMsg);
				UIHelper.stopLoadingDialog();
				UIHelper.ToastMessage("请求设备详情失败");
			}

			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				Log.e("DeviceInfo", t);
				Result result = new Result();
				try
				{
					result.parse(t);
					if (result.isOk())
					{
						Log.e("请求顺序", "getDeviceInfo.isok");
						Detector detector = new Detector();
						detector.parse(t);
						// A status value outside 0 to 4 puts the detector in no status list, but
						// it is still added to mDetectorAllList below.
						if (detector.getStatus().value == 0)
						{// 正常
							mRunNormalList.add(detector);
						}
						else if (detector.getStatus().value == 1)
						{// 未开启
							mNotopenList.add(detector);
						}
						else if (detector.getStatus().value == 2)
						{// 异常
							mRunExceptionList.add(detector);
						}
						else if (detector.getStatus().value == 3)
						{// 告警
							mRunAlertList.add(detector);
						}
						else if (detector.getStatus().value == 4)
						{// 维修
							mRepairList.add(detector);
						}

						mDetectorAllList.add(detector);
						caculateDeviceNum++;
						// The response that brings the count up to the number of parameter entries
						// builds the bundle. For example, with 5 entries the fifth detail success,
						// in whatever order it arrives, passes everything to judgeFromWhere.
						if (mDetectorAllParamList.size() == caculateDeviceNum)
						{
							caculateDeviceNum = 0;

							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("mNotopenList", (ArrayList<Detector>) mNotopenList);
							bundle.putParcelableArrayList("mRunNormalList", (ArrayList<Detector>) mRunNormalList);
							bundle.putParcelableArrayList("mRunAlertList", (ArrayList<Detector>) mRunAlertList);
							bundle.putParcelableArrayList("mRunExceptionList", (ArrayList<Detector>) mRunExceptionList);
							bundle.putParcelableArrayList("mRepairList", (ArrayList<Detector>) mRepairList);
							bundle.putParcelableArrayList("mDetectorAllList", (ArrayList<Detector>) mDetectorAllList);

							// The group list travels with the detectors so that the monitoring
							// fragment receives both together.
							bundle.putSerializable("mDetectorGroupList", (Serializable) mDetectorGroupList);
							Log.e("DetectorAllList", mDetectorAllList.size() + "");

							FragmentManager fragmentManager = getFragmentManager();
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

							judgeFromWhere(fragmentTransaction, bundle);
						}
					}
				}
				catch (AppException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onPreStart()
			{
				super.onPreStart();
				UIHelper.showLoadingDialog(MainActivity.this);
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
			}
		};
		// One detail request per parameter entry, all sent at once; the count restarts for them.
		caculateDeviceNum = 0;
		for (int i = 0; i < mDetectorAllParamList.size(); i++)
		{
			// Each request is keyed by the parameter entry's id. The matching detail response is
			// sorted by the callback above.
			ApiDevice.getDetectorInfo(mDetectorAllParamList.get(i).getId(), fHttpCallBack);
		}
	}

	/**
	 * Ends the loading chain. A fromWhere of 2 to 7 opens the monitoring screen, any value other
	 * than 1 opens the home page, and 1 commits nothing here. Every branch that commits also stops
	 * the loading dialog and checks for a new version.
	 */
	private void judgeFromWhere(FragmentTransaction fragmentTransaction, Bundle bundle)
	{
		if (fromWhere != 1)
		{
			if (fromWhere == 2)
			{
				currSelectBottom = 4;
				// ChangeButton has to run before lastSelectBottom is updated, because it uses the
				// old value to reset the tab being left.
				ChangeButton(lastSelectBottom, currSelectBottom);
				lastSelectBottom = 4;
				mMonitoringCenterFragment = new MonitoringCenterFragment();
				mMonitoringCenterFragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.activity_main_content, mMonitoringCenterFragment);
				btnTopLeft.setVisibility(View.VISIBLE);
				btnTopLeft.setImageResource(R.drawable.main_topbar_add);
				btnTopRight.setVisibility(View.VISIBLE);
				btnTopRight.setImageResource(R.drawable.vidicon);
				tvTopTitle.setText("监控中心");
				topRightType = 3;
				fragmentTransaction.commit();
				UIHelper.stopLoadingDialog();

				checkNewVersion();
			}
			else if (fromWhere == 3)
			{
				Log.e("fromWhere++++", "coming3");
				currSelectBottom = 4;
				ChangeButton(lastSelectBottom, currSelectBottom);
				lastSelectBottom = 4;
				mMonitoringCenterFragment = new MonitoringCenterFragment();
				mMonitoringCenterFragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.activity_main_content, mMonitoringCenterFragment);
				btnTopLeft.setVisibility(View.VISIBLE);
				btnTopLeft.setImageResource(R.drawable.main_topbar_add);
				btnTopRight.setVisibility(View.VISIBLE);
				btnTopRight.setImageResource(R.drawable.vidicon);
				tvTopTitle.setText("监控中心");
				topRightType = 3;
				fragmentTransaction.commit();
				UIHelper.stopLoadingDialog();

				checkNewVersion();
			}
			else if (fromWhere == 4)
			{// 没有设备
				currSelectBottom = 4;
				ChangeButton(lastSelectBottom, currSelectBottom);
				lastSelectBottom = 4;
				mMonitoringCenterFragment = new MonitoringCenterFragment();
				mMonitoringCenterFragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.activity_main_content, mMonitoringCenterFragment);
				btnTopLeft.setVisibility(View.VISIBLE);
				btnTopLeft.setImageResource(R.drawable.main_topbar_add);
				btnTopRight.setVisibility(View.VISIBLE);
				btnTopRight.setImageResource(R.drawable.vidicon);
				tvTopTitle.setText("监控中心");
				topRightType = 3;
				fragmentTransaction.commit();
				UIHelper.stopLoadingDialog();

				checkNewVersion();
			}
			else if (fromWhere == 5)
			{// 修改设备组名称
				currSelectBottom = 4;
				ChangeButton(lastSelectBottom, currSelectBottom);
				lastSelectBottom = 4;
				mMonitoringCenterFragment = new MonitoringCenterFragment();
				mMonitoringCenterFragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.activity_main_content, mMonitoringCenterFragment);
				btnTopLeft.setVisibility(View.VISIBLE);
				btnTopLeft.setImageResource(R.drawable.main_topbar_add);
				btnTopRight.setVisibility(View.VISIBLE);
				btnTopRight.setImageResource(R.drawable.vidicon);
				tvTopTitle.setText("监控中心");
				topRightType = 3;
				fragmentTransaction.commit();
				UIHelper.stopLoadingDialog();

				checkNewVersion();
			}
			else if (fromWhere == 6)
			{// 添加组到监控中心
				currSelectBottom = 4;
				ChangeButton(lastSelectBottom, currSelectBottom);
				// Cases 6 and 7, which follow an activity result, pass a fresh bundle with only
				// the all-detector and group lists. Cases 2 to 5 pass the full status bundle
				// instead.
				mMonitoringCenterFragment = new MonitoringCenterFragment();
				Bundle bundleMonitor = new Bundle();
				bundleMonitor.putParcelableArrayList("mDetectorAllList", (ArrayList<Detector>) mDetectorAllList);
				bundleMonitor.putSerializable("mDetectorGroupList", (Serializable) mDetectorGroupList);
				mMonitoringCenterFragment.setArguments(bundleMonitor);
				fragmentTransaction.replace(R.id.activity_main_content, mMonitoringCenterFragment);
				lastSelectBottom = 4;
				btnTopLeft.setVisibility(View.VISIBLE);
				btnTopLeft.setImageResource(R.drawable.main_topbar_add);
				btnTopRight.setVisibility(View.VISIBLE);
				btnTopRight.setImageResource(R.drawable.vidicon);
				tvTopTitle.setText("监控中心");
				topRightType = 3;
				fragmentTransaction.commit();
				UIHelper.stopLoadingDialog();

				checkNewVersion();
			}
			else if (fromWhere == 7)
			{//修改多组设备到监控中心
				currSelectBottom = 4;
				ChangeButton(lastSelectBottom, currSelectBottom);
				mMonitoringCenterFragment = new MonitoringCenterFragment();
				Bundle bundleMonitor = new Bundle();
				bundleMonitor.putParcelableArrayList("mDetectorAllList", (ArrayList<Detector>) mDetectorAllList);
				bundleMonitor.putSerializable("mDetectorGroupList", (Serializable) mDetectorGroupList);
				mMonitoringCenterFragment.setArguments(bundleMonitor);
				fragmentTransaction.replace(R.id.activity_main_content, mMonitoringCenterFragment);
				lastSelectBottom = 4;
				btnTopLeft.setVisibility(View.VISIBLE);
				btnTopLeft.setImageResource(R.drawable.main_topbar_add);
				btnTopRight.setVisibility(View.VISIBLE);
				btnTopRight.setImageResource(R.drawable.vidicon);
				tvTopTitle.setText("监控中心");
				topRightType = 3;
				fragmentTransaction.commit();
				UIHelper.stopLoadingDialog();

				checkNewVersion();
			}
			else
			{
				// The default case also covers -1 when no extra was given. topRightType is left as
				// setDefaultFragment set it, which is 1 on this path.
				mFragHomePage = new HomePageFragment();
				mFragHomePage.setArguments(bundle);
				fragmentTransaction.replace(R.id.activity_main_content, mFragHomePage);
				tvTopTitle.setText("冷链汇");
				btnTopRight.setVisibility(View.VISIBLE);
				btnTopRight.setImageResource(R.drawable.main_usercenter);
				fragmentTransaction.commit();
				UIHelper.stopLoadingDialog();

				checkNewVersion();
			}
		}
	}

	/**
	 * The base handler runs first, and then the clicked view id picks an action.
	 */
	@Override
	public void widgetClick(View v)
	{
		super.widgetClick(v);
		switch (v.getId())
		{
			case R.id.left_img:// 添加多个设备到监控中心

				Intent intentAddDevice = new Intent(mContext, AddDeviceActivity.class);
				startActivity(intentAddDevice);
				break;

			case R.id.right_btn:// 个人中心或视频监控
				if (topRightType == 1)
				{// 个人设置中心
					Intent intent_personal_data = new Intent(this, PersonalCenterActivity.class);
					startActivity(intent_personal_data);
				}
				else if (topRightType == 3)
				{// 视频登录、跳转视频监控列表
					// The video login makes a network call, so it runs on its own thread. Its
					// result comes back through mHandler or by starting the list activity.
					VideoLoginThread thread = new VideoLoginThread();
					thread.start();
				}
				else
				{
					UIHelper.ToastMessage("其他");
				}
				break;

			case R.id.main_bottom_news_ll:// 消息
				currSelectBottom = 1;
				ChangeButton(lastSelectBottom, currSelectBottom);
				lastSelectBottom = 1;

				FragmentManager fmNews = getFragmentManager();
				FragmentTransaction transactionNews = fmNews.beginTransaction();
				// Only the news fragment is kept between visits; every other tab builds a new
				// instance.
				if (mFragNews == null)
				{
					mFragNews = new NewsFragment();
				}
				btnTopLeft.setVisibility(View.GONE);
				btnTopRight.setVisibility(View.GONE);
				tvTopTitle.setText("冷链头条");
				transactionNews.replace(R.id.activity_main_content, mFragNews);
				transactionNews.commit();

				break;

			case R.id.main_bottom_shop_ll:// 冷链商城
				currSelectBottom = 2;
				ChangeButton(lastSelectBottom, currSelectBottom);
				lastSelectBottom = 2;
				FragmentManager fmShop = getFragmentManager();
				FragmentTransaction transactionShop = fmShop.beginTransaction();
				mFragShop = new ShopFragment();
				btnTopLeft.setVisibility(View.GONE);
				btnTopRight.setVisibility(View.GONE);
				tvTopTitle.setText("冷链商城");
				transactionShop.replace(R.id.activity_main_content, mFragShop);
				transactionShop.commit();

				break;

			case R.id.main_bottom_monitorcenter_ll:// 监控中心
				// The screen is rebuilt only when another tab is current. When the account has no
				// devices, currSelectBottom is already 4, so this tap does nothing.
				if (currSelectBottom != 4)
				{
					FragmentManager fm1 = getFragmentManager();
					FragmentTransaction transaction1 = fm1.beginTransaction();
					currSelectBottom = 4;
					ChangeButton(lastSelectBottom, currSelectBottom);
					mMonitoringCenterFragment = new MonitoringCenterFragment();
					Bundle bundleMonitor = new Bundle();
					bundleMonitor.putSerializable("mDetectorGroupList", (Serializable) mDetectorGroupList);
					bundleMonitor.putParcelableArrayList("mDetectorAllList", (ArrayList<Detector>) mDetectorAllList);
					mMonitoringCenterFragment.setArguments(bundleMonitor);
					transaction1.replace(R.id.activity_main_content, mMonitoringCenterFragment);
					lastSelectBottom = 4;
					btnTopLeft.setVisibility(View.VISIBLE);
					btnTopLeft.setImageResource(R.drawable.main_topbar_add);//监控中心
					btnTopRight.setVisibility(View.VISIBLE);
					btnTopRight.setImageResource(R.drawable.vidicon);
					tvTopTitle.setText("冷链监控");
					topRightType = 3;
					transaction1.commit();
				}
				break;

			case R.id.main_bottom_maintain_ll: // 维修
				currSelectBottom = 5;
				ChangeButton(lastSelectBottom, currSelectBottom);
				lastSelectBottom = 5;
				FragmentManager fmMaintain = getFragmentManager();
				FragmentTransaction transactionMaintain = fmMaintain.beginTransaction();
				mFragMaintain = new CommunityFragment();
				btnTopLeft.setVisibility(View.GONE);
				btnTopRight.setVisibility(View.GONE);
				tvTopTitle.setText("冷链医生");
				transactionMaintain.replace(R.id.activity_main_content, mFragMaintain);
				transactionMaintain.commit();
				break;

			case R.id.main_bottom_homepage_img:// 首页
				// The home bundle carries the five status lists but not the all-detector or group
				// lists.
				if (currSelectBottom != 3)
				{
					FragmentManager fm = getFragmentManager();
					FragmentTransaction transaction = fm.beginTransaction();
					currSelectBottom = 3;
					ChangeButton(lastSelectBottom, currSelectBottom);
					mFragHomePage = new HomePageFragment();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("mNotopenList", (ArrayList<Detector>) mNotopenList);
					bundle.putParcelableArrayList("mRunNormalList", (ArrayList<Detector>) mRunNormalList);
					bundle.putParcelableArrayList("mRunAlertList", (ArrayList<Detector>) mRunAlertList);
					bundle.putParcelableArrayList("mRunExceptionList", (ArrayList<Detector>) mRunExceptionList);
					bundle.putParcelableArrayList("mRepairList", (ArrayList<Detector>) mRepairList);

					mFragHomePage.setArguments(bundle);
					transaction.replace(R.id.activity_main_content, mFragHomePage);
					lastSelectBottom = 3;
					btnTopLeft.setVisibility(View.GONE);
					btnTopRight.setVisibility(View.VISIBLE);
					btnTopRight.setImageResource(R.drawable.main_usercenter);
					tvTopTitle.setText(getString(R.string.app_name));
					topRightType = 1;
					transaction.commit();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * The parameters shadow the fields of the same names. Tab 3 has no text label here, so only
	 * its image changes in both switches.
	 */
	private void ChangeButton(int lastSelectBottom, int currSelectBottom)
	{
		// 先判断最后一个选中的替换图片为正常
		switch (lastSelectBottom)
		{
			case 1:
				bottomImgNews.setBackgroundResource(R.drawable.main_bottom_news);
				bottomTvNews.setTextColor(getResources().getColor(R.color.black));
				break;
			case 2:
				bottomImgShop.setBackgroundResource(R.drawable.main_bottom_shop);
				bottomTvShop.setTextColor(getResources().getColor(R.color.black));
				break;
			case 3:
				bottomImgHomePage.setBackgroundResource(R.drawable.main_bottom_homepage);
				break;
			case 4:
				bottomImgMonitorCenter.setBackgroundResource(R.drawable.main_bottom_monitoringcenter);
				bottomTvMonitorCenter.setTextColor(getResources().getColor(R.color.black));
				break;
			case 5:
				bottomImgMaintain.setBackgroundResource(R.drawable.main_bottom_maintain);
				bottomTvMaintain.setTextColor(getResources().getColor(R.color.black));
				break;
			default:
				break;
		}

		// 设置当前选中的图片替换为选中样式
		switch (currSelectBottom)
		{
			case 1:
				bottomImgNews.setBackgroundResource(R.drawable.main_bottom_news_click);
				bottomTvNews.setTextColor(getResources().getColor(R.color.details_bottom_blue));
				break;
			case 2:
				bottomImgShop.setBackgroundResource(R.drawable.main_bottom_shop_click);
				bottomTvShop.setTextColor(getResources().getColor(R.color.details_bottom_blue));
				break;
			case 3:
				bottomImgHomePage.setBackgroundResource(R.drawable.main_bottom_homepage_click);
				break;
			case 4:
				bottomImgMonitorCenter.setBackgroundResource(R.drawable.main_bottom_monitoringcenter_click);
				bottomTvMonitorCenter.setTextColor(getResources().getColor(R.color.details_bottom_blue));
				break;
			case 5:
				bottomImgMaintain.setBackgroundResource(R.drawable.main_bottom_maintain_click);
				bottomTvMaintain.setTextColor(getResources().getColor(R.color.details_bottom_blue));
				break;
			default:
				break;
		}
	}

	/**
	 * 设置默认选中首页 或者选中监控中心是判断是否为添加设备
	 */
	private void setDefaultFragment(boolean isAddDevice)
	{
		// Each call opens its own transaction, but only the no-device branch commits it here.
		FragmentManager fragmentManager = getFragmentManager(); // 获取fragment管理器
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();// 打开一个事务

		/**
		 * - 如果没有设备, 显示监控中心,顶部标题"监控中心"，右边个人中心图标 -
		 * 如果有设备,则获取设备组列表
		 */
		if (isAddDevice)
		{// 没有设备，进入监控中心
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAddDevice", isAddDevice);
			mMonitoringCenterFragment = new MonitoringCenterFragment();
			mMonitoringCenterFragment.setArguments(bundle);// 标记监控中心没有设备
			btnTopLeft.setVisibility(View.GONE);
			tvTopTitle.setVisibility(View.VISIBLE);
			tvTopTitle.setText(getString(R.string.monitoring));
			btnTopRight.setVisibility(View.VISIBLE);
			btnTopRight.setImageResource(R.drawable.main_usercenter);
			topRightType = 1;
			fragmentTransaction.replace(R.id.activity_main_content, mMonitoringCenterFragment);
			fragmentTransaction.commit();
			Log.e("是否有设备", "没有设备");
		}
		else
		{//有设备
			// With devices, the fragment is committed later by judgeFromWhere once every detail
			// response has come back. Here only the top bar is prepared.
			Log.e("是否有设备", "有设备");
			getDeviceGroupList();

			btnTopLeft.setVisibility(View.GONE);
			btnTopRight.setVisibility(View.VISIBLE);
			topRightType = 1;

		}
	}

	// 判断系统返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A first press of back shows an exit dialog and returns true to consume the key. Repeated
		// presses while the key is held, and all other keys, go to the base class.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			new CustomDialog.Builder(this).setTitle("确定要退出冷链汇吗？").setShowNotice(true).setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Confirming exits the app through AppManager.AppExit; cancelling only closes
					// the dialog.
					AppManager.getAppManager().AppExit(MainActivity.this);
					dialog.dismiss();
				}
			}).setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).create().show();
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// The switch is on resultCode, so REQUEST_EDITTEAMS_CODE (1) is matched as a result code
		// here.
		switch (resultCode)
		{
			case REQUEST_EDITTEAMS_CODE:// 返回到监控中心页面
				// The status lists are cleared and the group list is reloaded directly, without
				// asking for the device count again. fromWhere 6 makes judgeFromWhere reopen the
				// monitoring screen.
				mNotopenList.clear();// 未开启
				mRunNormalList.clear();// 正常
				mRunAlertList.clear();// 告警
				mRunExceptionList.clear();// 异常
				mRepairList.clear();// 维修

				mDetectorAllList.clear();
				mDetectorAllParamList.clear();
				fromWhere = 6;//重新刷新参数页面
				getDeviceGroupList();
				break;

			case Constant.RESULT_CODE_DETECTORDETAIL_CHANGED:
				// This reload happens only when the detector-detail result code comes back for its
				// own request code. fromWhere 7 then reopens the monitoring screen.
				if (requestCode == Constant.REQUEST_CODE_DETECTORDETAIL_CHANGED)//返回到监控中心页面 修改成功返回的reqeust是"205",resultCode是"105"
				{
					mNotopenList.clear();// 未开启
					mRunNormalList.clear();// 正常
					mRunAlertList.clear();// 告警
					mRunExceptionList.clear();// 异常
					mRepairList.clear();// 维修

					mDetectorAllList.clear();
					mDetectorAllParamList.clear();
					fromWhere = 7;//重新刷新参数页面
					getDeviceGroupList();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Skipped when AppContext.VERSION_UPDATE is 1. Otherwise it sends the installed versionCode to
	 * the server and opens DialogVersionActivity when a newer version is reported.
	 */
	private void checkNewVersion()
	{
		if (AppContext.VERSION_UPDATE != 1)
		{
			try
			{//获取版本号
				// If the package lookup fails, versionCode keeps its previous value, which is 0
				// the first time.
				versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			FHttpCallBack fHttpCallBack = new FHttpCallBack()
			{
				@Override
				public void onPreStart()
				{
					super.onPreStart();

				}

				@Override
				public void onFailure(int errorNo, String strMsg)
				{
					super.onFailure(errorNo, strMsg);
					UIHelper.ToastMessage("获取版本信息失败");
				}

				@Override
				public void onSuccess(String t)
				{
					super.onSuccess(t);

					try
					{
						JsonUtils jsonUtils = new JsonUtils(t);
						// The version object is read before the error flag is checked. Its fields
						// are only used when a new version is reported.
						JsonUtils jsonUtilsVersion = jsonUtils.getJSONUtils("version");
						int havaNewVersion = jsonUtils.getInt("error");//1没有新的版本，0有新版本
						if (havaNewVersion == 0)
						{
							// 版本名
							String versionName = jsonUtilsVersion.getString("versionName");
							// 更新内容
							String versionContent = jsonUtilsVersion.getString("content");
							// 地址
							String versionUrl = jsonUtilsVersion.getString("url");
							// The version name, content and url are passed as extras for the
							// dialog activity to show.
							Intent intentToVersion = new Intent(MainActivity.this, DialogVersionActivity.class);
							intentToVersion.putExtra("versionName", versionName);
							intentToVersion.putExtra("versionContent", versionContent);
							intentToVersion.putExtra("versionUrl", versionUrl);
							startActivity(intentToVersion);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			};
			ApiUser.checkAppVersion(versionCode, fHttpCallBack);
		}
	}

	@Override
	public void refresh(int fromWhere)
	{
		// The fromWhere argument is ignored. Every refresh reruns the whole chain from the device
		// count, and that chain clears the lists first.
		getDeviceNum();
	}

	/**
	 * 序列化字符串反序列化获取User对象
	 * 
	 * @return User
	 */
	public User readUser()
	{
		User user = null;
		// The private preferences file "base64" stores under "user" the Base64 text of a
		// Java-serialized User. The text is decoded to bytes and read back through
		// ObjectInputStream.
		SharedPreferences mPreferences = getSharedPreferences("base64", MODE_PRIVATE);
		String productBase64 = mPreferences.getString("user", "");// 读取字符串
		// 读取字节
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

		// 封装到字节流
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		// 再次封装
		ObjectInputStream bis;
		try
		{
			bis = new ObjectInputStream(bais);
			try
			{
				// 读取对象
				user = (User) bis.readObject();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		catch (StreamCorruptedException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Stream and class errors are caught and logged, and null is returned, which
		// VideoLoginThread checks for.
		return user;
	}

	/**
	 * An inner class, so it can read mUser and mHandler and start activities on the enclosing
	 * MainActivity.
	 */
	public class VideoLoginThread extends Thread
	{
		@Override
		public void run()
		{
			// Runs on the worker thread; mUser comes from readUser in initData, and without a
			// stored user message 1 is posted.
			if (mUser == null)
			{
				mHandler.sendEmptyMessage(1);
				return;
			}
			// Blocks this worker thread on the network call, sending the stored user's
			// getEzUserName value through VideoSignUtil.sendPost.
			String response = VideoSignUtil.sendPost("https://open.ys7.com:443/api/method", "654321", mUser.getEzUserName());
			videoBean = VideoBean.parse(response);
			// Only a response code of 200 opens VideoListActivity. Any other code sends message 1,
			// which shows the toast on the handler's thread.
			if (videoBean.getCode() == 200)
			{
				Intent videoIntent = new Intent(MainActivity.this, VideoListActivity.class);
				startActivity(videoIntent);
			}
			else
			{
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
	}
}
