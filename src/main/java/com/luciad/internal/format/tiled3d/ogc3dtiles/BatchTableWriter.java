package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.batchtable.AbstractPropertyTable;
import com.luciad.internal.format.batchtable.BatchColumnSpec;
import com.luciad.internal.format.batchtable.BinaryColumnData;
import com.luciad.internal.format.batchtable.BatchColumn;
import com.luciad.internal.format.batchtable.BatchIdMapping;
import com.luciad.internal.format.batchtable.TableType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * This class creates a 3D Tiles Batch Table.
 *
 * @param <T> the type of items this BatchTableWriter encodes.
 * @param <P> the type of additional properties this BatchTableWriter uses.
 */
public class BatchTableWriter<T extends ILcd3DMesh, P> extends AbstractPropertyTable<T, P> {
  /**
   * The feature id source and property provider go unchanged to the base table, which fills the
   * descriptors this writer reads.
   */
  public BatchTableWriter(FeatureIdSource<T, P> featureIdSource, BatchIdMapping<P> aImageIndices) {
    super(featureIdSource, aImageIndices);
  }

  /**
   * This method transforms the data that was read as TLcdDataType and fills it in a descriptor.
   * For enumerations, the instance class and possible values are set on the descriptor as well.
   */
  @Override
  public BatchColumn createDescriptor(String propertyName, TLcdDataType dataType, int count) {
    // Enum types also keep their instance class and possible values, so enum values can be matched
    // later.
    AccessorType accessorType = AccessorType.fromDataType(dataType);
    ComponentType componentType = ComponentType.fromDataType(dataType, TableType.BATCH_TABLE);
    Class<?> enumClass = (accessorType == AccessorType.ENUM ? dataType.getInstanceClass() : null);
    Set<?> enumPossibilities = (accessorType == AccessorType.ENUM ? dataType.getPossibleValues() : null);
    return new BatchColumn(propertyName, count, accessorType, componentType, enumClass, enumPossibilities);
  }

  /**
   * This function creates the JSON and binary part of a batch table for further writing to the 3D tiles file.
   *
   * @param pVerticalByteArray output stream where the output is written
   *
   * @return String of the json part
   */
  public String write(ByteArrayOutputStream pVerticalByteArray) {
    // Each supported numeric property is appended to the binary stream and described in the JSON
    // by an accessor holding its byte offset; other properties are put into the JSON inline as
    // value arrays.
    Map<String, BatchColumn> aVertical = getDescriptors();
    Map<String, Object> aHorizontal = new HashMap<>();
    int offset = 0;
    for (BatchColumn descriptor : aVertical.values()) {
      String fieldName = descriptor.getName();
      if (isSupportedType(descriptor.getDataType(), descriptor.getComponentType())) {
        // The accessor takes the offset before this buffer's length is added, so it points to
        // where these bytes start in the stream.
        BatchColumnSpec accessorTriplet = descriptor.createAccessor(offset);
        aHorizontal.put(fieldName, accessorTriplet);
        BinaryColumnData bufferToRead = descriptor.encode();
        byte[] verticalByteArray = bufferToRead.getBytes();
        // The offset runs in step with the stream's size; for buffers of 12 and 8 bytes, the
        // accessors get offsets 0 and 12.
        offset = offset + verticalByteArray.length;
        try {
          // A null stream throws before any bytes are written for this property.
          Objects.requireNonNull(pVerticalByteArray).write(verticalByteArray);
        } catch (IOException e) {
          // A ByteArrayOutputStream is written to memory, so an IOException is wrapped rather than
          // declared.
          throw new RuntimeException(e);
        }
      } else {
        // Unsupported types, such as strings, booleans and enums, or a missing component type, go
        // into the JSON as plain arrays.
        aHorizontal.put(fieldName, descriptor.getValues());
      }
    }
    return toPaddedJson(aHorizontal);
  }

  /**
   * This function creates a valid JSON for further writing to the 3D tiles file.
   *
   * @param aHorizontal This Map represents the JSON part that will contain Fields describing the properties from the Vertical Part
   *
   * @return String of the json part, padded with spaces to a multiple of 4 characters
   */
  static String toPaddedJson(Map<String, Object> aHorizontal) {
    try {
      // Newlines are removed so the JSON is a single line before its length is padded.
      StringBuilder sb = new StringBuilder(
          (new ObjectMapper()).writeValueAsString(aHorizontal).replace("\n", "")
      );
      // Trailing spaces pad the length to a multiple of 4; a 37-character JSON gets 3 spaces and
      // ends at 40.
      while (sb.length() % 4 != 0) {
        sb.append(" ");
      }
      return sb.toString();
    } catch (IOException e) {
      // A serialization failure gives an empty string, not an exception.
      return "";
    }
  }

  private final static EnumSet<AccessorType> supportedGroups = EnumSet.of(
      AccessorType.SCALAR, AccessorType.VEC2, AccessorType.VEC3,
      AccessorType.VEC4);

  private final static EnumSet<ComponentType> supportedComponentTypes = EnumSet.of(ComponentType.BYTE, ComponentType.UNSIGNED_BYTE,
                                                                                   ComponentType.SHORT, ComponentType.UNSIGNED_SHORT,
                                                                                   ComponentType.INT, ComponentType.UNSIGNED_INT,
                                                                                   ComponentType.FLOAT, ComponentType.DOUBLE);

  /**
   * This function determines whether a particular type of data (defined by its AccessorType and ComponentType)  is supported or not.
   *
   * @param group,           an AccessorType that represents a group of similar data
   * @param aComponentType,  the type of component that needs to be checked for support.
   *
   * @return boolean, true if AccessorType and ComponentType are supported
   */
  public boolean isSupportedType(AccessorType group, ComponentType aComponentType) {
    // Only scalars and 2 to 4 component vectors of the listed numeric types go to the binary part.
    return supportedGroups.contains(group) && aComponentType != null && supportedComponentTypes.contains(aComponentType);
  }
}
