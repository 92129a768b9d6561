/*
 * Predefined property set holding twelve independent window lining values: a lining depth, three
 * thicknesses, four normalised ratio offsets for transoms and mullions, a shape aspect reference
 * and three length offsets. Each field has a plain getter and setter with no validation or
 * cross-field checks, and accept hands the object to visitIfcWindowLiningProperties.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWindowLiningProperties extends ALinIfcPreDefinedPropertySet {

  /**
   * The only positive-measure field here; the three thickness fields that follow use the
   * non-negative length measure type instead.
   */
  private TLinIfcPositiveLengthMeasure liningDepth;
  private TLinIfcNonNegativeLengthMeasure liningThickness;
  private TLinIfcNonNegativeLengthMeasure transomThickness;
  private TLinIfcNonNegativeLengthMeasure mullionThickness;
  /**
   * The four offsets share the normalised ratio measure type, unlike the length offsets further
   * down; first and second values are stored separately with no ordering check between them.
   */
  private TLinIfcNormalisedRatioMeasure firstTransomOffset;
  private TLinIfcNormalisedRatioMeasure secondTransomOffset;
  private TLinIfcNormalisedRatioMeasure firstMullionOffset;
  private TLinIfcNormalisedRatioMeasure secondMullionOffset;
  /**
   * The setter keeps the passed shape aspect object itself, so later changes to that object show
   * through getShapeAspectStyle.
   */
  private TLinIfcShapeAspect shapeAspectStyle;
  /**
   * This field and the two panel offsets use the general length measure type rather than the
   * positive or non-negative types above.
   */
  private TLinIfcLengthMeasure liningOffset;
  /**
   * The X and Y panel offsets are independent fields, so setting one leaves the other unchanged.
   */
  private TLinIfcLengthMeasure liningToPanelOffsetX;
  private TLinIfcLengthMeasure liningToPanelOffsetY;

  public TLinIfcPositiveLengthMeasure getLiningDepth() {
    return liningDepth;
  }

  public void setLiningDepth( TLinIfcPositiveLengthMeasure liningDepth ) {
    this.liningDepth = liningDepth;
  }

  public TLinIfcNonNegativeLengthMeasure getLiningThickness() {
    return liningThickness;
  }

  public void setLiningThickness( TLinIfcNonNegativeLengthMeasure liningThickness ) {
    this.liningThickness = liningThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getTransomThickness() {
    return transomThickness;
  }

  public void setTransomThickness( TLinIfcNonNegativeLengthMeasure transomThickness ) {
    this.transomThickness = transomThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getMullionThickness() {
    return mullionThickness;
  }

  public void setMullionThickness( TLinIfcNonNegativeLengthMeasure mullionThickness ) {
    this.mullionThickness = mullionThickness;
  }

  public TLinIfcNormalisedRatioMeasure getFirstTransomOffset() {
    return firstTransomOffset;
  }

  public void setFirstTransomOffset( TLinIfcNormalisedRatioMeasure firstTransomOffset ) {
    this.firstTransomOffset = firstTransomOffset;
  }

  public TLinIfcNormalisedRatioMeasure getSecondTransomOffset() {
    return secondTransomOffset;
  }

  public void setSecondTransomOffset( TLinIfcNormalisedRatioMeasure secondTransomOffset ) {
    this.secondTransomOffset = secondTransomOffset;
  }

  public TLinIfcNormalisedRatioMeasure getFirstMullionOffset() {
    return firstMullionOffset;
  }

  public void setFirstMullionOffset( TLinIfcNormalisedRatioMeasure firstMullionOffset ) {
    this.firstMullionOffset = firstMullionOffset;
  }

  public TLinIfcNormalisedRatioMeasure getSecondMullionOffset() {
    return secondMullionOffset;
  }

  public void setSecondMullionOffset( TLinIfcNormalisedRatioMeasure secondMullionOffset ) {
    this.secondMullionOffset = secondMullionOffset;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return shapeAspectStyle;
  }

  public void setShapeAspectStyle( TLinIfcShapeAspect shapeAspectStyle ) {
    this.shapeAspectStyle = shapeAspectStyle;
  }

  public TLinIfcLengthMeasure getLiningOffset() {
    return liningOffset;
  }

  public void setLiningOffset( TLinIfcLengthMeasure liningOffset ) {
    this.liningOffset = liningOffset;
  }

  public TLinIfcLengthMeasure getLiningToPanelOffsetX() {
    return liningToPanelOffsetX;
  }

  public void setLiningToPanelOffsetX( TLinIfcLengthMeasure liningToPanelOffsetX ) {
    this.liningToPanelOffsetX = liningToPanelOffsetX;
  }

  public TLinIfcLengthMeasure getLiningToPanelOffsetY() {
    return liningToPanelOffsetY;
  }

  public void setLiningToPanelOffsetY( TLinIfcLengthMeasure liningToPanelOffsetY ) {
    this.liningToPanelOffsetY = liningToPanelOffsetY;
  }

  /**
   * The visitor method is picked by the name called here, so a visitor must provide
   * visitIfcWindowLiningProperties to handle this class.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWindowLiningProperties( this );
  }
}
