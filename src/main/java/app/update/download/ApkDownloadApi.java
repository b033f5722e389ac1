package app.update.download;

import k.g0;

/**
 * Fetches the APK body from a URL passed on each call.
 */
public interface ApkDownloadApi {
    @n.g0.f_2
    @n.g0.w
    n.b<g0> downloadFile(@n.g0.y String url);
}
