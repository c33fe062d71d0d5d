/*
 * Lazy singleton that acts on an AppInfo once its APK exists. It launches the installed app and
 * may start a background play check, opens the system installer for the saved APK, and polls the
 * package manager until the package appears. On detection the poller sets appStatus to 2, persists
 * it through AppCache on the UI thread, reports statistic code 3 and notifies the AppInfo's
 * observers with 100. installApp and the poller cast the Context to Activity to reach the UI
 * thread, so they need an Activity context.
 */
package com.ralvebex.downframework.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.entity.bean.TaskAppExperienceConfigView;
import com.ralvebex.appmarket.utils.http.StatisticsHttp;
import com.ralvebex.downframework.constants.DownConstants;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.service.AppRunningCheckTask;
import com.ralvebex.downframework.utils.FileUtils;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.downframework.utils.TaskUtil;

import java.io.File;

/**
 * 应用处理管理器
 *
 */

public class AppManager {

    private static AppManager appManager;
    private StatisticsHttp statisticsHttp;

    private AppManager() {

    }

    public static AppManager getInstance() {
        if (appManager == null) {
            appManager = new AppManager();
        }
        return appManager;
    }

    /**
     * 打开应用
     *
     * @param appInfo
     */
    public void launchApp(AppInfo appInfo, Context context) {

        // Nothing happens unless the package is installed.
        boolean installFlag = isInstalled(appInfo, context);
        if (installFlag) {
            String packagename = appInfo.getAppPackageName();
            // 根据包名打开对应的应用程序

            Intent mainIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(packagename);
            // getLaunchIntentForPackage yields null for a package with no launcher entry; the task
            // check below still runs in that case.
            if (mainIntent != null)
                context.startActivity(mainIntent);
            TaskAppExperienceConfigView taskConfig = TaskUtil.getTaskConfigByAppId(appInfo.getAppid());
            if (taskConfig != null) {
                // taskFulfil 0 starts AppRunningCheckTask on a new thread; any other value only
                // shows the reward toast, and a missing config means no further step.
                if (taskConfig.getTaskFulfil() == 0) {
                    LogUtil.d("yyb", "开始检查POINTCHECK");
                    AppRunningCheckTask appRunningCheckTask = new AppRunningCheckTask(context, appInfo, taskConfig);
                    Thread t = new Thread(appRunningCheckTask);
                    t.start();
                } else {
                    Toast.makeText(context, "您已获得试玩奖励！", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }


    /**
     * 安装一个应用
     *
     * @param appInfo
     */

    public void installApp(final AppInfo appInfo, final Context context) {

        // A missing APK file makes the call do nothing.
        if (FileUtils.exists(appInfo.getApkSavedPath())) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("6——————开始安装.....");
                    // runOnUiThread runs this at once when already on the UI thread and posts it
                    // otherwise.
                    addStatisticsNumber(appInfo.getAppName(), 6);
                }
            });

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(
                    Uri.fromFile(new File(appInfo.getApkSavedPath())),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // The installer's outcome is not returned here, so a polling thread watches for the
            // package instead.
            CheckThread checkThread = new CheckThread(appInfo, context);
            checkThread.start();

        }
    }


    /**
     * An inner class, so it reaches the enclosing manager's isInstalled and addStatisticsNumber.
     */
    class CheckThread extends Thread {

        AppInfo appInfo;
        Context context;

        public CheckThread(AppInfo appInfo, Context context) {

            this.appInfo = appInfo;
            this.context = context;
        }

        @Override
        public void run() {

            // 循环60s判断是否安装好了

            int i = DownConstants.APK_INSTALL_CHECK_TIMES;
            // Post-decrement: with APK_INSTALL_CHECK_TIMES at 60 the body runs 60 times, about one
            // second apart. The thread ends silently if the package never appears.
            while ((i--) > 0) {

                // Any exception, including an interrupt during sleep, is swallowed and the loop
                // goes on to the next round.
                try {
                    Thread.sleep(1000);
                    if (isInstalled(appInfo, context)) {
                        // The status check makes code 3 and the database write happen only on the
                        // first detection for this AppInfo; the observer notification below runs
                        // on every detection.
                        if (appInfo.getAppStatus() != 2) {
                            appInfo.setAppStatus(2);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i("3——————安装完成.....");
                                    addStatisticsNumber(appInfo.getAppName(), 3);
                                    AppCache.updateAppStatus(appInfo);
                                }
                            });
                        }

                        appInfo.notifyAppObservers(100);

                        // Stops polling after the first successful check.
                        return;
                    }
                } catch (Exception e) {}

            }

        }}

    /**
     * 判断是否安装有这个应用程序
     *
     * @param appInfo
     */
    public boolean isInstalled(AppInfo appInfo, Context context) {

        PackageInfo pi = null;
        boolean result = false;

        // getPackageInfo throws NameNotFoundException for an absent package, which maps to false.
        try {
            pi = context.getPackageManager().getPackageInfo(
                    appInfo.getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;

        }
        if (pi != null) {
            result = true;
        }
        return result;

    }

    /**
     * Same check, taking the package name from an AppSimpleView.
     */
    public boolean isInstalled(AppSimpleView appSimpleView, Context context) {

        PackageInfo pi = null;
        boolean result = false;
        try {
            pi = context.getPackageManager().getPackageInfo(
                    appSimpleView.getAppPackage(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;

        }
        if (pi != null) {
            result = true;
        }

        return result;
    }


    /**
     * @MethodName addStatisticsNumber
     * @Param package名字， motion(1：点击； 2：下载 ；3：安装完成；4：重新下载；
     * 5：重新下载(详情页面)；6：开始安装；7：重新下载（search页面）)
     * @Description 添加点击率
     */
    public void addStatisticsNumber(String appName, int motion) {
        // A new StatisticsHttp is built on every call and kept in the field.
        statisticsHttp = new StatisticsHttp();
        if (statisticsHttp != null) {
            statisticsHttp.addStatisticsNumber(appName, motion);
        }
    }

}
