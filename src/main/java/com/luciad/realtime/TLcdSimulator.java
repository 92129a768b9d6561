/*
 * Drives the date of one simulator model from a javax.swing.Timer whose action, update, computes
 * the next date, clamps it to the model's range and sets it on the model. The model echoes each
 * change, and a listener on the model republishes it as this simulator's own "date" event. Dates
 * set by update, setDate, run and stop therefore all reach listeners the same way. run, pause,
 * stop and the range-end check share the status field, and every status change re-decides whether
 * a toolkit-wide mouse listener is installed.
 */
package com.luciad.realtime;

import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.ILcdView;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

import javax.swing.Timer;

/**
 * Plays back an {@link ILcdSimulatorModel}: while running, a Swing timer moves the date of the
 * model forward, so every update happens on the event dispatch thread.
 * <p>
 * Each update advances the date by the wall-clock time since the previous update multiplied by the
 * time factor, or by the fixed time step when the time step is used. The pause after an update
 * lasts at least the delay between updates, and is stretched so that updating takes no more than
 * the maximum CPU usage (a percentage) of the time. When the date reaches the end (or, for a
 * negative time factor or time step, the begin) of the model, the simulator stops there.
 * <p>
 * The status is 0 when stopped, 1 when running and 2 when paused. Changes of the date, the status
 * and the settings are reported as property changes with the names of their getters.
 */
public class TLcdSimulator implements ILcdPropertyChangeSource {

  private static final int STOPPED = 0;
  private static final int RUNNING = 1;
  private static final int PAUSED = 2;

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Kept in a field so that the same instance can be removed from the old model when another model
   * is set.
   */
  private final PropertyChangeListener fModelListener = new ModelDateListener();
  /**
   * Registered with the AWT toolkit only while updateMouseListener finds it needed, so it sees the
   * mouse events of the whole application, not of one component.
   */
  private final AWTEventListener fMouseListener = new PauseOnMouseListener();
  /**
   * Created with delay 0. run sets its initial and repeat delay before each start, and update may
   * lengthen the repeat delay after a tick.
   */
  private final Timer fTimer;

  private ILcdSimulatorModel fSimulatorModel;
  private int fStatus = STOPPED;
  private int fMaxCPUUsage = 100;
  private double fTimeFactor = 1.0;
  private long fTimeStep = 1000;
  private boolean fUseTimeStep = false;
  private boolean fPauseOnMousePressed = true;
  private int fDelayBetweenUpdateMs = 40;
  private int fUpdatesPerSecond = 0;
  /**
   * Only recorded: this simulator drives the date of its model and keeps no views, so there are no
   * cached background layers for it to manage.
   */
  private boolean fManageNumberOfCachedBackgroundLayers = true;

  /**
   * Wall-clock time of the previous tick, which is the base of the time-factor step. run resets
   * it, so the first step after a pause covers only the delay and not the time spent paused.
   */
  private long fLastUpdateTime;
  private long fRateWindowStart;
  private int fRateWindowCount;
  private boolean fMouseListenerInstalled = false;
  /**
   * True only while a mouse press has paused the run, so that the matching release resumes it. An
   * explicit pause or stop clears it, and a release then does nothing.
   */
  private boolean fPausedByMouse = false;

  public TLcdSimulator() {
    fTimer = new Timer(0, e -> update());
  }

