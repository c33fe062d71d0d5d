/*
 * Backs a list of game rows, each showing an app's icon, name, size, trial-reward text and a
 * download button whose label and progress follow the AppInfo found in appInfoMap under
 * adapterName plus the row position. The app list and the map are supplied separately, so rows and
 * download state line up only through that key. Tapping the info area refreshes the cached
 * AppInfo, attaches a progress observer and opens a detail popup, then asks TaskHttp for the task
 * list, may credit a browsing reward through IncomeDetailHttp, and sends a statistics event.
 * Tapping the button refreshes the cached download status and counts the click. Online, it hands
 * the AppInfo to DownManager; offline, it either launches an installed app or shows a toast.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.MDisplayer;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.entity.bean.SecondAppTypeView;
import com.ralvebex.appmarket.entity.bean.TaskAppExperienceConfigView;
import com.ralvebex.appmarket.entity.bean.TaskConfig;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.BackgroundUtil;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.PopShowLocation;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.IncomeDetailHttp;
import com.ralvebex.appmarket.utils.http.StatisticsHttp;
import com.ralvebex.appmarket.utils.http.TaskHttp;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.AppManager;
import com.ralvebex.downframework.facade.DownManager;
import com.ralvebex.downframework.service.AppObserver;
import com.ralvebex.downframework.service.AppObserverImpl;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.downframework.utils.TaskUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Rows are recycled through ViewHodler tags, so every bind must reset any view state that an
 * earlier row may have changed.
 */
public class CractkGameAdapter extends BaseAdapter {
    /**
     * 所有能下载的app
     */
    private ArrayList<AppSimpleView> allApp = new ArrayList<AppSimpleView>();

    private Context mContext;

    /**
     * Download state per row, keyed by adapterName followed by the row position, e.g. adapterName
     * "a" and position 3 give key "a3".
     */
    private Hashtable<String, AppInfo> appInfoMap;


    private IncomeDetailHttp http;
    private TaskHttp taskHttp;
    private SecondAppTypeView appType;
    /**
     * Preferences file opened under the Preference.User_Id name; the same constant is also the key
     * read for the user id sent with task and income requests.
     */
    private SharedPreferences share;




    public CractkGameAdapter(Context context, ArrayList<AppSimpleView> apps, Hashtable<String, AppInfo> map,
                             SecondAppTypeView secondAppType) {
        mContext = context;
        this.allApp = apps;
        this.appInfoMap = map;
        this.appType=secondAppType;
        http=new IncomeDetailHttp();
        taskHttp=new TaskHttp();
        share= mContext.getSharedPreferences(
                Preference.User_Id, Context.MODE_PRIVATE);

    }

    /**
     * Replaces the row list without calling notifyDataSetChanged, so the caller must refresh the
     * list view itself.
     */
    public void setAllApp(ArrayList<AppSimpleView> apps) {
        this.allApp = apps;
    }

    public void setAppType(SecondAppTypeView appType) {
        this.appType = appType;
    }

    /**
     * Swaps the lookup map; keys must follow the same adapterName-plus-position scheme that
     * getView builds.
     */
    public void setAppInfoMap(Hashtable<String, AppInfo> map) {
        this.appInfoMap = map;
    }
    /**
     * Prefix of the appInfoMap keys; it must match the prefix the caller used when filling the
     * map, or lookups return null.
     */
    public  String adapterName;
    public void setAdapterName(String name){
        adapterName=name;
    }
    @Override
    public int getCount() {

        return allApp.size();
    }

