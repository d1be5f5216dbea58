/*
 * Turns byte counts and time elapsed since an epoch timestamp into localized strings from app
 * resources. Byte counts get a binary unit chosen by threshold. Elapsed seconds are split into
 * day, hour, minute and second parts, and ICU formats and joins them, with simpler paths on older
 * API levels.
 */
package com.wireguard.android.util

import android.icu.text.ListFormatter
import android.icu.text.MeasureFormat
import android.icu.text.RelativeDateTimeFormatter
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.os.Build
import com.wireguard.android.Application
import com.wireguard.android.R
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object QuantityFormatter {
    /**
     * Thresholds are checked from smallest upward and the value is divided as a Double in the
     * first unit that fits, so 1536 bytes passes 1.5 to the kibibyte string. Negative values land
     * in the bytes case.
     */
    fun formatBytes(bytes: Long): String {
        val context = Application.get().applicationContext
        return when {
            bytes < 1024 -> context.getString(R.string.transfer_bytes, bytes)
            bytes < 1024 * 1024 -> context.getString(R.string.transfer_kibibytes, bytes / 1024.0)
            bytes < 1024 * 1024 * 1024 -> context.getString(
                R.string.transfer_mibibytes,
                bytes / 1024.0 / 1024.0,
            )

            // toLong() makes this product a Long, because 1024 to the fourth power overflows Int.
            bytes < 1024.toLong() * 1024 * 1024 * 1024 -> context.getString(
                R.string.transfer_gibibytes,
                bytes / 1024.0 / 1024.0 / 1024.0,
            )

            else -> context.getString(
                R.string.transfer_tibibytes,
                bytes / 1024.0 / 1024.0 / 1024.0 / 1024.0,
            )
        }
    }

    fun formatEpochAgo(epochMillis: Long): String {
        // Integer division truncates to whole seconds, and a timestamp in the future gives a
        // negative count.
        var seconds = (System.currentTimeMillis() - epochMillis) / 1000
        // Below API 24 the android.icu classes are unavailable, so Kotlin's Duration text is used
        // instead, such as "1h 2m 5s" for 3725 seconds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Application.get().applicationContext.getString(
                R.string.latest_handshake_ago,
                seconds.toDuration(DurationUnit.SECONDS).toString(),
            )
        }
        if (seconds <= 0)
            return RelativeDateTimeFormatter.getInstance()
                .format(
                    RelativeDateTimeFormatter.Direction.PLAIN,
                    RelativeDateTimeFormatter.AbsoluteUnit.NOW,
                )

        val formatter = MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE)
        val parts = ArrayList<String>(4)
        // Each unit takes its whole part and leaves the remainder, and zero units are skipped. So
        // 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, while 7200 gives only 2 hours.
        if (seconds >= 86400) {
            val days = seconds / 86400
            parts.add(formatter.format(Measure(days, MeasureUnit.DAY)))
            seconds -= days * 86400
        }
        if (seconds >= 3600) {
            val hours = seconds / 3600
            parts.add(formatter.format(Measure(hours, MeasureUnit.HOUR)))
            seconds -= hours * 3600
        }
        if (seconds >= 60) {
            val minutes = seconds / 60
            parts.add(formatter.format(Measure(minutes, MeasureUnit.MINUTE)))
            seconds -= minutes * 60
        }
        if (seconds > 0)
            parts.add(formatter.format(Measure(seconds, MeasureUnit.SECOND)))

        // Below API 33 the parts are joined with ", ". Otherwise ICU's units list formatter joins
        // them for the locale.
        val out =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                parts.joinToString()
            } else {
                ListFormatter.getInstance(Locale.getDefault(), ListFormatter.Type.UNITS, ListFormatter.Width.SHORT)
                    .format(parts)
            }

        return Application.get().applicationContext.getString(R.string.latest_handshake_ago, out)
    }
}
