/*
 * Shows one news article, chosen by the integer "aid" intent extra, and lets the reader praise it,
 * bookmark it, comment on it and share it. The base activity's hooks run in a set order: onCreate
 * reads the cached user, setRootView sets the layout and reads the aid, initWidget hides the
 * content behind a loading animation and binds adapters to three lists the activity owns, and
 * initData requests the article details. The details callback fills those lists and loads the
 * article page into a WebView through NewsWebClient, which is handed this activity. refresh posts
 * a message to mHandler, which swaps the loading animation for the content. Each network call
 * sends the saved "dizcuz_cookie" preference, and the flags mIsUp and mIsCollected stop repeat
 * praise or bookmark requests.
 */
package com.brimerel.coldchain.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.api.ApiDevice;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.api.URLs;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.SPUtils;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.custom_interface.RefreshListener;
import com.brimerel.coldchain.main.bean.User;
import com.brimerel.coldchain.news.NewsWebClient;
import com.brimerel.coldchain.news.adapter.AdapterDetailPraisedGrid;
import com.brimerel.coldchain.news.adapter.AdapterDetailRelateArticles;
import com.brimerel.coldchain.news.adapter.AdapterNewsComment;
import com.brimerel.coldchain.news.bean.Comment;
import com.brimerel.coldchain.news.bean.NewsDetails;
import com.brimerel.coldchain.news.bean.PraisedPeople;
import com.brimerel.coldchain.news.bean.RelatedArticle;
import com.brimerel.coldchain.widget.ListViewForScroll;
import com.brimerel.coldchain.widget.MyGridView;
import com.renn.rennsdk.codec.Base64;
import com.quavalix.umeng.SocialSharing;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Implements RefreshListener so another object can call refresh and reveal the article once it is
 * ready; the refresh argument is ignored.
 */
public class NewsDetailActivity extends BaseActivity implements RefreshListener {

    @BindView(id = R.id.title_tv, click = false)
    private TextView tvTopTitle;
    @BindView(click = true, id = R.id.left_img)
    private ImageView mImgOfTopbar;// 返回按钮控件
    /**
     * Plays a GIF from assets as the loading animation, because a WebView animates GIFs; it stays
     * visible until mHandler gets message 1.
     */
    @BindView(id = R.id.newsdetail_loading_animation_wv, click = false)
    private WebView wvLoading;
    /**
     * Holds the article, the related articles, the praise grid and the hot comments; it is hidden
     * in initWidget and shown only by mHandler.
     */
    @BindView(id = R.id.newsdetail_main_scrollview, click = false)
    private ScrollView scrollViewMain;
    @BindView(id = R.id.lay_comment_root)
    private LinearLayout layCommentRoot;
    /**
     * Shows the article body from the mobile content page for mAid, loaded on each full details
     * load rather than rendered from the JSON.
     */
    @BindView(id = R.id.wv_content, click = true)
    private WebView wvContent;
    @BindView(click = true, id = R.id.newsdetail_collect_img)
    private ImageButton imgClickCollect;
    @BindView(click = true, id = R.id.newsdetail_praise_img)
    private ImageButton imgClickPraise;
    @BindView(id = R.id.newsdetail_related_article_root_lay, click = false)
    private LinearLayout layRootRelated;
    /**
     * Found with findViewById in initWidget rather than bound by annotation, so it is null before
     * initWidget runs.
     */
    private ListViewForScroll lvRelateArticle;
    private AdapterDetailRelateArticles mRelateArticleAdapter;
    /**
     * The adapter keeps this same instance, so updates must clear and refill it and then call
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<RelatedArticle> mRelativeArticleList = new ArrayList<RelatedArticle>();
    private ListViewForScroll lvComment;
    private AdapterNewsComment mNewsCommentAdapter;
    /**
     * Shared with mNewsCommentAdapter the same way, and refilled both on a full load and on the
     * hot-comments-only reload after a comment is posted.
     */
    private List<Comment> mCommentList = new ArrayList<Comment>();
    @BindView(click = true, id = R.id.newsdetail_more_comments_btn)
    private Button btnMoreComments;
    @BindView(click = true, id = R.id.newsdetail_commitComment_btn)
    private Button btnCommitComment;
    @BindView(click = true, id = R.id.newsdetail_commitComment_et)
    private EditText etCommitComment;
    private MyGridView gvPraised;
    private AdapterDetailPraisedGrid mPraiedGridAdapter;
    /**
     * Shared with the praise grid adapter; its size also feeds the "已有N人觉得很赞" label.
     */
    private List<PraisedPeople> mPraisedPeopleList = new ArrayList<PraisedPeople>();
    @BindView(id = R.id.newsdetail_praised_peopleNum_tv, click = false)
    private TextView tvPraiedNum;
    private NewsWebClient mNewsWebClient;
    @BindView(id = R.id.lay_main_root)
    private LinearLayout layRoot;
    @BindView(click = true, id = R.id.right_btn)
    private ImageView btnRight;
    /**
     * Rebuilt on every tap of the share button, and set to null when the sheet is closed by the
     * cancel button or by a touch on the sheet.
     */
    private PopupWindow mPopupWindow;

