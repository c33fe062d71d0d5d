/*
 * Builds every server endpoint URL by appending a fixed path to one base address, which the
 * appmarket.server system property can override. The nested classes group the endpoints by
 * feature, and onServer rewrites URLs that still start with the internal-network base so they
 * point at the current base.
 */
package com.ralvebex.appmarket.utils.constants;

/**
 * The base is read once, when this class is initialized, and each nested class concatenates its
 * constants from it on first use. The property must therefore be set before HttpUrlTable is first
 * touched; a later change has no effect.
 */
public class HttpUrlTable {
	 // 内外环境标识
	 private static final boolean isInner = true;
	// 分布式项目路径
	 private static final String URL_Web = System.getProperty("appmarket.server", isInner ? "http://203.0.113.10/AppMarket": HttpUrlTable.URL_WEB_ZS);
	// 公网正式环境项目路径
	 private static final String URL_WEB_ZS = "http://192.168.1.2/AppMarket";
	// 内网环境项目路径
	 private static final String URL_WEB_NW = "http://203.0.113.10/AppMarket";

	// 以内网路径开头的地址改为当前项目路径
	public static String onServer(String url) {
		// Example: the internal base followed by /web/x becomes the current base followed by
		// /web/x; any other URL is returned unchanged, and a null url throws NullPointerException.
		// With no property set, the base equals the internal one, so the rewrite leaves the string
		// as it was.
		return url.startsWith(URL_WEB_NW) ? URL_Web + url.substring(URL_WEB_NW.length()) : url;
	}

	/**
	 * 添加用户
	 */
	public class PointUserUrl{
		public static final String MyAddUserUrl = URL_Web + "/web/pointUserServlet/addUser";
	}
	/**
	 * 信息反馈
	 */
	public class FeedBack{
		public static final String submitFeedBack = URL_Web + "/web/responseServlet/addResponse";
	}
	/**
	 * 收益明细及总和
	 */
	public class Income{
		public static final String IncomeDetailSumUrl = URL_Web + "/web/userMoneyServlet/UserMoneySelect";
		/**
		 * Shares its servlet with IncomeAddDetailUrl and Lettery.addLetteryReward and differs only
		 * in the final path segment.
		 */
		public static final String GetIncomeDetail=URL_Web + "/web/awardsOperationServlet/getMoneyDetilsList";
		public static final String IncomeAddDetailUrl =URL_Web + "/web/awardsOperationServlet/AwardsOperation";
	}
	/**
	 * 抽奖
	 */
	public class Lettery{
		public static final String addLetteryReward =URL_Web + "/web/awardsOperationServlet/DrawDownDetails";
	}
	/**
	 * 地址
	 */
	public class Address{
		//获取所有信息
		public static final String getDeliveryAddressListUrl = URL_Web + "/web/deliveryAddressServlet/getDeliveryAddressListByUserID";
		//添加
		public static final String addDeliveryAddressUrl = URL_Web + "/web/deliveryAddressServlet/addDeliveryAddress";
		//删除
		public static final String deleteDeliveryAddressUrl = URL_Web + "/web/deliveryAddressServlet/deletDeliveryAddress";
		//修改
		public static final String editDeliveryAddressUrl = URL_Web + "/web/deliveryAddressServlet/editDeliveryAddress";
	}
	/**
	 * 兑换奖项模块
	 * 
	 */
	public class ConverAward{
		public static final String addConverAwardUrl = URL_Web+ "/web/converAwardServlet/addConverAward";
		public static final String getAllConvertAward = URL_Web+ "/web/converAwardServlet/getConvertIDListByUserID";
	}
	public class App{
		/**
		 * These strings carry no query; callers such as AppHttp add parameters through
		 * RequestParams or by concatenating a query string.
		 */
		public static final String getDrogueUrl =URL_Web+ "/web/searchVaneServlet/getAppListBySearVByType";
		public static final String getAllData = URL_Web+"/web/appServlet/getAppListAll";
		public static final String getPageData = URL_Web+"/web/appServlet/getAppListPag";
		public static final String SecondAppTypeViewUrl = URL_Web+"/web/appServlet/getAppByFirstTypeID";
		public static final String getAdvertAppUrl = URL_Web+"/web/advertAppServlet/AdvertAppSelect";
		public static final String getAppUrl = URL_Web+"/web/appServlet/getAppByID";
		public static final String getSearchData = URL_Web+"/web/appServlet/getAppSearchByNameServlet";
		public static final String getSearchResult = URL_Web+"/web/appServlet/getAppListByNameServlet";
		public static final String getSearchAppInfo = URL_Web+"/web/TaskAppExperienceConfigServlet/getAppSearchByID";
	}

	/**
	 * 评论模块
	 */
	public class Comments{
		public static final String AddCommentUrl =URL_Web+ "/web/commentServlet/CommentAdd";
		public static final String GetCommentsListByPageUrl =URL_Web+ "/web/commentServlet/getCommentPageList";
		//获取app评论数
		public static final String GetAppCommentCountUrl =URL_Web+ "/web/commentServlet/getAppCommentCount";
	}

	/**
	 * 第三方任务 统计数量
	 */
	public class Statistics{
		public static final String statisticsNumber =URL_Web+ "/web/StatisticsDetilsServlet/addStatisticsDetils";
	}

	/**
	 * 第三方 好异好玩任务
	 */
	public class AppTask{
		public static final String addUserAppTaskUrl =URL_Web+ "/web/TaskAppExperienceConfigServlet/addUserAppTask";
	}

	/**
	 * 获取每日任务列表
	 */
	public class Task{
		public static final String getAllTask =URL_Web+ "/web/awardsOperationServlet/CheckTodayTask";
	}
	/**
	 * 获取奖品
	 */
	public class Award{
		public static final String getAward = URL_Web+"/web/awardServlet/getAwardByID";
		public static final String getAllAward = URL_Web+"/web/awardServlet/getAwardList";
	}

}
