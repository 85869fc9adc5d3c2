/*
 * Runs the screen where a user types a membership activation code for one city. The user id, city
 * name and city id come from the launching bundle into static fields that init, the purchase
 * button and the request all read. A reply with code 200 splices the city id into the author
 * string of the stored login record, saves that record back, calls the registered ObActivate with
 * "true" and closes the screen. A handler message sent at the end of init sizes the header images
 * once the first layout pass has measured them.
 */
package com.cyrovel.travel.allactivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrovel.travel.bean.ActivationBean;
import com.cyrovel.travel.bean.LoginResultBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.observers.ObActivate;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.GetDataByPostTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.selraro.travel.R;
import com.selraro.travel.wxapi.WXPayEntryActivity;

/**
 *
 * 类说明: 会员激活界面
 */
public class ActivateActivity extends BaseActivity {
	private EditText ed_acti;
	// 提交激活码
	private TextView tv_req;
	// 前往购买
	private TextView tv_goPay;
	private TextView tv_vip;
	/**
	 * These are static, so every instance shares them and the latest init overwrites them; onClick
	 * and activation read them after init has set them.
	 */
	public static String userId, cityName, urbanId;
	private LinearLayout ll_back;
	/**
	 * This is called without a null check after a successful activation, so setObActivate must run
	 * before then; by that point the updated record is already saved.
	 */
	public static ObActivate obActivate;

	public static ObActivate getObActivate() {
		return obActivate;
	}

	public static void setObActivate(ObActivate obActivate) {
		ActivateActivity.obActivate = obActivate;
	}

	@Override
	protected Object getChildView() {
		return R.layout.activate_layout;
	}

	@Override
	protected void init() {
		// A missing key yields "", so an empty cityName leaves only the fixed suffix in the title.
		userId = rootBundle.getString("userId", "");
		cityName = rootBundle.getString("cityName", "");
		urbanId = rootBundle.getString("cityId", "");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_text_right_text.setText("关闭");
		tv_text_left.setVisibility(View.GONE);
		tv_text_center.setText(cityName + "城市会员俱乐部");
		tv_text_right_text.setOnClickListener(this);
		tv_req = (TextView) findViewById(R.id.tv_req);
		tv_goPay = (TextView) findViewById(R.id.tv_goPay);
		tv_vip = (TextView) findViewById(R.id.tv_vip);
		tv_vip.setText(cityName+"会员特权");
		tv_goPay.setOnClickListener(this);
		tv_req.setOnClickListener(this);
		tv_goPay.setSelected(true);
		ed_acti = (EditText) findViewById(R.id.ed_acti);
		ed_acti.addTextChangedListener(new TextWatcher() {
			/**
			 *编辑框的内容发生改变之前的回调方法
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			/**
			 *编辑框的内容正在发生改变时的回调方法 >>用户有可能在EditText控件输入一些文字
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			/**
			 *编辑框的内容改变以后,用户没有继续输入时的回调方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// length() counts raw characters, but activation() sends the trimmed text, so
				// "12345 " enables the button yet sends "12345".
				if (ed_acti.length() >= 6) {
					tv_req.setSelected(true);
					tv_req.setEnabled(true);
				} else {
					tv_req.setSelected(false);
					tv_req.setEnabled(false);
				}
			}
		});
		// Image sizing is handed to the handler's case 1.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_req:
			activation();
			break;
		case R.id.tv_goPay:
			Intent intent = new Intent(context,
					WXPayEntryActivity.class);
			intent.putExtra("cityName", cityName);
			intent.putExtra("cityId", urbanId);
			startActivity(intent);
			break;
		case R.id.tv_text_right_text:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Both the back key and the "关闭" button end here, through finishToTop.
		finishToTop();
	}

	/**
	 * 方法功能说明:激活
	 */
	private void activation() {
		// The first element is the URL; each later one is written as name, comma, value.
		String[] params = { HelpTools.getUrl("code/checkCode1_1_5/"),
				"code," + ed_acti.getText().toString().trim(),
				"userId," + userId, "urbanId," + urbanId };
		progress.createDialog(R.string.loading_show_start);
		new GetDataByPostTask(new Callback<Pair<String, String>>() {
			@Override
			public void onFinish(Pair<String, String> stringSPair) {
				// The dialog closes before parsing, so it closes on every reply.
				if (progress != null) {
					progress.close();
				}
				try {
					ActivationBean bean = ParmsJson
							.stringToGson(stringSPair.second,
									ActivationBean.class);
					if (bean == null) {
						HelpTools.ShowById(context, R.string.network);
					} else if (bean.getCode() == 200) {
						try {
							MyData data = new MyData(context);
							LoginResultBean beans = ParmsJson.stringToGson(data.getMyData().toString(), LoginResultBean.class);
							// If au is null or empty, building the buffer or inserting at index 1
							// throws; the catch below only logs it, and nothing is saved.
							String au = beans.getResult().getAuthor();
							// 用户权限变更
							StringBuffer sb = new StringBuffer(au);
							//如果只有一个权限则城市在前面插入
							if (sb.length()<=2) {
								// With urbanId "12", "[]" (length 2) becomes "[12]", while "[5]"
								// (length 3) becomes "[12,5]", so a comma separates the new id
								// from existing ones.
								sb.insert(1, urbanId);
							}else {	
								sb.insert(1, urbanId+",");
							}
							// 将用户权限修改，返回登陆前页面
							beans.getResult().setAuthor(sb.toString());
							// 将数据存储更新
							Gson gson = new Gson();
							// The whole bean is serialized again and replaces the stored login
							// data.
							String obj = gson.toJson(beans);
							data.saveMyData(obj);
							obActivate.MenuAc("true");
							finishToTop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Any code other than 200 shows the server's msg text.
						HelpTools.ShowByStr(context, bean.getMsg());
					}
				} catch (Exception e) {
				}
			}
		}, context).execute(params);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int width = HelpTools.phoneWidHei(context, 1);
				HelpTools.phoneWidHei(context, 2);
				if (width != 0) {
					// This keeps a 1242:384 ratio, and multiplying first avoids losing precision:
					// width 1080 gives 414720 / 1242 = 333.
					int heigh = width * 384 / 1242;
					final ImageView iv_imgback = (ImageView) findViewById(R.id.iv_imgback);
					final ImageView img_back = (ImageView) findViewById(R.id.img_bac);
					final RelativeLayout re_imgback = (RelativeLayout) findViewById(R.id.re_imgback);
					ViewTreeObserver vto = iv_imgback.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Removing the listener at its first call makes the resize run once;
							// the measured height is only valid after layout.
							iv_imgback.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							int im_head = iv_imgback.getMeasuredHeight();
							// Each LayoutParams type has to match the view's parent layout:
							// LinearLayout params here, RelativeLayout params for img_back.
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							// Example: a banner of 333 and an iv_imgback of 120 give a container
							// of 333 + 60 = 393.
							params1.height = heigh + im_head / 2;
							re_imgback.setLayoutParams(params1);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							params.height = heigh;
							img_back.setLayoutParams(params);
						}
					});
				}
				break;
			default:
				break;
			}
		};
	};
}
