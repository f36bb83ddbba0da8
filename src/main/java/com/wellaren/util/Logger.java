/*
 * Writes a throwable and its stack trace to the error log.
 */
package com.wellaren.util;

import android.util.Log;

public final class Logger {
	private Logger() {
	}

	public static void logException(Throwable ex) {
		Log.e("wellaren", String.valueOf(ex.getMessage()), ex);
	}
}
