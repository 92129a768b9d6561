/*
 * Raster model descriptor that passes an empty third argument to its superclass and answers
 * isElevation from an inner GeoTIFF model descriptor created with the same source name, display
 * name and elevation flag.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.TLcdGeoTIFFModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;

public class HypsometryModelDescriptor extends TLcdRasterModelDescriptor {

  private TLcdGeoTIFFModelDescriptor geoTiffDescriptor = null;

  public HypsometryModelDescriptor(String aSourceName, String aDisplayName, boolean aElevation) {
    super(aSourceName, aDisplayName, "");
    geoTiffDescriptor = new TLcdGeoTIFFModelDescriptor(aSourceName, aDisplayName, aElevation);
  }

  @Override
  public boolean isElevation() {
    return geoTiffDescriptor.isElevation();
  }

}
