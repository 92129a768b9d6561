package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A property change listener which also listens to layer changes and changes in the related model.
 *
 */
class LayerChangeListener implements PropertyChangeListener{
  private final PropertyChangeListener delegate;
  private final ALcyFormatBar layerComponent;
  private PropertyChangeListener modelListener;

  /**
   * Constructor.
   * @param aListener The delegate listener.
   * @param aLayerProperty The drawing component that provides access to the currently selected GXY layer.
   */
  public LayerChangeListener(PropertyChangeListener aListener, ALcyFormatBar aLayerProperty) {
    // Registers on the layer property and watches the current layer's model styles, so changes to
    // either reach the delegate.
    delegate = aListener;
    layerComponent = aLayerProperty;
    aLayerProperty.addPropertyChangeListener( this);
    watchModel(aLayerProperty.getLayer());
  }

  public void propertyChange(PropertyChangeEvent aEvt) {
    // On a layer switch, this listener's wrapper is removed from the old model's styles before the delegate
    // is notified. The new layer's model is watched only afterwards.
    if ("layer".equals(aEvt.getPropertyName())){
      if (aEvt.getOldValue() != null){
        ModelStyles.forModel(((ILcdLayer)aEvt.getOldValue()).getModel()).removePropertyChangeListener(modelListener);
      }
    }
    delegate.propertyChange(aEvt);
    if ("layer".equals(aEvt.getPropertyName())){
      watchModel((ILcdLayer) aEvt.getNewValue());
    }
  }

  protected void watchModel(ILcdLayer aLayer) {
    // A null layer, meaning no layer is set, leaves no model watched.
    if (aLayer != null){
      modelListener = new ModelPropertyListener(this);
      ModelStyles.forModel(aLayer.getModel()).addPropertyChangeListener(modelListener);
    }
  }
}
