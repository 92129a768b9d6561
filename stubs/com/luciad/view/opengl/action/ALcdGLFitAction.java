package com.luciad.view.opengl.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stand-in for the old OpenGL 3D view module's fit action base (not rebuilt: a renderer): moves the camera
 * of its view to world bounds: those set, else those of its layers. Performing the action fits.
 */
public abstract class ALcdGLFitAction implements ActionListener {

  private ILcdGLView fView;
  private ILcdGLLayer[] fLayers = new ILcdGLLayer[0];
  private ILcdBounds fBounds;

  protected ALcdGLFitAction() {
  }

  protected ALcdGLFitAction(ILcdGLView aView) {
    fView = aView;
  }

  public ILcdGLView getView() {
    return fView;
  }

  public void setView(ILcdGLView aView) {
    fView = aView;
  }

  public void setLayer(ILcdGLLayer aLayer) {
    setLayers(new ILcdGLLayer[]{aLayer});
  }

  public void setLayers(ILcdGLLayer[] aLayers) {
    fLayers = aLayers.clone();
  }

  /**
   * Sets the world bounds to fit (instead of the layer's).
   */
  public void setBounds(ILcdBounds aWorldBounds) {
    fBounds = aWorldBounds;
  }

  /**
   * The world bounds to fit: those set, else the union of the layers' (null when there are none).
   */
  protected ILcdBounds getFitBounds() {
    if (fBounds != null || fView == null) {
      return fBounds;
    }
    TLcdXYZBounds union = null;
    for (ILcdGLLayer layer : fLayers) {
      ILcdBounds bounds = layer == null ? null : layer.getBounds(fView);
      if (bounds != null && union == null) {
        union = new TLcdXYZBounds(bounds);
      } else if (bounds != null) {
        union.setTo3DUnion(bounds);
      }
    }
    return union;
  }

  /**
   * @return whether the camera was moved (false without a view or bounds)
   */
  public boolean fit() {
    ILcdBounds bounds = getFitBounds();
    if (fView == null || bounds == null) {
      return false;
    }
    fitCamera(fView, bounds);
    return true;
  }

  /**
   * Moves the view's camera to the world bounds.
   */
  protected abstract void fitCamera(ILcdGLView aView, ILcdBounds aWorldBounds);

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    fit();
  }
}
