package com.luciad.earth.metadata.preprocessor.combiner;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

/**
 * Abstract implementation of the {@link ILcdEarthTileCombiner} interface that provides default implementations for some of the methods in this
 * interface. Implementers only need to implement {@link ALcdEarthTileCombiner#combineTileData(ALcdEarthTile[][], Object[][])} and
 * {@link ILcdEarthTileCombiner#getDataFormat()}.
 */
public abstract class ALcdEarthTileCombiner implements ILcdEarthTileCombiner {
  /**
   * Constructs a new ALcdEarthTileCombiner.
   */
  protected ALcdEarthTileCombiner() {
  }

  /**
   * Combines the different input data objects into a new output data object. This is the core method to implement in a concrete
   * implementation of this abstract class.
   * @param aInputTiles The input tiles from which to start
   * @param aInputData The input data objects from which to start
   * @return The combined data object
   */
  public abstract Object combineTileData( ALcdEarthTile[][] aInputTiles, Object[][] aInputData );

  /**
   * Note: This implementation of the {@link #combineTiles} method delegates the actual combining to the
   * {@link #combineTileData(ALcdEarthTile[][], Object[][])} method. The bounds of the combined tile are the union
   * of the bounds of the input tiles; the other properties are taken from the first non-null input tile.
   */
  public ALcdEarthTile combineTiles( ALcdEarthTile[][] aInputs ) {
    ALcdEarthTile source = null;
    // Find the tile of which properties we will take over.
    for ( int i = 0; i < 4; i++ ) {
      source = aInputs[ i / 2 ][ i % 2 ];
      if ( source != null ) {
        break;
      }
    }
    // At least one of the four inputs must be present.
    if ( source == null ) {
      throw new IllegalArgumentException();
    }

    // Get a collection of the datas for the inputs and combine them.
    final Object[][] data = new Object[2 ][ 2 ];
    // A missing input is passed to combineTileData as null, so implementations must accept null
    // entries.
    data[ 0 ][ 0 ] = aInputs[ 0 ][ 0 ] == null ? null : aInputs[ 0 ][ 0 ].getData();
    data[ 1 ][ 0 ] = aInputs[ 1 ][ 0 ] == null ? null : aInputs[ 1 ][ 0 ].getData();
    data[ 1 ][ 1 ] = aInputs[ 1 ][ 1 ] == null ? null : aInputs[ 1 ][ 1 ].getData();
    data[ 0 ][ 1 ] = aInputs[ 0 ][ 1 ] == null ? null : aInputs[ 0 ][ 1 ].getData();
    final Object combinedData = combineTileData( aInputs, data );

    // Compute a new bounds.
    final ILcd3DEditableBounds bounds = source.getBounds().cloneAs3DEditableBounds();
    // Starting from the source bounds and uniting with each present input gives the union of all
    // present tiles. Uniting with the source again leaves the bounds unchanged.
    if ( aInputs[ 0 ][ 0 ] != null ) {
      bounds.setTo3DUnion( aInputs[ 0 ][ 0 ].getBounds() );
    }
    if ( aInputs[ 1 ][ 0 ] != null ) {
      bounds.setTo3DUnion( aInputs[ 1 ][ 0 ].getBounds() );
    }
    if ( aInputs[ 1 ][ 1 ] != null ) {
      bounds.setTo3DUnion( aInputs[ 1 ][ 1 ].getBounds() );
    }
    if ( aInputs[ 0 ][ 1 ] != null ) {
      bounds.setTo3DUnion( aInputs[ 0 ][ 1 ].getBounds() );
    }

    // For the rest, these values come from 'source'
    final int level = source.getLevel() - 1;
    final long x = source.getTileX() / 2;
    final long y = source.getTileY() / 2;
    final ILcdEarthTileSetCoverage coverage = source.getTileSetCoverage();
    final ILcdGeoReference georeference = source.getGeoReference();
    final TLcdEarthTileFormat format = source.getDataFormat();

    // Construct the tile
    return createCombinedTile( bounds, combinedData, level, x, y, coverage, georeference, format );
  }

  /**
   * Creates the combined tile to be returned from the {@link #combineTiles} method.
   * @param aCombinedBounds  The bounds of the created tile
   * @param aCombinedData    The object providing the data of the created tile
   * @param aLevel           The level of the created tile
   * @param aX               The x-coordinate of the created tile
   * @param aY               The y-coordinate of the created tile
   * @param aCoverage        The tile set coverage of the created tile
   * @param aGeoreference    The geographic reference of the created tile
   * @param aFormat          The format of the created tile
   * @return A new tile instance
   */
  protected ALcdEarthTile createCombinedTile( ILcd3DEditableBounds aCombinedBounds,
                                              Object aCombinedData,
                                              int aLevel,
                                              long aX,
                                              long aY,
                                              ILcdEarthTileSetCoverage aCoverage,
                                              ILcdGeoReference aGeoreference,
                                              TLcdEarthTileFormat aFormat ) {
    // Subclasses override this to return a different tile type while keeping the combining logic.
    return new TLcdEarthTile( aCombinedBounds, aCombinedData, aLevel, aX, aY, aCoverage, aGeoreference, aFormat );
  }

  /**
   * The neighbouring tiles are ignored here; the result depends only on the four inputs.
   */
  public ALcdEarthTile combineTiles( ALcdEarthTile[][] aInputs, ALcdEarthTile[] aContext ) {
    return combineTiles( aInputs );
  }
}
