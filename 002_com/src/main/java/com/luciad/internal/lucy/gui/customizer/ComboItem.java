package com.luciad.internal.lucy.gui.customizer;

import com.luciad.ogc.filter.model.FilterProperty;

/**
 * A combo box entry for a filter property. toString returns the label, and TooltipListCellRenderer
 * reads the tooltip.
 */
public final class ComboItem {

  /**
   * The property represented by the element.
   */
  public final FilterProperty property;

  /**
   * The label of this item.
   */
  public final String label;

  /**
   * The tooltip to be displayed for this element.
   */
  public final String tooltip;

  public ComboItem(FilterProperty aProperty, String aLabel, String aTooltip) {
    property = aProperty;
    label = aLabel;
    tooltip = aTooltip;
  }

  @Override
  public String toString() {
    return label;
  }
}
