/*
 * Declares the one method that fills in a HomeIndex's injected members.
 */
package com.sellelor.webviewapp.ui;

public interface HomeIndex_GeneratedInjector {
  void injectHomeIndex(HomeIndex homeIndex);
}
