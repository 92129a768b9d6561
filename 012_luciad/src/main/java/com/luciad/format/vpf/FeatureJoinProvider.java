/*
 * Builds and caches the integer comparator that joins a given feature class table to this
 * coverage. Each table gets one of two kinds. A table with a second-table key column gets a
 * TileIdIndex on that column. Any other table gets a VpfTileIndex read from its ring table.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.ComparatorFactory;
import com.luciad.internal.format.vpf.IntComparator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class FeatureJoinProvider implements ComparatorFactory {
  private Map featureJoins;
  final Coverage library;

  FeatureJoinProvider(Coverage library) {
    this.library = library;
    featureJoins = new HashMap();
  }

  /**
   * This reads the coverage's featureClassTable field directly, so that index must already be
   * loaded, as Coverage.loadTileSet does first.
   */
  public IntComparator createComparator(VPFTable otherFeatureClass) {
    IntComparator join = (IntComparator) featureJoins.get(otherFeatureClass);
    if (join == null) {
      String idField2 = (String) library.featureClassTable.getTable2KeyColumns().get(otherFeatureClass.getName());
      if (idField2 != null) {
        join = new TileIdIndex(otherFeatureClass, idField2);
      }
      else {
        String idField1 = (String) library.featureClassTable.getIdColumns().get(otherFeatureClass.getName());
        String aIdField1FieldName = (String) library.featureClassTable.getRingTable1Keys().get(otherFeatureClass.getName());
        try {
          join = new VpfTileIndex(library.inputStreamFactory.resolvePath(library.path, library.featureClassTable.getRingTableName(otherFeatureClass.getName())),
                                  library.inputStreamFactory, aIdField1FieldName, idField1);
        } catch (IOException e) {
          // A failed join is logged and returns null without being cached, so the next call for
          // the same table tries again.
          Coverage.sLogger.error("Error while creating feature join: ", e);
          return null;
        }
      }
      featureJoins.put(otherFeatureClass, join);
    }
    return join;
  }
}
