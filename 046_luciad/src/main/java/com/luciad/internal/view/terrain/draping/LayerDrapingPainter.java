/*
 * Raster tile painter for draped layers. On 3D views where draping is supported and enabled, it
 * feeds per-tile uniforms to the draping shader instead of the default tile matrix.
 * renderDrapedLayers holds the terrain tile as a TerrainDrapingPainter for the length of the call,
 * refreshes that painter's texture-matrix cache and sets the fade distance range. The per-tile
 * hooks then read that painter to set each tile's texture matrix and camera eye relative to the
 * tile origin.
 */
package com.luciad.internal.view.terrain.draping;

import com.luciad.earth.tileset.EarthTileSet;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.view.label.placement.ShaderUniformBinder;
import com.luciad.internal.view.layer.style.TextureTileKey;
import com.luciad.internal.view.tilecache.PaintableTile;
import com.luciad.internal.view.terrain.cache.RasterTilePainter;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.internal.view.lightspeed.glstate.TextureBindingState;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Raster tile painter that sets the draping uniforms for each terrain tile.
 */
public class LayerDrapingPainter extends RasterTilePainter {

  private static final Logger LOG = LoggerFactory.getLogger(DisplayState.class);

  /**
   * Both properties default to true: one fades draped layers with distance, the other enables
   * draping as a whole.
   */
  private static final TLinSystemProperty<Boolean> FADE_DRAPED_LAYERS = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.terrain.fadeDrapedLayers", true, LOG);
  private static final TLinSystemProperty<Boolean> DRAPING_ENABLED = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.draping", true, LOG);

  /**
   * Reused [min, max] buffer, overwritten on every draped render.
   */
  private final float[] layerDistanceRange = new float[2];
  /**
   * Non-null only during renderDrapedLayers; setTileUniforms dereferences it, so the per-tile
   * hooks must run inside that call.
   */
  private TerrainDrapingPainter layerCache;

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  @Override
  public TLspPaintProgress renderDrapedLayers(ILcdGLDrawable aContext, PaintableTile aTile, EarthTileSet aTileSource, List<TLcdEarthTile> aTextureEntries, TLspPaintPass aRepresentationKey, TLspContext aViewRef) {
    if (supportsLayerDraping(aViewRef)) {
      // The tile is assumed to be a TerrainDrapingPainter; any other type throws
      // ClassCastException.
      layerCache = (TerrainDrapingPainter) aTile;
      layerCache.updateCacheState(aViewRef, aTextureEntries);
      if (FADE_DRAPED_LAYERS.getValue() && TerrainDrapingPainter.isDrapingActive(aViewRef)) {
        ShaderUniformBinder.computeDistanceRange(aViewRef.getView(), false, layerDistanceRange, aViewRef);
      } else {
        // A zero range is written when fading is off or draping is inactive, so the shader always
        // receives both uniforms.
        layerDistanceRange[0] = layerDistanceRange[1] = 0;
      }
      ShaderProgram program = layerCache.getDrapingProgram();
      final ILcdGL gl = aContext.getGL();
      program.setUniformFloat(gl, "layersMinDistance", layerDistanceRange[0]);
      program.setUniformFloat(gl, "layersMaxDistance", layerDistanceRange[1]);
    }
    try {
      return super.renderDrapedLayers(
          aContext,
          aTile,
          aTileSource,
          aTextureEntries,
          aRepresentationKey,
          aViewRef
      );
    } finally {
      // Cleared in finally so the painter reference never outlives the call, even when the
      // superclass throws.
      layerCache = null;
    }
  }

  @Override
  protected void loadTileMatrix(ILcdGLDrawable aContext, FloatBuffer aTransformation, TLspContext aViewRef) {
    if (supportsLayerDraping(aViewRef)) {
      ShaderProgram program = getTileProgram();
      // Rewind so the upload reads the matrix from its first value.
      aTransformation.rewind();
      program.setUniformMatrix(aContext.getGL(), "terrainTextureMatrix", 4, false, aTransformation);
    } else {
      super.loadTileMatrix(aContext, aTransformation, aViewRef);
    }
  }

  @Override
  protected void prepareRasterLayer(ILcdGLDrawable aContext, EarthTileSet aTileSource, TLspContext aViewRef, TLcdEarthTile aTileEntry, TextureTileKey aTextureTileKey, FloatBuffer aTileTransformation, TextureBindingState aTextureBindingState) {
    // Without draping support, nothing is prepared here; the base preparation is not called in
    // either case.
    if (supportsLayerDraping(aViewRef)) {
      setTileUniforms(getTileProgram(), aContext, aTileEntry, aViewRef);
    }
  }


  private void setTileUniforms(ShaderProgram aProgram, ILcdGLDrawable aContext, TLcdEarthTile aTileEntry, TLspContext aViewRef) {
    final ILcdGL gl = aContext.getGL();
    // Tile data must be a TerrainTile; its geometry origin is the reference point for both the
    // texture matrix and the eye position.
    ILcdPoint origin = ((TerrainTile) aTileEntry.getTileData()).getGeometryBounds().getOrigin();
    aProgram.setUniformMatrix(gl, "layersTextureMatrix", 4, false, layerCache.getTextureMatrix(aTileEntry, origin, aViewRef));
    ILcdPoint eye = ((TLspViewXYZWorldTransformation3D) aViewRef.getView().getWorldTransformation()).getEyePoint();
    // Eye relative to the tile origin, e.g. eye (1000, 2000, 3000) and origin (900, 1900, 2800)
    // give (100, 100, 200); subtracting in double before the float cast keeps precision for large
    // world coordinates.
    aProgram.setUniformVector3(gl, "layersCameraEyePoint", (float) (eye.getX() - origin.getX()), (float) (eye.getY() - origin.getY()), (float) (eye.getZ() - origin.getZ()));
  }

  /**
   * Requires a 3D world transformation, a bridge that reports draping support, and the draping
   * property switched on.
   */
  private static boolean supportsLayerDraping(TLspContext aViewRef) {
    ILspView view = aViewRef.getView();
    boolean threeDView = aViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    boolean supportsDraping = ViewScaleUtils.getViewBridge(view).isDrapingSupported();
    return threeDView && supportsDraping && DRAPING_ENABLED.getValue();
  }
}
