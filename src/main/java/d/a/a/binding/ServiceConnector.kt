/*
 * Wraps a ServiceConnection that turns the bound binder into an ICommunicate and hands it to
 * listener. It also holds a main-looper Handler that turns messages with what 1001 into
 * onServiceError calls. Either connection callback removes any pending 1001 message, so an error
 * queued earlier is not delivered once the service connects or disconnects.
 */
package d.a.a.binding

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import app.remote.aidl.ICommunicate

class ServiceConnector {

    @JvmField
    val handler: ConnectionHandler

    @JvmField
    val connection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, binder: IBinder?) {
            handler.removeMessages(1001)
            // Same-process binders are used directly, remote ones are wrapped in a proxy
            val communicate: ICommunicate? = when(binder) {
                // A null binder yields no ICommunicate, and the listener is then not told of the
                // connection.
                null -> null
                else -> {
                    binder.queryLocalInterface("com.coocoo.aidl.ICoocooCommunicate").let {
                        when (it) {
                            is ICommunicate -> it
                            else -> ICommunicate.Stub.Proxy(binder)
                        }
                    }
                }
            }

            if (communicate != null) {
                listener?.onServiceBound(this@ServiceConnector, name, communicate)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Disconnection only clears the pending error; the listener gets no call.
            handler.removeMessages(1001)
        }
    }

    @JvmField
    var listener: ServiceBindingCallback? = null

    constructor() {
        // The handler is assigned here, not inline, but connection reads it only inside its
        // callbacks, which run after construction.
        handler = ConnectionHandler(this, Looper.getMainLooper())
    }

    class ConnectionHandler(private val connection: ServiceConnector, looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val obj = msg.obj


            if (msg.what == 1001) {
                // A String obj is passed on as the error text; any other obj gives null, and
                // messages with other what values are ignored.
                if (obj is String) {
                    connection.listener?.onServiceError(obj)
                } else {
                    connection.listener?.onServiceError(null)
                }
            }

        }
    }
}
