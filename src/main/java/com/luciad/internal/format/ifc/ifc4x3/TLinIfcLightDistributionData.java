/*
 * Holds one plane of light distribution data as a main plane angle, a list of secondary plane
 * angles and a list of luminous intensity values, and accept sends it to
 * visitIfcLightDistributionData.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcLightDistributionData extends ALinIfc {

  private TLinIfcPlaneAngleMeasure mainPlaneAngle;
  /**
   * Kept as a separate list from luminousIntensity, and this class does not check that the two
   * lists match in size, so pairing them by index is up to the caller.
   */
  private List<TLinIfcPlaneAngleMeasure> secondaryPlaneAngle;
  private List<TLinIfcLuminousIntensityDistributionMeasure> luminousIntensity;

  public TLinIfcPlaneAngleMeasure getMainPlaneAngle() {
    return mainPlaneAngle;
  }

  public void setMainPlaneAngle(TLinIfcPlaneAngleMeasure aMainPlaneAngle) {
    mainPlaneAngle = aMainPlaneAngle;
  }

  public List<TLinIfcPlaneAngleMeasure> getSecondaryPlaneAngle() {
    return secondaryPlaneAngle;
  }

  public void setSecondaryPlaneAngle(List<TLinIfcPlaneAngleMeasure> aSecondaryPlaneAngle) {
    secondaryPlaneAngle = aSecondaryPlaneAngle;
  }

  public List<TLinIfcLuminousIntensityDistributionMeasure> getLuminousIntensity() {
    return luminousIntensity;
  }

  public void setLuminousIntensity(List<TLinIfcLuminousIntensityDistributionMeasure> aLuminousIntensity) {
    luminousIntensity = aLuminousIntensity;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLightDistributionData(this);
  }
}
