package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.format2.StringValueFormat;

/**
 * Convenience class to translate the function name to a label.
 */
class PropagationFunctionRenderer extends StringValueFormat {

  private final LosCoverageModule names;

  public PropagationFunctionRenderer(LosCoverageModule aNames) {
    names = aNames;
  }

  @Override
  public String formatValue(Object aObject) {
    // The value's toString is used as the function name, so a null value throws
    // NullPointerException.
    return names.getPropagationLabel(aObject.toString());
  }
}
