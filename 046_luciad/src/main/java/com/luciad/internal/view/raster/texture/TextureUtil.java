/*
 * Creates 2D GL textures from image buffers, with filtering, mipmapping and edge clamping taken
 * from a TextureConfig. It can also overwrite existing texture contents, and it computes the byte
 * size used for memory accounting. Both upload paths temporarily lower the unpack alignment for
 * pixel sizes that are not a multiple of four, then set it back to four.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.imaging.conversion.ChannelFormat;
import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.lightspeed.view.state.TextureStateSource;
import com.luciad.internal.view.raster.cache.ImageBufferUtil;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;

public class TextureUtil {
  private static final int BYTE_ALIGNMENT = 4;

  private TextureUtil() {}

  /**
   * Generates an id, binds it, allocates and fills level 0, then unbinds. A null image allocates
   * storage without data, for later filling by uploadSubTexture.
   */
  public static GlTexture createTexture(TextureKey key, LspImage image, ILcdGLDrawable paintContext, TextureStateSource stateSource) {
    ILcdGL gl = paintContext.getGL();
    int[] ids = new int[1];
    gl.glGenTextures(1, ids);
    int glid = ids[0];
    int target = ILcdGL.GL_TEXTURE_2D;
    gl.glBindTexture(target, glid);

    uploadTexture(gl, target, key.getFormat().getInternalFormat(),
                  key.getWidth(), key.getHeight(),
                  key.getFormat().getPixelFormat(), key.getFormat().getPixelType(),
                  image != null
                      ? ALcdGLBinding.getInstance().getNIOBufferFactory().makeCompatible(image.getBuffer())
                      : null,
                  key.getPayload());

    gl.glBindTexture(target, 0);

    return new GlTexture("Raster GL texture", glid, computeByteSize(key.getPayload(), key.getWidth(), key.getHeight(), key.getFormat().getChannelFormat()),
                         target, key, stateSource);
  }

  private static void uploadTexture(ILcdGL gl, int target,
                                    int internalFormat, int width, int height,
                                    int glPixelFormat, int pixelType,
                                    Buffer pixels, TextureConfig sampling) {
    // Filtering is set before the upload. NONE samples like NEAREST_NEIGHBOR, and any other type
    // throws before any pixels are sent.
    switch (sampling.getInterpolationType()) {
      case NONE:
      case NEAREST_NEIGHBOR:
        gl.glTexParameteri(target, ILcdGL.GL_TEXTURE_MAG_FILTER, ILcdGL.GL_NEAREST);
        gl.glTexParameteri(target, ILcdGL.GL_TEXTURE_MIN_FILTER, sampling.isMipMap() ? ILcdGL.GL_NEAREST_MIPMAP_NEAREST : ILcdGL.GL_NEAREST);
        break;
      case LINEAR:
        gl.glTexParameteri(target, ILcdGL.GL_TEXTURE_MAG_FILTER, ILcdGL.GL_LINEAR);
        gl.glTexParameteri(target, ILcdGL.GL_TEXTURE_MIN_FILTER, sampling.isMipMap() ? ILcdGL.GL_LINEAR_MIPMAP_LINEAR : ILcdGL.GL_LINEAR);
        break;
      default:
        throw new UnsupportedOperationException("Unsupported interpolation type: " + sampling.getInterpolationType());
    }
    // Clamping stops linear filtering at a tile edge from blending in texels of the opposite edge.
    gl.glTexParameteri(target, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_EDGE);
    gl.glTexParameteri(target, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_EDGE);

    // A negative count or size is clamped to zero, which gives zero bytes per pixel and so keeps
    // alignment four.
    int numChannels = Math.max(0, ImageBufferUtil.getChannelCount(glPixelFormat));
    int componentSize = Math.max(0, ImageBufferUtil.getComponentSize(pixelType));
    int bytesPerPixel = numChannels * componentSize;
    // Rows are tightly packed, so GL must not expect padding. RGB bytes give 3 bytes per pixel and
    // alignment 1, 6 bytes give 2, and 4 or 8 bytes give 4; at width 5 and 3 bytes a row is 15
    // bytes, which alignment 4 would read as 16.
    int alignment = bytesPerPixel % BYTE_ALIGNMENT == 0 ? BYTE_ALIGNMENT : (bytesPerPixel % 2 == 0 ? 2 : 1);
    if (alignment != BYTE_ALIGNMENT) {
      gl.glPixelStorei(ILcdGL.GL_UNPACK_ALIGNMENT, alignment);
    }
    // GL errors are rethrown with every upload parameter to make the failing format visible.
    try {
      gl.glTexImage2D(target, 0, internalFormat,
                      width, height,
                      0, glPixelFormat,
                      pixelType, pixels);
    } catch (Exception e) {
      throw new RuntimeException("Error while initializing GL texture: GLInternalFormat = [" + internalFormat + "], " +
                                 "Width = [" + width + "], " +
                                 "Height = [" + height + "], " +
                                 "GLPixelFormat = [" + glPixelFormat + "], " +
                                 "GLPixelType = [" + pixelType + "], " +
                                 "Buffer = [" + pixels + "]",
                                 e);
    }
    // Resets to four rather than to the earlier value, so GL's default unpack alignment of four is
    // assumed.
    if (alignment != BYTE_ALIGNMENT) {
      gl.glPixelStorei(ILcdGL.GL_UNPACK_ALIGNMENT, BYTE_ALIGNMENT);
    }
    // Lower levels are built from level 0 after it is filled.
    if (sampling.isMipMap()) {
      gl.glGenerateMipmap(target);
    }
  }

  static void uploadSubTexture(ILcdGL gl, int target, int width, int height,
                               int glPixelFormat, int pixelType,
                               Buffer pixels, TextureConfig sampling) {
    // Same alignment rule as uploadTexture, since the buffer uses the same packing.
    int numChannels = Math.max(0, ImageBufferUtil.getChannelCount(glPixelFormat));
    int componentSize = Math.max(0, ImageBufferUtil.getComponentSize(pixelType));
    int bytesPerPixel = numChannels * componentSize;
    int alignment = bytesPerPixel % BYTE_ALIGNMENT == 0 ? BYTE_ALIGNMENT : (bytesPerPixel % 2 == 0 ? 2 : 1);
    if (alignment != BYTE_ALIGNMENT) {
      gl.glPixelStorei(ILcdGL.GL_UNPACK_ALIGNMENT, alignment);
    }
    try {
      gl.glTexSubImage2D(target, 0,
                         0, 0,
                         width, height,
                         glPixelFormat, pixelType,
                         pixels);
    } catch (Exception e) {
      throw new RuntimeException("Error while initializing GL texture: " +
                                 "Width = [" + width + "], " +
                                 "Height = [" + height + "], " +
                                 "GLPixelFormat = [" + glPixelFormat + "], " +
                                 "GLPixelType = [" + pixelType + "], " +
                                 "Buffer = [" + pixels + "]",
                                 e);
    }
    if (alignment != BYTE_ALIGNMENT) {
      gl.glPixelStorei(ILcdGL.GL_UNPACK_ALIGNMENT, BYTE_ALIGNMENT);
    }
    // Mipmaps are regenerated after each update so lower levels match the new level 0.
    if (sampling.isMipMap()) {
      gl.glGenerateMipmap(target);
    }
  }

  private static int computeByteSize(TextureConfig sampling, int texWidth, int texHeight, ChannelFormat format) {
    // The pixel size is in bits. For 256 by 256 at 32 bits this is 262144 bytes, and with mipmaps
    // 262144 * 4 / 3 = 349525 after integer division.
    int texSize = texWidth * texHeight * format.getPixelSize() / 8;
    if (sampling.isMipMap()) {
      // a mipmap chain is a geometric series: 1 + 1/4 + 1/16 + ... = 4/3
      texSize = texSize * 4 / 3;
    }
    return texSize;
  }

  /**
   * Gives the same size that createTexture records for a texture with this key.
   */
  public static int sizeOf(TextureKey key) {
    return computeByteSize(key.getPayload(), key.getWidth(), key.getHeight(), key.getFormat().getChannelFormat());
  }
}
