/*
 * Layers extra attribute buffers over a base indexed vertex array without changing the base. Size,
 * element arrays, locking and origin all come from the base. Attribute indices put the base's
 * attributes first and the added ones after, so with 2 base attributes, index 2 is the first added
 * one. Lookups by attribute prefer an added buffer over the base's.
 */
package com.luciad.internal.view.vertex;

import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;

public class CompositeBufferSet extends BufferList {
  private final ILspIndexedVertexArray base;

  public CompositeBufferSet(ILspIndexedVertexArray base) {
    this.base = base;
  }

  @Override
  public int getSize() {
    return base.getSize();
  }

  @Override
  public int getElementArrayCount() {
    return base.getElementArrayCount();
  }

  @Override
  public ILspElementArray getElementArray(int i) {
    return base.getElementArray(i);
  }

  @Override
  public void put(ILspVertexAttribute attribute, Buffer buffer) {
    // The count is capacity / component count, measured in buffer elements, not bytes. For
    // example, a FloatBuffer of capacity 30 with 3 components gives 10, which must equal the base
    // size.
    int numElements = buffer.capacity() / attribute.getComponentCount();
    if (numElements != getSize()) {
      throw new IllegalArgumentException("Wrong number of vertices: " + numElements + ", should be: " + getSize());
    }
    super.put(attribute, buffer);
  }

  @Override
  public boolean hasVertexAttribute(ILspVertexAttribute attribute) {
    // The attribute is found if either the base or the added entries hold it.
    return base.hasVertexAttribute(attribute) || super.hasVertexAttribute(attribute);
  }

  @Override
  public int getVertexAttributeCount() {
    // An added attribute equal to one in the base is counted in both terms.
    return super.getVertexAttributeCount() + base.getVertexAttributeCount();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute(int i) {
    int baseCount = base.getVertexAttributeCount();
    if (i < baseCount) {
      return base.getVertexAttribute(i);
    }
    // Subtracting baseCount maps the index into the added list.
    return super.getVertexAttribute(i - baseCount);
  }

  @Override
  public void lock() {
    // Locks the base's lock, so this view and its base share one lock.
    base.lock();
  }

  @Override
  public void unlock() {
    base.unlock();
  }

  @Override
  public Buffer getData(int i) {
    int baseCount = base.getVertexAttributeCount();
    if (i < baseCount) {
      return base.getData(i);
    }
    return super.getData(i - baseCount);
  }

  @Override
  public Buffer getData(ILspVertexAttribute attribute) {
    // The added buffers are checked first and the base only when none matches, so an added buffer
    // overrides the base for an equal attribute.
    Buffer buffer = super.getData(attribute);
    return buffer != null ? buffer : base.getData(attribute);
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    return base.getCoordinateOrigin();
  }
}
