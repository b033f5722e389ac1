/*
 * Binder contract with one call, canDownloadApk. Stub answers FIRST_CALL_TRANSACTION by calling
 * the implementation; Proxy sends that code after the descriptor token and reads the answer back.
 * AppTest registers such a Stub with the descriptor string as the bind action, so a mod without it
 * simply has no such service.
 */
package app.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * An installed mod's download service, as aidl writes it: tells whether the mod can download the
 * APK itself.
 */
public interface IDownloadApkFeature extends IInterface {
    boolean canDownloadApk() throws RemoteException;

    abstract class Stub extends Binder implements IDownloadApkFeature {
        public static final String DESCRIPTOR = "com.coocoo.aidl.IDownloadApkFeature";
        public static final int TRANSACTION_canDownloadApk = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code, the platform's own included, goes to Binder's default handling.
            if (code != TRANSACTION_canDownloadApk) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            boolean result = canDownloadApk();
            reply.writeNoException();
            // The boolean travels as an int, 1 or 0, and Proxy treats any non-zero int as true.
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        public static class Proxy implements IDownloadApkFeature {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean canDownloadApk() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_canDownloadApk, data, reply, 0);
                    // Rethrows an exception written by the remote side before the int is read;
                    // finally recycles both parcels whatever happens.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
