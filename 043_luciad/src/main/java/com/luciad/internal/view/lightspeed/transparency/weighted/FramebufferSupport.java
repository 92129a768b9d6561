/*
 * Probes the current GL context for rendering capabilities, and each probe builds a small
 * throwaway target and tears it down again. The line smoothing test draws an antialiased white
 * diagonal line into a 4x4 floating point texture framebuffer, reads the pixels back and looks for
 * partially covered ones. The multisampling test only checks whether a multisample framebuffer
 * with the requested sample count can be created and is complete. Any exception during either
 * probe counts as not supported.
 */
package com.luciad.internal.view.lightspeed.transparency.weighted;

import com.luciad.internal.view.lightspeed.GLBufferUtilities;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;

class FramebufferSupport {

  /**
   * Side length in pixels of the probe targets: 4x4 gives 16 pixels, or 64 floats on RGBA
   * readback.
   */
  private static final int SIZE = 4;

  /**
   * Returns whatever glGetIntegerv writes for GL_SAMPLES of the currently bound draw target.
   */
  public static int getSampleCount(ILcdGLDrawable drawable) {
    int result[] = new int[]{0};
    ILcdGL gl = drawable.getGL();
    gl.glGetIntegerv(32937 /* GL_SAMPLES */, result);
    return result[0];
  }

  public static boolean supportsLineSmoothing(ILcdGLDrawable drawable) {
    if (!TextureFramebuffer.isCompatible(drawable)) {
      return false;
    }

    ILcdGL gl = drawable.getGL();

    TextureFramebuffer target = new TextureFramebuffer(SIZE, SIZE);

    // Saves hint, color buffer, enable and line state so the changes below are undone by
    // glPopAttrib in the finally block, whether the probe succeeds or throws.
    gl.glPushAttrib(57348 /* GL_HINT_BIT | GL_COLOR_BUFFER_BIT | GL_ENABLE_BIT | GL_LINE_BIT */);

    try {
      target.init(drawable);
      target.bind(drawable);
      // Clears the fresh target before drawing, so pixels the line misses hold cleared values
      // rather than whatever the uninitialized texture contained.
      gl.glClear(GLBufferUtilities.getClearMask());
      gl.glDisable(2929 /* GL_DEPTH_TEST */);
      gl.glEnable(3042 /* GL_BLEND */);
      // Alpha blending turns the fractional coverage produced by smoothing into in-between color
      // and alpha values that the readback can detect.
      gl.glBlendFunc(770 /* GL_SRC_ALPHA */, 771 /* GL_ONE_MINUS_SRC_ALPHA */);

      gl.glDisable(3553 /* GL_TEXTURE_2D */);

      TLinViewUtilitiesInternal.beginOrthoRendering(drawable, 0, 0, SIZE, SIZE);

      gl.glColor4f(1F, 1F, 1F, 1F);

      // A 1.5 pixel wide line from corner (0,0) to corner (4,4) crosses pixel edges diagonally, so
      // smoothing, if active, must produce partial coverage.
      gl.glLineWidth(1.5F);
      gl.glEnable(2848 /* GL_LINE_SMOOTH */);
      gl.glHint(3154 /* GL_LINE_SMOOTH_HINT */, 4354 /* GL_NICEST */);
      gl.glBegin(1 /* GL_LINES */);
      {
        gl.glVertex2i(0, 0);
        gl.glVertex2i(SIZE, SIZE);
      }
      gl.glEnd();

      TLinViewUtilitiesInternal.endOrthoRendering(drawable);

      target.unbind(drawable);

      // The read framebuffer binding is saved here and restored after readback, because unbind
      // only restores the draw binding.
      int fOldReadBuffer[] = new int[]{0};
      gl.glGetIntegerv(36010 /* GL_READ_FRAMEBUFFER_BINDING */, fOldReadBuffer);
      gl.glBindFramebufferEXT(36008 /* GL_READ_FRAMEBUFFER */, target.getID());

      float[] pixels = new float[SIZE * SIZE * 4];
      gl.glReadBuffer(36064 /* GL_COLOR_ATTACHMENT0 */);

      gl.glReadPixels(0, 0, SIZE, SIZE, 6408 /* GL_RGBA */, 5126 /* GL_FLOAT */, FloatBuffer.wrap(pixels));

      boolean smoothing = false;

      // One pixel that is neither exactly (1,1,1,1) nor exactly (0,0,0,0) is enough: a
      // half-covered edge pixel gets alpha near 0.5 and fails both tests.
      for (int i = 0; i < SIZE * SIZE; i++) {
        float red = pixels[4 * i];
        float green = pixels[4 * i + 1];
        float blue = pixels[4 * i + 2];
        float alpha = pixels[4 * i + 3];
        //check if there is a pixel that's neither pure white nor fully transparent
        if (!(red == 1 && green == 1 && blue == 1 && alpha == 1) && !(red == 0 && green == 0 && blue == 0 && alpha == 0)) {
          smoothing = true;
        }
      }

      gl.glBindFramebufferEXT(36008 /* GL_READ_FRAMEBUFFER */, fOldReadBuffer[0]);

      return smoothing;
    } catch (Throwable t) {
      return false;
    } finally {
      target.destroy(drawable);
      gl.glPopAttrib();
    }
  }

  /**
   * Uses no coverage samples and -1 for an own depth-stencil; init throws when the framebuffer is
   * incomplete, so reaching return true means the sample count works.
   */
  public static boolean supportsMultisampling(ILcdGLDrawable drawable, int sampleCount) {
    if (!MultisampleFramebuffer.isCompatible(drawable)) {
      return false;
    }

    MultisampleFramebuffer target = new MultisampleFramebuffer(SIZE, SIZE, 0, sampleCount, -1);

    try {
      target.init(drawable);
      return true;
    } catch (Throwable t) {
      return false;
    } finally {
      target.destroy(drawable);
    }
  }
}
