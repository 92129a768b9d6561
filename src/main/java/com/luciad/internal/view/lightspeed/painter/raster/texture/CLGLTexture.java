/*
 * Carries a texture description for a GL texture that OpenCL writes into. The constructor hands
 * size, GL image type and texture configuration to the GLTextureKey constructor and keeps only the
 * CL image type itself.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry.CLImageType;
import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry.GLImageType;

/**
 * Identifies a GL texture that OpenCL writes into: besides the size, GL image type and texture
 * configuration of a {@link GLTextureKey}, it holds the CL image type under which OpenCL sees it.
 * Equality is that of {@link GLTextureKey} (the CL image type follows from the same GPU image type
 * as the GL one), so it stays symmetric between plain and CL/GL keys.
 */
public class CLGLTexture extends GLTextureKey {

  /**
   * This class does not override equals or hashCode, so two keys that differ only in this field
   * compare equal.
   */
  private final CLImageType clImageType;

  public CLGLTexture(int aWidth, int aHeight, GLImageType aGLImageType, CLImageType aCLImageType, TextureConfig aTextureConfig) {
    super(aWidth, aHeight, aGLImageType, aTextureConfig);
    clImageType = aCLImageType;
  }

  public CLImageType getCLImageType() {
    return clImageType;
  }

  @Override
  public String toString() {
    // Used only for logging; it shows size, GL image type and CL image type, and leaves out the
    // texture configuration.
    return "CLGLTexture{" + getWidth() + "x" + getHeight() + ", " + getImageType() + ", " + clImageType + '}';
  }
}
