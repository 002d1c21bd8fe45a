/*
 * Fetches the OAID, VAID and AAID device identifiers through the miitmdid library and reports them
 * to an AppIdsUpdater at most once per getDeviceIds call. The library answers either through its
 * init return code or later through OnSupport. A failure code triggers an immediate "unknown"
 * report, and the isCallbackAgain flag keeps any later OnSupport from reporting a second time.
 * Empty identifiers are replaced with "unknown".
 */
package com.welbelix.tracksdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.welbelix.tracksdk.util.CommonLog;

import java.util.HashMap;
import java.util.Map;

// 调用MiitHelper.getDeviceIds(cxt)即可进行获取。
// 通过AppIdsUpdater回调获取OAID，VAID，AAID。
public class MiitHelper implements IIdentifierListener {

    private boolean isCallbackAgain = false;  // 是否多次返回回调，在次返回时，不进行callback回调！

    private AppIdsUpdater _listener;

    public interface AppIdsUpdater {
        void onIdsAvalid(String oaid, String vaid, String aaid);
    }

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        // Clearing the flag first lets this round report once, even if an earlier round already
        // reported.
        isCallbackAgain = false;  // 初始化状态
        long timeb = System.currentTimeMillis();
        int nres = CallFromReflect(cxt);
        long timee = System.currentTimeMillis();
        long offset = timee - timeb;

        // Only these four codes report right away; 0 and 1008614 fall to default and wait for
        // OnSupport. For example, a return of 1008612 reports three "unknown" values at once.
        switch (nres){
            case 1008611: //不支持的设备厂商
            case 1008612: //不支持的设备
            case 1008613: //加载配置文件出错
            case 1008615: //反射调用出错
                onCallback("unknown", "unknown", "unknown");
                break;
            default:
                break;
        }

        printLog("consume time:" + offset + "ms");
        printLog("return value: " + nres + " " + getInitResultMsg(nres));
    }

    private int CallFromReflect(Context cxt){
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt){
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier returns without calling onCallback, so the listener hears nothing for
        // this round unless a failure code already reported.
        if (_supplier == null) {
            return;
        }
        String oaid = getDevicesInfo(_supplier.getOAID());  // 获取匿名开发者标识符 oaid
        String vaid = getDevicesInfo(_supplier.getVAID());
        String aaid = getDevicesInfo(_supplier.getAAID());

        printLog("_supplier " + _supplier.isSupported() + ", oaid:" + oaid);
        //获取完成后请调用shutDown()
        _supplier.shutDown();  // 释放资源

        onCallback(oaid, vaid, aaid);
    }

    private String getDevicesInfo(String id) {
        if (TextUtils.isEmpty(id)) {
            // 若为空，则为未查询到！默认返回unknown！
            return "unknown";
        }
        return id;
    }

    private String getInitResultMsg(int res) {
        Map<Integer, String> mapping = new HashMap<>();
        mapping.put(0, "获取成功");
        mapping.put(1008612, "不支持的设备");
        mapping.put(1008613, "加载配置文件出错");
        mapping.put(1008611, "不支持的设备厂商");
        mapping.put(1008614, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        mapping.put(1008615, "反射调用出错");
        // A code not in the table returns null, which the log line then prints as "null".
        return mapping.get(res);
    }

    private void printLog(String msg) {
        CommonLog.d(MiitHelper.class.getSimpleName() + " " + msg);
    }

    private void onCallback(String oaid, String vaid, String aaid) {
        if (_listener != null && !isCallbackAgain) {
            _listener.onIdsAvalid(oaid, vaid, aaid);
        }
        // Set even when no listener is attached, so at most one report reaches the listener per
        // getDeviceIds call.
        isCallbackAgain = true;
    }
}
