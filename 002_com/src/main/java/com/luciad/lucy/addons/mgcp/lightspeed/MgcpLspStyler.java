/*
 * Wraps another styler, re-firing its style change events as its own and routing all of its
 * styling output through a fresh MgcpLspStylesWrapper on each style call.
 */
package com.luciad.lucy.addons.mgcp.lightspeed;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;

class MgcpLspStyler extends ALspStyler {
  private final ILspStyler styler;

  public MgcpLspStyler(ILspStyler styler) {
    this.styler = styler;
    // Change events are re-fired with the same three values, so listeners on this styler learn of
    // changes in the wrapped one.
    this.styler.addStyleChangeListener(aStyleChangeEvent -> fireStyleChangeEvent(aStyleChangeEvent.gFn(), aStyleChangeEvent.gFo(), aStyleChangeEvent.gFp()));
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aContext, com.luciad.view.lightspeed.TLspContext aRenderContext) {
    styler.style(aObjects, new MgcpLspStylesWrapper(this, aContext), aRenderContext);
  }
}
