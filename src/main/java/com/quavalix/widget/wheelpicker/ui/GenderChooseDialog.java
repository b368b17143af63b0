/*
 * Shows a bottom-anchored, screen-wide picker with a single gender wheel, and returns the choice
 * both to a Handler stored statically by the launcher and as the activity result. onCreate styles
 * the window and reads the optional starting gender and the hasSecret flag. viewInit then builds
 * the wheel, and pickerInit loads labels from one of two string arrays. Wheel positions map
 * straight to E_GENDER_TYPE.values() ordinals, and genderType holds the current choice that OK
 * sends back.
 */
package com.quavalix.widget.wheelpicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalix.widget.R;
import com.quavalix.widget.utils.E_GENDER_TYPE;
import com.quavalix.widget.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 性别选择轮对话框，只滑动选择性别
 *
 */
public class GenderChooseDialog extends Activity {
	private WheelPicker genderPicker;//性别轮
	private E_GENDER_TYPE genderType;//性别类型
	private LinearLayout layContent;//轮父控件
	private LinearLayout.LayoutParams layoutParams1;//控件布局
	private TextView tvBanner;//与滚轮同意样式导航栏
	private Button btnOk;//确认按钮
	public static final String ACTION_CHOOSE_GENDER = "android.intent.action.CHOOSEGENDER";//隐式启动暗匹配字段
	public static final String PUT_INTENT_GENDER_STRING = "gender_string";//传递性别-字符串
	public static final String PUT_INTENT_GENDER_TYPE = "gender_type";//传递性别-枚举类型
	public static final String PUT_INTENT_GENDER_INT = "gender_int";//传递性别-整型
	/**
	 * Same what value as DatePickerDialog's message, so a Handler serving both tells them apart by
	 * msg.obj: an E_GENDER_TYPE here, a String there.
	 */
	public static final int MESSAGE_WHAT_CHOOSE_GENDER = 105;//性别选择完成发消息what = 105
	//启动方法，传入初始性别
	public static void startActivity(Activity activity, E_GENDER_TYPE genderType, Handler handler,boolean hasSecret) {
		GenderChooseDialog.handler=handler;
		Intent intent = new Intent();
		intent.putExtra("gender", genderType);
		intent.putExtra("hasSecret", hasSecret);
		intent.setClass(activity, GenderChooseDialog.class);
		activity.startActivityForResult(intent, 0);
	}
	//启动方法，不传入初始性别
	public static void startActivity(Activity activity, Handler handler,boolean hasSecret) {
		GenderChooseDialog.handler=handler;
		Intent intent = new Intent();
		intent.putExtra("hasSecret", hasSecret);
		intent.setClass(activity, GenderChooseDialog.class);
		activity.startActivityForResult(intent, 0);
	}
	/**
	 * Static and shared by every instance; each launch replaces it.
	 */
	private static Handler handler;
	private List<String> arrayGender = new ArrayList<String>();
	/**
	 * Chooses which label array pickerInit loads; it stays true when the extra is absent.
	 */
	private boolean hasSecret=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gender_choose);
		//窗口样式设置
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Pinned to the bottom of the screen and stretched to the full display width.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.WidgetAnimBottom); // 添加动画
		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
		lp.width =  d.widthPixels; // 宽度为屏幕宽度
		dialogWindow.setAttributes(lp);
		getIntentData();
		viewInit();
	}

	/**
	 * 获取Intent传递数据
	 */
	private void getIntentData() {
		// Null when the launcher passed no gender; pickerInit then substitutes the first enum
		// constant.
		genderType=(E_GENDER_TYPE)getIntent().getSerializableExtra("gender");
		hasSecret=getIntent().getBooleanExtra("hasSecret",true);
	}

	private void viewInit(){
		layContent=(LinearLayout)findViewById(R.id.gender_picker_lay);//轮父布局
		genderPicker = new WheelPicker(this);//创建性别轮
		layContent.removeAllViews();
		layoutParams1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layContent.addView(genderPicker, layoutParams1);
		tvBanner=(TextView)findViewById(R.id.gender_picker_tv_banner);
		// The banner is hidden, so only the wheel and the OK button show.
		tvBanner.setVisibility(View.GONE);
		btnOk=(Button)findViewById(R.id.gender_picker_btn);
		//点击完成按钮发送消息并返回结果
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// genderType is non-null here because pickerInit fills it in before any tap.
				if (handler!=null) {
					Message msg = new Message();
					msg.what = MESSAGE_WHAT_CHOOSE_GENDER;
					msg.obj = genderType;
					// arg1 carries the enum's value, the same number sent as the int extra.
					msg.arg1=genderType.value;
					handler.sendMessage(msg);
				}

				Intent intent = new Intent(ACTION_CHOOSE_GENDER);
				// Uses value as the index into the loaded labels, so the returned string is the
				// wheel text only if value matches the enum's position in that array.
				intent.putExtra(PUT_INTENT_GENDER_STRING, arrayGender.get(genderType.value));
				intent.putExtra(PUT_INTENT_GENDER_TYPE, genderType);
				intent.putExtra(PUT_INTENT_GENDER_INT, genderType.value);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		pickerInit();
	}
	/**
	 * Reloads labels only after pickerInit has filled the list; before that, it just stores the
	 * flag for pickerInit to use. The wheel index and genderType are left unchanged.
	 */
	public void setHasSecret(boolean hasSecret){
		this.hasSecret=hasSecret;
		if (arrayGender.size()>0){
			arrayGender.clear();
			String[] genderData;
			if(hasSecret){
				genderData = getResources().getStringArray(R.array.gender);
			}else{
				genderData = getResources().getStringArray(R.array.genderNons);
			}
			for (String arrayChild : genderData) {
				arrayGender.add(arrayChild);
			}
			genderPicker.setData(arrayGender);
		}
	}
	/**
	 * 性别轮初始化与监听
	 */
	private void pickerInit() {
		String[] genderData;
		if(hasSecret){
			genderData = getResources().getStringArray(R.array.gender);
		}else{
			genderData = getResources().getStringArray(R.array.genderNons);
		}
		for (String arrayChild : genderData) {
			arrayGender.add(arrayChild);
		}


		genderPicker.setData(arrayGender);
		genderPicker.setOnWheelChangeListener(new WheelPicker.SimpleWheelChangeListener() {
			@Override
			public void onWheelSelected(int position, String data) {
				super.onWheelSelected(position, data);
				// Relies on the label arrays listing their entries in enum declaration order.
				genderType=E_GENDER_TYPE.values()[position];

			}
		});
		// 未传入性别时，与滚轮初始位置保持一致
		if (genderType == null) {
			// Matches the wheel's default position 0, so OK returns what the wheel shows.
			genderType = E_GENDER_TYPE.values()[0];
		}
		// Moves the wheel to the enum's position so the initial display matches genderType.
		switch (genderType) {
			case male:
				genderPicker.setItemIndex(0);
				break;
			case female:
				genderPicker.setItemIndex(1);
				break;
			// unkonw is the third entry (保密); without it the wheel shows index 0, which is then the
			// result.
			case unkonw:
				if (hasSecret) {
					genderPicker.setItemIndex(2);
				} else {
					genderType = E_GENDER_TYPE.values()[0];
					genderPicker.setItemIndex(0);
				}
				break;
			default:
				break;
		}

	}

}
