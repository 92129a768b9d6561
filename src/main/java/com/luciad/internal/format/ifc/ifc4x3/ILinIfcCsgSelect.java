/*
 * Select type for CSG alternatives; its only member is accept for a visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcCsgSelect {
  void accept(ILcdModelVisitor visitor);
}
