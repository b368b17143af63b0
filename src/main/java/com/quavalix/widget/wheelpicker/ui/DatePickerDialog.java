/*
 * Shows a day, hour and minute wheel picker whose wheels write straight into the shared calendar
 * field, and returns the chosen moment both to a caller-supplied Handler and as the activity
 * result. A static launcher stores that Handler and passes an optional start date string, which
 * getIntentData parses into lDate before viewInit builds the wheels. viewInit fills one label per
 * day of the start date's year, so a date wheel position plus one is the DAY_OF_YEAR, while hour
 * and minute positions equal their values. A Timer ticks every second through timeHandler to
 * refresh the banner clock, and tapping the banner rebuilds the wheels at the current time.
 */
package com.quavalix.widget.wheelpicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalix.widget.R;
import com.quavalix.widget.wheelpicker.WheelPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 日期选择对话框
 */
public class DatePickerDialog extends Activity
{
	private WheelPicker datePicker;//日轮
	private WheelPicker hourPicker;//时轮
	private WheelPicker minutePicker;//分轮
	/**
	 * layGuide_1 and layGuide_2 hold first-run guidance, which viewInit reveals while the
	 * "datePickerDialog_first" preference is still true; the OK button clears that preference.
	 */
	private LinearLayout layContent,layGuide_1,layGuide_2;//轮父控件 新手指导
	private LinearLayout.LayoutParams layoutParams1,layoutParams2,layoutParams3;//控件布局
	/**
	 * cToday is local midnight of today and is used only by isToday. calendar holds the selection
	 * and is replaced by pickerInit and pickerCurrent, which is why the wheel listeners read the
	 * field rather than capture one instance.
	 */
	private Calendar cToday, calendar;
	/**
	 * 86,400,000 ms, the width of the window isToday tests.
	 */
	private final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;
	/**
	 * Pattern of the string returned on OK, and the second pattern tried when parsing the incoming
	 * date.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * First pattern tried on the incoming date string.
	 */
	private final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private ArrayList<String> arrayDate = new ArrayList<>();
	private ArrayList<String> arrayHour = new ArrayList<>();
	private ArrayList<String> arrayMinute = new ArrayList<>();
	private Timer timer;
	private TimerTask timerTask;
	private boolean dateCheck = false;//日期是否不能选过去
	public static final String ACTION_CHOOSE_DATE = "android.intent.action.CHOOSE_DATE";
	public static final String PUT_INTENT_DATE_LONG = "date_long";
	public static final String PUT_INTENT_DATE_STRING = "date_string";
	public static final int MESSAGE_WHAT_CHOOSE_DATE = 105;
	/**
	 * Static, so it is shared by every instance: each startActivity call replaces it and it
	 * outlives the activity. OK posts MESSAGE_WHAT_CHOOSE_DATE to it when it is non-null.
	 */
	public static Handler handler;
	// 上一次选择的date
	private long lDate;
	private String strDate;
	private Button btnOk,btnCancel;
	private TextView tvBanner;
	private Date date;
	/**
	 * 用来现在当前时间的handler
	 */
	private Handler timeHandler;


