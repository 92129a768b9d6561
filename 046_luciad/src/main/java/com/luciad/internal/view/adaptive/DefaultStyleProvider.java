/*
 * Fallback StyleProvider that ModelStyleSet uses when none is given. It creates no style entries
 * and no styles, so no labels come out of it.
 */
package com.luciad.internal.view.adaptive;

import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

class DefaultStyleProvider implements StyleProvider {
  @Override
  public Collection<TLcdPair<ALspStyleTargetProvider, Object>> createStyleEntries(Collection<Object> aElements, ILcdModelReference aRef, TLspContext aViewRef) {
    return Collections.emptyList();
  }

  @Override
  public List<? extends ALspStyle> getStyles(Object aObject, TLspContext aViewRef) {
    return Collections.emptyList();
  }

  @Override
  public String getDeclutterGroup(Object aObject, TLspContext aViewRef) {
    // Every object falls into this one declutter group.
    return "defaultDeclutterGroup";
  }

  @Override
  public AbstractLabelPlacer getPlacement(TLspLabelID aObject, TLspPaintState aStyle, TLspContext aViewRef) {
    // No placer is supplied; LabelPlacementAdapter hands this null back as the labeling algorithm.
    return null;
  }

  @Override
  public int getPriority(TLspLabelID aObject, TLspPaintState aStyle, TLspContext aViewRef) {
    // Every label gets the same priority, the largest int value.
    return Integer.MAX_VALUE;
  }
}
