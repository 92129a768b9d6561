package com.luciad.internal.view.vertex;

import com.luciad.view.lightspeed.geometry.vertex.VertexAttribute;

import java.nio.Buffer;

/**
 * An immutable pair. BufferList replaces whole entries instead of changing a buffer in place.
 */
class AttributeBuffer  {

  private final VertexAttribute attribute;
  private final Buffer buffer;

  AttributeBuffer(VertexAttribute attribute, Buffer buffer) {
    this.attribute = attribute;
    this.buffer = buffer;
  }

  public VertexAttribute getAttribute() {
    return attribute;
  }

  public Buffer getBuffer() {
    return buffer;
  }
}
