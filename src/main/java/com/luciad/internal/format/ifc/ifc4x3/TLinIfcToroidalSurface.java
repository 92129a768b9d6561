package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Surface defined by a major and a minor radius, both typed as positive length measures.
 */
public class TLinIfcToroidalSurface
    extends ALinIfcElementarySurface {

  /**
   * Being positive is implied only by the field type; this class does not compare the two radii
   * with each other.
   */
  private TLinIfcPositiveLengthMeasure majorRadius;
  private TLinIfcPositiveLengthMeasure minorRadius;

  /**
   * Returns the value of the {@code majorRadius} property.
   *
   * @return the value of the {@code majorRadius} property.
   */
  public TLinIfcPositiveLengthMeasure getMajorRadius() {
    return majorRadius;
  }

  /**
   * Sets the {@code majorRadius} property to the given {@code majorRadius} value.
   *
   * @param aMajorRadius the new {@code majorRadius} value.
   */
  public void setMajorRadius(TLinIfcPositiveLengthMeasure aMajorRadius) {
    majorRadius = aMajorRadius;
  }

  /**
   * Returns the value of the {@code minorRadius} property.
   *
   * @return the value of the {@code minorRadius} property.
   */
  public TLinIfcPositiveLengthMeasure getMinorRadius() {
    return minorRadius;
  }

  /**
   * Sets the {@code minorRadius} property to the given {@code minorRadius} value.
   *
   * @param aMinorRadius the new {@code minorRadius} value.
   */
  public void setMinorRadius(TLinIfcPositiveLengthMeasure aMinorRadius) {
    minorRadius = aMinorRadius;
  }

  /**
   * Dispatches as this surface type.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcToroidalSurface(this);
  }
}
