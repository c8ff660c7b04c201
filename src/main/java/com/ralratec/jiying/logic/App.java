/*
 * Application subclass that stores itself in a static field, prepares storage paths through
 * Constant.initConfig and then configures the global ImageLoader, whose disk cache sits under
 * Constant.picPath. Screen density and size getters read DisplayMetrics from resources on first
 * use and keep them. dp2px and px2dp convert through that density with rounding.
 */
package com.ralratec.jiying.logic;

import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.bean.TagTopic;

public class App extends AppContext {

	protected static App          mInstance;
	public TagTopic               tagTopic;
	private DisplayMetrics        displayMetrics = null;

	/** Constructor */
	public App() {
		mInstance = this;

	}

	/**
	 * Returns the stored instance. When none exists, it constructs one and calls onCreate
	 * directly, outside the normal Android startup.
	 */
	public static App getApp() {
		if (mInstance == null || !(mInstance instanceof App)) {
			mInstance = new App();
			mInstance.onCreate();
			return mInstance;
		} else {
			return mInstance;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before initImageLoader because the disk cache directory is built from
		// Constant.picPath, which stays null until this call.
		Constant.initConfig(this);
		initImageLoader();

		mInstance = this;

	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.build();
		// Three loader threads run at below-normal priority. The most recently queued request runs
		// first (LIFO), and disk files are named by an MD5 hash of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(
						new UnlimitedDiskCache(StorageUtils
								.getOwnCacheDirectory(this,
										Constant.picPath)))
				.diskCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.threadPoolSize(3).build();
		ImageLoader.getInstance().init(config);
	}



	@Override
	public float getScreenDensity() {
		if (this.displayMetrics == null) {
			setDisplayMetrics(getResources().getDisplayMetrics());
		}
		return this.displayMetrics.density;
	}

	@Override
	public int getScreenHeight() {
		if (this.displayMetrics == null) {
			setDisplayMetrics(getResources().getDisplayMetrics());
		}
		return this.displayMetrics.heightPixels;
	}

	@Override
	public int getScreenWidth() {
		if (this.displayMetrics == null) {
			setDisplayMetrics(getResources().getDisplayMetrics());
		}
		return this.displayMetrics.widthPixels;
	}

	@Override
	public void setDisplayMetrics(DisplayMetrics dm) {
		this.displayMetrics = dm;
	}

	@Override
	public int dp2px(float dipValue) {
		float scale = getScreenDensity();
		// Adds 0.5 before truncating to round: 11 dp at density 1.5 gives 16.5 + 0.5 = 17 px.
		return (int) (0.5F + dipValue * scale);
	}

	@Override
	public int px2dp(float pxValue) {
		float scale = getScreenDensity();
		// Same rounding in reverse: 17 px at density 1.5 gives 11.33 + 0.5, truncated to 11 dp.
		return (int) (pxValue / scale + 0.5F);
	}

	@Override
	public String getFilesDirPath() {
		return getFilesDir().getAbsolutePath();
	}

	@Override
	public String getCacheDirPath() {
		return getCacheDir().getAbsolutePath();
	}


}
