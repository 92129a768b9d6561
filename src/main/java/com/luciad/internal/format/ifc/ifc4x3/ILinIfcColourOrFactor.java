/*
 * Colour-or-factor alternatives expose nothing except accepting an ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcColourOrFactor {
  void accept(ILcdModelVisitor visitor);
}
