/*
 * Applied-value alternatives share one contract: accepting an ILcdModelVisitor, nothing more.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcAppliedValueSelect {
  void accept(ILcdModelVisitor visitor);
}
