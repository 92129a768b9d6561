/*
 * Exposes the columns read from a property table as a lazily built data model, and turns a row
 * index into a data object that holds that row's value from each column. The constructor reads the
 * columns once. getDataModel builds and caches the model on its first call, and getDataTypes and
 * createRow both go through that cache. Both value lookups on a primitive return its batch id at
 * the given vertex index, and that id is then the row index that toDataObject receives.
 */
package com.luciad.internal.format.gltf.writer;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.ComponentCount;
import com.luciad.internal.format.gltf.GltfPrimitiveShape;
import com.luciad.internal.format.batchtable.BatchColumn;
import com.luciad.internal.format.batchtable.TableType;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.structuralmetadata.PropertyTableReader;
import com.luciad.internal.format.schema.ArrayDefinition;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link FeatureIdSource} implementation that exposes the rows of a property table as data objects,
 * using the batch id of a primitive as row index.
 */
public class PropertyTableModel implements FeatureIdSource<GltfPrimitiveShape, Integer> {

  /**
   * Columns keyed by property name; each key becomes the property name in the row type, and
   * createRow looks each column up again by that name.
   */
  private final Map<String, BatchColumn> propertyDescriptors;
  /**
   * Null until the first getDataModel call, then reused for every later call.
   */
  private TLcdDataModel dataModel;

  public PropertyTableModel(ArrayDefinition schema, GltfRoot root) {
    this.propertyDescriptors = PropertyTableReader.readProperties(schema, root);
  }

  @Override
  public Integer getPropertyValue(GltfPrimitiveShape feature, int index) {
    return feature.getBatchId(index);
  }

  @Override
  public Integer getDefaultValue(GltfPrimitiveShape feature, int index) {
    return feature.getBatchId(index);
  }

  @Override
  public TLcdDataModel getDataModel() {
    if (dataModel == null) {
      dataModel = createDataModel();
    }
    return dataModel;
  }

  private TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("PropertyTable");
    var typeBuilder = builder.typeBuilder("PropertyTableRow");
    propertyDescriptors.forEach((key, descriptor) -> {
      var accessorType = descriptor.getDataType();
      switch (accessorType) {
        // Scalars map straight to the component type's data type for property tables, so no extra
        // type is declared.
        case SCALAR -> typeBuilder.addProperty(key, descriptor.getComponentType().getDataType(TableType.PROPERTY_TABLE));
        // Vector and matrix properties share one type per accessor kind and component type, so two
        // VEC3 float properties reuse the "VEC3_float" type.
        case VEC2, VEC3, VEC4, MAT2, MAT3, MAT4 -> {
          Class<?> instanceClass = descriptor.getComponentType().getArrayClass(TableType.PROPERTY_TABLE);
          String seedName = accessorType.name() + "_" + instanceClass.getSimpleName().replace("[]", "");
          builder.typeBuilder(seedName)
                  .instanceClass(instanceClass)
                  .annotate(new ComponentCount(accessorType.getComponentCount()));
          typeBuilder.addProperty(key, seedName);
        }
        case VARIABLE -> {
          // Every variable-length column shares the single "variable" type, backed by List.
          builder.typeBuilder("variable").instanceClass(List.class);
          typeBuilder.addProperty(key, "variable");
        }
        case BOOLEAN -> typeBuilder.addProperty(key, TLcdCoreDataTypes.BOOLEAN_TYPE);
        case STRING -> typeBuilder.addProperty(key, TLcdCoreDataTypes.STRING_TYPE);
        case ENUM -> {
          final String enumName = descriptor.getJavaTypeName();
          final Map<String, Integer> possibleValues = descriptor.getEnumValues();
          // An enum column without a Java type name gets no property in the row type, so
          // createRow, which walks only declared properties, never reads that column.
          if (enumName != null) {
            // Only the integer codes become possible values; the names in the enum map are
            // dropped.
            builder.typeBuilder(enumName).possibleValues(new HashSet<>(possibleValues.values()));
            typeBuilder.addProperty(key, enumName);
          }
        }
        // Any other accessor kind aborts building the whole model, not just this column.
        default -> throw new IllegalArgumentException("Unsupported type: " + accessorType);
      }
    });
    return builder.createDataModel();
  }

  @Override
  public Set<TLcdDataType> getDataTypes() {
    return getDataModel().getDeclaredTypes();
  }

  public ILcdDataObject createRow(Integer baseId) {
    TLcdDataType declaredType = getDataModel().getDeclaredType("PropertyTableRow");
    TLcdDataObject data = new TLcdDataObject(declaredType);
    // Reads descriptor.getValue(baseId) for each declared property, so row 5 collects the
    // fifth-index entry of every included column.
    for (TLcdDataProperty property : declaredType.getProperties()) {
      BatchColumn descriptor = propertyDescriptors.get(property.getName());
      data.setValue(property, descriptor.getValue(baseId));
    }
    return data;
  }

  @Override
  public ILcdDataObject toDataObject(Integer feature) {
    return createRow(feature);
  }
}
