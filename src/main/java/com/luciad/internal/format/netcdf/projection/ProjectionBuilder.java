package com.luciad.internal.format.netcdf.projection;

import ucar.unidata.util.Parameter;
import com.luciad.reference.ILcdGridReference;

import java.util.Map;

/**
 * Receives projection parameters keyed by parameter name, as collected by
 * ProjectionReferenceFactory.
 */
interface ProjectionBuilder {

  /**
   * Build the projection.
   *
   * @return the built projection <code>ILcdGridReference</code>
   */
  ILcdGridReference build(Map<String, Parameter> projectionParameters);
}
