/*
 * Builds and caches GLSL programs that drape layer textures onto terrain, compiled from one vertex
 * and two fragment sources with defines for lighting and image filtering. obtain picks a cache key
 * from the flags, reuses the cached program when its flags and filter still match, and otherwise
 * compiles a replacement. At draw time bindDrapedSurface sets colour, lighting, fog and filter
 * state.
 */
package com.luciad.internal.view.terrain.draping;

import com.luciad.internal.lightspeed.view.layer.terrain.RasterFilterShader;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterShader;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainPaintable;
import com.luciad.internal.lightspeed.view.asyncgl.ShaderCompiler;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.effects.FogSupport;
import com.luciad.internal.view.effects.LightingState;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.lookup.LookupTableList;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shader program that drapes layer textures onto the terrain, with optional lighting and image filtering.
 */
final class DrapingShaderProgram extends ShaderProgram {

  private static final String FRAGMENT_SHADER_PATH = "com/luciad/view/lightspeed/painter/earth/draping/EarthTerrainDraping.fp";
  private static final String VERTEX_SHADER_PATH = "com/luciad/view/lightspeed/painter/earth/draping/EarthTerrainDraping.vp";

  /**
   * Two separate cache slots, so unfiltered programs with and without lighting never replace each
   * other.
   */
  private static final Object[] DEFAULT_PROGRAM_KEY = {new TLinIdentityString("DrapingShaderProgram")};
  private static final Object[] LIGHTING_PROGRAM_KEY = {new TLinIdentityString("DrapingShaderProgram (lighting)")};

  public static DrapingShaderProgram obtain(ILcdGLDrawable aContext, ILspGLResourceCache aCache,
                                            Object[] aFilterShaderKeys,
                                            Object[] aShaderKeys, TLspLayerStyle aStyle,
                                            LookupTableList aColormap, TLspContext aViewRef) {
    LightingState drapingSource = LightingState.getLighting(aViewRef.getView(), aStyle);
    boolean lighting = drapingSource != null;
    boolean hasFilter = aColormap != null;
    Object[] key;
    // With a colormap the caller's filter keys are used, so filtered programs with and without
    // lighting share one slot, and the flag check below rebuilds when lighting differs.
    if (hasFilter) {
      key = aFilterShaderKeys;
    } else {
      key = lighting ? LIGHTING_PROGRAM_KEY : DEFAULT_PROGRAM_KEY;
    }

    final DrapingShaderProgram program = (DrapingShaderProgram) aCache.getCachedObject(key);
    // Reuse needs matching flags, and a filter that accepts the colormap. With lighting, the
    // cached program's lighting state is overwritten with the current one; short-circuiting means
    // updateSource runs only once the flags match.
    if (program == null ||
        !program.matchesFlags(lighting, hasFilter) ||
        (lighting && !program.updateSource(drapingSource)) ||
        (hasFilter && !program.matchesLayer(aColormap))) {
      final DrapingShaderProgram newProgram;
      try {
        RasterFilterShader filterShader = hasFilter ? new RasterFilterShader(aColormap, aShaderKeys) : null;
        newProgram = new DrapingShaderProgram(aContext.getGL(), drapingSource, filterShader);
      } catch (IOException e) {
        // IOException from loading shader sources is rethrown unchecked, so obtain declares no
        // checked exceptions.
        throw new RuntimeException(e);
      }
      // The new program replaces any stale one under the same key.
      aCache.putCachedObject(key, newProgram);
      return newProgram;
    }
    return program;
  }


  private final LightingState drapingSource;
  private final TerrainPaintable layerSupport;

  private DrapingShaderProgram(ILcdGL aGl, LightingState aSource, TerrainPaintable aLayerSupport) throws IOException {
    drapingSource = aSource;
    layerSupport = aLayerSupport;
    // At most two defines; every shader stage is compiled with the same list.
    List<String> defines = new ArrayList<String>(2);
    if (hasDrapingSource()) {
      defines.add(RasterShader.LIGHTING_DEFINE);
    }
    if (isLayerSupported()) {
      defines.add(RasterShader.IMAGE_FILTER_DEFINE);
    }
    addShader(Shader.fromVertexBinary(aGl, ShaderCompiler.loadSourceWithDefines(defines, VERTEX_SHADER_PATH)));
    addShader(Shader.fromFragmentBinary(aGl, ShaderCompiler.loadSourceWithDefines(defines, "com/luciad/view/lightspeed/painter/raster/RasterFilterCommon.fp")));
    addShader(Shader.fromFragmentBinary(aGl, ShaderCompiler.loadSourceWithDefines(defines, FRAGMENT_SHADER_PATH)));

    if (isLayerSupported()) {
      layerSupport.save(aGl, this);
    }
  }

  /**
   * True only when both the lighting and the filter flags equal this program's own; obtain relies
   * on it to decide reuse.
   */
  public boolean matchesFlags(boolean aLighting, boolean aFiltering) {
    return aLighting == hasDrapingSource() &&
           aFiltering == isLayerSupported();
  }

  boolean hasDrapingSource() {
    return drapingSource != null;
  }

  public boolean isLayerSupported() {
    return layerSupport != null;
  }

  /**
   * Precondition: only called on filtered programs, since layerSupport is null otherwise; obtain
   * checks hasFilter first.
   */
  public boolean matchesLayer(ALspStyle aColormap) {
    return layerSupport.accepts(aColormap);
  }

  /**
   * Copies the current lighting into this program's own state; only reached when this program has
   * lighting.
   */
  public boolean updateSource(LightingState aDrapingSource) {
    drapingSource.copyFrom(aDrapingSource);
    return true;
  }

  /**
   * Sets the color, lighting, fog and image filter state of the draped surface.
   */
  public void bindDrapedSurface(ILcdGLDrawable aContext, final TLspLayerStyle aRasterStyle,
                                final TLspContext aViewRef, final boolean aTranslucent) {
    final ILcdGL gl = aContext.getGL();
    RasterShader.applyColorState(this, gl, aRasterStyle, aTranslucent);
    // Lighting uniforms exist only in programs compiled with the lighting define.
    if (hasDrapingSource()) {
      RasterShader.applyLighting(this, gl, drapingSource);
    }
    RasterShader.applyFog(this, gl, FogSupport.getFogEffect(aViewRef.getView(), aRasterStyle));


    if (isLayerSupported()) {
      layerSupport.render(aContext, this, aViewRef);
    }
  }

  @Override
  public void unbind(ILcdGLDrawable aContext) {
    // Releases the filter's GL state before the base class unbinds the program.
    if (layerSupport != null) {
      layerSupport.release(aContext);
    }
    super.unbind(aContext);
  }
}
