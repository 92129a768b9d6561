package com.luciad.view.altitude;

import com.luciad.util.OwnerPropertyChangeListener;

import java.beans.PropertyChangeEvent;

/**
 * <p>
 * Helper class that helps keeping the DualSlider and the Model in the AltitudeRangePanel in sync.
 * </p>
 */
class ModelChangeListener extends OwnerPropertyChangeListener {
  ModelChangeListener(AltitudeRangePanel aOwner) {
    super(aOwner);
  }

  /**
   * Helper method.
   * @param aOwner The owner of the listener.
   * @param aEvent The EventObject that gets delegated to it.
   */
  protected void handlePropertyChange(AltitudeRangePanel aOwner, PropertyChangeEvent aEvent) {
    // The event source is assumed to be an AltitudeModel.
    AltitudeModel vm = (AltitudeModel) aEvent.getSource();
    // Offset changes: resync the slider with the model
    if ("Property.top_offset".equals(aEvent.getPropertyName())
        || "Property.bottom_offset".equals(aEvent.getPropertyName())) {
      // Offset changes only resync the slider range and never move its bounds from the viewport.
      aOwner.syncWithModel();
    }
    else if("Property.model".equals(aEvent.getPropertyName())){
      // A model change resets the bounds to the viewport only while following the model, as set by
      // resetRange.
      if (aOwner.followModel){
        Viewport vp = vm.getViewport();
        aOwner.updateSlider(vp.getMinimum(true), vp.getMaximum(true));   
      }
    }
  }

  @Override
  protected void propertyChangeImpl(Object aOwner, PropertyChangeEvent aEvent) {
    // The owner passed in is always the AltitudeRangePanel given at construction.
    handlePropertyChange((AltitudeRangePanel) aOwner, aEvent);
  }
}
