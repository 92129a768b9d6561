/*
 * Tile set that reaches its delegate only through a weak reference, so the delegate can be
 * collected while this wrapper lives on. Level count, level 0 row and column counts and bounds are
 * copied at construction and stay available afterwards. Each call reads the reference once into a
 * local and forwards to the delegate if it is still there. Otherwise asynchronous requests report
 * the tile as not available, synchronous ones return null, and queries answer false, zero or null.
 * dispose clears the reference, so every later call takes the fallback path.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.AbstractTileSet;
import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.reference.ReferenceSystem;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A TileSet wrapper class, that allows the delegate TileSet to be garbage collected.
 */
public class WeakTileSource extends AbstractTileSet {

  private final WeakReference<TileSet> tileSourceRef;
  private final ILcdBounds bounds;
  /**
   * When true, dispose also disposes the delegate; when false the delegate is left untouched.
   */
  private final boolean disposeSource;

  public WeakTileSource( TileSet aTileSource, boolean aDisposeSource ) {
    // Only the level 0 row and column counts are read from the delegate.
    super( aTileSource.getLevelCount(), aTileSource.getTileRowCount( 0 ), aTileSource.getTileColumnCount( 0 ) );
    disposeSource = aDisposeSource;
    bounds = aTileSource.getBounds();

    // No strong field refers to the delegate, so this wrapper alone does not keep it alive.
    tileSourceRef = new WeakReference<TileSet>( aTileSource );
  }

  public TileSet getSource() {
    // Null once the delegate has been collected or dispose has run.
    return tileSourceRef.get();
  }

  @Override
  public void produceTile( TileSetCoverage aCoverage, int aLevel, long aCol, long aRow, ReferenceSystem aRefSys, TileDescriptor aDescriptor, ExecutionMode aMode, TileListener aTileListener, Object aContext ) {
    // Read once into a local so the delegate cannot vanish between the null check and the call.
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      tileSource.produceTile( aCoverage, aLevel, aCol, aRow, aRefSys, aDescriptor, aMode, aTileListener, aContext );
    }
    else {
      // Reports on the calling thread, with no URL and no exception, whatever mode was asked.
      aTileListener.tileNotAvailable( aLevel, aCol, aRow, aCoverage, aRefSys, aDescriptor, aContext, null, null );
    }
  }

  @Override
  public void dispose() {
    TileSet tileSet = tileSourceRef.get();
    if ( tileSet != null && disposeSource ) {
      tileSet.dispose();
    }
    // Cleared whether or not the delegate was disposed.
    tileSourceRef.clear();
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      return tileSource.getTileSetCoverageCount();
    }
    // A collected delegate is treated as having no coverages.
    return 0;
  }

  @Override
  public TileSetCoverage getTileSetCoverage( int aIndex ) {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      return tileSource.getTileSetCoverage( aIndex );
    }
    return null;
  }

  @Override
  public boolean containsTileSetCoverage( String aName ) {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      return tileSource.containsTileSetCoverage( aName );
    }
    return false;
  }

  @Override
  public TileSetCoverage getTileSetCoverage( String aName ) {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      return tileSource.getTileSetCoverage( aName );
    }
    return null;
  }

  @Override
  public void updateTile( Tile aTile, ExecutionMode aMode, TileListener aTileListener, Object aContext ) {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      tileSource.updateTile( aTile, aMode, aTileListener, aContext );
    }
    else {
      // The tile's own level, column, row, coverage, reference system and descriptor describe the
      // failure.
      aTileListener.tileNotAvailable( aTile.getLevel(), aTile.getColumn(), aTile.getRow(), aTile.getTileSetCoverage(), aTile.getReferenceSystem(), aTile.getTileDescriptor(), aContext, null, null );
    }
  }

  @Override
  public Tile updateTile( Tile fTile, Object aContext ) throws IOException {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      return tileSource.updateTile( fTile, aContext );
    }
    else {
      // With the delegate gone there is no tile to return.
      return null;
    }
  }

  @Override
  public void cancelTile( int aLevel, long aCol, long aRow, TileSetCoverage aTileSet, ReferenceSystem aRefSys, TileDescriptor aDescriptor, TileListener aTileListener, Object aContext ) {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      // Nothing is cancelled once the delegate is gone.
      tileSource.cancelTile( aLevel, aCol, aRow, aTileSet, aRefSys, aDescriptor, aTileListener, aContext );
    }
  }

  @Override
  public boolean containsTile( TileSetCoverage aTileSet, int aLevel, long aCol, long aRow, Object aContext ) {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      return tileSource.containsTile( aTileSet, aLevel, aCol, aRow, aContext );
    }
    else {
      return false;
    }
  }

  @Override
  public Tile produceTile( TileSetCoverage fTileSet, int aLevel, long aCol, long aRow, ReferenceSystem aRefSys, TileDescriptor aDescriptor, Object aContext ) throws IOException {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      return tileSource.produceTile( fTileSet, aLevel, aCol, aRow, aRefSys, aDescriptor, aContext );
    }
    else {
      return null;
    }
  }

  @Override
  public boolean isGeoReferenceSupported( TileSetCoverage aCoverage, ReferenceSystem aRefSys ) {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      return tileSource.isGeoReferenceSupported( aCoverage, aRefSys );
    }
    else {
      return false;
    }
  }

  @Override
  public boolean isFormatSupported( TileSetCoverage aFeatureCoverage, TileDescriptor aDescriptor ) {
    TileSet tileSource = tileSourceRef.get();
    if ( tileSource != null ) {
      return tileSource.isFormatSupported( aFeatureCoverage, aDescriptor );
    }
    else {
      return false;
    }
  }
}
