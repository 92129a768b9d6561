/*
 * Holds one string constant that serves as a property key, and has no other members.
 */
package com.luciad.internal.util.height;

/**
 * Class to configure the ILcdModelHeightProviderFactory
 */
public abstract class ALinModelHeightProviderFactoryProperties {
  public static final String KEY_USE_CACHE_ONLY = "useCacheOnly";

  /**
   * Being private, this constructor stops any code outside the class from creating or subclassing
   * it.
   */
  private ALinModelHeightProviderFactoryProperties() {
  }
}
