package com.luciad.internal.format.structuralmetadata;

import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.internal.format.schema.ArrayDefinition;
import com.luciad.internal.format.schema.FormatSchema;
import com.luciad.internal.format.schema.PropertyDefinition;
import com.luciad.internal.format.schema.SchemaProperty;
import com.luciad.internal.format.schema.EnumValue;
import com.luciad.internal.format.schema.Schema;
import com.luciad.internal.format.batchtable.BinaryColumnData;
import com.luciad.internal.format.batchtable.BatchColumn;
import com.luciad.internal.format.batchtable.BatchColumnSpec;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class responsible for parsing a property table.
 */
public class PropertyTableReader {

  /**
   * Parses the property table associated with the given {@code aTableDefinition}. References across the given {@code GltfRoot}
   * are resolved.
   *
   * @param aTableDefinition Property table to parse.
   * @param aGltfRoot        Root used for resolving schema and buffer references.
   * @return Map of fully formed properties for the given {@code aTableDefinition}, by property id.
   */
  public static Map<String, BatchColumn> readProperties(ArrayDefinition aTableDefinition, GltfRoot aGltfRoot) {

    String className = aTableDefinition.getClassName();

    // The schema always comes from the root-level extension, never from a primitive-level one.
    ExtensionObject extensionObject = aGltfRoot.getExtension(ExtensionName.EXT_ROOT_STRUCTURAL_METADATA);
    FormatSchema formatSchema = (extensionObject instanceof RootStructuralMetadata)
                                ? ((RootStructuralMetadata) extensionObject).getSchema()
                                : null;

    // A missing schema, class map or class yields an empty map instead of an exception.
    if ((formatSchema == null) || (formatSchema.getClasses() == null) || (formatSchema.getClasses().get(className) == null)) {
      //Underlying stuff is gone/broken, just stop parsing.
      return Collections.emptyMap();
    }
    // The cast assumes every entry in the class map is a Schema.
    Map<String, SchemaProperty> schemaClassProperties = formatSchema.getClasses().get(className).getProperties();
    Map<String, PropertyDefinition> propertyDefinitionProperties = aTableDefinition.getProperties();
    // An empty map is returned when there is nothing to resolve; callers cannot tell this apart
    // from a broken schema.
    if ((schemaClassProperties == null) || (propertyDefinitionProperties == null) || (propertyDefinitionProperties.isEmpty())) {
      //Finished because the class properties are missing or there are no property definitions
      return Collections.emptyMap();
    }

    Map<String, BatchColumn> result = new HashMap<>();

    // Every property in the table shares this record count.
    int recordCount = aTableDefinition.getCount();

    propertyDefinitionProperties.forEach((id, definitionProperty) -> {
      SchemaProperty schemaClassProperty = schemaClassProperties.get(id);
      // Table properties that have no matching schema property are silently left out of the
      // result.
      if (schemaClassProperty == null) {
        //If the property does not have a SchemaProperty partner, we cannot resolve the type. Just skip it.
        return;
      }
      String propertyType = schemaClassProperty.getType();

      // In case of enumtype, schemaClassProperty only keeps track of the name of the enum in the schema.
      String enumTypeName = null;
      Map<String, Integer> enumValues = null;

      // The check is case-sensitive; ENUM requires the schema to define enums containing
      // enumTypeName, otherwise a NullPointerException follows.
      if (propertyType.equals("ENUM")) {
        //Look for the enum in the schema.
        enumTypeName = schemaClassProperty.getEnumType();
        List<EnumValue> schemaEnumList = formatSchema.getEnums().get(enumTypeName).getValues();

        enumValues = new HashMap<>();
        for (EnumValue schemaEnum : schemaEnumList) {
          // A duplicate name keeps the last value listed.
          enumValues.put(schemaEnum.getName(), schemaEnum.getValue());
        }
      }

      BatchColumnSpec info = new BatchColumnSpec(schemaClassProperty.getType(), schemaClassProperty.getComponentType(), enumTypeName, enumValues, recordCount, 0);

      byte[] values = readValueBytes(aGltfRoot, definitionProperty);
      // The offsets may be null for fixed-size values.
      byte[] arrayOffsets = readArrayOffsetBytes(aGltfRoot, definitionProperty);

      BinaryColumnData bufferContainer = new BinaryColumnData(values, arrayOffsets);

      result.put(id, new BatchColumn(id, info, bufferContainer));
    });
    return result;
  }

  /**
   * Read the value buffer pointed to by the given {@code aPropertyDefinition}, within the given {@code aGltfRoot}.
   *
   * @param aGltfRoot           The root to resolve buffers in.
   * @param aPropertyDefinition The property to find a valid value buffer for
   * @return The bytes that encode the values for the given {@code aPropertyDefinition} within the given
   * {@code aGltfRoot}.
   */
  private static byte[] readValueBytes(GltfRoot aGltfRoot, PropertyDefinition aPropertyDefinition) {
    // Reads exactly getByteLength bytes from the buffer's current position; a shorter buffer
    // throws BufferUnderflowException.
    BufferData bufferData = aGltfRoot.getBufferViewByKey(aPropertyDefinition.getValues());
    ByteBuffer valuesBuffer = bufferData.getDecodedBuffer();
    int computedBufferSize = bufferData.getByteLength();
    byte[] values = new byte[computedBufferSize];
    valuesBuffer.get(values, 0, values.length);

    return values;
  }

  /**
   * Read the array offset buffer pointed to by the given {@code aPropertyDefinition}, within the given {@code aGltfRoot}.
   * The string offsets are used when there are no array offsets.
   *
   * @param aGltfRoot           The root to resolve buffers in.
   * @param aPropertyDefinition The property to find a valid array offset buffer for
   * @return The bytes that encode the array offsets for the given {@code aPropertyDefinition} within the given
   * {@code aGltfRoot}, or {@code null} if there are none.
   */
  private static byte[] readArrayOffsetBytes(GltfRoot aGltfRoot, PropertyDefinition aPropertyDefinition) {
    byte[] arrayOffsets = null;

    Integer arrayOffsetIndex = aPropertyDefinition.getArrayOffsets();

    // Array offsets take precedence; string offsets are used only when no array offsets are given.
    if (arrayOffsetIndex == null) {
      arrayOffsetIndex = aPropertyDefinition.getStringOffsets();
    }

    if (arrayOffsetIndex != null) {
      BufferData arrayOffsetBufferData = aGltfRoot.getBufferViewByKey(arrayOffsetIndex);
      arrayOffsets = new byte[arrayOffsetBufferData.getByteLength()];
      ByteBuffer arrayOffsetsBuffer = arrayOffsetBufferData.getDecodedBuffer();
      arrayOffsetsBuffer.get(arrayOffsets, 0, arrayOffsets.length);
    }

    return arrayOffsets;
  }
}
