package com.luciad.internal.view.vertex;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.vertex.BufferedVertexData;
import com.luciad.view.lightspeed.vertex.VertexArrayData;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.geometry.vertex.VertexData;

import java.nio.Buffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Adds index streams to existing vertex data. Sizes, attributes, buffers and bounds all delegate
 * to data.
 */
public class CompositeData implements BufferedVertexData {
  private VertexData data;
  private List<? extends VertexArrayData> parts;
  /**
   * This lock is separate from any lock of data. Locking this object does not lock the wrapped
   * data.
   */
  private final Lock lock = new ReentrantLock();

  public CompositeData(VertexData data, VertexArrayData part) {
    this.data = data;
    // The singleton list cannot be modified, so this composite always has exactly one stream.
    this.parts = Collections.singletonList(part);
  }

  public CompositeData(VertexData data, List<? extends VertexArrayData> parts) {
    this.data = data;
    // The list is kept by reference, so later changes to it change the streams seen here.
    this.parts = parts;
  }

  @Override
  public int getSize() {
    return data.getSize();
  }

  @Override
  public int getAttributeCount() {
    return data.getAttributeCount();
  }

  @Override
  public ILspVertexAttribute getAttribute(int index) {
    return data.getAttribute(index);
  }

  @Override
  public boolean hasAttribute(ILspVertexAttribute attribute) {
    return data.hasAttribute(attribute);
  }

  @Override
  public int getStreamCount() {
    return parts.size();
  }

  @Override
  public VertexArrayData getStream(int index) {
    return parts.get(index);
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
  public Buffer getBuffer(int index) {
    return data.getBuffer(index);
  }

  @Override
  public Buffer getBufferFor(ILspVertexAttribute attribute) {
    return data.getBufferFor(attribute);
  }

  @Override
  public ILcdPoint getBounds() {
    return data.getBounds();
  }
}
