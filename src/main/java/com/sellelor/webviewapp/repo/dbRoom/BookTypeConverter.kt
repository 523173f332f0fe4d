/*
 * Declares an empty class with no members or behavior.
 */
package com.sellelor.webviewapp.repo.dbRoom

class BookTypeConverter
