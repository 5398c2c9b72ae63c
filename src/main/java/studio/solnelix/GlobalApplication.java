package studio.solnelix;

import android.app.Application;
import android.content.Context;

import com.b.a.b.a.g;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

import java.util.HashMap;
import java.util.Map;

public class GlobalApplication extends Application {

	private static GlobalApplication instance;

	/**
	 * Throws NullPointerException if called before onCreate has set instance.
	 */
	public static Context getContext() {
        return instance.getApplicationContext();
    }

	/**
	 * Keyed by class name; a later save replaces the earlier one, and an unknown name returns
	 * null.
	 */
	Map<String,  android.support.v4.app.Fragment.SavedState> fragmentStates ;

	@Override
    public void onCreate() {
        super.onCreate();
		fragmentStates = new HashMap<>();
		// Must be set before initImageLoader, because the disk cache directory comes from
		// getContext(), not from the passed context.
		instance = this;
		initImageLoader(getApplicationContext());
    }

	public static void initImageLoader(Context context) {
		c_2 defaultOptions = new c_2.a_2().b(true)
				.a(false)
				.c(true).a();

		e_2.a_2 config = new e_2.a_2(context);
		config.a(3);
		config.a();
		config.a(defaultOptions);
		com.b.a.a.a.a.b_2 diskCache = new com.b.a.a.a.a.b_2(getContext().getCacheDir());
		config.a(diskCache);
		config.a(new com.b.a.a.a.b.c());
		// 50 * 1024 * 1024 = 52,428,800.
		config.b(50 * 1024 * 1024);
		config.a(g.LIFO);
		config.b();
		d_2.a().a(config.c());
	}

	public void saveFragmentState(String className,  android.support.v4.app.Fragment.SavedState savedState) {
		fragmentStates.put(className, savedState);
	}

	public  android.support.v4.app.Fragment.SavedState getFragmentState(String className) {
		return fragmentStates.get(className);
	}
	
}
