/*
 * Placement alternatives behind this type expose only visitor acceptance to callers.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcAxis2Placement {
  void accept(ILcdModelVisitor visitor);
}
