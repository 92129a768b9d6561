/*
 * Classification-reference alternatives offer callers one operation: accepting an
 * ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcClassificationReferenceSelect {
  void accept(ILcdModelVisitor visitor);
}
