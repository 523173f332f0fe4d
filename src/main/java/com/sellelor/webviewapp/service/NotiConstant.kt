/*
 * Declares a class whose companion object is empty and holds no constants.
 */
package com.sellelor.webviewapp.service

class NotiConstant {
    companion object {
    }
}
