/*
 * Declares one member-injection method for ColorApp; the SingletonC component in
 * ColorApp_HiltComponents implements it.
 */
package com.sellelor.webviewapp.app;

public interface ColorApp_GeneratedInjector {
  void injectColorApp(ColorApp colorApp);
}
