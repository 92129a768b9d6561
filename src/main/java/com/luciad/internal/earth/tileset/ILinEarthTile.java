package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.ILcdCache;

import java.util.Date;

/**
 * Interface that exposes the properties of an earth tile.
 */
public interface ILinEarthTile extends ILcdBounded, ILcdCache {

  /**
   * Returns the x tile index.
   *
   * @return the x index of this tile.
   */
  public long getTileX();

  /**
   * Returns the y tile index.
   *
   * @return the y index of this tile.
   */
  public long getTileY();

  /**
   * Returns the level of this tile.
   *
   * @return the level of this tile.
   */
  public int getLevel();

  /**
   * Returns the tile coverage this tile belongs to.
   *
   * @return the tile set coverage this tile belongs to.
   */
  public ILcdEarthTileSetCoverage getTileSetCoverage();

  /**
   * Returns the geo reference that defines the geographic frame of this tile.
   *
   * @return the geo reference that defines the geographic frame of this tile.
   */
  public ILcdGeoReference getGeoReference();

  /**
   * Returns the dataFormat of the data stored in this tile.
   *
   * @return the dataFormat of the data stored in this tile.
   */
  public TLcdEarthTileFormat getDataFormat();

  /**
   * Gets the data that this tile references.
   *
   * @return the data that this tile references.
   */
  public Object getData();

  /**
   * Returns whether this tile data is completely available or only a part.
   *
   * @return <code>true</code> if this tile data is completely available, <code>false</code> if this tile data is not complete.
   */
  public boolean isComplete();

  /**
   * Returns the completeness indication of this tile.
   *
   * @return the completeness of this tile.
   */
  public float getCompleteness();

  /**
   * Returns when this tile was created; the minimal-tile implementations pass it to the minimal
   * tile, which by default gets the construction time.
   */
  public Date getCreationDate();

  /**
   * Returns a data-free tile that carries this tile's identity; equality, hashing and cache calls
   * in the implementations here go through it.
   */
  public ALcdEarthTile getMinimalTile();

  /**
   * Returns whether this tile should be replaced; a plain minimal-data tile always answers false,
   * a derived tile asks about its original.
   */
  public boolean isOutDated();

}
