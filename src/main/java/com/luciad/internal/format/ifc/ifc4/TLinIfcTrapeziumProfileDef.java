package com.luciad.internal.format.ifc.ifc4;

/**
 * Trapezium profile: bottom and top widths, a height, and an offset of the top edge.
 */
public class TLinIfcTrapeziumProfileDef extends ALinIfcParameterizedProfileDef {
  private TLinIfcPositiveLengthMeasure bottomXDim;
  private TLinIfcPositiveLengthMeasure topXDim;
  private TLinIfcPositiveLengthMeasure yDim;
  /**
   * A plain length rather than a positive one, so the top edge may shift in either direction or
   * not at all.
   */
  private TLinIfcLengthMeasure topXOffset;

  /**
   * Dimension along the x direction measured at bottom face.
   */
  public TLinIfcPositiveLengthMeasure getBottomXDim() {
    return bottomXDim;
  }

  public void setBottomXDim( TLinIfcPositiveLengthMeasure aBottomXDim ) {
    bottomXDim = aBottomXDim;
  }

  /**
   * Dimension along the x direction measured at top face.
   */
  public TLinIfcPositiveLengthMeasure getTopXDim() {
    return topXDim;
  }

  public void setTopXDim( TLinIfcPositiveLengthMeasure aTopXDim ) {
    topXDim = aTopXDim;
  }

  /**
   * Dimension along the Y direction.
   */
  public TLinIfcPositiveLengthMeasure getYDim() {
    return yDim;
  }

  public void setYDim( TLinIfcPositiveLengthMeasure aYDim ) {
    yDim = aYDim;
  }

  /**
   * Dimension along the X direction for the offset of the top line with respect to the bottom line. For symmetric
   * trapezia, TopXOffset is 0.
   */
  public TLinIfcLengthMeasure getTopXOffset() {
    return topXOffset;
  }

  /**
   * For example, a bottom width of 10, a top width of 6 and an offset of 2 gives a top edge
   * centred over the bottom one.
   */
  public void setTopXOffset( TLinIfcLengthMeasure aTopXOffset ) {
    topXOffset = aTopXOffset;
  }

  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTrapeziumProfileDef( this );
  }
}
