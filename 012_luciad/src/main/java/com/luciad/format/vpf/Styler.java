package com.luciad.format.vpf;

import java.util.EventObject;

/**
 * Adds per-feature-class event handling to a style provider.
 */
public interface Styler extends VpfStyleProvider {

  /**
   * Handles an event for the given feature class.
   *
   * @param aEvent the event
   * @param aFeatureClass the feature class.
   */
  public void handleEvent(EventObject aEvent, VPFTable aFeatureClass);

}
