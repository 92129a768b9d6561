package com.luciad.internal.view.mesh;

import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

/**
 * Painter which is invoked before the mesh is actually painted.
 * <p>
 * For every chunk the state of the GL context is changed:
 * <ul>
 * <li>set the min and max draped layer distances of the chunk</li>
 * <li>save the attribute stack(glPushAttrib)</li>
 * <li>set draped layers on texture unit '1'</li>
 * <li>enable blending and set blending function</li>
 * <li>enable back-face culling</li>
 * </ul>
 * <p>
 * After the chunk is painted the state is reset by restoring the attribute state (glPopAttrib), which restores:
 * <ul>
 * <li>texturing state</li>
 * <li>blending & blending function</li>
 * <li>face culling</li>
 * </ul>
 * </p>
 */
class DrapedLayersPainter implements ILspGLState {

  private final ShadedPainter uniforms;
  private float[] distances;
  TerrainLayerView renderer;

  public DrapedLayersPainter(ShadedPainter uniforms, float[] distances, TerrainLayerView renderer) {
    this.uniforms = uniforms;
    this.distances = distances;
    this.renderer = renderer;
  }

  @Override
  public void setUp(ILcdGLDrawable context) {
    ILcdGL gl = context.getGL();
    // distances needs at least two entries: index 0 is the minimum and index 1 the maximum.
    uniforms.setUniform(gl, "layersMinDistance", distances[0]);
    uniforms.setUniform(gl, "layersMaxDistance", distances[1]);

    // GL_TEXTURE_BIT | GL_ENABLE_BIT | GL_COLOR_BUFFER_BIT
    gl.glPushAttrib(286720);

    // Activate texture-1 (GL_TEXTURE1) and enable GL_TEXTURE_2D
    gl.glActiveTexture(33985);
    gl.glEnable(3553);
    renderer.bindTextures(gl);
    // The sampler is set to 1 because the draped textures were bound while unit 1 was active.
    uniforms.setUniformInt(gl, "drapedLayers", 1);

    // Back to texture-0, enable GL_BLEND with GL_ONE, GL_ONE_MINUS_SRC_ALPHA (used by draping)
    gl.glActiveTexture(33984);
    // Unit 0 is made active again so that later texture calls go to unit 0.
    gl.glEnable(3042);
    gl.glBlendFunc(1, 771);

    // Always enable culling (GL_CULL_FACE)
    gl.glEnable(2884);
  }

  @Override
  public void cleanUp(ILcdGLDrawable context) {
    // Pops the attributes pushed in begin(); every begin must be matched by exactly one end, or
    // the attribute stack becomes unbalanced.
    context.getGL().glPopAttrib();
  }
}
