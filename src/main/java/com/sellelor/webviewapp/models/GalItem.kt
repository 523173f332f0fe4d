/*
 * Wraps a single mutable file path string and has no other fields.
 */
package com.sellelor.webviewapp.models

data class GalItem(
    var filePath: String
)
