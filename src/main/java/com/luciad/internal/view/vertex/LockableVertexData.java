/*
 * Turns any vertex array into a non-indexed one by attaching a primitive type. All attribute,
 * data, size and origin calls are forwarded to the wrapped array. Locking uses a reentrant lock
 * owned by this wrapper and does not touch the wrapped array's lock.
 */
package com.luciad.internal.view.vertex;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;

import java.nio.Buffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockableVertexData implements ILspNonIndexedVertexArray {

  private ILspVertexArray data;
  private TLspPrimitiveType primitive;
  private final Lock lock = new ReentrantLock();

  public LockableVertexData(ILspVertexArray data, TLspPrimitiveType primitive) {
    this.data = data;
    this.primitive = primitive;
  }

  @Override
  public int getVertexAttributeCount() {
    return data.getVertexAttributeCount();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute(int index) {
    return data.getVertexAttribute(index);
  }

  @Override
  public boolean hasVertexAttribute(ILspVertexAttribute attribute) {
    return data.hasVertexAttribute(attribute);
  }

  /**
   * Returns the primitive type fixed at construction; the wrapped array has no part in it.
   */
  public TLspPrimitiveType getPrimitiveType() {
    return primitive;
  }

  @Override
  public int getSize() {
    return data.getSize();
  }


  @Override
  public void lock() {
    // The lock is reentrant, so the same thread may lock again but must unlock once per lock.
    lock.lock();
  }

  @Override
  public void unlock() {
    lock.unlock();
  }

  @Override
  public Buffer getData(int index) {
    return data.getData(index);
  }

  @Override
  public Buffer getData(ILspVertexAttribute attribute) {
    return data.getData(attribute);
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    return data.getCoordinateOrigin();
  }
}
