package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Light distribution data source alternatives expose only accept for a visitor.
 */
public interface ILinIfcLightDistributionDataSourceSelect {
  void accept(ILcdModelVisitor visitor);
}
