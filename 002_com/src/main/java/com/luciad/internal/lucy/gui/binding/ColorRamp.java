package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdColorMap;

import java.util.function.Function;

/**
 * A color ramp.
 */
public enum ColorRamp {
  /**
   * Two colors: blue and white.
   */
  TWO_COLORS(TLcyLang.getString("Two colors"), ColorRamps.twoColorRamp()),

  /**
   * Change from blue over cyan and yellow to red.
   */
  JET(TLcyLang.getString("Jet"), ColorRamps.jetRamp()),

  /**
   * Change from black over red and orange to white.
   */
  HOT(TLcyLang.getString("Hot"), ColorRamps.hotRamp()),

  /**
   * Palette for red color change.
   */
  RED(TLcyLang.getString("Red"), ColorRamps.redRamp()),

  /**
   * Palette for green color change.
   */
  GREEN(TLcyLang.getString("Green"), ColorRamps.greenRamp()),

  /**
   * Palette for blue color change.
   */
  BLUE(TLcyLang.getString("Blue"), ColorRamps.blueRamp()),

  /**
   * Palette for orange color change.
   */
  ORANGE(TLcyLang.getString("Orange"), ColorRamps.orangeRamp()),

  /**
   * Palette for purple color change.
   */
  PURPLE(TLcyLang.getString("Purple"), ColorRamps.purpleRamp()),

  /**
   * Pastel palette.
   */
  PASTEL(TLcyLang.getString("Pastel"), ColorRamps.pastelRamp()),

  /**
   * Accented palette.
   */
  ACCENT(TLcyLang.getString("Accent"), ColorRamps.accentRamp()),

  /**
   * Dark palette.
   */
  DARK(TLcyLang.getString("Dark"), ColorRamps.darkRamp()),

  /**
   * Paired palette.
   */
  PAIRED(TLcyLang.getString("Paired"), ColorRamps.pairedRamp()),

  /**
   * Colors of the elevation color map.
   */
  NATURAL(TLcyLang.getString("Natural"), ColorRamps.naturalRamp()),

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
  final Function<TLcdColorMap, TLcdColorMap> ramp;

  /**
   * Internal constructor for the ramp.
   *
   * @param aLabel human readable label.
   * @param aRamp  ramp filter function.
   */
  ColorRamp(String aLabel, Function<TLcdColorMap, TLcdColorMap> aRamp) {
    // Each constant builds its ramp function once during enum initialisation, so NATURAL reads the
    // elevation color map when this class is loaded.
    label = aLabel;
    ramp = aRamp;
  }

}
