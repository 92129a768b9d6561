package com.luciad.view.lightspeed;

import java.awt.Component;
import java.awt.Container;

/**
 * An {@link ILspView} that is hosted in an AWT component.
 */

public interface ILspAWTView extends ILspView {

  /**
   * Returns the AWT component that hosts this view.
   *
   * @return the AWT component that hosts this view
   */

  Component getHostComponent();


 /**
  * A method which provides access to the overlay component of the ILspAWTView
  * @return the overlay container of this view
  */
      Container getOverlayComponent();

}
