/*
 * Hand-written binder proxy: getId sends the first transaction with the service's interface token
 * and reads back a string.
 */
package com.nd.union.util.advert;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Google Play 服务广告ID接口（IAdvertisingIdService）的 getId 调用
 */
class AdvertisingInterface implements IInterface {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private final IBinder binder;

    public AdvertisingInterface(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // readException rethrows any exception the service reported, which comes before the
            // string in the reply.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are recycled in finally, whether the call succeeded or threw.
            reply.recycle();
            data.recycle();
        }
    }
}
