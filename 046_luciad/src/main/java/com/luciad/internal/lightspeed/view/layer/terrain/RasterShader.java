package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.earth.geometry.EllipsoidUtil;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.opengl.shader.ShaderSourceUtil;
import com.luciad.internal.lightspeed.view.opengl.texture.IndexTexture;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.support.environment.effects.FogSettingsFactory;
import com.luciad.internal.view.support.environment.effects.LightingSettings;
import com.luciad.internal.view.support.terrain.elevation.ElevationUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.InterpolationType;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ViewType;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.services.atmosphere.AmbientEffect;
import com.luciad.view.lightspeed.atmosphere.DirectionalEffect;
import com.luciad.view.lightspeed.atmosphere.VisibilityEffect;
import com.luciad.view.lightspeed.services.cache.ResourceCache;
import com.luciad.view.lightspeed.style.FilterStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.filter.ImageFilterSettings;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A shader to paint raster data.
 */
public class RasterShader extends ShaderProgram {

  public static final String RASTER_VERTEX_SHADER_PATH = "com/luciad/view/lightspeed/painter/raster/Raster.vp";
  public static final String RASTER_FRAGMENT_SHADER_PATH = "com/luciad/view/lightspeed/painter/raster/Raster.fp";

  public static final String RASTER_FILTER_COMMON_SHADER_PATH = "com/luciad/view/lightspeed/painter/raster/RasterFilterCommon.fp";
  public static final String BICUBIC_FILTERING_SHADER_PATH = "com/luciad/view/lightspeed/painter/raster/BicubicFiltering.fp";

  public static final TLcdPair<String, String> ALTITUDE_EXAGGERATION_DEFINE = new TLcdPair<>("ALTITUDE_EXAGGERATION", null);
  public static final TLcdPair<String, String> INDEXED_DEFINE = new TLcdPair<>("INDEXED", null);
  public static final TLcdPair<String, String> IMAGE_FILTER_DEFINE = new TLcdPair<>("IMAGE_FILTER", null);
  public static final TLcdPair<String, String> LIGHTING_DEFINE = new TLcdPair<>("LIGHTING", null);
  public static final TLcdPair<String, String> FOG_DEFINE = new TLcdPair<>("FOG", null);
  public static final TLcdPair<String, String> DISCARD_OUT_OF_BOUNDS_DEFINE = new TLcdPair<>("DISCARD_OUT_OF_BOUNDS_TEX_COORD", null);

  private static final int FLAG_INDEXED = 1;
  private static final int FLAG_ALTITUDE_EXAGGERATION = 1 << 1;
  private static final int FLAG_LIGHTING = 1 << 2;
  private static final int FLAG_FOG = 1 << 3;
  private static final int FLAG_DISCARD_OUT_OF_BOUNDS = 1 << 4;
  private static final int FLAG_IMAGE_FILTER = 1 << 5;

  /**
   * Calculates the state of the flags.
   *
   * @param indexed            <code>true</code> if an indexed palette should be used, <code>false</code> otherwise
   * @param altitudeExaggeration <code>true</code> if altitude exaggeration should be applied, <code>false</code> otherwise.
   * @param lighting           <code>true</code> if lighting should be applied, <code>false</code> otherwise.
   * @param fog                <code>true</code> if fog should be applied, <code>false</code> otherwise.
   * @param discardOutOfBounds <code>true</code> if out of bounds texture coordinates should be discarded.
   * @param hasImageFilter     <code>true</code> if an image filter should be applied.
   * @return the flag state.
   */
  private static int computeFlags(boolean indexed, boolean altitudeExaggeration, boolean lighting, boolean fog, boolean discardOutOfBounds, boolean hasImageFilter) {
    // Each option occupies its own bit, so the result is a unique value from 0 to 63 per
    // combination.
    return (indexed ? FLAG_INDEXED : 0) | (altitudeExaggeration ? FLAG_ALTITUDE_EXAGGERATION : 0) | (lighting ? FLAG_LIGHTING : 0) | (fog ? FLAG_FOG : 0) | (discardOutOfBounds ? FLAG_DISCARD_OUT_OF_BOUNDS : 0) | (hasImageFilter ? FLAG_IMAGE_FILTER : 0);
  }

