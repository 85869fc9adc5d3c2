/*
 * Keeps one JSON string under "mydata", which names both the helper and the entry; Mine reads it
 * for the profile, and its logout removes it through deleteAds.
 */
package com.cyrovel.travel.shareds;

import android.content.Context;

import com.cyrovel.travel.widget.utils.SharePrefereenceHelper;

/**
 * 我的登录数据存储
 */
public class MyData {
    private String mKey = "mydata";
    private SharePrefereenceHelper mHelper;

    public MyData(Context ctx) {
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

        // A null value is refused with false before it reaches the helper.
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
