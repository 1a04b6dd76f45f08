/*
 * Collects the server base URL and the relative endpoint paths for registration, login, account,
 * password, VIP and configuration requests.
 */
package com.draririo.bi.zhi.entity;

public class ApiConfig {
    public static final String baseUrl = "https://203.0.113.10/m/";

    /**
     * baseUrl ends with a slash and no path starts with one, so baseUrl + login yields a single
     * separator before api/dologin.
     */
    public static final String register = "api/doRegister";
    public static final String login = "api/dologin";

    /**
     * 注销
     */
    public static final String delAccount = "api/delAccount";

    /**
     * 变更密码
     */
    public static final String modifyPw = "api/updatePsw";

    /**
     * vip信息变更
     */
    public static final String modifyVip = "api/updateVip";


    /**
     * 查询app配置
     */
    public static final String queryConfigByKey = "api/queryConfigByKey";

    /**
     * 会员价格配置
     */
    public static final String queryVipPriceByKey = "api/queryVipPriceByKey";
}
