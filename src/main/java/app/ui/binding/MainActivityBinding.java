/*
 * Connects six settings views to click listeners and turns their clicks into presenter calls or
 * saved update preferences. Each listener carries a case number that onClick switches on. Bindings
 * run lazily: invalidateAll sets a dirty bit and requests a rebind, and executeBindings attaches
 * the listeners when that bit is set. Every click case first checks that a viewModel is present,
 * so clicks that arrive before setViewModel do nothing.
 */
package app.ui.binding;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.heymods.gbwa.yowa.waplus.updater.R;

import app.ui.updater.listener.click.BindingClickListener;
import app.eula.coroutines.MainActivityPresenter;
import app.update.download.UpdaterConfig;

/**
 * Data-binding class for the main activity's settings views. Clicks from six views reach
 * onClick through numbered BindingClickListener instances.
 */
public class MainActivityBinding extends SettingsBinding implements BindingClickListener.ClickHandler {
   /**
    * Gives the array slot for each listed view id; slots 0 to 5 are not listed here.
    */
   public static final SparseIntArray sIdToIndex = new SparseIntArray();

   static {
      sIdToIndex.put(R.id.container, 6);
      sIdToIndex.put(R.id.container_select_channel, 7);
      sIdToIndex.put(R.id.title_select_channel, 8);
      sIdToIndex.put(R.id.radio_group_select_channel, 9);
      sIdToIndex.put(R.id.container_auto_download, 10);
      sIdToIndex.put(R.id.radio_group_auto_download, 11);
   }

   /**
    * The second argument is the case number handled in onClick: 5 wifi, 6 mobile data, 3 beta,
    * 4 auto download, 1 settings-dialog close, 2 release.
    */
   public final View.OnClickListener wifiListener = new BindingClickListener(this, 5);
   public final View.OnClickListener mobileDataListener = new BindingClickListener(this, 6);
   public final View.OnClickListener betaListener = new BindingClickListener(this, 3);
   public final View.OnClickListener autoDownloadListener = new BindingClickListener(this, 4);
   public final View.OnClickListener closeListener = new BindingClickListener(this, 1);
   public final View.OnClickListener releaseListener = new BindingClickListener(this, 2);
   /**
    * All bits are set at first; the constructor's invalidateAll then replaces this with 2.
    */
   public long dirtyFlags = -1L;

