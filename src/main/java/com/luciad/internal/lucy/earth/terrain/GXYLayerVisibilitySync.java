/*
 * Keeps the visible flag of each registered terrain dummy layer and its GXY layer equal in both
 * directions. Each change is also passed on to the terrain and elevation black boxes, to the layer
 * order and to the terrain node. A visibility event from either side is applied to both layers
 * while this listener is detached from them, so the echoed events are not handled again.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

public class GXYLayerVisibilitySync implements PropertyChangeListener {

  private TerrainBlackBox blackBox;
  private ElevationBlackBox elevationBlackBox;
  private LayerOrderMediator layerOrderMediator;
  private ILcyLucyEnv fLucyEnv;

  /**
   * Reverse lookup for events whose source is the GXY layer; keyed by the layer that the dummy
   * returns from getLayer.
   */
  private Map<ILcdGXYLayer, TerrainDummyLayer> dummyByGXYLayer = new HashMap<>();

  public GXYLayerVisibilitySync(TerrainBlackBox aBlackBox, ElevationBlackBox aElevationBlackBox, LayerOrderMediator aLayerOrderMediator, ILcyLucyEnv aLucyEnv) {
    blackBox = aBlackBox;
    elevationBlackBox = aElevationBlackBox;
    layerOrderMediator = aLayerOrderMediator;
    fLucyEnv = aLucyEnv;
  }

  /**
   * The dummy takes the GXY layer's current visibility before the listeners are added, so this
   * first copy starts no propagation. Throws when the GXY layer is not the dummy's own.
   */
  public void register(TerrainDummyLayer aDummyLayer, ILcdGXYLayer aLayer) {
    if (!aLayer.equals(aDummyLayer.getLayer())) {
      throw new IllegalArgumentException("The GXY layer is different from the one contained in the dummy layer");
    }
    dummyByGXYLayer.put(aLayer, aDummyLayer);
    aDummyLayer.setVisible(aLayer.isVisible());
    aDummyLayer.addPropertyChangeListener(this);
    aLayer.addPropertyChangeListener(this);
  }

  public void unregister(TerrainDummyLayer aDummyLayer) {
    ILcdGXYLayer layer = aDummyLayer.getLayer();
    aDummyLayer.removePropertyChangeListener(this);
    layer.removePropertyChangeListener(this);

    dummyByGXYLayer.remove(layer);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("visible".equalsIgnoreCase(evt.getPropertyName())) {
      TerrainDummyLayer dummyLayer = null;
      ILcdGXYLayer gxyLayer = null;
      if (evt.getSource() instanceof TerrainDummyLayer) {
        dummyLayer = (TerrainDummyLayer) evt.getSource();
        gxyLayer = dummyLayer.getLayer();
      } else if (evt.getSource() instanceof ILcdGXYLayer) {
        gxyLayer = (ILcdGXYLayer) evt.getSource();
        dummyLayer = dummyByGXYLayer.get(gxyLayer);
      }
      // Both layers must be known; a GXY layer that was never registered yields no dummy, and its
      // event is ignored.
      if (dummyLayer != null && gxyLayer != null) {
        // Detaching first stops the setVisible calls below from re-entering this method; the
        // finally block reattaches even if a step throws.
        dummyLayer.removePropertyChangeListener(this);
        gxyLayer.removePropertyChangeListener(this);
        try {
          final boolean visibility = (Boolean) evt.getNewValue();
          dummyLayer.setVisible(visibility);
          try {
            // The GXY flag is set through the asynchronous paint facade while this thread waits;
            // on interruption the flag is restored and the remaining updates still run.
            fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(gxyLayer, new ILcdGXYAsynchronousLayerRunnable() {
              @Override
              public void run(ILcdGXYLayer aSafeGXYLayer) {
                aSafeGXYLayer.setVisible(visibility);
              }
            });
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
          blackBox.setLayerVisible(dummyLayer, visibility);
          elevationBlackBox.setLayerVisible(visibility, dummyLayer);
          layerOrderMediator.reorderLayers();
          // update the terrain to render or not
          blackBox.getTerrainNode().notifyTerrainChanged();
        } finally {
          dummyLayer.addPropertyChangeListener(this);
          gxyLayer.addPropertyChangeListener(this);
        }
      }
    }
  }

}
