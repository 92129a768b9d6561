/*
 * Hands out one shared object to serve as the source of style change events that carry no style.
 */
package com.luciad.internal.view.common.style;

/**
 * Sources for style change events.
 */
public final class StyleSources {

  /**
   * The source of style change events that are fired without a style, since an event needs a
   * non-null source.
   */
  private static final Object DEFAULT_SOURCE = new Object() {
    @Override
    public String toString() {
      return "Default style source";
    }
  };

  private StyleSources() {
  }

  /**
   * Returns the one shared source used for style change events that have no style of their own.
   *
   * @return the default source
   */
  public static Object defaultSource() {
    // Always the same instance, so listeners can compare the source by identity.
    return DEFAULT_SOURCE;
  }
}
