/*
 * Runs the same one-second Handler countdown as MyTimer, but over 600 seconds, and writes each
 * tick into a prompt sentence. It also saves its start time under "lastRequestCodeTime", which is
 * the key MyTimer uses, so a start recorded by either class is seen by the other's checkIsRun.
 */
package com.cyrovel.travel.util;

import android.os.Handler;
import android.widget.TextView;

import com.cyrovel.travel.datas.Timedp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTimerText implements MyCloseable {
    public static Boolean isRuning = false; // 是否在跑
    private final int secondCount = 600; // 默认600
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

            // Unlike MyTimer, the view's selected state is not touched when the count ends.
            if (recLen < 0) {
                isRuning = false;
                recLen = secondCount;
                if (bt_code != null) {
                    bt_code.setEnabled(true);
                    bt_code.setText("重新获取");
                }
            } else {
                if (bt_code != null) {
                    // The remaining seconds are passed as a string to Timedp.sDPm, and its result
                    // is placed inside the prompt.
                    bt_code.setText("请在" + Timedp.sDPm("" + recLen) + "输入验证码");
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
        // A count already flagged as running is reported at once, without reading the stored start
        // time.
        if (isRuning) {
            return true;
        }
        lastRequestTime = HelpTools.getXml("lastRequestCodeTime");
        if (lastRequestTime == null) {
            return false;
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d1 = df.parse(lastRequestTime);
                Date d2 = new Date();
                long second = d2.getTime() / 1000 - d1.getTime() / 1000;
                // A start saved 100 seconds ago resumes the count at 500; a start 600 or more
                // seconds old returns false and leaves the view as it is.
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
        // Starts a count without checking isRuning; callers can use checkIsRun first to resume a
        // count already under way.
        handler.post(runnable);
        isRuning = true;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        HelpTools.insertXml("lastRequestCodeTime", df.format(new Date()));
        bt_code.setEnabled(false);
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
