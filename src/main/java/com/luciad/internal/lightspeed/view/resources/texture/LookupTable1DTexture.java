package com.luciad.internal.lightspeed.view.resources.texture;

import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * OpenGL texture for one-dimensional lookup tables.
 */
public class LookupTable1DTexture extends ALspGLResource {

  private TLcdLookupTable lookupTable;
  private int textureId = -1;
  /**
   * When this flag is set, the next bind uploads the lookup table again.
   */
  private boolean dataDirty = false;

  /**
   * Constructs the texture for the given lookup table.
   *
   * @param aSourceString the source string to be used for tracking purposes
   * @param aLookupTable the lookup table values of which will be stored in the texture.
   *
   * @throws IllegalArgumentException if the lookup table is not one-dimensional.
   */
  public LookupTable1DTexture(String aSourceString, TLcdLookupTable aLookupTable) {
    super(aSourceString);
    // A table that is not one-dimensional is rejected here, so getWidth and the 1D upload can rely
    // on size(0) alone.
    if (!isOneDimensional(aLookupTable)) {
      throw new IllegalArgumentException("Not a 1D lookup table: " + aLookupTable.getDimensionCount() + " dimensions");
    }
    lookupTable = aLookupTable;
    dataDirty = true;
  }

  private static boolean isOneDimensional(TLcdLookupTable aLookupTable) {
    return aLookupTable.getDimensionCount() == 1;
  }

  public int getWidth() {
    return lookupTable.getSize(0);
  }

  public TLcdLookupTable getLookupTable() {
    return lookupTable;
  }

  /**
   * Returns true when a lookup table of the same size can be used for this texture.
   *
   * @param aLut the lookup table to use.
   * @return true when a lookup table of the same size can be used for this texture.
   */
  public boolean hasSameSize(TLcdLookupTable aLut) {
    // The comparison is on total byte size, so a 1D table with a different width can still count
    // as the same size, for example when it has more components.
    return isOneDimensional(aLut) && GLTextureFormats.getSize(lookupTable) == GLTextureFormats.getSize(aLut);
  }

  /**
   * No dimension check is made here. The new table is only uploaded, with formats derived from the
   * table itself, at the next bind.
   */
  public void setLookupTable(TLcdLookupTable aLookupTable) {
    lookupTable = aLookupTable;
    dataDirty = true;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    // The texture name is created lazily on the first bind, which needs a current GL context.
    if (textureId == -1) {
      int[] intPtr = new int[1];
      gl.glGenTextures(1, intPtr);
      textureId = intPtr[0];
    }
    gl.glBindTexture(3552 /* GL_TEXTURE_1D */, textureId);
    if (dataDirty) {
      // An alignment of 1 lets rows of any byte length upload correctly, for example with 3
      // components of one byte each.
      gl.glPixelStorei(3317 /* GL_UNPACK_ALIGNMENT */, 1);
      // The unsized base format is also used as the internal format, so the precision is left to the
      // driver.
      int format = GLTextureFormats.getFormat(lookupTable.getComponentCount());
      int dataType = GLTextureFormats.getType(lookupTable.getComponentType());
      gl.glTexImage1D(3552 /* GL_TEXTURE_1D */, 0, format, lookupTable.getSize(0), 0, format, dataType, lookupTable.getData());
      gl.glTexParameteri(3552 /* GL_TEXTURE_1D */, 10242 /* GL_TEXTURE_WRAP_S */, 33071 /* GL_CLAMP_TO_EDGE */);
      // Any interpolation other than LINEAR falls back to nearest sampling.
      int interpolation = lookupTable.getInterpolation() == ELcdInterpolationType.LINEAR ? 9729 /* GL_LINEAR */ : 9728 /* GL_NEAREST */;
      gl.glTexParameteri(3552 /* GL_TEXTURE_1D */, 10241 /* GL_TEXTURE_MIN_FILTER */, interpolation);
      gl.glTexParameteri(3552 /* GL_TEXTURE_1D */, 10240 /* GL_TEXTURE_MAG_FILTER */, interpolation);
      dataDirty = false;
    }
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    gl.glBindTexture(3552 /* GL_TEXTURE_1D */, 0);
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    if (textureId != -1) {
      int[] intPtr = new int[]{textureId};
      aGLDrawable.getGL().glDeleteTextures(1, intPtr);
      // The id is reset so that a later bind creates a new texture instead of using the deleted
      // name.
      textureId = -1;
      dataDirty = true;
    }
  }

  @Override
  public long getBytes() {
    return GLTextureFormats.getSize(lookupTable);
  }

}