    // 分享
    private Button btnShareCancel;
    private TextView tvShareQQfriends;
    private TextView tvShareQZone;
    private TextView tvShareWechatFriend;
    private TextView tvShareWechatFriendster;


    @BindView(id = R.id.newsdetail_noHotComments, click = false)
    private TextView tvNoHotComment;

    /**
     * Null when nothing usable is stored, because readUser returns null whenever reading the
     * object fails.
     */
    private User mUser;

    //which aritical current activity displayed
    private int mAid;
    /**
     * Set from each details response and set true after a bookmark succeeds; while true, the
     * bookmark button only shows a toast.
     */
    private boolean mIsCollected;
    /**
     * Same role for praise: filled from the details response and set true after a praise succeeds.
     */
    private boolean mIsUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("声明周期", "onCreate");
        // Runs before setRootView, so mUser is already loaded when the widgets and data are set
        // up.
        mUser = readUser();
    }

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_newsdetail);
        // Reads the aid here so mAid is set before initData uses it for the first request.
        parceIntent();
        Log.e("声明周期", "setRootView");
    }

    private void parceIntent() {
        mAid = getIntent().getIntExtra("aid", -1);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        tvTopTitle.setText("资讯详情");
        // Shows the loading state first: the scroll view and comment bar stay hidden until the
        // page reports it is ready.
        wvLoading.loadUrl("file:///android_asset/load_bear_gif.gif");
        scrollViewMain.setVisibility(View.GONE);
        layCommentRoot.setVisibility(View.GONE);
        wvLoading.setVisibility(View.VISIBLE);
        Log.e("声明周期", "initWidget");
        lvRelateArticle = (ListViewForScroll) findViewById(R.id.newsdetail_relative_articles_lv);
        lvComment = (ListViewForScroll) findViewById(R.id.newsdetail_hotComments_lv);
        gvPraised = (MyGridView) findViewById(R.id.newsdetail_praised_people_grid);

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.news_detail_share);

        // Each adapter gets the activity's list instance, which is why later updates change those
        // lists in place.
        mRelateArticleAdapter = new AdapterDetailRelateArticles(this, mRelativeArticleList);
        lvRelateArticle.setAdapter(mRelateArticleAdapter);

        // comment
        mNewsCommentAdapter = new AdapterNewsComment(this, mCommentList);
        lvComment.setAdapter(mNewsCommentAdapter);

        // PraiseProject peoples
        mPraiedGridAdapter = new AdapterDetailPraisedGrid(this, mPraisedPeopleList, 16);
        gvPraised.setAdapter(mPraiedGridAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        // The -1 part selector takes the full-page branch in getNewsDetails; only 4 picks the
        // comments-only branch.
        Log.e("mAid==", "mAid：" + mAid);
        // get news details
        getNewsDetails(mAid, -1);
        Log.e("声明周期", "initData");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.newsdetail_praise_img:
                // mIsUp changes only when a response comes back, so the button stays active while
                // a praise request is still in flight.
                if (mIsUp) {
                    UIHelper.ToastMessage("您已经点过赞了");
                } else {
                    // 未点过赞
                    praisedArticle(mAid);
                }
                break;
            case R.id.newsdetail_collect_img:
                if (mIsCollected) {
                    UIHelper.ToastMessage("您已经收藏过该文章了");
                } else {
                    // 还未收藏
                    collectArtical(mAid);
                }
                break;
            // The comment list screen gets the same aid so it loads the comments for this article.
            case R.id.newsdetail_more_comments_btn:
                //查看更多评论
                Intent intent = new Intent(this, NewsCommentActivity.class);
                intent.putExtra("aid", mAid);
                startActivity(intent);
                break;
            case R.id.newsdetail_commitComment_btn:
                //  提交评论
                String commentUtf;
                try {
                    // Percent-encodes the text as UTF-8 before sending it (a space becomes "+").
                    // Empty text is still sent; the server's "content_is_too_short" reply is
                    // handled in the callback. If encoding throws, the error is only logged and no
                    // request goes out.
                    commentUtf = URLEncoder.encode(etCommitComment.getText().toString(), "UTF-8");
                    commitComment(mAid, commentUtf);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.left_img:
                finish();
                break;
            case R.id.right_btn:
                // A new popup is built on every tap, and building it also dims the window.
                initPopupWindow();
                mPopupWindow.showAtLocation(layRoot, Gravity.BOTTOM, 0, 0);
                mPopupWindow.showAsDropDown(v, 0, 0);
                break;
        }
    }

    /**
     * Inflates the share layout and builds a focusable popup as wide as the display. It wires four
     * share targets that differ only in which SocialSharing method they call; each one sends the
     * same title, description, icon and article link, built from URLs.APP_STORE_HOST_DIZCUZ and
     * mAid.
     */
    private void initPopupWindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow_view = mLayoutInflater.inflate(R.layout.layout_popwindow_share, null,
                false);
        tvShareWechatFriend = (TextView) popupWindow_view
                .findViewById(R.id.share_wechat_friends);
        tvShareWechatFriendster = (TextView) popupWindow_view
                .findViewById(R.id.share_wechat_friendster);
        tvShareQQfriends = (TextView) popupWindow_view
                .findViewById(R.id.share_qq_friends);
        tvShareQZone = (TextView) popupWindow_view.findViewById(R.id.share_qq_qzone);
        btnShareCancel = (Button) popupWindow_view.findViewById(R.id.share_cancel);

        // 创建一个PopuWidow对象
        mPopupWindow = new PopupWindow(popupWindow_view, UIHelper.getDisplayWidth(),
                LayoutParams.WRAP_CONTENT, true);
        // Together with the popup's focusable flag, this lets the sheet take key events, so the
        // back key closes the sheet before the activity.
        popupWindow_view.setFocusable(true);

        // Dims the whole activity window while the share sheet is open. The dismiss listener
        // restores it to 1f however the sheet closes (cancel, a tap on it, or the back key).
        setBackgroundAlpha(0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);

        // The link is built when the item is clicked, so it always uses the current mAid.
        tvShareWechatFriend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SocialSharing.sharingWeixin(NewsDetailActivity.this,
                        "冷链汇", "冷链头条阅读",
                        "http://img.example/%E5%9B%BE%E6%A0%87108.png",
                        URLs.APP_STORE_HOST_DIZCUZ + "mobile.php?do=all&=&m=0&mod=view&aid=" + mAid
                                + "&script=portal");
            }
        });

        tvShareWechatFriendster.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SocialSharing.sharingWeixinCircle(
                        NewsDetailActivity.this, "冷链汇", "冷链头条阅读",
                        "http://img.example/%E5%9B%BE%E6%A0%87108.png",
                        URLs.APP_STORE_HOST_DIZCUZ + "mobile.php?do=all&=&m=0&mod=view&aid=" + mAid
                                + "&script=portal");
            }
        });

        tvShareQQfriends.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SocialSharing.sharingQQ(NewsDetailActivity.this, "冷链汇",
                        "冷链头条阅读",
                        "http://img.example/%E5%9B%BE%E6%A0%87108.png",
                        URLs.APP_STORE_HOST_DIZCUZ + "mobile.php?do=all&=&m=0&mod=view&aid=" + mAid
                                + "&script=portal");
            }
        });

        tvShareQZone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SocialSharing.sharingQZone(NewsDetailActivity.this,
                        "冷链汇", "冷链头条阅读",
                        "http://img.example/%E5%9B%BE%E6%A0%87108.png",
                        URLs.APP_STORE_HOST_DIZCUZ + "mobile.php?do=all&=&m=0&mod=view&aid=" + mAid
                                + "&script=portal");
            }
        });

        btnShareCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing already runs the dismiss listener, which restores alpha. Setting the
                // field to null makes the touch handler's check skip a second dismiss.
                mPopupWindow.dismiss();
                mPopupWindow = null;
                setBackgroundAlpha(1f);
            }
        });

        // Any touch that reaches the sheet's root view closes it; returning false leaves the event
        // unconsumed.
        popupWindow_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    setBackgroundAlpha(1f);
                }
                return false;
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque); the share
     * sheet uses 0.5 while open and 1 to restore it.
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread. Message 1 reveals the article and comment bar and hides the loading view;
     * other values are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    scrollViewMain.setVisibility(View.VISIBLE);
                    layCommentRoot.setVisibility(View.VISIBLE);
                    wvLoading.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void refresh(int fromWhere) {
        // Posts a message instead of changing views directly, so refresh can be called from a
        // thread that is not the UI thread.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 提交评论
     *
     * @param aid
     * @param comment_msg
     */
    private void commitComment(int aid, String comment_msg) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                Result result = new Result();
                try {
                    result.parse(t);
                    if ("-1".equals(result.getCode())) {
                        UIHelper.ToastMessage("请先登录");
                    }
                    if (result.isOk()) {
                        if (result.getMsg().equals("成功")) {
                            //评论成功
                            UIHelper.ToastMessage("评论成功");
                            // 重新去刷新热门评论部分
                            getNewsDetails(mAid, 4);
                        } else {
                            UIHelper.ToastMessage("评论失败");
                        }
                    } else {
                        if (result.getMsg().equals("操作频繁")) {
                            UIHelper.ToastMessage("操作频繁");
                        } else if (result.getMsg().equals("content_is_too_short")) {
                            // 内容太短
                            UIHelper.ToastMessage("您发送的评论太短了");
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(NewsDetailActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("评论失败");
            }

        };
        // When no session cookie has been saved, the literal "noCookie" is sent instead.
        ApiDevice.commitComment(aid, comment_msg, (String) SPUtils.get(this, "dizcuz_cookie", "noCookie"), fHttpCallBack);
    }

    /**
     * 点赞
     *
     * @param aid
     */
    private void praisedArticle(int aid) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Result result = new Result();
                try {
                    result.parse(t);
                    if (result.getMsg().equals("您点了个赞")) {
                        UIHelper.ToastMessage("您给该文章点了个赞!");
                        mIsUp = true;
                        imgClickPraise.setImageResource(R.drawable.newsdetail_praised_pressed);
                    } else {
                        UIHelper.ToastMessage("点赞异常");
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.ToastMessage("点赞失败");
            }
        };
        ApiDevice.praiseArticle(aid, (String) SPUtils.get(this, "dizcuz_cookie", "noCookie"), fHttpCallBack);
    }

    /**
     * 收藏文章
     *
     * @param aid
     */
    private void collectArtical(int aid) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Result result = new Result();
                try {
                    result.parse(t);
                    if (result.isOk()) {
                        if (result.getMsg().equals("收藏成功")) {
                            UIHelper.ToastMessage("收藏成功");
                            mIsCollected = true;
                            imgClickCollect.setImageResource(R.drawable.newsdetail_collect_pressed);
                        } else {
                            UIHelper.ToastMessage("收藏异常");
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.ToastMessage("收藏请求失败");
            }
        };
        ApiDevice.collectArticle(aid, (String) SPUtils.get(this, "dizcuz_cookie", "noCookie"), fHttpCallBack);
    }


    /**
     * get Article details
     */

    private void getNewsDetails(int aid, final int getWhichPart) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Result result = new Result();
                try {
                    // 开始解析json数据
                    result.parse(t);
                    if (result.isOk()) {
                        NewsDetails newsDetails = new NewsDetails();
                        newsDetails.parse(t);
                        mIsUp = newsDetails.isUp();
                        mIsCollected = newsDetails.isCollect();
                        // Part 4 (used after a comment is posted) refreshes only the hot comments
                        // and the "no comments" / "more" toggles; the web page, icons, related
                        // articles and praise grid are left as they are.
                        if (getWhichPart == 4) {
                            // 获取最新的热门评论
                            //update hot comments
                            mCommentList.clear();
                            mCommentList.addAll(newsDetails.getHotComments());
                            if (mCommentList.size() == 0) {
                                // 没有热门评论
                                tvNoHotComment.setVisibility(View.VISIBLE);
                                btnMoreComments.setVisibility(View.GONE);
                            } else {
                                // 有热门评论
                                tvNoHotComment.setVisibility(View.GONE);
                                btnMoreComments.setVisibility(View.VISIBLE);
                                mNewsCommentAdapter.notifyDataSetChanged();
                            }
                            // 获取新闻详情
                        } else {
                            // Built from the field mAid rather than the aid parameter; every call
                            // in this activity passes mAid, so the two match.
                            final String newsContentUrl = "http://m.news.example/mobile.php?do=content&=&m=0&mod=view&aid="
                                    + mAid + "&script=portal";
                            // 设置点赞,收藏图标
                            if (newsDetails.isUp()) {
                                imgClickPraise.setImageResource(R.drawable.newsdetail_praised_pressed);
                            } else {
                                imgClickPraise.setImageResource(R.drawable.newsdetail_praised_notpressed);
                            }
                            if (newsDetails.isCollect()) {
                                imgClickCollect.setImageResource(R.drawable.newsdetail_collect_pressed);
                            } else {
                                imgClickCollect.setImageResource(R.drawable.newsdetail_collect_notpressed);
                            }

                            // 加载html
                            mNewsWebClient = new NewsWebClient(NewsDetailActivity.this);
                            wvContent.setWebViewClient(mNewsWebClient);
                            wvContent.loadUrl(newsContentUrl);

                            //update Related articles
                            mRelativeArticleList.clear();
                            mRelativeArticleList.addAll(newsDetails.getRelatedArticles());
                            // With no related articles the whole section is hidden, and the
                            // adapter is notified only when there is something to show.
                            if (mRelativeArticleList.size() == 0) {
                                layRootRelated.setVisibility(View.GONE);
                            } else {
                                layRootRelated.setVisibility(View.VISIBLE);
                                mRelateArticleAdapter.notifyDataSetChanged();
                            }
                            // 设置热门评论
                            mCommentList.clear();
                            mCommentList.addAll(newsDetails.getHotComments());

                            // With no hot comments, the "more comments" button is hidden and a
                            // placeholder is shown in its place.
                            if (mCommentList.size() == 0) {
                                // 没有热门评论
                                btnMoreComments.setVisibility(View.GONE);
                                tvNoHotComment.setVisibility(View.VISIBLE);
                            } else {
                                // 有热门评论
                                btnMoreComments.setVisibility(View.VISIBLE);
                                tvNoHotComment.setVisibility(View.GONE);
                                mNewsCommentAdapter.notifyDataSetChanged();
                            }

                            // 点赞人员
                            mPraisedPeopleList.clear();
                            mPraisedPeopleList.addAll(newsDetails.getPraisedPeoples());
                            mPraiedGridAdapter.notifyDataSetChanged();
                            // The count is the number of entries returned, so 3 entries give
                            // "已有3人觉得很赞".
                            tvPraiedNum.setText("已有" + mPraisedPeopleList.size() + "人觉得很赞");
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.ToastMessage("加载文章详情请求失败");
            }
        };
        ApiDevice.getNewsDetail(aid, (String) SPUtils.get(this, "dizcuz_cookie", "noCookie"), fHttpCallBack);
    }

    /**
     * Reads the "user" string from the private "base64" preferences file, Base64-decodes it and
     * deserializes it with ObjectInputStream as a User. A corrupt stream, any other IO error or an
     * unknown class is logged, and the method then returns null.
     */
    public User readUser() {
        String productBase64 = getSharedPreferences("base64", MODE_PRIVATE).getString(
                "user", "");
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream bis;
        User user = null;
        try {
            bis = new ObjectInputStream(bais);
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
