/*
 * Holds one main plane angle with lists of secondary plane angles and luminous intensity measures,
 * forming one element of a light intensity distribution's data list, and dispatches itself to the
 * visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcLightDistributionData extends ALinIfc {

  private TLinIfcPlaneAngleMeasure mainPlaneAngle;
  private List<TLinIfcPlaneAngleMeasure> secondaryPlaneAngle;
  /**
   * The two lists are separate fields, and nothing here keeps their lengths equal or pairs their
   * entries.
   */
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
