package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.VpfFeatureClassTables;
import com.luciad.internal.format.vpf.table.CoordinateTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.PrimitiveTable;
import com.luciad.internal.format.vpf.table.TextTable;

/**
 *
 * This interface reads values belonging to a feature
 * from data structures.
 * Each data structure has its own readValue method.
 *
 */
public interface ValueReader {

  /**
   * The overloads differ only in the table the value comes from. The face variant also receives
   * the face table.
   */
  Object readValue(int aID, VpfFeatureClassTables aFeatureClassTables, CoordinateTable aCoordinateTable, int aFieldIndex);

  Object readValue(int aID, VpfFeatureClassTables aSource, PrimitiveTable aTable, int aFieldIndex);

  Object readValue(int aID,
                   VpfFeatureClassTables aSource,
                   PrimitiveTable aTable,
                   FaceTable aFacetable,
                   int aFieldIndex);

  Object readValue(int aId, VpfFeatureClassTables aSource, TextTable aTable, int aFieldIndex);
}
