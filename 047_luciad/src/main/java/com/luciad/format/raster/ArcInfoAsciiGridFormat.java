/*
 * Raster model for an ArcInfo ASCII grid source, whose display name is derived from the source
 * name and the grid decoder's extensions.
 */
package com.luciad.format.raster;

import com.luciad.band.ImageSource;
import com.luciad.model.DisplayNames;

class ArcInfoAsciiGridFormat extends RasterModelBase implements ImageSource {

  ArcInfoAsciiGridFormat( final String aSourceName ) {
    super( aSourceName,
        DisplayNames.sourceNameToDisplayName( aSourceName, TLcdArcInfoASCIIGridModelDecoder.EXTENSIONS ),
        "ESRI ArcInfo ASCII Grid raster format" );
  }

  @Override
  public boolean getFlag() {
    return true;
  }

}