  /**
   * Returns a {@link RasterShader} matching the specified parameters.
   * <p/>
   * If a matching one is available in the given cache, it is returned, otherwise a new one is created
   * and stored in the cache for future reuse.
   * <p/>
   *
   * @param indexed                   <code>true</code> if an indexed palette should be used, <code>false</code> otherwise
   * @param isAltitudeExaggerationSet <code>true</code> if altitude exaggeration should be applied. <code>false</code> otherwise.
   */
  public static RasterShader getRasterShader(ILcdGLDrawable aPC, ResourceCache aCache, Object[] aKey, Object[] aImageFilterKey, boolean indexed, boolean isAltitudeExaggerationSet, boolean underground, boolean discardOutOfBounds, TLspRasterStyle aLayerStyle, ImageFilterSettings aImageFilterSettings, TLspContext aViewRef) {
    // Lighting and fog are only considered in a 3D view, and are skipped for underground data in
    // compatibility mode.
    boolean geoViewOr3DView = aViewRef.getView().getViewType() == ViewType.VIEW_3D;
    boolean compatibilityMode = ViewScaleUtils.getViewBridge(aViewRef.getView()).isCompatibilityMode();
    boolean lighting = !(underground && compatibilityMode) && geoViewOr3DView;

    //get the lighting settings
    LightingSettings lRasterSource = lighting ?
        LightingSettings.create(aViewRef.getView(), aLayerStyle) :
        null;

    // The lighting flag follows the settings that were actually created, so a null result turns
    // lighting off even when the view would allow it.
    boolean hasLighting = lRasterSource != null;

    //get the fog settings
    VisibilityEffect lFogSettings = lighting ?
        FogSettingsFactory.create(aViewRef.getView(), aLayerStyle) :
        null;

    // Fog is enabled only when the factory returns settings. The factory is only asked when
    // lighting is allowed.
    boolean hasFog = lFogSettings != null;

    boolean hasFilter = aImageFilterSettings != null;

    int lFlags = computeFlags(indexed, isAltitudeExaggerationSet, hasLighting, hasFog, discardOutOfBounds, hasFilter);
    // Flag values below 32 (every combination without an image filter) map to one shared,
    // precomputed key, so equal flag sets reuse one program. With an image filter the flags reach
    // 32 or more and the caller's key is used instead.
    Object[] lProgramKey = lFlags < PROGRAM_CACHE.length ? PROGRAM_CACHE[lFlags] : aKey;

    RasterShader lRasterShader = (RasterShader) aCache.get(lProgramKey);
    // A cached shader is reused only if its flags match exactly. Its fog and lighting state is
    // refreshed in place, and its image filter must accept the new settings. Otherwise a new
    // program is compiled and replaces the cache entry under the same key.
    if (lRasterShader == null || !lRasterShader.matchesFlags(lFlags) || hasFog && !lRasterShader.setFogSettings(lFogSettings) || hasLighting && !lRasterShader.setRasterSource(lRasterSource) || hasFilter && !lRasterShader.isImageFilterCompatible(aImageFilterSettings)) {
      // The filter paintable is created per shader and is saved into the program once the shaders
      // are loaded.
      TerrainPaintable paintable = hasFilter ? new ImageFilterPaintable(aImageFilterSettings, aImageFilterKey) : null;
      lRasterShader = new RasterShader(lFlags, lRasterSource, lFogSettings, discardOutOfBounds, paintable);
      try {
        lRasterShader.loadShaders(aPC.getQueryAccessor());
      } catch (IOException e) {
        // A shader that cannot be loaded is fatal here, because callers expect a usable program
        // back.
        throw new RuntimeException(e);
      }
      // The entry is stored only after loading succeeded, so a failed load leaves no half-built
      // shader in the cache.
      aCache.put(lProgramKey, lRasterShader);
    }
    return lRasterShader;
  }

  // Cache keys for all flag combinations without an image filter
  private static final Object[][] PROGRAM_CACHE = new Object[FLAG_IMAGE_FILTER][];

