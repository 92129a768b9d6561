package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.IntComparator;
import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.internal.format.vpf.table.VpfTableReader;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Index on a tile index table: maps (x, y) pairs, where x is a tile id, to the id read from a given column. Ids that
 * occur more than once within one tile, and ids that occur in more than one tile, are tracked separately.
 */
class VpfTileIndex implements IntComparator {
  private static final String TILE_ID_COLUMN = "tile_id";

  /**
   * For tileIds[i], x = rowIndices[i] and y = columnIndices[i]
   */
  private int[] tileIds;

  /**
   * For tileIds[i], x = rowIndices[i] and y = columnIndices[i]
   */
  private int[] rowIndices;

  /**
   * For tileIds[i], x = rowIndices[i] and y = columnIndices[i]
   */
  private int[] columnIndices;

  /**
   * For uniqueKeys[i], id = uniqueKeyValues[i]
   */
  private int[] uniqueKeys;

  /**
   * For uniqueKeys[i], id = uniqueKeyValues[i]
   */
  private int[] uniqueKeyValues;

  /**
   * For multiKeys[i], ids = multiKeyValues.get(multiKeys[i])
   */
  private int[] multiKeys;

  /**
   * For multiKeys[i], ids = multiKeyValues.get(multiKeys[i])
   */
  private Map<Integer, int[]> multiKeyValues = new HashMap<Integer, int[]>();

