package com.luciad.view.opengl.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Stand-in for the old OpenGL 3D view module's view center action (not rebuilt: a renderer): moves the
 * camera, keeping its direction and distance, so that it looks at the centre of the bounds to fit.
 */
public class TLcdGLViewCenterAction extends ALcdGLFitAction {

  public TLcdGLViewCenterAction(ILcdGLView aView) {
    super(aView);
  }

  @Override
  protected void fitCamera(ILcdGLView aView, ILcdBounds aBounds) {
    ILcdPoint location = aBounds.getLocation();
    ILcdGLCamera camera = aView.getCamera();
    ILcdPoint eye = camera.getEyePoint();
    ILcdPoint ref = camera.getReferencePoint();
    double dx = location.getX() + aBounds.getWidth() / 2 - ref.getX();
    double dy = location.getY() + aBounds.getHeight() / 2 - ref.getY();
    double dz = location.getZ() + aBounds.getDepth() / 2 - ref.getZ();
    camera.setCollectChanges(true);
    camera.setEyePoint(eye.getX() + dx, eye.getY() + dy, eye.getZ() + dz);
    camera.setReferencePoint(ref.getX() + dx, ref.getY() + dy, ref.getZ() + dz);
    camera.applyCollectedChanges();
  }
}
