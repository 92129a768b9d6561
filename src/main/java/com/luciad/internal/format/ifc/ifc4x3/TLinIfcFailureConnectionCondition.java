/*
 * Records a structural connection's failure condition as six separate force measures: a tension
 * limit and a compression limit for each of the X, Y and Z axes. Each value has its own getter and
 * setter pair, and no constructor takes all six at once.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Structural connection condition describing the forces at which the connection fails. The force values are provided as tension and compression values along the x, y and z axes.
 */
public class TLinIfcFailureConnectionCondition extends ALinIfcStructuralConnectionCondition {

  /**
   * Six independent fields, each null until set; nothing checks their sign or ties tension to
   * compression.
   */
  private TLinIfcForceMeasure fTensionFailureX;
  private TLinIfcForceMeasure fTensionFailureY;
  private TLinIfcForceMeasure fTensionFailureZ;
  /**
   * The compression fields mirror the tension fields axis by axis, so a caller who fills in only
   * tension gets null from all three compression getters.
   */
  private TLinIfcForceMeasure fCompressionFailureX;
  private TLinIfcForceMeasure fCompressionFailureY;
  private TLinIfcForceMeasure fCompressionFailureZ;

  /**
   * Returns the stored value or null.
   */
  public TLinIfcForceMeasure getTensionFailureX() {
    return fTensionFailureX;
  }

  /**
   * Stores the measure object itself, so a TLinIfcForceMeasure shared with another condition
   * changes in both places when its setValue is called.
   */
  public void setTensionFailureX(TLinIfcForceMeasure aTensionFailureX) {
    fTensionFailureX = aTensionFailureX;
  }

  public TLinIfcForceMeasure getTensionFailureY() {
    return fTensionFailureY;
  }

  public void setTensionFailureY(TLinIfcForceMeasure aTensionFailureY) {
    fTensionFailureY = aTensionFailureY;
  }

  public TLinIfcForceMeasure getTensionFailureZ() {
    return fTensionFailureZ;
  }

  public void setTensionFailureZ(TLinIfcForceMeasure aTensionFailureZ) {
    fTensionFailureZ = aTensionFailureZ;
  }

  public TLinIfcForceMeasure getCompressionFailureX() {
    return fCompressionFailureX;
  }

  /**
   * Setting compression on an axis does not touch the tension value on the same axis.
   */
  public void setCompressionFailureX(TLinIfcForceMeasure aCompressionFailureX) {
    fCompressionFailureX = aCompressionFailureX;
  }

  public TLinIfcForceMeasure getCompressionFailureY() {
    return fCompressionFailureY;
  }

  public void setCompressionFailureY(TLinIfcForceMeasure aCompressionFailureY) {
    fCompressionFailureY = aCompressionFailureY;
  }

  public TLinIfcForceMeasure getCompressionFailureZ() {
    return fCompressionFailureZ;
  }

  public void setCompressionFailureZ(TLinIfcForceMeasure aCompressionFailureZ) {
    fCompressionFailureZ = aCompressionFailureZ;
  }

  /**
   * Dispatches to the visitor method for this exact class.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFailureConnectionCondition(this);
  }
}
