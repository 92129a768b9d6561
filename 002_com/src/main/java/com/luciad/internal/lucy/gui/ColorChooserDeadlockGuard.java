package com.luciad.internal.lucy.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Timer;

import javax.swing.JComponent;

/**
 * A rough solution to avoid a deadlock situation which can be reached during the initialization of a
 * JColorChooser.
 * <p/>
 * On multi-core machines, a Timer executes the workaround every second while the guard is active.
 * If the chooser isn't showing and there are threads called "SyntheticImageGenerator",
 * those threads are interrupted.
 */

public class ColorChooserDeadlockGuard {
  static Logger sLogger = LoggerFactory.getLogger(ColorChooserDeadlockGuard.class.getName());
  /**
   * Evaluated once per class load. On a single-processor machine no task is ever scheduled.
   */
  private static boolean multiCoreAvailable = Runtime.getRuntime().availableProcessors() > 1;
  /**
   * Each guard owns its own timer. A java.util.Timer starts its thread on construction.
   */
  private Timer workaroundTimer = new Timer("JColorChooser deadlock workaround Timer");
  JComponent component;
  private DeadlockWatchdogTask workaroundTask = new DeadlockWatchdogTask(this);

  /**
   * Instantiate the guard for the given component.  If no component is known until later in the guard's life,
   * pass null and call #setComponent at least once.
   *
   * @param component component to check the showing state of
   */
  public ColorChooserDeadlockGuard(JComponent component) {
    this.component = component;
    if (multiCoreAvailable) {
      // The first check runs one second after construction, then once a second until done.
      workaroundTimer.schedule(workaroundTask, 1000, 1000);
    }
  }

  /**
   * Performs work that should be executed to release resources.
   * This method should be executed after the dialog closes.
   */
  public void done() {
    if (multiCoreAvailable) {
      // A cancelled Timer accepts no further tasks, so a guard cannot be reused after done.
      workaroundTimer.cancel();
    }
  }

  /**
   * Allow specifying a component between ctor and #done, in case the component
   * is introduced later in the guard's life.
   *
   * @param component component to check the showing state of
   */
  public void setComponent(JComponent component) {
    // Read by the watchdog on the timer thread on every tick.
    this.component = component;
  }

}
