/*
 * Lists the user's self-made routes for the current city in a pull-to-refresh grid. init wires the
 * refresh listener and calls getAdapter, which requests route/routeList/ with the stored userId
 * and MainActivityAll.cityId. Its callback either builds a fresh CommonAdapter and attaches it
 * through onSuccess, or shows the network, empty-list or server-message state. A pull to refresh
 * and the base class's reLoad both come back to getAdapter, and isLoading stops a pull from
 * sending a second request while one is pending. Tapping a cell opens TripProLook for that route's
 * id.
 */
package com.cyrovel.travel.test;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.travel.allactivity.TripProLook;
import com.cyrovel.travel.bean.MyTripBean;
import com.cyrovel.travel.bean.NewTripBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.CommonAdapter;
import com.cyrovel.travel.common.FileHelper;
import com.cyrovel.travel.common.SyncLoadImgHandler;
import com.cyrovel.travel.common.ViewHolder;
import com.cyrovel.travel.datas.Timedp;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.util.pulldownlistview.PullToRefreshGridView;
import com.selraro.travel.R;

import java.util.concurrent.ExecutorService;

public class PullToRefreshGridViewActivity extends BaseActivity {

    PullToRefreshGridView refreshView;
    GridView listview;
    CommonAdapter<MyTripBean.mytripbean> adapter;
    private ListView listviewo;

    @Override
    protected Object getChildView() {
        return R.layout.gridview_pulltorefresh;
    }

    @Override
    protected void init() {
        tv_text_center.setText("自制行程");
        refreshView = (PullToRefreshGridView) findViewById(R.id.pull);
        listview = (GridView) findViewById(R.id.grd);
        // pullrefreshListener is declared further down, but as a field initializer it is already
        // set by the time init runs.
        refreshView.setOnRefreshListener(pullrefreshListener, 1);
        // listview is reassigned to the refresh view's child at index 1, replacing the R.id.grd
        // lookup; the adapter and the item listener both go to that child.
        listview = (GridView) refreshView.getChildAt(1);
        listview.setFocusable(false);
        listview.setOnItemClickListener(listener);
        getAdapter();
    }

    /**
     * 我的行程
     */
    boolean isLoading = false;
    /**
     * isRefreshed is passed to createDialog and then replaced by its return value; reLoad sets it
     * back to true before fetching again.
     */
    boolean isRefreshed = true;

