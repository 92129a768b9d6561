/*
 * Holds how one table column is stored in the binary body and is written to batch table JSON by
 * Jackson. Only the three annotated getters are written, in the order byteOffset, componentType,
 * type; null values are left out, and the Java type name is never written.
 */
package com.luciad.internal.format.batchtable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Map;

/**
 * Describes how the values of a batch or property table column are stored in the binary body: the
 * accessor type ("SCALAR", "VEC3", ...), the component type ("FLOAT", ...) and the byte offset. In
 * the JSON of a batch table, a binary column is written as this reference.
 */
@JsonPropertyOrder({"byteOffset", "componentType", "type"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class BatchColumnSpec {

  final String accessorTypeName;
  final String componentTypeName;
  final Map<String, Integer> enumValues;
  final Integer count;
  private final String javaTypeName;
  private final int byteOffset;

  public BatchColumnSpec(String aAccessorTypeName, String aComponentTypeName, String aJavaTypeName,
                         Map<String, Integer> aEnumValues, Integer aCount, int aByteOffset) {
    accessorTypeName = aAccessorTypeName;
    componentTypeName = aComponentTypeName;
    javaTypeName = aJavaTypeName;
    enumValues = aEnumValues;
    count = aCount;
    byteOffset = aByteOffset;
  }

  // Written as "type", which holds the accessor type name, for example "SCALAR".
  @JsonProperty("type")
  public String getType() {
    return accessorTypeName;
  }

  @JsonProperty("componentType")
  public String getComponentType() {
    return componentTypeName;
  }

  // A primitive int is never null, so the offset is always written, even when it is 0.
  @JsonProperty("byteOffset")
  public int getByteOffset() {
    return byteOffset;
  }

  // Kept for the Java side only and left out of the JSON.
  @JsonIgnore
  public String getJavaTypeName() {
    return javaTypeName;
  }
}
