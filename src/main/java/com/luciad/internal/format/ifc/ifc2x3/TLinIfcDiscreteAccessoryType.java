/*
 * Marks an element component type as a discrete accessory type, with only visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDiscreteAccessoryType
 */

public class TLinIfcDiscreteAccessoryType extends ALinIfcElementComponentType {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDiscreteAccessoryType(this);
  }

}
