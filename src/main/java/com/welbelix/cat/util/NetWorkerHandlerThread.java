/*
 * Runs network requests one at a time on a single background thread. StartRequestData packs the
 * URL, the parameter string and the callback into a Message. NetWorkHandler, bound to this
 * thread's Looper, then hands each message to NetWorkUtil.getRequest. getInstance starts the
 * thread before building the handler, because getLooper waits for a started thread.
 */
package com.welbelix.cat.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.welbelix.cat.inf.IApiRequestCallback;

public class NetWorkerHandlerThread extends HandlerThread {
	private static NetWorkerHandlerThread mWorkHandlerThread;
	private NetWorkHandler mWorkHandler;

	public NetWorkerHandlerThread(String name) {
		super(name);
	}

	/**
	 * Synchronised so that concurrent first calls create only one thread.
	 */
	public synchronized static NetWorkerHandlerThread getInstance() {
		if (null == mWorkHandlerThread) {
			mWorkHandlerThread = new NetWorkerHandlerThread("work");
			mWorkHandlerThread.start();
			mWorkHandlerThread.mWorkHandler = new NetWorkHandler(
					mWorkHandlerThread.getLooper());
		}

		return mWorkHandlerThread;
	}

	private NetWorkHandler getWorkHandler() {
		// Falls back to a handler on the singleton's looper when this instance has none, as
		// happens for an instance built with the public constructor.
		if (mWorkHandler == null) {
			mWorkHandler = new NetWorkHandler(getInstance().getLooper());
		}
		return mWorkHandler;
	}

	public static class NetWorkHandler extends Handler {

		public NetWorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String urlStr = bundle.getString("url");
			String params = bundle.getString("params");
			// URL and params are joined by plain concatenation, so params must already carry any
			// separator. The callback therefore runs on this worker thread, not on the caller's
			// thread.
			NetWorkUtil.getInstance().getRequest(urlStr+params,
					(IApiRequestCallback) msg.obj);
		}

	}

	public void StartRequestData(final String requestURL,String params, IApiRequestCallback requestCallback) {
		NetWorkHandler handler = getWorkHandler();
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("params", params);
		bundle.putString("url", requestURL);
		msg.setData(bundle);
		msg.obj = requestCallback;
		handler.sendMessage(msg);
	}
}
