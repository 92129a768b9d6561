package com.luciad.internal.fusion.tilestore;

/**
 * The holder delays creating the instance until getInstance is first called.
 */
class S63KeyProviderHolder {
  //This should be lazy.
  private S63KeyProviderHolder() {
  }

  static final S63KeyProvider INSTANCE = new S63KeyProvider();
}
