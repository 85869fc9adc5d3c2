/*
 * Hosts the app's three main tabs as fragments in one container, above a bottom bar of icons and
 * labels, and on start fetches server init data and refreshes the stored login. Tab clicks,
 * onResume and the ObMineData callback set mCur and call swtichFragment. The static
 * ContanHelp.mCur mirrors mCur, so the choice survives a restart. swtichFragment adds the needed
 * fragment on first use, then shows it and hides the others. The "my" tab first goes through
 * mineDAta, which sends users without stored data to a login screen. Background threads hand their
 * results to handler, which restarts the activity, starts the update check or shows the update
 * dialog.
 */
package com.cyrovel.travel.main_index;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovel.travel.bean.InitializeBean;
import com.cyrovel.travel.bean.LoginResultBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.BaseFragment;
import com.cyrovel.travel.common.ContanHelp;
import com.cyrovel.travel.observers.ObMineData;
import com.cyrovel.travel.shareds.InitializeShared;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.GetDataByPostTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.widget.utils.DialogUpdataApp;
import com.selraro.travel.R;
import com.selraro.travel.wxapi.WXResultActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements ObMineData {
    //运行环境
    public static String appInfo = "";
    //当前的Fragment
    public int mCur = ContanHelp.mCur;
    /**
     * Supplies the layout resource id that BaseActivity inflates as this screen's content.
     */
    @Override
    protected Object getChildView() {
        return R.layout.linear_layout_ver;
    }

    @Override
    protected void init() {
        layout = (LinearLayout) findViewById(R.id.layout_lin_ver);
        tv_text_left.setVisibility(View.INVISIBLE);
        im_destination = (ImageView) findViewById(R.id.im_destination);
        im_mall = (ImageView) findViewById(R.id.im_mall);
        im_my = (ImageView) findViewById(R.id.im_my);
        tv_destination = (TextView) findViewById(R.id.tv_destination);
        tv_mall = (TextView) findViewById(R.id.tv_mall);
        tv_my = (TextView) findViewById(R.id.tv_my);
        // Icon and label of each tab share one click path, so either one selects the tab.
        im_destination.setOnClickListener(this);
        im_mall.setOnClickListener(this);
        im_my.setOnClickListener(this);
        tv_my.setOnClickListener(this);
        tv_destination.setOnClickListener(this);
        tv_mall.setOnClickListener(this);
        tv_text_center.setText("箭袋树旅行");
        //刷新
        tv_text_right.setBackgroundResource(R.drawable.refresh);
        //目的地
        findViewById(R.id.rlMainpage).setOnClickListener(this);
        //旅游百宝
        findViewById(R.id.rlLvbb).setOnClickListener(this);
        //我的
        findViewById(R.id.remy).setOnClickListener(this);
        // Fetches server configuration such as image paths and version info, then refreshes the
        // stored user if one exists.
        inFodata();
        addMydata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the static index, so a value put into ContanHelp.mCur elsewhere while this
        // screen was paused takes effect on return.
        mCur = ContanHelp.mCur;
        swtichFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //刷新
            case R.id.tv_text_right:
                // Stays disabled until handler message 1 re-enables it, so repeated taps during
                // the spin cannot queue several restarts.
                tv_text_right.setEnabled(false);
                rotateArrow();
                break;
            //目的地
            case R.id.rlMainpage:
            case R.id.im_destination:
            case R.id.tv_destination:
                // Both copies are set because onResume reads the static one back into mCur.
                ContanHelp.mCur = ContanHelp.MAINONE;
                mCur = ContanHelp.MAINONE;
                swtichFragment();
                break;
            //旅游百宝
            case R.id.rlLvbb:
            case R.id.im_mall:
            case R.id.tv_mall:
                ContanHelp.mCur = ContanHelp.MAINTWO;
                mCur = ContanHelp.MAINTWO;
                swtichFragment();
                break;
            //我的
            case R.id.remy:
            case R.id.im_my:
            case R.id.tv_my:
                // Does not switch directly; mineDAta chooses between the login screen and the tab.
                mineDAta();
                break;
        }
    }

    /**
     * Handler message codes; 1 is already used by the refresh restart, so these must stay distinct
     * from it.
     */
    private final int CHECKAPP = 4;
    private final int CHECKDIALOG = 5;
    private void rotateArrow() {
        // The pivot is the view's centre, e.g. a 48x48 px button turns about (24, 24).
        float pivotX = tv_text_right.getWidth() / 2.0f;
        float pivotY = tv_text_right.getHeight() / 2.0f;
        // 从0到360度旋转
        float fromDegrees = 0f;
        float toDegrees = 360f;
        final RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        // The spin takes 500 ms and fillAfter holds the final angle. The worker thread waits 1000
        // ms before sending message 1, so the icon rests for about half a second before the
        // restart.
        animation.setDuration(500);
        animation.setFillAfter(true);
        tv_text_right.startAnimation(animation);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    // Message 1 finishes this activity and starts a new MainActivity, which
                    // reloads init data and the stored user.
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void mineDAta() {
        // Starts empty, so a failure while reading MyData leaves v empty and is treated as no
        // logged-in user.
        String v = "";
        try {
            myData = new MyData(context);
            v = myData.getMyData().toString();
        } catch (Exception e) {
        }
        // Empty stored data opens WXResultActivity instead of the tab.
        if (HelpTools.isEmpty(v)) {
            Intent intent = new Intent(context, WXResultActivity.class);
            startActivityFromButton(intent);
        } else {
            ContanHelp.mCur = ContanHelp.MAINTHREE;
            mCur = ContanHelp.MAINTHREE;
            swtichFragment();
        }
    }

    boolean boo;
    //是否退出
    boolean isExit = false;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit through MyApp. The first press only sets isExit and
        // shows a toast.
        if (isExit) {
            MyApp.getMyApp().exit();
        } else {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            TimerTask timeTask = new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            };
            // Each first press creates a new Timer, whose task clears isExit on a timer thread
            // after 2000 ms and so ends the double-press window.
            new Timer().schedule(timeTask, 2000);
        }
    }

    /**
     * Adds the fragment for mCur only while its field is null, so each tab's fragment is created
     * once and then reused. It commits, with state loss allowed, in its own transaction before
     * swtichFragment builds the show/hide one.
     */
    private void createFragment() {
        try {
            switch (mCur) {
                case ContanHelp.MAINONE:
                    if (main1 == null) {
                        main1 = new Destination();
                        getSupportFragmentManager().beginTransaction().add(R.id.layout_lin_ver, main1).commitAllowingStateLoss();
                    }
                    break;
                case ContanHelp.MAINTWO:
                    if (main2 == null) {
                        main2 = new Mall();
                        getSupportFragmentManager().beginTransaction().add(R.id.layout_lin_ver, main2).commitAllowingStateLoss();
                    }
                    break;
                case ContanHelp.MAINTHREE:
                    if (main3 == null) {
                        main3 = new Mine();
                        getSupportFragmentManager().beginTransaction().add(R.id.layout_lin_ver, main3).commitAllowingStateLoss();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    LinearLayout layout;

    /**
     * createFragment must run first so the fragment to show exists. One transaction then hides the
     * other two tabs, shows the current one and sets the bottom bar and title. An mCur matching no
     * case commits an empty transaction.
     */
    private void swtichFragment() {
        try {
            createFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            switch (mCur) {
                case ContanHelp.MAINONE:
                    // hide skips null entries, so tabs never opened yet are ignored.
                    hide(transaction, new BaseFragment[]{main2, main3});
                    switchBottom(mCur);
                    if (main1 != null) {
                        transaction.show(main1);
                    }
                    tv_text_center.setText("箭袋树旅行");
                    break;
                case ContanHelp.MAINTWO:
                    hide(transaction, new BaseFragment[]{main1, main3});
                    switchBottom(mCur);
                    if (main2 != null) {
                        transaction.show(main2);
                    }
                    tv_text_center.setText("商城");
                    break;
                case ContanHelp.MAINTHREE:
                    hide(transaction, new BaseFragment[]{main1, main2});
                    switchBottom(mCur);
                    if (main3 != null) {
                        transaction.show(main3);
                    }
                    tv_text_center.setText("我的");
                    break;
            }
            transaction.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Gives idx's label the highlight colour and selects its icon; the other two labels get the
     * light colour and their icons are deselected.
     */
    protected void switchBottom(int idx) {
        try {
            switch (idx) {
                case ContanHelp.MAINONE:
                    tv_destination.setTextColor(context.getResources().getColor(R.color.smale_garee));
                    tv_mall.setTextColor(context.getResources().getColor(R.color.smale_light));
                    tv_my.setTextColor(context.getResources().getColor(R.color.smale_light));
                    HelpTools.setSelected(new ImageView[]{im_my, im_mall}, false);
                    HelpTools.setSelected(im_destination, true);
                    break;
                case ContanHelp.MAINTWO:
                    tv_mall.setTextColor(context.getResources().getColor(R.color.smale_garee));
                    tv_destination.setTextColor(context.getResources().getColor(R.color.smale_light));
                    tv_my.setTextColor(context.getResources().getColor(R.color.smale_light));
                    HelpTools.setSelected(new ImageView[]{im_my, im_destination}, false);
                    HelpTools.setSelected(im_mall, true);
                    break;
                case ContanHelp.MAINTHREE:
                    tv_my.setTextColor(context.getResources().getColor(R.color.smale_garee));
                    tv_destination.setTextColor(context.getResources().getColor(R.color.smale_light));
                    tv_mall.setTextColor(context.getResources().getColor(R.color.smale_light));
                    HelpTools.setSelected(new ImageView[]{im_mall, im_destination}, false);
                    HelpTools.setSelected(im_my, true);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * A null transaction or array does nothing, and null elements are skipped.
     */
    private void hide(FragmentTransaction transaction, BaseFragment[] fragment) {
        if (transaction != null && fragment != null) {
            try {
                int len = fragment.length;
                for (int i = 0; i < len; i++) {
                    if (fragment[i] != null) {
                        transaction.hide(fragment[i]);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * ObMineData callback: the string is ignored, and the same login check as tapping the "my" tab
     * runs.
     */
    @Override
    public void switchsel(String s) {
        mineDAta();
    }

    private void inFodata() {
        // Only parms[0], the URL, is filled; the other two slots stay null.
        String[] parms = new String[3];
        parms[0] = HelpTools.getUrl("init/initData_1_1_3/");
        new GetDataByGetTask(new Callback<Pair<String, String>>() {
            @Override
            public void onFinish(Pair<String, String> result) {
                try {
                    InitializeBean initializeBean = ParmsJson
                            .stringToGson(result.second,
                                    InitializeBean.class);
                    // A response that cannot be parsed yields null and shows the network-error
                    // string.
                    if (null == initializeBean) {
                        HelpTools.ShowById(context, R.string.network);
                    } else {
                        if (initializeBean.getCode() == 200) {
                            // The version fields must be set before CHECKAPP is posted, because
                            // checkUpdates reads last_version and replace_version.
                            MainActivity.appInfo = initializeBean.getResult().getAPP_INFO().getRUNNING_ENV();
                            last_version = initializeBean.getResult().getAPP_INFO().getLAST_VERSION_2();
                            replace_version = initializeBean.getResult().getAPP_INFO().getREPLACE_VERSION_2();
                            version_desc = initializeBean.getResult().getAPP_INFO().getLAST_VERSION_DESC();
                            loadUrl = initializeBean.getResult().getAPP_INFO().getUPDATE_URL();
                            String pa1 = initializeBean.getResult().getPIC_HEAD_PATH();
                            String pa2 = initializeBean.getResult().getPIC_LOGO_PATH();
                            String pa3 = initializeBean.getResult().getPIC_PRODUCT_PATH();
                            String pa4 = initializeBean.getResult().getPIC_ROUTEC_PATH();
                            String pa5 = initializeBean.getResult().getPOINT_REQUEST_PATH();
                            // The four image prefixes are stored with "3x/" appended, e.g. "/img/"
                            // becomes "/img/3x/". The request path is stored unchanged.
                            HelpTools.insertXml("PIC_HEAD_PATH", pa1 + "3x/");
                            HelpTools.insertXml("PIC_LOGO_PATH", pa2 + "3x/");
                            HelpTools.insertXml("PIC_PRODUCT_PATH", pa3 + "3x/");
                            HelpTools.insertXml("PIC_ROUTEC_PATH", pa4 + "3x/");
                            HelpTools.insertXml("POINT_REQUEST_PATH", pa5);
                            InitializeShared in = new InitializeShared(context);
                            // The full raw JSON response is saved as well.
                            in.saveInitialize(result.second);
                            //检测更新
                            if(MyApp.checkUpdates) {
                                handler.sendEmptyMessage(CHECKAPP);
                            }
                        } else {
                            Log.i("ZYB",initializeBean.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, context).execute(parms);
    }

    //登录
    private MyData myData;

    /**
     * Runs only for a user with stored data. It posts the stored userId, and on code 200
     * overwrites the stored data with the new response; any other result keeps the old data.
     */
    private void addMydata() {
        try {
            myData = new MyData(context);
            String datas = myData.getMyData().toString();
            if (!HelpTools.isEmpty(datas)) {
                String url = HelpTools.getUrl("access/getAccess/");
                String userId = HelpTools.getXml("userId");
                // The form field is passed as "userId," followed by the value, e.g. "userId,42".
                String[] parms = new String[]{url, "userId," + userId};
                new GetDataByPostTask(new Callback<Pair<String, String>>() {
                    @Override
                    public void onFinish(Pair<String, String> result) {
                        LoginResultBean loginResultBean = ParmsJson.stringToGson(result.second, LoginResultBean.class);
                        if (loginResultBean != null && loginResultBean.getCode() == 200) {
                            MyData m = new MyData(context);
                            m.saveMyData(result.second);
                        }

                    }
                }, context).execute(parms);
            }
        } catch (Exception e) {
        }
    }

    //判断是否需要更新
    private void checkUpdates() {
        // Runs on a worker thread and asks for the dialog only when the installed version is below
        // the latest. Any lookup or number-parse failure is caught and nothing happens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!HelpTools.isEmpty(last_version) && !HelpTools.isEmpty(replace_version)) {
                        PackageManager manager = getPackageManager();
                        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                        String strVerName = "" + info.versionName;
                        // All three version strings pass through deleteSpot and are compared as
                        // integers. E.g. installed "1.2.3" becomes 123, which is below latest
                        // "1.3.0" as 130, so CHECKDIALOG is sent.
                        intVerName = Integer.parseInt(deleteSpot(strVerName));
                        intLastVersion = Integer.parseInt(deleteSpot(last_version));
                        intReplaceVersion = Integer.parseInt(deleteSpot(replace_version));
                        if (intVerName < intLastVersion) {
                            handler.sendEmptyMessage(CHECKDIALOG);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Removes the character before the last one, then the character at index 1. E.g. "1.2.3"
     * (length 5): delete(3,4) drops the second dot, giving "1.23", then delete(1,2) gives "123".
     */
    private String deleteSpot(String versionName) {
        StringBuffer sb = new StringBuffer(versionName);
        sb.delete((sb.length() - 2), (sb.length() - 1));
        sb.delete(1, 2);
        return sb.toString();
    }

    private DialogUpdataApp dialog;
    private String loadUrl;//更新的网址
    int intVerName,intLastVersion,intReplaceVersion;//版本号
    private String last_version;//最新的版本号
    private String replace_version;//必须更新的最低版本号
    private String version_desc;//版本描述
    //提示更新
    private void DialogAppTip() {
        // The left button closes the dialog. The right button opens loadUrl with an ACTION_VIEW
        // intent and leaves the dialog open.
        dialog = new DialogUpdataApp(context) {
            @Override
            public void oncLeft() {
                MainActivity.this.dialog.close();
            }
            @Override
            public void oncRight() {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Log.i(MainActivity.this.tag,loadUrl);
                    Uri content_url = Uri.parse(loadUrl);
                    intent.setData(content_url);
                    MainActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //当前版本号小于必须更新的版本号
        if(intVerName < intReplaceVersion){
            dialog.dontdismiss();
        }
        // Each "*" in the description becomes a blank line plus a running number, e.g. "*fix a*fix
        // b" becomes "\n\n1.fix a\n\n2.fix b". Each pass replaces the first remaining star, and
        // passes with none left do nothing.
        int num = 1;
        StringBuffer sb = new StringBuffer(version_desc);
        for(int i = 0;i<sb.length();++i){
            int position = sb.indexOf("*");
            if(position!=-1) {
                sb.replace(position, position + 1, "\n\n"+num+".");
                num++;
            }
        }
        // The title shows the latest version and the body the numbered notes; the left label is
        // empty and the right one is the download-now label.
        dialog.setParams("版本：  " + last_version, "" + sb.toString(), "", "立即下载更新");
        dialog.show();
    }





    private Destination main1;
    private Mall main2;
    private Mine main3;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment references and stops any refresh spin still attached to the button.
        main1 = null;
        main2 = null;
        main3 = null;
        tv_text_right.clearAnimation();
    }

    private ImageView im_destination, im_mall, im_my;
    private TextView tv_destination, tv_mall, tv_my;
    /**
     * Created while the activity is constructed, so it runs messages on that thread's looper,
     * where views and dialogs may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tv_text_right.clearAnimation();
                    tv_text_right.setEnabled(true);
                    // The restarted activity gets its tab back from ContanHelp.mCur in onResume.
                    finish();
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    break;
                case CHECKAPP:
                    checkUpdates();
                    break;
                case CHECKDIALOG:
                    DialogAppTip();
                    break;
            }
        }
    };
}
