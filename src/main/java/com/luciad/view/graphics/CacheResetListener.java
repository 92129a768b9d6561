/*
 * Listener that empties its owner's cached fill and selection textures on any property change, so
 * the next paint rebuilds them.
 */
package com.luciad.view.graphics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CacheResetListener implements PropertyChangeListener {
  final HatchPattern owner;

  CacheResetListener(HatchPattern locationStyle) {
    this.owner = locationStyle;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    owner.clearTextureCache();
  }
}
