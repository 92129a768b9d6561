package com.luciad.internal.symbology.stroke.factory;

import com.luciad.view.lightspeed.k.a.a;

/**
 * Base interface that provides an {@link a}.
 */
@FunctionalInterface
public interface StrokeFactory {
  /**
   * Provides a new {@link a}.
   *
   * @return a painting stroke
   */
  a createStroke();
}
