/*
 * Abstract type derived directly from ALinIfc, with no fields; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcConnectionGeometry extends ALinIfc {

  public abstract void accept( ILcdModelVisitor visitor );
}
