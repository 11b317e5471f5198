/*
 * Holds the token received from the web page in a mutable static field, and the nearby categories,
 * each an array of search keyword, tab title and category code.
 */
package com.elravo.lvyouyun.bean;

/**
 * 常量
 */
public class Constants {
    /**
     * web端传来的token
     */
    public static String Atoken;

    /**
     * 周边类别: {检索关键字, 标签标题, 类别}
     */
    public static final String[] NEARBY_TYPE_CONSULT = {"旅游咨询", "咨询", "4"};
    /**
     * Uses the same layout as NEARBY_TYPE_CONSULT: index 0 is the keyword, index 1 the tab title
     * and index 2 the category code.
     */
    public static final String[] NEARBY_TYPE_BICYCLE = {"公共自行车", "自行车", "5"};
    public static final String[] NEARBY_TYPE_WC = {"公共厕所", "厕所", "6"};
    public static final String[] NEARBY_TYPE_SCENIC = {"景区", "景区", "2"};
    public static final String[] NEARBY_TYPE_ACTIVITY = {"活动", "活动", "1"};
}
