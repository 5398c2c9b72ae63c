/*
 * Keeps the Application object in a static field so code without a Context can reach the
 * application context. It sets up the image loader once at start. It also keeps saved fragment
 * states by class name for the life of the process.
 */
package studio.solnelix;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

public class GlobalApplication extends Application {

	private static GlobalApplication instance;

	/**
	 * Valid only after onCreate has set instance; before that the call throws a
	 * NullPointerException.
	 */
	public static Context getContext() {
        return instance.getApplicationContext();
    }

	Map<String,  android.support.v4.app.Fragment.SavedState> fragmentStates ;

	@Override
    public void onCreate() {
        super.onCreate();
		fragmentStates = new HashMap<>();
		// Set before initImageLoader, which reads the cache directory through getContext.
		instance = this;
		initImageLoader(getApplicationContext());
    }

	public static void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(false)
				.cacheOnDisk(true).build();

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.defaultDisplayImageOptions(defaultOptions);
		UnlimitedDiskCache diskCache = new UnlimitedDiskCache(getContext().getCacheDir());
		config.diskCache(diskCache);
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 is 52,428,800 bytes, a 50 MB limit.
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO runs the most recently queued image task first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}

	public void saveFragmentState(String className,  android.support.v4.app.Fragment.SavedState savedState) {
		// A second save under the same class name replaces the first; getFragmentState returns
		// null for a name never saved.
		fragmentStates.put(className, savedState);
	}

	public  android.support.v4.app.Fragment.SavedState getFragmentState(String className) {
		return fragmentStates.get(className);
	}
	
}
