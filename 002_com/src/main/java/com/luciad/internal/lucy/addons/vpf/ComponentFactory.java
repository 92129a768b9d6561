package com.luciad.internal.lucy.addons.vpf;

import com.luciad.gui.ILcdIcon;

/**
 * Defines how to create the object info content for a feature.
 */
interface ComponentFactory {

  /**
   * Returns the object info content for one feature, as an Icon2.
   */
  public ILcdIcon createPanel(com.luciad.format.vpf.FeatureEntry feature);
}
