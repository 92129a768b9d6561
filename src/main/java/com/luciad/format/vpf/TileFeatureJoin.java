package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.BinaryIntOperation;

/**
 * This class allows to find the index of a VPF feature given its tile id and primitive id.
 */
class TileFeatureJoin implements BinaryIntOperation {

  // Column names which are used often
  private static final String TILE_ID_COLUMN = "tile_id"; //NON-NLS

  private TLcdVPFFeatureClass featureClass;
  private String primitiveKey;
  /**
   * Row k holds tile id k+1 and column j holds primitive id j+1; a cell holds a 1-based feature
   * index, or 0 when no feature maps there.
   */
  private volatile int[][] primitiveIndex; // indexed by tile[primitive id]

  /**
   * Creates the function for the given feature class and primitive key (ID_column name)
   */
  public TileFeatureJoin(TLcdVPFFeatureClass aFeatureClass, String aPrimitiveKey) {
    featureClass = aFeatureClass;
    primitiveKey = aPrimitiveKey;
  }

  /**
   * Return the VPF feature id for the given tile and primitive id
   */
  @Override
  public int apply(int aTileId, int aPrimitiveId) {
    // The index is built lazily under double-checked locking. The field is volatile and assigned
    // only once the array is fully built, so every path sees a complete index.
    if (primitiveIndex == null) {
      synchronized (this) {
        if (primitiveIndex == null) {
          buildIndex();
        }
      }
    }
    // Ids are 1-based, so a primitive id below 1 or a negative tile id can match no feature, and 0
    // means "not found".
    if (aPrimitiveId < 1 || aTileId < 0) {
      return 0;
    }
    // Tile id 0 reads the single row built when the class has no tile_id column. If the class does
    // have one, it reads the row for tile 1 instead.
    if (aTileId == 0) {
      // A length-0 outer array only occurs in the tiled case when no row has a tile id of 1 or
      // more. It is checked so that row 0 is never read from an empty array.
      if (primitiveIndex.length == 0 || aPrimitiveId > primitiveIndex[0].length) {
        return 0;
      } else {
        return primitiveIndex[0][aPrimitiveId - 1];
      }
    } else if (aTileId <= primitiveIndex.length && aPrimitiveId <= primitiveIndex[aTileId - 1].length) {
      return primitiveIndex[aTileId - 1][aPrimitiveId - 1];
    } else {
      return 0;
    }
  }

  /**
   * Each layout scans the features twice or three times: first to size the arrays, then to fill
   * them. For features 1..3 with primitive ids 5, 2, 5, the result is [0, 2, 0, 0, 3], so the last
   * feature wins on a duplicate id.
   */
  private void buildIndex() {
    // We keep a two dim array: [tile_id -1][primitive_id -1]
    // If no tile_id is present, then the index is a 1D array
    int col_tile_id = featureClass.getAttributeIndexByCode(TILE_ID_COLUMN);
    if (col_tile_id == -1) { // No tile id, index as 1D array
      int max_prim_id = 0;
      int col_prim_id = featureClass.getAttributeIndexByCode(primitiveKey);
      for (int i = 1; i <= featureClass.getVPFFeatureCount(); i++) {
        // This assumes the primitive column holds Integer values; a null or another type fails
        // here with an exception.
        int prim_id = ((Integer) featureClass.getRawAttributeValue(i, col_prim_id)).intValue();
        if (prim_id > max_prim_id) {
          max_prim_id = prim_id;
        }
      }
      // When every primitive id is 0 or negative, max_prim_id stays 0, so the row is empty and
      // every lookup returns 0.
      int[][] index = new int[1][max_prim_id];
      for (int i = 1; i <= featureClass.getVPFFeatureCount(); i++) {
        int prim_id = ((Integer) featureClass.getRawAttributeValue(i, col_prim_id)).intValue();
        if (prim_id >= 1) {
          index[0][prim_id - 1] = i;
        }
      }
      primitiveIndex = index;
    } else { // Tile_id present, index as 2D array
      // Tile ids are read as Short, so they lie in 1..32767, which bounds the outer array.
      short max_tile_id = 0;
      for (int i = 1; i <= featureClass.getVPFFeatureCount(); i++) {
        short tile_id = ((Short) featureClass.getRawAttributeValue(i, col_tile_id)).shortValue();
        if (tile_id > max_tile_id) {
          max_tile_id = tile_id;
        }
      }
      int[] max_prim_id = new int[max_tile_id];
      int col_prim_id = featureClass.getAttributeIndexByCode(primitiveKey);
      for (int i = 1; i <= featureClass.getVPFFeatureCount(); i++) {
        short tile_id = ((Short) featureClass.getRawAttributeValue(i, col_tile_id)).shortValue();
        int prim_id = ((Integer) featureClass.getRawAttributeValue(i, col_prim_id)).intValue();
        // Features with a tile id below 1 are left out of the index entirely.
        if (tile_id >= 1 && prim_id > max_prim_id[tile_id - 1]) {
          max_prim_id[tile_id - 1] = prim_id;
        }
      }
      int[][] index = new int[max_tile_id][];
      for (int i = 0; i < max_tile_id; i++) {
        index[i] = new int[max_prim_id[i]];
      }
      for (int i = 1; i <= featureClass.getVPFFeatureCount(); i++) {
        short tile_id = ((Short) featureClass.getRawAttributeValue(i, col_tile_id)).shortValue();
        int prim_id = ((Integer) featureClass.getRawAttributeValue(i, col_prim_id)).intValue();
        if (tile_id >= 1 && prim_id >= 1) {
          index[tile_id - 1][prim_id - 1] = i;
        }
      }
      primitiveIndex = index;
    }
  }
}
