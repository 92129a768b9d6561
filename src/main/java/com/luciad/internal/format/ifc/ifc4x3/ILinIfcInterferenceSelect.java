package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Interference alternatives are reached only through accept with a model visitor.
 */
public interface ILinIfcInterferenceSelect {
  void accept(ILcdModelVisitor visitor);
}
