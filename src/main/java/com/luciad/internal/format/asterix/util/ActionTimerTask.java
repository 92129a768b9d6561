package com.luciad.internal.format.asterix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.TimerTask;

/**
 * Task that can be scheduled on a Timer. When it runs, a given Runnable and optionally
 * an ActionListener is called.
 */

public class ActionTimerTask extends TimerTask {
  private Runnable runnable = null;
  private Date time = null;
  private ActionListener listener = null;

  public ActionTimerTask(Runnable aRunnable, Date aDate) {
    this.runnable = aRunnable;
    this.time = aDate;
  }

  public void setListener(ActionListener aListener) {
    this.listener = aListener;
  }

  public void clearListener() {
    this.listener = null;
  }

  public Date getTime() {
    return this.time;
  }
  
  @Override
  public void run() {
    // The listener runs before the runnable, so TaskThrottle counts the task as done before its
    // work actually runs.
    if (listener != null) {
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }
    
    if (runnable != null) {
      runnable.run();
    }    
  }
}
