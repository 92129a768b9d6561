package com.luciad.view.opengl;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.style.TLcdGL3DMeshStyleProvider;

/**
 * Stand-in for the old OpenGL 3D view module's 3D icon made of a mesh (not rebuilt: a renderer): its
 * bounds are those of the mesh; painting draws nothing.
 */
public class TLcdGL3DMeshIcon implements ILcdGL3DIcon {

  private final ILcd3DMesh fMesh;
  /**
   * This provider is only kept here, since paint draws nothing, whereas the library's icon styles
   * the mesh with it.
   */
  private TLcdGL3DMeshStyleProvider fStyleProvider = new TLcdGL3DMeshStyleProvider();

  public TLcdGL3DMeshIcon(ILcd3DMesh aMesh) {
    fMesh = aMesh;
  }

  public void setStyleProvider(TLcdGL3DMeshStyleProvider aStyleProvider) {
    fStyleProvider = aStyleProvider;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable) {
    // Stand-in: nothing is drawn.
  }

  @Override
  public ILcdBounds getBounds() {
    return fMesh.getBounds();
  }
}
