/*
 * Retrofit call that GETs an absolute URL and streams the body instead of buffering it whole.
 */
package app.update.download;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApkDownloadApi {
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);
}
