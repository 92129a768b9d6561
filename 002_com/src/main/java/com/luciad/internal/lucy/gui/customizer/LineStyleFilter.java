/*
 * Accepts a ViewLayerContext only when LineStyleCustomizer.isSupported approves its painter; any
 * other candidate is rejected.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.util.ILcdFilter;

class LineStyleFilter implements ILcdFilter {
  @Override
  public boolean accept(Object aCandidate) {
    return aCandidate instanceof ViewLayerContext && LineStyleCustomizer.isSupported(((ViewLayerContext) aCandidate).getPainter());
  }
}
