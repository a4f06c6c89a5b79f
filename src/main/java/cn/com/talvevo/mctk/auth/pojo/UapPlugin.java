/*
 * Holds an array of Uap_Ids entries and a pluginupgrade string. pluginupgrade starts as an empty
 * string, while uap_ids starts null until its setter runs.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

public class UapPlugin implements Serializable {
    private Uap_Ids[] uap_ids;
    private String pluginupgrade = "";

    public String getPluginupgrade() {
        return pluginupgrade;
    }

    public void setPluginupgrade(String pluginupgrade) {
        this.pluginupgrade = pluginupgrade;
    }

    public Uap_Ids[] getUap_ids() {
        return uap_ids;
    }

    public void setUap_ids(Uap_Ids[] uap_ids) {
        this.uap_ids = uap_ids;
    }

}
