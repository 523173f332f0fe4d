/*
 * Fills HomeIndex's testString and pref fields. injectMembers asks each provider for a value when
 * injection happens and writes it through the static setters, which assign the fields directly and
 * can also be called on their own.
 */
package com.sellelor.webviewapp.ui;

import com.sellelor.webviewapp.utils.AppPref;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeIndex_MembersInjector implements MembersInjector<HomeIndex> {
  private final Provider<String> testStringProvider;

  private final Provider<AppPref> prefProvider;

  public HomeIndex_MembersInjector(Provider<String> testStringProvider,
      Provider<AppPref> prefProvider) {
    this.testStringProvider = testStringProvider;
    this.prefProvider = prefProvider;
  }

  public static MembersInjector<HomeIndex> create(Provider<String> testStringProvider,
      Provider<AppPref> prefProvider) {
    return new HomeIndex_MembersInjector(testStringProvider, prefProvider);
  }

  @Override
  public void injectMembers(HomeIndex instance) {
    injectTestString(instance, testStringProvider.get());
    injectPref(instance, prefProvider.get());
  }

  /**
   * Writes the field directly, so HomeIndex has to keep it non-private and visible from this
   * package.
   */
  public static void injectTestString(HomeIndex instance, String testString) {
    instance.testString = testString;
  }

  public static void injectPref(HomeIndex instance, AppPref pref) {
    instance.pref = pref;
  }
}
