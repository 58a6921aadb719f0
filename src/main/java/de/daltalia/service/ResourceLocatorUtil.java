/*
 * Reads text resources as UTF-8 into a char array and splits such text into trimmed lines. A
 * resource comes either from a ResourcesLocator or from the classpath relative to this class, and
 * the stream is read in 8192-char chunks and closed afterwards. Read errors are printed and turn
 * into null, which fileToLines(char[]) maps to an empty list.
 */
package de.daltalia.service;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class ResourceLocatorUtil {

	public static char[] read(ResourcesLocator resourcesLocator, String name) {
		InputStream inputStream = resourcesLocator.open(name);
		if (inputStream == null) {
			throw new RuntimeException("could not find resource " + name);
		}
		return read(inputStream);
	}

	/**
	 * Closes the given stream on every path, including a decoding failure. An IOException yields
	 * null rather than an exception.
	 */
	public static char[] read(final InputStream is) {
		InputStreamReader reader = null;
		BufferedReader bf = null;
		char[] buffer;
		try {
			reader = new InputStreamReader(is, "UTF-8");
			// read input
			bf = new BufferedReader(reader, 8192);
			try {
				//read every char up to the end of the stream
				StringBuilder text = new StringBuilder();
				char[] chunk = new char[8192];
				int count;
				while ((count = bf.read(chunk, 0, chunk.length)) != -1) {
					text.append(chunk, 0, count);
				}
				buffer = text.toString().toCharArray();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} catch (UnsupportedEncodingException e1) {
			throw new RuntimeException(e1);
		} finally {
			if (is != null) {
				//close resource
				try {is.close();} catch (Exception e) {}
			}
		}
		return buffer;
	}

	public static List<String> fileToLines(String filename) {
		// Class.getResourceAsStream resolves a name without a leading slash relative to this
		// class's package.
		InputStream inputStream = ResourceLocatorUtil.class.getResourceAsStream(filename);
		char[] chars = null;
		if (inputStream == null) {
			throw new IllegalStateException("Could not find resource " + filename);
		}
		chars = ResourceLocatorUtil.read(inputStream);
		return fileToLines(chars);
	}

	public static List<String> fileToLines(char[] chars) {
		if (chars == null) {
			return new ArrayList<String>();
		}
		List<String> lines = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new CharArrayReader(chars))) {
			String line = "";
			while ((line = reader.readLine()) != null) {
				// Each line is trimmed, and blank lines stay as empty strings.
				lines.add(line.trim());
			}
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList<String>();
		}
		return lines;
	}
}
