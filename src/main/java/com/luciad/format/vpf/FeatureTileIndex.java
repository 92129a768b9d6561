package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.BinaryIntOperation;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.internal.format.vpf.table.VpfTable;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Representation of the feature tile index in memory.
 */
class FeatureTileIndex implements BinaryIntOperation {

  /**
   * The .fti table stores the tile id in this column, except for 'K' triplet keys, which carry it
   * inside the key.
   */
  private final static String tileIdColumnName = "tile_id";

  /**
   * These three arrays are parallel, with one entry per .fti row, so row i holds a
   * feature/tile/primitive triplet.
   */
  private int[] featureIds; // used in apply()
  private int[] tileIds;
  private int[] primitiveIds; // used in apply()

  // primary primitive ids for multi-primitive features
  private int[] multiPrimitiveFeatureIds;
  /**
   * Parallel to multiPrimitiveFeatureIds, which is kept sorted so it can be binary-searched.
   */
  private int[] primaryPrimitiveIds;

  // cross-tile features
  private int[] crossTileFeatureIds;
  /**
   * Maps a cross-tile feature id to every tile it occurs in; a feature that is not cross-tile is
   * absent, so the lookup returns null.
   */
  private Map<Integer, int[]> crossTileTiles = new HashMap<Integer, int[]>();

  /**
   * Creates a new feature join index, based on the given .fti table.
   * @param aSource the stream name of the .fti table
   * @param aInputStreamFactory factory for the table input stream
   * @param aFeatureKey the feature key column name
   * @param aPrimitiveKey the primitive key column name
   */
  public FeatureTileIndex(String aSource, VpfInputStreamFactory aInputStreamFactory, String aFeatureKey, String aPrimitiveKey) throws IOException {

    VpfTable table = null;

    try {
      // open the .fti table
      table = new VpfTable(aSource, aInputStreamFactory);

      int row_count = table.getRowCount();
      featureIds = new int[row_count];
      tileIds = new int[row_count];
      primitiveIds = new int[row_count];

      // we need to know the data type to properly read the primitive id
      char column_2_data_type = table.getHeaders().getColumn(aPrimitiveKey).getDatatype();

      // column ids used in the .fti tables
      int table_1_column = table.getColumnIndex(aFeatureKey);
      int tile_id_column = table.getColumnIndex(tileIdColumnName);
      int table_2_column = table.getColumnIndex(aPrimitiveKey);

      Map<Integer, Integer> feature2TileMap = new HashMap<Integer, Integer>();
      Map<Integer, Integer> multiPrimitiveFeature2PrimaryPrimitiveMap = new HashMap<Integer, Integer>();
      Map<Integer, Set<Integer>> crossTileFeature2TileMap = new HashMap<Integer, Set<Integer>>();

      int i = 0;

      while (table.nextRow()) {
        int featureId = table.getInteger(table_1_column);
        int tileId = 0;
        int primitiveId = 0;

        // An unknown column type leaves both tile and primitive at 0 for that row.
        switch (column_2_data_type) {
          case 'K':
            int[] triplet = table.getIntArray(table_2_column);
            // In the triplet, element 0 is the primitive id and element 1 is the tile id.
            tileId = triplet[1];
            primitiveId = triplet[0];
            break;

          case 'I':
            tileId = table.getShort(tile_id_column);
            primitiveId = table.getInteger(table_2_column);
            break;

          case 'S':
            tileId = table.getShort(tile_id_column);
            primitiveId = table.getShort(table_2_column);
            break;
        }

        // save triplet feature/tile/primitive ids in arrays to speed up lookup
        featureIds[i] = featureId;
        tileIds[i] = tileId;
        primitiveIds[i] = primitiveId;

        // check for multi-primitive features with the same tile_id
        // check for cross-tile features
        Integer otherTileId = feature2TileMap.get(featureId);
        if (otherTileId != null) {
          // A feature seen again in a different tile becomes cross-tile. For example, rows (f=5,
          // t=2) and then (f=5, t=7) produce the set {2, 7}.
          if (tileId != otherTileId) {
            // ensure a set with tile ids that this feature crosses
            Set<Integer> tileList = crossTileFeature2TileMap.get(featureId);
            if (tileList == null) {
              tileList = new HashSet<Integer>();
              crossTileFeature2TileMap.put(featureId, tileList);

              // also add the first occurrence of the tile
              tileList.add(otherTileId);
            }
            // Each tile is added here; repeats of a tile are ignored because the collection is a
            // set.
            tileList.add(tileId);
          } else {
            // remember a primitive of this multi-primitive feature as its primary primitive
            multiPrimitiveFeature2PrimaryPrimitiveMap.put(featureId, primitiveId);
          }
        } else {
          // remember this feature/tile
          feature2TileMap.put(featureId, tileId);
        }
        // Each row is compared only with the first tile recorded for its feature, since the map is
        // never updated after the first row.
        i++;
      }

      // postprocess the multi-primitive map by storing it in an array and sorting it for lookup
      multiPrimitiveFeatureIds = new int[multiPrimitiveFeature2PrimaryPrimitiveMap.size()];
      int i1 = 0;
      for (Integer feature : multiPrimitiveFeature2PrimaryPrimitiveMap.keySet()) {
        multiPrimitiveFeatureIds[i1++] = feature;
      }
      // Sorting is required because the lookup methods use binarySearch.
      Arrays.sort(multiPrimitiveFeatureIds);
      primaryPrimitiveIds = new int[multiPrimitiveFeatureIds.length];
      for (i1=0; i1<multiPrimitiveFeatureIds.length; i1++) {
        primaryPrimitiveIds[i1] = multiPrimitiveFeature2PrimaryPrimitiveMap.get(multiPrimitiveFeatureIds[i1]);
      }

      // postprocess the cross-tile map by storing it in an array and sorting it for lookup
      crossTileFeatureIds = new int[crossTileFeature2TileMap.size()];
      i1 = 0;
      for (Integer feature : crossTileFeature2TileMap.keySet()) {
        crossTileFeatureIds[i1++] = feature;
      }
      Arrays.sort(crossTileFeatureIds);
      for (Map.Entry<Integer, Set<Integer>> entry : crossTileFeature2TileMap.entrySet()) {
        int[] tileArray = new int[entry.getValue().size()];
        int offset = 0;
        for (Integer tile : entry.getValue()) {
          tileArray[offset++] = tile;
        }
        crossTileTiles.put(entry.getKey(), tileArray);
      }

    } finally {
      if (table != null) {
        table.closeInputStream();
      }
    }
  }

