/*
 * Inherits the column's predefined type and changes only which visitor callback runs.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcColumnStandardCase extends TLinIfcColumn {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcColumnStandardCase(this);
  }
}
