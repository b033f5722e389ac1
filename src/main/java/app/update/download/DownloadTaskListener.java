package app.update.download;

import android.util.Log;

import com.torsaro.updater.view_model.RemoteVersionInfo;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns download task events into progress and end notifications. Both size holders are mutable
 * counters shared with the caller, and their field a is a running byte count.
 */
public final class DownloadTaskListener implements d.h.a.a {
    public final j.m.c.p downloadedSize;
    public final WeakReference progressCallbackRef;
    public final DownloadToken versionKey;
    public final RemoteVersionInfo versionInfo;
    public final j.m.c.p totalSize;

    public DownloadTaskListener(j.m.c.p pVar, j.m.c.p pVar2, WeakReference weakReference, DownloadToken downloadToken, RemoteVersionInfo remoteVersionInfo) {
        this.totalSize = pVar;
        this.downloadedSize = pVar2;
        this.progressCallbackRef = weakReference;
        this.versionKey = downloadToken;
        this.versionInfo = remoteVersionInfo;
    }

    @Override
    public void b(d.h.a.c downloadTask, d.h.a.g.f.a cause, Exception realCause) {
        j.m.c.h_2.e(downloadTask, "task");
        j.m.c.h_2.e(cause, "cause");
        // A null real cause means the task ended without an exception. Only a COMPLETED cause with
        // a non-null p() result counts as success; anything else reports null_file.
        if (realCause == null) {
            if (cause == d.h.a.g.f.a.COMPLETED && downloadTask.p() != null) {
                DownloadHelper.INSTANCE.notifyDownloadEnd(this.versionKey, this.versionInfo, DownloadResult.SUCCESS, (String) null, this.progressCallbackRef);
                return;
            }
            DownloadHelper.INSTANCE.notifyDownloadEnd(this.versionKey, this.versionInfo, DownloadResult.FAIL_UNKNOWN, "null_file", this.progressCallbackRef);
            return;
        }
        DownloadHelper instance = DownloadHelper.INSTANCE;
        DownloadToken downloadToken = this.versionKey;
        RemoteVersionInfo remoteVersionInfo = this.versionInfo;
        DownloadResult downloadResult = DownloadResult.FAIL_UNKNOWN;
        // The message is the cause name, an underscore, then the exception's toString().
        String format = String.format("%s_%s", Arrays.copyOf(new Object[]{cause.name(), realCause}, 2));
        j.m.c.h_2.d(format, "java.lang.String.format(format, *args)");
        instance.notifyDownloadEnd(downloadToken, remoteVersionInfo, downloadResult, format, this.progressCallbackRef);
    }

    @Override
    public void g(d.h.a.c downloadTask, int blockIndex, long increaseLength) {
        j.m.c.h_2.e(downloadTask, "task");
        // Progress uses the bytes counted before this chunk, so it trails by one chunk. For
        // example, 250 of 1000 bytes gives 25.
        int progress = (int) (100 * this.downloadedSize.a / this.totalSize.a);
        WeakReference weakReference = this.progressCallbackRef;
        DownloadEventListener downloadEventListener = weakReference != null ? (DownloadEventListener) weakReference.get() : null;
        if (downloadEventListener != null) {
            j.m.c.p total = this.totalSize;
            // Current bytes are always passed as 0; only the total and the percentage carry data.
            downloadEventListener.onDownloadProgress(this.versionKey, this.versionInfo, total.a, 0L, progress);
        }
        // Added after reporting, so the next event includes this chunk.
        this.downloadedSize.a += increaseLength;
    }

    @Override
    public void i(d.h.a.c downloadTask, int blockIndex, int responseContentLength, Map<String, ? extends List<String>> responseHeaderFields) {
        j.m.c.h_2.e(downloadTask, "task");
        j.m.c.h_2.e(responseHeaderFields, "responseHeaderFields");
    }

    @Override
    public void j(d.h.a.c downloadTask, int blockIndex, long increaseLength) {
        j.m.c.h_2.e(downloadTask, "task");
    }

    @Override
    public void k(d.h.a.c downloadTask, int blockIndex, long increaseLength) {
        j.m.c.h_2.e(downloadTask, "task");
        // Each k() event grows the total that g() divides by.
        this.totalSize.a += increaseLength;
    }

    @Override
    public void c(d.h.a.c downloadTask, d.h.a.g.e.b breakpointInfo) {
        j.m.c.h_2.e(downloadTask, "task");
        j.m.c.h_2.e(breakpointInfo, "info");
    }

    @Override
    public void e(d.h.a.c downloadTask, int responseCode, Map<String, ? extends List<String>> responseHeaderFields) {
        j.m.c.h_2.e(downloadTask, "task");
        j.m.c.h_2.e(responseHeaderFields, "responseHeaderFields");
        DownloadHelper downloadHelper = DownloadHelper.INSTANCE;
        ConcurrentHashMap<DownloadToken, DownloadHelper.DownloadEntry> downloadingMap = DownloadHelper.downloadingMap;
        Log.d("DownloadHelper", "responseCode: " + responseCode + " , fields: " + responseHeaderFields);
    }

    @Override
    public void h(d.h.a.c task, d.h.a.g.e.b info, d.h.a.g.f.b cause) {
        j.m.c.h_2.e(task, "task");
        j.m.c.h_2.e(info, "info");
        j.m.c.h_2.e(cause, "cause");
    }

    @Override
    public void a(d.h.a.c downloadTask) {
        j.m.c.h_2.e(downloadTask, "task");
    }

    @Override
    public void d(d.h.a.c downloadTask, Map<String, ? extends List<String>> requestHeaderFields) {
        j.m.c.h_2.e(downloadTask, "task");
        j.m.c.h_2.e(requestHeaderFields, "requestHeaderFields");
    }

    @Override
    public void f(d.h.a.c downloadTask, int blockIndex, Map<String, ? extends List<String>> requestHeaderFields) {
        j.m.c.h_2.e(downloadTask, "task");
        j.m.c.h_2.e(requestHeaderFields, "requestHeaderFields");
    }
}
