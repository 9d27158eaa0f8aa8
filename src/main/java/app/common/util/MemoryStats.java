/*
 * Scans /proc/meminfo line by line and returns the first MemTotal figure; a file without that line
 * gives 0, as a read error does.
 */
package app.common.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's total memory, which ActivityManager.MemoryInfo lacks on old APIs.
 */
public final class MemoryStats {
	private MemoryStats() {
	}

	/** MemTotal of /proc/meminfo in KiB, or 0 when it can't be read. */
	public static long total() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("MemTotal:")) {
						// Strips every non-digit, so "MemTotal:  2048 kB" yields 2048, already in
						// KiB.
						return Long.parseLong(line.replaceAll("\\D", ""));
					}
				}
			} finally {
				// Runs even when the return above leaves the loop, so the file is closed on every
				// path.
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
