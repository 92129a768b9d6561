package com.luciad.view.opengl.binding;

/**
 * Chooses, among the surface capabilities that the graphics system offers, the one to create a
 * drawable with.
 */
public interface ILcdGLCapabilitiesChooser {

  /**
   * @param aDesired     the capabilities that were asked for
   * @param aAvailable   the capabilities on offer; an entry may be null when it cannot be used
   * @param aRecommended the index the graphics system recommends, or -1 when it has none
   * @return the index in aAvailable of the chosen capabilities
   */
  int chooseGLCapabilities(ILcdGLCapabilities aDesired, ILcdGLCapabilities[] aAvailable, int aRecommended);
}
