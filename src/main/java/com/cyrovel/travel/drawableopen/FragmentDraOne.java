/*
 * Runs a side drawer that binds four tappable areas and shows the ll_self entry only when a userId
 * is stored. Taps on those areas close the drawer and open another activity, or open a full-screen
 * search popup. The popup filters MainActivityAll.SourceDateList by the typed text, and each
 * change rebuilds the list adapter and its item-click handler. Tapping a result opens WebViews or
 * YzWebViews. init must run before aldata or onClick, because both use the views that init binds.
 */
package com.cyrovel.travel.drawableopen;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrovel.travel.allactivity.MyTrip;
import com.cyrovel.travel.allactivity.OtherProduct;
import com.cyrovel.travel.allactivity.SturaRoute;
import com.cyrovel.travel.allactivity.WebViews;
import com.cyrovel.travel.allactivity.YzWebViews;
import com.cyrovel.travel.bean.AllCityBean;
import com.cyrovel.travel.common.BaseFragment;
import com.cyrovel.travel.common.CommonAdapter;
import com.cyrovel.travel.common.FileHelper;
import com.cyrovel.travel.common.SyncLoadImgHandler;
import com.cyrovel.travel.common.ViewHolder;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.observers.Drawable_right;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.widget.utils.CharacterParser;
import com.cyrovel.travel.widget.utils.ClearEditText;
import com.cyrovel.travel.widget.utils.CricleImageViews;
import com.cyrovel.travel.widget.utils.DialogNotice;
import com.selraro.travel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Passing this to setOnClickListener means BaseFragment implements View.OnClickListener, so every
 * bound view's tap comes back to onClick below.
 */
public class FragmentDraOne extends BaseFragment {
    private RelativeLayout re_back,re_sou;
    /**
     * The list MainActivityAll.SourceDateList refers to; aldata reads it again when the city page
     * refreshes, since the static field may then point at a new list.
     */
    private List<AllCityBean.ListCity> SourceDateList = MainActivityAll.SourceDateList;
    private CommonAdapter<AllCityBean.ListCity> adapter;
    private ListView listview;
    /**
     * This static field must be assigned elsewhere before the edit-exit dialog's right button is
     * pressed, because oncRight calls MenuClose on it with no null check.
     */
    public static Drawable_right dra_rig;// 接口
    private LinearLayout ll_self,ll_round,ll_sutra;
    private CharacterParser characterParser;// 汉字转换成拼音的类
    /**
     * Each search tap replaces this popup. The dismiss handlers read the field when they fire, so
     * they always close the newest popup.
     */
    private PopupWindow pop;
    @Override
    protected Object getChildView() {
        return R.layout.drawaber_ce;
    }

