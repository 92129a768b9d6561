/*
 * Forwards each right-slider change to its IndexSliderPanel: it enforces the index order first,
 * then copies both slider values to the model.
 */
package com.luciad.view.altitude;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RightSliderListener implements ChangeListener {
  final IndexSliderPanel outer;

  RightSliderListener( IndexSliderPanel aOuter ) {
    this.outer = aOuter;
  }

  @Override
  public void stateChanged( ChangeEvent e ) {
    // 1 identifies the right slider
    outer.enforceOrder( 1 );
    outer.pushToView();
  }
}
