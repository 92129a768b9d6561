/*
 * Sets up an offscreen framebuffer, sized to the drawable, for eye-dome lighting, and hands the
 * base class two GL factories. One creates a bare 2D texture with nearest filtering and edge
 * clamping and returns its id. The other allocates a 24-bit depth-format texture of the
 * framebuffer's size and attaches it as the depth attachment of the framebuffer it is given.
 */
package com.luciad.internal.view.style;

import com.luciad.internal.lightspeed.view.opengl.framebuffer.OffscreenFramebuffer;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Offscreen framebuffer for eye-dome lighting, with a depth texture attached to it.
 */
class EdlFramebuffer extends OffscreenFramebuffer {

  EdlFramebuffer(ILcdGLDrawable aPaintContext) {
    // The size is fixed here, which is why EyeDomeLighting.apply replaces the instance whenever
    // the drawable size changes.
    super(aPaintContext.getSize().width, aPaintContext.getSize().height, true, true);
  }

  @Override
  protected Function<ILcdGL, Integer> textureGenerator() {
    // Only sampling parameters are set on this texture; no storage is allocated for it here.
    return glContext -> {
      int[] depthTexture = new int[1];
      glContext.glGenTextures(1, depthTexture);
      glContext.glBindTexture(3553, depthTexture[0]); // GL_TEXTURE_2D
      glContext.glTexParameteri(3553, 10240, 9728); // GL_TEXTURE_MAG_FILTER, GL_NEAREST
      glContext.glTexParameteri(3553, 10241, 9728); // GL_TEXTURE_MIN_FILTER, GL_NEAREST
      glContext.glTexParameteri(3553, 10242, 33071); // GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE
      glContext.glTexParameteri(3553, 10243, 33071); // GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE

      return depthTexture[0];
    };
  }

  @Override
  protected BiFunction<ILcdGLDrawable, Integer, Integer> framebufferFactory() {
    return this::createColorTexture;
  }

  ////////////////////
  ///HELPER METHODS///
  ////////////////////

  private int createColorTexture(ILcdGLDrawable aPaintContext, int aFrameBuffer) {
    ILcdGL gl = aPaintContext.getGlContext();

    int[] colorTexture = new int[1];
    gl.glGenTextures(1, colorTexture);

    // The framebuffer is bound first so that the attachment call below applies to it.
    gl.glBindFramebuffer(36160, aFrameBuffer); // GL_FRAMEBUFFER

    gl.glBindTexture(3553, colorTexture[0]);
    gl.glTexParameteri(3553, 10240, 9728);
    gl.glTexParameteri(3553, 10241, 9728);
    gl.glTexParameteri(3553, 10242, 33071);
    gl.glTexParameteri(3553, 10243, 33071);
    // GL_DEPTH_COMPONENT24, GL_DEPTH_COMPONENT, GL_UNSIGNED_INT
    gl.glTexImage2D(3553, 0, 33190, getWidth(), getHeight(), 0, 6402, 5125, (Buffer) null);

    // The texture is unbound before it is attached, because the attachment refers to it by id
    // alone.
    gl.glBindTexture(3553, 0);
    gl.glFramebufferTexture2D(36160, 36096, 3553, colorTexture[0], 0); // GL_DEPTH_ATTACHMENT

    return colorTexture[0];
  }
}
