/*
 * Holds app-wide fixed values: the module tab titles, the current user ID, a fixed list of winner
 * display entries, the first-level app type IDs and the page size. Other code reads them
 * statically; only user_Id is non-final and can change at run time.
 */
package com.ralvebex.appmarket.utils.constants;

import com.ralvebex.appmarket.entity.bean.LotteryName;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    /**
     * A static nested class, so titles is reached as Constants.Module.titles without any Constants
     * instance.
     */
    public static class Module {
        /**
         * Titles in display order; the array reference is final, but any caller can still
         * overwrite its elements.
         */
        public static final String[] titles= new String[]{"推荐", "分类", "应用","赚钱" };
    }

    /**
     * 用户编号
     */
    public static String user_Id ;

    /**
     * 获取中奖名单数据
     */
    public static List<LotteryName> getLotterData(){
        // Builds a new list on every call, so a caller can sort or trim its copy without affecting
        // later calls.
        List<LotteryName>lotterNameList = new ArrayList<LotteryName>();
        // One variable is reused for every entry; each add stores the current reference, so
        // earlier entries stay in the list after the variable is reassigned.
        LotteryName lottername;
        // Each entry pairs a masked number with a prize text; the amount is display text with its
        // unit attached, not a number, and its format varies (for example "1元" and "1.0元").
        lottername = new LotteryName("188****4138", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("158****5819", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("183****6233", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("133****5934", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("150****8297", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("139****7742", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("188****1213", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("156****3097", "1元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("131****6739", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("135****7041", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("133****5278", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("158****0526", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("139****0801", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("188****6551", "5.0元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("150****3376", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("150****2357", "1.0元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("150****1853", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("155****3475", "0.5元");
        lotterNameList.add(lottername);
        // Entries keep their insertion order, so every call returns the same 54 items in the same
        // sequence; nothing here shuffles or filters them.
        lottername = new LotteryName("152****9075", "10元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("133****6423", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("132****2468", "60元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("136****2578", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("140****1647", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("158****6630", "50元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("131****4865", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("183****8562", "10元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("188****6482", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("187****4112", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("158****1812", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("183****1213", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("131****1936", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("150****6192", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("139****7256", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("188****1901", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("156****3002", "1元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("131****6801", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("135****7992", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("133****5112", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("158****0303", "60元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("139****0773", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("188****6883", "5.0元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("150****3672", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("150****2902", "1.0元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("150****1832", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("155****3882", "0.5元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("152****9781", "10元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("133****6192", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("132****2102", "60元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("136****2281", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("140****1930", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("158****6837", "50元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("131****4653", "0.2元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("183****8902", "10元");
        lotterNameList.add(lottername);
        lottername = new LotteryName("188****6772", "0.2元");
        lotterNameList.add(lottername);
        // The result is a mutable ArrayList that is never null or empty.
        return  lotterNameList;
    }

    /**
     * This is a non-static inner class, but its int fields are compile-time constants, so they are
     * read as Constants.FirstAppType.recommendFirstAppTypeID and so on, with no instance needed.
     */
    public class FirstAppType
    {
        /**
         * 应用ID
         */
        public static final int applicationFirstAppTypeID = 3;
        /**
         * 游戏ID
         */
        public static final int newGameFirstAppTypeID = 6;
        /**
         * As compile-time constants, these IDs are copied into every class that reads them, so
         * changing one means recompiling those readers.
         */
        public static final int cractkGameFirstAppTypeID = 7;
        /**
         * 推荐
         */
        public static final int recommendFirstAppTypeID = 5;
    }

    /**
     * 每次加载的数量
     */
    public class LoadSize
    {
        /**
         * 页面加载的数量
         */
        public static final int pageSize = 2;
    }
}
