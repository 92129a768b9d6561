/*
 * Holds the state that simulator models share in plain fields and reports every change through one
 * PropertyChangeSupport. A subclass supplies updateTrackModels and publishes its tracks through
 * setTrackModels. setDate stores the new date, then calls updateTrackModels, and only then fires
 * "date". Listeners that react to that event therefore already find the tracks at the new date.
 */
package com.luciad.realtime;

import com.luciad.model.ILcdModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * Base of simulator models: keeps the track models, the begin, end and current date, and tells its
 * property change listeners when they change ("trackModels", "beginDate", "endDate", "date"). Setting
 * the date first lets the subclass update its track models for it.
 */
public abstract class ALcdSimulatorModel implements ILcdSimulatorModel {

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Starts as an empty array, so getTrackModels returns no models rather than null until a
   * subclass sets some. The stored array itself is handed out, not a copy.
   */
  private ILcdModel[] fTrackModels = new ILcdModel[0];
  private Date fBeginDate;
  private Date fEndDate;
  private Date fDate;

  @Override
  public ILcdModel[] getTrackModels() {
    return fTrackModels;
  }

  protected void setTrackModels(ILcdModel[] aTrackModels) {
    ILcdModel[] old = fTrackModels;
    fTrackModels = aTrackModels;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "trackModels", old, aTrackModels));
  }

  @Override
  public Date getBeginDate() {
    return fBeginDate;
  }

  public void setBeginDate(Date aBeginDate) {
    Date old = fBeginDate;
    fBeginDate = aBeginDate;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "beginDate", old, aBeginDate));
  }

  @Override
  public Date getEndDate() {
    return fEndDate;
  }

  public void setEndDate(Date aEndDate) {
    Date old = fEndDate;
    fEndDate = aEndDate;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "endDate", old, aEndDate));
  }

  @Override
  public Date getDate() {
    return fDate;
  }

  @Override
  public void setDate(Date aDate) {
    Date old = fDate;
    fDate = aDate;
    // This is called even when the date does not change, while the event below is then dropped.
    // PropertyChangeSupport fires nothing when the old and new values are equal and non-null, and
    // Date equality compares the time.
    updateTrackModels(old, aDate);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "date", old, aDate));
  }

  /**
   * Brings the track models to the new date.
   */
  protected abstract void updateTrackModels(Date aOldDate, Date aNewDate);

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  protected void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    fPropertyChangeSupport.firePropertyChange(aEvent);
  }
}
