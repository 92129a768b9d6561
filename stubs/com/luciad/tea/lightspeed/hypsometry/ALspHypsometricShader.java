package com.luciad.tea.lightspeed.hypsometry;

/**
 * Stand-in for the terrain-analysis module's Lightspeed hypsometry shader base class
 * (com.luciad.tea.lightspeed.hypsometry is not in the tree): only what the Lucy hypsometry
 * add-on and its style codec call. A shader is an immutable description of the hypsometric value
 * that a shading layer derives from the terrain (hill shading, slope, orientation, creases); its
 * GPU program is part of the absent module and is not rebuilt.
 */
public abstract class ALspHypsometricShader {

  ALspHypsometricShader() {
  }
}
