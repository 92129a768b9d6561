/*
 * Abstract geometric representation item with no fields; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcCartesianPointList extends ALinIfcGeometricRepresentationItem {

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
