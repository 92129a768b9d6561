package com.luciad.view.lightspeed.util.opengl.texture;

import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;

/**
 * <p>A TextureObject that allocates a texture resource in an OpenGL context.</p>
 *
 * <p>All OpenGL calls are done when binding this texture to an OpenGL context,
 * and should not be called outside of
 * {@code setUp} and  {@code cleanUp}.</p>
 *
 * @see com.luciad.view.lightspeed.services.glcache.ALspGLResource
 */
public abstract class ALspTextureObject extends ALspGLResource {

  /**
   * -1 marks "no texture name allocated yet"; bind allocates lazily while it holds this value.
   */
  private int textureObject = -1;
  private boolean destroyed = false;
  private ILcdGLDrawable drawable;

  /**
   * Internal event listener that deletes a texture object at the next display of the drawable.
   */
  private static class TextureDeleter implements ILcdGLEventListener {

    private int textureName;

    public TextureDeleter(int aObject) {
      this.textureName = aObject;
    }

    public void init(ILcdGLDrawable aDrawable) {
    }

    public void display(ILcdGLDrawable aDrawable) {
      ILcdGL gl = aDrawable.getGL();
      // Runs on the drawable's GL thread, where deleting the texture is valid; the listener then
      // removes itself so it fires once.
      gl.glDeleteTextures(1, new int[]{textureName}, 0);
      aDrawable.removeGLEventListener(this);
    }

    public void reshape(ILcdGLDrawable aDrawable, int aX, int aY, int aWidth, int aHeight) {
    }

    public void displayChanged(ILcdGLDrawable aDrawable, boolean aModeChanged, boolean aDeviceChanged) {
    }

    public void dispose(ILcdGLDrawable aDrawable) {
    }

    /**
     * Flag only set by the static initializer so the nested class is loaded with the outer class,
     * not first inside finalize.
     */
    private static boolean forceInitialized = false;

    public static void forceInit() {
      forceInitialized = true;
    }
  }

  static {
    TextureDeleter.forceInit();
  }

  protected ALspTextureObject() {
    super("Texture");
  }

  protected ALspTextureObject(String aSourceString) {
    super(aSourceString);
  }

  /**
   * <p>Allocates a texture name and initializes this object for use in aGLDrawable.</p>
   *
   * @param aGLDrawable A GL context.
   *
   * @throws IllegalStateException If the texture has already been destroyed.
   */
  protected void init(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new IllegalStateException("Texture has already been destroyed");
    }
    // Kept so finalize can schedule deletion on this drawable if destroy is never called.
    this.drawable = aGLDrawable;
    ILcdGL gl = aGLDrawable.getGL();
    int[] texture = new int[1];
    gl.glGenTextures(1, texture, 0);
    textureObject = texture[0];
  }

  /**
   * <p>Frees the texture name allocated at
   * {@link #init(com.luciad.view.opengl.binding.ILcdGLDrawable)}.</p>
   *
   * @param aGLDrawable The context to destroy the texture resource in.
   *
   * @see #init(com.luciad.view.opengl.binding.ILcdGLDrawable)
   */
  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    // Deletes only if a name was allocated. Destroy before any bind also marks the object
    // destroyed, so it cannot be bound later.
    if (!destroyed) {
      if (getTextureObject() != -1) {
        ILcdGL gl = aGLDrawable.getGL();
        gl.glDeleteTextures(1, new int[]{getTextureObject()}, 0);
        textureObject = -1;
        destroyed = true;
      }
    }
    destroyed = true;
  }

  @Override
  protected void finalize() throws Throwable {
    // Skipped when destroyed, never allocated, or never initialized with a drawable.
    if (!destroyed && getTextureObject() != -1 && drawable != null) {
      // finalize() may run on any thread, so the texture is deleted at the next display of the drawable.
      drawable.addGLEventListener(new TextureDeleter(getTextureObject()));
    }
    super.finalize();
  }

  /**
   * {@inheritDoc}
   *
   * @throws IllegalStateException If the texture has already been destroyed.
   */
  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new IllegalStateException("Texture has already been destroyed");
    }
    // First bind allocates the texture name, so callers need not call init explicitly.
    if (getTextureObject() == -1) {
      init(aGLDrawable);
    }
    ILcdGL gl = aGLDrawable.getGL();
    // Binds before super.bind, so subclass upload code in bind sees this texture as current.
    gl.glBindTexture(getTarget(), getTextureObject());
    super.bind(aGLDrawable);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    // Binding name 0 restores the default texture for this target.
    gl.glBindTexture(getTarget(), 0);
  }

  /**
   * The OpenGL texture target for this texture.
   *
   * @return The target.
   */
  public abstract int getTarget();

  /**
   * An estimation of the size in bytes of the texture.
   *
   * @return The estimated size in bytes on the hardware.
   */
  @Override
  public abstract long getBytes();

  protected boolean isDestroyed() {
    return destroyed;
  }

  public int getTextureObject() {
    return textureObject;
  }
}
