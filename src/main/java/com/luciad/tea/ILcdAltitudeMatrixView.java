package com.luciad.tea;

/**
 * The terrain-analysis module's matrix of altitudes, written from what the Lucy terrain analysis
 * add-ons call: each value is an altitude in meters in the altitude mode of the view, or one of
 * the special values of its altitude descriptor.
 */
public interface ILcdAltitudeMatrixView extends ILcdReferencedMatrixView {

  /**
   * Returns the descriptor that tells which values are special values rather than altitudes.
   */
  TLcdAltitudeDescriptor getAltitudeDescriptor();

  /**
   * Returns the mode in which the altitudes of this matrix are expressed.
   */
  TLcdCoverageAltitudeMode getAltitudeMode();
}
