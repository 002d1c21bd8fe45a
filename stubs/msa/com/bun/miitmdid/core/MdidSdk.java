/*
 * STAND-IN, not the real MSA OAID SDK (com.bun.miitmdid), which no registry here serves.
 * It stands for the device identifier service: InitSdk hands the listener a supplier whose OAID is
 * one random id kept for the life of the process (no VAID or AAID: empty), and returns 0.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdk {

    private static final String OAID = UUID.randomUUID().toString();

    public int InitSdk(Context context, IIdentifierListener listener) {
        IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return OAID;
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }

            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public void shutDown() {
            }
        };
        if (listener != null) {
            listener.OnSupport(true, supplier);
        }
        return 0;
    }
}