    private void getAdapter() {
        // Set before the request and cleared in onFinish whatever the outcome, so a pull made
        // during the request sends nothing.
        isLoading = true;
        String userId = HelpTools.getXml("userId");
        String paramsVal = HelpTools.getUrl("route/routeList/");
        String pramas = "userId," + userId;
        String pramas1 = "urbanId," + MainActivityAll.cityId;
        isRefreshed = progress.createDialog(R.string.loading_show_start, isRefreshed);
        new GetDataByGetTask(new com.cyrovel.travel.util.Callback<Pair<String, String>>() {

            @Override
            public void onFinish(Pair<String, String> t) {
                if (progress != null) {
                    progress.close();
                }
                isLoading = false;
                MyTripBean bean = ParmsJson.stringToGson(t.second, MyTripBean.class);

                // A null bean is handled as a network failure: the refresh view is shown and
                // stopped, its footer is removed and the loading helper is shown.
                if (bean == null) {
                    HelpTools.ShowById(context, R.string.network);
                    refreshView.setVisibility(View.VISIBLE);
                    refreshView.removeListFootView();
                    refreshView.finishRefreshing();
                    loadingHelper.setVisibility(View.VISIBLE);
                } else {
                    if (bean.getCode() == 200) {
                        // A non-empty result builds a new adapter on each load, which onSuccess
                        // attaches; an empty or null list shows the no-data text and hides
                        // re_loading while keeping its space.
                        if (bean.getResult() != null && bean.getResult().size() != 0) {
                            loadingHelper.setVisibility(View.GONE);
                            adapter = new CommonAdapter<MyTripBean.mytripbean>(context, bean.getResult(), R.layout.item_my_trip) {
                                @Override
                                public void convert(ViewHolder helper, final MyTripBean.mytripbean item, int position, ExecutorService mExecutorService) {

                                    LinearLayout ll_back = helper.getView(R.id.ll_back);

                                    TextView title = helper.getView(R.id.tv_id);
                                    TextView start_time = helper.getView(R.id.content);
                                    TextView number = helper.getView(R.id.tv_engli);
                                    ImageView img = helper.getView(R.id.content_icon);
                                    TextView day = helper.getView(R.id.tv_info);

                                    // The title joins getCname with the formatted start time; days
                                    // 3 and points 5 give "3天/5个兴趣点".
                                    title.setText(item.getCname() + Timedp.unDPdata(item.getStartTime()));
                                    start_time.setText("开始时间 " + Timedp.unDPdata(item.getStartTime()));
                                    number.setText(item.getDays() + "天/" + item.getPoints() + "个兴趣点");
                                    day.setText("修改时间 " + Timedp.unDPdata(item.getUpdateTime()));

                                    // The view is tagged with its position before the load is
                                    // queued on the adapter's executor, and the same position goes
                                    // to SyncLoadImgHandler; the URL is the stored PIC_LOGO_PATH
                                    // prefix followed by getRouteImg.
                                    img.setTag(position);
                                    String path = HelpTools.getXml("PIC_LOGO_PATH");
                                    //耗时操作在子线程进行
                                    mExecutorService.submit(new SyncLoadImgHandler(
                                            context, img, path + item.getRouteImg(), R.drawable.login_logo_3x, FileHelper.cache_logo, false, position));

                                    // Opening a route is wired on each cell's ll_back rather than
                                    // through the grid's item listener.
                                    ll_back.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, TripProLook.class);
                                            intent.putExtra("activity", "MyTrip");
                                            intent.putExtra("routeId", item.getId());
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };
                            onSuccess();
                        } else {
                            loadingHelper.setVisibility(View.VISIBLE);
                            loading_text.setText(R.string.notdata);
                            re_loading.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A non-200 code shows the server's message and stops the refresh, but
                        // leaves the loading helper as it was.
                        HelpTools.ShowByStr(context, bean.getMsg());
                        refreshView.finishRefreshing();
                    }
                }

            }
        }, context).execute(paramsVal, pramas, pramas1);

    }

    /**
     * Grid-level item clicks do nothing; each cell handles its own click in convert.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Reached only from the branch for code 200 with data, so adapter has just been built when it
     * is attached here.
     */
    public void onSuccess() {
        isLoading = false;
        refreshView.getRefreshState();
        refreshView.finishRefreshing();
        refreshView.setOnLoadState(true, true);
        listview.setAdapter(adapter);
        refreshView.removeListFootView();
    }

    @Override
    public void reLoad() {
        super.reLoad();
        // Resetting the flag means the next createDialog call receives true.
        isRefreshed = true;
        getAdapter();
    }

    private final PullToRefreshGridView.pullToRefreshListener pullrefreshListener = new PullToRefreshGridView
            .pullToRefreshListener() {
        @Override
        public void onRefresh() {
            // Posting to the view's queue runs this on the UI thread after onRefresh returns.
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    // 刷新控件
                    refreshView.setOnLoadState(false, true);
                    //执行耗时操作
                    if (!isLoading) {
                        getAdapter();
                    }
                }
            });
        }
    };

    /**
     * 编辑修改行程
     */
    private void editorTrip(String routeId) {
        // Fetches one route's detail with the stored userId and the given routeId and, on code
        // 200, opens TripProLook with the whole bean as the Serializable extra "key".
        String paramsVal = HelpTools.getUrl("/route/routeDetail/");
        String pramas = "userId," + HelpTools.getXml("userId");
        String pramas1 = "routeId," + routeId;
        new GetDataByGetTask(new com.cyrovel.travel.util.Callback<Pair<String, String>>() {
            @Override
            public void onFinish(Pair<String, String> t) {
                if (progress != null) {
                    progress.close();
                }
                NewTripBean bean = ParmsJson.stringToGson(t.second, NewTripBean.class);

                // A null bean shows the network message and stops; any other non-200 code shows
                // the server's message.
                if (bean == null) {
                    HelpTools.ShowById(context, R.string.network);
                    return;
                }
                if (bean.getCode() == 200) {
                    Intent intent = new Intent(context, TripProLook.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key", bean);
                    startActivity(intent.putExtras(bundle));
                } else {
                    HelpTools.ShowByStr(context, bean.getMsg());
                }
            }
        }, context).execute(paramsVal, pramas, pramas1, null);
    }
}
