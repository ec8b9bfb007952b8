/*
 * Finds resource directories whose names start with "drawable" or "string", either under a
 * file-system root or in the app's assets, and parses each name into a qualifier. It then keeps
 * only the directories that best fit the device's locale, screen size and density, as built by
 * buildQualifier. The scan methods fill drawableDirs and stringDirs, and the filter methods copy
 * the best candidates into filteredDrawableDirs and filteredStringDirs, which loadDrawable and
 * getString search in list order. Each scan and filter step runs at most once per instance,
 * guarded by a flag that starts true and is cleared on entry. The static helpers measure the
 * display for the screen-size bucket.
 */
package com.talvetro.gamecenter.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.lib.util.ApkInstaller;
import com.talvetro.lib.internal.LocalSettings;

/**
 * Picks drawable and string resources from qualified directories by matching their qualifiers
 * against the device configuration. Run a scan method, then both filter methods, before
 * loadDrawable or getString; until then the filtered lists are empty and lookups find nothing.
 */
public final class ResourceManager {
	
	private static final String TAG = "ResourceManager";
	
	/**
	 * Mutable slot that carries the name attribute from a string element's start callback to its
	 * end callback, which the listener receives as separate events.
	 */
	final class StringNameHolder {
		String name;
	}
	
	/**
	 * One candidate drawable directory; fromAssets tells loadDrawable whether to open path through
	 * the AssetManager or as a file-system path.
	 */
	static final class DrawableDir {
		ResourceQualifier qualifier;
		String path;
		boolean fromAssets;
		
		@Override
		public final String toString() {
			return "[path=" + path + "]";
		}
	}
	
	/**
	 * One candidate string directory: paths lists every file parsed from it, and strings holds
	 * their merged name-to-text entries, where a later file replaces an earlier one on a duplicate
	 * name.
	 */
	static final class StringDir {
		ResourceQualifier qualifier;
		ArrayList<String> paths = new ArrayList<String>();
		HashMap<String, String> strings = new HashMap<String, String>();
	}
	
	private Context context;
	/**
	 * Each of these four flags is true while its step is still pending; the step clears it on
	 * entry, so a second call does nothing even if the first one stopped partway.
	 */
	private boolean assetsScanned = true;
	private boolean dirsScanned = true;
	private boolean drawablesFiltered = true;
	private boolean stringsFiltered = true;
	/**
	 * Candidates are kept in discovery order from the scans, while lookups search only the
	 * filtered lists.
	 */
	private ArrayList<DrawableDir> drawableDirs;
	private ArrayList<DrawableDir> filteredDrawableDirs;
	private ArrayList<StringDir> stringDirs;
	private ArrayList<StringDir> filteredStringDirs;
	
	public ResourceManager(Context context) {
		this.context = context;
		drawableDirs = new ArrayList<DrawableDir>();
		filteredDrawableDirs = new ArrayList<DrawableDir>();
		stringDirs = new ArrayList<StringDir>();
		filteredStringDirs = new ArrayList<StringDir>();
	}
	