  static {
    for (int lisIndexedI = 0; lisIndexedI <= 1; lisIndexedI++) {
      boolean lisIndexed = lisIndexedI == 0;
      for (int lisAltitudeExaggerationSetI = 0; lisAltitudeExaggerationSetI <= 1; lisAltitudeExaggerationSetI++) {
        boolean lisAltitudeExaggerationSet = lisAltitudeExaggerationSetI == 0;
        for (int lUndergroundI = 0; lUndergroundI <= 1; lUndergroundI++) {
          boolean lUnderground = lUndergroundI == 0;
          for (int lGeoViewOr3DViewI = 0; lGeoViewOr3DViewI <= 1; lGeoViewOr3DViewI++) {
            boolean lGeoViewOr3DView = lGeoViewOr3DViewI == 0;
            for (int lDiscardOutOfBoundsI = 0; lDiscardOutOfBoundsI <= 1; lDiscardOutOfBoundsI++) {
              boolean lDiscardOutOfBounds = lDiscardOutOfBoundsI == 0;
              // Every index from 0 to 31 is filled exactly once, because the five loops enumerate
              // all values of the five lower flag bits.
              int lFlags = computeFlags(lisIndexed, lisAltitudeExaggerationSet, lUnderground, lGeoViewOr3DView, lDiscardOutOfBounds, false);

              String name = "" +
                            (lisIndexed ? "Indexed" : "Basic") +
                            (lisAltitudeExaggerationSet ? "/3D" : "") +
                            (lUnderground ? "/Lit" : "") +
                            (lGeoViewOr3DView ? "/Fog" : "") +
                            (lDiscardOutOfBounds ? "/OOBTexCoord" : "") +
                            " Raster Shader";
              // The key wraps a readable name, so each flag combination gets its own cache entry.
              PROGRAM_CACHE[lFlags] = new Object[]{new TLinIdentityString(name)};
            }
          }
        }
      }
    }
  }


  private final int flags;
  /**
   * Not final, because a cached shader gets its fog settings replaced when it is reused.
   */
  private VisibilityEffect fogSettings;
  /**
   * Kept as one instance and updated through copyFrom, so it must be non-null whenever the
   * lighting flag is set.
   */
  private final LightingSettings rasterSource;
  private final boolean discardOutOfBounds;
  private final TerrainPaintable imageFilter;

  /**
   * Creates a new {@link RasterShader} with the given flags.
   *
   * @param aFlags the shader flags, a combination of {@link #FLAG_INDEXED} and the other flags.
   */
  public RasterShader(int aFlags, LightingSettings aRasterSource, VisibilityEffect aFogSettings, boolean aDiscardOutOfBounds, TerrainPaintable aImageFilter) {
    flags = aFlags;
    rasterSource = aRasterSource;
    fogSettings = aFogSettings;
    discardOutOfBounds = aDiscardOutOfBounds;
    imageFilter = aImageFilter;
  }

  /**
   * Loads the given shaders stored in files.
   *
   * @param aQA a query accessor to query the OpenGL context with.
   */
  public void loadShaders(ILcdGL aQA) throws IOException {
    // Collect the defines for the shaders
    List<TLcdPair<String, String>> lDefines = new ArrayList<>(5);
    // The define set must mirror the flags exactly, because it selects the code paths that the
    // uniforms set later rely on.
    if (hasAltitudeExaggeration()) {
      lDefines.add(ALTITUDE_EXAGGERATION_DEFINE);
    }
    if (hasLighting()) {
      lDefines.add(LIGHTING_DEFINE);
    }
    if (hasFog()) {
      lDefines.add(FOG_DEFINE);
    }
    if(discardOutOfBounds) {
      lDefines.add(DISCARD_OUT_OF_BOUNDS_DEFINE);
    }
    if (isIndexed()) {
      lDefines.add(INDEXED_DEFINE);
    }
    if (hasImageFilter()) {
      lDefines.add(IMAGE_FILTER_DEFINE);
    }

    //vertex shaders
    Shader lVertexShader = Shader.createVertexShader(aQA, ShaderSourceUtil.applyDefines(lDefines, RASTER_VERTEX_SHADER_PATH));
    // Every stage gets the same defines, so the filtering and main fragment sources see a
    // consistent configuration.
    addShader(lVertexShader);

    //filtering
    Shader lRasterFilterCommonShader = Shader.createFragmentShader(aQA, ShaderSourceUtil.applyDefines(lDefines, RASTER_FILTER_COMMON_SHADER_PATH));
    addShader(lRasterFilterCommonShader);
    Shader lBicubicFilterShader = Shader.createFragmentShader(aQA, ShaderSourceUtil.applyDefines(lDefines, BICUBIC_FILTERING_SHADER_PATH));
    addShader(lBicubicFilterShader);

    //fragment shaders
    Shader lFragmentShader = Shader.createFragmentShader(aQA, ShaderSourceUtil.applyDefines(lDefines, RASTER_FRAGMENT_SHADER_PATH));
    addShader(lFragmentShader);

    // The image filter is saved only after all stages are added to this program.
    if (hasImageFilter()) {
      imageFilter.save(aQA, this);
    }
  }

