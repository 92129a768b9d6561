/*
 * A vertex array whose attribute buffers are added one at a time and must all describe the same
 * number of vertices. It also holds a fixed list of element arrays and a coordinate origin. The
 * first put sets the vertex count from the buffer's byte size, and later puts with a different
 * count are rejected. Locking uses a reentrant lock owned by this instance.
 */
package com.luciad.internal.view.vertex;

import com.luciad.internal.view.buffers.BufferUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ArrayVertexData extends BufferList {
  private final Lock lock = new ReentrantLock();
  private final ILcdPoint bounds;
  private final ArrayList<ILspElementArray> parts = new ArrayList<ILspElementArray>();

  /**
   * -1 means no attribute has been put yet; getSize reports 0 in that state.
   */
  private int vertexCount = -1;

  public ArrayVertexData(ILcdPoint bounds, ILspElementArray... parts) {
    this.bounds = bounds;
    this.parts.addAll(Arrays.asList(parts));
  }

  @Override
  public int getElementArrayCount() {
    return parts.size();
  }

  @Override
  public int getSize() {
    if (vertexCount < 0) {
      return 0;
    }
    return vertexCount;
  }

  @Override
  public void put(ILspVertexAttribute attribute, Buffer buffer) {
    // Vertex count = bytes / (component bytes × component count). For example, a 96-byte buffer
    // with FLOAT type and 3 components gives 96 / 12 = 8 vertices. An unsupported type throws
    // here, before any state changes.
    int numElements = BufferUtils.limitInBytes(buffer) / (getComponentSize(attribute.getType()) * attribute.getComponentCount());
    // The check runs before super.put, so a buffer with the wrong count is never stored.
    if (vertexCount != -1 && numElements != vertexCount) {
      throw new IllegalArgumentException(attribute + " : Wrong number of vertices: " + numElements + ", should be: " + vertexCount);
    }
    // Replacing an existing attribute with a buffer of the same count leaves the count unchanged.
    vertexCount = numElements;
    super.put(attribute, buffer);
  }

  @Override
  public ILspElementArray getElementArray(int i) {
    return parts.get(i);
  }

  @Override
  public void lock() {
    lock.lock();
  }

  @Override
  public void unlock() {
    lock.unlock();
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    return bounds;
  }

  /**
   * Returns the byte width of one component for each supported type; any other type is rejected.
   */
  private int getComponentSize(AttributeType type) {
    switch (type) {
    case BYTE:
      return 1;
    case SHORT:
      return 2;
    case FLOAT:
    case INT:
      return 4;
    case DOUBLE:
      return 8;
    default:
      throw new IllegalArgumentException("Unsupported attribute type: " + type);
    }
  }

}
