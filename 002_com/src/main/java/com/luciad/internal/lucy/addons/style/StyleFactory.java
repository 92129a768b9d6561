package com.luciad.internal.lucy.addons.style;

/**
 * <p/>
 * Creates styles.
 */
public interface StyleFactory {

  /**
   * Creates a style for the given object.
   *
   * @param aObject an object the style is for.
   *
   * @return the style.
   */
  Style create(Object aObject);
}
