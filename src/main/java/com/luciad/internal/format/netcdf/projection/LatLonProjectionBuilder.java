/*
 * Provides a ProjectionBuilder whose build ignores the projection parameters and returns null
 * instead of a grid reference.
 */
package com.luciad.internal.format.netcdf.projection;

import ucar.unidata.util.Parameter;
import com.luciad.reference.ILcdGridReference;

import java.util.Map;

class LatLonProjectionBuilder implements ProjectionBuilder{
  @Override
  public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
    return null;
  }
}
