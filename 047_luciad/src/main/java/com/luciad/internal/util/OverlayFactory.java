/*
 * Static factory that creates an OverlayGlassPane from a label container, an event dispatcher and
 * a target provider.
 */
package com.luciad.internal.util;

class OverlayFactory {

  private OverlayFactory() {
  // static utility class
  }

  public static OverlayGlassPane createOverlay(LabelContainer aLabelContainer,
                                               EventDispatcher aDispatcher,
                                               TargetProvider aTargetProvider) {
    return new OverlayGlassPane(aLabelContainer, aDispatcher, aTargetProvider);
  }
}
