package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Wraps several <code>ILcdEarthTileSet</code> <code>ILcdEarthTileSetCoverage</code> into one <code>ILcdEarthTileSet</code> interface.</p>
 * Each <code>ILcdEarthTileSetCoverage</code> is served by their own <code>ILcdEarthTileSet</code>.
 * <p>
 * This facade allows to conveniently serve a heterogeneous set of data coverages under one interface
 * <p>
 * After initialization, one or more tilesets have to be registered to this composite. To do this,
 * use the registerTileSet/registerCoverage/unregisterTileSet/unregisterCoverage methods.
 * Requests for a specific coverage are forwarded to the relevant delegate tileset.
 * </p>
 */
public class TLcdEarthCompositeTileSet extends ALcdEarthTileSet {
  /**
   * Fixed at construction; every registered tileset must have exactly these bounds, so they also
   * define the tile grid that delegates must share.
   */
  private final ILcdBounds fBounds;

  /**
   * Keeps registration order so getTileSetCoverage(int) has stable indices; must always hold the
   * same coverages as the keys of tileSets.
   */
  private final Vector<ILcdEarthTileSetCoverage> coverages = new Vector<ILcdEarthTileSetCoverage>();
  /**
   * Coverage to delegate lookup used by every forwarded call; a coverage maps to at most one
   * tileset, while one tileset may own several coverages.
   */
  private final HashMap<ILcdEarthTileSetCoverage, ILcdEarthTileSet> tileSets = new HashMap<ILcdEarthTileSetCoverage, ILcdEarthTileSet>();

  /**
   * Creates a new instance of TLcdEarthCompositeTileSet with the given bounds and with level0tilerows and -columns set to 2.
   */
  public TLcdEarthCompositeTileSet( ILcdBounds aBounds, int aLevelCount ) {
    // Level 0 defaults to a 2 x 2 tile grid.
    this( aBounds, aLevelCount, 2, 2 );
  }

  /**
   * Creates a new instance of TLcdEarthCompositeTileSet with the given bounds and level0 tile rows and columns.
   *
   * @param aBounds         The bounds
   * @param aLevelCount     The number of levels in this composite tileset
   * @param aTileRowCount0  The number of rows of the 0th level raster
   * @param aTileColumnCount0 The number of columns of the 0th level raster
   */
  public TLcdEarthCompositeTileSet( ILcdBounds aBounds, int aLevelCount, long aTileRowCount0, long aTileColumnCount0 ) {
    super( aLevelCount, aTileRowCount0, aTileColumnCount0 );
    fBounds = aBounds;
  }

  /**
   * Registers all the coverages of the provided tileset, so that these can be produced with this composite tileset
   * <p/>
   * This method delegates to registerCoverage
   *
   * @param aTileSet the tileset to be added
   *
   * @throws IllegalArgumentException when the provided tileset is not compatible
   * or one of its coverages has already been registered before
   *
   * @see #isCompatible(ILcdEarthTileSet)
   */
  public void registerTileSet( ILcdEarthTileSet aTileSet ) {
    // Not atomic: if a later coverage is already registered, the exception leaves the earlier
    // coverages of this tileset registered.
    for ( int i = 0; i < aTileSet.getTileSetCoverageCount(); i++ ) {
      registerCoverage( aTileSet, aTileSet.getTileSetCoverage( i ) );
    }
  }

  /**
   * Registers the given coverage with the given tileset. It is then available for creating tiles {@link #produceTile}.
   *
   * @param aTileSet the tileset to be added
   * @param aCoverage the coverage to be added
   *
   * @throws NullPointerException when the coverage is null
   * @throws IllegalArgumentException when a tilset is already registered for this coverage
   * or if the provided tileset is not compatible with the other ones
   *
   * @see #isCompatible(ILcdEarthTileSet)
   */
  public void registerCoverage( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage ) {
    // Compatibility is checked before the null check, so a null coverage with an incompatible
    // tileset throws IllegalArgumentException, not NullPointerException.
    if ( !isCompatible( aTileSet ) ) {
      throw new IllegalArgumentException( "Tileset needs same tile structure (e.g. bounds, levels, #rows and #columns)" );
    }

    if ( aCoverage == null ) {
      throw new NullPointerException();
    }

    // Duplicate coverages are rejected, so coverages and tileSets never diverge through a double
    // add.
    if ( tileSets.containsKey( aCoverage ) ) {
      throw new IllegalArgumentException( "Already have a registered tileset for coverage " + aCoverage.getName() );
    }

    // Both collections are updated together; every removal path below must also update both.
    coverages.add( aCoverage );
    tileSets.put( aCoverage, aTileSet );
  }

