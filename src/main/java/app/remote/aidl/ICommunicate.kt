/*
 * Asks an installed mod's service for its version over Binder. Stub is the answering side: it maps
 * each transaction code to getVersionName or getVersionCode and writes the result. Proxy is the
 * calling side: it writes the descriptor token, sends the code and reads the same field back. Both
 * sides must agree on DESCRIPTOR and the two codes, because nothing else in the parcels tells the
 * calls apart.
 */
package app.remote.aidl

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The mod service's interface, as aidl writes it: an installed mod answers its version name and
 * code.
 */
interface ICommunicate : IInterface {
    fun getVersionName(): String?

    fun getVersionCode(): Long

    abstract class Stub : Binder(), ICommunicate {
        init {
            // Registering the descriptor lets queryLocalInterface return this object directly when
            // caller and service share a process.
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            when (code) {
                TRANSACTION_getVersionName -> {
                    data.enforceInterface(DESCRIPTOR)
                    val name = getVersionName()
                    // The status goes first because Proxy.call runs readException before it reads
                    // the value.
                    reply!!.writeNoException()
                    reply.writeString(name)
                    return true
                }
                TRANSACTION_getVersionCode -> {
                    data.enforceInterface(DESCRIPTOR)
                    val versionCode = getVersionCode()
                    reply!!.writeNoException()
                    reply.writeLong(versionCode)
                    return true
                }
            }
            // Codes it does not know, the platform's own included, fall through to Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags)
        }

        class Proxy(private val remote: IBinder) : ICommunicate {
            override fun asBinder(): IBinder = remote

            override fun getVersionName(): String? = call(TRANSACTION_getVersionName) { it.readString() }

            override fun getVersionCode(): Long = call(TRANSACTION_getVersionCode) { it.readLong() }

            /**
             * Parcels come from the shared pool and go back in finally, even when transact or
             * readException throws. The read lambda runs only after readException, so a remote
             * exception arrives as a thrown exception, not as a wrong value.
             */
            private fun <T> call(code: Int, read: (Parcel) -> T): T {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    remote.transact(code, data, reply, 0)
                    reply.readException()
                    return read(reply)
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
        }

        companion object {
            const val DESCRIPTOR = "com.coocoo.aidl.ICoocooCommunicate"
            const val TRANSACTION_getVersionName = IBinder.FIRST_CALL_TRANSACTION
            const val TRANSACTION_getVersionCode = IBinder.FIRST_CALL_TRANSACTION + 1
        }
    }
}
