/*
 * Application subclass that makes itself reachable through getInstance once onCreate has run. On
 * start it loads the saved favorites list, adding the sample drawing when loading fails, and
 * restores the sort order from private preferences. Other screens read and set the public view
 * flags and the shared handler directly.
 */
package com.gardevik.cadfileexplorer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.gardevik.cadfileexplorer.fileManager.FavoritesStore;

import java.util.Stack;

public class GApplication extends Application {

	// the instance of the application;
	private static GApplication instance;

	private Handler mainHandler = null;

	public Handler handler;

	public int sortOrder;

	public static Context appContext;

	public boolean showHidden = false;
	public boolean sortByName = false;
	public boolean multiSelect = false;
	public boolean openInDrawing = false;
	public boolean offlineMode = false;

	public static String preferenceName = "sp_order";
	public static String orderKey = "mk_order";

	public static GApplication getInstance() {
		return instance;
	}

	private static Stack activityStack = new Stack();

	public final Handler getHandler() {
		return handler;
	}

	/**
	 * Writes the order synchronously with commit before updating the field, so the stored value
	 * and sortOrder match on return.
	 */
	public final void setSortOrder(int order) {
		SharedPreferences sp = getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(orderKey, order);
		editor.commit();
		sortOrder = order;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Created in onCreate, which runs on the main thread, so it posts to the main looper.
		mainHandler = new Handler();
		appContext = getApplicationContext();

		final String favoritesPath = AppPaths.getInstance().getHistoryFavoritesPath();
		if (!FavoritesStore.getInstance().load(favoritesPath)) {
			FavoritesStore.getInstance().addSampleDrawing(appContext);
		}

		SharedPreferences sp;
		sp = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		// Falls back to order 4 when nothing has been saved yet.
		sortOrder = sp.getInt(orderKey, 4);

		synchronized (GApplication.class) {
		}
	}
}
