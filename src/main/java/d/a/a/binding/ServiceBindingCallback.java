/*
 * Reports a bind outcome: the connector, component and ICommunicate service on success, or an
 * error string.
 */
package d.a.a.binding;

import android.content.ComponentName;

import app.remote.aidl.ICommunicate;

public interface ServiceBindingCallback {
    void onServiceBound(ServiceConnector serviceConnector, ComponentName componentName, ICommunicate service);

    void onServiceError(String error);
}
