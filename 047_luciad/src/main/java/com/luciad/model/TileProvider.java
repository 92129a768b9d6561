package com.luciad.model;

import java.util.Properties;

/**
 * Provides a 2D matrix of tiles from a given source.
 *
 * <p>The functionality of this <code>TileProvider</code> is complemented by the
 * <code>ALcdTileProvider</code>, which is a default implementation.
 *
 * @deprecated
 */
@Deprecated
public interface TileProvider {

  /**
   * Sets the source name for this tile provider.
   *
   * @param aSourceName the source name.
   */
  public void setSourceName(String aSourceName);

  /**
   * Sets the tile loader to use.
   *
   * @param aTileLoader the tile loader to use.
   */
  public void setTileLoader(TileLoader aTileLoader);

  /**
   * Returns the number of rows, that is the number of tiles in the vertical direction.
   *
   * @return the number of rows.
   */
  public int getRowCount();

  /**
   * Returns the number of columns, that is the number of tiles in the horizontal direction.
   *
   * @return the number of columns.
   */
  public int getColumnCount();

  /**
   * Returns the tile with the given indices.
   *
   * @param aRow the row index.
   * @param aColumn the column index.
   *
   * @return the tile on the given index or <code>null</code> if it could not be obtained.
   */
  public Tile getTile(int aRow, int aColumn);

  /**
   * Loads the properties that are applicable for this tile provider.
   *
   * @param aKeyPrefix Prefix that will be prepended to each config key
   * @param aProperties The properties to read from
   */
  public void loadProperties(String aKeyPrefix, Properties aProperties);
}
