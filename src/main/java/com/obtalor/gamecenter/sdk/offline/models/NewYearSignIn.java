/*
 * Holds one sign-in reward tier: the consecutive-day count it belongs to plus the icon and award
 * text to display. Fields start at 0 and null until set, and nothing is validated.
 */
package com.obtalor.gamecenter.sdk.offline.models;

public class NewYearSignIn {

    //连续天数
    private int signTimes;
    //礼包图标显示
    private String signIcon;
    //礼包内容显示
    private String signAward;

    public String getSignIcon() {
        return signIcon;
    }

    public void setSignIcon(String signIcon) {
        this.signIcon = signIcon;
    }

    public String getSignAward() {
        return signAward;
    }

    public int getSignTimes() {
        return signTimes;
    }

    public void setSignAward(String signAward) {
        this.signAward = signAward;
    }

    public void setSignTimes(int signTimes) {
        this.signTimes = signTimes;
    }
}
