package com.luciad.internal.format.netcdf.projection;

import ucar.nc2.Variable;
import com.luciad.model.ILcdModelReference;

/**
 * Turns a NetCDF variable describing a coordinate reference into a model reference for the data.
 */
public interface VariableReferenceResolver {

  /**
   * Resolves a {@code ILcdModelReference} based on the content of the given {@code aVariable}.
   *
   * @param aVariable a netcdf {@code Variable} that defines the {@code ILcdModelReference}.
   * @return the resolved {@code ILcdModelReference}.
   */
  ILcdModelReference resolve(Variable aVariable);
}
