package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A frame buffer object that uses a combination of textures and optional renderbuffers for the
 * render buffers involved.
 */
public class TLinFBObject extends AbstractRenderTarget {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinFBObject.class);

  private int frameBufferName;
  private int colorTextureName;
  private int depthStencilName;
  private boolean useTexture;

  /**
   * Only an initialized target releases anything. It unbinds first so the caller's saved
   * framebuffers are active again before its own objects are deleted.
   */
  @Override
  public void destroy(ILcdGLDrawable aGLAutoDrawable) {
    if (this.isInitialized()) {
      ILcdGL gl = aGLAutoDrawable.getGL();

      if (this.isBound()) {
        unbind(aGLAutoDrawable);
      }
      // Delete all resources
      int[] name = new int[1];
      // A name of 0 means no object was allocated, so nothing is deleted for it.
      if (0 != colorTextureName) {
        name[0] = colorTextureName;
        gl.glDeleteTextures(1, name);
        colorTextureName = 0;
      }
      if (0 != depthStencilName) {
        name[0] = depthStencilName;
        // The depth/stencil buffer is either a texture or a renderbuffer, depending on useTexture,
        // and must be deleted with the matching call.
        if (useTexture) {
          gl.glDeleteTextures(1, name);
          depthStencilName = 0;
        } else {
          gl.glDeleteRenderbuffers(1, name);
          depthStencilName = 0;
        }
      }
      if (0 != frameBufferName) {
        name[0] = frameBufferName;
        gl.glDeleteFramebuffers(1, name);
        frameBufferName = 0;
      }
      // The initialized flag is cleared last, so the getters throw after destroy.
      super.destroy(aGLAutoDrawable);
    }
  }

  //Getters
  @Override
  public int getFrameBufferName() {
    checkInitialized();
    return frameBufferName;
  }

  public int getColorTextureName() {
    checkInitialized();
    return colorTextureName;
  }


}
