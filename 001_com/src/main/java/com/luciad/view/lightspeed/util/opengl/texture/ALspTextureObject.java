package com.luciad.view.lightspeed.util.opengl.texture;

import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Abstract implementation of a texture object.
 */
public abstract class ALspTextureObject extends ALspGLResource {
  /**
   * -1 means no GL texture name exists yet. One is generated lazily on the first bind.
   */
  private int textureObjectId = -1;
  private boolean destroyed = false;

  /**
   * Creates a new instance.
   *
   * @param aSourceString the source
   */
  protected ALspTextureObject(String aSourceString) {
    super(aSourceString);
  }

  /**
   * Initializes the texture object. This method is called the first time, bind is called.
   *
   * @param aGLDrawable the GL drawable
   */
  protected void init(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new IllegalStateException("Texture has already been destroyed");
    } else {
      // generate texture id
      ILcdGL gl = aGLDrawable.getGL();
      int[] texture = new int[1];
      gl.glGenTextures(1, texture);
      textureObjectId = texture[0];
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    // Deletes only if a name was generated. Destroying before the first bind also marks the
    // object destroyed, so it cannot be bound later.
    if (!destroyed && getTextureObject() != -1) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glDeleteTextures(1, new int[]{getTextureObject()});
      textureObjectId = -1;
      destroyed = true;
    }
    destroyed = true;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    // A destroyed texture cannot be revived, because init throws as well.
    if (destroyed) {
      throw new IllegalStateException("Texture has already been destroyed");
    } else if (getTextureObject() == -1) {
      init(aGLDrawable);
    }

    ILcdGL gl = aGLDrawable.getGL();
    // The GL bind happens after init, so the freshly generated name is the one bound.
    gl.glBindTexture(getTarget(), getTextureObject());
    super.bind(aGLDrawable);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    // Binding 0 restores the default texture for this target.
    gl.glBindTexture(getTarget(), 0);
  }

  /**
   * Returns the target of this texture, e.g. {@link ILcdGL#GL_TEXTURE_2D GL_TEXTURE_2D}.
   *
   * @return the target
   */
  public abstract int getTarget();

  protected boolean isDestroyed() {
    return destroyed;
  }

  public int getTextureObject() {
    return textureObjectId;
  }
}
