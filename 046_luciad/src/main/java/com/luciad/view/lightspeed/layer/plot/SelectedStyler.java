/*
 * Turns any styler into one for selected objects: style runs the wrapped styler against a
 * SelectedStyleList, which rewrites each emitted style through toSelectedStyle before it reaches
 * the real collector.
 */
package com.luciad.view.lightspeed.layer.plot;

import com.luciad.internal.view.engine.selection.StyleWrapper;
import com.luciad.util.common.Colors;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleSpec;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.Collection;

/**
 * This utility class is here to create what we assume that is good style for selected items.
 */
class SelectedStyler extends StyleBase {

  private final ILspStyler styler;

  public SelectedStyler(ILspStyler aStyler) {
    styler = aStyler;
  }

  @Override
  public void style(Collection<?> aShapes, ALspStyleCollector aStyleBuilder, TLspContext aViewRef) {
    styler.style(aShapes, new SelectedStyleList(this, aStyleBuilder), aViewRef);
  }

  final ALspStyle toSelectedStyle(ALspStyle element) {
    if (element instanceof StyleSpec) {
      StyleSpec spec = (StyleSpec)element;
      // A StyleSpec becomes unfilled, its own colour moves to the halo, the selection colour
      // replaces it and the modulation colour gets full alpha; other style types pass through
      // unchanged.
      return spec.asBuilder().filled(false).haloColor(spec.getColor()).color(StyleWrapper.SELECTION_COLOR)
          .modulationColor(Colors.withAlpha(1f, spec.getModulationColor())).build();
    }
    return element;
  }
}
