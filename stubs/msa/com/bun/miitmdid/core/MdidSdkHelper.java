/*
 * STAND-IN, not the real MSA OAID SDK (com.bun.miitmdid), which no registry here serves.
 * It stands for the device identifier service: InitSdk hands the listener a supplier whose OAID is
 * one random id kept for the life of the process (no VAID or AAID: empty), and returns 0.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    // isLogOn only switches the real SDK's own logging.
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
