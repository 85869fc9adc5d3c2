/*
 * Static helpers that reach shared state through MyApp's instance. Settings live in one private
 * preference file, getUrl builds request addresses from the SERVER_URL setting, and getLoginInfo
 * reads fields from the stored login JSON. The rest are stateless helpers for toasts, network
 * state, density, screen size and marker icons. getMyApp returns null until MyApp.onCreate has
 * run, so the preference and network helpers depend on it having run.
 */
package com.cyrovel.travel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.widget.utils.SharePrefereenceHelper;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 常用工具: 应用配置, 服务器地址, 提示, 网络, 图片
 */
public class HelpTools {
	/** 应用配置文件 */
	private static final String PREFS = "travel_prefs";
	/** 未设置 SERVER_URL 时的服务器地址 (本机) */
	private static final String DEFAULT_URL = "http://127.0.0.1:18080/";

	private static SharePrefereenceHelper prefs() {
		// A new helper is built on every call, always over the same file name.
		return new SharePrefereenceHelper(MyApp.getMyApp(), PREFS);
	}

	/** 读配置, 没有时返回null */
	public static String getXml(String key) {
		return prefs().getString(key, null);
	}

	public static void insertXml(String key, String value) {
		prefs().saveData(key, value);
	}

	public static void deletXml(String key) {
		prefs().remove(key);
	}

	/** null, "" 和 "null" 都算空 */
	public static boolean isEmpty(String s) {
		// A value saved as the text "null" therefore counts as unset, for example in getUrl.
		return s == null || s.length() == 0 || s.equals("null");
	}

	public static void ShowById(Context context, int strRes) {
		Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show();
	}

	public static void ShowByStr(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/** 服务器地址 + path; 地址取配置 SERVER_URL */
	public static String getUrl(String path) {
		String base = getXml("SERVER_URL");
		return (isEmpty(base) ? DEFAULT_URL : base) + path;
	}

	public static boolean checkIsNet() {
		ConnectivityManager cm = (ConnectivityManager) MyApp.getMyApp()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null info, which is reported as false.
		return info != null && info.isConnected();
	}

	public static int Dp2Px(Context context, int dp) {
		return DensityUtils.dp2px(context, dp);
	}

	/** 已保存登录数据中 result 的字段, 没有时返回"" */
	public static String getLoginInfo(String key, Context context) {
		try {
			// Any failure, such as missing data, bad JSON or no result object, returns the empty
			// string. optString also gives the empty string for a missing key.
			return new JSONObject(new MyData(context).getMyData()).getJSONObject("result").optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	/** 图片上居中绘制文字, 每个"\n"一行 (地图标注图标) */
	public static Bitmap getNewBitmap(Context context, String text, int drawableRes) {
		Drawable drawable = context.getResources().getDrawable(drawableRes, context.getTheme());
		// The drawable must have a fixed intrinsic size. A drawable without one reports -1, and
		// createBitmap rejects sizes that are not positive.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		String[] lines = text.split("\n");
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text height is the bitmap height divided by lines+2. A 60 px icon with two lines uses 15
		// px text, which leaves room above and below.
		paint.setTextSize(bitmap.getHeight() / (lines.length + 2f));
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		// Centres the block of lines vertically. Subtracting ascent moves the first baseline down
		// from the top of the block.
		float y = (bitmap.getHeight() - lineHeight * lines.length) / 2 - fm.ascent;
		for (String line : lines) {
			canvas.drawText(line, bitmap.getWidth() / 2f, y, paint);
			y += lineHeight;
		}
		return bitmap;
	}

	public static boolean isHave(String[] arr, String s) {
		// Matches with equals, so it is case-sensitive, and a null s matches a null element.
		return Arrays.asList(arr).contains(s);
	}

	/** which: 1 屏幕宽, 2 屏幕高 (px) */
	public static int phoneWidHei(Context context, int which) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Any value other than 1 returns the height.
		return which == 1 ? dm.widthPixels : dm.heightPixels;
	}

	public static void setSelected(ImageView[] views, boolean selected) {
		for (ImageView v : views) {
			v.setSelected(selected);
		}
	}

	public static void setSelected(ImageView view, boolean selected) {
		view.setSelected(selected);
	}
}
