/*
 * Abstract operation linking a source coordinate reference system to a target one; subclasses
 * implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcCoordinateOperation extends ALinIfc {

  /**
   * The source is typed as the select interface, while the target must be a reference-system
   * subclass, so only the source can hold other select implementations.
   */
  private ILinIfcCoordinateReferenceSystemSelect sourceCRS;
  private ALinIfcCoordinateReferenceSystem targetCRS;

  public ILinIfcCoordinateReferenceSystemSelect getSourceCRS() {
    return sourceCRS;
  }

  public void setSourceCRS( ILinIfcCoordinateReferenceSystemSelect sourceCRS ) {
    this.sourceCRS = sourceCRS;
  }

  public ALinIfcCoordinateReferenceSystem getTargetCRS() {
    return targetCRS;
  }

  public void setTargetCRS( ALinIfcCoordinateReferenceSystem targetCRS ) {
    this.targetCRS = targetCRS;
  }

  public abstract void accept( ILcdModelVisitor visitor );
}
