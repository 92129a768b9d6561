package com.luciad.earth.tileset;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.ILcdCache;

import java.util.Date;

/**
 * <p>Make sure to implement the {@link ILcdBounded#getBounds} method and provide the get methods for all required properties in derived classes.</p>
 *
 * <p>You can use the property cache, for example, to cache expensive calculations.
 * With the {@link #insertIntoCache(Object, Object)} method, an object can be cached with a given key.
 * If objects are set in the cache, make sure they are thread safe.
 * Objects can be retrieved with the {@link #getCachedObject(Object)} method.</p>
 *
 */
public abstract class ALcdEarthTile implements ILcdBounded, ILcdCache {

  /**
   * Returns the x index of the tile.<br/>
   * For all tile sets the top left corner is used as the origin, unless otherwise indicated.
   *
   * @return the x index of the tile
   */
  public abstract long getTileX();

  /**
   * Returns the y index of the tile.<br/>
   * For all tile sets the top left corner is used as the origin, unless otherwise indicated.
   * @return the y index of the tile
   */
  public abstract long getTileY();

  /**
   * The level of this tile in the tileset.
   * @return the level of this tile in the tileset
   */
  public abstract int getLevel();

  /**
   * The coverage of this tile.
   * @return the coverage of this tile.
   */
  public abstract ILcdEarthTileSetCoverage getTileSetCoverage();

  /**
   * Returns the geo-reference in which this tile is defined.
   * @return the geo-reference in which this tile is defined
   */
  public abstract ILcdGeoReference getGeoReference();

  /**
   * Returns the format of the data in this tile.
   * @return the format of the data in this tile.
   */
  public abstract TLcdEarthTileFormat getDataFormat();

  /**
   * Returns the data contained in this tile.<br/>
   * The format of the data can be obtained with the #getDataFormat method.<br/>
   * For some formats the data may be <code>null</code>. This will be the case when the only relevant
   * information is in the metadata.
   * @return the data contained in this tile
   */
  public abstract Object getData();

  /**
   * Checks if this tile contains complete information for the requested data.
   * This is equivalent to asking if {@link #getCompleteness()} is greater than or equal to 1.0f
   * @return <code>true</code> if this tile contains complete information, <code>false</code> otherwise.
   */
  public abstract boolean isComplete();

  /**
   * Returns a value indicating from 0.0f to 1.0f indicating how complete the information contained in
   * this tile is, compared to the information which was requested. 1.0f is complete, any other value
   * indicates an incomplete tile. 0.0f indicates no information.
   * @return a value indicating from 0.0f to 1.0f indicating how complete the information contained in
   * this tile is.
   */
  public abstract float getCompleteness();

  /**
   * Returns the creation date of the tile.
   * @return the creation date of this tile, or null if the tile has no creation date.
   */
  public abstract Date getCreationDate();

  /**
   * Returns the minimal tile for this tile. A minimal tile contains at least the following properties:
   * <ul>
   * <li>Tile id (getLevel, getTileX, getTileY)</li>
   * <li>Coverage (getTileSetCoverage)</li>
   * <li>Geo-reference (getGeoReference)</li>
   * </ul>
   * By default, the method returns this tile.
   *
   * @return the minimal tile for this tile, containing at least the following minimal properties:
   *         id (getLevel, getTileX, getTileY), coverage (getTileSetCoverage), reference (getGeoReference).
   */
  public ALcdEarthTile getMinimalTile() {
    // Returning this makes the full tile its own minimal tile, so it keeps its data and any cached
    // objects. Subclasses that hold heavy data can override this to return a lighter tile that
    // still carries the id, coverage and geo-reference.
    return this;
  }

}
