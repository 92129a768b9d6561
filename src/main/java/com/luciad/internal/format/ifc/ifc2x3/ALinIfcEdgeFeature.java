/*
 * Abstract subtraction feature with one length field. The setter stores whatever it is given, null
 * included, with no range check.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcEdgeFeature extends ALinIfcFeatureElementSubtraction {
  private TLinIfcPositiveLengthMeasure featureLength;

  public TLinIfcPositiveLengthMeasure getFeatureLength() {
    return featureLength;
  }

  public void setFeatureLength(TLinIfcPositiveLengthMeasure featureLength) {
    this.featureLength = featureLength;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
