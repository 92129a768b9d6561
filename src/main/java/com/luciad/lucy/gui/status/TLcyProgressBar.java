/*
 * Shows task progress from status events in a Swing progress bar. The event's values are read on
 * the calling thread, and the bar is updated on the event dispatch thread. IDs 1 and 3 show the
 * bar, and ID 2 resets it and hides it when auto-hide is on.
 */
package com.luciad.lucy.gui.status;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

import java.awt.EventQueue;

import javax.swing.JProgressBar;

public class TLcyProgressBar extends JProgressBar implements ILcdStatusListener {

  private boolean autoHideEnabled = true;

  public TLcyProgressBar() {
    setVisible(false);
  }

  public boolean isAutoHide() {
    return autoHideEnabled;
  }

  public void setAutoHide(boolean aAutoHide) {
    autoHideEnabled = aAutoHide;
    // Turning auto-hide off makes the bar visible at once; turning it on hides it until the next
    // event.
    setVisible(!aAutoHide);
  }

  @Override
  public void statusChanged(TLcdStatusEvent aStatusEvent) {
    final int id = aStatusEvent.getID();
    final double value = aStatusEvent.getValue();
    final boolean progressIndeterminate = aStatusEvent.isProgressIndeterminate();

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // 3: progress, 1: started, 2: finished
        if (id == 3 || id == 1) {
          setVisible(true);
          setIndeterminate(progressIndeterminate);
          if (!progressIndeterminate) {
            // A fraction becomes a percentage: 0.42 gives 42, and the cast truncates, so 0.999
            // gives 99.
            setValue((int) (value * 100));
          }

        } else if (id == 2) {
          setIndeterminate(false);
          setValue(0);
          if (isAutoHide()) {
            setVisible(false);
          }

        }
      }
    };

    if (EventQueue.isDispatchThread()) {
      // Make sure this is executed in the event dispatch thread.
      runnable.run();
    } else {
      EventQueue.invokeLater(runnable);
    }

  }
}
