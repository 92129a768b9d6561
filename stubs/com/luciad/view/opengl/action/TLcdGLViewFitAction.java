package com.luciad.view.opengl.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's view fit action (not rebuilt: a renderer): points the
 * view's camera at the centre of a layer's bounds from a distance that shows them whole, looking from the
 * direction of its fit listener (straight down when it has none).
 */
public class TLcdGLViewFitAction {

  private ILcdGLView fView;
  private ILcdGLLayer fLayer;
  private final List<TLcdGLFixedDirectionViewFitActionListener> fListeners = new ArrayList<>();

  public TLcdGLViewFitAction() {
  }

  public TLcdGLViewFitAction(ILcdGLView aView) {
    fView = aView;
  }

  public void setView(ILcdGLView aView) {
    fView = aView;
  }

  public void setLayer(ILcdGLLayer aLayer) {
    fLayer = aLayer;
  }

  public void addViewFitActionListener(TLcdGLFixedDirectionViewFitActionListener aListener) {
    fListeners.add(aListener);
  }

  /**
   * @return whether the camera was moved (false without a view, layer or bounds)
   */
  public boolean fit() {
    if (fView == null || fLayer == null) {
      return false;
    }
    ILcdBounds bounds = fLayer.getBounds(fView);
    if (bounds == null) {
      return false;
    }
    ILcdPoint location = bounds.getLocation();
    double cx = location.getX() + bounds.getWidth() / 2;
    double cy = location.getY() + bounds.getHeight() / 2;
    double cz = location.getZ() + bounds.getDepth() / 2;
    ILcdGLCamera camera = fView.getCamera();
    double radius = Math.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight() +
                              bounds.getDepth() * bounds.getDepth()) / 2;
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
    return true;
  }
}
