package com.luciad.lucy;

import com.luciad.lucy.addons.ALcyAddOn;

/**
 * Interface for loading an ALcyAddOn.
 */
interface AddOnLoader2 {

  /**
   * Loads an ALcyAddOn.
   *
   * @param aDisplayName    the ALcyAddOn display name, <code>null</code> to use the default name
   * @param aDecoderClass   the name of the ALcyAddOn class or of an ALcyAddOn decoder class
   * @param aFileOrPackage  the config source of the ALcyAddOn
   * @return the ALcyAddOn object, or <code>null</code> if it could not be loaded
   */
  ALcyAddOn loadAddOn(String aDisplayName, String aDecoderClass, String aFileOrPackage);
}
