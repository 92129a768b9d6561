package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.language.a;
import com.luciad.util.ap;

import java.util.function.Function;

/**
 * A color ramp.
 */
public enum ColorRamp {
  /**
   * Two colors: blue and white.
   */
  TWO_COLORS(a.we("Two colors"), ColorRamps.twoColorRamp()),

  /**
   * Change from blue over cyan and yellow to red.
   */
  JET(a.we("Jet"), ColorRamps.jetRamp()),

  /**
   * Change from black over red and orange to white.
   */
  HOT(a.we("Hot"), ColorRamps.hotRamp()),

  /**
   * Palette for red color change.
   */
  RED(a.we("Red"), ColorRamps.redRamp()),

  /**
   * Palette for green color change.
   */
  GREEN(a.we("Green"), ColorRamps.greenRamp()),

  /**
   * Palette for blue color change.
   */
  BLUE(a.we("Blue"), ColorRamps.blueRamp()),

  /**
   * Palette for orange color change.
   */
  ORANGE(a.we("Orange"), ColorRamps.orangeRamp()),

  /**
   * Palette for purple color change.
   */
  PURPLE(a.we("Purple"), ColorRamps.purpleRamp()),

  /**
   * Pastel palette.
   */
  PASTEL(a.we("Pastel"), ColorRamps.pastelRamp()),

  /**
   * Accented palette.
   */
  ACCENT(a.we("Accent"), ColorRamps.accentRamp()),

  /**
   * Dark palette.
   */
  DARK(a.we("Dark"), ColorRamps.darkRamp()),

  /**
   * Paired palette.
   */
  PAIRED(a.we("Paired"), ColorRamps.pairedRamp()),

  /**
   * Colors of the elevation color map.
   */
  NATURAL(a.we("Natural"), ColorRamps.naturalRamp()),

  /**
   * Declaration order is the order values() returns the ramps in.
   */
  ;

  /**
   * Human readable label.
   */
  final String label;

  /**
   * Ramp producing function.
   */
  final Function<ap, ap> ramp;

  /**
   * Internal constructor for the ramp.
   *
   * @param aLabel human readable label.
   * @param aRamp  ramp filter function.
   */
  ColorRamp(String aLabel, Function<ap, ap> aRamp) {
    // Each constant builds its ramp function once during enum initialisation, so NATURAL reads the
    // elevation color map when this class is loaded.
    label = aLabel;
    ramp = aRamp;
  }

}
