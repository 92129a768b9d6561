package com.luciad.internal.format.structuralmetadata;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.batchtable.AbstractPropertyTable;
import com.luciad.internal.format.batchtable.BatchColumn;
import com.luciad.internal.format.batchtable.BatchIdMapping;
import com.luciad.internal.format.batchtable.BinaryColumnData;
import com.luciad.internal.format.batchtable.TableType;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.schema.ArrayDefinition;
import com.luciad.internal.format.schema.FormatSchema;
import com.luciad.internal.format.schema.PropertyDefinition;
import com.luciad.internal.format.schema.EnumDefinition;
import com.luciad.internal.format.schema.EnumValue;
import com.luciad.internal.format.schema.Schema;
import com.luciad.internal.format.schema.SchemaProperty;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Converts the collected feature properties into a structural metadata property table and its schema.
 */
public class StructuralMetadataWriter<T extends ILcd3DMesh, P> extends AbstractPropertyTable<T, P> {

  /**
   * Create a new structuralMetadataWriter for the features of the given {@code source}.
   *
   * @param source The source of the features whose metadata will be converted to structural metadata.
   * @param batchIdMapping The batch id mapping of the features.
   */
  public StructuralMetadataWriter(FeatureIdSource<T, P> source, BatchIdMapping<P> batchIdMapping) {
    super(source, batchIdMapping);
  }

  @Override
  public BatchColumn createDescriptor(String aName, TLcdDataType aDataType, int aRecordCount) {
    AccessorType type = AccessorType.fromDataType(aDataType);
    ComponentType componentType = ComponentType.fromDataType(aDataType, TableType.PROPERTY_TABLE);
    Class enumClass = (type == AccessorType.ENUM) ? aDataType.getInstanceClass() : null;
    Set possibleValues = (type == AccessorType.ENUM) ? aDataType.getPossibleValues() : null;
    return new BatchColumn(aName, aRecordCount, type, componentType, enumClass, possibleValues);
  }

  /**
   * Write the metadata of this structuralMetadataWriter into the given {@link GltfRoot gltfRoot}.
   * The properties are added as a single property table to the given {@code structuralMetadata}, creating its schema
   * when missing. The property values are stored in {@link BufferData buffer data} created by the given {@code encoder}.
   *
   * @param gltfRoot The {@link GltfRoot root} in which the metadata should be encoded.
   * @param structuralMetadata The {@link RootStructuralMetadata structuralMetadata} extension to fill.
   * @param encoder The {@link Function} that turns the given bytes into {@link BufferData buffer data}.
   */
  public void writeMetadata(GltfRoot gltfRoot, RootStructuralMetadata structuralMetadata, Function<byte[], BufferData> encoder) {
    // All properties go into one class and one table under this fixed name, so an existing class
    // with this name is replaced.
    String featureTableName = "FeatureMetadata";

    FormatSchema metadataSchema = structuralMetadata.getSchema();
    if (metadataSchema == null) {
      // The schema is created only when missing, so an existing schema and its other classes are
      // kept.
      metadataSchema = new FormatSchema(gltfRoot);
      metadataSchema.setId("StructuralMetadataSchema");
      structuralMetadata.setSchema(metadataSchema);
    }

    Map<String, Schema> classes = metadataSchema.getClasses();
    if (classes == null) {
      // A TreeMap keeps class names in sorted order in the output.
      classes = new TreeMap<>();
      metadataSchema.setClasses(classes);
    }

    Schema featureSchema = new Schema(gltfRoot);
    classes.put(featureTableName, featureSchema);

    Map<String, EnumDefinition> enums = metadataSchema.getEnums();

    ArrayDefinition featureTable = new ArrayDefinition(gltfRoot);

    Map<String, BatchColumn> props = getDescriptors();
    // Sorted by property name so that the written table order does not depend on the order of
    // getProperties.
    Map<String, PropertyDefinition> propertyDefinitions = new TreeMap<>();

    int recordCount = 0;

    for (BatchColumn property : props.values()) {
      String propertyName = property.getName();

      // Each property overwrites the count, so the table takes the last property's count; with no
      // properties it stays 0.
      recordCount = property.getCount();

      SchemaProperty propertySchema = new SchemaProperty(gltfRoot);
      featureSchema.addProperty(propertyName, propertySchema);

      propertySchema.setName(property.getName());

      propertySchema.setType(property.getDataType().getName());
      propertySchema.setComponentType(property.getComponentType().getName());

      String enumType = property.getDataType() == AccessorType.ENUM ? property.getJavaTypeName() : null;
      if (enumType != null) {
        List<EnumValue> valueList = new ArrayList<>();
        propertySchema.setEnumType(enumType);

        if (enums == null) {
          enums = new HashMap<>();
          metadataSchema.setEnums(enums);
        }

        // An enum already present keeps its first definition; later properties using the same enum
        // type do not add values.
        if (!enums.containsKey(enumType)) {
          EnumDefinition schemaEnum = new EnumDefinition(gltfRoot);
          // Every written enum is declared UINT8, so values must fit in 0 to 255.
          schemaEnum.setValueType("UINT8");

          for (Map.Entry<String, Integer> enumValue : property.getEnumValues().entrySet()) {
            EnumValue schemaValue = new EnumValue(gltfRoot);
            schemaValue.setName(enumValue.getKey());
            schemaValue.setValue(enumValue.getValue());

            valueList.add(schemaValue);
          }

          schemaEnum.setValues(valueList);
          enums.put(enumType, schemaEnum);
        }
      }

      PropertyDefinition definedProperty = new PropertyDefinition(gltfRoot);
      BinaryColumnData buffers = property.encode();
      byte[] values = buffers.getBytes();
      byte[] arrayOffsets = buffers.getOffsets();

      // The encoder is applied once for each buffer, so each property gets its own buffer data for
      // values and offsets.
      definedProperty.computeValues(encoder.apply(values));

      if (arrayOffsets != null) {
        // Offsets are written only for STRING or VARIABLE types; for any other type they are
        // dropped.
        if (property.getDataType().equals(AccessorType.STRING)) {
          definedProperty.computeStringOffsets(encoder.apply(arrayOffsets));
        } else if (property.getDataType().equals(AccessorType.VARIABLE)) {
          definedProperty.computeArrayOffsets(encoder.apply(arrayOffsets));
        }
      }
      propertyDefinitions.put(property.getName(), definedProperty);
    }

    featureTable.setCount(recordCount);
    featureTable.setClassName(featureTableName);
    featureTable.setProperties(propertyDefinitions);

    // Replaces any existing property tables with this single table.
    structuralMetadata.setPropertyTables(Collections.singletonList(featureTable));
  }
}
