package com.luciad.internal.view.vertex;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;

/**
 * An immutable pair. BufferList replaces whole entries instead of changing a buffer in place.
 */
class AttributeBuffer  {

  private final ILspVertexAttribute attribute;
  private final Buffer buffer;

  AttributeBuffer(ILspVertexAttribute attribute, Buffer buffer) {
    this.attribute = attribute;
    this.buffer = buffer;
  }

  public ILspVertexAttribute getAttribute() {
    return attribute;
  }

  public Buffer getBuffer() {
    return buffer;
  }
}
