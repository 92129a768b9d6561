package com.luciad.internal.format.ifc.ifc4;

/**
 * A C-shaped profile described by parameters. The setters do not check that the values fit
 * together, so a wall thickness of 10 with a width of 8 is stored unchanged.
 */
public class TLinIfcCShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * Parameter overall depth of the section, measured parallel to local Y axis [YD].
   */
  private TLinIfcPositiveLengthMeasure fDepth;
  /**
   * Parameter overall width, measured parallel to local X axis, at the open end of the section [FlangeWidth].  It is measured to the outside of the flange or the centre of any fillet (or toe-radius. 
   */
  private TLinIfcPositiveLengthMeasure fWidth;
  /**
   * Parameter the uniform thickness of the flange and the web [t].  It is measured at the section centreline.
   */
  private TLinIfcPositiveLengthMeasure fWallThickness;
  /**
   * Parameter centreline girth of the section.
   */
  private TLinIfcPositiveLengthMeasure fGirth;
  /**
   * Parameter the interior fillet radius [r].
   */
  private TLinIfcNonNegativeLengthMeasure fInternalFilletRadius;

  public TLinIfcPositiveLengthMeasure getDepth() {
    return fDepth;
  }

  /**
   * Only the declared type limits the depth to a positive length; no other check happens here.
   */
  public void setDepth(TLinIfcPositiveLengthMeasure aValue) {
    fDepth = aValue;
  }

  public TLinIfcPositiveLengthMeasure getWidth() {
    return fWidth;
  }

  public void setWidth(TLinIfcPositiveLengthMeasure aValue) {
    fWidth = aValue;
  }

  public TLinIfcPositiveLengthMeasure getWallThickness() {
    return fWallThickness;
  }

  /**
   * The same thickness applies to both the flange and the web, so this class cannot describe
   * different thicknesses for them.
   */
  public void setWallThickness(TLinIfcPositiveLengthMeasure aValue) {
    fWallThickness = aValue;
  }

  public TLinIfcPositiveLengthMeasure getGirth() {
    return fGirth;
  }

  /**
   * The girth is stored on its own and is not derived from depth or width; callers must keep it
   * consistent with them.
   */
  public void setGirth(TLinIfcPositiveLengthMeasure aValue) {
    fGirth = aValue;
  }

  public TLinIfcNonNegativeLengthMeasure getInternalFilletRadius() {
    return fInternalFilletRadius;
  }

  /**
   * Unlike the other dimensions, the fillet radius is a non-negative measure, so zero means no
   * fillet.
   */
  public void setInternalFilletRadius(TLinIfcNonNegativeLengthMeasure aValue) {
    fInternalFilletRadius = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCShapeProfileDef(this);
  }

}