    /**
     * characterParser is created here, so a search can run only after init. aldata runs last
     * because it needs ll_self to be bound.
     */
    @Override
    public void init(View view) {
        re_back = (RelativeLayout)view. findViewById(R.id.re_back);
        ll_self = (LinearLayout)view. findViewById(R.id.ll_self);
        ll_round = (LinearLayout)view. findViewById(R.id.ll_round);
        ll_sutra = (LinearLayout)view. findViewById(R.id.ll_sutra);
        re_sou = (RelativeLayout)view.findViewById(R.id.re_sou);
        re_sou.setOnClickListener(this);
        ll_sutra.setOnClickListener(this);
        ll_round.setOnClickListener(this);
        ll_self.setOnClickListener(this);
        characterParser = new CharacterParser();
        aldata();

    }
    /**
     * An empty stored userId hides the ll_self entry, so only a user with a stored id can reach
     * myNewTrip from the drawer.
     */
    public void aldata(){
        SourceDateList = MainActivityAll.SourceDateList;
        if(HelpTools.isEmpty(HelpTools.getXml("userId"))){
            ll_self.setVisibility(View.GONE);
        }else {
            ll_self.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.re_sou:
                PopupWindo();
                break;
            case R.id.ll_self:
                // When selcity is 0 the trip screen opens at once. Any other value first asks for
                // confirmation through a dialog.
                if(MainActivityAll.selcity==0){
                    MainActivityAll.drawerClose();
                    myNewTrip();
                }else {
                    new DialogNotice(context) {

                        @Override
                        public void setParams(String title, String content, String positiveContent, String negative) {
                            // The arguments are ignored and fixed texts are always used. The
                            // fourth text labels the button whose press runs oncRight.
                            super.setParams(title, "退出编辑状态？", "取消", "确定");
                        }
                        @Override
                        public void oncRight() {
                            // The menu is told to close before the trip activity starts, then the
                            // drawer is closed.
                            dra_rig.MenuClose("close");
                            myNewTrip();
                            MainActivityAll.drawerClose();

                        }
                        @Override
                        public void oncLeft() {
                        }
                    }.show();
                }
                break;
            case R.id.ll_sutra:
                MainActivityAll.drawerClose();
                 Intent intent = new Intent(context, SturaRoute.class);
                startActivity(intent);
                break;
            case R.id.ll_round:
                MainActivityAll.drawerClose();
                Intent intent1 = new Intent(context, OtherProduct.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Builds a new popup and search view on every tap of re_sou, so no typed text or result list
     * survives from the previous search.
     */
    private void  PopupWindo(){
        pop = new PopupWindow(context);
        View view  = LayoutInflater.from(context).inflate(R.layout.search, null);
        final ClearEditText editext= (ClearEditText) view.findViewById(R.id.editext);
        Drawable drawable= context.getResources().getDrawable(R.drawable.search);
        // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to its
        // intrinsic size first. Without them the icon would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        editext.setCompoundDrawablePadding(15);
        editext.setCompoundDrawables(drawable, null, null, null); //只放左边
        listview = (ListView)view.findViewById(R.id.listview);
        TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        final LinearLayout parent  = (LinearLayout)view.findViewById(R.id.back);

        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        // Focus lets the edit text take keyboard input. Outside touch together with the background
        // drawable lets a tap outside the popup close it.
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.mystyle_sear);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        parent .setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        // While the box is empty, the see-through backdrop acts as a close area.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        editext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据输入框输入值的改变来过滤搜索

                if(editext.getText().toString().length()>0 ){
                    if(listview!=null){
                        listview.setVisibility(View.VISIBLE);
                    }
                    parent .setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // Reached only with non-empty text, so each keystroke refilters the list and
                    // rebuilds its adapter.
                    filterData(editext.getText().toString());
                }else {
                    if(listview!=null) {
                        listview.setVisibility(View.GONE);
                    }
                    parent .setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                        }
                    });
                }
            }
        });
        tv_cancel .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        View vv = LayoutInflater.from(context).inflate(R.layout.drawaber_ce, null);
        int[] out = new int[2];
        // The popup is placed at re_back's on-screen x and y, in re_back's window: vv is never
        // attached, so it has no window to show the popup in.
        re_back.getLocationOnScreen(out);
        int x = out[0];
        int y = out[1];
        pop.showAtLocation(re_back, Gravity.NO_GRAVITY, x, y);//展示至第一个视图的最底部
    }


    // 根据输入框中的值来过滤数据并更新ListView
    private void filterData(String filterStr) {
        // A new list is built on every call, so the click handler below keeps the result list that
        // was current when it was attached.
        List<AllCityBean.ListCity> filterDateList = new ArrayList<>();
        SourceDateList.size();
        if (TextUtils.isEmpty(filterStr)) {
           if(adapter!=null){
               ((CommonAdapter<AllCityBean.ListCity>) listview.getAdapter()).setmDatas(filterDateList);
           }
        } else {
            filterDateList.clear();
            for (AllCityBean.ListCity member : SourceDateList) {
                    String name = member.getCname();
                    // A city matches when its name contains the text anywhere, or when the string
                    // CharacterParser.getSelling returns for the name starts with it. indexOf is
                    // case-sensitive, so "ar" matches "Paris" by the first test while "AR" does
                    // not.
                    if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                        filterDateList.add(member);
                    }
            }
        }
        if (listview.getAdapter() != null) {
            ((CommonAdapter<AllCityBean.ListCity>) listview.getAdapter()).setmDatas(filterDateList);
        }
        getAdapters(filterDateList);
        // The base URL is read again on every filter. When it is empty, a result tap only closes
        // the drawer and the popup.
        final String h5url =HelpTools .getXml("POINT_REQUEST_PATH");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击后 获取  id ,并传过去
                MainActivityAll.drawerClose();
                pop.dismiss();
                // position indexes filterDateList, the same list the new adapter shows, so the
                // tapped row and the item looked up here match.
                String  ids=filterDateList.get(position).getId();
                if (!HelpTools.isEmpty(h5url)){
                    // A row with no linkKey opens WebViews at the base URL plus its id. A row with
                    // a linkKey opens YzWebViews at the linkKey itself. Both screens receive the
                    // city name as the title.
                    if (HelpTools.isEmpty(filterDateList.get(position).getLinkKey())){
                        Intent intent = new Intent(context,WebViews.class);//带参数并携带值
                        intent.putExtra("url",h5url+ids);
                        intent.putExtra("title",filterDateList.get(position).getCname());
                        startActivity(intent);
                    }else {
                        Intent  intent = new Intent(context,YzWebViews.class);//带参数并携带值
                        intent.putExtra("url",filterDateList.get(position).getLinkKey());
                        intent.putExtra("title",filterDateList.get(position).getCname());

                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Replaces the adapter with a new one over the given list. convert fills each row with the
     * name and native name, and submits the logo load to the adapter's executor.
     */
    private void getAdapters(List<AllCityBean.ListCity> list){
        adapter = new CommonAdapter<AllCityBean.ListCity>(context, list, R.layout.item_searchcity) {
            @Override
            public void convert(ViewHolder helper, AllCityBean.ListCity item, int position, ExecutorService mExecutorService) {
                TextView  header=helper.getView(R.id.content);
                TextView  nativeName=helper.getView(R.id.tv_engli);
                TextView  tv_id=helper.getView(R.id.tv_id);
                CricleImageViews img=helper.getView(R.id.content_icon);
                header.setText(item.getCname());
                nativeName.setText(item.getNativeName());
                // The row position is stored as a tag on the image view and is also passed to the
                // loader with it.
                img.setTag(position);
                // Rows with a linkKey take their logo from PIC_PRODUCT_PATH, use cache_produ and
                // show "购". Other rows use PIC_LOGO_PATH, cache_logo and show the item's number.
                if(!HelpTools.isEmpty(item.getLinkKey())){
                    String serroPath = HelpTools.getXml("PIC_PRODUCT_PATH");
                    mExecutorService.submit(new SyncLoadImgHandler(context, img,serroPath + item.getLogo(), R.drawable.img_default_list_3x, FileHelper.cache_produ, false,position));
                    tv_id.setText("购");
                }else {
                    String serroPath = HelpTools.getXml("PIC_LOGO_PATH");
                    mExecutorService.submit(new SyncLoadImgHandler(context, img,serroPath + item.getLogo(), R.drawable.img_default_list_3x, FileHelper.cache_logo, false,position));
                    tv_id.setText(item.getNumber());
                }

            }
        };
        // Attaching the new adapter throws away the previous one, so the list shows only the
        // latest filter result.
        listview.setAdapter(adapter);
    }

    /**
     * Called from both ll_self paths, directly or after confirmation, and starts MyTrip with no
     * extras.
     */
    private void myNewTrip(){
    Intent intent = new Intent(context, MyTrip.class);
        startActivity(intent);

    }

}
