/*
 * Shows a 60-second countdown on a TextView, one tick per second through an Android Handler, and
 * disables the view until the count ends. runTime starts a count and saves its start time under
 * "lastRequestCodeTime". checkIsRun reads that time back to resume a count still under way. close
 * detaches the view, so the next tick stops.
 */
package com.cyrovel.travel.util;

import android.os.Handler;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTimer implements MyCloseable {
    /**
     * Static, so it is shared by every instance; it is set when a count is posted and cleared when
     * the count ends or close runs.
     */
    public static Boolean isRuning = false; // 是否在跑
    private final int secondCount = 60; // 默认60
    private int recLen = secondCount; // 当前秒 ，递归使用时需要
    Handler handler = new Handler();
    private String lastRequestTime;
    private TextView bt_code;

    public void setShowButton(TextView tv_yan) {
        bt_code = tv_yan;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // A count from 60 shows 60 down to 0, and the view is re-enabled on the next tick,
            // once the value has reached -1.
            if (recLen < 0) {
                isRuning = false;
                recLen = secondCount;
                if (bt_code != null) {
                    bt_code.setEnabled(true);
                    bt_code.setSelected(true);
                    bt_code.setText("重新获取");
                }
            } else {
                if (bt_code != null) {
                    bt_code.setText(String.valueOf(recLen) + "秒");
                    recLen--;
                    handler.postDelayed(this, 1000);
                } else {
                    isRuning = false;
                    recLen = secondCount;
                }
            }
        }
    };

    public Boolean checkIsRun() {
        lastRequestTime = HelpTools.getXml("lastRequestCodeTime");
        if (lastRequestTime == null) {
            return false;
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d1 = df.parse(lastRequestTime);
                Date d2 = new Date();
                // Each time is cut to whole seconds before subtracting; a start saved 20 seconds
                // ago gives 20, so the count resumes at 40.
                long second = d2.getTime() / 1000 - d1.getTime() / 1000;
                if (second < secondCount) {
                    recLen = (int) (secondCount - second);
                    handler.post(runnable);
                    isRuning = true;
                    bt_code.setEnabled(false);
                    return true;
                } else {
                    return false;
                }
            } catch (ParseException e) {
                return false;
            }
        }
    }

    /**
     * 开始运行
     */
    public void runTime() {
        // While a count is flagged as running, no new start time is saved; the stored one is
        // checked instead.
        if (isRuning) {
            checkIsRun();
        } else {
            handler.post(runnable);
            isRuning = true;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            HelpTools.insertXml("lastRequestCodeTime", df.format(new Date()));
            bt_code.setEnabled(false);
        }
    }

    /**
     * 重置时间
     */
    @Override
    public void close() {
        isRuning = false;
        recLen = secondCount;
        bt_code = null;
    }
}
