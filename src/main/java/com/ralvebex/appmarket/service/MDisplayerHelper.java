/*
 * Drives an app detail screen: a short comment preview and two download buttons, each with its own
 * progress bar, kept showing the same state. getInstance keeps one instance per Context. Callers
 * pass in the views, the AppSimpleView and the AppInfo through setters. They then call the init
 * methods to style and label both pairs, getCommentsData to fill the preview, and downLoad to
 * attach observers and start the download tagged "detail". The Money variants style and label the
 * pairs for the trial-play flow without consulting the app's draw flag.
 */
package com.ralvebex.appmarket.service;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.AppComment;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.ui.adapter.CommentLVAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.ui.view.MListView;
import com.ralvebex.appmarket.utils.BackgroundUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.http.CommentsHttp;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.DownManager;
import com.ralvebex.downframework.service.AppObserver;
import com.ralvebex.downframework.service.AppObserverImpl;

import java.util.ArrayList;
import java.util.List;

public class MDisplayerHelper {

    private Context mContext;

    /**
     * btn_download/progressBar and btn_download1/progressBar1 form two pairs, and every status and
     * styling method writes both pairs the same way.
     */
    private TextView btn_download;
    private ProgressBar progressBar;

    private TextView btn_download1;
    private ProgressBar progressBar1;

    private AppSimpleView app;
    /**
     * Source of status for both pairs and the object the observers attach to; set only through
     * setAppInfo.
     */
    private AppInfo appInfo;

    private MListView lv_comments;
    private RelativeLayout rl_showallcomments;

    /**
     * Made in the constructor, so getCommentsData can always reach it on instances from
     * getInstance.
     */
    private CommentsHttp commentsHttp;

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * A call with another Context than the instance holds builds a new instance for it; calls
     * with the same Context return the same instance.
     */
    public static MDisplayerHelper getInstance(Context context) {
        if (mDisplayerHelper == null || mDisplayerHelper.mContext != context) {
            mDisplayerHelper = new MDisplayerHelper(context);
        }
        return mDisplayerHelper;
    }

    /**
     * Only the comments client is built here; views and data arrive later through the setters.
     */
    private MDisplayerHelper(Context context) {
        mContext = context;
        init();
    }

