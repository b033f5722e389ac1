package app.update.download;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import k.d0;
import k.e0;

/**
 * Rebuilds every request so that it carries exactly one User-Agent header with the configured
 * value.
 */
public final class UserAgentInterceptor implements k.v {
    public final String userAgent;

    public UserAgentInterceptor(String str) {
        this.userAgent = str;
    }

    @Override
    public e0 a(k.v.a chain) {
        j.m.c.h_2.f(chain, "chain");
        k.j0.f.g_2 realChain = (k.j0.f.g_2) chain;
        k.b0 request = realChain.f;
        j.m.c.h_2.f(request, "request");
        new LinkedHashMap<>();
        k.u url = request.b;
        String method = request.c_3;
        d0 body = request.e;
        Map tags;
        // Tags are copied so the original request is left untouched.
        if (request.f.isEmpty()) {
            tags = new LinkedHashMap<>();
        } else {
            Map requestTags = request.f;
            j.m.c.h_2.e(requestTags, "$this$toMutableMap");
            tags = new LinkedHashMap<>(requestTags);
        }
        // Replace any existing User-Agent header
        k.t.a headers = request.d_5.p();
        j.m.c.h_2.f("User-Agent", "name");
        headers.d("User-Agent");
        String agent = this.userAgent;
        j.m.c.h_2.f("User-Agent", "name");
        j.m.c.h_2.f(agent, "value");
        headers.a("User-Agent", agent);
        if (url == null) {
            throw new IllegalStateException("url == null".toString());
        }
        k.t builtHeaders = headers.c();
        byte[] emptyBytes = k.j0.c.a_4;
        j.m.c.h_2.f(tags, "$this$toImmutableMap");
        Map immutableTags;
        // Empty tags take a shared constant instead of a fresh copy.
        if (tags.isEmpty()) {
            immutableTags = j.i.g_2.a;
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
            j.m.c.h_2.b(immutableTags, "Collections.unmodifiableMap(LinkedHashMap(this))");
        }
        // The rebuilt request continues down the chain, and its response is returned unchanged.
        return realChain.c(new k.b0(url, method, builtHeaders, body, immutableTags));
    }
}
