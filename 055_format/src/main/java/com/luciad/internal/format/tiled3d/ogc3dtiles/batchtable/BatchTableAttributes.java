/*
 * Reads the accessor type, component type and byte offset from the map that describes one binary
 * batch table property. Each value that is absent or not recognized becomes an
 * IllegalArgumentException whose message starts with the source name.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.batchtable;

import java.util.Map;

/**
 * Utility class for properties of a given batch table
 */
public class BatchTableAttributes {

  static AccessorType getAccessorType(Map<String, Object> propertyValue, String sourceName) throws IllegalArgumentException {
    String type = (String) propertyValue.get(AccessorType.TYPE_PROPERTY);
    if (type == null) {
      throw new IllegalArgumentException(String.format("[%s]: [%s] is not defined.", sourceName, AccessorType.TYPE_PROPERTY));
    }
    try {
      // valueOf needs the exact constant name, so "VEC3" gives VEC3 with three components, while
      // "vec3" fails and is reported with the value it got.
      return AccessorType.valueOf(type);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException(String.format("[%s]: [%s] is not recognized [%s].", sourceName, AccessorType.TYPE_PROPERTY, type));
    }
  }

  static ComponentType getComponentType(Map<String, Object> propertyValue, String sourceName) throws IllegalArgumentException {
    String componentType = (String) propertyValue.get(ComponentType.COMPONENT_TYPE_PROPERTY);
    if (componentType == null) {
      throw new IllegalArgumentException(String.format("[%s]: [%s] is not defined.", sourceName, ComponentType.COMPONENT_TYPE_PROPERTY));
    }
    try {
      // The match is exact here too, so "FLOAT" gives FLOAT with 4 bytes per component.
      return ComponentType.valueOf(componentType);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException(String.format("[%s]: [%s] is not recognized [%s].", sourceName, ComponentType.COMPONENT_TYPE_PROPERTY, componentType));
    }
  }

  static int getByteOffset(Map<String, Object> propertyValue, String sourceName) throws IllegalArgumentException {
    // A missing byteOffset key yields -1 and is reported as undefined, and an explicit -1 in the
    // map is treated the same way.
    int byteOffset = (Integer) propertyValue.getOrDefault(AbstractBatchTable.BYTE_OFFSET_PROPERTY, -1);
    if (byteOffset == -1) {
      throw new IllegalArgumentException(String.format("[%s]: [%s] is not defined.", sourceName, AbstractBatchTable.BYTE_OFFSET_PROPERTY));
    }

    return byteOffset;
  }
}
