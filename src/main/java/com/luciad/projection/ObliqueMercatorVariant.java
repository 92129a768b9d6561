package com.luciad.projection;

/**
 * This enum declares the {@link #Primary} &amp; {@link #Secondary} variants of the oblique mercator projection.
 */
public enum ObliqueMercatorVariant {
  /**
   * The declaration order fixes ordinal() and compareTo, so reordering changes both.
   */
  Primary,
  Secondary
}
