package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.util.ILcdFilter;

/**
 * Filters out all objects that are not a <code>DisplaySettings</code>.
 */
class S52SettingsFilter implements ILcdFilter {

  @Override
  public boolean accept( Object obj ) {
    // Subclasses such as S52SettingsDelegate are accepted too; null is rejected.
    return obj instanceof DisplaySettings;
  }
}
