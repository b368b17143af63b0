/*
 * Shows news categories as a horizontal RecyclerView of tabs above a ViewPager that holds one page
 * per category. Each onCreateView reads the saved User and sends a loginDizCuz request. The
 * outcome decides whether getNavigate sends the stored cookie or null. A successful category
 * response refills mNewsNavigateList in place, rebuilds the pages and pager adapter, and refreshes
 * the tab adapter, which holds that same list object. Tapping a tab moves the pager, and selecting
 * a page highlights and scrolls to the matching tab, so the two stay in step by index.
 */
package com.brimerel.coldchain.common.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brimerel.coldchain.AppConfig;
import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.activity.BaseFragment;
import com.brimerel.coldchain.common.api.ApiDevice;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.JsonUtils;
import com.brimerel.coldchain.common.utils.SPUtils;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.main.bean.User;
import com.brimerel.coldchain.news.adapter.AdapterNavigateGrid;
import com.brimerel.coldchain.news.adapter.AdapterNewsPager;
import com.brimerel.coldchain.news.adapter.NewsNavRvAdapter;
import com.brimerel.coldchain.news.bean.NewsNavigateType;
import com.brimerel.coldchain.news.bean.NewsNavigateTypeList;
import com.brimerel.coldchain.news.fragment.NewsBaseFragment;
import com.renn.rennsdk.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewsFragment extends BaseFragment {
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<NewsNavigateType> mNewsNavigateList = new ArrayList<>();
    private AdapterNewsPager mPagerAdapter;
    private RecyclerView rvNav;
    private View mView;
    private Button btnTest;
    private NewsBaseFragment mNewsBaseFragment;
    /**
     * Starts at 0, is given to the tab adapter when it is built, and is updated on every page
     * selection.
     */
    private int mCurrentNavigatePosition = 0;
    private AdapterNavigateGrid mNavigateAdapter;
    private NewsNavRvAdapter rvNavAdapter;
    private User mUser;
    /**
     * Set from the login response and sent by getNavigate(true).
     */
    private String mCookie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readUser must come first, because loginDizCuz sends this user's nickname and password.
        mUser = readUser();
        //登录DizCuz
        loginDizCuz();

        // The inflated view is kept and reused. If it is still attached to an old parent it is
        // detached first, since adding a view that already has a parent throws
        // IllegalStateException.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_news, null);
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (null != parent) {
                parent.removeView(mView);
            }
        }
        // A new tab adapter is built on every call, over the same list object, so categories
        // already loaded show again.
        initView(mView);
        clickEvent();
        return mView;
    }

    private void clickEvent() {
        rvNavAdapter.setOnItemClickLitener(new NewsNavRvAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tab's index is also its page index, because createFragment builds the pages in
                // list order.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                UIHelper.ToastMessage(mNewsNavigateList.get(position).getCatName());
            }
        });
    }

    private void initView(View view) {
        rvNav = (RecyclerView) view.findViewById(R.id.fragment_news_nav_rv);
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_news_main_vp);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvNav.setLayoutManager(linearLayoutManager);

        rvNavAdapter = new NewsNavRvAdapter(getActivity(), mNewsNavigateList, mCurrentNavigatePosition);
        rvNav.setAdapter(rvNavAdapter);
    }

    /**
     * Page i gets the catName and catId of category i. For example, three categories give three
     * NewsBaseFragments at indexes 0 to 2.
     */
    private void createFragment() {
        // 先清空list，不然会出现重复的页面
        mFragmentList.clear();
        for (int i = 0; i < mNewsNavigateList.size(); i++) {
            NewsBaseFragment baseFragment = new NewsBaseFragment();
            Bundle bundle = new Bundle();
            bundle.putString("catName", mNewsNavigateList.get(i).getCatName());
            bundle.putInt("catId", mNewsNavigateList.get(i).getCatId());
            baseFragment.setArguments(bundle);
            mFragmentList.add(baseFragment);
        }
    }

    /**
     * isLogin only chooses between sending mCookie and sending null.
     */
    private void getNavigate(final boolean isLogin) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.ToastMessage("请求列表类失败");
                // Closes the loading dialog opened in onPreStart.
                UIHelper.stopLoadingDialog();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(getActivity());
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                Result result = new Result();
                // If parsing throws AppException, or the result is not ok, the list, pager and
                // tabs are left as they were.
                try {
                    result.parse(t);
                    if (result.isOk()) {
                        NewsNavigateTypeList mNewsNavigateTypeList = new NewsNavigateTypeList();
                        // 先清空list，不然会出现重复的页面
                        mNewsNavigateList.clear();
                        // Categories are parsed from the same raw response string t, not from the
                        // parsed Result.
                        mNewsNavigateList.addAll(mNewsNavigateTypeList.parseNewsNavigateType(t));
                        // The pager is rebuilt before the tabs are notified, so both reflect the
                        // new list.
                        initMainPager();
                        rvNavAdapter.notifyDataSetChanged();
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        };
        if (isLogin) {
            ApiDevice.getNewsNavigate(mCookie, fHttpCallBack);
        } else {
            ApiDevice.getNewsNavigate(null, fHttpCallBack);
        }

    }

    private void initMainPager() {
        createFragment();
        // A new adapter and page set replace the old ones on every successful response. It uses
        // the activity's support FragmentManager.
        mPagerAdapter = new AdapterNewsPager(((BaseActivity) getActivity()).getSupportFragmentManager(), mFragmentList);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab and the tab scroll position in step with the visible
                // page.
                mCurrentNavigatePosition = position;
                rvNavAdapter.refresh(mCurrentNavigatePosition);

                rvNav.smoothScrollToPosition(mCurrentNavigatePosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void loginDizCuz() {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.e("DizCuz登录请求失败", "DizCuz登录成功");
                // If the login request fails, categories are still loaded, without a cookie.
                getNavigate(false);
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JsonUtils jsonUtils = new JsonUtils(t);
                    // The cookie and duid are saved before the message is checked, so they are
                    // stored even when the message reports failure.
                    mCookie = jsonUtils.getString("cookie");
                    SPUtils.put(getActivity(), "dizcuz_cookie", mCookie);
                    AppConfig.getInstance().mPreSet("discuz_duid", jsonUtils.getInt("duid"));

                    // Success is judged only by the message text containing "成功"; any other text
                    // loads categories without a cookie. A JSONException means no category request
                    // is made at all.
                    if (jsonUtils.getString("message").contains("成功")) {
                        Log.e("DizCuz登录请求成功", "DizCuz登录成功");
                        getNavigate(true);
                    } else {
                        getNavigate(false);
                        Log.e("DizCuz登录请求成功", "DizCuz登录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // A POST form: the client encodes the fields, so the nickname goes as it is.
        ApiDevice.loginDizCuz(mUser.getNickName(), mUser.getPlainPsw(), fHttpCallBack);
    }

    /**
     * 从sp里面获取当前用户的信息
     */
    public User readUser() {
        // Reads a Base64 string under "user" in the "base64" preferences, decodes it and
        // deserializes a User. If nothing was saved or the stream cannot be read, the exception is
        // printed and null is returned.
        User user = null;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("base64", getActivity().MODE_PRIVATE);
        String productBase64 = sharedPreferences.getString("user", "");
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            ObjectInputStream bis = new ObjectInputStream(bais);
            try {
                user = (User) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return user;
    }
}
