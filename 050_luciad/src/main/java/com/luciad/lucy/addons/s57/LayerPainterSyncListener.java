package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.C;
import com.luciad.util.d_2;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;

/**
 * A PropertyChangeListener on a TLcdS52DisplaySettings that updates the painter
 * of a GXY layer when the settings change.
 */
class LayerPainterSyncListener extends d_2<ILcdGXYLayer> {
  private final ILcyLucyEnv lucyEnv;

  LayerPainterSyncListener(ILcdGXYLayer aLayer, ILcyLucyEnv lucyEnv) {
    super(aLayer);
    this.lucyEnv = lucyEnv;
  }

  /**
   * Called when a property change is received from a TLcdS52DisplaySettings.
   * The changed settings are stored in the properties of a new layer descriptor,
   * which is applied to the layer when the layer type manager accepts it.
   *
   * @param aLayer         The current GXY layer.
   * @param aPropertyEvent The property event received.
   */
  protected void updateLayerPainter(ILcdGXYLayer aLayer, PropertyChangeEvent aPropertyEvent) {
    // Assumes the event comes from a TLcdS52DisplaySettings; any other source throws
    // ClassCastException.
    TLcdS52DisplaySettings settings = (TLcdS52DisplaySettings) aPropertyEvent.getSource();
    C s57LayerTypeManager = new C(lucyEnv);

    com.luciad.internal.lucy.k.b layerDescriptor = new com.luciad.internal.lucy.k.f().cvI();
    // The settings are copied under the "layer.s52painter." key prefix into the new descriptor's
    // properties.
    com.luciad.internal.lucy.addons.i.q.b(settings, "layer.s52painter.", layerDescriptor.getProperties());

    // The second call runs only when the first one returns true for this descriptor and layer.
    if (s57LayerTypeManager.a(layerDescriptor, aLayer)) {
      s57LayerTypeManager.b(layerDescriptor, aLayer);
    }
  }

  /**
   * aSource must be a GXY layer; any other object throws ClassCastException.
   */
  protected void propertyChangeImpl(Object aSource, PropertyChangeEvent aPropertyEvent) {
    updateLayerPainter((ILcdGXYLayer)aSource, aPropertyEvent);
  }

}
