/*
 * Shows the signed-in user's profile from the login JSON that MyData stores, and offers WeChat
 * binding, phone binding and logout. Each onResume re-reads that JSON and refills the name, ID,
 * masked phone and binding buttons. A non-empty avatar URL is handed to the handler, which
 * downloads it on a new thread and sets it back on the handler's thread. The logout button opens a
 * bottom popup that init builds once; its confirm button sends a request and, when the reply
 * parses, clears the stored login data and returns to MainActivity.
 */
package com.cyrovel.travel.main_index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrovel.travel.Login.LoginPhone;
import com.cyrovel.travel.bean.LoginResultBean;
import com.cyrovel.travel.bean.resultBean;
import com.cyrovel.travel.common.BaseFragment;
import com.cyrovel.travel.common.ContanHelp;
import com.cyrovel.travel.common.ImgLoader;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.widget.utils.CircleImageView;
import com.selraro.travel.R;
import com.selraro.travel.wxapi.WXResultActivity;
import com.youzan.sdk.YouzanSDK;

public class Mine extends BaseFragment {

	private TextView tv_weix; // 微信
	private TextView tv_phone; // 电话

	private LinearLayout lin_back;

	private CircleImageView im_img;
	private TextView tv_name; // 昵称
	private TextView tv_id; // ID
	private TextView re_login; // 退出登录按钮

	private String headPhoto; // 头像
	private String phoneNum; // 电话号码
	private String userId; // id
	private String unionId;
	private String userName; // 用户名

