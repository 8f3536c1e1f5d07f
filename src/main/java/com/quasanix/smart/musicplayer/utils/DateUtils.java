/*
 * Turns millisecond counts into display strings: a zero-padded minutes:seconds clock, a
 * spelled-out hours/minutes/seconds duration, and two date-time formats that differ only in the
 * date separator. Every method is stateless and builds what it needs per call.
 */
package com.quasanix.smart.musicplayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * 将毫秒数转化成分和秒
	 */
	public static String formatMs(long ms) {
		// Sub-second remainders are dropped by integer division, and minutes are not folded into
		// hours, so 3,725,000 ms gives "62:05".
		long seconds = ms / 1000;
		long m = seconds / 60;
		long s = seconds % 60;
		String m0 = m + "";
		String s0 = s + "";
		if (m < 10) {
			m0 = "0" + m;
		}
		if (s < 10) {
			s0 = "0" + s;
		}
		return m0 + ":" + s0;
	}

	/**
	 * 将毫秒转换为时分秒
	 */
	public static String formatTime(long ms) {
		// Zero parts are skipped and each part keeps a trailing space, so 3,605,000 ms gives "1 h
		// 5 s ", and anything under one second gives an empty string.
		long seconds = ms / 1000;
		long temp = seconds / 60;
		long s = seconds % 60;
		long h = temp / 60;
		long m = temp % 60;
		String last = "";
		if (h != 0) {
			last = h + " h ";
		}
		if (m != 0) {
			last += m + " m ";
		}
		if (s != 0) {
			last += s + " s ";
		}
		return last + "";
	}

	/**
	 * 日期格式化
	 */
	public static String formatDate(long time) {
		// A fresh formatter per call means no formatter instance is shared between threads; the
		// default time zone and locale apply.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(new Date(time));
	}

	public static String formatDate2(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}
}
