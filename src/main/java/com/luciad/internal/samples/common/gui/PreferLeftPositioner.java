package com.luciad.internal.samples.common.gui;

import java.awt.Component;
import java.awt.Point;

/**
 * Left-aligns the popup relative to the anchor if it fits on the screen,
 * otherwise uses the {@link PreferRightPositioner} logic.
 */
class PreferLeftPositioner extends PopupPositioner {
  @Override
  public Point position(Component anchor, Component popup) {
    // True prefers aligned left edges, then right alignment, then pinning to the screen edge.
    return computePosition(anchor, popup, true);
  }
}
