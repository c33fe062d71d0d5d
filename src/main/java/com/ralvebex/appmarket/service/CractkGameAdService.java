/*
 * Drives one download button and progress bar for a game entry described by an App bean.
 * getInstance keeps one instance per Context. The views come in through the setters, initAppInfo
 * fills the public appInfo from the download cache or from the App, initDraw styles reward
 * entries, and initTvStatus sets the label and bar from install and download state. downLoad
 * attaches an observer, shows the pause or resume label for a download already in progress, and
 * then hands the record to DownManager. initTvStatus and downLoad use the views and appInfo
 * unchecked, so the setup calls must come first.
 */
package com.ralvebex.appmarket.service;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.App;
import com.ralvebex.appmarket.utils.BackgroundUtil;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.constants.DownConstants;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.AppManager;
import com.ralvebex.downframework.facade.DownManager;
import com.ralvebex.downframework.service.AppObserver;
import com.ralvebex.downframework.service.AppObserverImpl;

public class CractkGameAdService {

    /**
     * Identity key for the cached instance in getInstance.
     */
    private Context mContext;

    private TextView btn_download;
    private ProgressBar progressBar;

    /**
     * Null until initAppInfo gets a non-null App; initTvStatus reads it directly.
     */
    public AppInfo appInfo;
    private static CractkGameAdService adverterDownService;

    /**
     * A call with another Context than the instance holds builds a new instance for it; calls
     * with the same Context return the same instance.
     */
    public static CractkGameAdService getInstance(Context context) {
        if (adverterDownService == null || adverterDownService.mContext != context) {
            adverterDownService = new CractkGameAdService(context);
        }
        return adverterDownService;
    }

    public void setBtn_download(TextView btn_download) {
        this.btn_download = btn_download;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    private CractkGameAdService(Context context) {
        mContext = context;
    }

    /**
     * A null app leaves appInfo unchanged. The cache is looked up by APK URL. A hit reuses the
     * stored record with its progress and statuses; a miss builds a new record at progress 0,
     * downStatus INIT and appStatus 0.
     */
    public void initAppInfo(App app) {
        if (app != null) {
            appInfo = new AppInfo();
            // The cache is initialised with this Context before it is read.
            AppCache.init(mContext);

            AppInfo appCache = AppCache.getAppInfo(app.getAppApkUrl());
            if (appCache != null) {
                this.appInfo = appCache;
            } else {
                appInfo.setAppid(app.getAppID());
                appInfo.setUrl(app.getAppApkUrl());
                // The stored name gets the app ID appended, e.g. name "Foo" and ID 12 give
                // "Foo12". The saved path below still uses name plus version.
                appInfo.setAppName(app.getAppName() + app.getAppID());
                appInfo.setAppPackageName(app.getAppPackage());
                appInfo.setProgress(0);
                appInfo.setDownStatus(DownStatus.INIT);
                appInfo.setAppStatus(0);
                appInfo.setTotalsize(app.getAppSize());
                appInfo.setStart(0);
                appInfo.setEnd(app.getAppSize());
                // Example: name "Foo" and version "2.0" give DOWN_SAVE_PATH + "Foo2.0.apk".
                appInfo.setApkSavedPath(DownConstants.DOWN_SAVE_PATH + app.getAppName() + app.getVersion() + ".apk");
                appInfo.setClickCount(0);
                appInfo.setClickCount1(0);
            }
        }
    }

    /**
     * The install check writes a first label and sets appStatus to 2, or moves it from 2 back to
     * 1. The status switch then replaces that label. For appStatus 0 with a downStatus outside
     * INIT, RUNNING and PAUSE, the install-check label remains and the bar keeps its value.
     */
    public void initTvStatus(App app) {
        boolean isInstalled = AppManager.getInstance().isInstalled(appInfo, mContext);
        if (isInstalled) {
            btn_download.setText("启动");
            appInfo.setAppStatus(2);
        } else {
            btn_download.setText("安装");
            // An app removed since it was installed is offered for install again.
            if (appInfo.getAppStatus() == 2) appInfo.setAppStatus(1);
        }

        if (appInfo.getAppStatus() == 0) {
            if (appInfo.getDownStatus() == DownStatus.INIT) {
                // The draw flag matters only before any download starts: 1 shows the reward label
                // and anything else shows the plain download label.
                if (app.getDraw() == 1) {
                    btn_download.setText("有奖下载");
                    progressBar.setProgress(appInfo.getProgress());
                } else {
                    btn_download.setText("下载");
                    progressBar.setProgress(appInfo.getProgress());
                }
            } else if (DownStatus.RUNNING == appInfo.getDownStatus()) {
                // Replaces the reward background from initDraw.
                btn_download.setBackgroundColor(Color.TRANSPARENT);
                btn_download.setText("暂停");
                progressBar.setProgress(appInfo.getProgress());
            } else if (DownStatus.PAUSE == appInfo.getDownStatus()) {
                btn_download.setBackgroundColor(Color.TRANSPARENT);
                btn_download.setText("继续");
                progressBar.setProgress(appInfo.getProgress());
            }
        } else if (1 == appInfo.getAppStatus()) {
            btn_download.setText("安装");
            progressBar.setProgress(appInfo.getProgress());
        } else if (2 == appInfo.getAppStatus()) {//安装成功
            btn_download.setText("启动");
            progressBar.setProgress(appInfo.getProgress());
        }
    }

    /**
     * The button is relabelled only for appStatus 0 with downStatus 1 or 2; downStatus 0 leaves
     * the label as is. Each call sets this button's observer on appInfoCache, replacing an
     * earlier one.
     */
    public void downLoad(AppInfo appInfoCache) {
        // The observer captures the button and bar held at this moment, so the setters must have
        // run.
        AppObserver appObserver = new AppObserverImpl(progressBar, btn_download, mContext);
        appInfoCache.addAppObserver(appObserver);
        // The labels come from the status held before DownManager.down runs, so they show the
        // state the call starts from.
        if(appInfoCache.getAppStatus()==0){
            if (DownStatus.RUNNING == appInfoCache.getDownStatus()) {
                btn_download.setBackgroundColor(Color.TRANSPARENT);
                btn_download.setText("暂停");
            } else if (DownStatus.PAUSE == appInfoCache.getDownStatus()) {
                btn_download.setBackgroundColor(Color.TRANSPARENT);
                btn_download.setText("继续");
            }
        }
        DownManager.getInstance().down(mContext, appInfoCache,"main");
    }

    /**
     * Draw flag 1 swaps in the reward drawables; other values leave the button and bar styling
     * alone.
     */
    public void initDraw(App app) {
        if (app.getDraw() == 1) {
            BackgroundUtil.setBackground(btn_download, mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector1));
            progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector1));
        }
    }
}
