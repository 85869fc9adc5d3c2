/*
 * Application subclass that stores itself in a static field in onCreate, so getMyApp and getMg
 * return that same instance for the rest of the process. It also keeps a list of open activities,
 * which other code adds to and removes from, and a map of Handlers keyed by name.
 */
package com.cyrovel.travel.util;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用全局: 单例, 打开的Activity栈, 按名字登记的Handler
 */
public class MyApp extends Application {
	/** 是否检查更新 (MainActivity读取) */
	public static boolean checkUpdates = true;
	private static MyApp instance;
	private final ArrayList<Activity> activities = new ArrayList<Activity>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApp getMyApp() {
		return instance;
	}

	public static MyApp getMg() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Duplicates are allowed. An activity added twice is still listed after one remove.
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 返回栈本身, 调用者可直接修改 */
	public ArrayList<Activity> getActivities() {
		return activities;
	}

	/** 关闭所有Activity */
	public void exit() {
		// Iterates over a copy, so changes to the list during the loop cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	public void addHandler(String name, Handler handler) {
		// A second handler under the same name replaces the first.
		handlers.put(name, handler);
	}

	/** 未登记时返回null */
	public Handler getHandler(String name) {
		return handlers.get(name);
	}
}
