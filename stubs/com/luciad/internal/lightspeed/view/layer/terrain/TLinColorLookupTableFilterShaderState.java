package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspColorLookupTableFilterStyle;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Stand-in for the color lookup table filter state of the Lightspeed raster shader (a renderer,
 * not rebuilt; its GLSL sources are not in the tree). It keeps the filter style it shows and takes
 * any other lookup table style; uploading the tables to the GPU is not done, like the other OpenGL
 * stand-ins' texture uploads.
 */
public class TLinColorLookupTableFilterShaderState implements ILinRasterFilterShaderState {

  private TLspColorLookupTableFilterStyle style;
  private final Object resourceCacheKeyBase;

  public TLinColorLookupTableFilterShaderState(TLspColorLookupTableFilterStyle aStyle, Object aResourceCacheKeyBase) {
    style = aStyle;
    resourceCacheKeyBase = aResourceCacheKeyBase;
  }

  public TLspColorLookupTableFilterStyle getStyle() {
    return style;
  }

  public Object getResourceCacheKeyBase() {
    return resourceCacheKeyBase;
  }

  @Override
  public void init(ILcdGL aGL, TLspShaderProgram aShaderProgram) {
    aShaderProgram.setUniformData(aGL, "uColorLookupTable", 2);
  }

  @Override
  public boolean update(ALspStyle aStyle) {
    if (!(aStyle instanceof TLspColorLookupTableFilterStyle)) {
      return false;
    }
    style = (TLspColorLookupTableFilterStyle) aStyle;
    return true;
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, TLspShaderProgram aShaderProgram, TLspContext aContext) {
    aShaderProgram.setUniformData(aGLDrawable.getGL(), "uColorLookupTableCount", style.getLookupTables().size());
  }

  @Override
  public void tearDown(ILcdGLDrawable aGLDrawable) {
    aGLDrawable.getGL().glActiveTexture(ILcdGL.GL_TEXTURE0);
  }
}
