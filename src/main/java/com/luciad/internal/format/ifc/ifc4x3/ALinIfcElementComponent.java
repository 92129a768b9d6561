/*
 * Abstract element subtype adding no state; concrete subclasses only supply accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcElementComponent
    extends ALinIfcElement {

  public ALinIfcElementComponent() {
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
