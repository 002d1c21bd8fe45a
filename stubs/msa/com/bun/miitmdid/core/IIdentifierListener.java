/*
 * STAND-IN, not the real MSA OAID SDK (com.bun.miitmdid), which no registry here serves.
 * It stands for the device identifier service: InitSdk hands the listener a supplier whose OAID is
 * one random id kept for the life of the process (no VAID or AAID: empty), and returns 0.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
