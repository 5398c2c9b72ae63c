// Stand-in for the image loader's configuration and its builder; hands on to Universal Image
// Loader's ImageLoaderConfiguration (final upstream, so wrapped).
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {
    final ImageLoaderConfiguration config;

    e_2(ImageLoaderConfiguration config) {
        this.config = config;
    }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public a_2 a(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        public a_2 a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public a_2 a(c_2 defaultOptions) {
            builder.defaultDisplayImageOptions(defaultOptions.options);
            return this;
        }

        public a_2 a(com.b.a.a.a.a.b_2 diskCache) {
            builder.diskCache(diskCache);
            return this;
        }

        public a_2 a(final com.b.a.a.a.b.a_2 nameGenerator) {
            builder.diskCacheFileNameGenerator(new FileNameGenerator() {
                @Override
                public String generate(String uri) {
                    return nameGenerator.a(uri);
                }
            });
            return this;
        }

        public a_2 b(int diskCacheSize) {
            builder.diskCacheSize(diskCacheSize);
            return this;
        }

        public a_2 a(com.b.a.b.a.g order) {
            builder.tasksProcessingOrder(order.type);
            return this;
        }

        public a_2 b() {
            builder.writeDebugLogs();
            return this;
        }

        public e_2 c() {
            return new e_2(builder.build());
        }
    }
}