  /**
   * Returns whether the shader paints indexed data.
   *
   * @return <code>true</code> if an indexed palette should be used, <code>false</code> otherwise
   */
  public boolean isIndexed() {
    return (flags & FLAG_INDEXED) != 0;
  }

  /**
   * Returns whether the shader has altitude exaggeration applied or not.
   *
   * @return <code>true</code> if altitude exaggeration should be applied, <code>false</code> otherwise.
   */
  public boolean hasAltitudeExaggeration() {
    return (flags & FLAG_ALTITUDE_EXAGGERATION) != 0;
  }

  /**
   * Returns whether the shader provides lighting.
   *
   * @return <code>true</code> if lighting is applied, <code>false</code> otherwise
   */
  boolean hasLighting() {
    return (flags & FLAG_LIGHTING) != 0;
  }

  /**
   * Returns whether the shader supports fog.
   *
   * @return <code>true</code> if fog is enabled, <code>false</code> otherwise
   */
  boolean hasFog() {
    return (flags & FLAG_FOG) != 0;
  }

  /**
   * Returns whether the shader applies an image filter.
   *
   * @return <code>true</code> if filtering is enabled, <code>false</code> otherwise
   */
  public boolean hasImageFilter() {
    return (flags & FLAG_IMAGE_FILTER) != 0;
  }

  /**
   * Returns whether the shader has the flags set to the given flags.
   *
   * @param aFlags the flags
   * @return <code>true</code> if the flags match.
   */
  public boolean matchesFlags(int aFlags) {
    return flags == aFlags;
  }

  public boolean setRasterSource(LightingSettings aRasterSource) {
    // The existing settings object is overwritten with the given values instead of being replaced
    // by a new one.
    rasterSource.copyFrom(aRasterSource);
    return true;
  }


  /**
   * Always succeeds. The boolean lets the caller's condition fall through to reuse.
   */
  private boolean setFogSettings(VisibilityEffect aFogSettings) {
    fogSettings = aFogSettings;
    return true;
  }

  public boolean isImageFilterCompatible(FilterStyle aImageFilterSettings) {
    // Only valid when this shader was built with an image filter. The caller checks the filter
    // flag first.
    return imageFilter.accepts(aImageFilterSettings);
  }

  /**
   * Applies the raster state of the layer style to this shader.
   *
   * @param aPC            the {@link PaintContext} of the current GL state.
   * @param aViewRef       the view
   * @param aLayerStyle    the layer style
   * @param aUserObject    the object to paint
   * @param aDegreesPerPix whether the colors use premultiplied alpha
   */
  public void bindRaster(ILcdGLDrawable aPC,
                         TLspContext aViewRef,
                         TLspRasterStyle aLayerStyle,
                         Object aUserObject,
                         boolean aDegreesPerPix) {
    bindRasterState(aPC, aViewRef, aLayerStyle, aUserObject, aDegreesPerPix, false);
  }

  /**
   * Applies the raster state of the layer style to this shader.
   *
   * @param aPC            the {@link PaintContext} of the current GL state.
   * @param aViewRef       the view
   * @param aLayerStyle    the layer style
   * @param aUserObject    the object to paint
   * @param aDegreesPerPix whether the colors use premultiplied alpha
   */
  public void bindRasterState(ILcdGLDrawable aPC,
                              TLspContext aViewRef,
                              TLspRasterStyle aLayerStyle,
                              Object aUserObject,
                              boolean aDegreesPerPix,
                              boolean aPreserveAlpha) {
    ILcdGL aQA = aPC.getQueryAccessor();

    applyRasterState(this, aQA, aLayerStyle, aDegreesPerPix, aPreserveAlpha);

    // The normal factor is needed both for exaggerated elevation and for lighting normals.
    // Non-geocentric worlds get a zero vector.
    if (hasAltitudeExaggeration() || hasLighting()) {
      if (aViewRef.getView().getXYZWorldReference() instanceof ILcdGeocentricReference lGeocentricReference) {
        Point3D geocentricNormalFactor = EllipsoidUtil.computeGeocentricNormalFactor(lGeocentricReference.getGeodeticDatum().getEllipsoid());
        setUniform(aQA, "uGeocentricNormalFactor", (float) geocentricNormalFactor.x, (float) geocentricNormalFactor.y, (float) geocentricNormalFactor.z);
      } else {
        setUniform(aQA, "uGeocentricNormalFactor", 0f, 0f, 0f);
      }

      //apply elevation (elevation exaggeration or lighting)
      if (hasAltitudeExaggeration()) {
        setUniform(aQA, "uExaggerationFactor", aViewRef.getView().getAltitudeExaggerationFactor());
        // The painted object must be Bounded here, because it is cast without a check.
        setUniform(aQA, "uElevation", ElevationUtil.getElevation((ILcdBounded) aUserObject, aLayerStyle));
      }

      if (hasLighting()) {
        applyLighting(this, aQA, rasterSource);
      }
    }

    if (hasFog()) {
      applyFog(this, aQA, fogSettings);
    }

    if (hasImageFilter()) {
      // The filter is rendered on every bind, and is released again in unbind.
      imageFilter.render(aPC, this, aViewRef);
    }
  }

