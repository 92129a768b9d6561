/*
 * Feeds the zoom button's current value into an animation centred on the view.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.internal.lightspeed.view.gesture.controller.e;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.ILspView;

class ZoomAnimation2 extends com.luciad.internal.lightspeed.view.a.b.c.a {
  final ZoomButton zoom;

  public ZoomAnimation2(ZoomButton zoom, e interaction, ILspView view) {
    super(interaction, new TLcdXYPoint(view.getWidth() * 0.5, view.getHeight() * 0.5), view);
    this.zoom = zoom;
  }

  @Override
  public double coD() {
    // Gives a positive factor from aXZ: -0.5 gives 2, 0.5 gives 0.5, and 0 gives 1.
    if (zoom.aXZ() < 0) {
      return 1 - 2.0 * zoom.aXZ();
    } else {
      return 1 / (1 + 2.0 * zoom.aXZ());
    }
  }
}
