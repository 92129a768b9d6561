package com.luciad.lucy.addons.g4j;

/**
 * An object that can be activated and deactivated.
 */
interface Activatable {

  /**
   * Called to turn the object on.
   */
  public void activate();

  /**
   * Called to turn the object off.
   */
  public void deactivate();

}
