package com.luciad.internal.lucy.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * Mouse and focus listener that repeatedly fires an action while the mouse
 * button is held down, and stops on release or focus loss.
 */
class RepeatOnHoldListener implements FocusListener, MouseListener {
  /**
   * Created on the first press and reused afterwards; its listener is the Action itself, so each
   * tick calls actionPerformed on the event dispatch thread.
   */
  Timer timer;
  Action action;
  int initialDelay;
  int repeatDelay;

  RepeatOnHoldListener(Action action, int initialDelay, int repeatDelay) {
    this.action = action;
    this.initialDelay = initialDelay;
    this.repeatDelay = repeatDelay;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (timer == null) {
      timer = new Timer(repeatDelay, action);
    }
    // Set before every start, so each press waits initialDelay ms first; 500 and 100 fire at 500,
    // 600, 700 ms while held.
    timer.setInitialDelay(initialDelay);
    timer.start();
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (timer != null) {
      timer.stop();
    }
  }

  @Override
  protected void finalize() throws Throwable {
    if (timer != null) {
      timer.stop();
    }
    super.finalize();
  }

  @Override
  public void focusGained(FocusEvent e) {
  }

  @Override
  public void focusLost(FocusEvent e) {
    // Focus loss also stops repetition, so a press whose release never reaches this component does
    // not keep firing.
    if (timer != null) {
      timer.stop();
    }
  }
}
