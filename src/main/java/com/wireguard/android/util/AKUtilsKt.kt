/*
 * Adds String extensions that parse a date with a pattern, returning null on failure, and test
 * whether that date falls before today; unparseable dates count as not expired.
 */
@file:JvmName("AKUtilsKt")

package com.wireguard.android.util

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

fun String.toLocalDate(format: String = "yyyy-MM-dd"): LocalDate? {
    return try {
        LocalDate.parse(this, DateTimeFormatter.ofPattern(format))
    } catch (e: DateTimeParseException) {
        null
    }
}

fun String.isExpired(format: String = "yyyy-MM-dd"): Boolean {
    return this.toLocalDate(format)?.isBefore(LocalDate.now()) ?: false
}
