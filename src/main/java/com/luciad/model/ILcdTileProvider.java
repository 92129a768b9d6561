package com.luciad.model;

import java.util.Properties;

/**
 * This interface is implemented by an object that can provide tiles of a
 * dataset.
 * <p/>
 * Implementors of this interface need not be thread safe.
 * <p/>
 * <br>
 * @see ILcdTileDecoder
 */
public interface ILcdTileProvider {

  /**
   * Returns the number of rows in this tile provider.
   *
   * @return the number of rows in this tile provider
   */
  public int getNoOfRows();

  /**
   * Returns the number of columns in this tile provider.
   *
   * @return the number of columns in this tile provider
   */
  public int getNoOfCols();

  /**
   * Returns the tile at the given row and column.
   *
   * @param aRow the row index
   * @param aCol the colum index
   *
   * @return the tile at the given row and column or null if there is no tile at
   *         the given location
   */
  public ILcd2DBoundsInteractable getTile(int aRow, int aCol);

  /**
   * Loads the given properties into this ILcdTileProvider.
   *
   * @param aPrefix     a prefix used in front of all property names.
   * @param aProperties the properties describing what data this tile provider
   * returns
   */
  public void loadProperties(String aPrefix, Properties aProperties);

  /**
   * Sets the base path to be used for loading the (filenames
   * of) tiles of this ILcdTileProvider.
   *
   * @param aBasePath a String containing a directory or internet location
   */
  public void setBasePath(String aBasePath);

  /**
   * Sets the decoder to be used in {@link #getTile(int, int)} for data file decoding.
   *
   * @param aTileDecoder the tile decoder to use to load tiles
   */
  public void setTileDecoder(ILcdTileDecoder aTileDecoder);

}
