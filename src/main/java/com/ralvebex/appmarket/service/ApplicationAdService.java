/*
 * Drives one download button and its progress bar for an ad app entry. getInstance keeps one
 * instance per Context. Callers hand over the two views through the setters, then call initAppInfo
 * to fill the public appInfo from the download cache or from an AppSimpleView. initDraw applies
 * reward styling, initTvStatus maps install and download state onto the label and bar, and
 * downLoad attaches an observer to those views and starts the download. initTvStatus and downLoad
 * read the views and appInfo directly, so the setters and initAppInfo must run first.
 */
package com.ralvebex.appmarket.service;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.utils.BackgroundUtil;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.constants.DownConstants;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.AppManager;
import com.ralvebex.downframework.facade.DownManager;
import com.ralvebex.downframework.service.AppObserver;
import com.ralvebex.downframework.service.AppObserverImpl;

public class ApplicationAdService {

    /**
     * Compared by identity in getInstance, so the same instance is reused only while callers pass
     * the very same Context object.
     */
    private Context mContext;

    private TextView btn_download;
    private ProgressBar progressBar;

    /**
     * Read by initTvStatus; it stays null until initAppInfo receives a non-null app.
     */
    public AppInfo appInfo;
    private static ApplicationAdService adverterDownService;

    /**
     * A call with another Context than the instance holds builds a new instance for it; calls
     * with the same Context return the same instance.
     */
    public static ApplicationAdService getInstance(Context context) {
        if (adverterDownService == null || adverterDownService.mContext != context) {
            adverterDownService = new ApplicationAdService(context);
        }
        return adverterDownService;
    }

    public void setBtn_download(TextView btn_download) {
        this.btn_download = btn_download;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    private ApplicationAdService(Context context) {
        mContext = context;
    }

    /**
     * A null app leaves appInfo as it was. The APK URL is the cache key. A hit reuses the cached
     * object with its saved progress and status; a miss builds a fresh record for a download that
     * has not started.
     */
    public void initAppInfo(AppSimpleView app) {
        if(app!=null){
            appInfo = new AppInfo();
            // Initialises the cache with this Context before the lookup below reads it.
            AppCache.init(mContext);

            AppInfo appCache = AppCache.getAppInfo(app.getAppApkUrl());
            if (appCache != null) {
                this.appInfo = appCache;
            } else {
                appInfo.setAppid(app.getAppID());
                appInfo.setUrl(app.getAppApkUrl());
                appInfo.setAppName(app.getAppName());
                appInfo.setAppPackageName(app.getAppPackage());
                appInfo.setProgress(0);
                appInfo.setDownStatus(DownStatus.INIT);
                appInfo.setAppStatus(0);
                appInfo.setTotalsize(app.getAppSize());
                // The range to fetch runs from 0 to the full app size, e.g. an app size of 5000000
                // gives start 0 and end 5000000.
                appInfo.setStart(0);
                appInfo.setEnd(app.getAppSize());
                // Name and version are joined with no separator, e.g. name "Foo" and version "1.2"
                // give DOWN_SAVE_PATH + "Foo1.2.apk".
                appInfo.setApkSavedPath(DownConstants.DOWN_SAVE_PATH + app.getAppName() + app.getVersion() + ".apk");
                appInfo.setClickCount(0);
                appInfo.setClickCount1(0);
            }
        }

    }

    /**
     * The label is written twice. The install check sets a first text and brings appStatus in line
     * (2 when installed). The status switch below then overwrites it. If appStatus is 0 and
     * downStatus is none of INIT, RUNNING or PAUSE, the text from the install check stays and the
     * bar is not touched.
     */
    public void initTvStatus(AppSimpleView app) {
        boolean isInstalled = AppManager.getInstance().isInstalled(appInfo, mContext);
        if (isInstalled) {
            btn_download.setText("启动");
            appInfo.setAppStatus(2);
        } else {
            btn_download.setText("安装");
            // An app removed since it was installed is offered for install again.
            if (appInfo.getAppStatus() == 2) appInfo.setAppStatus(1);
        }

        // Example: appStatus 0, downStatus PAUSE and progress 40 give the 继续 label and a bar at
        // 40. With downStatus INIT, the app's draw flag picks the label, and 1 gives the reward
        // label.
        if (appInfo.getAppStatus() == 0) {
            if (appInfo.getDownStatus() == DownStatus.INIT) {
                if (app.getDraw()==1){
                    btn_download.setText("有奖下载");
                    progressBar.setProgress(appInfo.getProgress());
                }else{
                    btn_download.setText("下载");
                    progressBar.setProgress(appInfo.getProgress());
                }
            } else if (DownStatus.RUNNING == appInfo.getDownStatus()) {
                // Clears any background set by initDraw.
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
     * Each call registers this button's observer on appInfoCache, replacing the one an earlier
     * call left there.
     */
    public void downLoad(AppInfo appInfoCache) {
        // The observer is built from the views held now, so the setters must have run before this
        // call; the "main" tag is passed to DownManager with the request.
        AppObserver appObserver = new AppObserverImpl(progressBar, btn_download, mContext);
        appInfoCache.addAppObserver(appObserver);
        DownManager.getInstance().down(mContext, appInfoCache,"main");
    }

    /**
     * Only a draw flag of 1 changes styling; any other value keeps the current drawables of the
     * button and bar.
     */
    public void initDraw(AppSimpleView app) {
        if (app.getDraw()==1){
            BackgroundUtil.setBackground(btn_download,mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector1));
            progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector1));
        }
    }
}