  /**
   * Returns the feature id, corresponding to the given primitive id and tile id
   *
   * @param aTileId tile id
   * @param aPrimitiveId the primitive id
   * @return the feature id, corresponding to the given primitive id, or 0 if not found
   */
  @Override
  public int apply(int aTileId, int aPrimitiveId) {
    // This is a linear scan over all rows, which is O(rows) per call.
    for (int i = 0; i < featureIds.length; i++) {
       if (tileIds[i] == aTileId && primitiveIds[i] == aPrimitiveId) {
         return featureIds[i];
       }
    }

    return 0;
  }

  /**
   * Verifies if the given feature corresponds to more than 1 primitive within the same tile.
   *
   * @param aFeatureId the feature id
   *
   * @return true if the feature corresponds to more than 1 primitive within the same tile, false otherwise
   */
  public boolean hasMultiPrimitiveFeature(int aFeatureId) {
    return Arrays.binarySearch(multiPrimitiveFeatureIds, aFeatureId) >= 0;
  }

  /**
   * Returns the primary primitive id, associated with the given feature.
   *
   * @param aFeatureId the feature id
   *
   * @return the primary primitive id for this feature, or -1 if not found
   */
  public int getPrimaryPrimitiveId(int aFeatureId) {
    int i = Arrays.binarySearch(multiPrimitiveFeatureIds, aFeatureId);
    // Returns the primitive from the last repeated row in the same tile, not necessarily the
    // lowest primitive id.
    return i >= 0 ? primaryPrimitiveIds[i] : -1;
  }

  /**
   * Checks if this feature is associated with cross-tile geometries.
   *
   * @param aFeatureId the feature id
   *
   * @return true if this feature is cross-tile, false otherwise
   * @see #getCrossTileTiles(int) for the list of all tiles that a specific feature occurs in
   */
  public boolean isCrossTileFeature(int aFeatureId) {
    return Arrays.binarySearch(crossTileFeatureIds, aFeatureId) >= 0;
  }

  /**
   * Returns the list of tile ids that a specific feature occurs in.
   *
   * @param aFeatureId the feature id
   *
   * @return array with tile ids, or null if not found
   */
  public int[] getCrossTileTiles(int aFeatureId) {
    // Returns null when the feature is not cross-tile, so check isCrossTileFeature first before
    // iterating.
    return crossTileTiles.get(aFeatureId);
  }

}
