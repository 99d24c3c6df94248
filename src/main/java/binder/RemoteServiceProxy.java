/*
 * A client-side proxy that sends transactions to a remote IBinder and hands back the reply parcel.
 */
package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteServiceProxy implements RemoteService, IInterface {

    public final IBinder remote;

    public RemoteServiceProxy(IBinder remote) {

        this.remote = remote;
    }

    public final Parcel transactAndRead(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // readException rethrows any exception the remote side wrote. The data parcel is
            // always recycled, but the reply is recycled only on a RuntimeException; otherwise the
            // caller must recycle it.
            reply.readException();
        } catch (RuntimeException exception) {
            reply.recycle();
            throw exception;
        } finally {
            data.recycle();
        }
        return reply;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
