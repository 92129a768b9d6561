/*
 * Puts a 3D color lookup table in front of the inherited color matrix. The shader samples the LUT
 * with the incoming RGB, combines the sample as the table's mode dictates, and then applies the
 * matrix transform. The generated GLSL depends on the LUT mode, so a cached program is reused only
 * for a filter with the same mode. bindUniforms uploads the LUT as a 3D texture on a fixed unit,
 * and unbind later releases it.
 */
package com.luciad.internal.view.layerstyle;

import com.luciad.imaging.color.lut.LookupTable;
import com.luciad.internal.lightspeed.view.opengl.texture.LutTexture;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class LutColorFilter extends ColorMatrixFilter {

  /**
   * Kept apart from the plain matrix filter's key, so LUT programs and matrix programs are cached
   * separately.
   */
  private static final Object lutCacheKey = new Object();
  private static final String RASTER_KEY = "Raster";

  private static final String LUT_TEXTURE_UNIFORM = "lutTexture";
  private static final String LUT_OFFSET_UNIFORM = "lutOffset";
  private static final String LUT_SCALE_UNIFORM = "lutScale";

  private LookupTable lut;
  /**
   * Set while the filter is bound and cleared by unbind, which makes a second unbind a no-op.
   */
  private LutTexture lutTextureHandle = null;

  private Object[] resourceKey;
  private final int textureUnit;

  public LutColorFilter(TLspLayerStyle style, int textureUnit) {
    super(style);

    this.lut = style.getColorLookupTable();
    this.resourceKey = new Object[]{"Layer Style Resources Key"};
    this.textureUnit = textureUnit;
  }

  @Override
  public boolean isCompatible(ColorFilter other) {
    if (other.getClass() == this.getClass()) {
      LookupTable otherLut = ((LutColorFilter) other).lut;
      // The mode selects the GLSL compiled into the program, so only a LUT with the same mode can
      // be swapped into an existing program.
      if (otherLut.getMode() == lut.getMode()) {
        // use the other LUT
        lut = otherLut;
        // This call also adopts the other filter's color matrix.
        return super.isCompatible(other);
      }
    }
    return false;
  }

  @Override
  public Object getCacheKey() {
    return lutCacheKey;
  }

  @Override
  public void appendFilterBody(StringBuilder glsl) {
    // Sampling at offset + c * scale maps each channel from 0..1 onto texel centres rather than
    // texture edges.
    glsl.append("tmp = texture3D(").append(LUT_TEXTURE_UNIFORM).append(", ")
        .append(LUT_OFFSET_UNIFORM).append(" + c.rgb * ").append(LUT_SCALE_UNIFORM).append(");\n");
    // RGB keeps the incoming alpha, RGBA takes the whole sample, and RGB_MODULATE_ALPHA multiplies
    // the incoming alpha by the table's alpha.
    switch (lut.getMode()) {
    case RGB:
      glsl.append("  c.rgb = tmp.rgb;\n");
      break;
    case RGBA:
      glsl.append("  c = tmp;\n");
      break;
    case RGB_MODULATE_ALPHA:
      glsl.append("  c = vec4( tmp.rgb, c.a * tmp.a);\n");
      break;
    }
    // Because the matrix runs after the lookup, it adjusts the LUT output.
    super.appendFilterBody(glsl);
  }

  @Override
  public void appendUniforms(StringBuilder glsl) {
    super.appendUniforms(glsl);
    glsl.append("uniform sampler3D ").append(LUT_TEXTURE_UNIFORM).append(";\n");
    glsl.append("uniform vec3 ").append(LUT_OFFSET_UNIFORM).append(";\n");
    glsl.append("uniform vec3 ").append(LUT_SCALE_UNIFORM).append(";\n");
  }

  @Override
  public void bindUniforms(ILcdGLDrawable context, ShaderProgram program, ILspView view) {
    super.bindUniforms(context, program, view);

    ILspGLResourceCache resourceCache = view.getServices().getGLResourceCache().getOrCreateBranch(resourceKey);
    ILcdGL gl = context.getGL();

    // Pass the lut texture
    program.setSampler(gl, LUT_TEXTURE_UNIFORM, textureUnit);
    // Reuses the texture cached under a fixed key in the view's resource branch, updating or
    // replacing it when the table changes.
    lutTextureHandle = getOrCreateLut(lut, "3D LUT texture", resourceCache);
    int widthLut = lut.getDimensions().getSize(0);
    int heightLut = lut.getDimensions().getSize(1);
    int depthLut = lut.getDimensions().getSize(2);
    // Example for a size of 16: offset 0.5/16 and scale 15/16 send c = 0 to 1/32 and c = 1 to
    // 15.5/16, which are the centres of the first and last texels.
    program.setUniform(gl, LUT_OFFSET_UNIFORM, .5f / widthLut, .5f / heightLut, .5f / depthLut);
    program.setUniform(gl, LUT_SCALE_UNIFORM, (widthLut - 1f) / widthLut, (heightLut - 1f) / heightLut, (depthLut - 1f) / depthLut);

    // 33984 is GL_TEXTURE0
    gl.glActiveTexture(33984 + textureUnit);
    // The active unit must match the sampler unit set above, or the shader would not read this
    // texture.
    lutTextureHandle.bind(context);
  }

  @Override
  public void unbind(ILcdGLDrawable context) {
    if (lutTextureHandle != null) {
      // Selects the same unit again so the LUT is unbound from the unit it was bound to.
      context.getGL().glActiveTexture(33984 + textureUnit);
      lutTextureHandle.unbind(context);
      lutTextureHandle = null;
    }
    super.unbind(context);
  }

  private static LutTexture getOrCreateLut(LookupTable lut, Object key, ILspGLResourceCache cache) {
    LutTexture handle = (LutTexture) cache.get(key);
    // An existing texture that already holds this exact table instance is returned as is.
    if (handle == null || handle.getLookupTable() != lut) {
      // The texture is rebuilt and stored when none exists or when it cannot take the new table;
      // otherwise its contents are updated in place.
      if (handle == null || !handle.canUpdate(lut)) {
        handle = new LutTexture(RASTER_KEY, lut);
        cache.put(key, handle);
      } else {
        handle.update(lut);
      }
    }
    return handle;
  }
}
