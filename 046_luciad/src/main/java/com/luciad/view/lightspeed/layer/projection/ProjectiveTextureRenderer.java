/*
 * Shader-based tile renderer that drapes one projector's texture over terrain tiles.
 * ProjectorPainter sets the projector and opacity on it before each pass and clears the projector
 * afterwards. paintTile binds a shared shader, loads the per-pass uniforms and lets the superclass
 * draw, while prepareTile adds a per-tile eye uniform. The shader program lives in the view's GL
 * resource cache, so every instance on the same view reuses one linked program.
 */
package com.luciad.view.lightspeed.layer.projection;

import com.luciad.earth.tileset.EarthTile;
import com.luciad.earth.tileset.TileGrid;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.engine.terrain.cache.TerrainRenderTile;
import com.luciad.internal.view.engine.terrain.cache.painter.ShadedTileRenderer;
import com.luciad.internal.view.engine.terrain.paint.TileTransformation;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.style.DefaultStyles;
import com.luciad.view.lightspeed.vertex.buffer.VertexBufferObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Projects a texture over the terrain.
 */
class ProjectiveTextureRenderer extends ShadedTileRenderer {

  /**
   * The path to the vertex shader file.
   */
  private static final String VERTEX_SHADER_PATH = "com/luciad/view/lightspeed/layer/imageprojection/Projection.vp";
  /**
   * The path to the fragment shader file.
   */
  private static final String FRAGMENT_SHADER_PATH = "com/luciad/view/lightspeed/layer/imageprojection/Projection.fp";

  /**
   * Projector being drawn. paintTile dereferences it, so it must be set before a paint pass, while
   * prepareTile tolerates null.
   */
  private DefaultQueryAccessor projector;
  /**
   * Sent to the shader as the opacity uniform; stays 1.0 until ProjectorPainter copies in the
   * source's opacity.
   */
  private float opacity = 1.0f;

  /**
   * Creates an image projection renderer.
   */
  ProjectiveTextureRenderer() {
    super(null);
    setLightingEnabled(false);
    setStyle(DefaultStyles.getInstance().getDefaultStyle(), null);
  }

  public DefaultQueryAccessor getProjector() {
    return projector;
  }

  public void setProjector(DefaultQueryAccessor projector) {
    this.projector = projector;
  }

  public void setOpacity(float opacity) {
    this.opacity = opacity;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  @Override
  public TLspPaintProgress paintTile(ILcdGLDrawable paintContext, TerrainRenderTile tile, TileGrid grid, List<EarthTile> list, TLspPaintPass images, TLspContext ref) {
    ILcdGL gl = paintContext.getGL();
    // Looks the shader up in this view's resource cache, so only the first tile painted on a view
    // pays the load and link cost.
    ShaderProgram shader = getOrCreateShader(gl, ref.getView());

    shader.bind(paintContext);
    // The sampler reads texture unit 0, the unit ProjectorPainter activates before binding the
    // projector texture.
    shader.setUniform(gl, "texture", 0);
    // The same range value ProjectorPainter uses as the far plane of the texture frustum.
    shader.setUniform(gl, "range", (float) projector.getRange());
    shader.setUniform(gl, "opacity", opacity);
    // The superclass draws the tile while the shader is still bound; unbinding only after it
    // returns keeps the uniforms in effect for the whole draw.
    TLspPaintProgress result = super.paintTile(paintContext, tile, grid, list, images, ref);
    shader.unbind(paintContext);
    return result;
  }

  // World position of the projector expressed relative to the world position of the tile

  @Override
  protected void prepareTile(ILcdGLDrawable paintContext, TileGrid grid, TLspContext ref, EarthTile tile, TileTransformation tileTransformation, FloatBuffer vertices, VertexBufferObject gridVBO) {

    // Skipped when no projector is set. The subtraction is done in double before the cast to
    // float, so large world coordinates keep their precision: a projector at x = 6378137.5 over a
    // tile origin at x = 6378100 gives eye.x = 37.5.
    if (projector != null) {
      ILcdPoint worldPosition = projector.getPosition();
      // The tile origin that TerrainOriginComputer stored under TERRAIN_POSITION_ORIGIN.
      ILcdPoint tileOrigin = (ILcdPoint) ((TerrainTile) tile.getData()).getVertexData().resolve(TerrainOriginComputer.TERRAIN_POSITION_ORIGIN);
      getOrCreateShader(paintContext.getGL(), ref.getView())
          .setUniform(paintContext.getGL(), "eye", (float) (worldPosition.getX() - tileOrigin.getX()), (float) (worldPosition.getY() - tileOrigin.getY()), (float) (worldPosition.getZ() - tileOrigin.getZ()));
    }
  }

  private static final Object shaderKey = new TLinIdentityString("Projective Texture Shader");

  /**
   * Returns the view's cached program, creating and storing it on the first miss; the key is a
   * one-element array holding the shared identity string.
   */
  private static ShaderProgram getOrCreateShader(ILcdGL gl, ILspView view) {
    Object[] key = new Object[]{shaderKey};
    ShaderProgram shader = (ShaderProgram) view.getServices().getGLResourceCache().get(key);
    if (shader == null) {
      shader = createShader(gl);
      view.getServices().getGLResourceCache().put(key, shader);
    }
    return shader;
  }

  /**
   * Creates a shader for the image projection renderer.
   *
   * @param gl The OpenGL context.
   */
  private static ShaderProgram createShader(ILcdGL gl) {
    // A failure to read either source surfaces as an IllegalArgumentException wrapping the
    // IOException.
    try {
      ShaderProgram shader = new ShaderProgram();
      shader.addShader(Shader.fromVertexSource(gl, VERTEX_SHADER_PATH));
      shader.addShader(Shader.fromFragmentSource(gl, FRAGMENT_SHADER_PATH));
      shader.createAndAttach(gl);
      shader.link(gl);
      return shader;
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to load image projection shader", e);
    }
  }
}
