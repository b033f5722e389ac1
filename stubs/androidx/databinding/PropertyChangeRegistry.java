// Stand-in for the androidx.databinding runtime (not served): databinding-common's CallbackRegistry for property changes.
package androidx.databinding;

public class PropertyChangeRegistry extends CallbackRegistry<Observable.OnPropertyChangedCallback, Observable, Void> {
    private static final NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Void> NOTIFIER =
            new NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Void>() {
                @Override
                public void onNotifyCallback(Observable.OnPropertyChangedCallback callback, Observable sender, int fieldId, Void unused) {
                    callback.onPropertyChanged(sender, fieldId);
                }
            };

    /**
     * Lacks the androidx notifyChange(observable, propertyId) helper; callers go through
     * notifyCallbacks.
     */
    public PropertyChangeRegistry() {
        super(NOTIFIER);
    }
}
