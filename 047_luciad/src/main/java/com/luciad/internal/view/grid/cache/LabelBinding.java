/*
 * Pairs a LabelRenderer with the location AbstractGridOverlay passes to it when rendering.
 */
package com.luciad.internal.view.grid.cache;

import com.luciad.gui.swing.O;

class LabelBinding {
  final LabelRenderer painter;
  final O location;

  LabelBinding(LabelRenderer painter, O location) {
    this.painter = painter;
    this.location = location;
  }
}
