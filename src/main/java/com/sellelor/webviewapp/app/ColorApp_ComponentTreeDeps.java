/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.sellelor.webviewapp.app;

public final class ColorApp_ComponentTreeDeps {
}
