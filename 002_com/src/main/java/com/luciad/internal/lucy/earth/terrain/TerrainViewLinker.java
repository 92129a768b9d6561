package com.luciad.internal.lucy.earth.terrain;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

/**
 * This class makes sure that when the visibility of a dummy or a GXY layer is changed, the corresponding layer, either dummy or
 * GXY layer, is changed.
 */

public class TerrainViewLinker implements PropertyChangeListener {

  private MilitarySymbolModelProvider manager;
  private TerrainLayerManager stateUpdater;
  private SymbolStyleSettings repaintNotifier;
  private com.luciad.lucy.ILcyLucyEnv lucyEnv;
  private Map<ILcdGXYLayer, TerrainLayer> layerToView = new HashMap<ILcdGXYLayer, TerrainLayer>();

  public TerrainViewLinker(MilitarySymbolModelProvider aManager, TerrainLayerManager aStateUpdater, SymbolStyleSettings aRepaintNotifier, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    manager = aManager;
    stateUpdater = aStateUpdater;
    repaintNotifier = aRepaintNotifier;
    lucyEnv = aLucyEnv;
  }

  public void bindView(TerrainLayer aLayer, ILcdGXYLayer aGXYLayer) {
    if (!aGXYLayer.equals(aLayer.getLayer())) {
      throw new IllegalArgumentException("The GXY layer is different from the one contained in the dummy layer");
    }

    layerToView.put(aGXYLayer, aLayer);
    // Initial sync goes from the GXY layer to the dummy, before listeners exist, so it raises no
    // echo.
    aLayer.setVisible(aGXYLayer.isVisible());//make sure that the two are in sync

    aLayer.addPropertyChangeListener(this);
    aGXYLayer.addPropertyChangeListener(this);
  }

  /**
   * Unbind a TerrainLayer from the layer that it was cross bound to.
   * @param aLayer dummy terrain layer
   */
  public void unbindView(TerrainLayer aLayer) {
    ILcdGXYLayer layer = aLayer.getLayer();
    aLayer.removePropertyChangeListener(this);
    layer.removePropertyChangeListener(this);
    layerToView.remove(layer);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    if ("visible".equalsIgnoreCase(aPropertyChangeEvent.getPropertyName())) {
      TerrainLayer aLayer = null;
      ILcdGXYLayer aGXYLayer = null;
      if (aPropertyChangeEvent.getSource() instanceof TerrainLayer) {
        aLayer = (TerrainLayer)aPropertyChangeEvent.getSource();
        aGXYLayer = aLayer.getLayer();
      } else if (aPropertyChangeEvent.getSource() instanceof ILcdGXYLayer) {
        aGXYLayer = (ILcdGXYLayer)aPropertyChangeEvent.getSource();
        aLayer = layerToView.get(aGXYLayer);
      }

      if (aLayer != null && aGXYLayer != null) {

        // Both sides are detached so the setters below do not re-enter this listener and recurse.
        aLayer.removePropertyChangeListener(this);
        aGXYLayer.removePropertyChangeListener(this);
        try {
          final boolean visible = (Boolean)aPropertyChangeEvent.getNewValue();
          aLayer.setVisible(visible);//keep the dummy layer's visibility in sync
          //apply the visibility to the GXY layer through the environment
          try {
            // Visibility of the GXY layer is set through the environment, not directly; an
            // interruption keeps the flag set and carries on with the remaining updates.
            lucyEnv.getMapManager().fKd().c(aGXYLayer, new LayerVisibilitySetter(this, visible));
          } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
          }

          manager.setLayerVisible(aLayer, visible);
          stateUpdater.setLayerEnabled(visible, aLayer);

          repaintNotifier.notifyChanged();
          manager.getLucyLayer().invalidate();
        } finally {
          //Add the property change listeners again
          aLayer.addPropertyChangeListener(this);
          // Reattached in finally so an exception cannot leave the pair permanently unlinked.
          aGXYLayer.addPropertyChangeListener(this);
        }
      }
    }
  }
}
