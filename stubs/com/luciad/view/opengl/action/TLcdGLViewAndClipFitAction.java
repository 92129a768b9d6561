package com.luciad.view.opengl.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Stand-in for the old OpenGL 3D view module's view and clip fit action (not rebuilt: a renderer): a
 * view fit that also sets the camera's far plane beyond the fitted bounds.
 */
public class TLcdGLViewAndClipFitAction extends TLcdGLViewFitAction {

  public TLcdGLViewAndClipFitAction() {
  }

  public TLcdGLViewAndClipFitAction(ILcdGLView aView) {
    super(aView);
  }

  @Override
  protected void fitCamera(ILcdGLView aView, ILcdBounds aBounds) {
    super.fitCamera(aView, aBounds);
    ILcdGLCamera camera = aView.getCamera();
    double size = Math.sqrt(aBounds.getWidth() * aBounds.getWidth() + aBounds.getHeight() * aBounds.getHeight() +
                            aBounds.getDepth() * aBounds.getDepth());
    double eyeDistance = Math.sqrt(Math.pow(camera.getEyePoint().getX() - camera.getReferencePoint().getX(), 2) +
                                   Math.pow(camera.getEyePoint().getY() - camera.getReferencePoint().getY(), 2) +
                                   Math.pow(camera.getEyePoint().getZ() - camera.getReferencePoint().getZ(), 2));
    camera.setFar(Math.max(camera.getFar(), eyeDistance + size));
  }
}