  /**
   * Sets the model that this simulator plays back. A running simulation is stopped first.
   *
   * @param aSimulatorModel the model to play back, or null for none
   */
  public void setSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    // Stopping first moves the old model back to its begin date. That change is still relayed,
    // because the listener is removed from the old model only afterwards.
    stop();
    if (fSimulatorModel != null) {
      fSimulatorModel.removePropertyChangeListener(fModelListener);
    }
    fSimulatorModel = aSimulatorModel;
    if (fSimulatorModel != null) {
      fSimulatorModel.addPropertyChangeListener(fModelListener);
    }
  }

  public void setManageNumberOfCachedBackgroundLayers(boolean aManage) {
    fManageNumberOfCachedBackgroundLayers = aManage;
  }

  /**
   * Returns the current date of the model, or null when there is no model.
   */
  public Date getDate() {
    return fSimulatorModel != null ? fSimulatorModel.getDate() : null;
  }

  /**
   * Sets the date of the model. The model reports the change, which this simulator passes on as a
   * "date" property change.
   */
  public void setDate(Date aDate) {
    if (fSimulatorModel != null) {
      fSimulatorModel.setDate(aDate);
    }
  }

  public int getStatus() {
    return fStatus;
  }

  public String getStatusAsString() {
    switch (fStatus) {
      case RUNNING:
        return "Running";
      case PAUSED:
        return "Paused";
      default:
        return "Stopped";
    }
  }

  public int getMaxCPUUsage() {
    return fMaxCPUUsage;
  }

  /**
   * @param aMaxCPUUsage the percentage of the time that updating may take, from 1 to 100; values
   *                    outside that range count as the nearest bound
   */
  public void setMaxCPUUsage(int aMaxCPUUsage) {
    int old = fMaxCPUUsage;
    fMaxCPUUsage = aMaxCPUUsage;
    // The value is stored unclamped, and update applies the 1..100 bounds on each tick. Like the
    // other setters, this fires no event when the value is unchanged.
    fPropertyChangeSupport.firePropertyChange("maxCPUUsage", old, aMaxCPUUsage);
  }

  public double getTimeFactor() {
    return fTimeFactor;
  }

  public void setTimeFactor(double aTimeFactor) {
    double old = fTimeFactor;
    fTimeFactor = aTimeFactor;
    fPropertyChangeSupport.firePropertyChange("timeFactor", old, aTimeFactor);
  }

  public long getTimeStep() {
    return fTimeStep;
  }

  /**
   * @param aTimeStep the simulation time, in milliseconds, that each update adds when the time step
   *                  is used
   */
  public void setTimeStep(long aTimeStep) {
    long old = fTimeStep;
    fTimeStep = aTimeStep;
    fPropertyChangeSupport.firePropertyChange("timeStep", old, aTimeStep);
  }

  public boolean isUseTimeStep() {
    return fUseTimeStep;
  }

  public void setUseTimeStep(boolean aUseTimeStep) {
    boolean old = fUseTimeStep;
    fUseTimeStep = aUseTimeStep;
    fPropertyChangeSupport.firePropertyChange("useTimeStep", old, aUseTimeStep);
  }

  public boolean isPauseOnMousePressed() {
    return fPauseOnMousePressed;
  }

  /**
   * @param aPause whether a mouse press in a view pauses a running simulation until the mouse is
   *               released
   */
  public void setPauseOnMousePressed(boolean aPause) {
    boolean old = fPauseOnMousePressed;
    fPauseOnMousePressed = aPause;
    // Installs or removes the mouse listener at once, rather than waiting for the next status
    // change.
    updateMouseListener();
    fPropertyChangeSupport.firePropertyChange("pauseOnMousePressed", old, aPause);
  }

  /**
   * Returns the number of updates in the last second of running, measured once a second.
   */
  public int getUpdatesPerSecond() {
    return fUpdatesPerSecond;
  }

  public int getDelayBetweenUpdateMs() {
    return fDelayBetweenUpdateMs;
  }

  public void setDelayBetweenUpdateMs(int aDelayBetweenUpdateMs) {
    int old = fDelayBetweenUpdateMs;
    fDelayBetweenUpdateMs = aDelayBetweenUpdateMs;
    // Read by run at the next start. A running timer keeps its current delay until update sets a
    // new one after the next tick.
    fPropertyChangeSupport.firePropertyChange("delayBetweenUpdateMs", old, aDelayBetweenUpdateMs);
  }

  /**
   * Starts or resumes the simulation from the current date. A simulation that stands at its end
   * starts again from the begin date of the model. Does nothing without a model whose date range
   * has a length.
   */
  public void run() {
    // A missing, zero-length or inverted range makes run return without touching the date or the
    // status.
    if (fStatus == RUNNING || fSimulatorModel == null
        || fSimulatorModel.getBeginDate() == null || fSimulatorModel.getEndDate() == null
        || !fSimulatorModel.getBeginDate().before(fSimulatorModel.getEndDate())) {
      return;
    }
    Date date = getDate();
    // The direction follows whichever setting drives the step: the sign of the time step in
    // time-step mode, otherwise the sign of the time factor.
    boolean backwards = fUseTimeStep ? fTimeStep < 0 : fTimeFactor < 0;
    // Example: playing forwards with the date at or past the end, or with no date yet, restarts
    // from the begin date. With time factor -2 and the date at or before the begin, playback
    // starts from the end instead. Any other date resumes where it stands.
    if (date == null || (!backwards && !date.before(fSimulatorModel.getEndDate()))) {
      setDate(fSimulatorModel.getBeginDate());
    } else if (backwards && !date.after(fSimulatorModel.getBeginDate())) {
      setDate(fSimulatorModel.getEndDate());
    }
    fLastUpdateTime = System.currentTimeMillis();
    fRateWindowStart = fLastUpdateTime;
    fRateWindowCount = 0;
    setStatus(RUNNING);
    fTimer.setInitialDelay(fDelayBetweenUpdateMs);
    fTimer.setDelay(fDelayBetweenUpdateMs);
    fTimer.restart();
  }

  /**
   * Pauses a running simulation at its current date.
   */
  public void pause() {
    // The flag is cleared before the status changes, so that setStatus removes the listener. The
    // mouse handler sets the flag again afterwards when it is the one that paused.
    fPausedByMouse = false;
    if (fStatus == RUNNING) {
      fTimer.stop();
      setStatus(PAUSED);
    }
  }

  /**
   * Stops the simulation and moves the model back to its begin date.
   */
  public void stop() {
    fPausedByMouse = false;
    fTimer.stop();
    // Unlike stopAtBound, stop also rewinds the date. When the simulator is already stopped, no
    // status event fires and only the date may change.
    setStatus(STOPPED);
    if (fSimulatorModel != null && fSimulatorModel.getBeginDate() != null) {
      setDate(fSimulatorModel.getBeginDate());
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  private void setStatus(int aStatus) {
    int old = fStatus;
    fStatus = aStatus;
    updateMouseListener();
    fPropertyChangeSupport.firePropertyChange("status", old, aStatus);
  }

  /**
   * One step of a running simulation, on the event dispatch thread.
   */
  private void update() {
    if (fStatus != RUNNING || fSimulatorModel == null) {
      return;
    }
    Date begin = fSimulatorModel.getBeginDate();
    Date end = fSimulatorModel.getEndDate();
    Date date = getDate();
    // A model that loses its range or date during a run ends the run without moving the date.
    if (begin == null || end == null || date == null) {
      stopAtBound();
      return;
    }
    long now = System.currentTimeMillis();
    // Example: 40 ms since the last tick at time factor 60 gives a step of 2400 ms. With the time
    // step in use, the step is fTimeStep whatever time has elapsed.
    long step = fUseTimeStep ? fTimeStep : Math.round((now - fLastUpdateTime) * fTimeFactor);
    fLastUpdateTime = now;

    long newTime = date.getTime() + step;
    boolean atBound = false;
    // The sign of the step picks which bound is checked, so a forward step is clamped only at the
    // end and a backward step only at the begin. Landing exactly on the bound also counts, so the
    // run stops at the end date itself.
    if (newTime >= end.getTime() && step >= 0) {
      newTime = end.getTime();
      atBound = true;
    } else if (newTime <= begin.getTime() && step < 0) {
      newTime = begin.getTime();
      atBound = true;
    }
    setDate(new Date(newTime));
    // Measures how long the model took to apply the date, including its track update and its
    // listeners, for the CPU limit below.
    long updateDuration = System.currentTimeMillis() - now;
    countUpdate(now);

    if (atBound) {
      stopAtBound();
      return;
    }
    // Stretch the pause so that updating takes at most fMaxCPUUsage percent of the time. The
    // repeating timer uses the new delay from its next run on.
    int cpuUsage = Math.max(1, Math.min(100, fMaxCPUUsage));
    // Example: a 10 ms update at 10 percent gives 10 * 90 / 10 = 90 ms of pause, so updating fills
    // 10 of every 100 ms. At 100 percent the term is 0 and the plain delay applies.
    long cpuDelay = updateDuration * (100 - cpuUsage) / cpuUsage;
    fTimer.setDelay((int) Math.max(fDelayBetweenUpdateMs, cpuDelay));
  }

  /**
   * Ends a run at the begin or end of the model, leaving the date where it is.
   */
  private void stopAtBound() {
    // The date stays where update clamped it, so a later run finds it at the bound and restarts
    // from the begin, or from the end when running backwards.
    fTimer.stop();
    setStatus(STOPPED);
  }

  private void countUpdate(long aNow) {
    // Example: 26 ticks counted when 1040 ms have passed since the window began give round(26 *
    // 1000 / 1040) = 25 updates per second. The rate changes only when a window of at least one
    // second closes.
    fRateWindowCount++;
    long elapsed = aNow - fRateWindowStart;
    if (elapsed >= 1000) {
      int old = fUpdatesPerSecond;
      fUpdatesPerSecond = (int) Math.round(fRateWindowCount * 1000.0 / elapsed);
      fRateWindowStart = aNow;
      fRateWindowCount = 0;
      fPropertyChangeSupport.firePropertyChange("updatesPerSecond", old, fUpdatesPerSecond);
    }
  }

  /**
   * The mouse listener is installed only while it can act: when pausing on mouse presses is on and
   * the simulation runs or was paused by a press.
   */
  private void updateMouseListener() {
    boolean needed = fPauseOnMousePressed && (fStatus == RUNNING || fPausedByMouse);
    if (needed != fMouseListenerInstalled) {
      if (needed) {
        Toolkit.getDefaultToolkit().addAWTEventListener(fMouseListener, AWTEvent.MOUSE_EVENT_MASK);
      } else {
        Toolkit.getDefaultToolkit().removeAWTEventListener(fMouseListener);
      }
      fMouseListenerInstalled = needed;
    }
  }

  private static boolean isInView(Component aComponent) {
    // Walks up the parent chain, so a press on any component nested inside a view counts as a
    // press in that view.
    for (Component c = aComponent; c != null; c = c.getParent()) {
      if (c instanceof ILcdView) {
        return true;
      }
    }
    return false;
  }

  private class PauseOnMouseListener implements AWTEventListener {
    @Override
    public void eventDispatched(AWTEvent aEvent) {
      if (!(aEvent instanceof MouseEvent)) {
        return;
      }
      MouseEvent event = (MouseEvent) aEvent;
      if (event.getID() == MouseEvent.MOUSE_PRESSED && fStatus == RUNNING && isInView(event.getComponent())) {
        // pause clears fPausedByMouse and, through setStatus, removes this listener. The flag is
        // therefore set only afterwards, and the listener is reinstalled.
        pause();
        fPausedByMouse = true;
        updateMouseListener();
      } else if (event.getID() == MouseEvent.MOUSE_RELEASED && fPausedByMouse) {
        fPausedByMouse = false;
        run();
      }
    }
  }

  /**
   * Passes the date changes of the model on as date changes of this simulator.
   */
  private class ModelDateListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Only the date is relayed; changes to the model's range or track models are not passed on.
      if ("date".equals(aEvent.getPropertyName())) {
        fPropertyChangeSupport.firePropertyChange("date", aEvent.getOldValue(), aEvent.getNewValue());
      }
    }
  }
}
