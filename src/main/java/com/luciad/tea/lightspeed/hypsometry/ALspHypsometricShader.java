package com.luciad.tea.lightspeed.hypsometry;

/**
 * Base class of the hypsometric shaders: an immutable description of the value that a hypsometric
 * shading layer derives from the terrain (hill shading, slope, orientation, creases).
 */
public abstract class ALspHypsometricShader {

  ALspHypsometricShader() {
  }
}
