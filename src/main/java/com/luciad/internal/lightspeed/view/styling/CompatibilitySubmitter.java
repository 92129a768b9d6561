/*
 * Collector used by isCompatibleStyle: on submit, it writes to the shared one-element array
 * whether any submitted style is compatible with the paint pass.
 */
package com.luciad.internal.lightspeed.view.styling;

import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.Collection;

class CompatibilitySubmitter extends ALspStyleCollector {
  final TLspPaintPass target;
  final boolean[] result;

  CompatibilitySubmitter(Collection aOriginal, TLspPaintPass aTarget, boolean[] aResult) {
    super(aOriginal);
    target = aTarget;
    result = aResult;
  }

  @Override
  protected void submitImpl() {
    for (ALspStyle style : getStyles()) {
      if (style.isCompatible(target)) {
        result[0] = true;
        return;
      }
    }
    // Every submit overwrites the flag, so the last submit decides the result.
    result[0] = false;
  }
}
