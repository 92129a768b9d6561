/*
 * Builds, on first request, a name-sorted map of columns that holds one row per feature known to
 * the id mapping, and fills each row from that feature's data object. Subclasses choose the column
 * encoding through createColumn. The map is built once and then cached, so features indexed in the
 * mapping afterwards are not added to it.
 */
package com.luciad.internal.format.batchtable;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public abstract class AbstractBatchTable<T extends ILcd3DMesh, P> {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractBatchTable.class);
  private final FeatureIdSource<T, P> source;
  /**
   * Sets the row order of every column: row i holds the feature at index i of this mapping.
   */
  private final BatchIdMapping<P> indexer;
  public Map<String, BatchColumn> columns;

  public AbstractBatchTable(FeatureIdSource<T, P> aFeatureIdSource, BatchIdMapping<P> aIdMapping) {
    Objects.requireNonNull(aFeatureIdSource);
    source = aFeatureIdSource;
    indexer = aIdMapping != null ? aIdMapping : new BatchIdMapping<>();
  }

  public Map<String, BatchColumn> getColumns() {
    if (columns == null) {
      buildColumns();
    }
    return columns;
  }

  public abstract BatchColumn createColumn(String name, TLcdDataType type, int count);

  private void buildColumns() {
    if (columns == null) {
      columns = new TreeMap<>();
      int count = indexer.size();
      for (int i = 0; i < count; i++) {
        P feature = indexer.valueAt(i);
        ILcdDataObject dataObject = source.toDataObject(feature);
        for (TLcdDataType dataType : source.getDataTypes()) {
          for (TLcdDataProperty property : dataType.getProperties()) {
            // Properties of different data types that share a name share one column, typed by the
            // first property seen; a later property with the same name overwrites that row.
            BatchColumn column = columns.computeIfAbsent(
                property.getName(),
                p -> {
                  // now we know the type and can create an actual column
                  return createColumn(p, property.getType(), count);
                }
            );
            // if you got here the column object is instantiated
            Object value = dataObject.getValue(property);
            column.setValue(i, value);
          }
        }
      }
    }
  }
}
