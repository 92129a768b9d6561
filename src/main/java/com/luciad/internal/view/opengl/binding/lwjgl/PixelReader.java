package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.ByteBuffer;

/**
 * The buffer holds 4 bytes per pixel, with rows rowStride bytes apart.
 */
public interface PixelReader {
  /**
   * Called when the rendering-thread has finished its work and the data is ready for the write-thread to pick up.
   */
  void onBufferReady(ByteBuffer rgbaData);
}
