package com.luciad.internal.view.adaptive;

import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.lightspeed.render.Label;
import com.luciad.view.lightspeed.style.BaseStyle;
import com.luciad.view.lightspeed.style.composite.StyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Fallback when no StyleProvider is given. It creates no style entries, so no labels are submitted
 * through it.
 */
class DefaultStyleProvider implements StyleProvider {
  @Override
  public Collection<TLcdPair<StyleTargetProvider, Object>> createStyleEntries(Collection<Object> aElements, ILcdModelReference aRef, LayerViewRef aViewRef) {
    return Collections.emptyList();
  }

  @Override
  public List<? extends BaseStyle> getStyles(Object aObject, LayerViewRef aViewRef) {
    // An empty list, not null, so callers do not skip the object.
    return Collections.emptyList();
  }

  @Override
  public String getDeclutterGroup(Object aObject, LayerViewRef aViewRef) {
    return "defaultDeclutterGroup";
  }

  @Override
  public AbstractLabelPlacer getPlacement(Label aObject, PaintState aStyle, LayerViewRef aViewRef) {
    // No placement algorithm is supplied.
    return null;
  }

  @Override
  public int getPriority(Label aObject, PaintState aStyle, LayerViewRef aViewRef) {
    // Every label gets the same priority, the largest int.
    return Integer.MAX_VALUE;
  }
}
