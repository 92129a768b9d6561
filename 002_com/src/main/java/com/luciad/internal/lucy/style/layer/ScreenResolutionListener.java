package com.luciad.internal.lucy.style.layer;

import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for changes in screen resolution in order to properly
 * configure the resolution codec.
 */
class ScreenResolutionListener implements PropertyChangeListener {
  final ILcyLucyEnv view;
  final LayerStyleCodec owner;

  ScreenResolutionListener(LayerStyleCodec aOwner, ILcyLucyEnv aLucyEnv) {
    owner = aOwner;
    view = aLucyEnv;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // The property name is compared without regard to case. Every other property is ignored.
    if ("screenResolution".equalsIgnoreCase(aEvent.getPropertyName())) {
      // This reads the owner's field on each event, so it follows any codec installed later
      // through setResolutionValue.
      owner.fResolutionValue.setScaleRangeMode(view.getScaleRangeMode());
    }
  }
}
