/*
 * Maps each Shade to a fixed blue tint, darker shades getting more saturated colours, and builds a
 * new Color object on every call.
 */
package com.luciad.internal.samples.decoder.panel;

import com.luciad.internal.samples.decoder.display.shades.ColorPalette;
import com.luciad.internal.samples.decoder.display.shades.Shade;

import java.awt.Color;

final class DefaultColorPalette implements ColorPalette {

  @Override
  public Color colorFor(Shade aShade) {
    return switch (aShade) {
      case DARKEST -> new Color(97, 183, 255);
      case DARK -> new Color(130, 202, 255);
      case LIGHT -> new Color(167, 217, 251);
      case LIGHTEST -> new Color(201, 237, 255);
    };
  }
}
