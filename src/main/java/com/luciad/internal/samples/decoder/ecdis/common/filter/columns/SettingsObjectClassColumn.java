/*
 * Reports, as a Boolean cell value, whether a group's code appears among the object class codes of
 * the display settings passed to the constructor.
 */
package com.luciad.internal.samples.decoder.ecdis.common.filter.columns;

import com.luciad.format.s52.TLcdS52DisplaySettings;

/**
 * Shows whether the {@link ProductTypeGroup} matches any of the object classes defined in the display settings.
 */
public class SettingsObjectClassColumn implements ValueFunction {

  private final TLcdS52DisplaySettings displaySettings;

  public SettingsObjectClassColumn(TLcdS52DisplaySettings aDisplaySettings) {
    displaySettings = aDisplaySettings;
  }

  public Boolean matchesObjectClass(com.luciad.internal.samples.decoder.ecdis.common.ProductTypeGroup aObjectClass) {
    int[] objectClasses = displaySettings.getObjectClasses();
    // Settings without an object class list give false instead of failing in the loop.
    if (objectClasses == null) {
      return false;
    }
    // This is a linear scan, and duplicate codes in the array do not change the result.
    for (int code : objectClasses) {
      if (code == aObjectClass.getCode()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object apply(Object input) {
    return matchesObjectClass((com.luciad.internal.samples.decoder.ecdis.common.ProductTypeGroup) input);
  }
}
