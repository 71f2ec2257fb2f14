/*
 * Keeps one static Properties table for the whole process; init must run before any getter. A
 * later init loads the file again into the same table, replacing equal keys and keeping the rest.
 */
package com.prirario.retailtherapy.utils;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * The programs' settings, read from settings.properties in the working directory.
 */
public class Settings {

	private static final String SETTINGS_FILE = "settings.properties";

	private static final Properties properties = new Properties();

	public static void init() throws IOException {
		try (Reader reader = new FileReader(SETTINGS_FILE)) {
			properties.load(reader);
		}
	}

	public static String getString(String key) {
		return properties.getProperty(key);
	}

	public static int getInt(String key) {
		// A missing key makes getString return null, so getInt and getBoolean throw
		// NullPointerException; getInt also throws NumberFormatException on non-numeric text, and
		// getBoolean gives false for any text but true in any case.
		return Integer.parseInt(getString(key).trim());
	}

	public static boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key).trim());
	}
}
