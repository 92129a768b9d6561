/*
 * Exposes an editable tile set only through the read-only tile set type, forwarding each query and
 * synchronous tile call straight to it. The callback-style produceTile and updateTile run the
 * synchronous variant on the calling thread and translate its result. A tile goes to
 * tileAvailable, and a null result goes to tileNotAvailable without reason or exception. An
 * IOException goes to tileNotAvailable with an "I/O exception: " reason. dispose disposes the
 * wrapped set and drops the reference.
 */
package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * This tile set exposes a given ILcdEarthEditableTileSet only through the
 * ILcdEarthTileSet interface, hiding its editing methods.
 */

public class TLcdEarthReadOnlyTileSet implements ILcdEarthTileSet {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdEarthReadOnlyTileSet.class );

  /**
   * Set to null by dispose. Every method other than dispose dereferences it, so calls after
   * dispose throw NullPointerException.
   */
  private ILcdEarthEditableTileSet editableTileSet;

  /**
   * Creates a read-only wrapper for the given editable tile set.
   *
   * @param aEditableSet The tile set to wrap
   */
  public TLcdEarthReadOnlyTileSet( ILcdEarthEditableTileSet aEditableSet ) {
    // The reference is stored as given, so edits made through it elsewhere show up in this
    // wrapper's forwarded queries.
    editableTileSet = aEditableSet;
  }

  @Override
  public int getTileSetCoverageCount() {
    return editableTileSet.getTileSetCoverageCount();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( int aIndex ) {
    return editableTileSet.getTileSetCoverage( aIndex );
  }

  @Override
  public boolean containsTileSetCoverage( String aCoverageName ) {
    return editableTileSet.containsTileSetCoverage( aCoverageName );
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( String aCoverageName ) {
    return editableTileSet.getTileSetCoverage( aCoverageName );
  }

  @Override
  public int getLevelCount() {
    return editableTileSet.getLevelCount();
  }

  @Override
  public long getTileRowCount( int aLevel ) {
    return editableTileSet.getTileRowCount( aLevel );
  }

  @Override
  public long getTileColumnCount( int aLevel ) {
    return editableTileSet.getTileColumnCount( aLevel );
  }

  @Override
  public ILcdBounds getBounds() {
    return editableTileSet.getBounds();
  }

  @Override
  public boolean isGeoReferenceSupported( ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference ) {
    return editableTileSet.isGeoReferenceSupported( aCoverage, aGeoReference );
  }

  @Override
  public boolean isFormatSupported( ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat ) {
    return editableTileSet.isFormatSupported( aCoverage, aFormat );
  }

  @Override
  public void produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    try {
      // Calls the synchronous variant, so the tile is produced before this method returns; aMode
      // is not consulted.
      ALcdEarthTile tile = editableTileSet.produceTile( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aContext );
      if ( tile != null ) {
        aCallback.tileAvailable( tile, aContext );
      } else {
        // A null reason and exception report a plain absence of the tile, unlike the I/O failure
        // reported below.
        aCallback.tileNotAvailable( aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null );
      }
    } catch ( IOException e ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Could not update tile", e );
      }
      // The exception's message is folded into the reason and the exception itself is passed
      // along; a message "disk full" gives the reason "I/O exception: disk full".
      aCallback.tileNotAvailable(
          aLevel,
          aTileX,
          aTileY,
          aCoverage,
          aGeoReference,
          aFormat,
          aContext,
          "I/O exception: " + e.getMessage(),
          e
      );
    }
  }

  /**
   * Produce and update complete before returning, so no pending request is left here to cancel.
   */
  @Override
  public void cancelTile( int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext ) {
  }

  @Override
  public void dispose() {
    // The null check makes a second dispose do nothing rather than throw NullPointerException.
    if ( editableTileSet != null ) {
      editableTileSet.dispose();
      editableTileSet = null;
    }
  }

  @Override
  public void updateTile( ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    try {
      ALcdEarthTile tile = editableTileSet.updateTile( aTile, aContext );
      if ( tile != null ) {
        aCallback.tileAvailable( tile, aContext );
      } else {
        // Same translation as in produceTile, but the level, column, row, coverage, reference and
        // format come from the input tile, since there are no separate coordinates.
        aCallback.tileNotAvailable(
            aTile.getLevel(),
            aTile.getTileX(),
            aTile.getTileY(),
            aTile.getTileSetCoverage(),
            aTile.getGeoReference(),
            aTile.getDataFormat(),
            aContext,
            null,
            null
        );
      }
    } catch ( IOException e ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Could not update tile", e );
      }
      aCallback.tileNotAvailable(
          aTile.getLevel(),
          aTile.getTileX(),
          aTile.getTileY(),
          aTile.getTileSetCoverage(),
          aTile.getGeoReference(),
          aTile.getDataFormat(),
          aContext,
          "I/O exception: " + e.getMessage(),
          e
      );
    }
  }

  @Override
  public ALcdEarthTile produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext ) throws IOException {
    // Exceptions from the editable set reach the caller unchanged.
    return editableTileSet.produceTile( aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext );
  }

  /**
   * Queries go directly to the editable set; this wrapper adds no synchronization of its own.
   */
  @Override
  public boolean containsTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext ) {
    return editableTileSet.containsTile( aCoverage, aLevel, aX, aY, aContext );
  }

  @Override
  public ALcdEarthTile updateTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException {
    return editableTileSet.updateTile( aEarthTile, aContext );
  }
}
