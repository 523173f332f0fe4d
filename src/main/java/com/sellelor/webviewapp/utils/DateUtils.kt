package com.sellelor.webviewapp.utils

class DateUtils {
}
