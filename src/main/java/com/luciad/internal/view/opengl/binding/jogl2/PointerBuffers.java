/*
 * Packs an array of NIO buffers into a direct PointerBuffer, one reference per buffer, in array
 * order.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.jogamp.common.nio.PointerBuffer;

import java.nio.Buffer;

public class PointerBuffers
{
  public static PointerBuffer create(Buffer[] aBuffers)
  {
    PointerBuffer pointerBuffer = PointerBuffer.allocateDirect(aBuffers.length);
    for (Buffer intBuffer : aBuffers)
    {
      pointerBuffer.referenceBuffer( intBuffer );
    }
    // Each referenceBuffer call advances the position, so rewinding lets readers start at the
    // first entry.
    return pointerBuffer.rewind();
  }

}
