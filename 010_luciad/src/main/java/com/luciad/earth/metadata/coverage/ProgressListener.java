package com.luciad.earth.metadata.coverage;

/**
 * Receives notifications while coverages are being preprocessed.
 */
public interface ProgressListener {

  /**
   * Called when progress is made updating coverages of the specified tile set.
   * @param tileSet       the tile set being processed
   * @param coverageTypes the coverages of the tile set being processed
   * @param level         the level being processed
   * @param rows          the currently processed row
   * @param columns       the currently processed column
   * @param colsTotal     the total number of columns at this level
   * @param rowsTotal     the total number of rows at this level
   * @param height        the total height
   * @param width         the total width
   */
  boolean progress( com.luciad.earth.b.g tileSet, com.luciad.earth.b.i[] coverageTypes, int level, long rows, long columns, long colsTotal, long rowsTotal,
                    long height, long width );


  /**
   * Called just before the preprocessing is started.
   * @param tileSet       the tile set being processed
   * @param coverageTypes the coverages of the tile set being processed
   * @param level         the level being processed
   * @param assets        the assets being processed
   * @param height        the heights
   * @param width         the widths
   */
  void preprocessingStarted( com.luciad.earth.b.g tileSet, com.luciad.earth.b.i[] coverageTypes, int level, com.luciad.earth.metadata.a_2[] assets, long[] height, long[] width );

  /**
   * Called when done with all preprocessing work.
   */
  void preprocessingComplete();

  /**
   * Called when the processing of a new level is started.
   * @param lvl the level being processed
   */
  void levelStarted( int lvl );

  /**
   * Called when done with all work at a particular level.
   */
  void levelComplete();

  /**
   * Called when processing of an asset is started.
   * @param candidate   the asset to process
   * @param startingRow the row to start processing at
   * @param endingRow   the row to end processing at
   * @param startCol    the column to start processing at
   * @param endCol      the column to end processing at
   * @param height      the height
   * @param width       the width
   */
  void assetStarted( com.luciad.earth.metadata.a_2 candidate, long startingRow, long endingRow, long startCol, long endCol, long height, long width );

  /**
   * Called when done with an asset.
   */
  void assetComplete();
}
