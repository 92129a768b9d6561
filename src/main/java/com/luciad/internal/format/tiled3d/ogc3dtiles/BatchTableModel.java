/*
 * Exposes a batch table as a feature-id source. Columns read from the JSON and binary batch-table
 * bytes become properties of a lazily built data model with one BatchTableRow type. A batch id
 * taken from a glTF primitive then selects the row whose column values fill a data object. For a
 * shape and index, both the property value and the default value are the shape's batch id at that
 * index.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.datamodel.ComponentCount;
import com.luciad.internal.format.batchtable.BatchColumn;
import com.luciad.internal.format.batchtable.TableType;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf.GltfPrimitiveShape;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatchTableModel implements FeatureIdSource<GltfPrimitiveShape, Integer> {
  /**
   * Column name mapped to column values, read once in the constructor.
   */
  private final Map<String, BatchColumn> batchValues;
  /**
   * Built on first use by getDataModel and cached afterwards.
   */
  private TLcdDataModel dataModel;

  public BatchTableModel(byte[] json, byte[] binary) throws IOException {
    this.batchValues = BatchTableReader.read(json, binary);
  }

  @Override
  public Integer getPropertyValue(GltfPrimitiveShape shape, int idx) {
    return shape.getBatchId(idx);
  }

  @Override
  public Integer getDefaultValue(GltfPrimitiveShape shape, int idx) {
    return shape.getBatchId(idx);
  }

  @Override
  public TLcdDataModel getDataModel() {
    if (dataModel == null) {
      dataModel = createDataModel();
    }
    return dataModel;
  }

  /**
   * Each column becomes a BatchTableRow property named after its key. Enum, vector, matrix and
   * variable-length columns also register a supporting type that the property refers to.
   */
  private TLcdDataModel createDataModel() {
    final TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder("BatchTable");
    final TLcdDataTypeBuilder row = dataModelBuilder.typeBuilder("BatchTableRow");
    batchValues.forEach((rowKey, col) -> {
      AccessorType type = col.getDataType();
      switch (type) {
        case BOOLEAN:
          row.addProperty(rowKey, TLcdCoreDataTypes.BOOLEAN_TYPE);
          break;
        case STRING:
          row.addProperty(rowKey, TLcdCoreDataTypes.STRING_TYPE);
          break;
        case ENUM:
          String javaTypeName = col.getJavaTypeName();
          Map<?, ?> values = col.getEnumValues();
          // An enum column without a Java type name gets no property, so buildRow never reads it.
          if (javaTypeName != null) {
            dataModelBuilder.typeBuilder(javaTypeName).possibleValues(values.keySet());
            row.addProperty(rowKey, javaTypeName);
          }
          break;
        case SCALAR:
          row.addProperty(rowKey, col.getComponentType().getDataType(TableType.BATCH_TABLE));
          break;
        case MAT2:
        case MAT3:
        case MAT4:
        case VEC2:
        case VEC3:
        case VEC4:
          Class<?> instanceClass = col.getComponentType().getArrayClass(TableType.BATCH_TABLE);
          // For example, a VEC3 column whose array class is float[] gets a type named
          // "VEC3_float".
          final String typeName = type.name() + "_" + instanceClass.getSimpleName().replace("[]", "");
          // One type per accessor type and component type carries the component count; VEC3 is annotated with 3.
          dataModelBuilder.typeBuilder(typeName).instanceClass(instanceClass).annotate(new ComponentCount(type.getComponentCount()));
          row.addProperty(rowKey, typeName);
          break;
        case VARIABLE:
          // All variable-length columns share the one "variable" type, whose instances are Lists.
          dataModelBuilder.typeBuilder("variable").instanceClass(List.class);
          row.addProperty(rowKey, "variable");
          break;
        default:
          // Any other accessor type aborts model creation, so one unsupported column prevents the
          // whole data model from being built.
          throw new IllegalArgumentException("Unsupported type: " + type);
      }
    });
    return dataModelBuilder.createDataModel();
  }

  @Override
  public Set<TLcdDataType> getDataTypes() {
    return getDataModel() != null ? getDataModel().getDeclaredTypes() : Set.of();
  }

  /**
   * Property names match column keys, so each property reads its value from the column of the same
   * name at the given batch id.
   */
  public ILcdDataObject buildRow(Integer batchId) {
    TLcdDataModel dataModel = getDataModel();
    TLcdDataType dataType = dataModel.getDeclaredType("BatchTableRow");
    TLcdDataObject row = new TLcdDataObject(dataType);
    for (TLcdDataProperty property : dataType.getProperties()) {
      final String columnName = property.getName();
      row.setValue(property, batchValues.get(columnName).getValue(batchId));
    }
    return row;
  }

  @Override
  public ILcdDataObject toDataObject(Integer m) {
    return this.buildRow(m);
  }
}
