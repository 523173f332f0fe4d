/*
 * AdHelper listener whose dismissal callback does nothing, for callers needing no reaction.
 */
package com.sellelor.webviewapp.ui

import com.sellelor.webviewapp.utils.AdHelper

class EmptyAdListener : AdHelper.AdHelperListener{
        override fun onAdDismissed() {

        }
}
