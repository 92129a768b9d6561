package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

/**
 * Style target provider which can additionally collect edit targets.
 */
public abstract class StyleTargetCollector extends ALspStyleTargetProvider {
  /**
   * Collects the edit targets for the given object. Does nothing by default.
   *
   * @param aStyleTarget the style target.
   * @param aContext     the context in which the style target is visualized.
   * @param aResultSFCT  the result collection of objects to which an edit style can be applied.
   */
  public void getEditTargetsSFCT(Object aStyleTarget, TLspContext aContext, List<Object> aResultSFCT) {
  }
}
