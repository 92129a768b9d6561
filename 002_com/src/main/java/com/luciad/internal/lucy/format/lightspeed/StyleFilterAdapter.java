/*
 * Passes each list of styles through the owning styler's filterStyle before handing it to the
 * wrapped collector.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.StyleCollector;
import com.luciad.view.lightspeed.style.styler.StyleCollectorWrapper;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

class StyleFilterAdapter extends StyleCollectorWrapper {

  final FilteredStyler owner;

  StyleFilterAdapter(FilteredStyler owner, StyleCollector aStyleHandler) {
    super(aStyleHandler);
    this.owner = owner;
  }

  @Override
  public StyleCollector styles(List<? extends ALspStyle> aStyles) {
    // filterStyle returns null for excluded styles, so those are dropped here, and the remaining
    // styles keep their order.
    return super.styles(aStyles.stream()
                               .map(owner::filterStyle)
                               // Now filter out the null styles.
                               .filter(Objects::nonNull)
                               .collect(Collectors.toList()));
  }
}
