/*
 * Static helpers that pull the byte offset, component type and type out of a parsed JSON accessor
 * map. Any missing, mistyped or unknown value becomes an IOException whose message starts with the
 * source name in brackets.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.accessor;

import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PntsConstants;

import java.io.IOException;
import java.util.Map;

/**
 * Reads the properties of a binary body reference of a 3D tiles batch or feature table: a JSON
 * object such as {@code {"byteOffset": 0, "componentType": "FLOAT", "type": "VEC3"}}. Each property
 * is required.
 */
public final class AccessorProperties {

  /**
   * Only static members; no instances are made.
   */
  private AccessorProperties() {
  }

  public static int getByteOffset(Map<String, Object> aAccessor, String aSourceName) throws IOException {
    Object byteOffset = aAccessor.get(PntsConstants.BYTE_OFFSET);
    if (!(byteOffset instanceof Number)) {
      throw new IOException(String.format("[%s]: %s is missing or not a number: %s", aSourceName, PntsConstants.BYTE_OFFSET, byteOffset));
    }
    // Any JSON number is accepted and cut to an int, so 12.7 becomes 12.
    return ((Number) byteOffset).intValue();
  }

  public static ComponentType getComponentType(Map<String, Object> aAccessor, String aSourceName) throws IOException {
    return valueOf(ComponentType.class, aAccessor, ComponentType.COMPONENT_TYPE_KEY, aSourceName);
  }

  public static AccessorType getAccessorType(Map<String, Object> aAccessor, String aSourceName) throws IOException {
    return valueOf(AccessorType.class, aAccessor, AccessorType.TYPE_KEY, aSourceName);
  }

  /**
   * Shared by both enum getters: the value must be a string that equals a constant name exactly,
   * case included, so a lower-case spelling is rejected as unsupported.
   */
  private static <E extends Enum<E>> E valueOf(Class<E> aClass, Map<String, Object> aAccessor, String aKey, String aSourceName) throws IOException {
    Object name = aAccessor.get(aKey);
    if (!(name instanceof String)) {
      throw new IOException(String.format("[%s]: %s is missing or not a string: %s", aSourceName, aKey, name));
    }
    try {
      return Enum.valueOf(aClass, (String) name);
    } catch (IllegalArgumentException e) {
      // The cause is kept on the IOException.
      throw new IOException(String.format("[%s]: unsupported %s [%s]", aSourceName, aKey, name), e);
    }
  }
}
