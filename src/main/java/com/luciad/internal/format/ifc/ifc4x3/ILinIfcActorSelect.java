/*
 * Select type whose alternatives are reached only through accept with an ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcActorSelect {
  void accept(ILcdModelVisitor visitor);
}
