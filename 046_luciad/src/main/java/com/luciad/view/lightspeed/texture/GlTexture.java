/*
 * Manages the life of one OpenGL texture name. The name is created lazily on the first bind, bound
 * to the target that the subclass reports, and deleted on destroy. Once the name has been deleted,
 * the texture can never be bound or allocated again.
 */
package com.luciad.view.lightspeed.texture;

import com.luciad.view.lightspeed.core.gl.GlResource;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;

/**
 * Base implementation for textures.
 */
public abstract class GlTexture extends GlResource {

  /**
   * -1 means no name has been generated yet; bind allocates one whenever it sees -1.
   */
  private int textureId = -1;
  /**
   * Once true, it never returns to false.
   */
  private boolean destroyed = false;

  protected GlTexture() {
    super("Texture");
  }

  protected GlTexture(String name) {
    super(name);
  }

  protected void allocate(ILcdGLDrawable aPaintContext) {
    if (destroyed) {
      throw new IllegalStateException("Texture has already been destroyed");
    }

    ILcdGL lGl = aPaintContext.getGL();
    // glGenTextures writes the new name into this one-element array.
    int[] lTexture = new int[1];
    lGl.glGenTextures(1, lTexture);
    textureId = lTexture[0];
  }

  //--- Destruction ----------------------------------------------------------------------------------------------

  @Override
  public void destroy(ILcdGLDrawable aPaintContext) {
    // The superclass destroy runs first, even when there is no texture name to delete.
    super.destroy(aPaintContext);
  
    // Destroying before any allocation leaves destroyed false, so the texture can still be bound
    // later. After a deletion, a second destroy is a no-op.
    if (!destroyed && getTextureId() != -1) {
      aPaintContext.getGL().glDeleteTextures(1, new int[] {getTextureId()});
      textureId = -1;
      destroyed = true;
    }
  }

  //--- Binding --------------------------------------------------------------------------------------------------

  @Override
  public void bind(ILcdGLDrawable aPaintContext) {
    if (destroyed) {
      throw new IllegalStateException("Texture has already been destroyed");
    }
    // Allocation runs inside the first bind, so a subclass's allocate override runs its setup
    // before the glBindTexture below.
    if (getTextureId() == -1) {
      allocate(aPaintContext);
    }

    aPaintContext.getGL().glBindTexture(getTarget(), getTextureId());
    super.bind(aPaintContext);
  }

  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    // Unbinding mirrors bind in reverse: the superclass unbind runs before the target is reset to
    // texture 0.
    super.unbind(paintContext);

    // Cleanup by binding texture 0
    paintContext.getGL().glBindTexture(getTarget(), 0);
  }

  //--- Abstract information ---------------------------------------------------------------------------------------
  
  public abstract int getTarget();

  @Override
  public abstract long getBytes();

  //--- Helpers ----------------------------------------------------------------------------------------------------

  protected boolean isDestroyed() {
    return destroyed;
  }

  public int getTextureId() {
    return textureId;
  }

}
