/*
 * Decorates a style collector so that each style list handed to it is first mapped element by
 * element through the owning SelectedStyler's toSelectedStyle and then forwarded, in the same
 * order and size, to the wrapped collector.
 */
package com.luciad.view.lightspeed.layer.plot;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.composite.StyleList;

import java.util.ArrayList;
import java.util.List;

class SelectedStyleList extends StyleList {
  final SelectedStyler owner;

  SelectedStyleList(SelectedStyler owner, ALspStyleCollector decoratedBuilder) {
    super(decoratedBuilder);
    this.owner = owner;
  }

  @Override
  public ALspStyleCollector styles(List<? extends ALspStyle> aStyleElements) {
    ArrayList<ALspStyle> selectedStyles = new ArrayList<>(aStyleElements.size());
    for (ALspStyle aStyleElement : aStyleElements) {
      selectedStyles.add(owner.toSelectedStyle(aStyleElement));
    }
    return super.styles(selectedStyles);
  }
}
