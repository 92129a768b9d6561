/*
 * Lets only one caller apply the shared 3D settings.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * The settings of the 3D add-on's configuration file, shared by the 3D add-ons of the application: they are
 * applied once, by the first add-on model that asks for them.
 */
public final class AddOnSettings {

  private static ALcyProperties sProperties;
  private static boolean sApplied;

  private AddOnSettings() {
  }

  public static synchronized void setProperties(ALcyProperties aProperties) {
    sProperties = aProperties;
  }

  /**
   * @return true the first time it is asked after settings were set, false afterwards (or without settings)
   */
  public static synchronized boolean shouldApplySettings() {
    // The check and the setting of sApplied both happen under the class lock, so when two add-on
    // models ask at once only one gets true. sApplied is never reset, so setting new properties
    // later does not make this true again.
    if (sProperties == null || sApplied) {
      return false;
    }
    sApplied = true;
    return true;
  }
}
