package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_POINT entity.
 *
 * This type is used for a zero-dimensional geometric position in space.
 *
 * <p>
 * The following example illustrates defining a (cartesian) point.
 * <pre>
 * #5 = IFCCARTESIANPOINT((2.0,6.0));
 * #6 = IFCCARTESIANPOINT((2.0,6.0,8.0));
 * </pre>
 */
public abstract class ALinIfcPoint extends ALinIfcGeometricRepresentationItem implements ILinIfcGeometricSetSelect, ILinIfcPointOrVertexPoint {

  /**
   * Concrete point kinds, such as Cartesian points, supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
