/*
 * Holds two lists of HjItemInfo, tool and database. The constructor creates both empty, so the
 * getters return a non-null list until a setter stores null. The getters hand back the live list,
 * so a caller that changes it changes the bean.
 */
package com.zendalia.hjwkapp.mode;

import java.util.ArrayList;

public class AssistFragmentBean {

    private ArrayList<HjItemInfo> tool;

    private ArrayList<HjItemInfo> database;

    public AssistFragmentBean() {
        tool = new ArrayList<HjItemInfo>();
        database = new ArrayList<HjItemInfo>();
    }

    public ArrayList<HjItemInfo> getTool() {
        return tool;
    }

    public void setTool(ArrayList<HjItemInfo> tool) {
        this.tool = tool;
    }

    public ArrayList<HjItemInfo> getDatabase() {
        return database;
    }

    public void setDatabase(ArrayList<HjItemInfo> database) {
        this.database = database;
    }

}
