package com.luciad.internal.lightspeed.view.resources.texture;

import com.luciad.imaging.operator.util.TLcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * OpenGL 3D texture for color lookup tables.
 * The data of the wrapped lookup table is stored in the texture.
 */
public class ColorLookupTable3DTexture extends ALspGLResource {

  private TLcdColorLookupTable colorLookupTable;
  private int textureId = -1;
  /**
   * The flag is set to true by the constructor, the setter and destroy. bind then uploads the data
   * and clears it.
   */
  private boolean dataDirty = false;

  /**
   * Constructs the texture for the given lookup table.
   *
   * @param aSourceString the source string to be used for tracking purposes
   * @param aLookupTable the lookup table values of which will be stored in the texture.
   */
  public ColorLookupTable3DTexture(String aSourceString, TLcdColorLookupTable aLookupTable) {
    super(aSourceString);
    colorLookupTable = aLookupTable;
    dataDirty = true;
  }

  public TLcdColorLookupTable getColorLookupTable() {
    return colorLookupTable;
  }

  /**
   * Returns true when a lookup table of the same size can be used for this texture.
   *
   * @param aLut the lookup table to use.
   * @return true when a lookup table of the same size can be used for this texture.
   */
  public boolean hasSameSize(TLcdColorLookupTable aLut) {
    // The comparison is on total byte size only, not on each dimension separately.
    return GLTextureFormats.getSize(colorLookupTable.getLookupTable()) == GLTextureFormats.getSize(aLut.getLookupTable());
  }

  public void setColorLookupTable(TLcdColorLookupTable aLookupTable) {
    colorLookupTable = aLookupTable;
    dataDirty = true;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    if (textureId == -1) {
      int[] intPtr = new int[1];
      gl.glGenTextures(1, intPtr);
      textureId = intPtr[0];
    }
    gl.glBindTexture(32879 /* GL_TEXTURE_3D */, textureId);
    if (dataDirty) {
      // An alignment of 1 is needed for rows whose byte length is not a multiple of 4.
      gl.glPixelStorei(3317 /* GL_UNPACK_ALIGNMENT */, 1);
      TLcdLookupTable lut = colorLookupTable.getLookupTable();
      // The format is recomputed on every upload, so a replacement table may have a different
      // component count or type.
      int format = GLTextureFormats.getFormat(lut.getComponentCount());
      int type = GLTextureFormats.getType(lut.getComponentType());
      // The unsized base format serves as both the internal format and the client format.
      gl.glTexImage3D(32879 /* GL_TEXTURE_3D */, 0, format, lut.getSize(0), lut.getSize(1), lut.getSize(2), 0, format, type, lut.getData());
      gl.glTexParameteri(32879 /* GL_TEXTURE_3D */, 10242 /* GL_TEXTURE_WRAP_S */, 33071 /* GL_CLAMP_TO_EDGE */);
      gl.glTexParameteri(32879 /* GL_TEXTURE_3D */, 10243 /* GL_TEXTURE_WRAP_T */, 33071 /* GL_CLAMP_TO_EDGE */);
      gl.glTexParameteri(32879 /* GL_TEXTURE_3D */, 32882 /* GL_TEXTURE_WRAP_R */, 33071 /* GL_CLAMP_TO_EDGE */);
      int interpolation = lut.getInterpolation() == ELcdInterpolationType.LINEAR ? 9729 /* GL_LINEAR */ : 9728 /* GL_NEAREST */;
      gl.glTexParameteri(32879 /* GL_TEXTURE_3D */, 10241 /* GL_TEXTURE_MIN_FILTER */, interpolation);
      gl.glTexParameteri(32879 /* GL_TEXTURE_3D */, 10240 /* GL_TEXTURE_MAG_FILTER */, interpolation);
      dataDirty = false;
    }
    // This switches the active texture unit to unit 0 after the binding is done. The binding
    // itself was made on whatever unit was active when bind was called.
    gl.glActiveTexture(33984 /* GL_TEXTURE0 */);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    gl.glBindTexture(32879 /* GL_TEXTURE_3D */, 0);
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    if (textureId != -1) {
      int[] intPtr = new int[]{textureId};
      aGLDrawable.getGL().glDeleteTextures(1, intPtr);
      textureId = -1;
      dataDirty = true;
    }
  }

  @Override
  public long getBytes() {
    return GLTextureFormats.getSize(colorLookupTable.getLookupTable());
  }

}
