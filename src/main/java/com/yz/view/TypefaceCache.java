package com.yz.view;

import android.content.Context;
import android.graphics.Typeface;

import lib.base.core.R;

import java.util.Hashtable;

/**
 * Simple typeface cache implementation. Loads typefaces from assets and stores them in memory.
 */
public class TypefaceCache {
	private static TypefaceCache instance;
	private static Hashtable<String, Typeface> cache;
	private Context appContext;

	/**
	 * Loads every listed font on first use, so later lookups only read the map.
	 */
	private TypefaceCache(Context context) {
		super();
		appContext = context;
		loadFonts();
	}

	/**
	 * Loads the typefaces named in the font names array from the "fonts" asset folder into the cache.
	 */
	private void loadFonts() {
		cache = new Hashtable<String, Typeface>();
		// Each name maps to fonts/<name>.ttf, e.g. "Roboto-Light" to fonts/Roboto-Light.ttf.
		for (String f : appContext.getResources().getStringArray(R.array.fonts_names))
			cache.put(f, Typeface.createFromAsset(appContext.getAssets(), String.format("fonts/%s.ttf", f)));
	}
	
	/**
	 * Get singleton instance. Creates inner instance just on the first call.
	 * 
	 * @param context
	 *            Context to use assets loading.
	 * @return Singleton instance.
	 */
	public static TypefaceCache getInstance(Context context) {
		// Keeps the application context so the singleton does not hold an Activity.
		if (null == instance)
			instance = new TypefaceCache(context.getApplicationContext());
		return instance;
	}

	/**
	 * A null or unlisted name falls back to Typeface.DEFAULT.
	 */
	public Typeface getTypeface(String typeface) {
		synchronized (cache) {
			Typeface t = Typeface.DEFAULT;
			if (null != typeface && cache.containsKey(typeface))
				t = cache.get(typeface);
			return t;
    		}
   	}
}
