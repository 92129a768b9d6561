/*
 * Forwards each left-slider change to its IndexSliderPanel: it enforces the index order first,
 * then copies both slider values to the model.
 */
package com.luciad.view.altitude;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LeftSliderListener implements ChangeListener {
  final IndexSliderPanel outer;

  LeftSliderListener( IndexSliderPanel aOuter ) {
    this.outer = aOuter;
  }

  @Override
  public void stateChanged( ChangeEvent e ) {
    // 0 identifies the left slider
    outer.enforceOrder( 0 );
    outer.pushToView();
  }
}
