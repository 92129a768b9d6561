package com.luciad.lucy.addons.dafif;

import com.luciad.view.LayerGroup;
import com.luciad.view.ModelResultFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.Enumeration;

/**
 * Task that handles a layer removed from the GXY view.
 *
 * @see #run
 */
class LayerRemovedTask implements Runnable {
  final ILcdGXYLayer layer;
  final DafifLayerController owner;

  LayerRemovedTask(DafifLayerController controller, ILcdGXYLayer layer) {
    this.owner = controller;
    this.layer = layer;
  }

  /**
   * <p/>Cleans up after the removal of the DAFIF parent layer or one of its layers.</p>
   * <p>
   * <p>The layer is removed from the dictionaries and from its parent LayerGroup; when needed
   * the <code>TLcdDAFIFLoader</code> is told that the model was removed.
   * Empty LayerGroups are removed, and the DAFIF LayerGroup is removed
   * from the view when it became empty.</p>
   */
  @Override
  public void run() {
    // When the DAFIF group itself was removed, the cache and flag are cleared so the next addLayer
    // builds and adds a new group.
    if (layer == owner.getDafifLayer()) {
      owner.dafifLayerAdded = false;
      owner.dafifLayer = null;
    }
    // Looked up by the removed layer's model. For a collection's child this yields the
    // collection's layer.
    ILcdGXYLayer layerKey = (ILcdGXYLayer) owner.modelToLayer.get(layer.getModel());
    if (layerKey instanceof LayerGroup) {
      LayerGroup l = (LayerGroup) layerKey;
      if (l.containsLayer(layer)) {
        l.removeLayer(layer);
      }
      // The loader is told only once the group has no layers left.
      if (l.layerCount() == 0) {
        // tell the loader the model was removed
        owner.loader.modelRemovedExternally(layerKey.getModel());
      }
    } else {
      if (layerKey != null) {
        // tell the loader the model was removed
        owner.loader.modelRemovedExternally(layerKey.getModel());
      }
    }

    owner.modelToLayer.remove(layer.getModel());
    // Sweeps every filetype group, not only the one that held the removed layer.
    Enumeration keys = owner.layersByLabel.keys();
    String key;
    LayerGroup value;
    while (keys.hasMoreElements()) {
      key = (String) keys.nextElement();
      value = (LayerGroup) owner.layersByLabel.get(key);
      if (value.layerCount() == 0) {
        owner.getDafifLayer().removeLayer(value);
        owner.layersByLabel.remove(key);
      } else if (value == layer) {
        // the removed layer was itself a filetype LayerGroup
        owner.layersByLabel.remove(key);
      }
    }

    // remove the group if it became empty
    if (layerKey instanceof LayerGroup) {
      if (((LayerGroup) layerKey).layerCount() == 0) {
        LayerGroup container = ModelResultFilter.findContainer(layerKey,
                                                               owner.getDafifLayer());
        if (container != null) {
          container.removeLayer(layerKey);
        }
      }
    }

    // Final check that takes the DAFIF group out of the view once nothing is left in it.
    if (owner.getDafifLayer().layerCount() == 0) {
      // remove the DAFIF layer from the view
      owner.map.getMainGXYView().removeLayer(owner.getDafifLayer());
      owner.dafifLayer = null;
      owner.dafifLayerAdded = false;
    }
  }
}
