package com.luciad.internal.samples.common.gui;

import java.awt.Component;
import java.awt.Point;

/**
 * Right-aligns the popup relative to the anchor if it fits on the screen,
 * otherwise uses the {@link PreferLeftPositioner} logic.
 */
class PreferRightPositioner extends PopupPositioner {
  @Override
  public Point position(Component anchor, Component popup) {
    // False prefers aligned right edges, then left alignment, then pinning to the screen edge.
    return computePosition(anchor, popup, false);
  }
}
