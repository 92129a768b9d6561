package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Trapezium profile described by bottom width, top width, height and a horizontal offset of the
 * top edge.
 */
public class TLinIfcTrapeziumProfileDef
    extends ALinIfcParameterizedProfileDef {

  /**
   * The three dimensions are typed as positive length measures, but the offset is a plain length
   * measure and so may be negative or zero.
   */
  private TLinIfcPositiveLengthMeasure bottomXDim;
  private TLinIfcPositiveLengthMeasure topXDim;
  private TLinIfcPositiveLengthMeasure yDim;
  /**
   * Shifts the top edge sideways relative to the bottom edge; no range is enforced here.
   */
  private TLinIfcLengthMeasure topXOffset;

  /**
   * Returns the value of the {@code bottomXDim} property.
   *
   * @return the value of the {@code bottomXDim} property.
   */
  public TLinIfcPositiveLengthMeasure getBottomXDim() {
    return bottomXDim;
  }

  /**
   * Sets the {@code bottomXDim} property to the given {@code bottomXDim} value.
   *
   * @param aBottomXDim the new {@code bottomXDim} value.
   */
  public void setBottomXDim(TLinIfcPositiveLengthMeasure aBottomXDim) {
    bottomXDim = aBottomXDim;
  }

  /**
   * Returns the value of the {@code topXDim} property.
   *
   * @return the value of the {@code topXDim} property.
   */
  public TLinIfcPositiveLengthMeasure getTopXDim() {
    return topXDim;
  }

  /**
   * Sets the {@code topXDim} property to the given {@code topXDim} value.
   *
   * @param aTopXDim the new {@code topXDim} value.
   */
  public void setTopXDim(TLinIfcPositiveLengthMeasure aTopXDim) {
    topXDim = aTopXDim;
  }

  /**
   * Returns the value of the {@code yDim} property.
   *
   * @return the value of the {@code yDim} property.
   */
  public TLinIfcPositiveLengthMeasure getYDim() {
    return yDim;
  }

  /**
   * Sets the {@code yDim} property to the given {@code yDim} value.
   *
   * @param aYDim the new {@code yDim} value.
   */
  public void setYDim(TLinIfcPositiveLengthMeasure aYDim) {
    yDim = aYDim;
  }

  /**
   * Returns the value of the {@code topXOffset} property.
   *
   * @return the value of the {@code topXOffset} property.
   */
  public TLinIfcLengthMeasure getTopXOffset() {
    return topXOffset;
  }

  /**
   * Sets the {@code topXOffset} property to the given {@code topXOffset} value.
   *
   * @param aTopXOffset the new {@code topXOffset} value.
   */
  public void setTopXOffset(TLinIfcLengthMeasure aTopXOffset) {
    topXOffset = aTopXOffset;
  }

  /**
   * Dispatches as this profile type.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTrapeziumProfileDef(this);
  }
}
