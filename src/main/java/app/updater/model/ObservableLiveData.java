/*
 * A MutableLiveData for data-binding observables that republishes its current value whenever that
 * value reports a property change, so LiveData observers also see in-place edits.
 */
package app.updater.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;
import androidx.lifecycle.MutableLiveData;

public final class ObservableLiveData<T extends BaseObservable> extends MutableLiveData<T> {
    public Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            T observedValue = ObservableLiveData.this.getValue();
            if (observedValue != null) {
                // setObservedValue goes through super.setValue, which LiveData requires to run on
                // the main thread.
                ObservableLiveData.this.setObservedValue(observedValue);
            }
        }
    };

    public void setObservedValue(T t) {
        super.setValue(t);
        t.addOnPropertyChangedCallback(this.propertyChangedCallback);
    }

    @Override
    public void setValue(T t) {
        super.setValue(t);
        if (t != null) {
            t.addOnPropertyChangedCallback(this.propertyChangedCallback);
        }
    }
}
