/*
 * Keeps the descriptive attributes, geographic extent and pixel geometry of one CADRG frame,
 * together with a row-by-column grid of CadrgTile references. The numeric and text attributes are
 * fixed at construction and only read afterward. The tile grid is the only mutable state: setTile
 * fills it cell by cell and getTile reads it back. The row and column counts given at construction
 * fix the grid size and so bound every tile index.
 */
package com.luciad.format.cadrg;

/**
 * <code>CadrgFrame</code> encapsulates the attributes of a CADRG frame and its tiles.
 */
class CadrgFrame {

  private String productName;
  private String zoneName;
  private String datumName;
  private char scaleCode;
  private String edition;

  private double minLatitude;
  private double minLongitude;
  private double maxLatitude;
  private double maxLongitude;
  private double pixelWidth;
  private double pixelHeight;
  private double originX;
  private double originY;
  private double tileWidth;
  private double tileHeight;
  private double resolutionX;
  private double resolutionY;
  private int rowCount;
  private int columnCount;
  private CadrgTile[][] tiles;

  public CadrgFrame(String aProductName,
                    String aZoneName,
                    String aDatumName,
                    char aScaleCode,
                    String aEdition,
                    double aMinLatitude,
                    double aMinLongitude,
                    double aMaxLatitude,
                    double aMaxLongitude,
                    double aPixelWidth,
                    double aPixelHeight,
                    double aOriginX,
                    double aOriginY,
                    double aTileWidth,
                    double aTileHeight,
                    double aResolutionX,
                    double aResolutionY,
                    int aRowCount,
                    int aColumnCount) {
    this.productName = aProductName;
    this.zoneName = aZoneName;
    this.datumName = aDatumName;
    this.scaleCode = aScaleCode;
    this.edition = aEdition;
    this.minLatitude = aMinLatitude;
    this.minLongitude = aMinLongitude;
    this.maxLatitude = aMaxLatitude;
    this.maxLongitude = aMaxLongitude;
    this.pixelWidth = aPixelWidth;
    this.pixelHeight = aPixelHeight;
    this.originX = aOriginX;
    this.originY = aOriginY;
    this.tileWidth = aTileWidth;
    this.tileHeight = aTileHeight;
    this.resolutionX = aResolutionX;
    this.resolutionY = aResolutionY;
    this.rowCount = aRowCount;
    this.columnCount = aColumnCount;
    // Every cell starts null. A negative count makes this allocation throw
    // NegativeArraySizeException, and a zero count gives a grid in which every getTile call
    // throws.
    tiles = new CadrgTile[aRowCount][aColumnCount];
  }

  public double getMaxLatitude() {
    return maxLatitude;
  }

  public double getMaxLongitude() {
    return maxLongitude;
  }

  public String getProductName() {
    return productName;
  }

  public String getZoneName() {
    return zoneName;
  }

  public String getDatumName() {
    return datumName;
  }

  public char getScaleCode() {
    return scaleCode;
  }

  public String getEdition() {
    return edition;
  }

  public double getTileWidth() {
    return tileWidth;
  }

  public double getTileHeight() {
    return tileHeight;
  }

  public double getResolutionX() {
    return resolutionX;
  }

  public double getResolutionY() {
    return resolutionY;
  }

  public int getRowCount() {
    return rowCount;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public void setTile(int aRow, int aColumn, CadrgTile aTile) {
    // Index order is row, then column. An index outside [0, rowCount) or [0, columnCount) throws
    // ArrayIndexOutOfBoundsException, and setting a cell a second time replaces the earlier tile.
    tiles[aRow][aColumn] = aTile;
  }

  public CadrgTile getTile(int aRow, int aColumn) {
    // Returns null for a cell that has not been set.
    return tiles[aRow][aColumn];
  }
}
