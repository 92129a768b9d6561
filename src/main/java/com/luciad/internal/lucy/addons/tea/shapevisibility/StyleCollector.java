/*
 * Appends every style the styler submits to a list owned by the caller. Each submit appends again,
 * and nothing is ever cleared.
 */
package com.luciad.internal.lucy.addons.tea.shapevisibility;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.List;

class StyleCollector extends ALspStyleCollector {

  final List styles;

  StyleCollector(Collection aObjects, List<ALspStyle> aStyleHolder) {
    super(aObjects);
    this.styles = aStyleHolder;
  }

  @Override
  protected void submitImpl() {
    styles.addAll(getStyles());
  }
}
