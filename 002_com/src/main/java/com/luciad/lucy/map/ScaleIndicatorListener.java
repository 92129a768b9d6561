package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.DistanceUnitPropertyHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.decoration.ScaleIndicator;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;

/**
 * This listener makes sure that the scale indicator is updated when the distance format changes.
 */
class ScaleIndicatorListener extends DistanceUnitPropertyHandler {
  /**
   * Weak reference to the map component.
   */
  private final WeakReference<UnwrappingEncoderMorpher> scaleIndicatorRef;

  /**
   * Creates a new listener for the given environment, scale indicator and map component.
   */
  public ScaleIndicatorListener(ILcyLucyEnv env, ScaleIndicator pController, UnwrappingEncoderMorpher pMapComponent) {
    super(env, pController);
    // The map component is held weakly, so this listener does not keep it reachable.
    scaleIndicatorRef = new WeakReference<UnwrappingEncoderMorpher>(pMapComponent);
  }

  /**
   * Changes the distance unit for a scale indicator.
   */
  @Override
  public void applyUnitChange(com.luciad.view.swing.ScaleComponent aController, PropertyChangeEvent evt) {
    super.applyUnitChange(aController, evt);
    UnwrappingEncoderMorpher map = scaleIndicatorRef.get();
    // The map component may already have been collected; then only the scale indicator itself is
    // updated.
    if (map != null) {
      // The main map is invalidated so the scale indicator is redrawn with the new distance unit.
      map.getMainMap().invalidate(true, this, "Scale indicator invalidated because distance unit was modified.");
    }
  }

  @Override
  public void propertyChangeImpl(final Object obj, PropertyChangeEvent evt) {
    // The bean registered with this listener is assumed to be a ScaleComponent.
    applyUnitChange((com.luciad.view.swing.ScaleComponent)obj, evt);
  }
}
