package com.luciad.lucy.map;

import com.luciad.internal.lucy.gui.binding.BatchingPropertyListener;

import java.beans.PropertyChangeEvent;
import java.util.Map;

/**
 * Invalidates the cache of AutoLayerSubsetManager whenever the world reference,
 * the scale, the view origin or the world origin of the view changes.
 */
class ViewPropertyListener extends BatchingPropertyListener {

  final AutoLayerSubsetManager manager;

  ViewPropertyListener(AutoLayerSubsetManager aManager) {
    // Only these four property names pass, compared case-insensitively. Other view property
    // changes never invalidate.
    super(true, s -> {
      return "XYWorldReference".equalsIgnoreCase(s) ||
          "Scale".equalsIgnoreCase(s) ||
          "ViewOrigin".equalsIgnoreCase(s) ||
          "WorldOrigin".equalsIgnoreCase(s);
    });
    manager = aManager;
  }


  @Override
  protected void dispatch(PropertyChangeEvent e, Map<String, Object> map) {
    // Each of these changes what lies under the cursor box, so one invalidation covers any
    // combination.
    manager.invalidateCache();
  }
}
