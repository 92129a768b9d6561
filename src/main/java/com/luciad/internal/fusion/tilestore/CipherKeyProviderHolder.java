/*
 * Keeps one shared CipherKeyProvider, which is built when the JVM first initializes this class, on
 * the first access to INSTANCE.
 */
package com.luciad.internal.fusion.tilestore;

/**
 * The holder delays creating the instance until getInstance is first called.
 */
class CipherKeyProviderHolder {
  //This should be lazy.
  private CipherKeyProviderHolder() {
  }

  static final CipherKeyProvider INSTANCE = new CipherKeyProvider();
}