	private Bitmap bitmap = null;
	private MyData data;
	private PopupWindow pop;
	/**
	 * Message code for the avatar load; getDatas sends it and the handler's switch matches it.
	 */
	private final int PHTO = 0;
	private TextView tv_cancel; // 取消按钮
	private TextView tv_req; // 退出登录
	/**
	 * Built without a Looper, so its messages and posted runnables run on the looper of the thread
	 * that creates the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PHTO:
				// The download runs on its own thread; the bitmap is set back on this handler's.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Bitmap loaded = ImgLoader.LoadImageFromNetwork(context, headPhoto, R.drawable.img_head);
						// A null result leaves the current avatar in place.
						if (loaded != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									bitmap = loaded;
									im_img.setImageBitmap(bitmap);
								}
							});
						}
					}
				}).start();
				break;
			}
		}
	};

	@Override
	protected Object getChildView() {
		return R.layout.mine;
	}

	@Override
	public void init(View view) {
		lin_back = (LinearLayout) view.findViewById(R.id.lin_back);

		im_img = (CircleImageView) view.findViewById(R.id.im_img); // 头像
		tv_name = (TextView) view.findViewById(R.id.tv_name); // 昵称
		tv_id = (TextView) view.findViewById(R.id.tv_id); // ID

		re_login = (TextView) view.findViewById(R.id.re_login); // 退出按钮
		re_login.setOnClickListener(this);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone); // 手机号
		tv_phone.setOnClickListener(this);
		tv_weix = (TextView) view.findViewById(R.id.tv_weix); // 微信
		tv_weix.setOnClickListener(this);
		TextView tv_hold = (TextView) view.findViewById(R.id.tv_hold);
		// Appends MainActivity.appInfo to whatever text the layout already gives tv_hold.
		tv_hold.setText(tv_hold.getText() + MainActivity.appInfo);
		// The popup is built only here, so showPopWindow and the popup's buttons depend on init
		// having run.
		initPopWindow();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reading on every resume refreshes the screen after the user comes back from the
		// WeChat or phone screens that onClick opens.
		getDatas();
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_weix: // 微信
			Intent intents = new Intent(context, WXResultActivity.class);
			intents.putExtra("activity", "Mine");
			startActivityFromButton(intents);
			break;
		case R.id.tv_phone: // 手机
			Intent intent = new Intent(context, LoginPhone.class);
			intent.putExtra("activity", "Mine");
			startActivityFromButton(intent);
			break;
		case R.id.re_login: // 退出登录
			showPopWindow();
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getDatas() {
		try {
			// data is assigned before any parsing, so the logout confirm button works once this
			// has run, even if a later line throws.
			data = new MyData(context);
			String datas = data.getMyData().toString();

			LoginResultBean bean = ParmsJson.stringToGson(datas, LoginResultBean.class);

			// If the parsed bean or its result is null, these lines throw and the catch leaves
			// every view as it was.
			headPhoto = bean.getResult().getHeadPhoto();
			phoneNum = bean.getResult().getPhoneNum();
			userId = bean.getResult().getUserId();
			unionId = bean.getResult().getUnionId();
			userName = bean.getResult().getUserName();

			if (!HelpTools.isEmpty(userName)) {
				tv_name.setText(userName);
			}
			if (!HelpTools.isEmpty(userId)) {
				tv_id.setText("ID:id_" + userId);
			}
			if (!HelpTools.isEmpty(headPhoto)) {
				handler.sendEmptyMessage(PHTO);
			}

			// A non-empty unionId relabels the WeChat button as bound and disables it; an empty
			// one keeps it clickable.
			if (HelpTools.isEmpty(unionId)) {
				tv_weix.setEnabled(true);
			} else {
				tv_weix.setText("已绑定");
				tv_weix.setEnabled(false);
			}
			if (HelpTools.isEmpty(phoneNum)) {
				tv_phone.setEnabled(true);
			} else {
				tv_phone.setEnabled(false);
				// Masks the middle digits: for "12345678901", delete(3, 7) leaves "1238901" and
				// the insert gives "123****8901"; a number shorter than 3 characters makes delete
				// throw, which the catch absorbs.
				StringBuffer buffer = new StringBuffer(phoneNum);
				buffer.delete(3, 7);
				buffer.insert(3, "****");
				tv_phone.setText(buffer.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化PopupWindow弹出来的菜单
	 */
	private void initPopWindow() {
		pop = new PopupWindow(context);
		View view = LayoutInflater.from(context).inflate(R.layout.return_login_layout, null);
		final RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.bac);

		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_back);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable, together with the focusable and
		// outside-touchable flags, for outside touches and the back key to dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		parent.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));

		// Tapping the transparent backdrop or the cancel button closes the popup in the same way.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});
		tv_req = (TextView) view.findViewById(R.id.tv_req);
		tv_req.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// data stays null until getDatas has run, so confirming before then does nothing.
				if (null != data) {
					AddMallid();
				}
			}
		});
	}

	/**
	 * 显示PopupWindow
	 */
	private void showPopWindow() {
		// lin_back only supplies the window token; Gravity.BOTTOM with zero offsets puts the popup
		// at the bottom of the window.
		pop.showAtLocation(lin_back, Gravity.BOTTOM, 0, 0);
	}


	/**
	 * 退出登录
	 */
	private void AddMallid() {
		// Logs out by requesting mall/getMallId/ with userId -1; any reply that parses counts as
		// success, whatever its code.
		String paramsVal = HelpTools.getUrl("mall/getMallId/");
		String pramas = "userId,-1";
		// The dialog opened here is closed first thing in onFinish.
		progress.createDialog(R.string.exit);
		new GetDataByGetTask(new com.cyrovel.travel.util.Callback<Pair<String, String>>() {

			@Override
			public void onFinish(Pair<String, String> t) {
				if (progress != null) {
					progress.close();
				}

				resultBean bean = ParmsJson.stringToGson(t.second, resultBean.class);

				if (bean != null) {
					// 退出有赞的账号
					YouzanSDK.userLogout(context);
					// Removes the "mydata" entry that MyData reads, so later reads return its
					// default.
					data.deleteAds("mydata");
					// unionId is deleted and then rewritten with the server's result, and userId
					// is stored as an empty string; MainActivity then opens with ContanHelp.mCur
					// reset to MAINONE.
					HelpTools.deletXml("unionId");
					HelpTools.insertXml("userId", "");
					HelpTools.insertXml("unionId", bean.getResult());
					Intent in = new Intent(context, MainActivity.class);
					ContanHelp.mCur = ContanHelp.MAINONE;
					startActivity(in);
				} else {
					HelpTools.ShowByStr(context, "退出失败，请稍后重试");
				}
			}

		}, context).execute(paramsVal, pramas, null);
	}
}
