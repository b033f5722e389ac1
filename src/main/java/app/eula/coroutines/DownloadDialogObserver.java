/*
 * Reacts to an emitted RemoteVersionInfo by putting the given MainActivity's download dialog into
 * its starting state. The subtitle gets the downloading text, formatted with the remote app name,
 * and then the presenter's progress is reset. Nothing happens while the activity has no presenter.
 */
package app.eula.coroutines;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.heymods.gbwa.yowa.waplus.updater.R;
import com.torsaro.updater.view.MainActivity;
import com.torsaro.updater.view_model.RemoteVersionInfo;

import app.ui.binding.DownloadDialogBinding;
import app.ui.binding.MultiModBinding;
import app.updater.model.DownloadingData;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadDialogObserver<T> implements Observer<RemoteVersionInfo> {

    public final MainActivity activity;


    public DownloadDialogObserver(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onChanged(RemoteVersionInfo remoteVersionInfo) {
        // Each link of the chain (presenter, binding, dialog, subtitle) is null-checked, so a
        // missing view only skips the text update.
        MainActivityPresenter presenter = this.activity.presenter;
        if (presenter != null) {
            Intrinsics.checkNotNullExpressionValue(remoteVersionInfo, "it");
            Intrinsics.checkNotNullParameter(remoteVersionInfo, "remoteInfo");
            String appName = remoteVersionInfo.getAppName();
            MultiModBinding binding = presenter.binding;
            if (binding != null) {
                DownloadDialogBinding downloadLayout = binding.downloadDialog;
                if (downloadLayout != null) {
                    TextView contentText = downloadLayout.subTitle;
                    if (contentText != null) {
                        contentText.setText(presenter.getString(R.string.dialog_downloading_content, appName));
                    }
                }
            }
            // This runs even when the subtitle could not be set. Zero progress and zero bytes with
            // a total of -1 give the dialog its initial values.
            presenter.updateProgress(new DownloadingData(0, 0L, -1L));
        }
    }
}
