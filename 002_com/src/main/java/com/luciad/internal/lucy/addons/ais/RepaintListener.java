/*
 * Repaints a route tree when a model change event has either of two code bits set; all other
 * changes are ignored.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.awt.ComponentOrientation;

class RepaintListener implements ILcdModelListener {
  final RouteTree owner;

  RepaintListener( RouteTree aTree ) {
    owner = aTree;
  }

  @Override
  public void modelChanged( TLcdModelChangedEvent aModelChangeEvent ) {
    int code = aModelChangeEvent.getCode();
    if ( ( code & 1 ) != 0 || ( code & 0x10 ) != 0 ) {
      ComponentOrientation o = owner.getComponentOrientation();
      // forcefully make the orientation update
      owner.setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
      // Passing through both orientations forces at least one real change, whatever o was, and
      // restoring o leaves the final orientation unchanged.
      owner.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
      owner.setComponentOrientation( o );
      owner.repaint();
    }
  }
}
