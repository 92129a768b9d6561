/*
 * Abstract base with no state; its only member is the abstract visitor hook.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcConnectionGeometry extends ALinIfc {
  public abstract void accept(ILcdModelVisitor visitor);
}