	/**
	 * Adds the asset directories under the SDK's own version path to the candidates without
	 * clearing earlier ones. An entry becomes a candidate only when its name starts with drawable
	 * or string, in any case, and its qualifier parses; a null parse skips it. Every file in a
	 * string directory is parsed at once, and a file that fails is printed and skipped while the
	 * others still load.
	 */
	public final void scanAssetDirs() {
		if (assetsScanned) {
			assetsScanned = false;
			AssetManager assets = context.getAssets();
			String path = "skynet/" + DgcConfig.sdkVersionFull + "/android_res";
			try {
				String[] subPaths = listDirs(assets, path);
				if (subPaths != null) {
					DrawableDir drawableDir = null;
					StringDir stringDir = null;
					for (String subPath : subPaths) {
						String subPathLower = subPath.toLowerCase();
						// Only the prefix test is lower-cased, so Drawable-hdpi also matches,
						// while the original name is kept for the qualifier and the path.
						if (subPathLower.startsWith("drawable")) {
							ResourceQualifier qualifier = ResourceQualifier.parse(subPath);
							if (qualifier != null) {
								drawableDir = new DrawableDir();
								drawableDir.qualifier = qualifier;
								drawableDir.path = path + "/" + subPath;
								drawableDir.fromAssets = true;
								drawableDirs.add(drawableDir);
							}
						}
						else if (subPathLower.startsWith("string")) {
							ResourceQualifier qualifier = ResourceQualifier.parse(subPath);
							if (qualifier != null) {
								stringDir = new StringDir();
								stringDir.qualifier = qualifier;
								String[] paths = assets.list(path + "/" + subPath);
								if (paths != null) {
									ArrayList<String> stringPaths = stringDir.paths;
									HashMap<String, String> strings = stringDir.strings;
									for (String sp : paths) {
										String filePath = path + "/" + subPath + "/" + sp;
										stringPaths.add(filePath);
										try {
											strings.putAll(parseStringXml(assets.open(filePath)));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								// An asset string directory is kept even when its listing is null,
								// in which case it holds no strings.
								stringDirs.add(stringDir);
							}
						}
					}
				}
			} catch (IOException e) {
				// A failed listing leaves whatever candidates were found before it; the trace is
				// printed only in debug builds.
				if (DgcConfig.debugEnabled) {
					e.printStackTrace();
				}
			}
			Log.i(TAG, "Get " + drawableDirs.size() + " candidate drawable directories.");
		}
	}
	
	/**
	 * Rebuilds the candidates from three sources, in this order: the file system under rootPath,
	 * the assets for DGCInternal's SDK version, and the assets for DgcConfig.sdkVersionFull when
	 * that path differs. Both lists are cleared first, so candidates from an earlier scanAssetDirs
	 * call are discarded. The order matters because loadDrawable takes the first hit and getString
	 * the last one among the filtered directories.
	 */
	public final void scanResourceDirs(String rootPath) {
		if (dirsScanned) {
			dirsScanned = false;
			drawableDirs.clear();
			stringDirs.clear();
			
			// rootPath is joined to the version with no separator, so it must end with one; for
			// example "/a/" with version V gives "/a/V/android_res".
			String path = rootPath + DGCInternal.getInstance().getSdkVersion() + "/android_res";
			File resDir = new File(path);
			// listFiles returns null when the directory is missing or unreadable, and then this
			// source adds nothing.
			File[] resDirArray = resDir.listFiles();
			if (resDirArray != null) {
				DrawableDir drawableDir = null;
				StringDir stringDir = null;
				for (File dir : resDirArray) {
					String name = dir.getName();
					String nameLower = name.toLowerCase();
					if (nameLower.startsWith("drawable")) {
						ResourceQualifier qualifier = ResourceQualifier.parse(name);
						if (qualifier != null) {
							drawableDir = new DrawableDir();
							drawableDir.qualifier = qualifier;
							drawableDir.path = dir.getAbsolutePath();
							drawableDir.fromAssets = false;
							drawableDirs.add(drawableDir);
						}
					}
					else if (nameLower.startsWith("string")) {
						ResourceQualifier qualifier = ResourceQualifier.parse(name);
						if (qualifier != null) {
							stringDir = new StringDir();
							stringDir.qualifier = qualifier;
							File[] files = dir.listFiles();
							if (files != null) {
								ArrayList<String> paths = stringDir.paths;
								HashMap<String, String> strings = stringDir.strings;
								for (File file : files) {
									paths.add(file.getAbsolutePath());
									try {
										strings.putAll(parseStringXml(new FileInputStream(file)));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// Unlike the asset branches, a file-system string directory is
								// added only when its listing succeeded.
								stringDirs.add(stringDir);
							}
						}
					}
				}
			}
			
			AssetManager assets = context.getAssets();
			String sdkVersionCustom = DGCInternal.getInstance().getSdkVersion();
			String pathCustom = "skynet/" + sdkVersionCustom + "/android_res";
			try {
				String[] subPaths = listDirs(assets, pathCustom);
				if (subPaths != null) {
					DrawableDir drawableDir = null;
					StringDir stringDir = null;
					for (String subPath : subPaths) {
						String subPathLower = subPath.toLowerCase();
						if (subPathLower.startsWith("drawable")) {
							ResourceQualifier qualifier = ResourceQualifier.parse(subPath);
							if (qualifier != null) {
								drawableDir = new DrawableDir();
								drawableDir.qualifier = qualifier;
								drawableDir.path = pathCustom + "/" + subPath;
								drawableDir.fromAssets = true;
								drawableDirs.add(drawableDir);
							}
						}
						else if (subPathLower.startsWith("string")) {
							ResourceQualifier qualifier = ResourceQualifier.parse(subPath);
							if (qualifier != null) {
								stringDir = new StringDir();
								stringDir.qualifier = qualifier;
								String[] paths = assets.list(pathCustom + "/" + subPath);
								if (paths != null) {
									ArrayList<String> stringPaths = stringDir.paths;
									HashMap<String, String> strings = stringDir.strings;
									for (String sp : paths) {
										String filePath = pathCustom + "/" + subPath + "/" + sp;
										stringPaths.add(filePath);
										try {
											strings.putAll(parseStringXml(assets.open(filePath)));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								stringDirs.add(stringDir);
							}
						}
					}
				}
			} catch (IOException e) {
				if (DgcConfig.debugEnabled) {
					e.printStackTrace();
				}
			}
			
			// Also scan the SDK's own asset directory when it differs from the one above.
			String oldPath = "skynet/" + DgcConfig.sdkVersionFull + "/android_res";
			// Comparing the two paths keeps the same asset directory from being added twice when
			// both versions are equal.
			if (!oldPath.equals(pathCustom)) {
				try {
					String[] subPaths = listDirs(assets, oldPath);
					if (subPaths != null) {
						DrawableDir drawableDir = null;
						StringDir stringDir = null;
						for (String subPath : subPaths) {
							String subPathLower = subPath.toLowerCase();
							if (subPathLower.startsWith("drawable")) {
								ResourceQualifier qualifier = ResourceQualifier.parse(subPath);
								if (qualifier != null) {
									drawableDir = new DrawableDir();
									drawableDir.qualifier = qualifier;
									drawableDir.path = oldPath + "/" + subPath;
									drawableDir.fromAssets = true;
									drawableDirs.add(drawableDir);
								}
							}
							else if (subPathLower.startsWith("string")) {
								ResourceQualifier qualifier = ResourceQualifier.parse(subPath);
								if (qualifier != null) {
									stringDir = new StringDir();
									stringDir.qualifier = qualifier;
									String[] paths = assets.list(oldPath + "/" + subPath);
									if (paths != null) {
										ArrayList<String> stringPaths = stringDir.paths;
										HashMap<String, String> strings = stringDir.strings;
										for (String sp : paths) {
											String filePath = oldPath + "/" + subPath + "/" + sp;
											stringPaths.add(filePath);
											try {
												strings.putAll(parseStringXml(assets.open(filePath)));
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
									stringDirs.add(stringDir);
								}
							}
						}
					}
				} catch (IOException e) {
					if (DgcConfig.debugEnabled) {
						e.printStackTrace();
					}
				}
			}
			
			Log.i(TAG, "Get " + drawableDirs.size() + " candidate drawable directories.");
		}
	}
	
	/**
	 * Chooses the drawable directories to search. With two or more candidates, it first drops
	 * those that conflictsWith reports against the device qualifier. It then walks the qualifier's
	 * values one by one: when at least one remaining candidate has exactly the device's value at
	 * that position, every candidate without it is removed, and when none has it the step changes
	 * nothing. The walk stops early once one candidate is left.
	 */
	public final void filterDrawableDirs() {
		if (drawablesFiltered) {
			drawablesFiltered = false;
			filteredDrawableDirs.clear();
			if (drawableDirs.size() > 1) {
				// The device qualifier is built when the filter runs, and since filtering runs
				// once, a later locale change is not reflected in the filtered list.
				ResourceQualifier qualifier = buildQualifier(context);
				ArrayList<DrawableDir> candidates = drawableDirs;
				
				// Drop candidates that conflict with the current configuration.
				ArrayList<DrawableDir> fitting = new ArrayList<DrawableDir>();
				for (DrawableDir dir : candidates) {
					if (!qualifier.conflictsWith(dir.qualifier)) {
						fitting.add(dir);
					}
				}
				
				// Narrow the candidates down qualifier by qualifier.
				qualifier.resetIterator();
				while (qualifier.hasNext()) {
					String attr = qualifier.next();
					ArrayList<DrawableDir> lacking = new ArrayList<DrawableDir>();
					boolean empty = true;
					for (DrawableDir dir : fitting) {
						// getIndex() - 1 is the position of the value next() just returned, so
						// each candidate is compared on the same dimension.
						String dimension = dir.qualifier.getValue(qualifier.getIndex() - 1);
						if (attr.equals(dimension)) {
							empty = false;
						}
						else {
							lacking.add(dir);
						}
					}
					// Skipping when no candidate matches keeps the set from being emptied by a
					// dimension that none of the candidates specifies.
					if (empty) {
						continue;
					}
					// Example: a device at hdpi with fitting candidates drawable-hdpi and
					// drawable-mdpi; at the density position only drawable-hdpi matches, so
					// drawable-mdpi is removed and the loop breaks with one left.
					fitting.removeAll(lacking);
					if (fitting.size() == 1) {
						break;
					}
				}
				
				// Always append a default density directory as fallback.
				Log.i(TAG, "Get " + fitting.size() + " filtered drawable directories.");
				// The fallback is added after the matches, so loadDrawable tries it last. Devices
				// at ldpi and mdpi fall back to drawable-mdpi and all others to drawable-hdpi,
				// always under the SDK's own asset version path.
				DrawableDir defaultDir = new DrawableDir();
				defaultDir.fromAssets = true;
				if (qualifier.density.equals("mdpi") || qualifier.density.equals("ldpi")) {
					defaultDir.path = "skynet/" + DgcConfig.sdkVersionFull + "/android_res/drawable-mdpi";
				}
				else {
					defaultDir.path = "skynet/" + DgcConfig.sdkVersionFull + "/android_res/drawable-hdpi";
				}
				if (DgcConfig.debugEnabled) {
					Log.i(TAG, "Add a default drawable directory for " + qualifier + "---" + defaultDir.path);
				}
				
				fitting.add(defaultDir);
				filteredDrawableDirs = fitting;
			}
			else {
				Log.i(TAG, "Only one or no candidate drawable directories, skip filtering.");
				// With zero or one candidate, the list is copied unchanged and no fallback is
				// added, so an empty scan leaves loadDrawable nothing to search.
				filteredDrawableDirs = new ArrayList<DrawableDir>(drawableDirs);
			}
		}
	}
	
	/**
	 * Applies the same narrowing as filterDrawableDirs to string directories, but adds no
	 * fallback, so strings found only in excluded directories are not available.
	 */
	public final void filterStringDirs() {
		if (stringsFiltered) {
			stringsFiltered = false;
			filteredStringDirs.clear();
			if (stringDirs.size() > 1) {
				ResourceQualifier qualifier = buildQualifier(context);
				ArrayList<StringDir> candidates = stringDirs;
				
				// Drop candidates that conflict with the current configuration.
				ArrayList<StringDir> fitting = new ArrayList<StringDir>();
				for (StringDir dir : candidates) {
					if (!qualifier.conflictsWith(dir.qualifier)) {
						fitting.add(dir);
					}
				}
				
				// Narrow the candidates down qualifier by qualifier.
				qualifier.resetIterator();
				while (qualifier.hasNext()) {
					String attr = qualifier.next();
					ArrayList<StringDir> lacking = new ArrayList<StringDir>();
					boolean empty = true;
					for (StringDir dir : fitting) {
						String dimension = dir.qualifier.getValue(qualifier.getIndex() - 1);
						if (attr.equals(dimension)) {
							empty = false;
						}
						else {
							lacking.add(dir);
						}
					}
					if (empty) {
						continue;
					}
					fitting.removeAll(lacking);
					if (fitting.size() == 1) {
						break;
					}
				}
				
				filteredStringDirs = fitting;
				Log.i(TAG, "Get " + filteredStringDirs.size() + " filtered string directories.");
			}
			else {
				Log.i(TAG, "Only one or no candidate string directories, skip filtering.");
				filteredStringDirs = new ArrayList<StringDir>(stringDirs);
			}
		}
	}
	
	/**
	 * Returns a drawable for the file name from the first filtered directory that can open it, or
	 * null when decoding yields nothing. File-system directories are checked with exists() before
	 * opening. Asset directories are simply tried, and a missing asset throws an IOException that
	 * moves the search to the next directory.
	 */
	public final Drawable loadDrawable(String name) {
		Drawable retVal = null;
		AssetManager assets = context.getAssets();
		ArrayList<DrawableDir> dirs = filteredDrawableDirs;
		int size = dirs.size();
		InputStream in = null;
		for (int i = 0; i < size; i++) {
			DrawableDir dir = dirs.get(i);
			if (!dir.fromAssets) {
				File file = new File(dir.path + "/" + name);
				if (file.exists()) {
					try {
						in = new FileInputStream(file);
						break;
					} catch (IOException e) {
					}
				}
			}
			else {
				try {
					in = assets.open(dir.path + "/" + name);
					break;
				} catch (IOException e) {
				}
			}
		}
		// Nine-patch names go through Drawable.createFromStream, so the image's nine-patch data
		// can produce a stretchable drawable; the suffix check covers only all-lower or all-upper
		// case.
		if (name.endsWith(".9.png") || name.endsWith(".9.PNG")) {
			retVal = Drawable.createFromStream(in, "drawable");
		}
		else {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null) {
				// Passing the context's Resources lets the BitmapDrawable scale for the display
				// density.
				retVal = new BitmapDrawable(context.getResources(), bitmap);
			}
		}
		// The stream opened in the loop is closed here after decoding, whichever directory it came
		// from.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return retVal;
	}
	
	/**
	 * Looks the name up in every filtered string directory without stopping, so when several
	 * define it, the last directory in list order wins. A null result is logged together with the
	 * current qualifier.
	 */
	public final String getString(String name) {
		String retVal = null;
		ArrayList<StringDir> dirs = filteredStringDirs;
		int size = dirs.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> strings = dirs.get(i).strings;
			if (strings.containsKey(name)) {
				retVal = strings.get(name);
			}
		}
		if (retVal == null) {
			Log.e(TAG, "string '" + name + "' not found in configuration: " + buildQualifier(context).toString());
		}
		return retVal;
	}
	
	/**
	 * The names of the entries directly under an asset path. Some hosts list the paths of all files
	 * below it instead, so only the first part of each is kept, once.
	 */
	private static String[] listDirs(AssetManager assets, String path) throws IOException {
		String[] entries = assets.list(path);
		if (entries == null) {
			return null;
		}
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (String entry : entries) {
			// Example: the entries "drawable-hdpi/a.png" and "drawable-hdpi/b.png" both reduce to
			// "drawable-hdpi", and the LinkedHashSet keeps one copy in first-seen order.
			names.add(entry.split("/")[0]);
		}
		return names.toArray(new String[0]);
	}
	
	/**
	 * Parses one resources XML stream into a new map from each string element's name attribute to
	 * its text, through StringXmlListener; only string elements directly under a resources root
	 * are matched.
	 */
	private HashMap<String, String> parseStringXml(InputStream in) throws IOException,
			ParserConfigurationException, SAXException {
		HashMap<String, String> strings = new HashMap<String, String>();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// RootElement matches local names, which a parser reports only when namespace-aware.
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// Resource files may come from the file system, so external entities are not resolved.
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// Not supported by this parser.
		}

		RootElement root = new RootElement("resources");
		Element element = root.getChild("string");
		StringNameHolder nameHolder = new StringNameHolder();
		// The holder passes the name from start to end, so the listener can pair each text with
		// its attribute.
		element.setTextElementListener(new StringXmlListener(this, strings, nameHolder));

		xr.setContentHandler(root.getContentHandler());
		InputSource is = new InputSource(in);
		xr.parse(is);
		return strings;
	}
	
	/**
	 * Resolves the locale code. A stored setting of zh_CN, zh_TW or en_US is used as it is, and
	 * any other non-empty setting becomes zh_CN. An empty setting is derived from the default
	 * Locale: for example, fr_FR gives zh_CN and en_GB gives en_US.
	 */
	private String resolveLocale() {
		LocalSettings localSettings = new LocalSettings(context);
		String locale = localSettings.getString("locale");
		if (locale.equals("")) {
			locale = "zh_CN";
			
			Locale l = Locale.getDefault();
			String country = l.getCountry();
			String language = l.getLanguage();
			if (Locale.CHINESE.getLanguage().equals(language)) {
				if (Locale.CHINA.getCountry().equals(country)) {
					locale = "zh_CN";
				}
				else {
					// Redirect everything else to zh_TW.
					locale = "zh_TW";
				}
			}
			else if (Locale.ENGLISH.getLanguage().equals(language)) {
				locale = "en_US";
			}
		}
		else if (!(locale.equals("zh_CN") || locale.equals("zh_TW") || locale.equals("en_US"))) {
			// Redirect everything else to "zh_CN".
			locale = "zh_CN";
		}
		return locale;
	}
	
	/**
	 * Builds the device qualifier that the filters compare against. The locale follows the same
	 * rules as resolveLocale and is read through this.context, while screen size and density use
	 * the context argument. Screen size comes from the diagonal given by getScreenDiagonal, and
	 * density from ApkInstaller.getDensityDpi.
	 */
	public final ResourceQualifier buildQualifier(Context context) {
		ResourceQualifier qualifier = new ResourceQualifier();
		
		LocalSettings localSettings = new LocalSettings(this.context);
		String locale = localSettings.getString("locale");
		if (locale.equals("")) {
			locale = "zh_CN";
			
			Locale l = Locale.getDefault();
			String country = l.getCountry();
			String language = l.getLanguage();
			if (Locale.CHINESE.getLanguage().equals(language)) {
				if (Locale.CHINA.getCountry().equals(country)) {
					locale = "zh_CN";
				}
				else {
					// Redirect everything else to zh_TW.
					locale = "zh_TW";
				}
			}
			else if (Locale.ENGLISH.getLanguage().equals(language)) {
				locale = "en_US";
			}
		}
		else if (!(locale.equals("zh_CN") || locale.equals("zh_TW") || locale.equals("en_US"))) {
			// Redirect everything else to "zh_CN".
			locale = "zh_CN";
		}
		qualifier.setLocale(locale);

		double size = getScreenDiagonal(context);
		String screenSize = null;
		// Example: a diagonal of 4.59 falls in [2.7, 4.65) and becomes normal; 7.0 or more becomes
		// xlarge, the same threshold isLargeScreen uses.
		if (size < 2.7) {
			screenSize = "small";
		}
		else if (size >= 2.7 && size < 4.65) {
			screenSize = "normal";
		}
		else if (size >= 4.65 && size < 7.0) {
			screenSize = "large";
		}
		else {
			screenSize = "xlarge";
		}
		qualifier.setScreenSize(screenSize);
		
		int density = ApkInstaller.getDensityDpi(context);
		String densityString = null;
		// Example: 240 dpi lies in [200, 280) and maps to hdpi; 140 maps to mdpi because each
		// lower bound is inclusive.
		if (density < 140) {
			densityString = "ldpi";
		}
		else if (density >= 140 && density < 200) {
			densityString = "mdpi";
		}
		else if (density >= 200 && density < 280) {
			densityString = "hdpi";
		}
		else {
			densityString = "xhdpi";
		}
		qualifier.setDensity(densityString);
		
		return qualifier;
	}
	
	/**
	 * Returns {width, height} in pixels. On API 12 and below it uses getWidth and getHeight. Above
	 * that it calls getRawWidth and getRawHeight through reflection, and any failure there falls
	 * back to getWidth and getHeight.
	 */
	public static int[] getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = 0;
		int height = 0;
		if (Build.VERSION.SDK_INT <= 12) {
			width = display.getWidth();
			height = display.getHeight();
		}
		else {
			try {
				Method getRawWidthMethod = Display.class.getMethod("getRawWidth");
				Object ret = getRawWidthMethod.invoke(display);
				width = ((Integer) ret).intValue();
				
				Method getRawHeightMethod = Display.class.getMethod("getRawHeight");
				ret = getRawHeightMethod.invoke(display);
				height = ((Integer) ret).intValue();
			} catch (Exception e) {
				e.printStackTrace();
				width = display.getWidth();
				height = display.getHeight();
			}
		}
		return new int[] { width, height };
	}
	
	/**
	 * 获取屏幕的宽和高，按大小排序。
	 * @param context
	 * @param isHorizontal 未使用
	 * @return 排序后的屏幕尺寸。  i(0)-----较大值，i(1)-----较小值
	 */
	public static int[] getSortedScreenSize(Context context, boolean isHorizontal) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = 0;
		int height = 0;
		// Uses the same API-level branch and reflective fallback as getScreenSize.
		if (Build.VERSION.SDK_INT <= 12) {
			width = display.getWidth();
			height = display.getHeight();
		}
		else {
			try {
				Method getRawWidthMethod = Display.class.getMethod("getRawWidth");
				Object ret = getRawWidthMethod.invoke(display);
				width = ((Integer) ret).intValue();
				
				Method getRawHeightMethod = Display.class.getMethod("getRawHeight");
				ret = getRawHeightMethod.invoke(display);
				height = ((Integer) ret).intValue();
			} catch (Exception e) {
				e.printStackTrace();
				width = display.getWidth();
				height = display.getHeight();
			}
		}
		// Example: 720 by 1280 gives {1280, 720}, so the result is the same in either orientation.
		int max = Math.max(width, height);
		int min = Math.min(width, height);
		return new int[] { max, min };
	}
	
	/**
	 * Reads getWidth and getHeight only, with no reflection or API-level branch, unlike
	 * getScreenSize.
	 */
	public static int[] getDisplaySize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return new int[] { display.getWidth(), display.getHeight() };
	}
	
	/**
	 * Divides the pixel diagonal from getScreenSize by DgcConfig.getScaledSize. Example: 1280 by
	 * 720 gives about 1468.6 pixels, which divided by 320 is about 4.59.
	 */
	public static double getScreenDiagonal(Context context) {
		int[] size = getScreenSize(context);
		double retVal = Math.sqrt(size[0] * size[0] + size[1] * size[1]) / DgcConfig.getScaledSize(context);
		if (DgcConfig.debugEnabled) {
			Log.i(TAG, "w = " + size[0] + ", h = " + size[1] + ", size = " + retVal);
		}
		return retVal;
	}
	
	/**
	 * Repeats the getScreenDiagonal formula without logging and returns true from 7.0 upward, the
	 * same boundary where buildQualifier starts xlarge.
	 */
	public static boolean isLargeScreen(Context context) {
		int[] size = getScreenSize(context);
		double screenSize = Math.sqrt((size[0] * size[0]) + (size[1] * size[1]))
				/ DgcConfig.getScaledSize(context);
		return screenSize >= 7.0;
	}
	
}
