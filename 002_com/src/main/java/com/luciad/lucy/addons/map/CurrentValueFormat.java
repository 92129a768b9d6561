/*
 * Text format with a none entry, a current entry and ordinary values. Two private marker objects
 * stand for the first two; all other values go to the environment's date format. The current entry
 * shows a FormattedNumber built from the customizer's selected view mode, plus a localized suffix.
 */
package com.luciad.lucy.addons.map;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Wraps the environment's format and adds markers for an empty value and the current value.
 */
class CurrentValueFormat extends Format {
  /**
   * These are identity markers: format compares with ==, so only these exact instances get the
   * special text.
   */
  private Object emptyMarker = new Object();
  private Object currentMarker = new Object();
  private Format delegate;
  private String currentSuffix;
  private com.luciad.internal.lucy.addons.areaofinterest.FormattedNumber currentValue;
  final AreaOfInterestCustomizer customizer;

  CurrentValueFormat(AreaOfInterestCustomizer owner) {
    customizer = owner;
    delegate = customizer.fLucyEnv.getDateFormat();
    currentSuffix = " (" + com.luciad.lucy.util.language.Language.getString("Current") + ")";
    currentValue = null;
  }

  @Override
  public StringBuffer format(Object value, StringBuffer buffer, FieldPosition position) {
    refreshCurrentValue();

    if (value == emptyMarker)
      return buffer.append(AreaOfInterestCustomizer.noneLabel);
    else if (value == currentMarker) {
      refreshCurrentValue();
      if (currentValue != null)
        return buffer.append(delegate.format(currentValue)).append(currentSuffix);
      else
        return buffer.append(currentSuffix);
    } else
      return delegate.format(value, buffer, position);
  }

  @Override
  public Object parseObject(String text, ParsePosition position) {
    // The none label, in any case, and empty text both parse to the empty marker. Text containing
    // the suffix parses to the current marker, and both consume the whole string.
    if (AreaOfInterestCustomizer.noneLabel.equalsIgnoreCase(text) || "".equalsIgnoreCase(text)) {
      position.setIndex(text.length());
      return emptyMarker;
    } else if ((text != null) && (text.indexOf(currentSuffix) != -1)) {
      position.setIndex(text.length());
      return currentMarker;
    } else
      return delegate.parseObject(text, position);
  }

  public Object getEmptyMarker() {
    return emptyMarker;
  }

  public Object getCurrentMarker() {
    return currentMarker;
  }

  public void refreshCurrentValue() {
    // Without a domain object context the previous currentValue is kept. It stays null until a
    // context exists, and then format shows only the suffix.
    if (customizer.getDomainObjectContext() != null) {
      currentValue = new com.luciad.internal.lucy.addons.areaofinterest.FormattedNumber(customizer.getSelectedViewMode(), customizer.fLucyEnv);
    }
  }
}
