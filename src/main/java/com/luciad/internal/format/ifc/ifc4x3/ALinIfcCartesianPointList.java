/*
 * Stateless abstract geometric item for point lists; subclasses must implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcCartesianPointList extends ALinIfcGeometricRepresentationItem
{
  public abstract void accept(ILcdModelVisitor visitor);
}
