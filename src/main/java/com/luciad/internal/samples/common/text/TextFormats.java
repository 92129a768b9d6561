/*
 * Holds one shared GridPointFormat instance, so a distance format set on it applies to every user
 * of POINT_FORMAT.
 */
package com.luciad.internal.samples.common.text;

import java.text.Format;

/**
 * Shared text formats of the samples.
 */
public final class TextFormats {

  /**
   * Formats a point of a grid (XY) reference as its x and y distances, for example
   * "1250.00, 830.00".
   */
  public static final Format POINT_FORMAT = new GridPointFormat();

  private TextFormats() {
  }
}
