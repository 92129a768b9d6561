/*
 * Adds a primitive type and a lock to a plain vertex array, so it can be drawn without indices.
 * Every attribute, size, data and origin query is forwarded to the wrapped array. The lock is this
 * object's own ReentrantLock, separate from any lock of the wrapped array, so callers that also
 * use the wrapped array directly are not serialized by it.
 */
package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.nio.Buffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implementation of a non indexed vertex array.
 */
public class TLinInterleavedNonIndexedVertexArray implements ILspNonIndexedVertexArray {

  /**
   * Not copied; changes made to it through other references show up in every forwarded query.
   */
  private ILspVertexArray vertexArray;
  /**
   * Tells how consecutive vertices are assembled, since there is no element array to carry that.
   */
  private TLspPrimitiveType primitiveType;
  private final Lock lock = new ReentrantLock();

  /**
   * Creates a new non indexed vertex array
   * @param aVertexArray the vertex array
   * @param aPrimitiveType the primitive type
   */
  public TLinInterleavedNonIndexedVertexArray( ILspVertexArray aVertexArray, TLspPrimitiveType aPrimitiveType ) {
    vertexArray = aVertexArray;
    primitiveType = aPrimitiveType;
  }

  @Override
  public int getVertexAttributeCount() {
    return vertexArray.getVertexAttributeCount();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute( int aVertexAttributeIndex ) {
    return vertexArray.getVertexAttribute( aVertexAttributeIndex );
  }

  @Override
  public boolean hasVertexAttribute( ILspVertexAttribute aVertexAttribute ) {
    return vertexArray.hasVertexAttribute( aVertexAttribute );
  }

  @Override
  public TLspPrimitiveType getPrimitiveType() {
    return primitiveType;
  }

  /**
   * Number of vertices drawn in order, taken straight from the wrapped array.
   */
  @Override
  public int getSize() {
    return vertexArray.getSize();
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
  public Buffer getData( int aVertexAttributeIndex ) {
    return vertexArray.getData( aVertexAttributeIndex );
  }

  @Override
  public Buffer getData( ILspVertexAttribute aVertexAttribute ) {
    return vertexArray.getData( aVertexAttribute );
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    return vertexArray.getCoordinateOrigin();
  }

}
