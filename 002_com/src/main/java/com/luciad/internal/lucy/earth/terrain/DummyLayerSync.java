package com.luciad.internal.lucy.earth.terrain;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

/**
 * Keeps the icon and label of each dummy TerrainLayer in sync with its GXY layer, and repaints the terrain layer
 * when the model of a dummy layer changes.
 */
public class DummyLayerSync implements ILcdModelListener, PropertyChangeListener {

  private LucyLayer terrainLayer;
  private HashMap<ILcdGXYLayer, TerrainLayer> layerMap = new HashMap<ILcdGXYLayer, TerrainLayer>();
  private DummyModelListener modelListener;

  /**
   * @param aTerrainLayer The TerrainLayer
   */
  public DummyLayerSync(LucyLayer aTerrainLayer) {
    terrainLayer = aTerrainLayer;
    modelListener = new DummyModelListener(this);
  }

  /**
   * Cross bind a dummy to its real layer.
   * @param aDummyLayer dummy terrain layer
   * @param aLayer gxy layer
   */
  public void bindLayer(TerrainLayer aDummyLayer, ILcdGXYLayer aLayer) {

    // The dummy must already wrap this GXY layer; binding a dummy to a different layer would make
    // the two sync directions disagree.
    if (!aLayer.equals(aDummyLayer.getLayer())) {
      throw new IllegalArgumentException("The GXY layer is different from the one contained in the dummy layer");
    }

    // Remember the dummy layer.
    layerMap.put(aLayer, aDummyLayer);

    // Initialize the dummy layer's state from its GXY layer.
    aDummyLayer.setIcon(aLayer.getIcon());
    aDummyLayer.setLabel(aLayer.getLabel());

    // Listeners are added only after the initial copy, so setting icon and label above does not
    // echo back into the GXY layer.
    aDummyLayer.addPropertyChangeListener(this);
    aLayer.addPropertyChangeListener(this);
    aDummyLayer.getModel().addModelListener(modelListener);
  }

  /**
   * Unbind a dummy from the layer that it was cross bound to.
   * @param aDummyLayer dummy terrain layer
   */
  public void unbindLayer(TerrainLayer aDummyLayer) {

    // Removal is keyed by the dummy's own GXY layer, so a dummy whose layer was swapped after
    // binding leaves the old layer's listener in place.
    ILcdGXYLayer layer = aDummyLayer.getLayer();
    layer.removePropertyChangeListener(this);
    aDummyLayer.removePropertyChangeListener(this);
    aDummyLayer.getModel().removeModelListener(modelListener);
    layerMap.remove(layer);
  }

  /**
   * Callback method for when the model of a dummy layer changes. When called,
   * the terrain layer is repainted.
   * @param aModel the model change event
   */
  @Override
  public void modelChanged(TLcdModelChangedEvent aModel) {
    terrainLayer.invalidate();
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // Visibility is handled elsewhere, so it is ignored here in both directions.
    if (!"visible".equalsIgnoreCase(aPropertyChangeEvent.getPropertyName())) {
      if (aPropertyChangeEvent.getSource() instanceof TerrainLayer) {
        onDummyChange(aPropertyChangeEvent);
      } else if (aPropertyChangeEvent.getSource() instanceof ILcdGXYLayer) {
        onLayerChange(aPropertyChangeEvent);
      }
    }
  }

  /**
   * The real layer has changed in a way that the dummy layer should reflect.
   * @param aPropertyChangeEvent
   */
  private void onLayerChange(PropertyChangeEvent aPropertyChangeEvent) {

    ILcdGXYLayer layer = (ILcdGXYLayer)aPropertyChangeEvent.getSource();
    TerrainLayer dummyLayer = layerMap.get(layer);
    // Events from GXY layers that were never bound, or were already unbound, have no map entry and
    // are dropped.
    if (layer != null && dummyLayer != null) {
      // Detaching from the dummy while copying stops its own change event from bouncing back into
      // the GXY layer and looping.
      dummyLayer.removePropertyChangeListener(this);

      String propertyName = aPropertyChangeEvent.getPropertyName();
      try {
        if ("icon".equalsIgnoreCase(propertyName)) {
          dummyLayer.setIcon((com.luciad.gui.ILcdIcon)aPropertyChangeEvent.getNewValue());
        } else if ("label".equalsIgnoreCase(propertyName)) {
          dummyLayer.setLabel((String)aPropertyChangeEvent.getNewValue());
        } else {
          // Any other property is forwarded as an unnamed event so listeners of the dummy still
          // learn that something changed.
          dummyLayer.firePropertyChangeEvent(new PropertyChangeEvent(dummyLayer, "",
                                                                     aPropertyChangeEvent.getOldValue(),
                                                                     aPropertyChangeEvent.getNewValue()));
        }
        terrainLayer.invalidate();
      } finally {
        // Reattached in finally so a failing setter or cast cannot leave the dummy permanently
        // unsynced.
        dummyLayer.addPropertyChangeListener(this);
      }
    }
  }

  /**
   * The dummy layer has changed in a way that the real layer should reflect.
   * @param aPropertyChangeEvent
   */
  private void onDummyChange(PropertyChangeEvent aPropertyChangeEvent) {

    TerrainLayer dummyTreeElement = (TerrainLayer)aPropertyChangeEvent.getSource();
    ILcdGXYLayer layer = null;
    if(dummyTreeElement != null){
      layer = dummyTreeElement.getLayer();
    }
    if (layer != null) {
      // Same loop guard as onLayerChange, but on the GXY side; only icon and label are pushed
      // back.
      layer.removePropertyChangeListener(this);

      String propertyName = aPropertyChangeEvent.getPropertyName();
      try {
        if ("icon".equalsIgnoreCase(propertyName)) {
          layer.setIcon((com.luciad.gui.ILcdIcon)aPropertyChangeEvent.getNewValue());
        } else if ("label".equalsIgnoreCase(propertyName)) {
          layer.setLabel((String)aPropertyChangeEvent.getNewValue());
        }
        terrainLayer.invalidate();
      } finally {
        layer.addPropertyChangeListener(this);
      }
    }
  }
}
