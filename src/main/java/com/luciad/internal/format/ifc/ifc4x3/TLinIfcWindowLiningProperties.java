/*
 * Groups eleven lining measures and one shape-aspect reference into a predefined property set for
 * a window. Each field has a plain getter and setter, none of which validates or derives a value.
 * All fields start as null, and accept routes visitors to visitIfcWindowLiningProperties.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWindowLiningProperties extends ALinIfcPreDefinedPropertySet {

  /**
   * The depth uses the positive-length measure type, while the three thickness fields below use
   * the non-negative type. Only the declared types differ, since no setter here checks either
   * range.
   */
  private TLinIfcPositiveLengthMeasure liningDepth;
  private TLinIfcNonNegativeLengthMeasure liningThickness;
  private TLinIfcNonNegativeLengthMeasure transomThickness;
  private TLinIfcNonNegativeLengthMeasure mullionThickness;
  /**
   * These four offsets are typed as normalised ratios, but nothing here converts them or keeps
   * them within any bounds. Each setter stores its argument as given, null included.
   */
  private TLinIfcNormalisedRatioMeasure firstTransomOffset;
  private TLinIfcNormalisedRatioMeasure secondTransomOffset;
  private TLinIfcNormalisedRatioMeasure firstMullionOffset;
  private TLinIfcNormalisedRatioMeasure secondMullionOffset;
  /**
   * This is the only field that refers to a shape aspect object. The getter returns that object
   * itself, so it is shared with whoever set it.
   */
  private TLinIfcShapeAspect shapeAspectStyle;
  /**
   * Plain length measures. The X and Y offsets are separate fields with separate setters, so
   * updating one leaves the other as it was.
   */
  private TLinIfcLengthMeasure liningOffset;
  private TLinIfcLengthMeasure liningToPanelOffsetX;
  private TLinIfcLengthMeasure liningToPanelOffsetY;

  public TLinIfcPositiveLengthMeasure getLiningDepth() {
    return liningDepth;
  }

  public void setLiningDepth( TLinIfcPositiveLengthMeasure aLiningDepth ) {
    liningDepth = aLiningDepth;
  }

  public TLinIfcNonNegativeLengthMeasure getLiningThickness() {
    return liningThickness;
  }

  public void setLiningThickness( TLinIfcNonNegativeLengthMeasure aLiningThickness ) {
    liningThickness = aLiningThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getTransomThickness() {
    return transomThickness;
  }

  public void setTransomThickness( TLinIfcNonNegativeLengthMeasure aTransomThickness ) {
    transomThickness = aTransomThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getMullionThickness() {
    return mullionThickness;
  }

  public void setMullionThickness( TLinIfcNonNegativeLengthMeasure aMullionThickness ) {
    mullionThickness = aMullionThickness;
  }

  public TLinIfcNormalisedRatioMeasure getFirstTransomOffset() {
    return firstTransomOffset;
  }

  public void setFirstTransomOffset( TLinIfcNormalisedRatioMeasure aFirstTransomOffset ) {
    firstTransomOffset = aFirstTransomOffset;
  }

  public TLinIfcNormalisedRatioMeasure getSecondTransomOffset() {
    return secondTransomOffset;
  }

  public void setSecondTransomOffset( TLinIfcNormalisedRatioMeasure aSecondTransomOffset ) {
    secondTransomOffset = aSecondTransomOffset;
  }

  public TLinIfcNormalisedRatioMeasure getFirstMullionOffset() {
    return firstMullionOffset;
  }

  public void setFirstMullionOffset( TLinIfcNormalisedRatioMeasure aFirstMullionOffset ) {
    firstMullionOffset = aFirstMullionOffset;
  }

  public TLinIfcNormalisedRatioMeasure getSecondMullionOffset() {
    return secondMullionOffset;
  }

  public void setSecondMullionOffset( TLinIfcNormalisedRatioMeasure aSecondMullionOffset ) {
    secondMullionOffset = aSecondMullionOffset;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return shapeAspectStyle;
  }

  public void setShapeAspectStyle( TLinIfcShapeAspect aShapeAspectStyle ) {
    shapeAspectStyle = aShapeAspectStyle;
  }

  public TLinIfcLengthMeasure getLiningOffset() {
    return liningOffset;
  }

  public void setLiningOffset( TLinIfcLengthMeasure aLiningOffset ) {
    liningOffset = aLiningOffset;
  }

  public TLinIfcLengthMeasure getLiningToPanelOffsetX() {
    return liningToPanelOffsetX;
  }

  public void setLiningToPanelOffsetX( TLinIfcLengthMeasure aLiningToPanelOffsetX ) {
    liningToPanelOffsetX = aLiningToPanelOffsetX;
  }

  public TLinIfcLengthMeasure getLiningToPanelOffsetY() {
    return liningToPanelOffsetY;
  }

  public void setLiningToPanelOffsetY( TLinIfcLengthMeasure aLiningToPanelOffsetY ) {
    liningToPanelOffsetY = aLiningToPanelOffsetY;
  }

  /**
   * Overrides the inherited dispatch so that visitors reach visitIfcWindowLiningProperties with
   * this object.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {aModelVisitor.visitIfcWindowLiningProperties(this);}

}
