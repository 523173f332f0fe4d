/*
 * Supplies the String from AppModule.INSTANCE.provideTestString each time get() is called. The
 * factory holds no state, so create() always hands back one shared instance, and a null result is
 * rejected with an exception.
 */
package com.sellelor.webviewapp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideTestStringFactory implements Factory<String> {
  @Override
  public String get() {
    return provideTestString();
  }

  public static AppModule_ProvideTestStringFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideTestString() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTestString());
  }

  // The holder class is not loaded until create() is first called, so the shared instance is built
  // lazily and only once.
  private static final class InstanceHolder {
    private static final AppModule_ProvideTestStringFactory INSTANCE = new AppModule_ProvideTestStringFactory();
  }
}
