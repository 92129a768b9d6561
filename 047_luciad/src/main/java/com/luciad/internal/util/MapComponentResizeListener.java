/*
 * Sets the map's centre and scale on resize, once the view has a nonzero size, but only while the
 * view still has the default scale that `MapComponentController` gives it.
 */
package com.luciad.internal.util;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Beans;

class MapComponentResizeListener extends ComponentAdapter {
  boolean initialized = false;
  final MapComponentController owner;

  MapComponentResizeListener(MapComponentController owner) {
    this.owner = owner;
  }

  @Override
  public void componentResized(final ComponentEvent aComponentEvent) {
    // The exact comparison against the default scale means any scale set elsewhere suppresses this
    // step.
    if (1.1241343628471208e-05 == owner.view.getScale() && owner.view.getWidth() != 0 && owner.view.getHeight() != 0) {
      if (Beans.isDesignTime() || !initialized) {
        // center on the middle of the view and derive the scale from its width
        Point point = new Point(owner.view.getWidth() / 2, owner.view.getHeight() / 2);
        // For a width of 800 pixels, the scale becomes 800 / 4.003080191057186E07, about 2.0e-05.
        final double scale = owner.view.getWidth() / 4.003080191057186E07;
        owner.view.setCenterPoint(point);
        owner.view.setScale(scale);
        // After the first run this blocks repeats, except at design time.
        initialized = true;
      }
    }
  }
}
