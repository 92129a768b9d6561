package com.luciad.internal.lightspeed.view.resources.texture;

import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.IndexColorModel;

/**
 * Represents IndexColorModel data as an OpenGL texture.
 * By default the color model is stored in a 1D texture with one texel per color model entry.
 * When large index color models are supported, the entries are instead stored row by row
 * in a 2D texture with a fixed row width, and the lookup is performed two-dimensionally.
 */
public class TLinIndexColorModelTexture extends ALspTextureObject {

  private static final int LARGE_TEXTURE_ROW_WIDTH = 256;

  private final String sourceString;
  private final IndexColorModel colorModel;
  private final boolean largeIndexedColorModelsSupported;

  /**
   * Constructs the texture for the given index color model.
   *
   * @param aIndexColorModel the index color model delivers mapping from original index to a DeviceRGB color.
   */
  public TLinIndexColorModelTexture(IndexColorModel aIndexColorModel) {
    this(null, aIndexColorModel);
  }

  /**
   * Constructs the texture for the given index color model.
   *
   * @param aSourceString    the source string to be used for tracking purposes
   * @param aIndexColorModel the index color model delivers mapping from original index to a DeviceRGB color.
   */
  public TLinIndexColorModelTexture(String aSourceString, IndexColorModel aIndexColorModel) {
    this(aSourceString, aIndexColorModel, false);
  }

  /**
   * Constructs the texture for the given index color model.
   *
   * @param aSourceString                      the source string to be used for tracking purposes
   * @param aIndexColorModel                   the index color model delivers mapping from original index to a DeviceRGB color.
   * @param aLargeIndexedColorModelsSupported indicates whether color models with size greater than
   *                                           maximum texture image size are supported.
   */
  public TLinIndexColorModelTexture(String aSourceString, IndexColorModel aIndexColorModel, boolean aLargeIndexedColorModelsSupported) {
    super();
    if (aIndexColorModel == null) {
      throw new IllegalArgumentException("Cannot create a texture for a null index color model.");
    }
    sourceString = aSourceString;
    colorModel = aIndexColorModel;
    largeIndexedColorModelsSupported = aLargeIndexedColorModelsSupported;
  }


  /**
   * Returns whether large indexed color models are supported, in which case a 2D texture is used.
   *
   * @return {@code true}, when large indexed color models are supported;
   * {@code false}, otherwise.
   */
  public boolean isLargeIndexedColorModelsSupported() {
    return largeIndexedColorModelsSupported;
  }

  /**
   * Get the width of the texture.
   *
   * @return the width of the texture.
   */
  public int getTextureWidth() {
    return isLargeIndexedColorModelsSupported() ? LARGE_TEXTURE_ROW_WIDTH : getTextureSize();
  }

  /**
   * Get the height of the texture.
   *
   * @return the height of the texture.
   */
  public int getTextureHeight() {
    // This is a ceiling division. For example, 300 entries over rows of 256 give (300 + 255) / 256
    // = 2 rows.
    return isLargeIndexedColorModelsSupported() ? ((getTextureSize() + LARGE_TEXTURE_ROW_WIDTH - 1) / LARGE_TEXTURE_ROW_WIDTH) : 1;
  }

  @Override
  public int getTarget() {
    // The 1D target is limited to GL_MAX_TEXTURE_SIZE texels, which uploadTexture checks. The 2D
    // layout spreads entries over several rows to avoid that limit.
    return isLargeIndexedColorModelsSupported() ? 3553 /* GL_TEXTURE_2D */ : 3552 /* GL_TEXTURE_1D */;
  }

  /**
   * Returns the size of the texture.
   *
   * @return the size of the texture.
   */
  public int getTextureSize() {
    // This is the number of color model entries, not the texel count of a padded 2D texture.
    return colorModel.getMapSize();
  }

  /**
   * Returns the index color model for which this texture was created.
   *
   * @return the index color model for which this texture was created.
   */
  public IndexColorModel getIndexColorModel() {
    return colorModel;
  }

