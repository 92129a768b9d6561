/*
 * Pairs a vertex array with one or more element arrays to form an indexed vertex array. Vertex
 * attributes, data, size and origin are forwarded to the wrapped array, while element arrays come
 * from the stored list. Locking uses this object's own reentrant lock and never calls the wrapped
 * array's lock.
 */
package com.luciad.internal.view.vertex;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;

import java.nio.Buffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CompositeData implements ILspIndexedVertexArray {
  private ILspVertexArray data;
  private List<? extends ILspElementArray> parts;
  private final Lock lock = new ReentrantLock();

  public CompositeData(ILspVertexArray data, ILspElementArray part) {
    this.data = data;
    // singletonList gives an immutable one-element list.
    this.parts = Collections.singletonList(part);
  }

  public CompositeData(ILspVertexArray data, List<? extends ILspElementArray> parts) {
    this.data = data;
    // The caller's list is stored as given, so later changes to it show through
    // getElementArrayCount and getElementArray.
    this.parts = parts;
  }

  @Override
  public int getSize() {
    return data.getSize();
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

  @Override
  public int getElementArrayCount() {
    return parts.size();
  }

  @Override
  public ILspElementArray getElementArray(int index) {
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
