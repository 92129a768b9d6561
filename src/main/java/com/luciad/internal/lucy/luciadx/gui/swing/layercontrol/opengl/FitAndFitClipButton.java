/*
 * Adds a layer-control button that runs a view-and-clip fit action for a selected GL layer against
 * the 3D view given at construction. It repaints that view only when the fit reports success.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.opengl;

import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.SelectedLayerButton;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.action.TLcdGLViewAndClipFitAction;

/**
 * Fits the 3D view on the selected GL layer and moves its far clipping plane so that the whole layer shows.
 */
public class FitAndFitClipButton extends SelectedLayerButton {

  /**
   * The view that is fitted and repainted; it is fixed at construction.
   */
  private final ILcdGLView fView;

  public FitAndFitClipButton(ILcdGLView aView, LayerControlPanel aLayerControlPanel) {
    super(TLcyLang.getString("Fit"), TLcyLang.getString("Fit the view on the selected layer"), aLayerControlPanel);
    fView = aView;
  }

  @Override
  protected boolean canActOn(ILcdLayer aLayer) {
    // Only GL layers qualify, and the cast in actOn depends on this.
    return aLayer instanceof ILcdGLLayer;
  }

  @Override
  protected void actOn(ILcdLayer aLayer) {
    // A new action is set up on every click, so no fit state carries over from one click to the
    // next.
    TLcdGLViewAndClipFitAction action = new TLcdGLViewAndClipFitAction();
    action.setView(fView);
    action.setLayer((ILcdGLLayer) aLayer);
    if (action.fit()) {
      fView.repaint();
    }
  }
}
