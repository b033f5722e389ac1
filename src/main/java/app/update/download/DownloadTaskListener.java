/*
 * Adapts OkDownload callbacks for one download into DownloadEventListener calls that carry the
 * token and the remote version record. fetchStart adds the length it is given to totalSize.
 * fetchProgress reports a percentage from the bytes already counted and then adds the new chunk.
 * taskEnd hands the outcome to DownloadHelper.notifyDownloadEnd along with the same weak callback.
 * Most other callbacks only null-check their arguments.
 */
package app.update.download;

import android.util.Log;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import com.torsaro.updater.view_model.RemoteVersionInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Turns download task events into progress and end notifications. Both size holders are mutable
 * counters shared with the caller, and their element is a running byte count.
 */
public final class DownloadTaskListener implements DownloadListener {
    /**
     * Bytes received so far. It is advanced only after each progress report, and the holder
     * belongs to whoever created this listener.
     */
    public final Ref.LongRef downloadedSize;
    /**
     * The reference may itself be null as well as its referent; fetchProgress checks both before
     * reporting.
     */
    public final WeakReference<DownloadEventListener> progressCallbackRef;
    /**
     * The token and version record pass unchanged into every progress and end report.
     */
    public final DownloadToken token;
    public final RemoteVersionInfo versionInfo;
    /**
     * Sum of fetchStart lengths. It stays zero until the first fetchStart, and fetchProgress
     * reports 0 while it is zero.
     */
    public final Ref.LongRef totalSize;

    public DownloadTaskListener(Ref.LongRef totalSize, Ref.LongRef downloadedSize, WeakReference<DownloadEventListener> progressCallbackRef, DownloadToken token, RemoteVersionInfo remoteVersionInfo) {
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.progressCallbackRef = progressCallbackRef;
        this.token = token;
        this.versionInfo = remoteVersionInfo;
    }

    @Override
    public void taskEnd(DownloadTask downloadTask, EndCause cause, Exception realCause) {
        // checkNotNullParameter throws at once if a non-null parameter arrives as null, before any
        // report is made.
        Intrinsics.checkNotNullParameter(downloadTask, "task");
        Intrinsics.checkNotNullParameter(cause, "cause");
        // A null real cause means the task ended without an exception. Only a COMPLETED cause with
        // a non-null getFile() result counts as success; anything else reports null_file.
        if (realCause == null) {
            if (cause == EndCause.COMPLETED && downloadTask.getFile() != null) {
                DownloadHelper.INSTANCE.notifyDownloadEnd(this.token, this.versionInfo, DownloadResult.SUCCESS, null, this.progressCallbackRef);
                return;
            }
            DownloadHelper.INSTANCE.notifyDownloadEnd(this.token, this.versionInfo, DownloadResult.FAIL_UNKNOWN, "null_file", this.progressCallbackRef);
            return;
        }
        // With an exception, the message joins the cause name and the exception's toString, for
        // example ERROR_ followed by the exception text. The result is always FAIL_UNKNOWN.
        String message = String.format("%s_%s", cause.name(), realCause);
        DownloadHelper.INSTANCE.notifyDownloadEnd(this.token, this.versionInfo, DownloadResult.FAIL_UNKNOWN, message, this.progressCallbackRef);
    }

    @Override
    public void fetchProgress(DownloadTask downloadTask, int blockIndex, long increaseLength) {
        Intrinsics.checkNotNullParameter(downloadTask, "task");
        // Progress uses the bytes counted before this chunk, so it trails by one chunk. For
        // example, 250 of 1000 bytes gives 25. An unknown total (no content length) gives 0.
        int progress = this.totalSize.element > 0 ? (int) (100 * this.downloadedSize.element / this.totalSize.element) : 0;
        // The null check on the reference itself lets a caller pass no callback at all.
        DownloadEventListener downloadEventListener = this.progressCallbackRef != null ? this.progressCallbackRef.get() : null;
        if (downloadEventListener != null) {
            // The current-bytes argument is always 0, so only the total and the percentage carry
            // data.
            downloadEventListener.onDownloadProgress(this.token, this.versionInfo, this.totalSize.element, 0L, progress);
        }
        this.downloadedSize.element += increaseLength;
    }

    /**
     * Only enforces non-null arguments. Block index, content length and headers are ignored here,
     * as they are in the other empty callbacks.
     */
    @Override
    public void connectEnd(DownloadTask downloadTask, int blockIndex, int responseContentLength, Map<String, List<String>> responseHeaderFields) {
        Intrinsics.checkNotNullParameter(downloadTask, "task");
        Intrinsics.checkNotNullParameter(responseHeaderFields, "responseHeaderFields");
    }

    @Override
    public void fetchEnd(DownloadTask downloadTask, int blockIndex, long increaseLength) {
        Intrinsics.checkNotNullParameter(downloadTask, "task");
    }

    @Override
    public void fetchStart(DownloadTask downloadTask, int blockIndex, long increaseLength) {
        Intrinsics.checkNotNullParameter(downloadTask, "task");
        // Each fetchStart event grows the total that fetchProgress divides by.
        this.totalSize.element += increaseLength;
    }

    @Override
    public void downloadFromBreakpoint(DownloadTask downloadTask, BreakpointInfo breakpointInfo) {
        Intrinsics.checkNotNullParameter(downloadTask, "task");
        Intrinsics.checkNotNullParameter(breakpointInfo, "info");
    }

    /**
     * The only connect callback with an effect: it logs the trial response code and headers under
     * the DownloadHelper tag.
     */
    @Override
    public void connectTrialEnd(DownloadTask downloadTask, int responseCode, Map<String, List<String>> responseHeaderFields) {
        Intrinsics.checkNotNullParameter(downloadTask, "task");
        Intrinsics.checkNotNullParameter(responseHeaderFields, "responseHeaderFields");
        Log.d("DownloadHelper", "responseCode: " + responseCode + " , fields: " + responseHeaderFields);
    }

    /**
     * Neither counter is reset here, so bytes counted before a restart from the beginning stay in
     * both totals.
     */
    @Override
    public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {
        Intrinsics.checkNotNullParameter(task, "task");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(cause, "cause");
    }

    @Override
    public void taskStart(DownloadTask downloadTask) {
        Intrinsics.checkNotNullParameter(downloadTask, "task");
    }

    @Override
    public void connectTrialStart(DownloadTask downloadTask, Map<String, List<String>> requestHeaderFields) {
        Intrinsics.checkNotNullParameter(downloadTask, "task");
        Intrinsics.checkNotNullParameter(requestHeaderFields, "requestHeaderFields");
    }

    @Override
    public void connectStart(DownloadTask downloadTask, int blockIndex, Map<String, List<String>> requestHeaderFields) {
        Intrinsics.checkNotNullParameter(downloadTask, "task");
        Intrinsics.checkNotNullParameter(requestHeaderFields, "requestHeaderFields");
    }
}
