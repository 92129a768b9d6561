package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.ChoiceProperty;
import com.luciad.internal.lucy.text.ConvertingFormat;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Component for choosing a propagation function.
 */
class PropagationFunctionChooser extends ChoiceProperty {

  // These must correspond to unique preference keys as well.
  public static final String      UNKNOWN                     = "unknown";
  /**
   * The entries must match the keys that PropagationPanelFactory and SkyBackgroundPropagationPanel
   * check for.
   */
  public static final String[]    PROPAGATION_FUNCTION_NAMES = new String[]{"normal", "skyBackground"};
  public static final String      NORMAL                     = "normal";

  /**
   * Constructs a new propagation function chooser, with the given behaviour.
   * @param aProperties             the properties to look in. Must not be <code>null</code>.
   * @param aBackEnd                the TEA back end.
   * @param aItemsPropertyName      the propagation list property to look in.
   * @param aItemsDefaultValue      the default propagation list, in case the property doesn't exist.
   * @param aPropertyName           the property key to look in.
   * @param aDefaultValue           the default value, in case the property doesn't exist.
   */
  public PropagationFunctionChooser(ALcyProperties aProperties, TLcyVisibilityBackEnd aBackEnd,
                                    String aItemsPropertyName, String[] aItemsDefaultValue,
                                    String aPropertyName, String aDefaultValue) {
    // Items are shown by their back-end label, while the raw key is what gets stored.
    super(aProperties, aItemsPropertyName, aItemsDefaultValue,
          aPropertyName, aDefaultValue,
          new PropagationFunctionLabeler(aBackEnd),
          null, String.class);
  }


  private static class PropagationFunctionLabeler extends ConvertingFormat {
    private TLcyVisibilityBackEnd backEnd;

    public PropagationFunctionLabeler(TLcyVisibilityBackEnd aBackEnd) {
      backEnd = aBackEnd;
    }

    @Override
    public String convertToString(Object aItem) {
      // The stored item is turned into a string before the label is looked up, so the lookup
      // always takes a String key.
      return backEnd.retrievePropagationFunctionLabel(aItem.toString());
    }
  }
}
