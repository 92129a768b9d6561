package com.luciad.earth.tileset;

import com.luciad.reference.ILcdGeoReference;

/**
 * Callback interface that is used to signal the availability of data.
 * When implementing this interface do not do a lot of work inside it due to its synchronous nature.<br/>
 */
public interface ILcdEarthTileSetCallback {

  /**
   * The method that is called when the data is available.
   * @param aEarthTile the available tile
   * @param aContext the context
   */
  public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext);

  /**
   * The method that is called when the requested tile could not be produced.
   * @param aLevel the tile level
   * @param aTileX the tile X
   * @param aTileY the tile Y
   * @param aCoverage the coverage
   * @param aGeoReference the geo reference
   * @param aDataFormat the data format
   * @param aContext the original context
   * @param aDetails the details message of why this call is triggered
   * @param aException the exception or <code>null</code> if none
   */
  public void tileNotAvailable( int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aDataFormat, Object aContext,
                                String aDetails, Exception aException );
}
