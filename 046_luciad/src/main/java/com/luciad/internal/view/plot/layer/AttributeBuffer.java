/*
 * Pairs one per-vertex attribute's native storage with the descriptor that extracts that
 * attribute's value from a data object and its geometry. writeValue encodes the value for each
 * point into the byte buffer through GlslUtil, and dispose returns that memory to the allocator
 * that supplied it. The separate Buffer field is the view that PlotVertexData hands out for
 * rendering.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.util.attributes.AttributeDescriptor;
import com.luciad.internal.util.lifecycle.BoundedDataSource;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AttributeBuffer implements BoundedDataSource {
  private final BufferAllocator allocator;
  final AttributeDescriptor descriptor;
  final ILspVertexAttribute attribute;
  final ByteBuffer byteBuffer;
  final Buffer buffer;

  AttributeBuffer(BufferAllocator aAllocator, AttributeDescriptor aAttrDefn, ILspVertexAttribute aAttr, ByteBuffer aBuffer, Buffer aTheBuffer) {
    allocator = aAllocator;
    descriptor = aAttrDefn;
    attribute = aAttr;
    byteBuffer = aBuffer;
    buffer = aTheBuffer;
  }

  public void writeValue(Object o, Object geometry) {
    GlslUtil.putToByteBuffer(
        descriptor.getValue(o, geometry),
        descriptor.getType(),
        byteBuffer,
        false);
  }

  @Override
  public void dispose() {
    allocator.release(byteBuffer);
  }
}