  @Override
  protected void init(ILcdGLDrawable aGLAutoDrawable) {
    super.init(aGLAutoDrawable);

    uploadTexture(aGLAutoDrawable);
  }

  private void uploadTexture(ILcdGLDrawable aGLAutoDrawable) {
    ILcdGL gl = aGLAutoDrawable.getGL();
    int size = colorModel.getMapSize();

    if (!isLargeIndexedColorModelsSupported()) {
      int[] intPtr = new int[1];
      // The limit is only checked for the 1D layout. Going over it throws before anything is bound
      // or uploaded.
      gl.glGetIntegerv(3379 /* GL_MAX_TEXTURE_SIZE */, intPtr);
      if (size > intPtr[0]) {
        throw new IllegalStateException("Cannot create index color model texture: size=" + size + " > max size=" + intPtr[0]);
      }
    }

    // In the 2D layout, texSize is rounded up to whole rows. For example, 300 entries become 256 *
    // 2 = 512 texels, and the 212 extra texels are padded below.
    int texSize = isLargeIndexedColorModelsSupported() ? getTextureWidth() * getTextureHeight() : size;
    // Each texel has four bytes, one each for R, G, B and A.
    byte[] data = new byte[4 * texSize];
    for (int i = 0; i < size; i++) {
      data[4 * i] = (byte) colorModel.getRed(i);
      data[4 * i + 1] = (byte) colorModel.getGreen(i);
      data[4 * i + 2] = (byte) colorModel.getBlue(i);
      data[4 * i + 3] = (byte) colorModel.getAlpha(i);
    }
    // The padding keeps sampling or clamping past the last entry on the last valid color, instead
    // of on zeros.
    if (texSize > size) {
      // Pad the remainder of the last row with the last color of the model
      for (int i = size; i < texSize; i++) {
        data[4 * i] = data[4 * (size - 1)];
        data[4 * i + 1] = data[4 * (size - 1) + 1];
        data[4 * i + 2] = data[4 * (size - 1) + 2];
        data[4 * i + 3] = data[4 * (size - 1) + 3];
      }
    }

    // The texture must be bound before the parameter and image calls, because these apply to
    // whatever texture is currently bound.
    bind(aGLAutoDrawable);

    final int target = getTarget();
    gl.glTexParameteri(target, 10242 /* GL_TEXTURE_WRAP_S */, 33071 /* GL_CLAMP_TO_EDGE */);
    gl.glTexParameteri(target, 10241 /* GL_TEXTURE_MIN_FILTER */, 9729 /* GL_LINEAR */);
    gl.glTexParameteri(target, 10240 /* GL_TEXTURE_MAG_FILTER */, 9729 /* GL_LINEAR */);

    if (isLargeIndexedColorModelsSupported()) {
      // Wrapping along T only applies to the 2D texture; the 1D layout has only S.
      gl.glTexParameteri(3553 /* GL_TEXTURE_2D */, 10243 /* GL_TEXTURE_WRAP_T */, 33071 /* GL_CLAMP_TO_EDGE */);

      gl.glTexImage2D(3553 /* GL_TEXTURE_2D */,
                      0,
                      32856 /* GL_RGBA8 */,
                      getTextureWidth(),
                      getTextureHeight(),
                      0,
                      6408 /* GL_RGBA */,
                      5121 /* GL_UNSIGNED_BYTE */,
                      TLinBufferUtil.newByteBuffer(data));
    } else {
      gl.glTexImage1D(3552 /* GL_TEXTURE_1D */,
                      0,
                      32856 /* GL_RGBA8 */,
                      size,
                      0,
                      6408 /* GL_RGBA */,
                      5121 /* GL_UNSIGNED_BYTE */,
                      TLinBufferUtil.newByteBuffer(data));
    }

    unbind(aGLAutoDrawable);
  }

  @Override
  public long getBytes() {
    // This counts only the color model entries, not the padding texels of the 2D layout.
    return 4 * colorModel.getMapSize();
  }

  @Override
  public String getSourceString() {
    // If no source string is given, the color model's own string is used for tracking.
    return sourceString != null ? sourceString : colorModel.toString();
  }
}
