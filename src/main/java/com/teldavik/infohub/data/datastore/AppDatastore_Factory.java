/*
 * Supplies AppDatastore objects to Dagger: get() takes a Context from the held provider on each
 * call and hands it to newInstance, so every call builds a new AppDatastore.
 */
package com.teldavik.infohub.data.datastore;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppDatastore_Factory implements Factory<AppDatastore> {
  private final Provider<Context> contextProvider;

  public AppDatastore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatastore get() {
    return newInstance(contextProvider.get());
  }

  public static AppDatastore_Factory create(Provider<Context> contextProvider) {
    return new AppDatastore_Factory(contextProvider);
  }

  /**
   * Builds straight from a given Context without the provider.
   */
  public static AppDatastore newInstance(Context context) {
    return new AppDatastore(context);
  }
}
