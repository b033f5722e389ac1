/*
 * OkHttp interceptor that sends every request with the configured User-Agent in place of any
 * existing one.
 */
package app.update.download;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class UserAgentInterceptor implements Interceptor {
    public final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        // Replace any existing User-Agent header
        Request.Builder builder = request.newBuilder();
        // Removing first leaves a single User-Agent, because addHeader appends rather than
        // replaces.
        builder.removeHeader("User-Agent");
        String agent = this.userAgent;
        builder.addHeader("User-Agent", agent);
        return chain.proceed(builder.build());
    }
}
