/*
 * Base for API request callbacks that turns a raw network result into onApiRequestCallback calls
 * with a numeric code. The constructor that takes loadingTip shows a loading dialog through a
 * main-looper Handler. onRequestCallback hides that dialog with message 1, then on the UI thread
 * parses the JSON and maps success to code 10000 and any failure to 10001. On a network failure,
 * subclasses choose through isShowTip4NetError and isReConn4NetError whether to show a tip and
 * whether to run the reconnect dialog flow. The user's choice in that flow is reported back
 * through the IApiNetworkErrCallback methods.
 */
package com.welbelix.tracksdk.inf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.welbelix.tracksdk.constant.ComConstant;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.helper.ComLocalSaveHelper;
import com.welbelix.tracksdk.util.CommonLog;
import com.welbelix.tracksdk.util.CommonUtils;
import com.welbelix.tracksdk.util.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class ApiRequestCallback implements IApiRequestCallback, IApiNetworkErrCallback {

	/**
	 * Serves as the dialog parent and is the target of runOnUiThread in onRequestCallback, so it
	 * is required to be non-null.
	 */
	private Activity context = null;
	/**
	 * Set only by the loadingTip constructor. It stays null otherwise, which turns off the show
	 * and hide messages.
	 */
	private Handler dialogHandler = null;


	public ApiRequestCallback(Activity context) {
		super();
		this.context = context;
	}



	public ApiRequestCallback(final Activity context, String loadingTip){
		super();
		this.context = context;
		initWaitingDialogHandler(context, loadingTip);
	}


	
	/** 异步请求返回后的Handler消息处理类*/
	private void initWaitingDialogHandler(final Activity context, final String loadingTip){
		// Message 0 shows the loading dialog and message 1 dismisses it; both run on the
		// activity's main looper.
		dialogHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if(msg.what == 0){
					//显示Loading窗口
					LoadingProgressDialog.getInstance().showProgressDialog(context, loadingTip);
				}
				if(msg.what == 1){
					//关闭Loading窗口
					if(context != null && !context.isFinishing()){
						LoadingProgressDialog.getInstance().disProgressDialog();
					}
				}
			}
		};

		if(dialogHandler != null){
			// The loading dialog appears as soon as this callback is constructed.
			dialogHandler.sendEmptyMessage(0);
		}
	}



	@Override
	public boolean onRequestCallback(final int requestType, final boolean isNetworkSucc, final String result) {

		if(dialogHandler != null){
			// The hide message is queued before the result is handled, so the dialog is dismissed
			// on every path, including errors.
			dialogHandler.sendEmptyMessage(1);
		}

		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(isNetworkSucc){
						printCallbackLog(requestType, result);
						Map<String, Object> mapForJson = CommonUtils.getMap4RequestResponseJsonStr(result);
						// A null map from the parser is reported as code 10001 with no data.
						if(mapForJson != null){
							onApiRequestCallback(10000, requestType, "API请求成功！", mapForJson);

						}else {
							onApiRequestCallback(10001, requestType, "API请求发生服务器错误！请联系GM解决", null);
						}
					}else {
						String strErrTip = getApiErrorTip(requestType, result);
						CommonLog.e("发送API请求数据失败, 网络连接出错!" + strErrTip);

						if(context != null){
							if(isShowTip4NetError()){
								CommonUtils.showTip(context, "发送API请求数据失败, 网络连接出错! " + result);
							}
						}

						// When reconnect handling is on, onApiRequestCallback is not called here.
						// The outcome arrives only through onNetworkErrOkCallback or
						// onNetworkErrCancelCallback.
						if(isReConn4NetError()){
							//处理网络错误重新连接事件
							doApiNetworkErrCallback(context, ApiRequestCallback.this);
						}else {
							onApiRequestCallback(10001, requestType, result, null);
						}
					}
				} catch (Exception e) {
					// Exceptions from parsing or from the subclass's own onApiRequestCallback are
					// reported as 10001 with the exception message. A subclass that throws while
					// handling 10000 therefore receives a second call.
					CommonLog.e("onRequestCallback Exception:" + e.getMessage(), e);
					onApiRequestCallback(10001, requestType, e.getMessage(), null);
				}
			}
		});


		// Always returns false; the result is delivered through onApiRequestCallback instead.
		return false;
	}



	/**
	 * 打印返回的日志数据
	 */
	private void printCallbackLog(int requestType, String result){

		// A global constant gates this log, so full response bodies are logged only when it is
		// enabled.
		if(ComConstant.isPrintNetRequestCallbackLog){
			CommonLog.d("API请求回调 [requestType=" + requestType + ", result=" + result + "]");
		}

	}



	/**
	 * 获取信息发送的错误提示
	 */
	private String getApiErrorTip(int requestType, String result){
		return "API请求错误 [  requestType=" + requestType + ", result=" + result + "]";
	}



	/**
	 * 执行网络错误回调事件
	 */
	private void doApiNetworkErrCallback(final Activity context, final IApiNetworkErrCallback callback){
		//初始化参数
		InitParams params = ComLocalSaveHelper.getInstance().getInitParams();

		// NONE cancels at once, OKCANCEL offers OK and cancel, and ONLYOK offers only OK. Any
		// other value does nothing, so neither network-error callback fires.
		if(params.networkErrorReconnectType == ComConstant.API_NERWORK_ERR_RECONN_NONE){
			//默认不提示，直接断开
			callback.onNetworkErrCancelCallback();

		}else if(params.networkErrorReconnectType == ComConstant.API_NERWORK_ERR_RECONN_OKCANCEL){
			//提示是否连接
			newNetworkConnDialog(context, callback)//提示用户请选择
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.onNetworkErrCancelCallback();
						}
					}).show();

		}else if(params.networkErrorReconnectType == ComConstant.API_NERWORK_ERR_RECONN_ONLYOK){
			//提示重连，不可取消
			newNetworkConnDialog(context, callback).show();
		}
	}



	/**
	 * Shared builder: not cancelable, with OK mapped to onNetworkErrOkCallback. Callers add a
	 * negative button when cancel is allowed, then call show.
	 */
	private AlertDialog.Builder newNetworkConnDialog(final Activity context, final IApiNetworkErrCallback callback){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)//提示用户请选择
				.setTitle("网络连接失败")
				.setMessage("请检查网络后重试")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onNetworkErrOkCallback();
					}
				})
				.setCancelable(false);

		return dialog;
	}



	/**
	 * Receives 10000 with the parsed map, or 10001 with an error text and null.
	 */
	public abstract void onApiRequestCallback(int code, int requestType, String msg, Map<String, Object> returnVals);

	public abstract HashMap<String, Object> getDataMap() throws JSONException;

	public abstract boolean isShowTip4NetError();

	public abstract boolean isReConn4NetError();
}
