/*
 * Walks the GXY layers of the map component's main view in index order. Each layer the layer
 * manager accepts is passed to addGXYLayer, and the resulting GL layer then gets the optional
 * Boolean visibility from the initial layer state map. The map component and the GL view must be
 * set, and the add-on model must have a layer manager; otherwise the action does nothing. A busy
 * start, per-layer progress and a busy end are sent to the optional status listener.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.internal.lucy.addons.g4j.layermanagement.LayerInfo;
import com.luciad.internal.lucy.addons.g4j.layermanagement.LayerManager;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import javax.swing.AbstractAction;
import java.awt.event.ActionEvent;
import java.util.Map;

/**
 * Copies the layers of a 2D map into the 3D view (the old layer update style): every GXY layer of the map's main
 * view that the layer manager accepts gets its 3D layer. A 3D layer whose GXY layer is a key of the initial layer
 * state map gets the visibility given there (a Boolean). Progress is reported to the status listener.
 */
public class Update3DLayersAction extends AbstractAction {

  private final AddOnModel fAddOnModel;
  private final ILcdStatusListener fStatusListener;
  private ILcyMapComponent fMapComponent;
  private ILcdGLView fGLView;
  private ILcdBounds fWorldBounds;
  private Map fInitialLayerStateMap;
  private Map fInitialTerrainLayerStateMap;

  public Update3DLayersAction(AddOnModel aAddOnModel, ILcdStatusListener aStatusListener) {
    fAddOnModel = aAddOnModel;
    fStatusListener = aStatusListener;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    fMapComponent = aMapComponent;
  }

  public void setGLView(ILcdGLView aGLView) {
    fGLView = aGLView;
  }

  /**
   * The world bounds of the area to show; kept for the terrain made from these layers.
   */
  public void setWorldBounds(ILcdBounds aWorldBounds) {
    fWorldBounds = aWorldBounds;
  }

  public void setInitialLayerStateMap(Map aInitialLayerStateMap) {
    fInitialLayerStateMap = aInitialLayerStateMap;
  }

  /**
   * The initial state of the layers draped over the terrain, keyed like the initial layer state map.
   */
  public void setInitialTerrainLayerStateMap(Map aInitialTerrainLayerStateMap) {
    fInitialTerrainLayerStateMap = aInitialTerrainLayerStateMap;
  }

  /**
   * @return the 2D layer whose 3D layer is the terrain of the 3D view, or null when there is no terrain or it was
   *         not made from a 2D layer
   */
  public ILcdGXYLayer getTerrainLayer() {
    LayerManager layerManager = fAddOnModel.getLayerManager();
    ILcdGLLayer terrainLayer = layerManager == null ? null : layerManager.getTerrainLayer();
    if (terrainLayer == null) {
      return null;
    }
    // Looks the terrain GL layer up in the manager's GL-to-info map; a terrain with no info entry
    // yields null.
    LayerInfo info = (LayerInfo) layerManager.getGLLayerToInfoMap().get(terrainLayer);
    return info == null ? null : info.getGXYLayer();
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    LayerManager layerManager = fAddOnModel.getLayerManager();
    // Checked before START_BUSY is sent, so an early return never leaves the listener in a busy
    // state.
    if (fMapComponent == null || fGLView == null || layerManager == null) {
      return;
    }
    ILcdGXYView view = fMapComponent.getMainGXYView();
    int count = view.layerCount();
    report(TLcdStatusEvent.START_BUSY, "Updating 3D layers", 0);
    try {
      for (int i = 0; i < count; i++) {
        ILcdGXYLayer layer = (ILcdGXYLayer) view.getLayer(i);
        if (layerManager.acceptsLayer(layer, fMapComponent)) {
          layerManager.addGXYLayer(layer, fMapComponent);
          applyInitialState(layerManager, layer);
        }
        // Progress is the fraction of layers visited, accepted or not: with 4 layers the second
        // reports (1 + 1) / 4 = 0.5. With no layers the loop never runs, so there is no division
        // by zero.
        report(TLcdStatusEvent.PROGRESS, layer.getLabel(), (i + 1) / (double) count);
      }
    } finally {
      // Sent in finally so that END_BUSY follows every START_BUSY, even when adding a layer
      // throws.
      report(TLcdStatusEvent.END_BUSY, "3D layers updated", 1);
    }
  }

  private void applyInitialState(LayerManager aLayerManager, ILcdGXYLayer aLayer) {
    // Only a Boolean value counts; a missing key, a null or any other type leaves the 3D layer's
    // visibility untouched.
    if (fInitialLayerStateMap == null || !(fInitialLayerStateMap.get(aLayer) instanceof Boolean)) {
      return;
    }
    // The GL layer is found through the manager's GXY-to-info map; without an info entry or a GL
    // layer nothing changes.
    LayerInfo info = (LayerInfo) aLayerManager.getGXYLayerToInfoMap().get(aLayer);
    ILcdGLLayer glLayer = info == null ? null : info.getGLLayer();
    if (glLayer != null) {
      glLayer.setVisible((Boolean) fInitialLayerStateMap.get(aLayer));
    }
  }

  private void report(int aID, String aMessage, double aProgress) {
    // The listener is optional; without it the status events are dropped.
    if (fStatusListener != null) {
      fStatusListener.statusChanged(new TLcdStatusEvent(this, aID, aMessage, aProgress));
    }
  }
}