  /**
   * Applies the index table to this shader.
   *
   * @param aPC           the PaintContext to query the OpenGL context with.
   * @param aIndexTexture the index texture.
   */
  public void bindIndexTexture(ILcdGLDrawable aPC, IndexTexture aIndexTexture) {
    applyIndexTexture(aPC, this, aIndexTexture);
  }

  @Override
  public void unbind(ILcdGLDrawable aPC) {
    if (hasImageFilter()) {
      // Releases what the image filter acquired during bind, before the base program is unbound.
      imageFilter.release(aPC);
    }
    super.unbind(aPC);
  }

  /**
   * Sets the local origin for camera relative rendering.
   *
   * @param aQA          the {@link QueryAccessor} of the current OpenGL state.
   * @param aLocalOrigin the local origin.
   */
  public void setLocalOrigin(ILcdGL aQA, ILcdPoint aLocalOrigin) {
    if (hasAltitudeExaggeration() || hasLighting()) {
      // A null origin is sent as (0, 0, 0). The uniform exists only in the variants that compile
      // elevation code.
      setUniform(aQA, "uLocalOrigin", aLocalOrigin != null ? (float) aLocalOrigin.getX() : 0, aLocalOrigin != null ? (float) aLocalOrigin.getY() : 0, aLocalOrigin != null ? (float) aLocalOrigin.getZ() : 0);
    }
  }

  /**
   * Sets the size of the texture
   *
   * @param aQA     The QA of the GL context
   * @param aWidth  The width
   * @param aHeight The height.
   */
  public void setTextureSize(ILcdGL aQA, int aWidth, int aHeight) {
    setUniformInt(aQA, "uTextureWidth", aWidth);
    setUniformInt(aQA, "uTextureHeight", aHeight);
  }

  /**
   * Applies the given raster state to the given shader.
   *
   * @param aRaster        the shader to bind the uniforms to.
   * @param aQA            the {@link QueryAccessor} of the current GL state.
   * @param aLayerStyle    the layer style
   * @param aDegreesPerPix whether the colors use premultiplied alpha
   */
  private static void applyRasterState(ShaderProgram aRaster, ILcdGL aQA, TLspRasterStyle aLayerStyle, boolean aDegreesPerPix, boolean aPreserveAlpha) {
    applyColorState(aRaster, aQA, aLayerStyle, aDegreesPerPix);

    // set texture uniform
    aRaster.setUniformInt(aQA, "texture", 0);
    aRaster.setUniform(aQA, "uAddAlpha", aPreserveAlpha);

    // Bicubic filtering is chosen per style. A null style falls back to the non-cubic path.
    aRaster.setUniform(aQA, "uCubic", aLayerStyle != null && aLayerStyle.getInterpolationType() == InterpolationType.BICUBIC);
  }


