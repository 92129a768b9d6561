/*
 * Gives the multilevel raster descriptor a source name, a display name and the type name WCS. It
 * also keeps the capabilities and coverage name the model was built from, so code that holds only
 * the model can reach the service description again.
 */
package com.luciad.ogc.wcs.client;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;

/**
 * Describes the model of a coverage of a Web Coverage Service: the capabilities of the service
 * and the name of the coverage. The model holds one {@link TLcdWCSProxy}, a multilevel raster.
 */
public class TLcdWCSProxyModelDescriptor extends TLcdMultilevelRasterModelDescriptor {

  private final TLcdWCSCapabilities fCapabilities;
  private final String fCoverageName;

  TLcdWCSProxyModelDescriptor(String aSourceName, String aDisplayName, TLcdWCSCapabilities aCapabilities, String aCoverageName) {
    super(aSourceName, aDisplayName, "WCS");
    fCapabilities = aCapabilities;
    fCoverageName = aCoverageName;
  }

  public TLcdWCSCapabilities getCapabilities() {
    return fCapabilities;
  }

  public String getCoverageName() {
    return fCoverageName;
  }
}
