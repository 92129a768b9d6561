/*
 * Builds and caches GLSL raster shader programs whose variant is picked by a bit mask of six
 * features: indexed colour, altitude exaggeration, lighting, fog, discarding out-of-bounds texture
 * coordinates, and an image filter. getShaderProgram derives the mask from the view, the style and
 * the caller's flags, then looks it up in the GL resource cache. It builds and initializes a new
 * program when none is cached, when the cached one has a different mask, or when pushing current
 * effects into it fails. init compiles the shader sources with one preprocessor define per set
 * flag. setupShaderState, setupLocalOrigin and setUpIndexedColorModelShaderState then upload
 * uniforms for a draw, and unbind tears down filter state before the superclass unbinds.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.earth.util.TLinOBBUtil;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.resources.glsl.TLinShaderUtil;
import com.luciad.internal.lightspeed.view.resources.texture.TLinIndexColorModelTexture;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.layer.raster.RasterElevations;
import com.luciad.internal.view.lightspeed.services.effects.TLinFogEffect;
import com.luciad.internal.view.lightspeed.services.effects.TLinLightingEffect;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.effects.ALspDirectionalLight;
import com.luciad.view.lightspeed.services.effects.TLspAmbientLight;
import com.luciad.view.lightspeed.services.effects.TLspFog;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspColorLookupTableFilterStyle;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class TLinRasterShaderProgram extends TLspShaderProgram {

  public static final String RASTER_VS = "com/luciad/view/lightspeed/painter/raster/Raster.vp";
  public static final String RASTER_FS = "com/luciad/view/lightspeed/painter/raster/Raster.fp";
  public static final String RASTER_FILTER_COMMON_FS = "com/luciad/view/lightspeed/painter/raster/RasterFilterCommon.fp";

  public static final TLcdPair<String, String> DEFINE_ALTITUDE_EXAGGERATION = new TLcdPair<String, String>("ALTITUDE_EXAGGERATION", null);
  public static final TLcdPair<String, String> DEFINE_INDEXED = new TLcdPair<String, String>("INDEXED", null);
  public static final TLcdPair<String, String> DEFINE_IMAGE_FILTER = new TLcdPair<String, String>("IMAGE_FILTER", null);
  public static final TLcdPair<String, String> DEFINE_LIGHTING = new TLcdPair<String, String>("LIGHTING", null);
  public static final TLcdPair<String, String> DEFINE_FOG = new TLcdPair<String, String>("FOG", null);

  public static final TLcdPair<String, String> DEFINE_DISCARD_OUT_OF_BOUNDS_TEX_COORD = new TLcdPair<String, String>("DISCARD_OUT_OF_BOUNDS_TEX_COORD", null);

  /**
   * Each flag owns its own bit, so every combination of the six features gives a distinct id from
   * 0 to 63.
   */
  private final static int INDEXED_FLAG = 1 << 0;
  private final static int ALTITUDE_EXAGGERATION_FLAG = 1 << 1;
  private final static int LIGHTING_FLAG = 1 << 2;
  private final static int FOG_FLAG = 1 << 3;
  private static final int DISCARD_OUT_OF_BOUNDS_FLAG = 1 << 4;
  private static final int IMAGE_FILTER_FLAG = 1 << 5;

  // Shaders with an image filter are not cached under a shared key
  private static final int MAX_ID = IMAGE_FILTER_FLAG - 1;

  /**
   * Holds one shared cache key per filter-free id, 0 to 31. Ids with IMAGE_FILTER_FLAG set (32 and
   * up) fall outside this array, so getShaderProgram uses the caller's key for them.
   */
  private final static Object[][] shaderCacheKeys = new Object[MAX_ID + 1][];

  static {
    // The five nested loops cover all 32 filter-free combinations, so every slot of
    // shaderCacheKeys is filled when the class loads.
    for (boolean discardOOBTexCoord : new boolean[]{true, false}) {
      for (boolean fog : new boolean[]{true, false}) {
        for (boolean lighting : new boolean[]{true, false}) {
          for (boolean altitudeExaggeration : new boolean[]{true, false}) {
            for (boolean indexed : new boolean[]{true, false}) {
              int id = computeShaderId(indexed, altitudeExaggeration, lighting, fog, discardOOBTexCoord, false);
              // Example: indexed with fog only gives id 1 | 8 = 9 and the name "Indexed/Fog Raster
              // Shader".
              String name = (indexed ? "Indexed" : "Basic") +
                            (altitudeExaggeration ? "/3D" : "") +
                            (lighting ? "/Lit" : "") +
                            (fog ? "/Fog" : "") +
                            (discardOOBTexCoord ? "/OOBTexCoord" : "") +
                            " Raster Shader";
              // The key array is created once here and reused for every later cache lookup of this
              // id.
              shaderCacheKeys[id] = new Object[]{new TLinIdentityString(name)};
            }
          }
        }
      }
    }
  }

  /**
   * Packs the booleans into the mask that the is* queries later decode. Example: lighting plus
   * discard gives 4 | 16 = 20.
   */
  private static int computeShaderId(boolean aIndexed,
                                     boolean aAltitudeExaggeration,
                                     boolean aLighting,
                                     boolean aFog,
                                     boolean aDiscardOutOfBoundsTexCoord,
                                     boolean aImageFilter) {
    return (aIndexed ? INDEXED_FLAG : 0) |
           (aAltitudeExaggeration ? ALTITUDE_EXAGGERATION_FLAG : 0) |
           (aLighting ? LIGHTING_FLAG : 0) |
           (aFog ? FOG_FLAG : 0) |
           (aDiscardOutOfBoundsTexCoord ? DISCARD_OUT_OF_BOUNDS_FLAG : 0) |
           (aImageFilter ? IMAGE_FILTER_FLAG : 0);
  }

  public static TLinRasterShaderProgram getShaderProgram(ILcdGLDrawable aDrawable,
                                                         ILspGLResourceCache aGLResourceCache,
                                                         Object[] aShaderProgramCacheKey,
                                                         Object[] aShaderResourceCacheKeyBase,
                                                         boolean aIndexed,
                                                         boolean aAltitudeExaggeration,
                                                         boolean aDrapedOnTerrain,
                                                         boolean aDiscardOutOfBoundsTexCoord,
                                                         TLspRasterStyle aStyle,
                                                         TLspColorLookupTableFilterStyle aImageFilterStyle,
                                                         TLspContext aContext) {
    // Lighting and fog are looked up only for 3D views when the raster is not draped on terrain;
    // otherwise both effects stay null and their flags stay off.
    boolean is3D = aContext.getView().getViewType() == ILspView.ViewType.VIEW_3D;

    TLinLightingEffect lightingEffect = !aDrapedOnTerrain && is3D ? TLinLightingEffect.get(aContext.getView(), aStyle) : null;
    boolean lighting = lightingEffect != null;
    TLspFog fogEffect = !aDrapedOnTerrain && is3D ? TLinFogEffect.getFog(aContext.getView(), aStyle) : null;
    boolean fog = fogEffect != null;

    boolean imageFilter = aImageFilterStyle != null;

    int shaderId = computeShaderId(aIndexed, aAltitudeExaggeration, lighting, fog, aDiscardOutOfBoundsTexCoord, imageFilter);

    // Ids below 32 use the shared static key, so all callers asking for the same features share
    // one program. Filtered programs are stored under aShaderProgramCacheKey instead.
    Object[] keys = shaderId < shaderCacheKeys.length ? shaderCacheKeys[shaderId] : aShaderProgramCacheKey;
    TLinRasterShaderProgram program = (TLinRasterShaderProgram) aGLResourceCache.get(keys);
    // The checks short-circuit. A different id forces a rebuild, which can happen when the
    // caller's key holds a program built for other features. Otherwise the current fog, lighting
    // and filter are pushed into the cached program, and a false result from any update forces a
    // rebuild. The fog and lighting updates always return true, so only the filter update can
    // reject.
    if (program == null || !program.matches(shaderId) || (fog && !program.updateFogEffect(fogEffect)) ||
        (lighting && !program.updateLightingEffect(lightingEffect)) || (imageFilter && !program.updateFilter(aImageFilterStyle))) {
      TLinColorLookupTableFilterShaderState filterShaderState = imageFilter ?
                                                                new TLinColorLookupTableFilterShaderState(aImageFilterStyle, aShaderResourceCacheKeyBase) : null;
      // The new program is stored under the same keys below, replacing whatever the cache held
      // there.
      program = new TLinRasterShaderProgram(shaderId, lightingEffect, fogEffect, aDiscardOutOfBoundsTexCoord, filterShaderState);
      try {
        program.init(aDrawable.getGL());
      } catch (IOException e) {
        // An IOException from reading shader sources is rethrown unchecked, so callers of
        // getShaderProgram need not handle it.
        throw new RuntimeException(e);
      }
      aGLResourceCache.put(keys, program);
    }

    return program;
  }

  /**
   * Fixed at construction; every is* query and matches reads its bits.
   */
  private final int shaderId;
  private final TLinLightingEffect lightingEffect;

  /**
   * Not final because updateFogEffect replaces the reference. Lighting instead keeps its object
   * and has its contents overwritten through set.
   */
  private TLspFog fogEffect;

  private final boolean discardOutOfBoundsTexCoord;
  /**
   * getShaderProgram passes a non-null state only when IMAGE_FILTER_FLAG is set, and each use
   * below is guarded by isUseFilter.
   */
  private final ILinRasterFilterShaderState filterShaderState;

  public TLinRasterShaderProgram(int aId,
                                 TLinLightingEffect aLightingEffect,
                                 TLspFog aFogEffect,
                                 boolean aDiscardOOBTexCoord,
                                 ILinRasterFilterShaderState aFilterShaderState) {
    shaderId = aId;
    lightingEffect = aLightingEffect;
    fogEffect = aFogEffect;
    discardOutOfBoundsTexCoord = aDiscardOOBTexCoord;
    filterShaderState = aFilterShaderState;
  }

  /**
   * Must run once before the program is used. Most defines come from shaderId bits, but the
   * discard define comes from the separate boolean field; getShaderProgram sets both from the same
   * argument.
   */
  public void init(ILcdGL aGL) throws IOException {
    ArrayList<TLcdPair<String, String>> defines = new ArrayList<TLcdPair<String, String>>(5);
    if (isAltitudeExaggeration()) {
      defines.add(DEFINE_ALTITUDE_EXAGGERATION);
    }
    if (isLighting()) {
      defines.add(DEFINE_LIGHTING);
    }
    if (isFog()) {
      defines.add(DEFINE_FOG);
    }
    if (discardOutOfBoundsTexCoord) {
      defines.add(DEFINE_DISCARD_OUT_OF_BOUNDS_TEX_COORD);
    }
    if (isIndexed()) {
      defines.add(DEFINE_INDEXED);
    }
    if (isUseFilter()) {
      defines.add(DEFINE_IMAGE_FILTER);
    }

    // The same define list is applied to all three sources, so the vertex and fragment stages
    // agree on which features are compiled in.
    add(TLspShader.createVertexShaderFromSourceCode(aGL, TLinShaderUtil.readShaderSourceCodeWithDefines(defines, RASTER_VS)));
    add(TLspShader.createFragmentShaderFromSourceCode(aGL, TLinShaderUtil.readShaderSourceCodeWithDefines(defines, RASTER_FILTER_COMMON_FS)));
    add(TLspShader.createFragmentShaderFromSourceCode(aGL, TLinShaderUtil.readShaderSourceCodeWithDefines(defines, RASTER_FS)));
    if (isUseFilter()) {
      // The filter state is initialized only after the shaders have been added, and it receives
      // this program.
      filterShaderState.init(aGL, this);
    }
  }

  public boolean isIndexed() {
    return (shaderId & INDEXED_FLAG) != 0;
  }

  public boolean isAltitudeExaggeration() {
    return (shaderId & ALTITUDE_EXAGGERATION_FLAG) != 0;
  }

  boolean isLighting() {
    return (shaderId & LIGHTING_FLAG) != 0;
  }

  boolean isFog() {
    return (shaderId & FOG_FLAG) != 0;
  }

  public boolean isUseFilter() {
    return (shaderId & IMAGE_FILTER_FLAG) != 0;
  }

  /**
   * Compares the full mask, so any differing feature counts as a mismatch.
   */
  public boolean matches(int aId) {
    return shaderId == aId;
  }

  /**
   * Copies the new settings into the existing effect object and always reports success. This
   * relies on lightingEffect being non-null, which holds when the program was built with lighting
   * on.
   */
  public boolean updateLightingEffect(TLinLightingEffect aLightingEffect) {
    lightingEffect.set(aLightingEffect);
    return true;
  }

  private boolean updateFogEffect(TLspFog aFogEffect) {
    fogEffect = aFogEffect;
    return true;
  }

  /**
   * A false result from the filter state makes getShaderProgram build a fresh program.
   */
  public boolean updateFilter(ALspStyle aStyle) {
    return filterShaderState.update(aStyle);
  }

  /**
   * Uploads the per-draw uniforms. aGeometry must be an ILcdBounded when altitude exaggeration is
   * on, because it is cast before use.
   */
  public void setupShaderState(ILcdGLDrawable aDrawable,
                               TLspContext aContext,
                               TLspRasterStyle aRasterStyle,
                               Object aGeometry,
                               boolean aPremultipliedAlpha) {
    ILcdGL gl = aDrawable.getGL();
    setUpFilteredTextureShaderState(this, gl, aRasterStyle, aPremultipliedAlpha);

    if (isAltitudeExaggeration() || isLighting()) {
      ILcdXYZWorldReference worldReference = aContext.getView().getXYZWorldReference();

      // For a geocentric world reference, the normal factor comes from the datum's ellipsoid. Any
      // other reference gets a zero vector.
      if (worldReference instanceof ILcdGeocentricReference) {
        ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) worldReference;
        TLinVector3d normalFactor = TLinOBBUtil.getGeocentricNormalFactor(geocentricReference.getGeodeticDatum().getEllipsoid());
        setUniformData(gl, "uGeocentricNormalFactor", (float) normalFactor.x, (float) normalFactor.y, (float) normalFactor.z);
      } else {
        setUniformData(gl, "uGeocentricNormalFactor", 0.0f, 0.0f, 0.0f);
      }

      if (isAltitudeExaggeration()) {
        setUniformData(gl, "uExaggerationFactor", aContext.getView().getAltitudeExaggerationFactor());
        // The uploaded elevation is derived from the geometry's bounds and the raster style.
        setUniformData(gl, "uElevation", RasterElevations.getElevation((ILcdBounded) aGeometry, aRasterStyle));
      }

      if (isLighting()) {
        setUpLightingShaderState(this, gl, lightingEffect);
      }
    }

    if (isFog()) {
      // A null fog is still handled: setUpFogShaderState then uploads black with zero density.
      setUpFogShaderState(this, gl, fogEffect);
    }

    if (isUseFilter()) {
      filterShaderState.setUp(aDrawable, this, aContext);
    }
  }

  public void setUpIndexedColorModelShaderState(ILcdGLDrawable aDrawable, TLinIndexColorModelTexture aColorModelTexture) {
    setUpIndexedColorModelShaderState(aDrawable, this, aColorModelTexture);
  }

  /**
   * Without a style, the defaults are a white modulation colour (1, 1, 1, 1) with brightness and
   * contrast of 1.
   */
  public static void setUpImageFilterShaderState(TLspShaderProgram aShader, ILcdGL aGl, TLspRasterStyle aRasterStyle, boolean aPremultipliedAlpha) {
    float[] color = {1, 1, 1, 1};
    float brightness = 1.0f, contrast = 1.0f;
    if (aRasterStyle != null) {
      aRasterStyle.getModulationColor().getRGBComponents(color);
      brightness = aRasterStyle.getBrightness();
      contrast = aRasterStyle.getContrast();
    }
    aShader.setUniformData(aGl, "color", 4, FloatBuffer.wrap(color));
    aShader.setUniformData(aGl, "brightness", brightness);
    aShader.setUniformData(aGl, "contrast", contrast);
    aShader.setUniformData(aGl, "premultipliedAlpha", aPremultipliedAlpha);
  }

  private static void setUpFilteredTextureShaderState(TLspShaderProgram aShader, ILcdGL aGl, TLspRasterStyle aRasterStyle, boolean aPremultipliedAlpha) {
    setUpImageFilterShaderState(aShader, aGl, aRasterStyle, aPremultipliedAlpha);
    // Points the main sampler at texture unit 0, the unit that setUpIndexedColorModelShaderState
    // leaves active.
    aShader.setUniformData(aGl, "texture", 0);
  }

  public static void setUpIndexedColorModelShaderState(ILcdGLDrawable aDrawable, TLspShaderProgram aShaderProgram, TLinIndexColorModelTexture aColorModelTexture) {
    ILcdGL gl = aDrawable.getGL();
    // The index texture goes on unit 1. Reciprocal sizes are precomputed; a width of 256 gives
    // 0.00390625.
    aShaderProgram.setUniformData(gl, "uIndexTexture", 1);
    aShaderProgram.setUniformData(gl, "uIndexTextureHeight", (float) aColorModelTexture.getTextureHeight());
    aShaderProgram.setUniformData(gl, "uInvIndexTextureWidth", 1.f / aColorModelTexture.getTextureWidth());
    aShaderProgram.setUniformData(gl, "uInvIndexTextureHeight", 1.f / aColorModelTexture.getTextureHeight());
    // Switches to unit 1 only to bind the colour model, then restores unit 0 so later binds target
    // the main texture.
    gl.glActiveTexture(ILcdGL.GL_TEXTURE1);
    aColorModelTexture.bind(aDrawable);
    gl.glActiveTexture(ILcdGL.GL_TEXTURE0);
  }

  public static void setUpLightingShaderState(TLspShaderProgram aShader, ILcdGL aGl, TLinLightingEffect aLightingEffect) {
    ALspDirectionalLight directionalLight = aLightingEffect.getDirectionalLight();
    TLspAmbientLight ambientLight = aLightingEffect.getAmbientLight();

    TLinVector3d dir = new TLinVector3d(directionalLight.getDirectionVector());
    // Scaled to unit length, so (0, 0, 2) becomes (0, 0, 1).
    dir.normalize();

    float[] color = directionalLight.getColor().getRGBColorComponents(new float[3]);
    // Without an ambient light, the ambient colour is a zero array, which is black.
    float[] ambientColor = (ambientLight == null) ? new float[3] : ambientLight.getColor().getRGBColorComponents(new float[3]);

    aShader.setUniformData(aGl, "uLightVector", (float) dir.getX(), (float) dir.getY(), (float) dir.getZ());
    aShader.setUniformData(aGl, "uLightColor", color[0], color[1], color[2]);
    aShader.setUniformData(aGl, "uLightAmbient", ambientColor[0], ambientColor[1], ambientColor[2]);
  }

  public static void setUpFogShaderState(TLspShaderProgram aShader, ILcdGL aGl, TLspFog aFogEffect) {
    if (aFogEffect != null) {
      float[] color = aFogEffect.getColor().getRGBColorComponents(new float[3]);
      aShader.setUniformData(aGl, "uFogColor", color[0], color[1], color[2], 1.f);
      aShader.setUniformData(aGl, "uFogDensity", aFogEffect.getDensity());
    } else {
      aShader.setUniformData(aGl, "uFogColor", 0.f, 0.f, 0.f, 1.f);
      aShader.setUniformData(aGl, "uFogDensity", 0.f);
    }
  }

  /**
   * Uploads only when a feature that uses the origin is compiled in. A null origin becomes (0, 0,
   * 0).
   */
  public void setupLocalOrigin(ILcdGL aGL, ILcdPoint aOrigin) {
    if (isAltitudeExaggeration() || isLighting()) {
      float x = (float) (aOrigin != null ? aOrigin.getX() : 0.0);
      float y = (float) (aOrigin != null ? aOrigin.getY() : 0.0);
      float z = (float) (aOrigin != null ? aOrigin.getZ() : 0.0);
      setUniformData(aGL, "uLocalOrigin", x, y, z);
    }
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    // Filter teardown must happen while the superclass has not yet unbound the program.
    if (isUseFilter()) {
      filterShaderState.tearDown(aGLDrawable);
    }
    super.unbind(aGLDrawable);
  }
}
