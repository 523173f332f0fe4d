/*
 * Returns today's date as a dash-separated day-month-year string.
 */
package com.sellelor.webviewapp.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateUtils {
}

fun getTodayTimeStamp(): String = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Date())
