/*
 * Compiles and caches a GLSL program for draped terrain from one vertex shader and two fragment
 * shaders, all built with optional lighting and image-filter defines. obtain chooses the cache
 * key: the caller's key when an image filter style is given, otherwise one of two fixed keys
 * depending on whether the view yields a lighting effect. A cached program is reused only if its
 * configuration matches and it accepts the new lighting effect or filter style in place. Otherwise
 * a new program is compiled and stored under the same key. setUpShaderState uploads per-paint
 * state, and unbind tears down the filter state before the base unbind.
 */
package com.luciad.internal.view.lightspeed.painter.earth.draping;

import com.luciad.internal.lightspeed.view.layer.terrain.ILinRasterFilterShaderState;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinColorLookupTableFilterShaderState;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinRasterShaderProgram;
import com.luciad.internal.lightspeed.view.resources.glsl.TLinShaderUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.services.effects.TLinFogEffect;
import com.luciad.internal.view.lightspeed.services.effects.TLinLightingEffect;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspColorLookupTableFilterStyle;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;
import java.util.ArrayList;

final class DrapingShaderProgram extends TLspShaderProgram {

  private static final String VERTEX_SHADER_PATH = "com/luciad/view/lightspeed/painter/earth/draping/EarthTerrainDraping.vp";
  private static final String FRAGMENT_SHADER_PATH = "com/luciad/view/lightspeed/painter/earth/draping/EarthTerrainDraping.fp";

  /**
   * Separate fixed keys keep lit and unlit programs in different cache entries, so switching
   * lighting does not overwrite the other variant.
   */
  private static final Object[] DRAPING_CACHE_KEY = new Object[]{new TLinIdentityString("DrapingShaderProgram")};
  private static final Object[] LIGHTING_CACHE_KEY = new Object[]{new TLinIdentityString("DrapingShaderProgram (lighting)")};

  /**
   * Null when the view gives no lighting effect for the raster style; fixed at construction and
   * decides whether the lighting define is compiled in.
   */
  private final TLinLightingEffect lightingEffect;
  /**
   * Null when no image filter style was given; fixed at construction and decides whether the
   * filter define is compiled in.
   */
  private final ILinRasterFilterShaderState filterShaderState;

  public static DrapingShaderProgram obtain(ILcdGLDrawable aDrawable, ILspGLResourceCache aGLResourceCache, Object[] aShaderProgramCacheKey, Object[] aShaderResourceCacheKeyBase, TLspRasterStyle aRasterStyle, TLspColorLookupTableFilterStyle aImageFilterStyle, TLspContext aContext) {
    TLinLightingEffect lightingEffect = TLinLightingEffect.get(aContext.getView(), aRasterStyle);
    boolean lighting = lightingEffect != null;
    boolean imageFilter = aImageFilterStyle != null;

    // With a filter style the caller's key is used regardless of lighting; with no filter and
    // lighting, LIGHTING_CACHE_KEY; with neither, DRAPING_CACHE_KEY.
    Object[] keys = imageFilter ? aShaderProgramCacheKey : (lighting ? LIGHTING_CACHE_KEY : DRAPING_CACHE_KEY);
    DrapingShaderProgram program = (DrapingShaderProgram) aGLResourceCache.get(keys);
    // The terms are evaluated left to right, so the update methods run only on a cached program
    // whose configuration matches; updateLightingEffect always returns true, so only a mismatch or
    // a false from updateFilter forces recompiling.
    if (program == null ||
        !program.matchesConfiguration(lighting, imageFilter) ||
        (lighting && !program.updateLightingEffect(lightingEffect)) ||
        (imageFilter && !program.updateFilter(aImageFilterStyle))) {
      try {
        TLinColorLookupTableFilterShaderState filterShaderState = imageFilter ? new TLinColorLookupTableFilterShaderState(aImageFilterStyle, aShaderResourceCacheKeyBase) : null;
        program = new DrapingShaderProgram(aDrawable.getGL(), lightingEffect, filterShaderState);
      } catch (IOException e) {
        // The IOException from reading shader sources is rethrown unchecked, so obtain declares no
        // checked exception.
        throw new RuntimeException(e);
      }
      // Replaces any previous program stored under the same key.
      aGLResourceCache.put(keys, program);
    }
    return program;
  }

  private DrapingShaderProgram(ILcdGL aGL, TLinLightingEffect aLightingEffect, ILinRasterFilterShaderState aFilterShaderState) throws IOException {
    lightingEffect = aLightingEffect;
    filterShaderState = aFilterShaderState;

    // All three shaders get the same define list, so the vertex and fragment stages agree on which
    // features are enabled.
    ArrayList<TLcdPair<String, String>> defines = new ArrayList<>(2);
    if (hasLighting()) {
      defines.add(TLinRasterShaderProgram.DEFINE_LIGHTING);
    }
    if (isUseFilter()) {
      defines.add(TLinRasterShaderProgram.DEFINE_IMAGE_FILTER);
    }

    add(TLspShader.createVertexShaderFromSourceCode(aGL, TLinShaderUtil.readShaderSourceCodeWithDefines(defines, VERTEX_SHADER_PATH)));
    // The shared raster filter fragment source is linked together with the draping fragment shader
    // into this one program.
    add(TLspShader.createFragmentShaderFromSourceCode(aGL, TLinShaderUtil.readShaderSourceCodeWithDefines(defines, "com/luciad/view/lightspeed/painter/raster/RasterFilterCommon.fp")));
    add(TLspShader.createFragmentShaderFromSourceCode(aGL, TLinShaderUtil.readShaderSourceCodeWithDefines(defines, FRAGMENT_SHADER_PATH)));

    if (isUseFilter()) {
      // Filter state is initialised only after all shaders have been added to this program.
      filterShaderState.init(aGL, this);
    }
  }

  public boolean matchesConfiguration(boolean aLighting, boolean aImageFilter) {
    return aLighting == hasLighting() && aImageFilter == isUseFilter();
  }

  boolean hasLighting() {
    return lightingEffect != null;
  }

  public boolean isUseFilter() {
    return filterShaderState != null;
  }

  public boolean updateFilter(ALspStyle aStyle) {
    // Needs a non-null filter state; obtain calls this only when the filter flag matches a program
    // built with a filter.
    return filterShaderState.update(aStyle);
  }

  public boolean updateLightingEffect(TLinLightingEffect aLightingEffect) {
    // Updates the held effect from the new one and always reports success, so lighting changes
    // never trigger recompilation.
    lightingEffect.set(aLightingEffect);
    return true;
  }

  public void setUpShaderState(ILcdGLDrawable aGLDrawable, TLspRasterStyle aRasterStyle, TLspContext aContext, boolean aPremultipliedAlpha) {
    // Order of setup: image filter and alpha state, lighting only if compiled in, fog always, then
    // lookup table filter state.
    TLinRasterShaderProgram.setUpImageFilterShaderState(this, aGLDrawable.getGL(), aRasterStyle, aPremultipliedAlpha);

    if (hasLighting()) {
      TLinRasterShaderProgram.setUpLightingShaderState(this, aGLDrawable.getGL(), lightingEffect);
    }

    TLinRasterShaderProgram.setUpFogShaderState(this, aGLDrawable.getGL(), TLinFogEffect.getFog(aContext.getView(), aRasterStyle));

    if (isUseFilter()) {
      filterShaderState.setUp(aGLDrawable, this, aContext);
    }
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    if (filterShaderState != null) {
      // The filter state is torn down before the base class unbinds the program.
      filterShaderState.tearDown(aGLDrawable);
    }
    super.unbind(aGLDrawable);
  }
}