    @Override
    public Object getItem(int position) {

        return allApp.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }
    /**
     * Holds the latest detail popup; each tap on a row's info area replaces it.
     */
    private MDisplayer displayer;
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHodler hodler;
        final AppSimpleView app = allApp.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_appinfo_listview_item1, null);
            hodler = new ViewHodler();
            hodler.iv_app_icon = (ImageView) convertView.findViewById(R.id.zzzzzzzzzpoint_iv_app_icon);
            hodler.tv_app_name = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_app_name);
            hodler.tv_app_size = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_app_size);
            hodler.progressBar = (ProgressBar) convertView.findViewById(R.id.zzzzzzzzzpoint_progressBar);
            hodler.downBtn = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_btn_download);
            hodler.tv_appdescdetail=(TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_appdescdetail);
            hodler.rl_info= (RelativeLayout) convertView.findViewById(R.id.zzzzzzzzzpoint_rl_info);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // The button background and progress drawable are reset on every bind because a recycled
        // row may still carry the transparent background set for a running or paused download.
        BackgroundUtil.setBackground(hodler.downBtn,mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector1));
        hodler.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector1));
        // While adapterName is unset the prefix is "null".
        final  String key=adapterName+position;
        final AppInfo appInfo = appInfoMap.get(key);
        AppCache.init(mContext);
        // Removes, from this row's AppInfo, an observer built around the same button, before any
        // new observer is attached further down.
        AppCache.removeAppObserver(new AppObserverImpl(null, hodler.downBtn, mContext), appInfo);
        // An installed app is forced to status 2, so the checks below show the launch label even
        // if the stored status still says otherwise.
        if (AppManager.getInstance().isInstalled(appInfo, mContext)){
            hodler.downBtn.setText("启动");
            appInfo.setAppStatus(2);
        }
        // appStatus: 0 未安装, 1 已下载未安装, 2 已安装; downStatus: 0 等待下载, 1 下载中, 2 已暂停
        if (appInfo.getAppStatus() == 0) {
            if (appInfo.getDownStatus() == DownStatus.INIT) {
                hodler.downBtn.setText("试玩");
                hodler.progressBar.setProgress(appInfo.getProgress());
            } else if (DownStatus.RUNNING == appInfo.getDownStatus()) {
                // A transparent background lets the progress bar behind the button text show
                // through.
                hodler.downBtn.setBackgroundColor(Color.TRANSPARENT);
                hodler.downBtn.setText("暂停");
                hodler.progressBar.setProgress(appInfo.getProgress());
            } else if (DownStatus.PAUSE == appInfo.getDownStatus()) {
                hodler.downBtn.setBackgroundColor(Color.TRANSPARENT);
                hodler.downBtn.setText("继续");
                hodler.progressBar.setProgress(appInfo.getProgress());
            }
            // A new observer bound to this row's bar and button is added only when the AppInfo
            // already has observers, so progress updates keep reaching the row that is now on
            // screen.
            if (appInfo.appObservers != null && appInfo.appObservers.size() > 0) {
                AppObserver appObserver = new AppObserverImpl(hodler.progressBar, hodler.downBtn, mContext);
                appInfo.addAppObserver(appObserver);
            }
        } else if (1 == appInfo.getAppStatus()) {
            hodler.downBtn.setText("安装");
            hodler.progressBar.setProgress(appInfo.getProgress());
        } else if (2 == appInfo.getAppStatus()) {
            hodler.downBtn.setText("启动");
            hodler.progressBar.setProgress(appInfo.getProgress());
        }
        hodler.tv_app_name.setText(app.getAppName());
        hodler.tv_app_size.setText(UtilTool.format(app.getAppSize()));
        Picasso.with(mContext).load(app.getIconUrl())
                .into(hodler.iv_app_icon);
        // Reward text is filled only when a task config exists for the app; taskTime is cut to
        // whole minutes by integer division, e.g. 330 gives 5.
        TaskAppExperienceConfigView data= TaskUtil.getTaskConfigByAppId(app.getAppID());
        if (data != null) {
            int minutes=data.getTaskTime()/60;

            hodler.tv_appdescdetail.setText("从这里启动试玩"+minutes+"分钟,就奖励"+data.getAppTaskPrice()+"金币");
        }
        // Final copy so both click listeners can reach this row's views after getView returns.
        final  ViewHodler rowHolder=hodler;
        hodler.rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Prefers the refreshed cached AppInfo and falls back to the row's own object when
                // the cache returns null; the observer and the popup always get the same object.
                AppInfo cachedAppInfo= AppCache.updateAppInfo(appInfo);//刷新cache里的appInfo并返回
                AppObserver appObserver = new AppObserverImpl(rowHolder.progressBar, rowHolder.downBtn, mContext);
                if (cachedAppInfo !=null){
                    cachedAppInfo.addAppObserver(appObserver);
                    showDisplayer(app, cachedAppInfo);
                }else{
                    appInfo.addAppObserver(appObserver);
                    showDisplayer(app, appInfo);
                }
                addIncodmeDetail();//查看详情增加任务
                // Sends motion 1, the code this adapter uses when a detail view is opened.
                addStatisticsNumber(app.getAppName(),1);
                LogUtil.i("1————————点击详情.....");

            }

        });
        hodler.downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo appInfoCache= AppCache.updateAppInfoDownStatus(appInfo);//每次点击都刷新cache里的appInfo的downstatus并返回
                // The counter is raised on the cached object, and updateClickCount at the end
                // stores it, so the first-tap check below sees 1 only on the first tap; the
                // offline launch path returns before that save.
                appInfoCache.clickCount++;
                if (NetworkUtil.isNetworkAvailable(mContext)){
                    if (!AppManager.getInstance().isInstalled(appInfoCache,mContext)){
                        // Motion 4 is sent only for a tap on an app that is not installed, and
                        // only while both counters show no earlier tap.
                        if (appInfoCache.clickCount==1&&appInfoCache.clickCount1==0){
                            addStatisticsNumber(app.getAppName(),4);//添加首页点击下载次数
                            LogUtil.i("4————————首页点击下载.....");
                        }
                    }
                    // Every online tap reaches Down, whether the app is installed or not;
                    // DownManager decides what each state means.
                    Down(appInfoCache, rowHolder.downBtn, rowHolder.progressBar);
                }else{
                    // Offline, an app launches only if it is marked installed and is still
                    // installed; every other case shows the connect-first toast.
                    if (appInfoCache.getAppStatus() == 2) {
                        if (AppManager.getInstance().isInstalled(appInfo, mContext)) {
                            AppManager.getInstance().launchApp(appInfo, mContext);
                            return;
                        } else {
                            Toast.makeText(mContext, "请先联网", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext, "请先联网", Toast.LENGTH_SHORT).show();
                    }
                }
                AppCache.updateClickCount(appInfoCache);//添加本次点击次数
            }
        });
        return convertView;
    }
    /**
     * Attaches a fresh observer for the tapped row's bar and button before handing the AppInfo to
     * DownManager with the "main" tag, so progress callbacks reach that row.
     */
    protected void Down(AppInfo appInfoCache, TextView downBtn, ProgressBar progressBar) {


        AppObserver appObserver=new AppObserverImpl(progressBar,downBtn,mContext);
        appInfoCache.addAppObserver(appObserver);
        DownManager.getInstance().down(mContext, appInfoCache, "main");
    }
    /**
     * Caches one row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHodler {
        ImageView iv_app_icon;
        TextView tv_app_name;
        TextView tv_app_size;
        TextView tv_appdescdetail;
        ProgressBar progressBar;
        TextView downBtn;
        RelativeLayout rl_info;

    }
    /**
     * Fetches the user's task list and, when it has more than two entries and the third has
     * serialNum 0, credits that task's money under "SEEKAPP" and shows a toast with the amount.
     */
    protected void addIncodmeDetail(){
        taskHttp=new TaskHttp();
        if (taskHttp!=null){
            taskHttp.getAllTask(share.getString(Preference.User_Id, ""), 0, new HttpListener<List<TaskConfig>>() {

                @Override
                public void onSuccess(List<TaskConfig> result) {
                    // The size check guards the fixed index 2 read below; a list of two or fewer
                    // tasks credits nothing.
                    if (http!=null && result.size() > 2){
                        boolean seekAppDone=false;
                        TaskConfig seekGame = null;
                        TaskConfig seekAPP= result.get(2);
                        if (seekAPP!=null&&seekAPP.getSerialNum()==0){
                            seekAppDone=true;
                            http.addIncodmeDetail(share.getString(Preference.User_Id, ""), "SEEKAPP", null, seekAPP.getTaskMoney());
                            Toast.makeText(mContext,"已完成任意浏览页面任务金币增加"+seekAPP.getTaskMoney(),Toast.LENGTH_SHORT).show();
                        }else if (seekAppDone&&seekGame.getSerialNum()==0&&appType.getFirstAppTypeID()==2){

                        }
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
     * Builds a new popup on every call and shows it only when it exists and is not already on
     * screen.
     */
    private void showDisplayer(AppSimpleView app, AppInfo appInfo) {
        displayer = new MDisplayer(app,mContext, PopShowLocation.Constants.Main, appInfo, "money");
        if (displayer.detailPopu != null
                && !displayer.detailPopu.isShowing()) {
            displayer.showDetailPopu();
        }
    }
    StatisticsHttp statisticsHttp;
    /**
     * Creates a StatisticsHttp for each call and forwards the app name and motion code unchanged.
     */
    public void addStatisticsNumber(String appName,int motion){
        statisticsHttp=new StatisticsHttp();
        if (statisticsHttp!=null){
            statisticsHttp.addStatisticsNumber(appName,motion);
        }
    }
}
