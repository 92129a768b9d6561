package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * A thread-safe editable tile set that synchronizes every edit operation on the same lock as the
 * other tile set operations.
 */
public class TLcdEarthThreadSafeEditableTileSet
    extends TLcdEarthThreadSafeTileSet
    implements ILcdEarthEditableTileSet {

  /**
   * This is the same object as the delegate handed to super, kept with its editable type so the
   * edit methods can reach it without a cast.
   */
  private final ILcdEarthEditableTileSet editableDelegate;

  /**
   * Wraps the given editable tile set in a thread-safe fashion.
   *
   * @param aDelegate the editable tile set to wrap.
   */
  public TLcdEarthThreadSafeEditableTileSet( ILcdEarthEditableTileSet aDelegate ) {
    super( aDelegate );
    editableDelegate = aDelegate;
  }

  @Override
  public void addTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException {
    // Edits take the same lock as reads in the superclass, so a tile is never read while it is
    // being changed.
    synchronized ( lock ) {
      editableDelegate.addTile( aEarthTile, aContext );
    }
  }

  @Override
  public void addTileSetCoverage( ILcdEarthTileSetCoverage aCoverage ) throws IOException {
    synchronized ( lock ) {
      editableDelegate.addTileSetCoverage( aCoverage );
    }
  }

  @Override
  public void addTileSetCoverage( ILcdEarthTileSetCoverage aCoverage, String aTargetName, ILcdGeoReference aTargetReference ) throws IOException {
    synchronized ( lock ) {
      editableDelegate.addTileSetCoverage( aCoverage, aTargetName, aTargetReference );
    }
  }

  @Override
  public void commit() throws IOException {
    synchronized ( lock ) {
      // Holding the lock during commit keeps tile requests from seeing a half-committed state.
      editableDelegate.commit();
    }
  }

  @Override
  public void removeTile( ALcdEarthTile aTile, Object aContext ) throws IOException {
    synchronized ( lock ) {
      editableDelegate.removeTile( aTile, aContext );
    }
  }

  @Override
  public void removeTileSetCoverage( ILcdEarthTileSetCoverage aCoverage ) throws IOException {
    synchronized ( lock ) {
      editableDelegate.removeTileSetCoverage( aCoverage );
    }
  }

}
