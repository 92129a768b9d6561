package com.luciad.view.opengl.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's view fit action (not rebuilt: a renderer): points the
 * view's camera at the centre of the bounds to fit (those set, else its layer's) from a distance that shows them whole, looking from the
 * direction of its fit listener (straight down when it has none).
 */
public class TLcdGLViewFitAction extends ALcdGLFitAction {

  private final List<TLcdGLFixedDirectionViewFitActionListener> fListeners = new ArrayList<>();

  public TLcdGLViewFitAction() {
  }

  public TLcdGLViewFitAction(ILcdGLView aView) {
    super(aView);
  }

  public void addViewFitActionListener(TLcdGLFixedDirectionViewFitActionListener aListener) {
    fListeners.add(aListener);
  }

  @Override
  protected void fitCamera(ILcdGLView aView, ILcdBounds aBounds) {
    ILcdPoint location = aBounds.getLocation();
    double cx = location.getX() + aBounds.getWidth() / 2;
    double cy = location.getY() + aBounds.getHeight() / 2;
    double cz = location.getZ() + aBounds.getDepth() / 2;
    ILcdGLCamera camera = aView.getCamera();
    double radius = Math.sqrt(aBounds.getWidth() * aBounds.getWidth() + aBounds.getHeight() * aBounds.getHeight() +
                              aBounds.getDepth() * aBounds.getDepth()) / 2;
    double distance = Math.max(radius / Math.tan(Math.toRadians(camera.getFov() / 2)), 1);
    double yaw = fListeners.isEmpty() ? 0 : Math.toRadians(fListeners.get(fListeners.size() - 1).getYaw());
    double pitch = fListeners.isEmpty() ? Math.PI / 2 : Math.toRadians(fListeners.get(fListeners.size() - 1).getPitch());
    double dx = Math.sin(yaw) * Math.cos(pitch);
    double dy = Math.cos(yaw) * Math.cos(pitch);
    double dz = Math.sin(pitch);
    camera.setCollectChanges(true);
    camera.setReferencePoint(cx, cy, cz);
    camera.setEyePoint(cx - dx * distance, cy - dy * distance, cz + dz * distance);
    camera.setUpVector(Math.sin(yaw), Math.cos(yaw), 0);
    camera.applyCollectedChanges();
  }
}
