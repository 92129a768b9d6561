package com.luciad.format.netcdf;

import com.luciad.internal.format.netcdf.coverage.AxisGroup;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * Interface that creates data models for NetCDF variables.
 */
interface NetCDFModelFactory {
  /**
   * Given an {@link AxisGroup}, this examines it and returns a
   * {@link NetCDFDataInfo} with metadata for this grid.
   *
   * @param aFactory The axis group to examine.
   * @return Dataset info for the grid.
   *
   * @throws java.io.IOException If the grid could not be described
   */
  NetCDFDataInfo describe(AxisGroup aFactory) throws IOException;

  /**
   * Returns whether or not this model factory can be used to create a model for the given arguments.
   *
   * @param aVariables the variables to model.
   * @param aXYDims    Receives the reason in its first element when the variables are refused
   *
   * @return {@code true} if this model factory is appropriate for the given variables and their XY dimensions.
   */
  boolean accepts(NetCDFVariableSource[] aVariables, String[] aXYDims);

  /**
   * Creates a model for the given variables.
   *
   * @param aVariables   The variables to show.
   * @param aDataSource  The full data source that will hold the model
   * @param aModelName   The name for the new model
   * @param aRootPath    The display name (description) of the ModelDescriptor
   * @param aDisplayName The format (type) name for the new model
   * @return an ILcdModel
   * @throws IOException if something went wrong during creation
   */
  ILcdModel open(NetCDFVariableSource[] aVariables, ILcdDataSource aDataSource, String aModelName, String aRootPath,
                 String aDisplayName) throws IOException;
}
