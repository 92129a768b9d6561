/*
 * Groups a distribution curve kind with an ordered list of TLinIfcLightDistributionData planes. It
 * implements ILinIfcLightDistributionDataSourceSelect, so TLinIfcLightSourceGoniometric can hold
 * it as its data source. Accessors keep the list reference as given, and accept forwards to
 * visitIfcLightIntensityDistribution.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcLightIntensityDistribution extends ALinIfc implements ILinIfcLightDistributionDataSourceSelect {

  private ELinIfcLightDistributionCurveEnum lightDistributionCurve;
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