  /**
   * Applies the given raster color state to the given shader.
   *
   * @param aRaster        the shader to set the uniform to.
   * @param aQA            the {@link QueryAccessor} of the current GL state.
   * @param aLayerStyle    the layer style
   * @param aDegreesPerPix whether the colors use premultiplied alpha
   */
  public static void applyColorState(ShaderProgram aRaster, ILcdGL aQA, TLspRasterStyle aLayerStyle, boolean aDegreesPerPix) {
    // set color & transparency uniform
    float[] lColor = {1, 1, 1, 1};
    float lBrightness = 1;
    float lContrast = 1;
    if (aLayerStyle != null) {
      aLayerStyle.getModulationColor().getRGBComponents(lColor);
      lBrightness = aLayerStyle.getBrightness();
      lContrast = aLayerStyle.getContrast();
    }

    aRaster.setUniform(aQA, "color", 4, FloatBuffer.wrap(lColor));

    aRaster.setUniform(aQA, "brightness", lBrightness);
    aRaster.setUniform(aQA, "contrast", lContrast);
    aRaster.setUniform(aQA, "premultipliedAlpha", aDegreesPerPix);
  }

  /**
   * Applies the given lighting settings to the given shaders.
   *
   * @param aRaster   the raster shader.
   * @param aQA       the QA to query the GL state with.
   * @param aSettings the settings to apply.
   */
  public static void applyLighting(ShaderProgram aRaster, ILcdGL aQA, LightingSettings aSettings) {
    DirectionalEffect lSunLight = aSettings.getSunLight();
    AmbientEffect lAmbientLight = aSettings.getAmbientLight();

    Point3D lLightVector = new Point3D(lSunLight.getDirection());
    // The sun direction is normalized on a copy, so the effect's own direction is left unchanged.
    lLightVector.normalize();

    float[] lLightColor = lSunLight.getColor().getRGBColorComponents(new float[3]);
    // Without ambient light, the ambient color is black (0, 0, 0).
    float[] lAmbientColor = lAmbientLight == null ?
        new float[3] :
        lAmbientLight.getColor().getRGBColorComponents(new float[3]);

    aRaster.setUniform(aQA, "uLightVector", (float) lLightVector.getX(), (float) lLightVector.getY(), (float) lLightVector.getZ());
    aRaster.setUniform(aQA, "uLightColor", lLightColor[0], lLightColor[1], lLightColor[2]);
    aRaster.setUniform(aQA, "uLightAmbient", lAmbientColor[0], lAmbientColor[1], lAmbientColor[2]);
  }

  /**
   * Applies the given fog settings to the given shaders.
   *
   * @param aRaster   the raster shader
   * @param aQA       the QA to query the GL state with.
   * @param aSettings the settings to apply.
   */
  public static void applyFog(ShaderProgram aRaster, ILcdGL aQA, VisibilityEffect aSettings) {
    // Null settings give black fog with zero density, so the fog term has no effect.
    if (aSettings != null) {
      float[] lFogColor = aSettings.getColor().getRGBColorComponents(new float[3]);

      aRaster.setUniform(aQA, "uFogColor", lFogColor[0], lFogColor[1], lFogColor[2], 1f);
      aRaster.setUniform(aQA, "uFogDensity", aSettings.computeVisibility());
    } else {
      aRaster.setUniform(aQA, "uFogColor", 0f, 0f, 0f, 1f);
      aRaster.setUniform(aQA, "uFogDensity", 0f);
    }
  }

  /**
   * Applies the index table to this shader.
   *
   * @param aPC           the PaintContext to query the OpenGL context with.
   * @param aRaster       the shader to bind the uniforms to.
   * @param aIndexTexture the index texture.
   */
  public static void applyIndexTexture(ILcdGLDrawable aPC, ShaderProgram aRaster, IndexTexture aIndexTexture) {
    ILcdGL lQA = aPC.getQueryAccessor();

    aRaster.setUniformInt(lQA, "uIndexTexture", 1);
    aRaster.setUniform(lQA, "uIndexTextureHeight", aIndexTexture.getHeight());
    aRaster.setUniform(lQA, "uIndexTextureWidth", aIndexTexture.getWidth());

    // Reciprocals are computed here. A width or height of 0 would yield infinity.
    aRaster.setUniform(lQA, "uInvIndexTextureWidth", 1f / aIndexTexture.getWidth());
    aRaster.setUniform(lQA, "uInvIndexTextureHeight", 1f / aIndexTexture.getHeight());

    //bind index texture (GL_TEXTURE1)
    lQA.glActiveTexture(33985);
    // The index texture must be bound while unit 1 is active. Unit 0 is restored afterwards so
    // later binds hit the raster texture.
    aIndexTexture.bind(aPC);
    //set active texture back to texture0 (GL_TEXTURE0)
    lQA.glActiveTexture(33984);
  }
}
