package com.luciad.earth.imagetile;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.TerrainMetadataFormat;
import com.luciad.earth.model.ModelDecoderFactory;
import com.luciad.earth.tile.AbstractTileSet;
import com.luciad.earth.tile.ExecutionMode;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileListener;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.internal.earth.tiles.cache.BoundedCache;
import com.luciad.internal.earth.tiles.mosaic.TileMosaic;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Tile set that produces its tiles from the assets of an asset model, using a layer
 * factory to create layers from the data in the tiles. The tile set follows the
 * asset model: when the model changes, the assets are added again.
 */
public class CachedTileSet extends AbstractTileSet {
  final static Logger LOGGER = LoggerFactory.getLogger( CachedTileSet.class );
  final TileMosaic delegate;

  private final ILcdBounds bounds;
  final ILcdModel model;

  /**
   * Creates a new factory.
   *
   * @param aBounds         the bounds covered by the root tile.
   * @param aLevel          the level of the root tile.
   * @param aRow            the row of the root tile.
   * @param aColumn         the column of the root tile.
   * @param aTileWidth      the tile width of the root tile.
   * @param aTileHeight     the tile height of the root tile.
   * @param aGeoReference   the georeference of the tile bounds.
   * @param aModel          the model that provides data for the tiles.
   * @param aLayerFactory   the layer factory is used to create a
   *                        layer from the data in the tiles.
   */
  public CachedTileSet(
      ILcdBounds aBounds,
      int aLevel, long aRow, long aColumn,
      int aTileWidth, int aTileHeight,
      com.luciad.reference.ILcdGeoReference aGeoReference,
      ILcdModel aModel, ILcdGXYLayerFactory aLayerFactory
  ) {
    super( aLevel, aRow, aColumn );
    // The root tile is described by the image model; the bounds come back from the mosaic, not
    // directly from aBounds.
    ImageModel imageModel = new ImageModel( aBounds, aLevel, aRow, aColumn, aTileWidth, aTileHeight, aGeoReference );
    // The mosaic's cache is bounded to 20 entries. Every call into the delegate that changes or
    // reads tiles holds its lock.
    delegate = new TileMosaic<>( imageModel, aLayerFactory, aGeoReference, new BoundedCache<>( 20 ), LOGGER );
    bounds = delegate.getBounds();

    model = aModel;
    // Must run before any asset is read; models whose descriptor is not TerrainMetadataFormat are
    // rejected.
    if ( !( model.getModelDescriptor() instanceof TerrainMetadataFormat ) ) {
      throw new IllegalArgumentException( "Not an asset model [" + model + "]" );
    }

    Enumeration ass = aModel.elements();
    while ( ass.hasMoreElements() ) {
      // Every model element must be a DatasetMetadata, or the cast throws ClassCastException.
      DatasetMetadata ddd = (DatasetMetadata) ass.nextElement();
      if ( delegate.acceptsAsset( ddd ) ) {
        delegate.addAsset( ddd );
      }
    }

    // The listener holds this tile set only weakly, so the model does not keep it alive; once it
    // is collected, the listener unregisters on the next change.
    model.addModelListener( new AssetModelListener( this ) );
  }

  /**
   * Creates a new factory.
   *
   * @param aBounds         the bounds covered by the root tile.
   * @param aLevel          the level of the root tile.
   * @param aRow            the row of the root tile.
   * @param aColumn         the column of the root tile.
   * @param aTileSize       the tile width and height of the root tile.
   * @param aGeoReference   the georeference of the tile bounds.
   * @param aModel          the model that provides data for the tiles.
   * @param aLayerFactory   the layer factory is used to create a
   *                        layer from the data in the tiles.
   */
  public CachedTileSet(
      ILcdBounds aBounds,
      int aLevel, long aRow, long aColumn,
      int aTileSize,
      com.luciad.reference.ILcdGeoReference aGeoReference,
      ILcdModel aModel, ILcdGXYLayerFactory aLayerFactory
  ) {
    // Uses the same size for tile width and height.
    this( aBounds, aLevel, aRow, aColumn, aTileSize, aTileSize, aGeoReference, aModel, aLayerFactory );
  }

  /**
   * Sets the model decoder factory used by this tile set.
   * @param aCoverageModelFactory the model decoder factory.
   */
  public void setCoverageModel( ModelDecoderFactory aCoverageModelFactory ) {
    delegate.setCoverageModel( aCoverageModelFactory );
  }

