package com.luciad.view.opengl.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.opengl.ILcdGLCamera;

/**
 * Stand-in for the old OpenGL 3D view module's view and clip fit action (not rebuilt: a renderer): a
 * view fit that also sets the camera's far plane beyond the fitted bounds.
 */
public class TLcdGLViewAndClipFitAction extends TLcdGLViewFitAction {

  private com.luciad.view.opengl.ILcdGLView fClipView;
  private com.luciad.view.opengl.ILcdGLLayer fClipLayer;

  @Override
  public void setView(com.luciad.view.opengl.ILcdGLView aView) {
    super.setView(aView);
    fClipView = aView;
  }

  @Override
  public void setLayer(com.luciad.view.opengl.ILcdGLLayer aLayer) {
    super.setLayer(aLayer);
    fClipLayer = aLayer;
  }

  @Override
  public boolean fit() {
    if (!super.fit()) {
      return false;
    }
    ILcdBounds bounds = fClipLayer.getBounds(fClipView);
    ILcdGLCamera camera = fClipView.getCamera();
    double size = Math.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight() +
                            bounds.getDepth() * bounds.getDepth());
    double eyeDistance = Math.sqrt(Math.pow(camera.getEyePoint().getX() - camera.getReferencePoint().getX(), 2) +
                                   Math.pow(camera.getEyePoint().getY() - camera.getReferencePoint().getY(), 2) +
                                   Math.pow(camera.getEyePoint().getZ() - camera.getReferencePoint().getZ(), 2));
    camera.setFar(Math.max(camera.getFar(), eyeDistance + size));
    return true;
  }
}
