/*
 * Carries, in package-private final fields, everything a reader needs to pull accessor elements
 * out of decoded buffer bytes; it has no logic of its own.
 */
package com.luciad.internal.format.gltf;

import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;

import java.nio.ByteBuffer;

/**
 * How to read the elements of a glTF accessor from its buffer view: element type, component type
 * and count, the decoded bytes with the accessor's offset and stride, and whether integer components
 * are normalized. The element type and the buffer view object are passed by the reader but not kept.
 */
final class AccessorView {

  final ComponentType componentType;
  final int componentCount;
  final int byteOffset;
  final ByteBuffer buffer;
  final int byteStride;
  final boolean normalized;

  /**
   * The constructor checks nothing: a null buffer or a negative offset or stride is stored as
   * given. Code in this package reads the fields directly.
   */
  AccessorView(AccessorType aType, ComponentType aComponentType, int aComponentCount, BufferData aData,
               int aByteOffset, ByteBuffer aBuffer, int aByteStride, boolean aNormalized) {
    componentType = aComponentType;
    componentCount = aComponentCount;
    byteOffset = aByteOffset;
    buffer = aBuffer;
    byteStride = aByteStride;
    normalized = aNormalized;
  }
}
