package com.luciad.earth.tileset.util.splitter;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.io.IOException;

/**
 * This class can be used to split any ALcdEarthTile into one or more sub tiles.
 * Subclass and implement {@link #getSubTileData(Object, int, int, int)} 
 * with the appropriate per subtile relation.
 *  
 */
public abstract class ALcdEarthTileSplitter {

  /**
   * Splits the input into sub tiles.
   * @param aInput   the raster data to split
   * @param aLevelDelta the level difference between the input and the output.
   * @param aX the X index inside the input raster of the first sub tile of requested level
   * @param aY the Y index inside the input raster of the first sub tile of requested level
   * @return the raster data the subtile corresponding to the given tile
   */
  public abstract Object getSubTileData( Object aInput, int aLevelDelta, int aX, int aY ) throws IOException;

  /**
   * Split an ALcdEarthTile into a sub tile.
   * @param aInput the raster tile to split
   * @param aLevel the level for the sub tile to return
   * @param aTileX the X index of the first sub tile of level aLevel found in aInput
   * @param aTileY the Y index of the first sub tile of level aLevel found in aInput
   * @return the requested sub tile.
   * @throws java.io.IOException if something went wrong during the retrieval/parsing of the data
   * @throws IllegalArgumentException if the requested tile is not a sub tile of the input
   */
  public ALcdEarthTile getSubTile( ALcdEarthTile aInput, int aLevel, long aTileX, long aTileY )
      throws IOException {
    // Example: an input at level 2, tile (3,1), and a request for level 4, tile (13,5) give delta
    // 2 and factor 4. So x = 13 - 12 = 1 and y = 5 - 4 = 1, both inside [0,4).
    int levelDelta = aLevel - aInput.getLevel();
    int x = (int) ( aTileX - aInput.getTileX() * ( 1 << levelDelta ) );
    int y = (int) ( aTileY - aInput.getTileY() * ( 1 << levelDelta ) );
    // The request must be strictly deeper than the input, and its index must fall inside the block
    // of 2^delta by 2^delta sub tiles that the input covers.
    if ( levelDelta <= 0 || x < 0 || x >= ( 1 << levelDelta ) || y < 0 || y >= ( 1 << levelDelta ) ) {
      throw new IllegalArgumentException( "not a sub tile" );
    }
    // The data is computed before the bounds because getSubTileBounds receives it.
    Object data = getSubTileData( aInput.getData(), levelDelta, x, y );
    ILcd3DEditableBounds bounds = getSubTileBounds( aInput, levelDelta, x, y, data );
    ILcdEarthTileSetCoverage coverage  = aInput.getTileSetCoverage();
    ILcdGeoReference geoReference = aInput.getGeoReference();
    TLcdEarthTileFormat format = aInput.getDataFormat();
    // Coverage, geo reference and data format are copied from the input. Only bounds, data, level
    // and indices differ.
    return createSubTile( bounds, data, aLevel, aTileX, aTileY, coverage, geoReference, format );
  }

  /**
   * The bounds of the sub tile
   * @param aInput the raster tile to split
   * @param aLevelDelta the level difference between the input and the output.
   * @param aX the X index inside the input raster of the first sub tile of requested level
   * @param aY the Y index inside the input raster of the first sub tile of requested level
   * @param aSubTileData the data for the output tile
   * @return the bounds
   */
  protected ILcd3DEditableBounds getSubTileBounds( ALcdEarthTile aInput, int aLevelDelta, int aX, int aY, Object aSubTileData ) {
    // By default the sub tile gets a copy of the whole input bounds. Subclasses that know the
    // raster layout override this to narrow it.
    return aInput.getBounds().cloneAs3DEditableBounds();
  }

  /**
   * Creates the sub tile. This is typically a TLcdEarthTile but subclasses can change this.
   * @param aBounds the bounds of the tile
   * @param aData the data for the tile
   * @param aLevel the level index
   * @param aX the tile's X index
   * @param aY the tile's Y index
   * @param aCoverage the coverage of the input tile
   * @param aGeoReference the geo reference of the input
   * @param aFormat the data format
   * @return the new tile
   */
  protected ALcdEarthTile createSubTile( ILcd3DEditableBounds aBounds, Object aData, int aLevel, long aX, long aY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat ) {
    // Subclasses override this to return another ALcdEarthTile type.
    return new TLcdEarthTile( aBounds, aData, aLevel, aX, aY, aCoverage, aGeoReference, aFormat );
  }
}
