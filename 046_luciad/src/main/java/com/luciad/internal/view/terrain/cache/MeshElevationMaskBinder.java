/*
 * Sets up and tears down OpenGL state for drawing with up to four mesh elevation masks. setUp
 * binds each mask to its own texture unit, uploads its texture matrix and sampler index to the
 * shader, and sets a four-entry flag uniform marking which slots are in use. cleanUp unbinds the
 * masks and clears the units. Both restore the active texture unit that setUp saved, so setUp must
 * run before cleanUp on the same instance.
 */
package com.luciad.internal.view.terrain.cache;

import com.luciad.internal.lightspeed.view.MeshElevationMask;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.ShaderProgram;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * <p>
 * Paint callback that binds mesh elevation mask textures and sets the matching shader uniforms.
 * </p>
 */
public class MeshElevationMaskBinder implements ILspGLState {
  // GL_TEXTURE2 .. GL_TEXTURE5
  private static int[] textureUnits = new int[]{
      33986,
      33987,
      33988,
      33989,
  };

  /**
   * Indexed in step with textureUnits: slot i uses sampler uniform i, matrix uniform i and unit i.
   */
  private static String[] maskUniformNames = new String[]{
      "uMeshElevationMask0",
      "uMeshElevationMask1",
      "uMeshElevationMask2",
      "uMeshElevationMask3"
  };

  private static String[] maskMatrixUniformNames = new String[]{
      "uMeshMaskTextureMatrix0",
      "uMeshMaskTextureMatrix1",
      "uMeshMaskTextureMatrix2",
      "uMeshMaskTextureMatrix3"
  };

  private List<MeshElevationMask> maskTiles;
  private ILcdBounds bounds;
  private ShaderProgram program;
  /**
   * Single-element array so glGetIntegerv can write the active unit during setUp; cleanUp reads it
   * again to restore the same unit.
   */
  private int[] previousActiveTexture = new int[1];

  public MeshElevationMaskBinder(ShaderProgram program, List<MeshElevationMask> maskTiles, ILcdBounds bounds) {
    this.program = program;
    this.maskTiles = maskTiles;
    this.bounds = bounds;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    final ILcdGL gl = paintContext.getGL();

    // Slots left at -1 mark an unused mask; for example, two tiles give {1, 1, -1, -1}.
    float[] uUseMeshMask = new float[]{-1.0f, -1.0f, -1.0f, -1.0f};
    if (!maskTiles.isEmpty()) {
      // GL_ACTIVE_TEXTURE
      gl.glGetIntegerv(34016, previousActiveTexture);
      program.setUniform(gl, "eqCylBounds", (float) bounds.getMinX(), (float) bounds.getMinY(), (float) bounds.getWidth(), (float) bounds.getHeight());
      // Tiles past the fourth are ignored because there are only four units and four uniform
      // names.
      for (int i = 0; i < maskTiles.size() && i < textureUnits.length; i++) {
        MeshElevationMask mask = maskTiles.get(i);

        gl.glActiveTexture(textureUnits[i]);
        mask.bind(paintContext);

        FloatBuffer buffer = mask.getBuffer();
        // Rewind so the matrix upload starts reading at the beginning of the buffer.
        buffer.rewind();
        program.setUniform(gl, maskMatrixUniformNames[i], 4, false, buffer);
        // The sampler value i + 2 matches the unit offset of textureUnits[i].
        program.setIntUniform(gl, maskUniformNames[i], i + 2);

        uUseMeshMask[i] = 1.0f;
      }

      gl.glActiveTexture(previousActiveTexture[0]);
    } else if (program != null) {
      program.setUniform(gl, "eqCylBounds", 0.0f, 0.0f, 0.0f, 0.0f);
    }

    if (program != null) {
      program.setUniform(gl, "uUseMeshMask", uUseMeshMask[0], uUseMeshMask[1], uUseMeshMask[2], uUseMeshMask[3]);
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    for (int i = 0; i < maskTiles.size() && i < textureUnits.length; i++) {
      MeshElevationMask mask = maskTiles.get(i);
      mask.unbind(paintContext);
    }

    if (!maskTiles.isEmpty()) {
      ILcdGL gl = paintContext.getGL();
      // Clears all four units, not only the ones used, before restoring the unit saved in setUp.
      for (int i = 0; i < textureUnits.length; i++) {
        gl.glActiveTexture(textureUnits[i]);
        // GL_TEXTURE_2D
        gl.glBindTexture(3553, 0);
      }
      gl.glActiveTexture(previousActiveTexture[0]);
    }
  }
}
