/*
 * Holds a positional light source's location, radius and three attenuation factors as unchecked
 * references, and dispatches itself to the model visitor. The spot light class extends this one,
 * inheriting these fields and replacing the visitor call.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLightSourcePositional
    extends ALinIfcLightSource
{
  private TLinIfcCartesianPoint position;
  private TLinIfcPositiveLengthMeasure radius;
  /**
   * The three attenuation factors are stored independently; nothing here combines them or checks
   * their values.
   */
  private TLinIfcReal constantAttenuation;
  private TLinIfcReal distanceAttenuation;
  private TLinIfcReal quadricAttenuation;

  public TLinIfcCartesianPoint getPosition() {
    return position;
  }

  public void setPosition(TLinIfcCartesianPoint position) {
    this.position = position;
  }

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure radius) {
    this.radius = radius;
  }

  public TLinIfcReal getConstantAttenuation() {
    return constantAttenuation;
  }

  public void setConstantAttenuation(TLinIfcReal constantAttenuation) {
    this.constantAttenuation = constantAttenuation;
  }

  public TLinIfcReal getDistanceAttenuation() {
    return distanceAttenuation;
  }

  public void setDistanceAttenuation(TLinIfcReal distanceAttenuation) {
    this.distanceAttenuation = distanceAttenuation;
  }

  public TLinIfcReal getQuadricAttenuation() {
    return quadricAttenuation;
  }

  public void setQuadricAttenuation(TLinIfcReal quadricAttenuation) {
    this.quadricAttenuation = quadricAttenuation;
  }

  /**
   * The spot subclass overrides this again without calling it, so a spot light never reaches the
   * positional visit method by this path.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcLightSourcePositional(this);
  }
}
