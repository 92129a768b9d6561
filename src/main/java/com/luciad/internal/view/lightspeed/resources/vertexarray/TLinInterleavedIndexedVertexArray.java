/*
 * Presents a shared vertex array plus one or more element arrays as a single indexed vertex array.
 * All attribute, size, data and origin queries are forwarded to the vertex array. Only the element
 * arrays belong to this class. The lock is this object's own and does not lock the wrapped vertex
 * array, so two indexed arrays built on the same vertex array lock independently.
 */
package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implementation of a indexed vertex array
 */
public class TLinInterleavedIndexedVertexArray implements ILspIndexedVertexArray {

  /**
   * Vertex storage shared with the caller; nothing here copies or checks it.
   */
  private ILspVertexArray vertexArray;
  /**
   * Kept as given, so a list the caller later changes is seen here too; the single-element form
   * gets an immutable list.
   */
  private List<? extends ILspElementArray> elementArrays;
  private final Lock lock = new ReentrantLock();

  /**
   * Creates a new indexed vertex array
   * @param aVertexArray the vertex array
   * @param aElementArray the element array
   */
  public TLinInterleavedIndexedVertexArray( ILspVertexArray aVertexArray, ILspElementArray aElementArray ) {
    // Wraps the one element array in an immutable singleton list, so getElementArrayCount returns
    // 1.
    this( aVertexArray, Collections.singletonList( aElementArray ) );
  }

  /**
   * Creates a new indexed vertex array
   * @param aVertexArray the vertex array.
   * @param aElementArrays the element arrays
   */
  public TLinInterleavedIndexedVertexArray( ILspVertexArray aVertexArray, List<? extends ILspElementArray> aElementArrays ) {
    vertexArray = aVertexArray;
    elementArrays = aElementArrays;
  }

  @Override
  public int getSize() {
    return vertexArray.getSize();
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
  public int getElementArrayCount() {
    return elementArrays.size();
  }

  /**
   * Index must be below getElementArrayCount, otherwise the list throws.
   */
  @Override
  public ILspElementArray getElementArray( int aElementArrayIndex ) {
    return elementArrays.get( aElementArrayIndex );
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
