/*
 * Fits a GL view onto the currently selected layers, with tree nodes expanded into the GL layers
 * they contain. The constructor builds one TLcdGLViewFitAction for the view, and each invocation
 * collects the filtered selection into a set, passes it to that fit action and forwards the event.
 * The enabled state is recomputed on each view change from whether the filtered selection is
 * empty.
 */
package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.action.TLcdGLViewFitAction;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Action wrapping the {@link com.luciad.view.opengl.action.TLcdGLViewFitAction}.
 * For selected {@link ILcdLayerTreeNode}s it fits to all {@link ILcdGLLayer}s
 * contained in the node instead of to the node itself.
 *
 */
public class FitToLayersAction extends GLViewAction {

  /**
   * Created once for the constructor's view and never reassigned here; its layer array is
   * overwritten on every invocation.
   */
  private TLcdGLViewFitAction fitAction;

  public FitToLayersAction(ILcyLucyEnv aLucyEnv, ILcdGLView aView) {
    super(aLucyEnv, aView);
    fitAction = new TLcdGLViewFitAction(aView);
    setIcon(TLcdIconFactory.create("fit"));
    setShortDescription(TLcyLang.getString("Fit to layer(s)"));
  }

  @Override
  protected void onViewChanged() {
    // Disabled exactly when the filtered selection is empty, so a fit is never started with no
    // layers.
    setEnabled(!getFilteredLayers().isEmpty());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    List<ILcdGLLayer> glLayers = getFilteredLayers();
    // A set removes duplicates, for example a node and one of its own child layers that are both
    // selected yield that child once; HashSet gives no fixed order.
    Set<ILcdGLLayer> layersToFitOn = new HashSet<ILcdGLLayer>();
    for (ILcdGLLayer selected_layer : glLayers) {
      // A node is not fitted on itself: only the GL layers returned for it by getLayers are added,
      // and non-GL ones are dropped.
      if (selected_layer instanceof ILcdLayerTreeNode) {
        ILcdLayerTreeNode node = (ILcdLayerTreeNode) selected_layer;
        List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(node);
        for (ILcdLayer layer : layers) {
          if (layer instanceof ILcdGLLayer) {
            layersToFitOn.add((ILcdGLLayer) layer);
          }
        }
      } else {
        layersToFitOn.add(selected_layer);
      }
    }
    // The layers are set just before delegating, so each fit uses the selection at the moment of
    // the click.
    fitAction.setLayers(layersToFitOn.toArray(new ILcdGLLayer[layersToFitOn.size()]));
    fitAction.actionPerformed(e);
  }
}
