/*
 * Plain holder for a charge point and its icon, both kept as strings and set or read only through
 * the accessors, with no parsing or checking.
 */
package com.obtalor.gamecenter.sdk.offline.models;

public class NewYearChargePoint {

    private String chargeIcon;
    private String chargePoint;

    public String getChargeIcon() {
        return chargeIcon;
    }

    public String getChargePoint() {
        return chargePoint;
    }

    public void setChargeIcon(String chargeIcon) {
        this.chargeIcon = chargeIcon;
    }

    public void setChargePoint(String chargePoint) {
        this.chargePoint = chargePoint;
    }
}
