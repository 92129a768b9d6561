package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.nio.IntBuffer;

/**
 * Implementation of an element array.
 */
public class TLinElementArray implements ILspElementArray {

  private IntBuffer[] data;
  private int[] sizes;
  private TLspPrimitiveType primitiveType;

  /**
   * Creates a new element array
   * @param aData the data
   * @param aSize the number of indices
   * @param aPrimitiveType the primitive type
   */
  public TLinElementArray( IntBuffer aData, int aSize, TLspPrimitiveType aPrimitiveType ) {
    // Wraps a single buffer as a one-element batch, so getData and getSize always return arrays.
    this( new IntBuffer[]{aData}, new int[]{aSize}, aPrimitiveType );
  }

  /**
   * Creates a new element array with multiple data buffers and size.
   * @param aData the data buffers
   * @param aSize the number of indices for each data buffer
   * @param aPrimitiveType the primitive type
   */
  public TLinElementArray( IntBuffer[] aData, int[] aSize, TLspPrimitiveType aPrimitiveType ) {
    data = aData;
    sizes = aSize;
    primitiveType = aPrimitiveType;
  }

  @Override
  public IntBuffer[] getData() {
    return data;
  }

  @Override
  public int[] getSize() {
    return sizes;
  }

  @Override
  public TLspPrimitiveType getPrimitiveType() {
    return primitiveType;
  }

}
