/*
 * Records where one CADRG tile sits (row, column, level), its byte offset and file name, and the
 * series attributes it belongs to; CadrgFrame keeps these in its grid. Every field except path is
 * set in the constructor and only read afterward.
 */
package com.luciad.format.cadrg;

/**
 * <code>CadrgTile</code> holds the position, file and series attributes of a single CADRG tile.
 */
class CadrgTile {

  private int row;
  private int column;
  private int level;
  /**
   * offset is a long, so byte positions beyond Integer.MAX_VALUE fit.
   */
  private long offset;
  private String filename;
  private String seriesName;
  private char scaleCode;
  private String edition;
  private String producer;
  /**
   * path is null until setPath is called, because the constructor does not take it.
   */
  private String path;

  public CadrgTile(int aRow,
                   int aColumn,
                   int aLevel,
                   long aOffset,
                   String aFilename,
                   String aSeriesName,
                   char aScaleCode,
                   String aEdition,
                   String aProducer) {
    row = aRow;
    column = aColumn;
    level = aLevel;
    offset = aOffset;
    filename = aFilename;
    seriesName = aSeriesName;
    scaleCode = aScaleCode;
    edition = aEdition;
    producer = aProducer;
  }

  public String getFilename() {
    return filename;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }

  public int getLevel() {
    return level;
  }

  public long getOffset() {
    return offset;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String aPath) {
    this.path = aPath;
  }

  public String getSeriesName() {
    return seriesName;
  }

  public char getScaleCode() {
    return scaleCode;
  }

  public String getEdition() {
    return edition;
  }

  public String getProducer() {
    return producer;
  }
}
