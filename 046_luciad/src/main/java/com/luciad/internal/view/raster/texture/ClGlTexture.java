/*
 * A GL texture paired with the OpenCL image that backs it. Destroying the texture disposes the CL
 * image first and then the GL texture.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.lightspeed.view.context.ViewContext;
import com.luciad.view.opengl.binding.ILcdGL;

public class ClGlTexture extends GlTexture {

  private final ClImage clImage;

  public ClGlTexture(int target, int internalFormat, int format, TextureKeyWithSource key, ClImage clImage, ViewContext viewContext) {
    super("Raster CL-GL Texture", target, internalFormat, format, key, viewContext);
    this.clImage = clImage;
  }

  public ClImage getClImage() {
    return clImage;
  }

  /**
   * glGenerateMipmap acts on the texture bound to the target, so the texture is bound only around
   * that call, and only when the key's payload asks for mipmaps.
   */
  public void generateMipmaps(ILcdGL ctx) {
    if (getTextureKey().getPayload().isMipMap()) {
      ILcdGL gl = ctx.getGL();
      bind(ctx);
      gl.glGenerateMipmap(getTarget());
      unbind(ctx);
    }
  }

  @Override
  public void destroy(ILcdGL ctx) {
    clImage.dispose();
    super.destroy(ctx);
  }

}
