package com.luciad.view.lightspeed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Re-adds the child component to the panel once no resize happened for 150 milliseconds.
 * If the timer got restarted more than 20 times, the child is re-added right away.
 */
class ResizeDebouncer extends ComponentAdapter {

  private static final int RESIZE_DELAY_MS = 150;
  private static final int MAX_RESIZE_COUNT = 20;

  private final JPanel panel;
  private final Component child;
  /**
   * This is a single-shot timer. Each resize restarts it, so relayout runs only after 150 ms
   * without a resize.
   */
  private final Timer timer = new Timer(RESIZE_DELAY_MS, new ResizeTimerAction(this));
  private int resizeCount = 0;

  ResizeDebouncer(JPanel panel, Component child) {
    this.panel = panel;
    this.child = child;
    timer.setRepeats(false);
  }

  @Override
  public void componentResized(ComponentEvent e) {
    // resizeCount counts restarts, not the first start. In one burst, events 2 to 22 restart the
    // timer and push the count to 21, so event 23 forces an immediate relayout.
    if (hasExceededLimit()) {
      timer.stop();
      relayout();
    }

    if (timer.isRunning()) {
      timer.restart();
      // The first event of a burst only starts the timer and is not counted.
      resizeCount++;
    } else {
      timer.start();
    }
  }

  private boolean hasExceededLimit() {
    return resizeCount > MAX_RESIZE_COUNT;
  }

  final void relayout() {
    // Removing and re-adding the child forces the layout to size it again.
    panel.remove(child);
    panel.add(child, BorderLayout.CENTER);
    resizeCount = 0;
    panel.revalidate();
    panel.repaint();
  }
}
