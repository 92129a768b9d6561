/*
 * Describes a light at a Cartesian point with a positive radius and three real attenuation
 * coefficients, and serves as the base that TLinIfcLightSourceSpot extends with a direction and
 * cone angles. Each field is stored and returned unchanged, and accept sends the light to
 * visitIfcLightSourcePositional. The spot subclass overrides accept, so a spot light reaches its
 * own callback instead.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLightSourcePositional extends ALinIfcLightSource {

  private TLinIfcCartesianPoint position;
  private TLinIfcPositiveLengthMeasure radius;
  /**
   * The three attenuation factors are independent TLinIfcReal values, and no code here combines
   * them or checks their sign.
   */
  private TLinIfcReal constantAttenuation;
  private TLinIfcReal distanceAttenuation;
  private TLinIfcReal quadricAttenuation;

  public TLinIfcCartesianPoint getPosition() {
    return position;
  }

  public void setPosition(TLinIfcCartesianPoint aPosition) {
    position = aPosition;
  }

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

  public TLinIfcReal getConstantAttenuation() {
    return constantAttenuation;
  }

  public void setConstantAttenuation(TLinIfcReal aConstantAttenuation) {
    constantAttenuation = aConstantAttenuation;
  }

  public TLinIfcReal getDistanceAttenuation() {
    return distanceAttenuation;
  }

  public void setDistanceAttenuation(TLinIfcReal aDistanceAttenuation) {
    distanceAttenuation = aDistanceAttenuation;
  }

  public TLinIfcReal getQuadricAttenuation() {
    return quadricAttenuation;
  }

  public void setQuadricAttenuation(TLinIfcReal aQuadricAttenuation) {
    quadricAttenuation = aQuadricAttenuation;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLightSourcePositional(this);
  }
}
