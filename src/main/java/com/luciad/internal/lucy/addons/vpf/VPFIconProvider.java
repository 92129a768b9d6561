package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.gui.ILcdIcon;

/**
 * An interface for objects that can provide an icon for a {@link TLcdVPFFeatureClass}.
 */
interface VPFIconProvider {

  /**
   * Returns an icon for the given feature class.
   * @param aFeatureClass The feature class for which icon should be generated.
   * @return the icon.
   */
  ILcdIcon getIcon(TLcdVPFFeatureClass aFeatureClass);
}
