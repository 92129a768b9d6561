/*
 * Timer listener that holds its clock label only weakly, so a running timer does not keep an
 * otherwise unreachable label alive; each tick refreshes the label's text.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.AbstractAction;
import javax.swing.Timer;

/** A weak action that invokes updateText on a clock label.
 */
 class ClockTickAction extends AbstractAction {

  private WeakReference<ClockLabel> labelRef;

  public ClockTickAction( ClockLabel label ) {
    labelRef = new WeakReference<ClockLabel>( label );
  }

  public void actionPerformed( ActionEvent event ) {
    ClockLabel label = labelRef.get();
    // Once the label has been collected, the listener detaches itself and stops the timer that
    // fired the event, since nothing is left to update.
    if (label == null) {
      Timer timer = (Timer) event.getSource();
      timer.removeActionListener( this );
      timer.stop();
    } else {
      label.updateText();
    }
  }
}