  /**
   * Determines if the provided tileset is compatible with the others and thus can be added to this TileSet.
   * Each tileset needs the same level count, bounds, #rows and #columns.
   *
   * @param aTileSet the tileset to check for compatibility
   *
   * @return whether the tileset has the same tile structure as this composite
   */
  private boolean isCompatible( ILcdEarthTileSet aTileSet ) {
    // Only level 0 rows and columns are compared, so deeper levels are assumed to follow from
    // equal level 0 counts and equal level count.
    return aTileSet.getLevelCount() == getLevelCount() &&
           haveSameBounds( aTileSet.getBounds(), getBounds() ) &&
           aTileSet.getTileRowCount( 0 ) == getTileRowCount( 0 ) &&
           aTileSet.getTileColumnCount( 0 ) == getTileColumnCount( 0 );
  }

  /**
   * Returns whether the given tileset can be registered
   *
   * @param aTileSet the tileset
   * @param aCoverage the tileset coverage
   *
   * @return whether the tileset and coverage can be registered
   *
   * @see #registerCoverage(ILcdEarthTileSet, ILcdEarthTileSetCoverage)
   */
  public boolean canRegisterCoverage( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage ) {
    // Mirrors the checks in registerCoverage, so true here means that call will not throw for
    // these arguments.
    return isCompatible( aTileSet ) && aCoverage != null && !tileSets.containsKey( aCoverage );
  }


  /**
   * Unregister the given tileset. Coverage's of the given tileset will not be elemigible for querying tiles anymore.
   *
   * @param aTileSet the tileset
   *
   * @return true when at least one coverage has been removed; false otherwise
   *
   * @see #registerCoverage
   * @see #registerTileSet(ILcdEarthTileSet)
   */
  public boolean unregisterTileSet( ILcdEarthTileSet aTileSet ) {
    boolean removed = false;
    // iterate so we can remove during iteration while avoiding a concurrent modification exception.
    for ( Iterator<Map.Entry<ILcdEarthTileSetCoverage, ILcdEarthTileSet>> iterator = tileSets.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry<ILcdEarthTileSetCoverage, ILcdEarthTileSet> entry = iterator.next();
      ILcdEarthTileSetCoverage coverage = entry.getKey();
      ILcdEarthTileSet value = entry.getValue();
      // Uses equals, so a tileset equal to but not identical to the registered one also matches.
      if ( value.equals( aTileSet ) ) {
        // Removing from the Vector is a linear search, which is fine because the map iterator is
        // the one being modified.
        coverages.remove( coverage );
        iterator.remove();

        removed = true;
      }
    }

    return removed;
  }

  /**
   * Unregister the given coverage. After this operation, the coverage is not elegible for querying tiles anymore.
   *
   * @param aTileSet the tileset
   * @param aCoverage the tileset cvoerage
   *
   * @return true when coverage has been removed; false otherwise
   *
   * @see #registerCoverage
   * @see #registerTileSet(ILcdEarthTileSet)
   */
  public boolean unregisterCoverage( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage ) {
    ILcdEarthTileSet ts = tileSets.get( aCoverage );

    // Removes only when the coverage belongs to the given tileset; a coverage owned by another
    // tileset is left alone and false is returned.
    if ( ts != null && ts.equals( aTileSet ) ) {
      coverages.remove( aCoverage );
      tileSets.remove( aCoverage );
      return true;
    }

    return false;
  }

  /**
   * @param aTileSet the tileset to check
   * @param aCoverage the tileset coverage
   *
   * @return <code>true</code> when the coverage is registered to this composite (see {@link #registerTileSet(ILcdEarthTileSet)} and variants)
   */
  public boolean isCoverageRegistered( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage ) {
    ILcdEarthTileSet ts = tileSets.get( aCoverage );
    return ts != null && ts.equals( aTileSet );
  }

