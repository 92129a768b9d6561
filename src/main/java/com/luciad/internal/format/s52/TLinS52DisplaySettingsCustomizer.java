package com.luciad.internal.format.s52;

import com.luciad.format.s52.ILcdS52ColorProvider;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.samples.decoder.ecdis.common.S52DisplaySettingsCustomizer;

/**
 * Class to customize the TLcdS52DisplaySettings.
 */
public class TLinS52DisplaySettingsCustomizer extends S52DisplaySettingsCustomizer {

  /**
   * Create a new instance of the display settings customizer.
   * @param aCategoryIndependentFiltering   <code>true</code> to display all ECDIS objects with a low priority, regardless of category,
   *                                        provided that they support category independent display.
   */
  public TLinS52DisplaySettingsCustomizer(boolean aCategoryIndependentFiltering) {
    // Passes the filtering flag straight to the superclass.
    super(aCategoryIndependentFiltering);
  }

  /**
   * Create a customizer for the given color provider and display settings.
   */
  public TLinS52DisplaySettingsCustomizer(ILcdS52ColorProvider aColorProvider, TLcdS52DisplaySettings aDisplaySettings) {
    // This form always turns category independent filtering off and uses the given color provider
    // and settings.
    super(aColorProvider, aDisplaySettings, false);
  }

}
