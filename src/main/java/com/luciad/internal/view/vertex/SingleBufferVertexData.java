/*
 * Serves a list of attributes from one shared buffer. Every lookup by index returns that buffer,
 * and lookups by attribute return it only for attributes in the list. The vertex count is supplied
 * by the caller rather than computed from the buffer, and the origin may be null.
 */
package com.luciad.internal.view.vertex;

import com.luciad.shape.ILcdPoint;

import java.nio.Buffer;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Vertex data for a range of vertices with multiple attributes.
 */
public class SingleBufferVertexData implements com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray {
  private List<com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute> attributes;
  private Buffer buffer;
  private final Lock lock = new ReentrantLock();
  /**
   * Stays null when built with the three-argument constructor.
   */
  private ILcdPoint bounds = null;
  /**
   * Supplied by the caller and not checked against the buffer.
   */
  private int size;

  public SingleBufferVertexData(List<com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute> attributes, Buffer buffer, int size) {
    this(attributes, buffer, size, null);
  }

  public SingleBufferVertexData(List<com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute> attributes, Buffer buffer, int size, ILcdPoint bounds) {
    this.attributes = attributes;
    this.buffer = buffer;
    this.bounds = bounds;
    this.size = size;
  }

  @Override
  public int getSize() {
    return size;
  }

  @Override
  public int getVertexAttributeCount() {
    return attributes.size();
  }

  @Override
  public com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute getVertexAttribute(int i) {
    return attributes.get(i);
  }

  @Override
  public boolean hasVertexAttribute(com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute attribute) {
    // Membership is tested with the list's contains, that is, with equals.
    return attributes.contains(attribute);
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
  public Buffer getData(int arrayIndex) {
    // arrayIndex is ignored, so any index, even one past the attribute count, returns the same
    // buffer.
    return buffer;
  }

  @Override
  public Buffer getData(com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute attribute) {
    // Returns the shared buffer for a listed attribute and null for any other.
    return hasVertexAttribute(attribute) ? buffer : null;
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    return bounds;
  }
}
