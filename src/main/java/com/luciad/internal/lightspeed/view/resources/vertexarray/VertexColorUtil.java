package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.internal.view.lightspeed.resources.vertexarray.ILinNonInterleavedIndexedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedIndexedVertexArrayWrapper;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.awt.Color;
import java.nio.FloatBuffer;

/**
 * Utility class to easily apply the same color to all vertices of a given vertex array.
 */
public class VertexColorUtil {

  /**
   * Applies the specified color to all vertices of the specified ILinNonInterleavedIndexedVertexArray.
   * If the specified vertex array already has its own color per vertex, then that color will be ignored.
   *
   * @param aArray                  the non-interleaved indexed vertex array that needs to get the specified color
   * @param aColor                  the color to apply to the specified vertex array
   * @param aBufferMemoryPool       memory pool to allocate the color buffer
   * @return an ILinNonInterleavedIndexedVertexArray with the same vertices as the one specified and all vertices
   * get the color specified.
   * Color buffer will be newly allocated, all other buffers are shared
   */
  public static ILinNonInterleavedIndexedVertexArray applyColor(ILinNonInterleavedIndexedVertexArray aArray, Color aColor,
                                                                BufferMemoryPool aBufferMemoryPool) {

    // The lock is taken inside the try, so unlock runs even if lock itself throws.
    try {
      aArray.lock();
      float[] color = new float[4];
      aColor.getComponents(color);
      int nbVertices = aArray.getSize();

      //color buffer is newly allocated 
      FloatBuffer colorBuffer = aBufferMemoryPool == null ? FloatBuffer.allocate(4 * nbVertices) : aBufferMemoryPool.allocateFloatBufferPoolSegment(4 * nbVertices);
      for (int i = 0; i < nbVertices; i++) {
        // Every vertex gets the same RGBA values as read from the color's components.
        colorBuffer.put(color);
      }
      // Rewind so consumers read the buffer from the first vertex, since the puts left the
      // position at the end.
      colorBuffer.rewind();

      // The wrapper shares the input array's other buffers and only overrides the color attribute.
      TLinNonInterleavedIndexedVertexArrayWrapper wrapper = new TLinNonInterleavedIndexedVertexArrayWrapper(aArray);
      wrapper.setVertexAttribute(
          TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.COLOR, 4),
          colorBuffer);

      return wrapper;
    } finally {
      aArray.unlock();
    }
  }
}
