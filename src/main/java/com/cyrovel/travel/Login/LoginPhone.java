/*
 * Runs phone-number login, or phone binding when the "activity" extra is "Mine", over a two-step
 * SMS flow. Two text watchers keep the phone and yz fields current and decide when the send-code
 * and submit buttons look active. A tap on tv_yanzheng checks the number and posts the code
 * request, and a tap on tv_req posts either the login or the bind request. Each request carries a
 * tag that comes back in onFinish, where it picks the branch that parses the reply. On success
 * that branch saves the reply, stores the ids, notifies the "reList" handler and closes screens.
 */
package com.cyrovel.travel.Login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovel.travel.bean.BaseBean;
import com.cyrovel.travel.bean.LoginResultBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.ContanHelp;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.GetDataByPostTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.cyrovel.travel.util.MyRegExputil;
import com.cyrovel.travel.util.MyTimer;
import com.cyrovel.travel.util.MyTimerText;
import com.cyrovel.travel.util.ParmsJson;
import com.selraro.travel.R;
import com.selraro.travel.wxapi.WXResultActivity;

import java.util.ArrayList;

public class LoginPhone extends BaseActivity {

    private TextView tv_pheon_error;
    //验证码计时器
    private MyTimer timer;
    /**
     * Drives the countdown text in tv_daojishi, while timer drives the send-code button; both
     * start together after a code is sent.
     */
    private MyTimerText timertext;
    /**
     * Trimmed contents of ed_phone, refreshed on every edit and read by edPhone, bdNow and Login,
     * so a request always uses the latest text.
     */
    private String phone = "";
    private TextView tv_yan;
    private EditText ed_phone;
    /**
     * Trimmed contents of ed_yan, the SMS code sent as smsCode by both bdNow and Login.
     */
    String yz = "";
    private EditText ed_yan;
    private TextView tv_daojishi, tv_req;
    /**
     * Origin screen from the launch bundle: "Mine" switches to bind mode, and "MainActivityAll"
     * decides whether a successful login leaves ContanHelp.mCur alone.
     */
    private String from = "";
    /**
     * Looked up from MyApp under "reList" and may stay null; every send is guarded by a null
     * check.
     */
    Handler handler;
    Message msg;

    @Override
    protected Object getChildView() {
        return R.layout.login_phone;
    }

