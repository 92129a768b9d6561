/*
 * Turns a 3D Tiles batch table, given as its JSON header bytes and its binary body bytes, into
 * columns keyed by property name. JSON arrays become columns filled value by value. JSON objects
 * are accessor descriptions whose bytes are cut from the binary body. Each accessor's slice starts
 * at its byteOffset and ends where the next accessor's offset begins, and the last slice ends at
 * the end of the body.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.batchtable.BatchColumnSpec;
import com.luciad.internal.format.batchtable.BinaryColumnData;
import com.luciad.internal.format.batchtable.BatchColumn;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BatchTableReader {
  public static Map<String, BatchColumn> read(byte[] pJSONByteArray, byte[] pVerticalByteArray) throws IOException {

    // An empty JSON byte array gives no fields, so the result is empty.
    Map<String, Object> spaceHolder = parseJson(pJSONByteArray);
    Map<String, BatchColumn> result = new HashMap<>();
    Map<String, BatchColumnSpec> accessors = new LinkedHashMap<>();
    List<Integer> boundaries = new ArrayList<>();

    for (Map.Entry<String, Object> field : spaceHolder.entrySet()) {
      String stringFieldName = field.getKey();
      Object objectValue = field.getValue();
      // Fields that are neither arrays nor objects, such as plain numbers, add no column.
      if (objectValue instanceof List<?>) {
        List<?> objectList = (List<?>) objectValue;
        // The column type comes from the first element only, so the array must be non-empty and
        // its first element non-null. A Boolean first element makes the whole column BOOLEAN.
        Class<?> entryClass = objectList.get(0).getClass();
        AccessorType accessorType;
        ObjectMapper mapper = null;
        if (entryClass.equals(Boolean.class)) {
          accessorType = AccessorType.BOOLEAN;
        } else if (entryClass.equals(String.class)) {
          accessorType = AccessorType.STRING;
        } else {
          // Numbers, nested objects and other values are serialized back to JSON text and stored
          // as strings, so 3 becomes "3" and a list [1,2] becomes "[1,2]".
          accessorType = AccessorType.STRING;
          mapper = new ObjectMapper();
        }

        BatchColumn descriptor = new BatchColumn(stringFieldName, objectList.size(), accessorType, null, null, null);
        for (int i = 0; i < objectList.size(); i++) {
          Object o = objectList.get(i);
          // Null entries are left unset at their index.
          if (o != null) {
            descriptor.setValue(i, mapper == null ? o : mapper.writeValueAsString(o));
          }
        }
        result.put(stringFieldName, descriptor);
      } else if (objectValue instanceof Map) {
        Map<String, Object> accessorMap = (Map<String, Object>) objectValue;
        // count and componentType stay null when absent, while a missing byteOffset defaults to 0.
        Integer count = accessorMap.get("count") != null ? ((Number)accessorMap.get("count")).intValue() : null;
        String type = accessorMap.get("type") != null ? (String) accessorMap.get("type") : null;
        String componentType = accessorMap.get("componentType") != null ? (String) accessorMap.get("componentType") : null;
        Integer byteOffset = accessorMap.get("byteOffset") != null ? ((Number)accessorMap.get("byteOffset")).intValue() : 0;
        BatchColumnSpec triplet = new BatchColumnSpec(type, componentType, null, null, count, byteOffset);
        accessors.put(stringFieldName, triplet);
        // Offsets are recorded in the same order as accessors, and the LinkedHashMap keeps that
        // order for the pairing below.
        boundaries.add(byteOffset);
      }
    }
    int i = 0;
    // The body length closes the last slice. Example: offsets 0 and 12 with a 20-byte body give
    // slices of 12 and 8 bytes.
    boundaries.add(pVerticalByteArray.length);
    // Slices are paired with accessors by position, in the order the offsets were added, so this
    // only holds if those offsets rise.
    for (Map.Entry<String, BatchColumnSpec> accessorTriplets : accessors.entrySet()) {
      String fieldName = accessorTriplets.getKey();
      int sourceIndex = boundaries.get(i);
      int fieldLength = boundaries.get(i + 1) - sourceIndex;
      byte[] buffer = new byte[fieldLength];
      System.arraycopy(pVerticalByteArray, sourceIndex, buffer, 0, fieldLength);
      BatchColumnSpec triplet = accessorTriplets.getValue();
      BinaryColumnData bytes = new BinaryColumnData(buffer);
      result.put(fieldName, new BatchColumn(fieldName, triplet, bytes));
      i++;
    }
    return result;
  }

  private static Map<String, Object> parseJson(byte[] pJSONByteArray) throws IOException {
    Map<String, Object> result = new HashMap<>();
    // Empty input skips parsing and yields an empty map rather than a Jackson error.
    if (pJSONByteArray.length > 0) {
      ObjectMapper mapper = new ObjectMapper();
      result = mapper.readValue(pJSONByteArray, new JsonObjectTypeReference());
    }
    return result;
  }

  private static final class JsonObjectTypeReference extends TypeReference<Map<String, Object>> {
  }
}
