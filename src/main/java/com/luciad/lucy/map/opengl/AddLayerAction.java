/*
 * Converts the selected layers of the active map into GL layers on one GL view. When the action
 * fires, it takes the active map component from the environment's map manager and walks its
 * selected layers, keeping only those contained in that map's main GXY view. For each such layer
 * it asks the environment's registered GL layer factories, and the first one that accepts the
 * layer's model creates the GL layer that is added to the view.
 */
package com.luciad.lucy.map.opengl;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This action adds a GL layer to the GL view for each selected layer of the active map,
 * if a GL layer factory can be found for its model.
 */
class AddLayerAction extends ALcdAction {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Held weakly so this action does not keep the GL view alive; once the view is collected,
   * actionPerformed returns without doing anything.
   */
  private final WeakReference<ILcdGLView> viewRef;

  public AddLayerAction(ILcdGLView aGLView, ILcyLucyEnv aLucyEnv) {
    this.viewRef = new WeakReference<ILcdGLView>(aGLView);
    fLucyEnv = aLucyEnv;
    setIcon(TLcdIconFactory.create("add_item"));
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    ILcyMapComponent map = fLucyEnv.getMapManager().getActiveMapComponent();

    ILcdGLView view = viewRef.get();
    if (map == null || view == null) {
      return;
    }

    ILcdGXYLayer[] layers = map.getSelectedLayers();
    for (ILcdGXYLayer layer : layers) {
      // Selected layers that are not in the map's main view are skipped.
      if (map.getMainGXYView().containsLayer(layer)) {
        List<ILcdGLLayerFactory> layerFactories = fLucyEnv.getServices(ILcdGLLayerFactory.class);
        boolean found = false;
        // The !found check stops at the first factory that accepts the model, so each layer gives
        // at most one GL layer. If no factory accepts it, the layer is silently skipped.
        for (int i = 0; i < layerFactories.size() && !found; i++) {
          ILcdGLLayerFactory factory = layerFactories.get(i);
          if (factory.isValidModel(layer.getModel(), view)) {
            ILcdGLLayer glLayer = factory.createLayer(layer.getModel(), view);
            view.addLayer(glLayer);
            found = true;
          }
        }
      }
    }

  }
}
