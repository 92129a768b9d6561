/*
 * Declares only accept(ILcdModelVisitor), so its values are reached by handing them a visitor.
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcAppliedValueSelect{
  public void accept(ILcdModelVisitor visitor);
}
