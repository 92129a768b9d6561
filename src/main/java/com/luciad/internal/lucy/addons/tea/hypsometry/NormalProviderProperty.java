/*
 * Choice property for the normal provider used in hypsometry, offering a 2x2 and a 3x3 provider
 * with a localized label for each. Both providers are single static instances shared by every
 * property. Static helpers map a provider to the config string "2x2" or "3x3" and back, and
 * NormalProviderConverter relies on them to store the choice in workspaces.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.ChoiceProperty;
import com.luciad.internal.lucy.text.EnumStringMap;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;
import com.luciad.tea.hypsometry.TLcdHypsometric2x2NormalProvider;
import com.luciad.tea.hypsometry.TLcdHypsometric3x3NormalProvider;

public class NormalProviderProperty extends ChoiceProperty {

  // Field declarations

  private static final ILcdHypsometricNormalProvider provider2x2 = new TLcdHypsometric2x2NormalProvider();
  private static final ILcdHypsometricNormalProvider provider3x3 = new TLcdHypsometric3x3NormalProvider();

  /**
   * The 2x2 provider is the default offered to callers constructing this property.
   */
  public static final ILcdHypsometricNormalProvider defaultProvider = provider2x2;
  /**
   * Order matters: index 0 and 1 line up with providerLabels and with the strings returned by
   * fromConfigValue.
   */
  public static final ILcdHypsometricNormalProvider[] providers = new ILcdHypsometricNormalProvider[] {provider2x2, provider3x3};

  private static final String[] providerLabels = new String[] {
      TLcyLang.getString("2x2 matrix"),
      TLcyLang.getString("3x3 matrix"),
  };

  private static final String configValue2x2 = "2x2";
  private static final String configValue3x3 = "3x3";

  // Initialization

  public NormalProviderProperty(ALcyProperties aProperties, String aPropertyName, ILcdHypsometricNormalProvider aDefaultValue) {
    super(aProperties, null, providers, aPropertyName, aDefaultValue, new EnumStringMap(providers, providerLabels), null, ILcdHypsometricNormalProvider.class);
  }

  // ConfigValue methods

  public static String toConfigValue(Object aPropertyValue) {
    // Providers are matched by class with instanceof, so any instance of either class, including a
    // subclass, maps to its string. Any other object gives null.
    if (aPropertyValue instanceof TLcdHypsometric2x2NormalProvider) {
      return configValue2x2;
    } else if (aPropertyValue instanceof TLcdHypsometric3x3NormalProvider) {
      return configValue3x3;
    } else {
      return null;
    }
  }

  /**
   * Always returns one of the shared instances from providers, so decoded workspaces reuse the
   * same objects; an unknown or null string gives null.
   */
  public static Object fromConfigValue(String aConfigurationValue) {
    if (configValue2x2.equals(aConfigurationValue)) {
      return providers[0];
    } else if (configValue3x3.equals(aConfigurationValue)) {
      return providers[1];
    } else {
      return null;
    }
  }

}
