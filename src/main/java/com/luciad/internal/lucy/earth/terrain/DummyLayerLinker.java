/*
 * Keeps each terrain dummy layer and the GXY layer it wraps in step. Icon and label changes made
 * on either side are copied to the other side. Other property changes, and changes to the dummy
 * layer's model, make the terrain model announce a terrain change. registerDummyLayer records the
 * pair and attaches this object to both layers and, through a forwarding model listener, to the
 * dummy layer's model; unregisterDummyLayer detaches all three. While a change is copied, the
 * listener on the receiving side is paused so the copy does not echo back.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

/**
 * Links terrain dummy layers to ILcdGXYLayer instances.
 */
public class DummyLayerLinker implements ILcdModelListener, PropertyChangeListener {

  private TerrainModel terrainModel;
  /**
   * Keyed by the GXY layer so that an event from that layer finds its dummy layer; registering
   * another dummy layer for the same GXY layer replaces the entry.
   */
  private HashMap<ILcdGXYLayer, TerrainDummyLayer> dummyLayers = new HashMap<ILcdGXYLayer, TerrainDummyLayer>();
  /**
   * One forwarding listener is shared by every registered dummy layer's model, so the same
   * instance must be passed when it is removed.
   */
  private WeakModelChangeListener weakListener;

  public DummyLayerLinker(TerrainModel aTerrainModel) {
    terrainModel = aTerrainModel;
    weakListener = new WeakModelChangeListener(this);
  }

  public void registerDummyLayer(TerrainDummyLayer dummyLayer, ILcdGXYLayer layer) {
    // The dummy layer must already wrap exactly this GXY layer, because unregisterDummyLayer and
    // propagateDummyLayerChange find the GXY layer through dummyLayer.getLayer().
    if (!layer.equals(dummyLayer.getLayer())) {
      throw new IllegalArgumentException("The GXY layer is different from the one contained in the dummy layer");
    }
    dummyLayers.put(layer, dummyLayer);

    // initialize the dummy layer
    dummyLayer.setIcon(layer.getIcon());
    dummyLayer.setLabel(layer.getLabel());

    // Listeners are attached only after the initial icon and label are copied, so that first copy
    // produces no events here.
    dummyLayer.addPropertyChangeListener(this);
    layer.addPropertyChangeListener(this);
    dummyLayer.getModel().addModelListener(weakListener);
  }

  public void unregisterDummyLayer(TerrainDummyLayer dummyLayer) {
    ILcdGXYLayer layer = dummyLayer.getLayer();
    layer.removePropertyChangeListener(this);
    dummyLayer.removePropertyChangeListener(this);
    dummyLayer.getModel().removeModelListener(weakListener);
    dummyLayers.remove(layer);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    terrainModel.notifyTerrainChanged();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Changes to "visible" are neither mirrored nor reported as terrain changes, so each layer
    // keeps its own visibility.
    if (!"visible".equalsIgnoreCase(evt.getPropertyName())) {
      if (evt.getSource() instanceof TerrainDummyLayer) {
        propagateDummyLayerChange(evt);
      } else if (evt.getSource() instanceof ILcdGXYLayer) {
        propagateLayerChange(evt);
      }
    }
  }

  private void propagateLayerChange(PropertyChangeEvent aPropertyChangeEvent) {
    ILcdGXYLayer gxylayer = (ILcdGXYLayer) aPropertyChangeEvent.getSource();
    TerrainDummyLayer dummyLayer = dummyLayers.get(gxylayer);
    if (gxylayer != null && dummyLayer != null) {
      // Listening on the dummy layer is paused while it is updated, because otherwise its
      // resulting event would be copied back onto the GXY layer and start a loop; the finally
      // block re-attaches the listener even if a setter or cast throws.
      dummyLayer.removePropertyChangeListener(this);
      String property = aPropertyChangeEvent.getPropertyName();
      try {
        if ("icon".equalsIgnoreCase(property)) {
          dummyLayer.setIcon((ILcdIcon) aPropertyChangeEvent.getNewValue());
        } else if ("label".equalsIgnoreCase(property)) {
          dummyLayer.setLabel((String) aPropertyChangeEvent.getNewValue());
        } else {
          // Properties other than icon and label are not copied but are re-fired from the dummy
          // layer with an empty property name, carrying the original old and new values.
          dummyLayer.firePropertyChangeEvent(new PropertyChangeEvent(
              dummyLayer,
              "",
              aPropertyChangeEvent.getOldValue(),
              aPropertyChangeEvent.getNewValue()
          ));
        }

        terrainModel.notifyTerrainChanged();
      } finally {
        dummyLayer.addPropertyChangeListener(this);
      }
    }
  }

  private void propagateDummyLayerChange(PropertyChangeEvent aPropertyChangeEvent) {
    TerrainDummyLayer dummyLayer = (TerrainDummyLayer) aPropertyChangeEvent.getSource();
    ILcdGXYLayer gxylayer = null;
    if (dummyLayer != null) {
      gxylayer = dummyLayer.getLayer();
    }
    if (gxylayer != null) {
      // Same pause in the other direction; only icon and label reach the GXY layer, but any other
      // dummy layer property still triggers a terrain change.
      gxylayer.removePropertyChangeListener(this);
      String property = aPropertyChangeEvent.getPropertyName();
      try {
        if ("icon".equalsIgnoreCase(property)) {
          gxylayer.setIcon((ILcdIcon) aPropertyChangeEvent.getNewValue());
        } else if ("label".equalsIgnoreCase(property)) {
          gxylayer.setLabel((String) aPropertyChangeEvent.getNewValue());
        }
        terrainModel.notifyTerrainChanged();
      } finally {
        gxylayer.addPropertyChangeListener(this);
      }
    }
  }

  private static final class WeakModelChangeListener extends ALcdWeakModelListener<ILcdModelListener> {

    public WeakModelChangeListener(ILcdModelListener aDelegate) {
      super(aDelegate);
    }

    protected void notifyModelChanged(ILcdModelListener aToModify, TLcdModelChangedEvent aModelChangedEvent) {
      aToModify.modelChanged(aModelChangedEvent);
    }

    @Override
    protected void modelChangedImpl(ILcdModelListener aToModify, TLcdModelChangedEvent aModelChangedEvent) {
      notifyModelChanged(aToModify, aModelChangedEvent);
    }
  }
}
