/*
 * Abstract surface subtype with no fields; subclasses implement visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcBoundedSurface extends ALinIfcSurface {

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
