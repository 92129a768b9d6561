package com.luciad.internal.lightspeed.texture;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.gl.paint.RenderException;

import java.awt.image.BufferedImage;

/**
 * <p>A factory for texture data and textures.</p>
 */
public class TextureFactory {

  /**
   * Static methods only, so no instances are made.
   */
  private TextureFactory() {
  }

  /**
   * <p>Creates TextureData from a BufferedImage, computing the OpenGL
   * type and format flags to be used.</p>
   *
   * @param image the image from which to construct TextureData.
   * @param mipmap true if mipmapping is desired.
   * @return the TextureData indicated by the arguments.
   */
  public static TextureData createFromImage(BufferedImage image, boolean mipmap) {
    // Defaults to premultiplied alpha.
    return createFromImageWithFlags(image, mipmap, true);
  }

  /**
   * <p>Creates TextureData from a BufferedImage, computing the OpenGL
   * type and format flags to be used.</p>
   *
   * @param image  the image from which to construct TextureData.
   * @param mipmap true if mipmapping is desired.
   * @param usePremultipliedAlpha whether the image is in premultiplied alpha format.
   * @return the TextureData indicated by the arguments.
   */
  public static TextureData createFromImageWithFlags(BufferedImage image, boolean mipmap, boolean usePremultipliedAlpha) {
    // An internal format of 0 lets ImageTextureData choose GL_RGBA or GL_RGB from whether the
    // image has alpha.
    return newTextureData(image,
                          0,
                          0,
                          mipmap,
                          usePremultipliedAlpha);
  }


  /**
   * <p>Creates TextureData from a BufferedImage, with specific OpenGL format
   * and type flags to be used.</p>
   *
   * @param image          the image from which to construct TextureData.
   * @param internalFormat internal format, e.g. GL_RGBA.
   * @param pixelFormat    pixel format, e.g. GL_RGBA.
   * @param mipmap         true if mipmapping is desired.
   * @param premultipliedAlpha whether the image is in premultiplied alpha format.
   * @return the TextureData indicated by the arguments.
   */
  public static TextureData createFromImageWithFormats(BufferedImage image, int internalFormat, int pixelFormat, boolean mipmap,
                                                       boolean premultipliedAlpha) throws IllegalArgumentException {
    // Zero is reserved for automatic selection, so an explicit-format call must not pass it.
    if (internalFormat == 0 || pixelFormat == 0) {
      throw new IllegalArgumentException("internalFormat and pixelFormat must be non-zero");
    }
    return newTextureData(image, internalFormat, pixelFormat, mipmap, premultipliedAlpha);
  }

  /**
   * <p>Convenience method combining {@link #createFromImage} and the
   * constructor for {@link GlTexture}.</p>
   *
   * @param context glcontext associated with the created texture
   * @param image   the image for the texture
   * @param mipmap  true if mipmapping is desired.
   * @return the texture indicated by the arguments.
   */
  public static GlTexture createTexture(ILcdGLDrawable context, BufferedImage image, boolean mipmap) throws RenderException {
    TextureData textureData = createFromImage(image, mipmap);
    GlTexture texture = new GlTexture(context, textureData);
    // The texture has already been built from the data. flush() only releases a flusher passed to
    // a TextureData constructor, and ImageTextureData passes none.
    textureData.flush();
    return texture;
  }

  private static TextureData newTextureData(BufferedImage image, int internalFormat, int pixelFormat, boolean mipmap, boolean premultipliedAlpha) {
    return new ImageTextureData(internalFormat, pixelFormat, mipmap, premultipliedAlpha, image);
  }

  /**
   * An estimate used for memory accounting, with unlisted formats counted as 4. GL_RGB (6407) is
   * counted as 4, like GL_RGBA. For example, a 256x256 GL_RGBA texture gives 262144 bytes.
   */
  public static double getBytesPerPixel(int internalFormat) {
    switch (internalFormat) {
      case 6403:
      case 8194:
      case 33321:
      case 36756: return 1.0;
      case 6407:
      case 6408:
      case 32849:
      case 32856:
      case 33324:
      case 33326:
      case 36761: return 4.0;
      case 32852:
      case 32859:
      case 36762:
      case 36763: return 8.0;
      case 33319:
      case 33322:
      case 36760: return 2.0;
      case 34836:
      case 34837: return 16.0;
      default: return 4.0;
    }
  }

}
