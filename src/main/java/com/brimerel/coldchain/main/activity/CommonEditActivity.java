/*
 * Lets the user name a new group and puts the detectors chosen on the previous screen into it. On
 * "complete", createGroup posts the name. Its success callback reads groupId, keeps it in
 * mCreateGroupId and calls addDeviceToGroup with the ids from mSelectedDetectorParamList. Only
 * when that second call succeeds does the page set the new group as MainActivityOpti's selected
 * group, close EditTeamsActivity and ChooseNoteamDetectorActivity, finish itself and ask
 * DetectorFragment to refresh. Each request shows a loading dialog in onPreStart and closes it in
 * its result callbacks.
 */
package com.brimerel.coldchain.main.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.AppManager;
import com.brimerel.coldchain.MainActivityOpti;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.api.ApiDevice;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.monitoringcenter.activity.ChooseNoteamDetectorActivity;
import com.brimerel.coldchain.monitoringcenter.activity.EditTeamsActivity;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorParam;
import com.brimerel.coldchain.monitoringcenter.fragment.DetectorFragment;
import com.brimerel.coldchain.widget.StringTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

/**
 * 编辑群名称页
 */
public class CommonEditActivity extends BaseActivity {

    @BindView(id = R.id.left_img, click = true)
    private ImageView imgTopBack;
    @BindView(id = R.id.title_tv)
    private TextView tvTopTitle;
    @BindView(id = R.id.right_tv, click = true)
    private TextView tvTopRight;

    @BindView(id = R.id.common_edit_input_ed, click = true)
    private EditText etInput;
    @BindView(id = R.id.common_edit_clear_imgbtn, click = true)
    private ImageButton imBtnClear;
    @BindView(id = R.id.common_edit_hint_tv)
    private TextView tvHint;
    @BindView(id = R.id.common_edit_limit_member_tv)
    private TextView tvMember;
    @BindView(id = R.id.common_edit_limit_denominator_tv)
    private TextView tvDenominator;

    /**
     * Holds the id returned by createGroup and stays -1 until that reply arrives;
     * addDeviceToGroup's success path copies it into MainActivityOpti.selectedGroupId.
     */
    private int mCreateGroupId = -1;
    /**
     * Filled once from the launching intent in parceIntent; an empty list still leads to an add
     * call with no ids.
     */
    private List<DetectorParam> mSelectedDetectorParamList = new ArrayList<>();


    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.common_edit);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        tvTopTitle.setVisibility(View.VISIBLE);
        tvTopTitle.setText(getString(R.string.edit_group_name_title));
        tvTopRight.setVisibility(View.VISIBLE);
        tvTopRight.setText(getString(R.string.complete));
        // Ties the input to the two counter views in the limit row, with 12 passed to the watcher.
        etInput.addTextChangedListener(new
                StringTextWatcher(12, etInput, tvMember, tvDenominator));
    }

    @Override
    public void initData() {
        super.initData();
        parceIntent();
    }


    /**
     * 向已创建的分组添加设备
     *
     * @param groupId
     */
    private void addDeviceToGroup(int groupId) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {

            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(CommonEditActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("添加设备失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                Result result = new Result();
                try {
                    // A parse error is only printed; the isOk check below still decides which path
                    // runs.
                    result.parse(t);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                if (!result.isOk()) {
                    UIHelper.ToastMessage("添加设备失败");
                    return;
                }

                Log.e("添加设备", "添加设备成功");

                MainActivityOpti.selectedGroupId = mCreateGroupId;
                // The name is read from the field again at this point, so the stored name is
                // whatever the field shows when the add call returns.
                MainActivityOpti.selectedGroupName = etInput.getText().toString();
                // The two screens that led here are closed, so finishing this page does not fall
                // back to them.
                AppManager.getAppManager().finishActivity(EditTeamsActivity.class);
                AppManager.getAppManager().finishActivity(ChooseNoteamDetectorActivity.class);
                finish();
                // Runs after finish() and goes through the static
                // DetectorFragment.detectorFragment reference, not through this page.
                DetectorFragment.detectorFragment.refresh(1);
            }
        };
        // Ids are taken in list order, e.g. detectors with ids 7 and 9 give [7, 9].
        List<Integer> seletedId = new ArrayList<>();
        for (int i = 0; i < mSelectedDetectorParamList.size(); i++) {
            seletedId.add(mSelectedDetectorParamList.get(i).getId());
        }
        ApiDevice.addDeviceToGroup(groupId, seletedId, fHttpCallBack);
    }


    /**
     * 创建分组
     *
     * @param groupName
     */
    private void createGroup(final String groupName) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {

            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(CommonEditActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("创建分组失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                Log.e("createGroup", t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // Without a groupId key the callback ends here: the dialog is already closed,
                    // no device is added and the page stays open.
                    if (jsonObject.has("groupId")) {
                        // The id arrives as a string and is parsed to an int, e.g. "42" becomes
                        // 42, before the device call uses it.
                        mCreateGroupId = Integer.parseInt(jsonObject.getString("groupId"));
                        Log.e("mCreateGroupId", mCreateGroupId + "");
                        addDeviceToGroup(mCreateGroupId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        ApiDevice.addGroup(groupName, fHttpCallBack);
    }

    private void parceIntent() {
        // When present, the extra is cast to a raw List and appended to the existing list, so
        // calling this twice would add the same detectors twice.
        if (getIntent().getSerializableExtra("mSelectedDetectorParamList") != null) {
            mSelectedDetectorParamList.addAll
                    ((List) getIntent().getSerializableExtra("mSelectedDetectorParamList"));
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.right_tv:
                // Only a zero-length name is refused; a name made of spaces is sent as typed.
                if (etInput.getText().length() == 0) {
                    UIHelper.ToastMessage("输入不能为空");
                    break;
                }
                createGroup(etInput.getText().toString());
                break;
            case R.id.common_edit_clear_imgbtn:
                // Clearing goes through setText, so the attached watcher sees this change too.
                etInput.setText("");
                break;
            default:
                break;
        }
    }
}
