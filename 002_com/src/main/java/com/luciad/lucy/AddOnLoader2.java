package com.luciad.lucy;

import com.luciad.lucy.addons.AddOn;

/**
 * Interface for loading an AddOn.
 */
interface AddOnLoader2 {

  /**
   * Loads an AddOn.
   *
   * @param aDisplayName    the AddOn display name, <code>null</code> to use the default name
   * @param aDecoderClass   the name of the AddOn class or of an AddOn decoder class
   * @param aFileOrPackage  the config source of the AddOn
   * @return the AddOn object, or <code>null</code> if it could not be loaded
   */
  AddOn loadAddOn(String aDisplayName, String aDecoderClass, String aFileOrPackage);
}
