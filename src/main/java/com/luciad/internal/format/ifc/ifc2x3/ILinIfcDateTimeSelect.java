package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Utility interface for the IfcDateTimeSelect type.
 */
public interface ILinIfcDateTimeSelect extends ILinIfcMetricValueSelect {

  /**
   * Redeclared from the metric value select, so a date-time select value can be used wherever a
   * metric value select is expected.
   */
  @Override
  public void accept(ILcdModelVisitor visitor);
}
