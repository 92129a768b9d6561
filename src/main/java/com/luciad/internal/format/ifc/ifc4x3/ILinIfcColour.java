/*
 * Extends ILinIfcFillStyleSelect, so every colour also serves as a fill style; accept is
 * redeclared unchanged.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcColour extends ILinIfcFillStyleSelect {
  @Override
  void accept(ILcdModelVisitor visitor);
}
