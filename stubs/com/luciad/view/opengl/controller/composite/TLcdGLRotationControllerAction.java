package com.luciad.view.opengl.controller.composite;

import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCartesianFixedReferenceCameraAdapter;

/**
 * Stand-in for the old OpenGL 3D view module's rotation controller action (not rebuilt: a renderer): turns
 * the eye around the reference point in a Cartesian world, the yaw by the horizontal drag and the pitch by the
 * vertical drag (0.2 degree a pixel).
 */
public class TLcdGLRotationControllerAction extends ALcdGLControllerAction {

  @Override
  protected void doInteraction(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY) {
    TLcdGLCartesianFixedReferenceCameraAdapter adapter = new TLcdGLCartesianFixedReferenceCameraAdapter(aGLView.getCamera());
    adapter.setYaw(adapter.getYaw() + aDeltaX / 5);
    adapter.setPitch(Math.max(-89, Math.min(89, adapter.getPitch() - aDeltaY / 5)));
  }
}