  /**
   * @param aTdxPath   the path to the index table
   * @param aFactory   the stream factory
   * @param aXColumn   the name of the column containing the ids
   * @param aYColumn   the name of the column containing y
   */
  public VpfTileIndex(String aTdxPath, TLcdVPFInputStreamFactory aFactory,
                      String aXColumn, String aYColumn) throws IOException {

    VpfTableReader lIndexTable = null;
    try {
      lIndexTable = new VpfTableReader(aTdxPath, aFactory);
      // All three arrays get one entry per row of the index table.
      int recordCount = lIndexTable.getRowCount();
      tileIds = new int[recordCount];
      rowIndices = new int[recordCount];
      columnIndices = new int[recordCount];

      /*
       * Retrieve the type of the y column
       */
      char lIndexColumnType = lIndexTable.getHeader().getColumn(aYColumn).getType();

      /*
       * Retrieve the fields
       */
      int lRowIndex = lIndexTable.getColumnIndex(aXColumn);
      // The tile_id column is read only for 'I' and 'S' columns. For 'K' the tile comes from the
      // triplet instead.
      int lTileIdIndex = lIndexTable.getColumnIndex(TILE_ID_COLUMN);
      int lColumnIndex = lIndexTable.getColumnIndex(aYColumn);

      /*
       * Ids per tile, ids repeated within a tile, and ids spread over several tiles
       */
      Map<Integer, Set<Integer>> unique = new HashMap<Integer, Set<Integer>>();
      Map<Integer, Integer> firstMulti = new HashMap<Integer, Integer>();
      Map<Integer, Set<Integer>> allMulti = new HashMap<Integer, Set<Integer>>();

      /*
       * Build an cache
       */
      int i = 0;
      while (lIndexTable.nextRow()) {

        int lRow = lIndexTable.getInt(lRowIndex);
        int lColumn;
        int lTileId;

        // 'I' reads the tile id as a short and the id as an int. 'K' takes the id from triplet
        // element 0 and the tile from element 1. 'S' reads both as shorts. Any other type stores
        // tile 0 and id 0.
        switch (lIndexColumnType) {
          case 'I':
            lTileId = lIndexTable.getShort(lTileIdIndex);
            lColumn = lIndexTable.getInt(lColumnIndex);
            break;
          case 'K':
            int[] lIds = lIndexTable.getTripletId(lColumnIndex);
            lTileId = lIds[1];
            lColumn = lIds[0];
            break;
          case 'S':
            lTileId = lIndexTable.getShort(lTileIdIndex);
            lColumn = lIndexTable.getShort(lColumnIndex);
            break;
          default:
            lTileId = 0;
            lColumn = 0;
            break;
        }
        // compare() relies on this layout: tileIds holds the x-column value, rowIndices the tile
        // id, and columnIndices the id.
        tileIds[i] = lRow;
        rowIndices[i] = lTileId;
        columnIndices[i] = lColumn;

        // Example: rows (x 5, tile 1, id 10), (5, 1, 11), (5, 2, 12). The second row repeats tile
        // 1, so firstMulti maps 5 to 11. The third row adds tile 2, so allMulti maps 5 to {1, 2}.
        Set<Integer> lThisUniqueSet = unique.get(lRow);
        if (lThisUniqueSet != null) {
          if (lThisUniqueSet.contains(lTileId)) {
            // A later repeat in the same tile overwrites, so the last id read wins.
            firstMulti.put(lRow, lColumn);
          } else {
            Set<Integer> lThisMultiSet = allMulti.get(lRow);
            lThisUniqueSet.add(lTileId);
            if (lThisMultiSet == null) {
              lThisMultiSet = new HashSet<Integer>();
              allMulti.put(lRow, lThisMultiSet);
              // Copies the tile set after the new tile was added, so it holds every tile seen for
              // this key.
              lThisMultiSet.addAll(lThisUniqueSet);
            } else {
              lThisMultiSet.add(lTileId);
            }
          }
        } else {
          Set<Integer> lThisUniqueSet2 = new HashSet<Integer>();
          lThisUniqueSet2.add(lTileId);
          unique.put(lRow, lThisUniqueSet2);
        }
        i++;
      }
      
      uniqueKeys = new int[firstMulti.size()];
      i = 0;
      for (int lKey : firstMulti.keySet()) {
        uniqueKeys[i++] = lKey;
      }
      // Sorted for binary search. The values are filled in after sorting so both arrays stay
      // parallel.
      Arrays.sort(uniqueKeys);
      uniqueKeyValues = new int[uniqueKeys.length];
      for (i = 0; i < uniqueKeys.length; i++) {
        uniqueKeyValues[i] = firstMulti.get(uniqueKeys[i]);
      }

      multiKeys = new int[allMulti.size()];
      i = 0;
      for (int lKey : allMulti.keySet()) {
        multiKeys[i++] = lKey;
      }
      Arrays.sort(multiKeys);
      for (Map.Entry<Integer, Set<Integer>> lEntry : allMulti.entrySet()) {
        int[] lColumns = new int[lEntry.getValue().size()];
        i = 0;
        for (int lColumn : lEntry.getValue()) {
          lColumns[i++] = lColumn;
        }
        // The stored arrays hold tile ids, in HashSet iteration order.
        multiKeyValues.put(lEntry.getKey(), lColumns);
      }

    } finally {
      // Closed even when reading fails.
      if (lIndexTable != null) {
        lIndexTable.close();
      }
    }
  }

  /**
   * Scans every row and returns the x-column value of the first row with tile x and id y, or 0
   * when no row matches.
   */
  @Override
  public int compare(int x, int y) {
    /* Currently not very efficient */ 
    for (int i = 0; i < tileIds.length; i ++) {
      if (rowIndices[i] == x && columnIndices[i] == y) {
        return tileIds[i];
      }
    }

    return 0;
  }

  public boolean containsUniqueKey(int key) {
    return Arrays.binarySearch(uniqueKeys, key) >= 0;
  }

  /**
   * Returns -1 for a key that was never repeated within one tile.
   */
  public int getUniqueKeyValue(int key) {
    int idx = Arrays.binarySearch(uniqueKeys, key);
    return idx >= 0 ? uniqueKeyValues[idx] : -1;  
  }

  public boolean containsMultiKey(int key) {
    return Arrays.binarySearch(multiKeys, key) >= 0;
  }

  /**
   * Returns null for a key that does not span several tiles. Otherwise it returns the stored array
   * itself.
   */
  public int[] getMultiKeyValues(int key) {
    return multiKeyValues.get(key);
  }
}