  /**
   * @return Return the tileset associated with this coverage or null when not registered
   */
  public ILcdEarthTileSet getRegisteredTileSet( ILcdEarthTileSetCoverage aCoverage ) {
    return tileSets.get( aCoverage );
  }

  /**
   * Compares 2 ILcdBounds for equality. Two bounds are equal if they have the same location (x and y) and the same width and height.
   */
  private static boolean haveSameBounds( ILcdBounds aBounds1, ILcdBounds aBounds2 ) {
    // Exact double comparison: bounds that differ only by rounding are treated as different and
    // make a tileset incompatible.
    return aBounds1.getLocation().getX() == aBounds2.getLocation().getX()
           && aBounds1.getLocation().getY() == aBounds2.getLocation().getY()
           && aBounds1.getWidth() == aBounds2.getWidth()
           && aBounds1.getHeight() == aBounds2.getHeight();
  }

  // <editor-fold defaultstate="collapsed" desc="ILcdEarthTileSet interface method implementation">

  /**
   * {@inheritDoc}
   */
  @Override
  public void produceTile( ILcdEarthTileSetCoverage aCoverage,
                           int aLevel,
                           long aTileX, long aTileY,
                           ILcdGeoReference aGeoReference,
                           TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode,
                           ILcdEarthTileSetCallback aCallback,
                           Object aContext ) {

    // An unregistered coverage yields a null delegate, so this and the other forwarding methods
    // throw NullPointerException for it.
    getTileSetForCoverage( aCoverage ).produceTile( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext );
  }

  @Override
  public ALcdEarthTile produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext ) throws IOException {
    return getTileSetForCoverage( aCoverage ).produceTile( aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateTile( ALcdEarthTile aTile,
                          TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback,
                          Object aContext ) {
    // Routed by the coverage stored on the tile, not by any argument.
    getTileSetForCoverage( aTile.getTileSetCoverage() ).updateTile( aTile, aMode, aCallback, aContext );
  }

  @Override
  public ALcdEarthTile updateTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException {
    return getTileSetForCoverage( aEarthTile.getTileSetCoverage() ).updateTile( aEarthTile, aContext );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void cancelTile( int aLevel,
                          long aTileX, long aTileY,
                          ILcdEarthTileSetCoverage aCoverage,
                          ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat,
                          ILcdEarthTileSetCallback aCallback,
                          Object aContext ) {
    getTileSetForCoverage( aCoverage ).cancelTile( aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext );
  }

  @Override
  public boolean containsTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext ) {
    return getTileSetForCoverage( aCoverage ).containsTile( aCoverage, aLevel, aX, aY, aContext );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void dispose() {
    // A tileset owning several coverages appears once per coverage in values(), so its dispose is
    // called that many times.
    for ( ILcdEarthTileSet tileSet : tileSets.values() ) {
      tileSet.dispose();
    }
  }

  /**
   * Returns the bounds of this composite tileset, as given at construction.
   *
   * @return the bounds of this earth tile set
   */
  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTileSetCoverageCount() {
    // Equal to coverages.size() because both collections are kept in step.
    return tileSets.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( int aIndex ) {
    return coverages.get( aIndex );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isGeoReferenceSupported( ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference ) {
    return getTileSetForCoverage( aCoverage ).isGeoReferenceSupported( aCoverage, aGeoReference );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isFormatSupported( ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat ) {
    return getTileSetForCoverage( aCoverage ).isFormatSupported( aCoverage, aFormat );
  }

  /**
   * Returns the <code>ILcdEarthTileSet</code> stored in this composite tileset
   * associated with the provided coverage.
   *
   * @param aCoverage the  earth tileset coverage
   * @return the <code>ILcdEarthTileSet</code> associated with the coverage; null when not found.
   */
  private ILcdEarthTileSet getTileSetForCoverage( ILcdEarthTileSetCoverage aCoverage ) {
    return tileSets.get( aCoverage );
  }
  // </editor-fold>
}