    public void setBtn_download(TextView btn_download) {
        this.btn_download = btn_download;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setBtn_download1(TextView btn_download1) {
        this.btn_download1 = btn_download1;
    }

    public void setProgressBar1(ProgressBar progressBar1) {
        this.progressBar1 = progressBar1;
    }

    public void setLv_comments(MListView lv_comments) {
        this.lv_comments = lv_comments;
    }

    public void setRl_showallcomments(RelativeLayout rl_showallcomments) {
        this.rl_showallcomments = rl_showallcomments;
    }

    public void setApp(AppSimpleView app) {
        this.app = app;
    }

    private static MDisplayerHelper mDisplayerHelper;

    private void init() {
        commentsHttp = new CommentsHttp();
    }

    /**
     * Asks for page 0 of the current app's comments, so setApp, lv_comments and rl_showallcomments
     * must be set first. More than three results show only the first four and keep the show-all
     * row. One to three are shown in full and the row is hidden. None hides the row and leaves the
     * list as it was. Example: 10 comments give a list of 4; 3 comments give 3 with no show-all
     * row.
     */
    public void getCommentsData() {
        if (commentsHttp != null) {
            commentsHttp.getCommentsListByPage(app.getAppID(), 0, new HttpListener<List<AppComment>>() {

                @Override
                public void onSuccess(List<AppComment> result) {
                    if (!UtilTool.isExtNull(result) && result.size() != 0) {
                        List<AppComment> tempList = null;
                        if (result.size() > 3) {
                            tempList = new ArrayList<>();
                            // Copies items 0 to 3 into the preview list.
                            for (int i = 0; i < result.size() && i < 4; i++) {
                                tempList.add(result.get(i));
                            }
                        }
                        CommentLVAdapter adapter;
                        // The same tag goes to CommentLVAdapter in both branches.
                        String mark = "pop";
                        if (tempList != null) {
                            adapter = new CommentLVAdapter(tempList, mContext, mark);
                            lv_comments.setAdapter(adapter);
                        } else {
                            // Three or fewer comments all fit in the preview, so the show-all row
                            // is hidden.
                            rl_showallcomments.setVisibility(View.GONE);
                            adapter = new CommentLVAdapter(result, mContext, mark);
                            lv_comments.setAdapter(adapter);
                        }
                    } else {
                        rl_showallcomments.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * Observers go on the appInfo field while the download runs on appInfoCache. Progress reaches
     * these views only when both are the same object. Each call sets one observer per button.
     */
    public void downLoad(AppInfo appInfoCache) {
        // Observers for both pairs are attached before the download request is made, so they are
        // in place from its start.
        addAppObserver();
        addAppObserver1();
        DownManager.getInstance().down(mContext, appInfoCache,"detail");
    }

    public boolean isOtherInstall = false;

    /**
     * Requires setAppInfo first; each call replaces this button's earlier observer.
     */
    public void addAppObserver() {
        AppObserver appObserver = new AppObserverImpl(progressBar, btn_download, mContext);
        appInfo.addAppObserver(appObserver);
    }

    /**
     * Counterpart of addAppObserver for the second pair, using its own button and bar; it also
     * needs setAppInfo first.
     */
    public void addAppObserver1() {
        AppObserver appObserver = new AppObserverImpl(progressBar1, btn_download1, mContext);
        appInfo.addAppObserver(appObserver);
    }

    /**
     * Unlike the ad services, this does no install check of its own and uses appStatus as stored.
     * Status 0 splits on downStatus, while 1 and 2 take the install and launch labels. Any other
     * combination leaves both pairs unchanged.
     */
    public void initDownStatus() {
        if (appInfo.getAppStatus() == 0) {
            if (appInfo.getDownStatus() == DownStatus.INIT) {
                // The INIT case reads app's draw flag, so setApp must have run: 1 gives the reward
                // label on both buttons.
                if (app.getDraw() == 1) {
                    btn_download.setText("有奖下载");
                    btn_download1.setText("有奖下载");
                    progressBar.setProgress(appInfo.getProgress());
                    progressBar1.setProgress(appInfo.getProgress());
                } else {
                    btn_download.setText("下载");
                    btn_download1.setText("下载");
                    progressBar.setProgress(appInfo.getProgress());
                    progressBar1.setProgress(appInfo.getProgress());
                }
            } else if (DownStatus.RUNNING == appInfo.getDownStatus()) {
                // Clears the reward background set by initDraw or
                // initDrawMoney.
                btn_download.setBackgroundColor(Color.TRANSPARENT);
                btn_download.setText("暂停");
                btn_download1.setBackgroundColor(Color.TRANSPARENT);
                btn_download1.setText("暂停");
                progressBar.setProgress(appInfo.getProgress());
                progressBar1.setProgress(appInfo.getProgress());
            } else if (DownStatus.PAUSE == appInfo.getDownStatus()) {
                btn_download.setBackgroundColor(Color.TRANSPARENT);
                btn_download.setText("继续");
                btn_download1.setBackgroundColor(Color.TRANSPARENT);
                btn_download1.setText("继续");
                progressBar.setProgress(appInfo.getProgress());
                progressBar1.setProgress(appInfo.getProgress());
            }
        } else if (1 == appInfo.getAppStatus()) {
            btn_download.setText("安装");
            btn_download1.setText("安装");
            progressBar.setProgress(appInfo.getProgress());
            progressBar1.setProgress(appInfo.getProgress());
        } else if (2 == appInfo.getAppStatus()) {//安装成功
            btn_download.setText("启动");
            btn_download1.setText("启动");
            progressBar.setProgress(appInfo.getProgress());
            progressBar1.setProgress(appInfo.getProgress());
        }
    }

    /**
     * No effect when app is unset or its draw flag is not 1.
     */
    public void initDraw() {
        if (app != null) {
            if (app.getDraw() == 1) {
                BackgroundUtil.setBackground(btn_download, mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector1));
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector1));
                BackgroundUtil.setBackground(btn_download1, mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector1));
                progressBar1.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector1));
            }
        }
    }

    /**
     * Applies the reward drawables to both pairs whenever app is set, without looking at the draw
     * flag.
     */
    public void initDrawMoney() {
        if (app != null) {
            BackgroundUtil.setBackground(btn_download, mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector1));
            progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector1));
            BackgroundUtil.setBackground(btn_download1, mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector1));
            progressBar1.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector1));
        }
    }

    /**
     * Same state mapping as initDownStatus, except that INIT always shows the trial-play label
     * with no draw-flag branch. Example: appStatus 0, downStatus RUNNING and progress 25 give 暂停
     * on both buttons, transparent backgrounds and both bars at 25.
     */
    public void initDownStatusMoney() {
        if (appInfo.getAppStatus() == 0) {
            if (appInfo.getDownStatus() == DownStatus.INIT) {
                btn_download.setText("试玩");
                btn_download1.setText("试玩");
                progressBar.setProgress(appInfo.getProgress());
                progressBar1.setProgress(appInfo.getProgress());
            } else if (DownStatus.RUNNING == appInfo.getDownStatus()) {
                // A transparent background replaces the drawable from initDrawMoney once the
                // download is active.
                btn_download.setBackgroundColor(Color.TRANSPARENT);
                btn_download.setText("暂停");
                btn_download1.setBackgroundColor(Color.TRANSPARENT);
                btn_download1.setText("暂停");
                progressBar.setProgress(appInfo.getProgress());
                progressBar1.setProgress(appInfo.getProgress());
            } else if (DownStatus.PAUSE == appInfo.getDownStatus()) {
                btn_download.setBackgroundColor(Color.TRANSPARENT);
                btn_download.setText("继续");
                btn_download1.setBackgroundColor(Color.TRANSPARENT);
                btn_download1.setText("继续");
                progressBar.setProgress(appInfo.getProgress());
                progressBar1.setProgress(appInfo.getProgress());
            }
        } else if (1 == appInfo.getAppStatus()) {
            btn_download.setText("安装");
            btn_download1.setText("安装");
            progressBar.setProgress(appInfo.getProgress());
            progressBar1.setProgress(appInfo.getProgress());
        } else if (2 == appInfo.getAppStatus()) {//安装成功
            btn_download.setText("启动");
            btn_download1.setText("启动");
            progressBar.setProgress(appInfo.getProgress());
            progressBar1.setProgress(appInfo.getProgress());
        }
    }
}
