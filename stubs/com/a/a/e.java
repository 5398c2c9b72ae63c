// Stand-in for the download queue and its builder; no library serves it. It runs requests on its
// own threads, highest priority first, retrying each up to its retries, and hands each attempt on
// to com.a.a.k (OkHttp).
package com.a.a;

import android.content.Context;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class e {
    private final k downloader;
    private final ThreadPoolExecutor executor;
    private final AtomicLong sequence = new AtomicLong();

    private e(a_2 b) {
        downloader = b.downloader != null ? b.downloader : k.e();
        executor = new ThreadPoolExecutor(b.threads, b.threads, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "download-queue");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** Enqueues the request. */
    public void a(f request) {
        executor.execute(new Task(request, sequence.getAndIncrement()));
    }

    /** Releases the queue: drops waiting requests and stops its threads. */
    public void a() {
        executor.shutdownNow();
    }

    private class Task implements Runnable, Comparable<Task> {
        final f request;
        final long order;

        Task(f request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            for (int attempt = 0; attempt <= request.retries; attempt++) {
                if (executor.isShutdown())
                    return;
                try {
                    downloader.download(request);
                    return;
                } catch (Exception ignored) {
                    // Try again while retries remain.
                }
            }
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }

    public static class a_2 {
        private k downloader;
        private int threads = 1;

        /** Kept for the caller's shape; the queue needs no context. */
        public a_2 a(Context context) {
            return this;
        }

        public a_2 a(k downloader) {
            this.downloader = downloader;
            return this;
        }

        public a_2 a(int threads) {
            this.threads = Math.max(1, threads);
            return this;
        }

        public e a() {
            return new e(this);
        }
    }
}
