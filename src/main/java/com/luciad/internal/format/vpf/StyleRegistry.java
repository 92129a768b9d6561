package com.luciad.internal.format.vpf;

/**
 * <p>Provides the StyleProvider to use for a given name.</p>
 *
 */
public interface StyleRegistry {
  /**
   * FeatureStyler accepts a null provider and then uses default styles.
   */
  public StyleProvider getStyleProvider(String aName);
}