    @Override
    protected void init() {
        try {
            // If the lookup throws, the exception is swallowed and handler stays null, so login
            // still works with no notification.
            handler = MyApp.getMg().getHandler("reList");
        } catch (Exception e) {

        }
        from = rootBundle.getString("activity", "");
        tv_text_right_text.setText("关闭");
        if (from.equals("Mine")) {
            tv_text_center.setText("手机绑定");
            // Bind mode hides tv_text_right, which leaves tv_text_right_text as the way to close
            // this screen.
            tv_text_right.setVisibility(View.INVISIBLE);
        } else {
            tv_text_center.setText("登录");
            tv_text_right_text.setText("关闭");
        }
        tv_pheon_error = (TextView) findViewById(R.id.tv_pheon_error);
        tv_daojishi = (TextView) findViewById(R.id.tv_daojishi);

        tv_yan = (TextView) findViewById(R.id.tv_yanzheng);
        tv_yan.setOnClickListener(this);

        tv_req = (TextView) findViewById(R.id.tv_req);
        tv_req.setOnClickListener(this);

        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_yan = (EditText) findViewById(R.id.ed_yan);
        ed_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        timer = new MyTimer();
        timer.setShowButton(tv_yan);

        // When a countdown from an earlier visit is still running, the send-code button starts
        // greyed out so a new code cannot be asked for.
        timer.checkIsRun();

        if (MyTimer.isRuning) {
            tv_yan.setSelected(false);
            tv_yan.setTextColor(Color.parseColor("#8a8c8e"));

        }

        if (timertext == null) {
            timertext = new MyTimerText();
        }

        // The 11-character cap matches the length test in the phone watcher and in edPhone, and
        // the 4-character cap on ed_yan matches the test in updateTvReq.
        ed_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        //验证码的内容处理
        ed_yan.setInputType(InputType.TYPE_CLASS_NUMBER);
        ed_yan.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_pheon_error.setVisibility(View.INVISIBLE);
                // Every edit hides the format error and re-evaluates tv_req, as the ed_yan
                // watcher does.
                phone = ed_phone.getText().toString().trim();
                // The send-code button looks active only at exactly 11 characters with no
                // countdown running; for example 10 digits, or 11 digits during a countdown, leave
                // it grey.
                if (phone.length() == 11) {
                    if (MyTimer.isRuning) {
                        tv_yan.setSelected(false);

                        tv_yan.setTextColor(Color.parseColor("#8a8c8e"));
                    } else {
                        // The white text colour comes from the Mapbox SDK's resource class.
                        tv_yan.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
                        tv_yan.setSelected(true);
                    }
                } else {
                    tv_yan.setSelected(false);

                    tv_yan.setTextColor(Color.parseColor("#8a8c8e"));
                }
                updateTvReq();
            }
        });

        ed_yan.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                yz = ed_yan.getText().toString().trim();
                // Both watchers call updateTvReq, because either field may be the last one
                // completed.
                updateTvReq();
            }
        });
    }

    private void updateTvReq() {
        // Submit is enabled only with a 4-character code and a phone that passes checkMobile; for
        // example a code of "123" keeps it disabled however valid the phone is.
        if (yz.length() == 4 && MyRegExputil.checkMobile(phone)) {
            tv_req.setSelected(true);
            tv_req.setEnabled(true);
        } else {
            tv_req.setSelected(false);
            tv_req.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_text_right:
                finishToTop();
                // This loop walks the live list and breaks after the first removal, because
                // removing and then continuing would alter the list during a for-each; so only one
                // matching screen is closed here.
                ArrayList<Activity> arr = MyApp.getMyApp().getActivities();
                for (Activity a : arr) {
                    if (a instanceof WXResultActivity) {
                        a.finish();
                        MyApp.getMyApp().getActivities().remove(a);
                        break;
                    }
                }
                break;
            case R.id.tv_yanzheng:
                edPhone();
                break;

            case R.id.tv_text_right_text:
                finishToTop();
                // Iterating over a copy lets every WXResultActivity be finished and removed from
                // the live list without breaking the loop.
                ArrayList<Activity> arr1 = new ArrayList<Activity>(MyApp.getMyApp().getActivities());
                for (Activity a : arr1) {
                    if (a instanceof WXResultActivity) {
                        a.finish();
                        MyApp.getMyApp().getActivities().remove(a);
                    }
                }
                break;
            case R.id.tv_req: // 绑定或登录

                // Clears the inline error from an earlier reply before the new request.
                tv_daojishi.setVisibility(View.INVISIBLE);
                if (from.equals("Mine")) {
                    bdNow();
                } else {
                    Login();
                }
                break;
        }
    }

    /**
     * 校验电话号
     */
    private void edPhone() {
        // Under 11 characters nothing happens; at 11 characters a number failing checkMobile shows
        // the format error, and a passing one requests a code.
        boolean moblie = MyRegExputil.checkMobile(phone);
        if (phone.length() >= 11) {
            if (!moblie) {
                tv_pheon_error.setVisibility(View.VISIBLE);
            } else {
                //发送验证码
                getCode(phone);
            }
        }
    }

    /**
     * 发送验证码
     *
     * @param phoneNum 电话号
     */
    public void getCode(String phoneNum) {
        // Index 0 is the URL and the other slots hold "key,value" pairs; here only slot 1 is
        // filled and slots 2 and 3 stay null.
        String[] params = new String[4];
        params[0] = HelpTools.getUrl("access/sendSmsCode/");
        params[1] = "phoneNum," + phoneNum;
        progress.createDialog("正在获取验证码");
        // The tag "sendcode" comes back as t.first in onFinish and selects the branch that parses
        // this reply.
        GetDataByPostTask task = new GetDataByPostTask(this, context, "sendcode");
        task.execute(params);
    }

    private void bdNow() {
        String[] params = new String[4];
        params[0] = HelpTools.getUrl("access/phoneBind/");
        params[2] = "smsCode," + yz;
        params[3] = "phoneNum," + phone;
        // The user id is read from stored login info, so binding relies on an earlier login having
        // saved it.
        params[1] = "userId," + HelpTools.getLoginInfo("userId", context);
        progress.createDialog(R.string.bdnow);
        GetDataByPostTask task = new GetDataByPostTask(this, context, "ubound");
        task.execute(params);
    }

    public void Login() {
        String[] params = new String[4];
        params[0] = HelpTools.getUrl("access/phoneLogin/");
        params[1] = "smsCode," + yz;
        params[2] = "phoneNum," + phone;
        HelpTools.getXml("unionId");
        // mallId carries the stored unionId, or "-1" when none is stored, for example on a first
        // login.
        params[3] = "mallId," + (HelpTools.isEmpty(HelpTools.getXml("unionId")) ? "-1" : ("" + HelpTools.getXml("unionId")));
        progress.createDialog(R.string.loginnwo);
        GetDataByPostTask task = new GetDataByPostTask(this, context, "login");
        task.execute(params);

    }

    @Override
    public void onFinish(Pair<String, String> t) {
        super.onFinish(t);
        // The progress dialog is closed before any parsing, so it also closes when the reply
        // cannot be parsed.
        if (progress != null) {
            progress.close();
        }
        // Any exception in the branches below ends the callback silently, with no toast and no
        // screen change.
        try {
            if (t.first.equals("sendcode")) {
                BaseBean base = ParmsJson.stringToGson(
                        t.second, BaseBean.class);
                // A null parse result means no usable reply and shows the network message.
                if (base == null) {
                    HelpTools.ShowById(context, R.string.network);
                } else if (base.getCode() == 219) {

                    // The timer is rebuilt if missing, then given tv_yan again so the countdown
                    // updates the current button.
                    if (timer == null) {
                        timer = new MyTimer();
                    }
                    timer.setShowButton(tv_yan);
                    timertext.setShowButton(tv_daojishi);
                    timertext.runTime();
                    timer.runTime();
                    tv_yan.setSelected(false);
                    tv_yan.setTextColor(Color.parseColor("#8a8c8e"));

                } else {
                    HelpTools.ShowByStr(context, base.getMsg());
                }

            }

            if (t.first.equals("login")) {
                LoginResultBean login = ParmsJson.stringToGson(
                        t.second, LoginResultBean.class);
                if (login == null) {
                    HelpTools.ShowById(context, R.string.network);
                    return;
                }
                // Codes 210 and 211 both count as a successful login; 210 also stops the text
                // countdown and sets ContanHelp.mCur before closing screens, while 211 sets it
                // afterwards.
                if (login.getCode() == 210) {

                    // An empty result still counts as failure and shows the no-data message, even
                    // though the code was a success code.
                    if (!HelpTools.isEmpty(login.getResult().toString())) {
                        if (timer != null) {
                            timer.close();
                        }
                        if (timertext != null)
                            timertext.close();
                        MyData m = new MyData(context);
                        // The whole raw reply string is stored, not only the parsed result.
                        m.saveMyData(t.second);
                        // what = 1 with a "name" extra is the notice sent to the "reList" handler
                        // after login or binding.
                        msg = new Message();
                        msg.what = 1;
                        msg.getData().putString("name", "我来自loginphone");
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                        // unionId stored here is read back by the next Login call as its mallId.
                        HelpTools.insertXml("unionId", login.getResult().getMallId());
                        HelpTools.insertXml("userId", login.getResult().getUserId());

                        // A login started from MainActivityAll leaves ContanHelp.mCur unchanged,
                        // while logins from anywhere else set it to MAINTHREE.
                        if (from.equals("MainActivityAll")) {

                            finishToTop();
                            ArrayList<Activity> arr = new ArrayList<Activity>(MyApp.getMyApp().getActivities());
                            for (Activity a : arr) {
                                if (a instanceof WXResultActivity) {
                                    a.finish();
                                    MyApp.getMyApp().getActivities().remove(a);
                                }
                            }
                        } else {
                            ContanHelp.mCur = ContanHelp.MAINTHREE;

                            finishToTop();
                            ArrayList<Activity> arr = new ArrayList<Activity>(MyApp.getMyApp().getActivities());
                            for (Activity a : arr) {
                                if (a instanceof WXResultActivity) {
                                    a.finish();
                                    MyApp.getMyApp().getActivities().remove(a);
                                }
                            }

                        }

                    } else {
                        HelpTools.ShowById(context, R.string.notdata);
                    }

                } else if (login.getCode() == 211) {

                    if (!HelpTools.isEmpty(login.getResult().toString())) {

                        // Unlike code 210, this branch leaves timertext running.
                        if (timer != null) {
                            timer.close();
                        }
                        MyData m = new MyData(context);
                        m.saveMyData(t.second);

                        msg = new Message();
                        msg.what = 1;
                        msg.getData().putString("name", "我来自loginphone");
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                        HelpTools.insertXml("userId", login.getResult().getUserId());
                        HelpTools.insertXml("unionId", login.getResult().getMallId());

                        finishToTop();
                        if (from.equals("MainActivityAll")) {
                            ArrayList<Activity> arr = new ArrayList<Activity>(MyApp.getMyApp().getActivities());
                            for (Activity a : arr) {
                                if (a instanceof WXResultActivity) {
                                    a.finish();
                                    MyApp.getMyApp().getActivities().remove(a);
                                }
                            }
                        } else {
                            ArrayList<Activity> arr = new ArrayList<Activity>(MyApp.getMyApp().getActivities());
                            for (Activity a : arr) {
                                if (a instanceof WXResultActivity) {
                                    a.finish();
                                    MyApp.getMyApp().getActivities().remove(a);
                                }
                            }
                            ContanHelp.mCur = ContanHelp.MAINTHREE;
                        }
                    } else {
                        HelpTools.ShowById(context, R.string.notdata);
                    }
                } else if (login.getCode() == 232) {
                    // Code 232 shows a code-and-phone mismatch text inline in tv_daojishi rather
                    // than as a toast.
                    tv_daojishi.setText("验证码与手机号不匹配，请查证后重新输入");
                    tv_daojishi.setVisibility(View.VISIBLE);
                } else {
                    HelpTools.ShowByStr(context, login.getMsg());
                }
            }

            if (t.first.equals("ubound")) {
                LoginResultBean bd = ParmsJson.stringToGson(
                        t.second, LoginResultBean.class);
                if (bd == null) {
                    HelpTools.ShowById(context, R.string.network);
                } else if (bd.getCode() == 212) {
                    // mCur is set before the result check, so it changes even when the result
                    // turns out empty.
                    ContanHelp.mCur = ContanHelp.MAINTHREE;
                    if (!HelpTools.isEmpty(bd.getResult().toString())) {
                        if (timer != null) {
                            timer.close();
                        }
                        if (timertext != null)
                            timertext.close();
                        MyData m = new MyData(context);
                        m.saveMyData(t.second);
                        HelpTools.insertXml("userId",
                                bd.getResult().getUserId());
                        HelpTools.insertXml("unionId",
                                bd.getResult().getMallId());
                        msg = new Message();
                        msg.what = 1;
                        msg.getData().putString("name", "我来自loginphone");
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                        // A successful bind closes only this screen, without the finishToTop and
                        // WXResultActivity cleanup that a login runs.
                        finish();

                    } else {
                        HelpTools.ShowById(context, R.string.notdata);
                    }
                } else {
                    // Any bind code other than 212 shows the server's message inline in
                    // tv_daojishi.
                    tv_daojishi.setText("" + bd.getMsg());
                    tv_daojishi.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }
}
