package com.luciad.internal.view.vertex;

import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.vertex.VertexArrayData;

import java.nio.IntBuffer;

/**
 * Index data for a primitive type. Arrays are stored as given, without copying or a length check,
 * and offsets is returned by getIndices.
 */
public class IndexData implements VertexArrayData {
  private IntBuffer[] buffers;
  private int[] offsets;
  private TLspPrimitiveType primitive;

  public IndexData(IntBuffer buffer, int offset, TLspPrimitiveType primitive) {
    // Wraps the single buffer and offset as one-element arrays.
    buffers = new IntBuffer[]{buffer};
    offsets = new int[]{offset};
    this.primitive = primitive;
  }

  public IndexData(IntBuffer[] buffers, int[] offsets, TLspPrimitiveType primitive) {
    this.buffers = buffers;
    this.offsets = offsets;
    this.primitive = primitive;
  }

  @Override
  public IntBuffer[] getIndexBuffers() {
    return buffers;
  }

  @Override
  public int[] getIndices() {
    return offsets;
  }

  @Override
  public TLspPrimitiveType getPrimitiveType() {
    return primitive;
  }
}
