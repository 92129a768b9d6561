/*
 * Selection filter for CompareAction that accepts objects the comparison panel can show.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.util.ILcdFilter;
import com.luciad.view.Selectable;

class ComparableFilter implements ILcdFilter<Selectable> {
  final ComparisonPanel panel;

  ComparableFilter(ComparisonPanel aPanel) {
    panel = aPanel;
  }

  public boolean isComparable(Selectable aSelectable) {
    // The model check comes first, so no adapter is built for a selectable without a model.
    return aSelectable.getModel() != null && panel.canCompare(CompareAction.toComparisonItem(aSelectable));
  }

  @Override
  public boolean accept(Object aObj) {
    return isComparable((Selectable) aObj);
  }
}
