/*
 * Presents the states returned by the owner's collectStates as one styler: style runs each of them
 * in order with the same builder, listener registration is repeated on each, and getStyles merges
 * their styles. collectStates is asked again on every call, so a listener reaches only the states
 * present when it was added.
 */
package com.luciad.internal.view.cache;

import com.luciad.view.lightspeed.style.composite.h;
import com.luciad.view.lightspeed.style.composite.p;
import com.luciad.view.lightspeed.style.composite.q;
import com.luciad.view.lightspeed.style.composite.r;
import com.luciad.view.lightspeed.style.composite.s;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * A combined styler for all the styles used in the paint strategy
 */
class CompositeStyler implements p, r {
  final CompositeLayerPainter delegates;

  CompositeStyler(CompositeLayerPainter aOwner) {
    this.delegates = aOwner;
  }

  @Override
  public Collection<s> getStyles() {
    // States that are not p are skipped, and the set keeps a style shared by two states only once.
    return delegates.collectStates().stream().filter(e -> e instanceof p).map(p.class::cast)
                    .map(p::getStyles).flatMap(Collection::stream).collect(Collectors.toSet());
  }

  @Override
  public void addStyleChangeListener(q aListener) {
    for (r delegate : delegates.collectStates()) {
      delegate.addStyleChangeListener(aListener);
    }
  }

  @Override
  public void removeStyleChangeListener(q aListener) {
    for (r delegate : delegates.collectStates()) {
      delegate.removeStyleChangeListener(aListener);
    }
  }

  @Override
  public void style(Collection<?> objects, h styleBuilder, com.luciad.view.lightspeed.TLspContext lcdLayerView) {
    for (r delegate : delegates.collectStates()) {
      delegate.style(objects, styleBuilder, lcdLayerView);
    }
  }
}
