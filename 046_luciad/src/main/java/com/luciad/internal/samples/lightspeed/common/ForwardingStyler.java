package com.luciad.internal.samples.lightspeed.common;

import com.luciad.view.lightspeed.style.composite.b;
import com.luciad.view.lightspeed.style.composite.r;

import java.util.Collection;

/**
 * Styler that hands the styling for one kind of style collector to a single wrapped styler,
 * and relays the style change events of that styler.
 * <p>
 * It does not perform any caching of styles.
 */
public class ForwardingStyler extends com.luciad.view.lightspeed.k.c.f {

  private final r styler;

  public ForwardingStyler(r styler) {
    this.styler = styler;
    // The listener is added once here and never removed, so this styler relays events for as long
    // as the wrapped styler keeps it.
    this.styler.addStyleChangeListener(new StyleChangeForwarder(this));
  }

  @Override
  public void style(Collection<?> set, com.luciad.view.lightspeed.style.styler.ALspStyleCollector styleBuilder, com.luciad.view.lightspeed.TLspContext layerView) {
    // Only builders of type b reach the wrapped styler; any other builder is handled by the
    // superclass.
    if (styleBuilder instanceof b) {
      style(set, (b) styleBuilder, layerView);
    } else {
      super.style(set, styleBuilder, layerView);
    }
  }

  @Override
  public void style(Collection<?> collection, b labelBuilder, com.luciad.view.lightspeed.TLspContext view) {
    styler.style(collection, labelBuilder, view);
  }
}
