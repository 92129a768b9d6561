/*
 * Streams one vertex attribute from a strided source buffer into a compact, growable buffer, one
 * chosen vertex at a time. The constructor converts the source's byte offset and stride into
 * element units through the BufferAccessor. appendVertex copies a vertex's components into
 * storage, may transform them in place, and then widens the output view over them. Output is a
 * duplicate of storage, so the two share contents but keep their own position and limit. The
 * output limit counts the components appended since the last clear.
 */
package com.luciad.internal.view.text.cache;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.rendering.vertex.VertexSemantic;

import java.nio.Buffer;

class AttributeBuffer<B extends Buffer> implements ILspVertexAttribute {

  private final ILspVertexAttribute attribute;
  private final BufferAccessor<B> accessor;
  private final B buffer;
  private final int componentSize;
  private final int componentCount;
  private final int baseOffset;
  private final int stride;

  private B storage;
  private B output;
  private BufferTransform<B> transform;

  public AttributeBuffer(ILspVertexAttribute pAttribute, BufferAccessor<B> pAccessor, B pBuffer) {
    accessor = pAccessor;
    attribute = pAttribute;
    buffer = pBuffer;

    // allocate an output buffer for storing the transformed vertices; it is grown on demand
    componentSize = pAccessor.size();
    componentCount = pAttribute.getComponentCount();
    if (pAttribute.getOffset() % componentSize != 0) {
      throw new IllegalArgumentException("Offset must be a multiple of component size");
    }
    // Offsets are in bytes while the buffer is indexed by element: a float attribute at byte
    // offset 8 in a buffer positioned at 0 starts at element 2.
    baseOffset = pBuffer.position() + pAttribute.getOffset() / componentSize;
    if (pAttribute.getStride() % componentSize != 0) {
      throw new IllegalArgumentException("Stride must be a multiple of component size");
    }
    // Stride in elements; 0 means tightly packed, so vertex lookups then step by componentCount
    // instead.
    stride = pAttribute.getStride() / componentSize;

    // Initial room for four vertices, one quad.
    storage = pAccessor.allocateBuffer(4 * componentCount);
    output = pAccessor.duplicateBuffer(storage);
    clear();
  }

  public void setTransform(BufferTransform<B> pTransform) {
    transform = pTransform;
    for (int i = 0; i < storage.limit(); i += componentCount) {
      transform.transformBuffer(storage, i, componentCount);
    }
  }

  public Buffer getOutputBuffer() {
    return output;
  }

  public void clear() {
    storage.position(0);
    output.position(0).limit(0);
  }

  public void appendVertex(int pVertex) {
    // grow the storage when it cannot hold another vertex
    if (storage == null || storage.limit() - storage.position() < componentCount) {
      B temp = accessor.allocateBuffer(storage.capacity() * 2);

      int limit = output.limit();
      output = accessor.duplicateBuffer(temp);
      output.limit(limit);

      storage.rewind();
      accessor.copyInto(storage, temp);

      storage = temp;
    }

    // read the contents of the source buffer, and write them to the storage buffer
    int sourcePos = baseOffset + pVertex * (stride != 0 ? stride : componentCount);
    accessor.copyRange(buffer, sourcePos, storage, componentCount);

    // apply the transform, if one is set
    if (transform != null) {
      // output.limit() is still the index where the vertex just copied starts, so only that vertex
      // is transformed, and the limit grows only afterwards.
      transform.transformBuffer(storage, output.limit(), componentCount);
    }
    output.limit(output.limit() + componentCount);
  }

  public double readComponent(int pVertex, int pComponent) {
    int sourcePos = baseOffset + pVertex * (stride != 0 ? stride : componentCount);
    // Reads the untransformed source value, not the streamed copy.
    return accessor.readAsDouble(buffer, sourcePos + pComponent);
  }

  @Override
  public int getComponentCount() {
    return componentCount;
  }

  /**
   * Output is packed per attribute from index 0, so offset and stride are reported as 0.
   */
  @Override
  public int getStride() {
    return 0;
  }

  @Override
  public VertexSemantic getSemantics() {
    return attribute.getSemantics();
  }

  @Override
  public AttributeType getType() {
    return attribute.getType();
  }

  @Override
  public boolean isSigned() {
    return false;
  }

  @Override
  public int getOffset() {
    return 0;
  }

  @Override
  public String getName() {
    return attribute.getName();
  }

  @Override
  public boolean isNormalized() {
    return attribute.isNormalized();
  }
}
