package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.BasicMaterial;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Maintains the state of culling face.
 */
public class CullFaceState {

  /**
   * Captured at construction so restoreCullFace can return GL to it.
   */
  private final boolean initialCullFace;
  private boolean cullFaceEnabled;

  /**
   * Creates new instance for the given context
   *
   * @param context paint context
   */
  public CullFaceState(ILcdGLDrawable context) {
    // Reads GL_CULL_FACE from the context given to the constructor.
    initialCullFace = context.getGL().glIsEnabled(2884); // GL_CULL_FACE
    cullFaceEnabled = initialCullFace;
  }

  /**
   * Applies the cull face state from the given <code>material</code>.
   *
   * @param context paint context
   * @param material material
   */
  public void applyMaterial(ILcdGLDrawable context, Object3DMaterial material) {
    ILcdGL gl = context.getGL();
    // A two-sided BasicMaterial disables culling and a one-sided one enables it. GL is only called
    // when the tracked state differs.
    if (material instanceof BasicMaterial) {
      boolean disableCullFace = ((BasicMaterial) material).isTwoSided();
      if (disableCullFace == cullFaceEnabled) {
        if (disableCullFace) {
          gl.glDisable(2884); // GL_CULL_FACE
        } else {
          gl.glEnable(2884); // GL_CULL_FACE
        }
        // Change state
        cullFaceEnabled = !disableCullFace;
      }
    } else {
      // Any other material, including null, disables culling.
      if (cullFaceEnabled) {
        gl.glDisable(2884); // GL_CULL_FACE
      }
      cullFaceEnabled = false;
    }
  }

  /**
   * Restores the cull face state to the initial state.
   *
   * @param context paint context
   */
  public void restoreCullFace(ILcdGLDrawable context) {
    ILcdGL gl = context.getGL();
    if (initialCullFace) {
      gl.glEnable(2884); // GL_CULL_FACE
    } else {
      gl.glDisable(2884); // GL_CULL_FACE
    }
    // Change state
    cullFaceEnabled = initialCullFace;
  }
}
