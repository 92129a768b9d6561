/*
 * Provides a combo box for picking a propagation function name, with labels supplied by the
 * coverage module, and maps each known name to a fixed index.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.ObjectComboBox;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Combo box to choose the propagation function, labelled through the LosCoverageModule.
 */
class PropagationFunctionChooser extends ObjectComboBox {

  public static final String[] FUNCTION_NAMES = new String[] {
      "normal",
      "skyBackground",
      "fixedHeight",
  };

  public static final String DEFAULT_FUNCTION = "normal";

  public PropagationFunctionChooser(ALcyProperties aProperties, LosCoverageModule aLosCoverageModule, String aKey, String[] aValues, String aLabel, String aTooltip) {
    super(aProperties, aKey, aValues, aLabel, aTooltip, new PropagationFunctionRenderer(aLosCoverageModule), null, String.class);
  }

  /**
   * Returns 0 for normal, 1 for skyBackground and 2 for fixedHeight, matching their order in
   * FUNCTION_NAMES. Returns -1 for null or any other name, since each test calls equals on the
   * literal.
   */
  public static int getFunctionIndex(String aFunctionName) {
    if ("normal".equals(aFunctionName)) {
      return 0;
    }
    if ("skyBackground".equals(aFunctionName)) {
      return 1;
    }
    if ("fixedHeight".equals(aFunctionName)) {
      return 2;
    }
    return -1;
  }
}
