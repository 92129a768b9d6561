package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;

/**
 * Provides icons for VPF feature classes.
 */
interface IconProvider {

  /**
   * Returns the icon associated with a feature class.
   *
   * @param featureClass The feature class to get the icon for.
   *
   * @return the icon for a given feature class.
   */
  public com.luciad.gui.j getIcon(TLcdVPFFeatureClass featureClass);

}
