package com.luciad.view.lightspeed;

import java.awt.Component;

/**
 * Interface for AWT-based view components.
 */
public interface ILspAWTView extends ILspView {

  /**
   * Returns the component on which the view is hosted.
   * @return the component on which the view is hosted
   */
  Component getHostComponent();

}
