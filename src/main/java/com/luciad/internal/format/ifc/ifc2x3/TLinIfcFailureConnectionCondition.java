/*
 * Holds six force measures, tension and compression for each of the X, Y and Z axes, on top of the
 * structural connection condition base. Each is an independent nullable field with its own getter
 * and setter; none is derived from another, and no setter checks signs or ranges. accept routes
 * visitors to visitIfcFailureConnectionCondition.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFailureConnectionCondition extends ALinIfcStructuralConnectionCondition {

  /**
   * The tension fields come first, one per axis in X, Y, Z order, and the compression fields below
   * mirror them.
   */
  private TLinIfcForceMeasure tensionFailureX;
  private TLinIfcForceMeasure tensionFailureY;
  private TLinIfcForceMeasure tensionFailureZ;
  /**
   * Compression values are stored apart from tension, so setting one axis for tension leaves its
   * compression value untouched.
   */
  private TLinIfcForceMeasure compressionFailureX;
  private TLinIfcForceMeasure compressionFailureY;
  private TLinIfcForceMeasure compressionFailureZ;

  public TLinIfcForceMeasure getTensionFailureX() {
    return tensionFailureX;
  }

  public void setTensionFailureX(TLinIfcForceMeasure aTensionFailureX) {
    tensionFailureX = aTensionFailureX;
  }

  public TLinIfcForceMeasure getTensionFailureY() {
    return tensionFailureY;
  }

  public void setTensionFailureY(TLinIfcForceMeasure aTensionFailureY) {
    tensionFailureY = aTensionFailureY;
  }

  public TLinIfcForceMeasure getTensionFailureZ() {
    return tensionFailureZ;
  }

  public void setTensionFailureZ(TLinIfcForceMeasure aTensionFailureZ) {
    tensionFailureZ = aTensionFailureZ;
  }

  public TLinIfcForceMeasure getCompressionFailureX() {
    return compressionFailureX;
  }

  public void setCompressionFailureX(TLinIfcForceMeasure aCompressionFailureX) {
    compressionFailureX = aCompressionFailureX;
  }

  public TLinIfcForceMeasure getCompressionFailureY() {
    return compressionFailureY;
  }

  public void setCompressionFailureY(TLinIfcForceMeasure aCompressionFailureY) {
    compressionFailureY = aCompressionFailureY;
  }

  public TLinIfcForceMeasure getCompressionFailureZ() {
    return compressionFailureZ;
  }

  public void setCompressionFailureZ(TLinIfcForceMeasure aCompressionFailureZ) {
    compressionFailureZ = aCompressionFailureZ;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFailureConnectionCondition(this);
  }
}
