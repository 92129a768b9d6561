/*
 * Paints terrain tiles and, in draping mode, also feeds the bound shader the uniforms needed to
 * drape layers onto the terrain. Draping mode holds when the view transformation is 3D, the view's
 * terrain support is set up for draping, and the draping system property is on. paintTiles keeps
 * the draping vrep in a field only for the length of the superclass paint. It also uploads a fade
 * distance range. beforePaintTile reads that field, so it works only when it runs inside
 * super.paintTiles. Outside draping mode the class uses the superclass texture matrix handling and
 * sets no per-tile layer uniforms.
 */
package com.luciad.internal.view.lightspeed.painter.earth.draping;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTileResource;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationBase;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainTilePainter;
import com.luciad.internal.view.lightspeed.painter.label.LabelShaderState;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Terrain tile painter that drapes layers onto the terrain when draping is active in a 3D view.
 */
public class EarthTerrainDrapingPainter extends TLinEarthTerrainTilePainter {

  /**
   * Logger named after the terrain support interface; both system property readers below report
   * through it.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspTerrainSupport.class);

  /**
   * Defaults to true; when it is on and draped content exists, paintTiles computes a distance
   * range for fading draped layers, otherwise both range values are zero.
   */
  private static final TLinSystemProperty<Boolean> fadeDrapedLayers = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.terrain.fadeDrapedLayers", true, sLogger);
  /**
   * Defaults to true; when false, isDraping always returns false, so every override takes its
   * non-draping path.
   */
  private static final TLinSystemProperty<Boolean> drapingEnabled = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.draping", true, sLogger);

  /**
   * Holds the minimum (index 0) and maximum (index 1) layer distance, refilled on each draping
   * paintTiles call.
   */
  private final float[] layerDistances = new float[2];

  /**
   * Non-null only during a draping paintTiles call; setLayersUniforms dereferences it for each
   * tile.
   */
  private TLinDrapingCapableEarthTerrainVrep drapingVrep;

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  @Override
  public TLspPaintProgress paintTiles(ILcdGLDrawable aGLDrawable, ALinEarthVisualRepresentationBase aVrep, ILcdEarthTileSet aTileSet, List<ALcdEarthTile> aTiles, TLspPaintPass aPass, TLspContext aContext) {
    // The setup runs before the superclass paints, so the layer uniforms are already set when
    // tiles are drawn; the cast requires a draping-capable vrep whenever draping is active.
    if (isDraping(aContext)) {
      drapingVrep = (TLinDrapingCapableEarthTerrainVrep) aVrep;
      drapingVrep.prepareDrapedLayers(aContext, aTiles);

      if (fadeDrapedLayers.getValue() && TLinDrapingCapableEarthTerrainVrep.hasDrapedContent(aContext)) {
        LabelShaderState.computeDistanceRange(aContext.getView(), false, layerDistances, aContext);
      } else {
        // Zero for both bounds when fading is switched off or nothing is draped.
        layerDistances[0] = layerDistances[1] = 0;
      }

      // The distance uniforms go to the program the draping vrep currently has bound.
      TLspShaderProgram program = drapingVrep.getBoundShaderProgram();
      ILcdGL gl = aGLDrawable.getGL();
      program.setUniformData(gl, "layersMinDistance", layerDistances[0]);
      program.setUniformData(gl, "layersMaxDistance", layerDistances[1]);
    }
    try {
      return super.paintTiles(aGLDrawable, aVrep, aTileSet, aTiles, aPass, aContext);
    } finally {
      // Cleared in finally so that no vrep reference outlives this call, even when painting
      // throws.
      drapingVrep = null;
    }
  }

  @Override
  protected void applyTextureMatrix(ILcdGLDrawable aGLDrawable, FloatBuffer aTextureMatrix, TLspContext aContext) {
    // In draping mode the matrix goes to the "terrainTextureMatrix" uniform; the buffer is rewound
    // first so the upload starts at position 0.
    if (isDraping(aContext)) {
      TLspShaderProgram aProgram = getBoundShaderProgram();
      aTextureMatrix.rewind();
      aProgram.setUniformMatrixData(aGLDrawable.getGL(), "terrainTextureMatrix", 4, false, aTextureMatrix);
    } else {
      super.applyTextureMatrix(aGLDrawable, aTextureMatrix, aContext);
    }
  }

  @Override
  protected void beforePaintTile(ILcdGLDrawable aGLDrawable, ILcdEarthTileSet aTileSet, TLspContext aContext, ALcdEarthTile aTile, TLinTextureTileKey aTextureTileKey, FloatBuffer aTextureMatrix, ALspGLResource aTexture) {
    // Does not call super, so outside draping mode this hook does nothing.
    if (isDraping(aContext)) {
      setLayersUniforms(getBoundShaderProgram(), aGLDrawable, aTile, aContext);
    }
  }

  private void setLayersUniforms(TLspShaderProgram aProgram, ILcdGLDrawable aGLDrawable, ALcdEarthTile aTile, TLspContext aContext) {
    ILcdGL gl = aGLDrawable.getGL();
    // Assumes every draped tile carries TerrainTileResource as its data.
    TerrainTileResource texturedGeometry = (TerrainTileResource) aTile.getData();
    // Both the layers texture matrix and the eye point below are expressed relative to this tile
    // origin.
    ILcdPoint origin = texturedGeometry.getVertexArray().getCoordinateOrigin();
    FloatBuffer textureMatrix = drapingVrep.getLayersTextureMatrix(aTile, origin, aContext);
    aProgram.setUniformMatrixData(gl, "layersTextureMatrix", 4, false, textureMatrix);

    ILspView view = aContext.getView();
    TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
    ILcdPoint cameraEye = v2w.getEyePoint();
    // For example, an eye x of 6378500 and an origin x of 6378000 give 500f, which keeps precision
    // that a float of the absolute earth-scale value would lose.
    aProgram.setUniformData(gl, "layersCameraEyePoint", (float) (cameraEye.getX() - origin.getX()), (float) (cameraEye.getY() - origin.getY()), (float) (cameraEye.getZ() - origin.getZ()));
  }

  private static boolean isDraping(TLspContext aContext) {
    ILspView view = aContext.getView();
    boolean is3D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    boolean isSetupForDraping = TLinContextUtilities.getTerrainSupport(view).isSetupForDraping();
    // All three conditions must hold; any one being false disables draping for this call.
    return is3D && isSetupForDraping && drapingEnabled.getValue();
  }
}
