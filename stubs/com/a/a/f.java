// Stand-in for the download queue's request and its builder; no library serves it. It holds what
// com.a.a.e and com.a.a.k need to fetch one URL into one file with OkHttp.
package com.a.a;

import java.util.concurrent.TimeUnit;

public class f {
    final String url;
    final int retries;
    final long connectTimeoutMillis;
    final long readTimeoutMillis;
    final m priority;
    final int networkTypes;
    final String destinationPath;

    private f(a_2 b) {
        url = b.url;
        retries = b.retries;
        connectTimeoutMillis = b.connectTimeoutMillis;
        readTimeoutMillis = b.readTimeoutMillis;
        priority = b.priority;
        networkTypes = b.networkTypes;
        destinationPath = b.destinationPath;
    }

    public static class a_2 {
        private String url;
        private int retries;
        private long connectTimeoutMillis = 10000;
        private long readTimeoutMillis = 10000;
        private m priority = m.NORMAL;
        private int networkTypes;
        private String destinationPath;

        public a_2 a(String url) {
            this.url = url;
            return this;
        }

        /** Retries after the first attempt fails. */
        public a_2 a(int retries) {
            this.retries = retries;
            return this;
        }

        public a_2 a(long connectTimeout, TimeUnit unit) {
            connectTimeoutMillis = unit.toMillis(connectTimeout);
            return this;
        }

        public a_2 b(long readTimeout, TimeUnit unit) {
            readTimeoutMillis = unit.toMillis(readTimeout);
            return this;
        }

        public a_2 a(m priority) {
            this.priority = priority;
            return this;
        }

        /** Allowed network types: kept, not acted on. */
        public a_2 b(int networkTypes) {
            this.networkTypes = networkTypes;
            return this;
        }

        public a_2 b(String destinationPath) {
            this.destinationPath = destinationPath;
            return this;
        }

        public f a() {
            if (url == null || destinationPath == null)
                throw new IllegalStateException("url and destination path are required");
            return new f(this);
        }
    }
}
