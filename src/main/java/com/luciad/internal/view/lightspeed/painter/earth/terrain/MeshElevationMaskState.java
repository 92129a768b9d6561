/*
 * Binds up to four mesh elevation mask textures to texture units 2 to 5 and passes their texture
 * matrices, sampler indices and the tile bounds to a shader program. setUp runs before drawing and
 * cleanUp after it. setUp saves the active texture unit and restores it before returning, and
 * cleanUp unbinds the masks and resets those units.
 */
package com.luciad.internal.view.lightspeed.painter.earth.terrain;

import com.luciad.internal.lightspeed.view.TLinMeshElevationMask;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * State used for binding the mesh elevation mask in the shader.
 *
 */
public class MeshElevationMaskState implements ILspGLState {

  private static final int GL_ACTIVE_TEXTURE = 34016;
  private static final int GL_TEXTURE_2D = 3553;
  private static final int GL_TEXTURE2 = 33986;
  private static final int GL_TEXTURE3 = 33987;
  private static final int GL_TEXTURE4 = 33988;
  private static final int GL_TEXTURE5 = 33989;

  private List<TLinMeshElevationMask> elevationMasks;
  private ILcdBounds tileBounds;
  private TLspShaderProgram shaderProgram;
  /**
   * Stores the active texture unit read in setUp so that setUp and cleanUp can restore it;
   * glGetIntegerv writes into an array, hence one element.
   */
  private int[] previousActiveTexture = {0};

  public MeshElevationMaskState(TLspShaderProgram aShader, List<TLinMeshElevationMask> aMeshElevationMasks, ILcdBounds aTileBounds) {
    shaderProgram = aShader;
    elevationMasks = aMeshElevationMasks;
    tileBounds = aTileBounds;
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    // A slot stays -1 unless a mask is bound to it, so two masks give (1, 1, -1, -1).
    float[] useMask = new float[]{-1, -1, -1, -1};
    if (!elevationMasks.isEmpty()) {
      gl.glGetIntegerv(GL_ACTIVE_TEXTURE, previousActiveTexture);
      shaderProgram.setUniformData(gl, "eqCylBounds", (float) tileBounds.getMinX(), (float) tileBounds.getMinY(), (float) tileBounds.getWidth(), (float) tileBounds.getHeight());

      // Masks beyond the fourth are ignored, since only four texture units and uniform names
      // exist.
      for (int i = 0; i < elevationMasks.size() && i < textureUnits.length; i++) {
        TLinMeshElevationMask mask = elevationMasks.get(i);
        gl.glActiveTexture(textureUnits[i]);
        mask.bind(aGLDrawable);

        FloatBuffer meshMaskTextureMatrix = mask.getTextureTransformMatrix();
        // Rewinding makes the uniform upload read the matrix from its start.
        meshMaskTextureMatrix.rewind();
        shaderProgram.setUniformMatrixData(gl, maskMatrixUniformNames[i], 4,  false, meshMaskTextureMatrix);
        // The sampler gets i + 2 because mask i is bound to texture unit GL_TEXTURE2 + i.
        shaderProgram.setUniformData(gl, maskUniformNames[i], i + 2);
        useMask[i] = 1;
      }

      gl.glActiveTexture(previousActiveTexture[0]);
    } else if (shaderProgram != null) {
      // With no masks the bounds uniform is set to zeros.
      shaderProgram.setUniformData(gl, "eqCylBounds", 0.f, 0.f, 0.f, 0.f);
    }
    if (shaderProgram != null) {
      shaderProgram.setUniformData(gl, "uUseMeshMask", useMask[0], useMask[1], useMask[2], useMask[3]);
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable) {
    for (int i = 0; i < elevationMasks.size() && i < textureUnits.length ; i++) {
      elevationMasks.get(i).unbind(aGLDrawable);
    }

    if (!elevationMasks.isEmpty()) {
      ILcdGL gl = aGLDrawable.getGL();
      // All four units are reset to texture 0, even when fewer masks were bound.
      for (int i = 0; i < textureUnits.length; i++) {
        gl.glActiveTexture(textureUnits[i]);
        gl.glBindTexture(GL_TEXTURE_2D, 0);
      }
      gl.glActiveTexture(previousActiveTexture[0]);
    }
  }

  private static int[] textureUnits = new int[]{GL_TEXTURE2, GL_TEXTURE3, GL_TEXTURE4, GL_TEXTURE5};
  private static String[] maskUniformNames = new String[]{"uMeshElevationMask0", "uMeshElevationMask1", "uMeshElevationMask2", "uMeshElevationMask3"};
  private static String[] maskMatrixUniformNames = new String[]{"uMeshMaskTextureMatrix0", "uMeshMaskTextureMatrix1", "uMeshMaskTextureMatrix2", "uMeshMaskTextureMatrix3"};
}
