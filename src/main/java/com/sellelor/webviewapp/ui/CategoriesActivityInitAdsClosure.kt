package com.sellelor.webviewapp.ui

import com.sellelor.webviewapp.utils.AdHelper

class CategoriesActivityInitAdsClosure : AdHelper.AdHelperListener{
        override fun onAdDismissed() {

        }
}
