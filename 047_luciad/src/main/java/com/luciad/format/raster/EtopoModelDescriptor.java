/*
 * Model descriptor that tags raster models with the ETOPO type name and always passes true as the
 * base flag.
 */
package com.luciad.format.raster;

import com.luciad.band.ImageSource;

/**
 * Model descriptor for ETOPO data.
 */
public class EtopoModelDescriptor extends RasterModelBase implements ImageSource {

  static final String ETOPO_TYPE = "ETOPO";

  public EtopoModelDescriptor(String aTypeName, String aDisplayName) {
    super(aTypeName, aDisplayName, ETOPO_TYPE, true);
  }

}
