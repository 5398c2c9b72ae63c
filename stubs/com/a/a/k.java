// Stand-in for the download queue's downloader; no library serves it, so it hands on to OkHttp:
// it fetches a URL into a temp file and renames it onto the destination path when complete.
package com.a.a;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class k {
    // Uses the JVM's default ProxySelector, so http.proxyHost and friends apply.
    private final OkHttpClient client = new OkHttpClient.Builder()
            .retryOnConnectionFailure(false)
            .build();

    private k() {
    }

    public static k e() {
        return new k();
    }

    /** One attempt; throws on any failure, leaving the destination untouched. */
    void download(f request) throws IOException {
        OkHttpClient c = client.newBuilder()
                .connectTimeout(request.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(request.readTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        File dest = new File(request.destinationPath).getAbsoluteFile();
        File dir = dest.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory())
            throw new IOException("cannot create " + dir);
        File tmp = File.createTempFile("dl-" + dest.getName(), ".tmp", dir);
        try (Response response = c.newCall(new Request.Builder().url(request.url).build()).execute()) {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " for " + request.url);
            try (BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
                sink.writeAll(response.body().source());
            }
            if (!tmp.renameTo(dest)) {
                dest.delete();
                if (!tmp.renameTo(dest))
                    throw new IOException("cannot rename onto " + dest);
            }
        } finally {
            tmp.delete();
        }
    }
}
