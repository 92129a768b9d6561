/*
 * Pairs a light distribution curve enum with an ordered list of distribution data entries, and can
 * be used wherever a light distribution data source selection is accepted. It dispatches itself to
 * the model visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcLightIntensityDistribution extends ALinIfc implements ILinIfcLightDistributionDataSourceSelect {

  private ELinIfcLightDistributionCurveEnum lightDistributionCurve;
  /**
   * Kept by reference and in the caller's order; null until set.
   */
  private List<TLinIfcLightDistributionData> distributionData;

  public ELinIfcLightDistributionCurveEnum getLightDistributionCurve() {
    return lightDistributionCurve;
  }

  public void setLightDistributionCurve(ELinIfcLightDistributionCurveEnum aLightDistributionCurve) {
    lightDistributionCurve = aLightDistributionCurve;
  }

  public List<TLinIfcLightDistributionData> getDistributionData() {
    return distributionData;
  }

  public void setDistributionData(List<TLinIfcLightDistributionData> aDistributionData) {
    distributionData = aDistributionData;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLightIntensityDistribution(this);
  }
}
