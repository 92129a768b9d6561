/*
 * Marks an element component as a discrete accessory and adds only visitor dispatch for it.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDiscreteAccessory
 */

public class TLinIfcDiscreteAccessory extends ALinIfcElementComponent {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDiscreteAccessory(this);
  }

}
