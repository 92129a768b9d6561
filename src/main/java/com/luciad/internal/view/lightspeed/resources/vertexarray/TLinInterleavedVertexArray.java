/*
 * Holds several vertex attributes packed into one shared buffer, with the vertex count given by
 * the caller. Every attribute lookup hands back that same buffer, and the attribute objects
 * themselves carry where each value lies inside it. An optional coordinate origin is stored for
 * callers that keep vertices relative to a point; the short constructor leaves it null.
 */
package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implementation of an interleaved vertex array.
 */
public class TLinInterleavedVertexArray implements ILspVertexArray {

  /**
   * Order defines attribute indices; membership tests use the attributes' equals.
   */
  private List<ILspVertexAttribute> fVertexAttributes;
  /**
   * One buffer for all attributes, returned whichever attribute is asked for.
   */
  private Buffer fData;
  private final Lock lock = new ReentrantLock();
  private ILcdPoint fCoordinateOrigin = null;
  /**
   * Stored as given and not checked against the buffer's length.
   */
  private int fSize;

  public TLinInterleavedVertexArray( List<ILspVertexAttribute> aVertexAttributes,
                                     Buffer aData,
                                     int aNbVertices ) {
    this( aVertexAttributes, aData, aNbVertices, null );
  }

  public TLinInterleavedVertexArray( List<ILspVertexAttribute> aVertexAttributes,
                                     Buffer aData,
                                     int aNbVertices,
                                     ILcdPoint aCoordinateOrigin ) {
    fVertexAttributes = aVertexAttributes;
    fData = aData;
    fCoordinateOrigin = aCoordinateOrigin;
    fSize = aNbVertices;
  }

  @Override
  public int getSize() {
    return fSize;
  }

  @Override
  public int getVertexAttributeCount() {
    return fVertexAttributes.size();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute( int aVertexAttributeIndex ) {
    return fVertexAttributes.get( aVertexAttributeIndex );
  }

  @Override
  public boolean hasVertexAttribute( ILspVertexAttribute aVertexAttribute ) {
    return fVertexAttributes.contains( aVertexAttribute );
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
    return fData;
  }

  @Override
  public Buffer getData( ILspVertexAttribute aVertexAttribute ) {
    if ( !hasVertexAttribute( aVertexAttribute ) ) {
      return null;
    }
    return fData;
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    return fCoordinateOrigin;
  }

}