  /**
   * Returns the model decoder factory used by this tile set.
   * @return the model decoder factory.
   */
  public ModelDecoderFactory getCoverageModel() {
    return delegate.getCoverageModel();
  }

  /**
   * Returns the layer factory that creates layers from the data in the tiles.
   * @return the layer factory.
   */
  public ILcdGXYLayerFactory getLayerFactory() {
    return delegate.getLayerFactory();
  }

  /**
   * Returns the image model describing the root tile and its tiling.
   * @return the image model.
   */
  public ImageModel getTileParameters() {
    return delegate.getTileParameters();
  }

  /**
   * Disposes all tiles.
   */
  @Override
  public void dispose() {
    // Holds the delegate lock so disposal cannot overlap with tile production or asset reloading.
    synchronized ( delegate ) {
      delegate.dispose();
    }
  }

// TileSet

  @Override
  public void produceTile(
      TileSetCoverage aTileSetCoverage,
      int aLevel, long aRow, long aColumn,
      com.luciad.reference.ILcdGeoReference aReferenced,
      TileDescriptor aTileDescriptor,
      ExecutionMode aExecutionMode,
      TileListener aTileListener,
      Object aUserObject
  ) {
    synchronized ( delegate ) {
      delegate.produceTile( aTileSetCoverage, aLevel, aRow, aColumn, aReferenced, aTileDescriptor, aExecutionMode, aTileListener, aUserObject );
    }
  }

  @Override
  public Tile produceTile(
      TileSetCoverage aTileSetCoverage,
      int aLevel, long aRow, long aColumn,
      com.luciad.reference.ILcdGeoReference aGeoReferenced,
      TileDescriptor aTileDescriptor,
      Object aTileUserObject
  ) throws IOException {
    synchronized ( delegate ) {
      return delegate.produceTile( aTileSetCoverage, aLevel, aRow, aColumn, aGeoReferenced, aTileDescriptor, aTileUserObject );
    }
  }

  @Override
  public void updateTile( Tile aTile, ExecutionMode aExecutionMode, TileListener aTileListener, Object aUserObject ) {
    synchronized ( delegate ) {
      delegate.updateTile( aTile, aExecutionMode, aTileListener, aUserObject );
    }
  }

  @Override
  public Tile updateTile( Tile aTile, Object aTileUserObject ) throws IOException {
    synchronized ( delegate ) {
      return delegate.updateTile( aTile, aTileUserObject );
    }
  }

  @Override
  public boolean containsTile( TileSetCoverage aTileSetCoverage, int aLevel, long aRow, long aColumn, Object aTileUserObject ) {
    synchronized ( delegate ) {
      return delegate.containsTile( aTileSetCoverage, aLevel, aRow, aColumn, aTileUserObject );
    }
  }

  @Override
  public void cancelTile( int aLevel, long aRow, long aColumn, TileSetCoverage aTileSetCoverage, com.luciad.reference.ILcdGeoReference aGeoReferenced, TileDescriptor aTileDescriptor, TileListener aTileListener, Object aUserObject ) {
    synchronized ( delegate ) {
      delegate.cancelTile( aLevel, aRow, aColumn, aTileSetCoverage, aGeoReferenced, aTileDescriptor, aTileListener, aUserObject );
    }
  }

  @Override
  public boolean isGeoReferenceSupported( TileSetCoverage aTileSetCoverage, com.luciad.reference.ILcdGeoReference aReferenced ) {
    // These queries run without the delegate lock, unlike the production calls.
    return delegate.isGeoReferenceSupported( aTileSetCoverage, aReferenced );
  }

  @Override
  public boolean isFormatSupported( TileSetCoverage aTileSetCoverage, TileDescriptor aTileDescriptor ) {
    return delegate.isFormatSupported( aTileSetCoverage, aTileDescriptor );
  }

  @Override
  public TileSetCoverage getTileSetCoverage( String aLevelIndex ) {
    return delegate.getTileSetCoverage( aLevelIndex );
  }

  @Override
  public boolean containsTileSetCoverage( String aLevelIndex ) {
    return delegate.containsTileSetCoverage( aLevelIndex );
  }

  @Override
  public TileSetCoverage getTileSetCoverage( int aIndex ) {
    return delegate.getTileSetCoverage( aIndex );
  }

  @Override
  public int getTileSetCoverageCount() {
    return delegate.getTileSetCoverageCount();
  }

  @Override
  public ILcdBounds getBounds() {
    // Cached at construction, so later changes in the delegate do not show here.
    return bounds;
  }
}
