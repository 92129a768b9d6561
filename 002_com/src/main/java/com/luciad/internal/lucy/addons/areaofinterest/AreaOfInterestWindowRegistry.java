package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.lucy.gui.C;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Registry of goto actions per area of interest.
 */
class AreaOfInterestWindowRegistry {

  /**
   * Weak keys: an entry goes away once its area is no longer referenced elsewhere. Lookups rely on
   * AreaOfInterest's identity equals.
   */
  private static Map windowsByArea = new WeakHashMap();
  private static Map formatsByArea = new WeakHashMap();

  /**
   * Registers a goto action to the given area of interest.
   *
   * @param aArea area of interest
   * @param aActiveGoto registered action
   * @param aShortDescription the message format of the action's name
   */
  public static void register(AreaOfInterest aArea, C aActiveGoto, MessageFormat aShortDescription) {
    // The action is held weakly, so this registry never keeps it alive. Registering the same area
    // again replaces both entries.
    windowsByArea.put(aArea, new WeakReference(aActiveGoto));
    formatsByArea.put(aArea, aShortDescription);
  }

  /**
   * Retrieves the registered action for the given area, or <code>null</code>.
   * @param aArea the given area of interest.
   * @return the registered action, or <code>null</code>.
   */
  public static C getWindow(AreaOfInterest aArea) {
    WeakReference reference = (WeakReference) windowsByArea.get(aArea);
    if (reference != null) {
      // Null once the action has been collected.
      return (C) reference.get();
    } else {
      return null;
    }
  }
  public static MessageFormat getMessageFormat(AreaOfInterest aArea) {
    return (MessageFormat) formatsByArea.get(aArea);
  }
}
