/*
 * Styles layer objects by handing them to a wrapped styler, but replaces the collector it passes
 * with a TargetedStyleBatch or TargetedStyleSubmission, so every style target provider the styler
 * submits is wrapped to resolve objects first. Style change events from the wrapped styler are
 * refired by this styler through a StyleChangeForwarder registered in the constructor.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.internal.fusion.tilestore.cache.MultiLevelFeature;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.k.c.b;
import com.luciad.view.lightspeed.k.c.f;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.k.c.q;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;

/**
 * Styler that delegates to another styler, resolving the layer objects before they are styled.
 */
class FusionStyler extends f {
  private final ILspStyler styleLayer;
  private final q styleChangeListener;

  public FusionStyler(ILspStyler aStyleLayer) {
    styleChangeListener = new StyleChangeForwarder(this);
    styleLayer = aStyleLayer;
    styleLayer.addStyleChangeListener(styleChangeListener);
  }

  public void style(Collection<?> aObjects, b aBatch,
                    TLspContext aContext) {
    applyStyle(aObjects, aBatch, aContext);
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aSubmission,
                    TLspContext aContext) {
    applyStyle(aObjects, aSubmission, aContext);
  }

  private void applyStyle(Collection<?> aObjects, ALspStyleCollector aPrecookedSubmission,
                          TLspContext aContext) {
    // The detail-warning flag is set only for the duration of the wrapped styler's call, and the
    // finally block resets it even if styling throws.
    MultiLevelFeature.setDetailWarning(true);
    try {
      // A collector that is a b gets the batch wrapper; any other collector gets the submission
      // wrapper.
      if (aPrecookedSubmission instanceof b) {
        styleLayer.style(aObjects,
                         new TargetedStyleBatch(aObjects, (b) aPrecookedSubmission), aContext);
      } else {
        styleLayer.style(aObjects,
                         new TargetedStyleSubmission(aObjects,
                                                     aPrecookedSubmission), aContext);
      }
    } finally {
      MultiLevelFeature.setDetailWarning(false);
    }
  }
}
