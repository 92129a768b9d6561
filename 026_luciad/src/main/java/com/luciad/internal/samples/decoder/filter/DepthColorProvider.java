package com.luciad.internal.samples.decoder.filter;

import com.luciad.format.s52.ColorPalette;

import java.awt.Color;

/**
 * Convenience class that provides per depth level the color for the filter display.
 */
final class DepthColorProvider implements DepthColorSource {

  private final ColorPalette palette;

  /**
   * Create a provider based on the given color palette.
   *
   * @param palette the palette to use to produce colors.
   */
  public DepthColorProvider(ColorPalette palette) {
    this.palette = palette;
  }

  /**
   * Return the color mapping for a given depth level.
   *
   * @param depthLevel the depth level for which to generate a color.
   * @return a color.
   */
  @Override
  public Color getColor(DepthLevel depthLevel) {
    // The palette decides the returned color for the code; this class adds no fallback.
    return palette.getColor(toDepthCode(depthLevel));
  }

  private String toDepthCode(DepthLevel depthLevel) {
    // Maps each depth level to the palette color code used for that depth band.
    switch (depthLevel) {
    case VERY_SHALLOW:
      return "DEPVS";
    case MEDIUM_SHALLOW:
      return "DEPMS";
    case MEDIUM_DEEP:
      return "DEPMD";
    case DEEP:
      return "DEPDW";
    }

    // Reached only if DepthLevel gains a constant this switch does not handle.
    throw new IncompatibleClassChangeError();
  }
}
