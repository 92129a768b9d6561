/*
 * Common supertype whose only declared operation is accept(ILcdModelVisitor), with no other
 * members.
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcLayeredItem{
  public void accept(ILcdModelVisitor visitor);
}
