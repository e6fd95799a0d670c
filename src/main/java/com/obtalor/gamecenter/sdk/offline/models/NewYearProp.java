/*
 * Describes a prop by three strings: its icon, what it consumes and what it awards. Values are
 * stored as given with no parsing, so any format is left to callers.
 */
package com.obtalor.gamecenter.sdk.offline.models;

public class NewYearProp {

    private String propIcon;
    private String propConsume;
    private String propAward;

    public String getPropIcon() {
        return propIcon;
    }

    public void setPropIcon(String propIcon) {
        this.propIcon = propIcon;
    }

    public String getPropConsume() {
        return propConsume;
    }

    public void setPropConsume(String propConsume) {
        this.propConsume = propConsume;
    }

    public String getPropAward() {
        return propAward;
    }

    public void setPropAward(String propAward) {
        this.propAward = propAward;
    }
}
