/*
 * Builds the columns of a per-feature property table: one column per property name, one row per
 * batch id. getDescriptors goes through every data type of the feature id source and each of its
 * properties, makes the column through the subclass's createDescriptor the first time the name
 * comes up, and then writes the value of each row whose data object has exactly that data type.
 */
package com.luciad.internal.format.batchtable;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A table with one row per feature and one column per property of the features: the features are
 * the property values that the batch id mapping numbered, and their properties come from the data
 * objects the feature id source makes of them.
 *
 * @param <T> the type of the meshes whose features the table holds
 * @param <P> the type of the feature values
 */
public abstract class AbstractPropertyTable<T extends ILcd3DMesh, P> {

  private final FeatureIdSource<T, P> featureIdSource;
  private final BatchIdMapping<P> batchIds;

  protected AbstractPropertyTable(FeatureIdSource<T, P> aFeatureIdSource, BatchIdMapping<P> aBatchIds) {
    featureIdSource = aFeatureIdSource;
    batchIds = aBatchIds;
  }

  /**
   * Creates the column for the given property.
   *
   * @param aPropertyName the name of the property
   * @param aDataType     the type of its values
   * @param aCount        the number of rows
   */
  public abstract BatchColumn createDescriptor(String aPropertyName, TLcdDataType aDataType, int aCount);

  /**
   * Returns the columns of the table, keyed by property name, with the value of each feature in
   * its row.
   */
  public Map<String, BatchColumn> getDescriptors() {
    Map<String, BatchColumn> columns = new LinkedHashMap<>();
    // The row count is the size of the batch id mapping, and every column is created with it.
    int count = batchIds.size();
    for (TLcdDataType dataType : featureIdSource.getDataTypes()) {
      for (TLcdDataProperty property : dataType.getProperties()) {
        // A property name used by two data types shares one column, created with the type of the
        // first property seen; the LinkedHashMap keeps columns in the order they were first seen.
        BatchColumn column = columns.computeIfAbsent(property.getName(), name -> createDescriptor(name, property.getType(), count));
        for (int row = 0; row < count; row++) {
          // The data object is looked up again for every row of every property, so the work grows
          // as types × properties × rows.
          ILcdDataObject dataObject = featureIdSource.toDataObject(batchIds.valueAt(row));
          // Rows with no data object or with another data type are left as the column was created;
          // a data type that differs only as a subtype does not match.
          if (dataObject != null && dataObject.getDataType().equals(dataType)) {
            column.setValue(row, dataObject.getValue(property));
          }
        }
      }
    }
    return columns;
  }
}
