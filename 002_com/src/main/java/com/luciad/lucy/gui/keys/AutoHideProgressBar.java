package com.luciad.lucy.gui.keys;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

import java.awt.EventQueue;

import javax.swing.JProgressBar;

public class AutoHideProgressBar extends JProgressBar implements StatusListener {

  private boolean autoHide = true;

  /**
   * Creates a new progress bar. It is invisible by default.
   */
  public AutoHideProgressBar() {
    setVisible( false );
  }

  /**
   * Whether this progress bar is always hidden when no action is active.
   */
  public boolean isAutoHide() {
    return autoHide;
  }

  /**
   * Sets whether this progress bar is always hidden when no action is active.
   */
  public void setAutoHide( boolean aAutoHide ) {
    this.autoHide = aAutoHide;
    // Turning auto-hide off shows the bar at once. Turning it on hides it, even while an action is
    // running.
    setVisible( !aAutoHide );
  }

  public void statusChanged( StatusEvent aEvent ) {
    int statusId = aEvent.getID();
    double fraction = aEvent.getValue();
    boolean indeterminate = aEvent.isIndeterminate();

    // The event's values are copied into the task now, so a later event cannot change what this
    // update shows.
    Runnable task = new ProgressUpdate(this, statusId, indeterminate, fraction);
    // Runs at once on the event thread, otherwise it is posted there.
    if (EventQueue.isDispatchThread()) {
      task.run();
    } else {
      EventQueue.invokeLater(task);
    }
  }

}
