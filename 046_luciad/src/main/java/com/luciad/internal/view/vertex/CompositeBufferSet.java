package com.luciad.internal.view.vertex;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.vertex.VertexArrayData;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;

/**
 * Adds attribute buffers on top of a base set. Base attributes keep indices 0 to baseCount - 1,
 * and the added ones follow.
 */
public class CompositeBufferSet extends BufferList {
  private final BufferSet base;

  public CompositeBufferSet(BufferSet base) {
    this.base = base;
  }

  @Override
  public int getSize() {
    return base.getSize();
  }

  @Override
  public int getStreamCount() {
    return base.getStreamCount();
  }

  @Override
  public VertexArrayData getStream(int i) {
    return base.getStream(i);
  }

  @Override
  public void put(ILspVertexAttribute attribute, Buffer buffer) {
    // Here the count is capacity divided by the number of components, measured in buffer elements
    // rather than bytes. For example, a FloatBuffer with capacity 30 and 3 components gives 10
    // vertices. Every added buffer must match the base size.
    int numElements = buffer.capacity() / attribute.getComponentCount();
    if (numElements != getSize()) {
      throw new IllegalArgumentException("Wrong number of vertices: " + numElements + ", should be: " + getSize());
    }
    super.put(attribute, buffer);
  }

  @Override
  public boolean hasAttribute(ILspVertexAttribute attribute) {
    return base.hasAttribute(attribute) || super.hasAttribute(attribute);
  }

  @Override
  public int getAttributeCount() {
    return super.getAttributeCount() + base.getAttributeCount();
  }

  @Override
  public ILspVertexAttribute getAttribute(int i) {
    int baseCount = base.getAttributeCount();
    if (i < baseCount) {
      return base.getAttribute(i);
    }
    return super.getAttribute(i - baseCount);
  }

  @Override
  public void lock() {
    // Only the base is locked, because the added buffers have no lock of their own.
    base.lock();
  }

  @Override
  public void unlock() {
    base.unlock();
  }

  @Override
  public Buffer getBuffer(int i) {
    int baseCount = base.getAttributeCount();
    if (i < baseCount) {
      return base.getBuffer(i);
    }
    return super.getBuffer(i - baseCount);
  }

  @Override
  public Buffer getBufferFor(ILspVertexAttribute attribute) {
    // An added buffer takes precedence over a base buffer for the same attribute.
    Buffer buffer = super.getBufferFor(attribute);
    return buffer != null ? buffer : base.getBufferFor(attribute);
  }

  @Override
  public ILcdPoint getBounds() {
    return base.getBounds();
  }
}
