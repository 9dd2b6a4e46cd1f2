package com.teldavik.infohub.ui;

public interface MainActivity_GeneratedInjector {
  /**
   * Acts on the passed activity instance itself; nothing is returned.
   */
  void injectMainActivity(MainActivity mainActivity);
}
