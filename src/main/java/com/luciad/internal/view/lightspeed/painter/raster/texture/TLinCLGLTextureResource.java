/*
 * Wraps a GL texture whose storage a ClImage shares. OpenCL writes the image through getCLImage
 * while it holds the GL objects; after it releases them, afterCL must run with the drawable's
 * current GL context so that mipmapped textures get their lower levels rebuilt from level 0.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.lightspeed.view.resources.GLSyncManager;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A GL texture that OpenCL writes into: the texture together with the CL image that shares its
 * storage. OpenCL writes the CL image while it holds it (between acquiring and releasing the GL
 * objects); {@link #afterCL} then prepares the texture for OpenGL.
 */
public class TLinCLGLTextureResource extends GLTexture {

  private final ClImage clImage;

  public TLinCLGLTextureResource(String aSourceName, int aTextureID, int aBytes, int aTarget, GLTextureKey aKey, GLSyncManager aGLSync, ClImage aCLImage) {
    super(aSourceName, aTextureID, aBytes, aTarget, aKey, aGLSync);
    clImage = aCLImage;
  }

  /**
   * @return the CL image that shares the storage of this texture
   */
  public ClImage getCLImage() {
    return clImage;
  }

  /**
   * Called once OpenCL has written level 0 and released the texture: the mipmaps, when the texture
   * has them, are regenerated from it.
   */
  public void afterCL(ILcdGLDrawable aGLDrawable) {
    // Without mipmaps only level 0 is sampled, so there is nothing to regenerate.
    if (getKey().getTextureConfig().isMipMap()) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glBindTexture(getTarget(), getTextureID());
      gl.glGenerateMipmap(getTarget());
      // Binding 0 leaves no texture bound to the target, so later GL code does not change this
      // texture by accident.
      gl.glBindTexture(getTarget(), 0);
    }
  }
}
