/*
 * A data-binding observable that holds one mutable String value.
 */
package app.updater.model;

import androidx.databinding.BaseObservable;

public final class ObservableString extends BaseObservable {

    public String value;
}
