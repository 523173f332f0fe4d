/*
 * Supplies Hilt's SingletonComponent with two bindings, each created once and then shared by every
 * injection.
 */
package com.sellelor.webviewapp.di

import android.content.Context
import com.sellelor.webviewapp.utils.AppPref
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
object AppModule {

    @Provides
    @Singleton
    fun provideAppPref(@ApplicationContext context: Context): AppPref {
        return AppPref(context)
    }

    /**
     * Any unqualified String injection receives this constant, because no qualifier annotation
     * sets it apart.
     */
    @Provides
    @Singleton
    fun provideTestString(): String {
        return "This is a string"
    }
}
