/*
 * Pairs a paint buffer with the flag prepareLayerPaint reads as a repaint request.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.view.PaintBuffer;

class PaintState
    extends PaintBuffer {
  Boolean dirty = false;

  PaintState() {
    super(7, false, false);
  }
}
