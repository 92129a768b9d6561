package com.luciad.internal.view.vertex;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.vertex.PrimitiveVertexData;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.geometry.vertex.VertexData;

import java.nio.Buffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Adds a primitive type and its own lock to existing vertex data. All other queries delegate to
 * data.
 */
public class LockableVertexData implements PrimitiveVertexData {

  private VertexData data;
  private TLspPrimitiveType primitive;
  /**
   * This lock is separate from any lock of data. Locking this object does not lock the wrapped
   * data.
   */
  private final Lock lock = new ReentrantLock();

  public LockableVertexData(VertexData data, TLspPrimitiveType primitive) {
    this.data = data;
    this.primitive = primitive;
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
  public TLspPrimitiveType getPrimitiveType() {
    return primitive;
  }

  @Override
  public int getSize() {
    return data.getSize();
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
