/*
 * Per-use view of a TextureEntry's GlTexture: pinning, key, size and binding are delegated to the
 * texture, while destroy releases the entry once. Binding nests the texture inside the base state,
 * so unbinding runs in reverse order. finalize destroys a handle that was never destroyed, passing
 * a null drawable.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Handle to the texture of a {@link TextureEntry}.
 * Destroying the handle releases the entry.
 */
public class TextureHandle extends GlRenderState {

  private boolean destroyed = false;

  final TextureEntry owner;
  private final GlTexture texture;

  public TextureHandle(TextureEntry entry, GlTexture texture) {
    super(texture.getSourceString());
    this.owner = entry;
    this.texture = texture;
  }

  @Override
  public void setPinned(boolean pin) {
    texture.setPinned(pin);
  }

  @Override
  public boolean isPinned() {
    return texture.isPinned();
  }

  @Override
  public TextureKey getTextureKey() {
    return texture.getTextureKey();
  }

  public TextureEntry getOwner() {
    // Adds a reference to the entry, which the caller must release.
    owner.retain();
    return owner;
  }

  @Override
  public long getBytes() {
    return texture.getBytes();
  }

  @Override
  public void bind(ILcdGLDrawable paintContext) {
    super.bind(paintContext);
    texture.bind(paintContext);
  }

  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    texture.unbind(paintContext);
    super.unbind(paintContext);
  }

  @Override
  public void quickBind(ILcdGLDrawable dc) {
    super.bind(dc);
    texture.quickBind(dc);
  }

  @Override
  public void quickUnbind(ILcdGLDrawable dc) {
    texture.quickUnbind(dc);
    super.unbind(dc);
  }

  @Override
  public void destroy(ILcdGLDrawable dc) {
    super.destroy(dc);
    synchronized (this) {
      // Evaluates to the old flag while setting it to true, so only the first call reaches
      // owner.release; later calls log an error.
      if (destroyed ^ !(destroyed |= true)) {
        TextureEntry.LOG.error("GL resource already destroyed: " + this); // NON-NLS
        return;
      }
    }
    owner.release(dc);
  }

  @Override
  protected void finalize() throws Throwable {
    synchronized (this) {
      if (!destroyed) {
        if (TextureEntry.LOG.isDebugEnabled()) {
          TextureEntry.LOG.debug("GL resource not destroyed explicitly: " + this); // NON-NLS
        }
        destroy(null);
      }
    }
    super.finalize();
  }

  public boolean isDestroyed() {
    return destroyed;
  }
}
