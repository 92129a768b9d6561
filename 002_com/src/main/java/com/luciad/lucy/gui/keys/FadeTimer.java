/*
 * Repeating Swing timer that sets the panel's alpha to the next StatusPanel.FADE_ALPHAS value on
 * each tick and repaints.
 */
package com.luciad.lucy.gui.keys;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class FadeTimer extends Timer implements ActionListener {
  private int step = 0;
  final StatusPanel panel;

  FadeTimer( StatusPanel aPanel ) {
    super( 0, null);
    panel = aPanel;
    setRepeats( true );
    // the whole animation takes 400 ms
    setDelay( 400 / StatusPanel.FADE_STEP_COUNT );
    addActionListener( this );
  }

  public void actionPerformed( ActionEvent e ) {
    panel.alpha = StatusPanel.FADE_ALPHAS[ step ];
    // After index 15 the step returns to 0 and the timer stops, leaving alpha at the last value.
    if (++step >= StatusPanel.FADE_STEP_COUNT) {
      step = 0;
      stop();
    }
    panel.repaint();
  }

  public void start() {
    step = 0;
    super.start();
  }

}
