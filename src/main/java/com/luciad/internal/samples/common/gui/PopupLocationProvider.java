package com.luciad.internal.samples.common.gui;

import java.awt.Component;
import java.awt.Point;

/**
 * Decides where a popup opens relative to the component that opens it.
 */
public interface PopupLocationProvider {

  /**
   * Returns the location of the popup's top left corner.
   *
   * @param aAnchor  the component that opens the popup, such as a button
   * @param aContent the content of the popup
   * @return the location, in the coordinate space of <code>aAnchor</code>
   */
  Point getPopupLocation(Component aAnchor, Component aContent);
}
