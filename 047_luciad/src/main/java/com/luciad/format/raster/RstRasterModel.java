package com.luciad.format.raster;

import com.luciad.data.RasterModelDescriptor;

/**
 * <p>Default implementation of the {@link RasterModelDescriptor} interface for raster
 * layers.</p>
 * 
 */
public class RstRasterModel extends RasterModelBase implements RasterModelDescriptor {

  /**
   * Used as the description when the two-argument constructor is used.
   */
  private static final String DEFAULT_TYPE_NAME = "RST Raster";

  /**
   * Creates a model with a specific data type.
   * @param aTypeName the data type for the layer.
   */
  public RstRasterModel(String aTypeName, String aModelName) {
    // aModelDescription defaults to DEFAULT_TYPE_NAME and aFlag to false.
    this(aTypeName, aModelName, DEFAULT_TYPE_NAME);
  }

  /**
   * Creates a model with a specific raster data type and descriptor.
   * @param aTypeName the data type for the layer.
   */
  public RstRasterModel(String aTypeName, String aModelName, String aModelDescription) {
    this(aTypeName, aModelName, aModelDescription, false);
  }

  /**
   * Creates a model with a specific raster data type and descriptor.
   * @param aTypeName the data type for the layer.
   */
  public RstRasterModel(String aTypeName, String aModelName, String aModelDescription, boolean aFlag) {
    // aFlag is passed on to RasterModelBase and exposed through getFlag.
    super(aTypeName, aModelName, aModelDescription, aFlag);
  }
}
