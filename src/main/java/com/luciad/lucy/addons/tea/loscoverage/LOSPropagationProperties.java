/*
 * Offers a choice among propagation function keys; the visible labels are produced by the back end
 * through PropagationLabelConverter. A static helper maps each key to the index used for color map
 * lookup.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.ChoiceProperty;
import com.luciad.internal.lucy.text.ConvertingFormat;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * <P>Choice of the LOS propagation function, labelled by the back end.</P>
 */
class LOSPropagationProperties extends ChoiceProperty {
  /**
   * The order matches getPropagationIndex (0, 1, 2). It is also the default function list in
   * PropagationProperties.
   */
  public static final String[] propagationFunctions = new String[]{"normal", "skyBackground", "fixedHeight"};

  public static final String DEFAULT_PROPAGATION_FUNCTION = "normal";

  public LOSPropagationProperties(ALcyProperties aProperties, TLcyLOSCoverageBackEnd aBackEnd, String aItemsPropertyName, String[] aItemsDefaultValue, String aPropertyName, String aDefaultValue) {
    super(aProperties, aItemsPropertyName, aItemsDefaultValue, aPropertyName, aDefaultValue, new PropagationLabelConverter(aBackEnd), null, String.class);
  }

  /**
   * A null or unknown key returns -1.
   */
  public static int getPropagationIndex(String aPropagationFunctionKey) {
    if ("normal".equals(aPropagationFunctionKey)) {
      return 0;
    } else if ("skyBackground".equals(aPropagationFunctionKey)) {
      return 1;
    } else if ("fixedHeight".equals(aPropagationFunctionKey)) {
      return 2;
    } else {
      return -1;
    }
  }

  private static class PropagationLabelConverter extends ConvertingFormat {
    private final TLcyLOSCoverageBackEnd backEnd;

    public PropagationLabelConverter(TLcyLOSCoverageBackEnd aBackEnd) {
      this.backEnd = aBackEnd;
    }

    @Override
    public String convertToString(Object aItem) {
      // Calls toString on the item, so aItem must not be null.
      return backEnd.retrievePropagationFunctionLabel(aItem.toString());
    }
  }
}
