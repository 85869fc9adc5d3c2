/*
 * Keeps one JSON string under "opendata", which names both the helper and the entry, with the same
 * get, save and remove methods as MyData.
 */
package com.cyrovel.travel.shareds;

import android.content.Context;

import com.cyrovel.travel.widget.utils.SharePrefereenceHelper;

/**
 * 开通的城市hotLine数据
 */
public class OpenCityData {
    private String mKey = "opendata";
    private SharePrefereenceHelper mHelper;

    public OpenCityData(Context ctx) {
        mHelper = new SharePrefereenceHelper(ctx, mKey);
    }
    /**
     * 获取json
     */
    public String getMyData() {
        return mHelper.getString(mKey, "");
    }

    /**
     * 存储json
     */
    public boolean saveMyData(String val) {

        // A null value returns false and writes nothing; otherwise the helper's result is
        // returned.
        if (val == null) {
            return false;
        }
        return mHelper.saveData(mKey, val);
    }

    /**
     * 删除数据
     */
    public boolean deleteAds(String name) {

        return mHelper.remove(name);
    }
}
