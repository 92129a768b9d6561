package com.luciad.earth.imagetile;

import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.earth.tileset.async.DelegatingTileSet;
import com.luciad.util.ObjectCache;

/**
 * An <code>AbstractRasterTileSet</code> is a <code>DelegatingTileSet</code>
 * that exposes the levels of the delegate tile set as raster levels.
 * Subclasses decide which coverage is accepted and create the level for each level index.
 */
public abstract class AbstractRasterTileSet extends DelegatingTileSet implements com.luciad.format.raster.MultilevelRaster {

  private TileSetCoverage coverage;
  private ObjectCache cache;

  // the raster levels are created up front.
  private com.luciad.format.raster.RasterLevel[] levels;

  /**
   * Creates a new <code>AbstractRasterTileSet</code> instance, delegating to
   * the specified tile set.
   * <p>
   * The constructor takes the first coverage of the tileset
   * for which {@link #acceptsCoverage(TileSetCoverage)} returns <code>true</code>.
   * </p>
   *
   * @param aTileSet the tileset instance to which this instance should delegate.
   */
  protected AbstractRasterTileSet( TileSet aTileSet ) {
    this( aTileSet, null );
  }

  /**
   * Creates a new <code>AbstractRasterTileSet</code> instance, delegating to
   * the specified tile set.
   *
   * @param aTileSet  the tileset instance to which this instance should delegate.
   * @param aCoverage the coverage contained by the tileset.
   */
  protected AbstractRasterTileSet( TileSet aTileSet, TileSetCoverage aCoverage ) {
    super( aTileSet );

    if ( aCoverage == null ) {
      // Throws IllegalArgumentException when no coverage of the tile set is accepted.
      coverage = findCoverage( aTileSet );
    }
    else {
      // A coverage passed in explicitly must still pass acceptsCoverage.
      if ( !acceptsCoverage( aCoverage ) ) {
        throw new IllegalArgumentException( "not a valid raster coverage: " + aCoverage );
      }
      coverage = aCoverage;
    }

    this.cache = new ObjectCache();

    // createLevel is called from this constructor, before the subclass constructor runs, so
    // overrides must not depend on subclass fields.
    levels = new com.luciad.format.raster.RasterLevel[getDelegateTileSet().getLevelCount()];
    for ( int i = 0; i < levels.length; i++ ) {
      levels[i] = createLevel( i );
    }
  }

  /**
   * Returns the first accepted coverage in index order.
   */
  private TileSetCoverage findCoverage( TileSet aTileSet ) throws IllegalArgumentException {
    for ( int i = 0; i < aTileSet.getTileSetCoverageCount(); ++i ) {
      if ( acceptsCoverage( aTileSet.getTileSetCoverage( i ) ) ) {
        return aTileSet.getTileSetCoverage( i );
      }
    }
    throw new IllegalArgumentException( "no valid raster coverage found" );
  }


  public TileSetCoverage getCoverage() {
    return coverage;
  }

  public TileSet getTileSet() {
    return getDelegateTileSet();
  }

  protected abstract boolean acceptsCoverage( TileSetCoverage aCoverage );

  protected abstract com.luciad.format.raster.RasterLevel createLevel( int aLevel );

  @Override
  public int getRasterLevelCount() {
    // Reads the delegate's live level count, which can differ from levels.length if the delegate
    // changes.
    return getDelegateTileSet().getLevelCount();
  }

  @Override
  public com.luciad.format.raster.RasterLevel getLevel( int aLevel ) {
    return levels[aLevel];
  }


  @Override
  public void insertIntoCache( Object aKey, Object aObject ) {
    cache.insertIntoCache( aKey, aObject );
  }

  @Override
  public Object removeCachedObject( Object aKey ) {
    return cache.removeCachedObject( aKey );
  }

  @Override
  public void clearCache() {
    cache.clearCache();
  }

  @Override
  public Object getCachedObject( Object aKey ) {
    return cache.getCachedObject( aKey );
  }


}
