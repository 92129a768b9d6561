/*
 * Pairs a map component with a bounds mode for a pending WFS model build, holding the component
 * weakly so the binding does not keep it alive.
 */
package com.luciad.internal.lucy.addons.wfsmodel;

import com.luciad.internal.lucy.addons.settings.BoundsMode;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.lang.ref.WeakReference;

public final class MapComponentBinding {

  private final WeakReference<ILcyGenericMapComponent<?, ?>> mapComponentRef;
  private final BoundsMode mode;

  public MapComponentBinding(ILcyGenericMapComponent<?, ?> aMapComponent, BoundsMode aMode) {
    mapComponentRef = new WeakReference<ILcyGenericMapComponent<?, ?>>(aMapComponent);
    mode = aMode;
  }

  /**
   * Returns null once the component has been collected.
   */
  public ILcyGenericMapComponent<?, ?> getMapComponent() {
    return mapComponentRef.get();
  }

  public BoundsMode getMode() {
    return mode;
  }
}
