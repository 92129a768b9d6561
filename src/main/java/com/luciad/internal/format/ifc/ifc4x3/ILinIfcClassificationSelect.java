/*
 * Callers handle classification alternatives only by passing a visitor to accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcClassificationSelect {
  void accept(ILcdModelVisitor visitor);
}
