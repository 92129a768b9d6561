/*
 * Maps a tile id and a record id to the 1-based row of a VPFTable that holds them. The lookup
 * array is built lazily from the table's tile_id column and the named id column. The first aS call
 * builds the array under a lock, and the volatile field makes the finished array visible to other
 * threads without locking. When the table has no tile_id column, the index has a single row
 * covering all records, reached with tile id 0 or 1.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.c_2;

/**
 * Index that maps a tile id and an id of another table to the row of a VPFTable that holds them.
 * The {@link #aS(int, int)} method returns that row if it is found, and 0 otherwise.
 */
class TileIdIndex implements c_2 {

  // index[tileId - 1][id - 1] -> row in the table
  private volatile int[][] index;
  private VPFTable table;
  private String fieldName;


  private static final String TILE_ID_FIELD = "tile_id";

  public TileIdIndex(VPFTable aTable, String aFieldName) {
    table = aTable;
    fieldName = aFieldName;
  }

  @Override
  public int aS(int aTileId, int anOtherId) {
    // Double-checked locking: the second test inside the lock keeps two racing threads from both
    // building the index.
    if (index == null ) {
      synchronized (this) {
        if (index == null) {
          buildIndex();
        }
      }
    }

    // Negative tile ids and record ids below 1 never match. 0 serves as not found because table
    // rows start at 1.
    if (aTileId < 0 || anOtherId < 1) {
      return 0;
    }

    // Tile id 0 reads the first row of the index, the same row tile id 1 reads.
    if (aTileId == 0 ) {
      if (index.length == 0 || anOtherId > index[0].length) {
        return 0;
      } else {
        return index[0][anOtherId-1];
      }
    } else {
      // Ids beyond the sizes seen at build time return 0 instead of throwing.
      if ((aTileId > index.length) || (anOtherId > index[aTileId-1].length)) {
        return 0;
      } else {
        return index[aTileId-1][anOtherId-1];
      }
    }
  }

  /**
   * Build the index array
   */
  private void buildIndex() {
    int tileIdCol = table.indexOfRawColumn(TILE_ID_FIELD);
    if (tileIdCol == -1) {
      // no tile_id column, create an index only on the fieldName itself
      int maxId = 0;
      // determine the max value for fieldName
      int idCol = table.indexOfRawColumn(fieldName);
      for (int i = 1; i <= table.getRowCount2(); i++) {
        int someId = ((Integer) table.getRawCellValue(i, idCol)).intValue();
        if (someId > maxId)
          maxId = someId;
      }
      // Sized by the largest id, so id n lands in slot n - 1; ids below 1 are left out.
      int[][] rows = new int[1][maxId];

      // make the index, 1st index all zero, set the ones having a value in the table
      for (int i = 1; i <= table.getRowCount2(); i++) {
        int someId = ((Integer) table.getRawCellValue(i, idCol)).intValue();
        if (someId < 1) {
          continue;
        }
        // When an id occurs in several rows, the last row wins.
        rows[0][someId-1] = i;
      }
      index = rows;

    } else {
      // get the maximum value for tile_id
      short maxTileId = 0;
      for (int i=1; i <= table.getRowCount2(); i++) {
        // Tile ids are read as Short values and record ids as Integer values; a different cell
        // type makes the cast fail.
        short tileId = ((Short) table.getRawCellValue(i, tileIdCol)).shortValue();
        if (tileId > maxTileId)
          maxTileId = tileId;
      }

      // Determine the maximum value per tile_id
      int[] maxIdsPerTile = new int[maxTileId];
      int idCol = table.indexOfRawColumn(fieldName);
      for (int i = 1; i <= table.getRowCount2(); i++) {
        short tileId = ((Short) table.getRawCellValue(i, tileIdCol)).shortValue();
        int someId = ((Integer) table.getRawCellValue(i, idCol)).intValue();
        if (tileId < 1) {
          continue;
        }
        if (someId > maxIdsPerTile[tileId-1]) {
          maxIdsPerTile[tileId-1] = someId;
        }
      }

      // create the index data structure
      int[][] rows = new int[maxTileId][];
      // Each tile gets its own length, so a tile with no records gets an empty row and every
      // lookup on it returns 0.
      for (int i=0; i<maxTileId; i++) {
        rows[i] = new int[maxIdsPerTile[i]];
      }

      // make the index, 1st index all zero, set the ones having a value in the table
      for (int i = 1; i <= table.getRowCount2(); i++) {
        short tileId = ((Short) table.getRawCellValue(i, tileIdCol)).shortValue();
        int someId = ((Integer) table.getRawCellValue(i, idCol)).intValue();
        if (tileId < 1 || someId < 1) {
          continue;
        }
        // For example, row 1 holding (tile 1, id 2) and row 2 holding (tile 2, id 1) give the
        // index {{0, 1}, {2}}. So aS(1, 2) is 1, aS(2, 1) is 2 and aS(1, 1) is 0.
        rows[tileId-1][someId-1] = i;
      }
      index = rows;
    }
  }
}