   public MainActivityBinding(DataBindingComponent bindingComponent, View view) {
      // Collects the layout's views into a twelve-slot array; the cast order in the next
      // constructor decides which slot feeds which view field.
      this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 12, null, sIdToIndex));
   }

   private MainActivityBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
      super(bindingComponent, view, 0, (RadioButton) objects[2], (CheckBox) objects[3], (ConstraintLayout) objects[6], (ConstraintLayout) objects[10], (ConstraintLayout) objects[7], (ConstraintLayout) objects[0], (RadioGroup) objects[11], (RadioGroup) objects[9], (RadioButton) objects[1], (AppCompatTextView) objects[8], (RadioButton) objects[5], (RadioButton) objects[4]);
      // These views have their tags cleared after the lookup, and the root view is tagged with
      // this binding.
      this.betaButton.setTag(null);
      this.checkBox.setTag(null);
      this.container.setTag(null);
      this.stableButton.setTag(null);
      this.mobileDataButton.setTag(null);
      this.wifiButton.setTag(null);
      view.setTag(R.id.dataBinding, this);
      // Marks the listeners for attachment at the next rebind.
      invalidateAll();
   }

   @Override
   public final void onClick(int viewId, View view) {
      // Every case needs a presenter; without one the click is ignored.
      switch (viewId) {
         case 1:
            MainActivityPresenter presenter = this.viewModel;
            if (presenter != null) {
               presenter.hideSettingsDialog();
               return;
            }
            return;
         case 2:
            MainActivityPresenter presenter2 = this.viewModel;
            if (presenter2 != null) {
               // Each channel button passes a fixed channel name to the presenter.
               presenter2.onChannelChanged("release");
               return;
            }
            return;
         case 3:
            MainActivityPresenter presenter3 = this.viewModel;
            if (presenter3 != null) {
               presenter3.onChannelChanged("beta");
               return;
            }
            return;
         case 4:
            MainActivityPresenter autoDownloadPresenter = this.viewModel;
            if (autoDownloadPresenter != null) {
               // The checkbox and radio group are looked up in the presenter's settingsDialog, not
               // in this binding. If that layout is null, nothing is stored.
               ViewGroup settingsLayout = autoDownloadPresenter.settingsDialog;
               RadioGroup group = null;
               CheckBox box;
               if (settingsLayout != null) {
                  box = settingsLayout.findViewById(R.id.cb_auto_download);
               } else {
                  box = null;
               }
               // Logs the checkbox state, or null when the checkbox cannot be found.
               Log.d("MainActivityPresenter", "onAutoDownloadCheckChanged - cb:" + (box != null ? Boolean.valueOf(box.isChecked()) : null));
               if (box != null) {
                  ViewGroup groupParent = autoDownloadPresenter.settingsDialog;
                  if (groupParent != null) {
                     group = groupParent.findViewById(R.id.radio_group_auto_download);
                  }
                  UpdaterConfig settings = UpdaterConfig.Companion.getInstance();
                  boolean checked = box.isChecked();
                  // Saves the checked state as the auto-download preference before the radio
                  // buttons are updated.
                  settings.autoDownloadEnabledPref.setValue(UpdaterConfig.$$delegatedProperties[1], checked);
                  // Network choices are only enabled while auto download is on
                  boolean enabled = box.isChecked();
                  // Example: unchecking the box disables every child of the network radio group,
                  // and checking it enables them again; a missing group skips this, but the
                  // preference is still saved.
                  if (group != null) {
                     int childCount = group.getChildCount();
                     for (int i = 0; i < childCount; i++) {
                        View child = group.getChildAt(i);
                        child.setEnabled(enabled);
                     }
                  }
               }
               // Logged even when the checkbox was missing, in which case it shows the stored
               // value unchanged.
               Log.d("MainActivityPresenter", "onAutoDownloadCheckChanged - pref:" + UpdaterConfig.Companion.getInstance().getAutoDownloadEnabled());
               return;
            }
            return;
         case 5:
            MainActivityPresenter presenter4 = this.viewModel;
            if (presenter4 != null) {
               // Stores the network choice; the presenter is only checked for null, not used.
               UpdaterConfig.Companion.getInstance().autoDownloadByPref.setValue(UpdaterConfig.$$delegatedProperties[2], "wifi");
               return;
            }
            return;
         case 6:
            MainActivityPresenter presenter5 = this.viewModel;
            if (presenter5 != null) {
               UpdaterConfig.Companion.getInstance().autoDownloadByPref.setValue(UpdaterConfig.$$delegatedProperties[2], "mobile_data");
               return;
            }
            return;
         // Unknown case numbers are ignored.
         default:
            return;
      }
   }

   @Override
   public void executeBindings() {
      long dirtyFlags;
      // Flags are read and cleared together under the lock, so a change made during binding stays
      // set for the next pass.
      synchronized (this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }
      // Only bit 2, set by invalidateAll, attaches the listeners; a viewModel change (bit 1) on
      // its own clears the flags without attaching anything.
      if ((dirtyFlags & 2L) != 0L) {
         this.betaButton.setOnClickListener(this.betaListener);
         this.checkBox.setOnClickListener(this.autoDownloadListener);
         this.container.setOnClickListener(this.closeListener);
         this.stableButton.setOnClickListener(this.releaseListener);
         this.mobileDataButton.setOnClickListener(this.mobileDataListener);
         this.wifiButton.setOnClickListener(this.wifiListener);
      }
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         // True while any dirty bit is set, including the viewModel bit.
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         this.dirtyFlags = 2L;
      }
      requestRebind();
   }

   @Override
   public void setViewModel(MainActivityPresenter viewModel) {
      this.viewModel = viewModel;
      synchronized (this) {
         // The listeners read viewModel at click time, so a new presenter takes effect without
         // attaching them again.
         this.dirtyFlags |= 1L;
      }
      notifyPropertyChanged(9);
      requestRebind();
   }
}
