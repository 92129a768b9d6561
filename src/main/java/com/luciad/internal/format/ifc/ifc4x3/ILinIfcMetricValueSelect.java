package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Metric value alternatives are handled only through accept with a visitor.
 */
public interface ILinIfcMetricValueSelect {
  void accept(ILcdModelVisitor visitor);
}
