/*
 * Abstract element subtype with no own state; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcElementComponent extends ALinIfcElement {
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
