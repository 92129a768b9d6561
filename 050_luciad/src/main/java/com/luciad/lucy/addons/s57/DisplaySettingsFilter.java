package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.util.ILcdFilter;

/**
 * A filter that selects all TLcdS52DisplaySettings objects
 */
class DisplaySettingsFilter implements ILcdFilter {

  @Override
  public boolean accept(Object object) {
    // Null is rejected.
    return object instanceof TLcdS52DisplaySettings;
  }
}
