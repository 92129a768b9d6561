package com.luciad.internal.lucy.addons.previewer.model;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * <p>
 * Wraps a {@link ILcdSimulatorModel} and filters the dates to be set. It keeps three dates: the filterBeginDate, filterEndDate and the current date.
 * </p>
 * <p>
 * This class assumes that the simulator model always returns reliable begin and end dates.
 * </p>
 * <p>
 * It allows you to show only a range of dates, while the simulator itself models the entire range.
 * </p>
 */
public class FilteredSimulatorModel implements ILcdSimulatorModel {

  /**
   * The wrapped model holds the current date. Only the filtered begin and end are stored here.
   */
  private final ILcdSimulatorModel simulatorModel;
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private final PropertyChangeListener simulatorListener = new SimulatorModelListener();

  // filtered begin date
  private Date filteredBeginDate;
  // filtered end date
  private Date filteredEndDate;

  // flag to indicate if we need to follow the entire original simulator range
  // an indicator that the filtered range covers the entire simulator range
  private boolean followFullRange = true;

  // true while this model itself sets the date on the simulator model
  private boolean settingSimulatorDate = false;

  /**
   * The filter starts equal to the full simulator range, which matches followFullRange starting as
   * true.
   */
  public FilteredSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    TLinCheck.checkNotNull(aSimulatorModel, "The simulator model must not be null");
    simulatorModel = aSimulatorModel;
    filteredBeginDate = simulatorModel.getBeginDate();
    filteredEndDate = simulatorModel.getEndDate();
    // The listener is registered only after both filter dates are set, so an early event finds
    // them initialised.
    simulatorModel.addPropertyChangeListener(simulatorListener);
  }

  @Override
  public ILcdModel[] getTrackModels() {
    return simulatorModel.getTrackModels();
  }

  /**
   * {@inheritDoc}
   * <p>
   * If the filtered range covers the entire simulator range (this is the default), this method returns the begin date of the underlying simulator model.
   * If however a begin date is set to this simulator model using {@link #setFilterBeginDate(java.util.Date)}, this method will return the filtered begin date.
   * </p>
   */
  @Override
  public Date getBeginDate() {
    return filteredBeginDate;
  }

  /**
   * {@inheritDoc}
   * <p>
   * If the filtered range covers the entire simulator range (this is the default), this method returns the end date of the underlying simulator model.
   * If however an end date is set to this simulator model using {@link #setFilterEndDate(java.util.Date)}, this method will return the filtered end date.
   * </p>
   */
  @Override
  public Date getEndDate() {
    return filteredEndDate;
  }

  /**
   * Sets a date that behaves as if it was a minimum date.
   *
   * @param aDate a minimum date to set for this simulator model.
   */
  public void setFilterBeginDate(Date aDate) {
    // This goes through applyDates, so the end and the current date are clamped again. A begin
    // later than the current date moves the date forward. A null date fails in Date.before.
    applyDates(aDate, getDate(), getEndDate());
  }

  /**
   * Sets a date that behaves as if it was a maximum date.
   *
   * @param aDate a date that behaves as if it was a maximum date.
   */
  public void setFilterEndDate(Date aDate) {
    applyDates(getBeginDate(), getDate(), aDate);
  }

  @Override
  public Date getDate() {
    return simulatorModel.getDate();
  }

  @Override
  public void setDate(Date aDate) {
    // A null date is accepted and becomes the filtered begin date.
    applyDates(getBeginDate(), aDate, getEndDate());
  }

  /**
   * <p>Returns the begin date of this filtered simulator model's simulator model.</p>
   *
   * @return the begin date of this filtered simulator model's simulator model.
   * @see #getBeginDate() to return the begin date of this filtered simulator model.
   */
  public Date getSimulatorBeginDate() {
    return simulatorModel.getBeginDate();
  }

  /**
   * <p>Returns the end date of this filtered simulator model's simulator model.</p>
   *
   * @return the end date of this filtered simulator model's simulator model.
   * @see #getEndDate() to return the end date of this filtered simulator model.
   */
  public Date getSimulatorEndDate() {
    return simulatorModel.getEndDate();
  }

  /**
   * This method reset the begin and end dates to that in the simulator model.
   * This way, the simulator model's full range of dates will be available.
   */
  public void resetToSimulatorRange() {
    // This also makes followFullRange true again, so later changes to the simulator range are
    // followed.
    applyDates(getSimulatorBeginDate(), getDate(), getSimulatorEndDate());
  }

  /**
   * The clamping order matters. The begin is clamped first, the end is clamped against that begin,
   * and the date is clamped against both. For a simulator range of 10..100, proposing begin 120,
   * end 50 and date 5 gives 100, 100, 100. followFullRange is recomputed on every call and is true
   * only when the clamped range equals the simulator range.
   */
  private void applyDates(Date aBeginDate, Date aDate, Date aEndDate) {
    // make sure that all dates are within the range of the original simulator model range
    aBeginDate = clampBeginDate(aBeginDate);
    // Using the clamped begin guarantees begin <= end.
    aEndDate = clampEndDate(aEndDate, aBeginDate);
    aDate = clampDate(aDate, aBeginDate, aEndDate);
    // check if the filtered range covers the full simulator range
    followFullRange = aBeginDate.equals(getSimulatorBeginDate()) && aEndDate.equals(getSimulatorEndDate());
    // check changed dates
    boolean beginChanged = false;
    boolean endChanged = false;
    boolean dateChanged = false;
    Date oldBeginDate = null;
    Date oldEndDate = null;
    Date oldDate = null;
    // Each change is detected with equals. All state is stored before any event fires, so
    // listeners see a consistent begin, end and date.
    if (!aBeginDate.equals(filteredBeginDate)) {
      beginChanged = true;
      oldBeginDate = filteredBeginDate;
      filteredBeginDate = new Date(aBeginDate.getTime()); // the given object might be altered later on so its safer to have our own copy
    }
    if (!aEndDate.equals(filteredEndDate)) {
      endChanged = true;
      oldEndDate = filteredEndDate;
      filteredEndDate = new Date(aEndDate.getTime()); // the given object might be altered later on so its safer to have our own copy
    }
    // If the simulator reports this change back through the listener, the nested applyDates finds
    // begin and end already stored and an equal date, so it changes nothing more.
    if (!aDate.equals(getDate())) {
      dateChanged = true;
      oldDate = getDate();
      settingSimulatorDate = true;
      try {
        simulatorModel.setDate(aDate); // only set the date to the simulator model if it is changed.
      } finally {
        settingSimulatorDate = false;
      }
    }
    // validate the invariants
    checkInvariants();
    // and fire all the event changes
    if (beginChanged) {
      fPropertyChangeSupport.firePropertyChange("beginDate", oldBeginDate, filteredBeginDate);
    }
    if (endChanged) {
      fPropertyChangeSupport.firePropertyChange("endDate", oldEndDate, filteredEndDate);
    }
    if (dateChanged) {
      // The new value is read back from the simulator, not taken from aDate.
      fPropertyChangeSupport.firePropertyChange("date", oldDate, getDate());
    }
  }

  /**
   * Runs after the state is updated and before any event fires. The fourth check relies on the
   * simulator returning begin <= end.
   */
  private void checkInvariants() {
    TLinCheck.checkTrue(getSimulatorBeginDate().compareTo(getBeginDate()) <= 0, "Minimum date should be before or equal to the filtered begin date");
    TLinCheck.checkTrue(getSimulatorEndDate().compareTo(getEndDate()) >= 0, "Maximum date should be after or equal to the filtered end date");
    TLinCheck.checkTrue(getBeginDate().compareTo(getEndDate()) <= 0, "Begin date should be before or equal to end date");
    TLinCheck.checkTrue(getSimulatorBeginDate().compareTo(getSimulatorEndDate()) <= 0, "Minimum date should be before or equal to the maximum date");
    TLinCheck.checkTrue(getDate().compareTo(getBeginDate()) >= 0, "Current date should be after or equal to the begin date");
    TLinCheck.checkTrue(getDate().compareTo(getEndDate()) <= 0, "Current date should be before or equal to the end date");
  }

  /**
   * Clamps into the simulator range inclusively. With range 10..100, 5 becomes 10 and 120 becomes
   * 100. Null input fails in Date.before.
   */
  private Date clampBeginDate(Date aProposedBeginDate) {
    Date beginDate = aProposedBeginDate;
    if (beginDate.before(simulatorModel.getBeginDate())) {
      beginDate = simulatorModel.getBeginDate();
    }
    if (beginDate.after(simulatorModel.getEndDate())) {
      beginDate = simulatorModel.getEndDate();
    }
    return beginDate;
  }

  /**
   * Clamps into the simulator range and then raises the value to aBeginDate. With range 10..100
   * and begin 60, 40 becomes 60.
   */
  private Date clampEndDate(Date aProposedEndDate, Date aBeginDate) {
    Date endDate = aProposedEndDate;
    if (endDate.before(simulatorModel.getBeginDate())) {
      endDate = simulatorModel.getBeginDate();
    }
    if (endDate.after(simulatorModel.getEndDate())) {
      endDate = simulatorModel.getEndDate();
    }
    if (endDate.before(aBeginDate)) {
      endDate = aBeginDate;
    }
    return endDate;
  }

  /**
   * A null date becomes aBeginDate. Both bounds are inclusive.
   */
  private Date clampDate(Date aProposedDate, Date aBeginDate, Date aEndDate) {
    Date date = aProposedDate;
    if (date == null) {
      date = aBeginDate;
    }
    if (date.before(aBeginDate)) {
      date = aBeginDate;
    }
    if (date.after(aEndDate)) {
      date = aEndDate;
    }
    return date;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    fPropertyChangeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    fPropertyChangeSupport.removePropertyChangeListener(l);
  }

  /**
   * Listen to changes of the simulator model.
   */
  private class SimulatorModelListener implements PropertyChangeListener {
    /**
     * Events the listener does not adapt are forwarded unchanged, with this model as the source.
     */
    @Override
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      String propertyName = aPropertyChangeEvent.getPropertyName();
      // Property names are matched ignoring case.
      if ("date".equalsIgnoreCase(propertyName) ||
          "beginDate".equalsIgnoreCase(propertyName) ||
          "endDate".equalsIgnoreCase(propertyName)) { // apply dates change to the filtered simulator model if necessary
        // When following, the new simulator range replaces the filter. Otherwise the existing
        // filter is kept, clamped into the new range, and the date is clamped into it.
        Date dateBefore = getDate();
        if (followFullRange) { // we need to follow the full range?
          applyDates(getSimulatorBeginDate(), getDate(), getSimulatorEndDate()); // yes, follow it
        } else {
          applyDates(getBeginDate(), getDate(), getEndDate()); // we just need to change the date within the filtered range
        }
        // a simulator date inside the filtered range is left as is by applyDates, so forward it here
        if ("date".equalsIgnoreCase(propertyName) && !settingSimulatorDate && getDate().equals(dateBefore)) {
          fPropertyChangeSupport.firePropertyChange("date", aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue());
        }
        // forward changes of the simulator's range as minimum and maximum date changes
        if ("beginDate".equalsIgnoreCase(propertyName)) {
          // The simulator's own range is published as minimumDate/maximumDate, because
          // beginDate/endDate on this model mean the filter. These fire after the filter events
          // from applyDates.
          fPropertyChangeSupport.firePropertyChange("minimumDate", aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue());
        } else if ("endDate".equalsIgnoreCase(propertyName)) {
          fPropertyChangeSupport.firePropertyChange("maximumDate", aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue());
        }
      } else {
        // other events can be fired directly, as there are no dates to adapt
        fPropertyChangeSupport.firePropertyChange(propertyName, aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue());
      }
    }
  }
}
