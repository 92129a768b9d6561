package com.luciad.view.lightspeed.layer.imageprojection;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexArray;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTileResource;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationBase;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainTilePainter;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * The ImageProjectionPainter implements a GLSL shader to project the image generated
 * by the ILspImageProjector, see {@link #setProjector(ILspImageProjector)} onto a patch of terrain.
 */
class ImageProjectionPainter extends TLinEarthTerrainTilePainter {

  /**
   * Both shader sources are loaded as classpath resources by these paths, so moving or renaming
   * the files makes createShaderProgram fail with an IllegalArgumentException.
   */
  private static final String VERTEX_SHADER_PATH = "com/luciad/view/lightspeed/layer/imageprojection/Projection.vp";
  private static final String FRAGMENT_SHADER_PATH = "com/luciad/view/lightspeed/layer/imageprojection/Projection.fp";

  private ILspImageProjector projector;
  /**
   * Although named dpi, this field holds the opacity set through setOpacity and is sent to the
   * shader as the "opacity" uniform. It starts at 1.
   */
  private float dpi = 1;

  ImageProjectionPainter() {
    // Passes null to the superclass and turns off texturing, because the colour comes from the
    // projection shader and not from a tile texture.
    super(null);
    this.setUseTexture(false);
    this.setStyle(TLspRasterStyle.newBuilder().build(), null);
  }

  /**
   * Returns the projector from which this painter obtains the image that should
   * be projected.
   *
   * @return the projector from which this painter obtains the image that should be projected, or
   * <code>null</code> if no projector has been set.
   * @see #setProjector(ILspImageProjector)
   */
  public ILspImageProjector getProjector() {
    return projector;
  }

  /**
   * Sets the projector from which this painter obtains the image to be projected.
   *
   * @param aCurrentProjector the new projector
   */
  public void setProjector(ILspImageProjector aCurrentProjector) {
    this.projector = aCurrentProjector;
  }

  /**
   * Sets the opacity of the projected image.
   *
   * @param aOpacity the opacity
   */
  public void setOpacity(float aOpacity) {
    this.dpi = aOpacity;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  @Override
  public TLspPaintProgress paintTiles(ILcdGLDrawable aGLDrawable, ALinEarthVisualRepresentationBase aVrep, ILcdEarthTileSet aTileSet, List<ALcdEarthTile> aTiles, TLspPaintPass aPass, TLspContext aContext) {
    ILcdGL gl = aGLDrawable.getGL();
    TLspShaderProgram shader = getShaderProgram(gl, aContext.getView());
    shader.bind(aGLDrawable);
    shader.setUniformData(gl, "texture", 0);
    // projector is dereferenced here without a null check, unlike in beforePaintTile, so a
    // projector must be set before tiles are painted.
    shader.setUniformData(gl, "range", (float) projector.getRange());
    shader.setUniformData(gl, "opacity", dpi);

    // The shader has to stay bound across the whole superclass paint so that every tile is drawn
    // with it and the per-tile "eye" uniform lands in this program. It is unbound only after all
    // tiles are done.
    TLspPaintProgress progress = super.paintTiles(aGLDrawable, aVrep, aTileSet, aTiles, aPass, aContext);

    shader.unbind(aGLDrawable);

    return progress;
  }

  @Override
  protected void beforePaintTile(ILcdGLDrawable aGLDrawable, ILcdEarthTileSet aTileSet, TLspContext aContext, ALcdEarthTile aTile, TLinTextureTileKey aTextureTileKey, FloatBuffer aTextureMatrix, ALspGLResource aTexture) {
    // With no projector the "eye" uniform is left at whatever value it held last.
    if (projector != null) {
      ILcdPoint eye = projector.getEyePoint();
      // Assumes each tile's data is a TerrainTileResource whose vertex array has a
      // "TerrainPositionOrigin" property. Any other data makes the cast or the dereference fail.
      TerrainTileResource tg = (TerrainTileResource) aTile.getData();
      TerrainVertexArray terrainVertexArray = tg.getVertexArray();
      ILcdPoint terrainPositionOrigin = (ILcdPoint) terrainVertexArray.getProperty("TerrainPositionOrigin");
      // The eye position is passed relative to the origin of the tile's vertex positions
      getShaderProgram(aGLDrawable.getGL(), aContext.getView()).setUniformData(aGLDrawable.getGL(), "eye", (float) (eye.getX() - terrainPositionOrigin.getX()), (float) (eye.getY() - terrainPositionOrigin.getY()), (float) (eye.getZ() - terrainPositionOrigin.getZ()));
    }
  }

  /**
   * Cache key identifying the single shared program; getShaderProgram wraps it in a one-element
   * array to form the lookup key.
   */
  private static final Object SHADER_KEY = new TLinIdentityString("Projective Texture Shader");

  /**
   * Builds the program once per view's GL resource cache and reuses it afterwards. The lookup and
   * the put are not atomic, so this relies on being called from the painting thread.
   */
  private static TLspShaderProgram getShaderProgram(ILcdGL aGL, ILspView aView) {
    Object[] key = new Object[]{SHADER_KEY};
    TLspShaderProgram program = (TLspShaderProgram) aView.getServices().getGLResourceCache().get(key);
    if (program == null) {
      program = createShaderProgram(aGL);
      aView.getServices().getGLResourceCache().put(key, program);
    }
    return program;
  }

  private static TLspShaderProgram createShaderProgram(ILcdGL aGL) {
    try {
      TLspShaderProgram fShader = new TLspShaderProgram();
      fShader.add(TLspShader.createVertexShader(aGL, VERTEX_SHADER_PATH));
      fShader.add(TLspShader.createFragmentShader(aGL, FRAGMENT_SHADER_PATH));
      fShader.attachShaders(aGL);
      fShader.link(aGL);
      return fShader;
    } catch (IOException e) {
      // An I/O failure while reading a shader resource is rethrown unchecked so that paint callers
      // do not have to handle IOException.
      throw new IllegalArgumentException("Failed to load image projection shader", e);
    }
  }

}
