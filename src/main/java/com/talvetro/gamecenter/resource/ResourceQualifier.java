package com.talvetro.gamecenter.resource;

/**
 * The qualifiers of a resource directory ("drawable-zh_CN-large-hdpi") or of the device: a locale
 * (zh_CN, zh_TW, en_US), a screen size (small, normal, large, xlarge) and a density (ldpi, mdpi,
 * hdpi, xhdpi). Its iterator walks the device's values in that order of precedence.
 */
final class ResourceQualifier {

	private static final String[][] VALUES = {
			{ "zh_CN", "zh_TW", "en_US" },
			{ "small", "normal", "large", "xlarge" },
			{ "ldpi", "mdpi", "hdpi", "xhdpi" } };

	private final String[] values = new String[3];

	String density;

	private int index;

	/** The qualifiers after the type in a directory name; null when one is unknown or repeated. */
	static ResourceQualifier parse(String dirName) {
		ResourceQualifier qualifier = new ResourceQualifier();
		String[] parts = dirName.split("-");
		for (int i = 1; i < parts.length; i++) {
			int slot = slotOf(parts[i]);
			if (slot < 0 || qualifier.values[slot] != null) {
				return null;
			}
			qualifier.values[slot] = parts[i];
		}
		qualifier.density = qualifier.values[2];
		return qualifier;
	}

	private static int slotOf(String value) {
		for (int slot = 0; slot < VALUES.length; slot++) {
			for (String known : VALUES[slot]) {
				if (known.equals(value)) {
					return slot;
				}
			}
		}
		return -1;
	}

	void setLocale(String locale) {
		values[0] = locale;
	}

	void setScreenSize(String screenSize) {
		values[1] = screenSize;
	}

	void setDensity(String density) {
		values[2] = density;
		this.density = density;
	}

	/** A candidate conflicts when it names a value that differs from this one's. */
	boolean conflictsWith(ResourceQualifier candidate) {
		for (int slot = 0; slot < values.length; slot++) {
			String value = candidate.values[slot];
			if (value != null && !value.equals(values[slot])) {
				return true;
			}
		}
		return false;
	}

	void resetIterator() {
		index = 0;
	}

	boolean hasNext() {
		return index < values.length;
	}

	String next() {
		return values[index++];
	}

	int getIndex() {
		return index;
	}

	String getValue(int slot) {
		return values[slot];
	}

	@Override
	public String toString() {
		return "[locale=" + values[0] + ", screen=" + values[1] + ", density=" + values[2] + "]";
	}
}
