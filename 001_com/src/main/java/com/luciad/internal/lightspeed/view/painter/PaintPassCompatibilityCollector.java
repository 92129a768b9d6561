package com.luciad.internal.lightspeed.view.painter;

import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

/**
 * A {@link ALspStyleCollector style collector} which records whether any submitted {@link ALspStyle style} is compatible with a given {@link TLspPaintPass paint pass}.
 */
final class PaintPassCompatibilityCollector extends ALspStyleCollector {

  /**
   * Callers set paintPass and a one-element compatible array before styling; the result is written
   * into compatible[0].
   */
  TLspPaintPass paintPass;
  boolean[] compatible;

  @Override
  protected void submitImpl() {
    for (ALspStyle style : getStyles()) {
      // Stops at the first compatible style; any one is enough.
      if (style.isCompatible(paintPass)) {
        this.compatible[0] = true;
        return;
      }
    }
    // Also reached when no styles were submitted, so the outcome is false.
    this.compatible[0] = false;
  }
}
