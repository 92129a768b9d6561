/*
 * Links the shaders of this package to the value providers of the hypsometry library: each
 * concrete shader turns its settings into an ILcdHypsometricValueProvider through
 * createValueProvider, which is where all terrain computation happens.
 */
package com.luciad.tea.lightspeed.hypsometry;

import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;

/**
 * Base class of the hypsometric shaders: an immutable description of the value that a hypsometric
 * shading layer derives from the terrain (hill shading, slope, orientation, creases).
 */
public abstract class ALspHypsometricShader {

  /**
   * Package-private, so only classes in this package can extend it.
   */
  ALspHypsometricShader() {
  }

  /**
   * Creates the value provider of the hypsometry library that computes this shader's value from
   * the elevations around a pixel; its value range is the range the shading style's color model
   * spreads its colors over.
   *
   * @param aNormalProvider derives the terrain normals, for the values that depend on them
   */
  public abstract ILcdHypsometricValueProvider createValueProvider(ILcdHypsometricNormalProvider aNormalProvider);
}