	/**
	 * Stores handler in the static field before launching, so the new instance's OK button reports
	 * to it. date should match "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss", and request code 0 is
	 * used for the result.
	 */
	public static void startActivity(Activity activity, String date,Handler handler,boolean dateCheck)
	{
		DatePickerDialog.handler = handler;
		Intent intent = new Intent();
		intent.putExtra("date", date);
		intent.putExtra("dateCheck", dateCheck);
		intent.setClass(activity, DatePickerDialog.class);
		activity.startActivityForResult(intent, 0);
	}
	/**
	 * Same launch without a start date, so the wheels open at the current time.
	 */
	public static void startActivity(Activity activity,Handler handler,boolean dateCheck)
	{
		DatePickerDialog.handler = handler;
		Intent intent = new Intent();
		intent.putExtra("dateCheck", dateCheck);
		intent.setClass(activity, DatePickerDialog.class);
		activity.startActivityForResult(intent, 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_picker);
		// Created on the UI thread in onCreate, so messages the Timer thread sends here run
		// setTitleTime where views may be touched; what 1 is the only message handled.
		timeHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 1://显示当前时间
						setTitleTime();
						break;
				}
				return false;
			}
		});
		// getIntentData must run first because viewInit reads strDate and lDate to place the
		// wheels.
		getIntentData();
		viewInit();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both stops the one-second ticks, so no banner updates are posted after the
		// activity is gone.
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 在oncreate()中调用,获取intent传递的数据
	 */
	private void getIntentData() {
		// Null when launched without a date; lDate then stays 0 and the wheels start at the
		// current time.
		strDate = getIntent().getStringExtra("date");
		dateCheck=getIntent().getBooleanExtra("dateCheck",false);//是否判断日期可选
		try {
			if (strDate != null) {
				// Tried first. If it throws, the seconds pattern is tried, and if that also fails
				// lDate stays 0 and the date is ignored.
				date = sdf2.parse(strDate);
				lDate = date.getTime();
			}
		} catch (ParseException e) {
			try {
				date = sdf.parse(strDate);
				lDate = date.getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

		}

	}

	private void viewInit(){
		// Each wheel gets weight 1, so the three share the row equally; the hour and minute wheels
		// add 10 and 20 px left margins.
		layoutParams1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams1.weight=1;
		layoutParams2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams2.setMargins(10,0,0,0);
		layoutParams2.weight=1;
		layoutParams3=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams3.setMargins(20, 0, 0, 0);
		layoutParams3.weight=1;
		layGuide_1=(LinearLayout)findViewById(R.id.dialog_date_picker_lay_guide_1);//新手指导
		layGuide_2=(LinearLayout)findViewById(R.id.dialog_date_picker_lay_guide_2);//新手指导
		//新手指导
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isFirst = sharedPreferences.getBoolean("datePickerDialog_first", true);

		if (isFirst){
			layGuide_1.setVisibility(View.VISIBLE);
			layGuide_2.setBackgroundResource(R.drawable.date_picker_guide_bg);
		}
		// Truncated to 00:00:00.000 so isToday can test a one-day window that starts here.
		cToday = Calendar.getInstance();
		cToday.set(Calendar.HOUR_OF_DAY, 0);
		cToday.set(Calendar.MINUTE, 0);
		cToday.set(Calendar.SECOND, 0);
		cToday.set(Calendar.MILLISECOND, 0);
		tvBanner=(TextView)findViewById(R.id.date_picker_tv_banner);
		btnOk=(Button)findViewById(R.id.date_picker_btn);
		btnCancel=(Button)findViewById(R.id.date_picker_btn_cancel);
		layContent=(LinearLayout)findViewById(R.id.date_picker_lay);
		calendar = Calendar.getInstance();


		// A start date is used only if it parsed to a positive time; otherwise calendar keeps the
		// current time. Either way, calendar's year is the year whose days are listed below.
		if (strDate != null) {
			if (lDate > 0){
				calendar.setTimeInMillis(lDate);
			}
		}




		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				timeHandler.sendEmptyMessage(1);
			}
		};
		// No initial delay, then every 1000 ms, so the banner shows the clock immediately.
		timer.schedule(timerTask, 0, 1000);
		tvBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// New wheels have no listeners, so pickerCurrent must follow to attach them and
				// move the wheels to the current time.
				createView();
				pickerCurrent();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through OK ends the first-run guidance for later openings; Cancel leaves
				// the preference unchanged.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("datePickerDialog_first", false);
				editor.commit();
				// calendar already carries the wheel choices because the listeners write into it;
				// its seconds come from whichever moment pickerInit or pickerCurrent loaded.
				lDate=calendar.getTimeInMillis();
				strDate=sdf.format(new Date(lDate));
				if (handler!=null){
					Message msg=new Message();
					msg.what=MESSAGE_WHAT_CHOOSE_DATE;
					msg.obj=strDate;
					handler.sendMessage(msg);
				}
				Intent intent = new Intent(ACTION_CHOOSE_DATE);
				intent.putExtra(PUT_INTENT_DATE_LONG, lDate);
				intent.putExtra(PUT_INTENT_DATE_STRING, strDate);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		createView();
		daysOfYear(calendar.get(Calendar.YEAR));
		// Walks every month of calendar's year and adds one label per day in order, so index i is
		// day-of-year i+1. In a non-leap year, index 59 is "3月1日" plus its weekday. The day is
		// reset to 1 after each month, so the next month's length is read from its first day.
		for (int i = 0; i < 12; i++) {
			calendar.set(Calendar.MONTH, i);
			for (int j = 1; j <= calendar.getActualMaximum(Calendar.DATE); j++) {
				calendar.set(Calendar.DATE, j);
				StringBuffer sb = new StringBuffer();
				// Only a day in the current year can match, since setting DATE keeps calendar's
				// time of day and isToday checks today's 24-hour window.
				if (isToday(calendar)){
					sb.append(getString(R.string.today));
				}else{
					sb.append( (i + 1));
					sb.append("月").append(j).append("日 ").append(dayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)));
				}

				arrayDate.add(sb.toString());
			}
			calendar.set(Calendar.DATE, 1);
		}
		for (int i = 0; i < 24; i++) {
			// Pads to two digits, so position 7 reads "07"; each position equals its hour or
			// minute value.
			String normalize = i < 10?"0" + i:i + "";
			arrayHour.add(normalize);
		}
		for (int i = 0; i < 60; i++) {
			String normalize = i < 10?"0" + i:i + "";
			arrayMinute.add(normalize);
		}
		// Needs createView done and all three arrays filled, since it hands the lists to the
		// wheels.
		pickerInit();


	}
	/**
	 * 用来显示当前时间在日期选择框上面
	 */
	private void setTitleTime() {
		// Builds "yyyy-MM-dd    HH:mm" by hand, with four spaces between date and time. Each part
		// below 10 gets a leading zero, so hour 9 becomes "09".
		Calendar currCalendar = Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		sb.append(currCalendar.get(Calendar.YEAR));
		sb.append("-");
		int month = (currCalendar.get(Calendar.MONTH) + 1);
		if (month < 10) {
			sb.append("0" + month);
		} else {
			sb.append(month);
		}
		sb.append("-");
		int day = currCalendar.get(Calendar.DAY_OF_MONTH);
		if (day < 10) {
			sb.append("0" + day);
		} else {
			sb.append(day);
		}
		sb.append("    ");
		int hour = currCalendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			sb.append("0" + hour);
		} else {
			sb.append(hour);
		}
		sb.append(":");
		int minute = currCalendar.get(Calendar.MINUTE);
		if (minute <10){
			sb.append("0" + minute);
		} else {
			sb.append(minute);
		}
		tvBanner.setText(sb);
	}

	/**
	 * isToday:(判断选择的日期是否是今天). <br/>
	 *
	 * @param calendar
	 * @return
	 */
	private boolean isToday(Calendar calendar) {

		long today = cToday.getTimeInMillis();

		// True when the time lies in [midnight, midnight + 24 h). The end is exclusive, so the
		// next midnight counts as tomorrow.
		if (today <= calendar.getTimeInMillis()
				&& calendar.getTimeInMillis() < today + ONE_DAY_TIME) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * pickerInit:(加载数据和监听). <br/>
	 */
	private void pickerInit() {

		datePicker.setData(arrayDate);
		hourPicker.setData(arrayHour);
		minutePicker.setData(arrayMinute);

		datePicker.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {
			@Override
			public void onWheelSelected(int position, String data) {
				super.onWheelSelected(position, data);
				// Position 0 is January 1, matching the order in which arrayDate was built.
				calendar.set(Calendar.DAY_OF_YEAR, position + 1);

			}
		});
		hourPicker.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {
			@Override
			public void onWheelSelected(int position, String data) {
				super.onWheelSelected(position, data);
				calendar.set(Calendar.HOUR_OF_DAY, position);
			}
		});
		minutePicker.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {
			@Override
			public void onWheelSelected(int position, String data) {
				super.onWheelSelected(position, data);
				calendar.set(Calendar.MINUTE, position);
			}
		});

		// Replaces the instance the build loop left on December 1. The listeners above read the
		// field when they fire, so they write into this new instance.
		calendar = Calendar.getInstance();
		if (strDate != null){
			if (lDate > 0){
				calendar.setTimeInMillis(lDate);
			}
		}

		// Positions are read back from the same fields the listeners set, so the wheels and
		// calendar agree at the start.
		datePicker.setItemIndex(calendar.get(Calendar.DAY_OF_YEAR) - 1);
		hourPicker.setItemIndex(calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker.setItemIndex(calendar.get(Calendar.MINUTE));
	}
	/**
	 * Same wiring as pickerInit, but starts the wheels and calendar at the current time instead of
	 * the passed-in date; the day labels are not rebuilt.
	 */
	private void pickerCurrent() {

		datePicker.setData(arrayDate);
		hourPicker.setData(arrayHour);
		minutePicker.setData(arrayMinute);

		datePicker.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {
			@Override
			public void onWheelSelected(int position, String data) {
				super.onWheelSelected(position, data);
				calendar.set(Calendar.DAY_OF_YEAR, position + 1);

			}
		});
		hourPicker.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {
			@Override
			public void onWheelSelected(int position, String data) {
				super.onWheelSelected(position, data);
				calendar.set(Calendar.HOUR_OF_DAY, position);
			}
		});
		minutePicker.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {
			@Override
			public void onWheelSelected(int position, String data) {
				super.onWheelSelected(position, data);
				calendar.set(Calendar.MINUTE, position);
			}
		});

		// Discards any earlier selection.
		calendar = Calendar.getInstance();

		datePicker.setItemIndex(calendar.get(Calendar.DAY_OF_YEAR) - 1);
		hourPicker.setItemIndex(calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker.setItemIndex(calendar.get(Calendar.MINUTE));
	}

	// set and get
	public WheelPicker getDatePicker() {
		return datePicker;
	}

	public void setDatePicker(WheelPicker datePicker) {
		this.datePicker = datePicker;
	}

	/**
	 * dateCheck为true时，所选时间已过去则禁用确认按钮
	 */
	private void timeCheck() {
		if(dateCheck){
			long date=calendar.getTimeInMillis();
			if(date<System.currentTimeMillis()-30000){
				btnOk.setEnabled(false);
				btnOk.setBackgroundResource(R.drawable.shape_rounded_br_frenchgray);
			}else{
				btnOk.setEnabled(true);
				btnOk.setBackgroundResource(R.drawable.widget_click_btn_rounded_br_white);
			}
		}
	}

	/**
	 * @Title: daysOfYear
	 * @Description: (得到每年的天数)
	 * @param year
	 * @return int
	 */
	private int daysOfYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 366 : 365;
	}

	/**
	 * @Title: dayOfWeek
	 * @Description: (得到星期几)
	 * @param dayOfWeek
	 * @return String
	 */
	private String dayOfWeek(int dayOfWeek) {
		String string = null;
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; any other value returns
		// null.
		switch (dayOfWeek) {
		case 1:
			string = "周日";
			break;
		case 2:
			string = "周一";
			break;
		case 3:
			string = "周二";
			break;
		case 4:
			string = "周三";
			break;
		case 5:
			string = "周四";
			break;
		case 6:
			string = "周五";
			break;
		case 7:
			string = "周六";
			break;
		}
		return string;
	}

	/**
	 * createView:
	 * 创建天,时,分WheelPicker,添加CHILD
	 */
	private void createView() {

		// Makes fresh wheels on every call. removeAllViews keeps a second call from stacking a new
		// set beside the old one, and callers must set data and listeners afterwards.
		datePicker = new WheelPicker(this);
		hourPicker = new WheelPicker(this);
		minutePicker = new WheelPicker(this);
		layContent.removeAllViews();
		layContent.addView(datePicker, layoutParams1);
		layContent.addView(hourPicker, layoutParams2);
		layContent.addView(minutePicker, layoutParams3);
	}

	private void setCurrentTime() {}

}
