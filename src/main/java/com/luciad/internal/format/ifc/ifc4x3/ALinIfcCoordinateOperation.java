/*
 * Abstract operation linking a source and a target coordinate reference system; subclasses
 * implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcCoordinateOperation extends ALinIfc
{
  /**
   * The source is typed by the select interface while the target must be the abstract CRS class,
   * so the source accepts a wider range of objects.
   */
  private ILinIfcCoordinateReferenceSystemSelect sourceCRS;
  private ALinIfcCoordinateReferenceSystem targetCRS;

  public ILinIfcCoordinateReferenceSystemSelect getSourceCRS()
  {
    return sourceCRS;
  }

  public void setSourceCRS(ILinIfcCoordinateReferenceSystemSelect sourceCRS)
  {
    this.sourceCRS = sourceCRS;
  }

  public ALinIfcCoordinateReferenceSystem getTargetCRS()
  {
    return targetCRS;
  }

  public void setTargetCRS(ALinIfcCoordinateReferenceSystem targetCRS)
  {
    this.targetCRS = targetCRS;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
