/*
 * Stand-in for the iapppay billing SDK's order builder (com.iapppay.sdk.main.IAppPayOrderUtils),
 * which can't be had: it gathers the order's fields into the text IAppPay.startPay takes. Nothing is
 * signed.
 */
package com.iapppay.sdk.main;

public class IAppPayOrderUtils {

    private String appid;
    private int waresid;
    private String cporderid;
    private String appuserid;
    private String cpprivateinfo;
    private String notifyurl;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setWaresid(int waresid) {
        this.waresid = waresid;
    }

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public void setAppuserid(String appuserid) {
        this.appuserid = appuserid;
    }

    public void setCpprivateinfo(String cpprivateinfo) {
        this.cpprivateinfo = cpprivateinfo;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public String getTransdata(String privateKey) {
        return "appid=" + appid + "&waresid=" + waresid + "&cporderid=" + cporderid + "&appuserid=" + appuserid
                + "&cpprivateinfo=" + cpprivateinfo + "&notifyurl=" + notifyurl;
    }
}
