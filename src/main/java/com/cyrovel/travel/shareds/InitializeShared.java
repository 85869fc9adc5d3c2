/*
 * Stores and reads one JSON string through SharePrefereenceHelper, using "initializeBean" both as
 * the helper's name and as the entry key.
 */
package com.cyrovel.travel.shareds;

import android.content.Context;

import com.cyrovel.travel.widget.utils.SharePrefereenceHelper;

/**
 * 初始化控件的数据
 */

public class InitializeShared {
    private String mKey = "initializeBean";
    private SharePrefereenceHelper mHelper;

    public InitializeShared(Context ctx) {
        mHelper = new SharePrefereenceHelper(ctx, mKey);
    }

    /**
     * 获取json
     */
    public String getInitialize() {
        return mHelper.getString(mKey, "");
    }

    /**
     * 存储json
     */
    public boolean saveInitialize(String val) {

        // A null value is refused with false and nothing is written; otherwise the helper's own
        // result is returned.
        if (val == null) {
            return false;
        }
        return mHelper.saveData(mKey, val);
    }

    /**
     * 删除数据
     */
    public boolean deleteInitialize(String name) {

        return mHelper.remove(name);
    }
}
