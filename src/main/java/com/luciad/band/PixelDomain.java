package com.luciad.band;

/**
 * Sampling mode of the pixels in an image: {@code AREA} or {@code POINT}.
 */
public enum PixelDomain {
  /**
   * AREA is the default sampling mode in ImageBuilder2 and MosaicDescriptorBuilder.
   */
  AREA,
  POINT
}
