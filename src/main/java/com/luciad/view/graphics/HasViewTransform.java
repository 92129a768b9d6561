package com.luciad.view.graphics;

/**
 * Provides access to a <code>ViewTransform</code> instance.
 *
 */
public interface HasViewTransform {
  /**
   * Returns the <code>ViewTransform</code> instance associated with this object.
   *
   * @return the <code>ViewTransform</code> instance associated with this object.
   */
  ViewTransform getViewTransform();
}
