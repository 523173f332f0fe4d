/*
 * Builds the AppPref dependency for injection. get() takes a Context from the supplied provider
 * and passes it to AppModule.INSTANCE.provideAppPref. The static provideAppPref can be called
 * directly without a factory instance. A null result from the module fails at once instead of
 * being injected.
 */
package com.sellelor.webviewapp.di;

import android.content.Context;

import com.sellelor.webviewapp.utils.AppPref;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideAppPrefFactory implements Factory<AppPref> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAppPrefFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPref get() {
    return provideAppPref(contextProvider.get());
  }

  public static AppModule_ProvideAppPrefFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideAppPrefFactory(contextProvider);
  }

  public static AppPref provideAppPref(Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // of get() never receive a null AppPref.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppPref(context));
  }
}
