/*
 * Wraps an Identity model and narrows its begin and end dates to a filter window that is kept
 * inside the wrapped model's own range, while the current date is read from and written to the
 * wrapped model. Every setter funnels into applyRange, which clamps begin, end and current date,
 * stores the bounds, pushes the current date to the wrapped model, checks the invariants and then
 * fires "beginDate", "endDate" and "date" for the values that changed, in that order. A
 * ModelDateListener registered in the constructor re-applies the window when the wrapped model
 * reports date changes. followsModelRange decides whether that re-application tracks the model's
 * full range or keeps the filter's own bounds.
 */
package com.luciad.internal.lucy.addons.dates;

import com.luciad.internal.lucy.util.SymbolStyle;
import com.luciad.model.ILcdModel;
import com.luciad.simulation.Identity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * This model wraps a simulator model, restricts its date range and passes on its events.<br> <b>This does presume that
 * the associated propertyChanges are passed on!</b>
 */
public class FilteredDateModel implements Identity {
  private final Identity model;
  final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Shares changeSupport and followsModelRange with this object through package access, and calls
   * applyRange on it.
   */
  private final ModelDateListener modelListener = new ModelDateListener(this);
  private Date beginDate;
  private Date endDate;
  /**
   * Starts true because the constructor copies the model's own range as the initial filter.
   */
  boolean followsModelRange = true;

  public FilteredDateModel(Identity simulatorModel) {
    SymbolStyle.checkNotNull(simulatorModel, "The simulator model must not be null");
    model = simulatorModel;
    beginDate = model.getBeginDate();
    endDate = model.getEndDate();

    // Registered only after beginDate and endDate are set, because a model event runs applyRange,
    // which compares against them.
    model.addPropertyChangeListener(modelListener);
  }

  public ILcdModel[] getTrackModels() {
    return model.getTrackModels();
  }

  public Date getBeginDate() {
    return beginDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  /**
   * Keeps the current date and end bound, so both may be clamped. Example: model 10..100, filter
   * 20..80, current 30; setFilterBeginDate(50) gives 50..80 with current 50, firing "beginDate"
   * then "date".
   */
  public void setFilterBeginDate(Date filterBeginDate) {
    applyRange(filterBeginDate, this.getDate(), this.getEndDate());
  }

  public void setFilterEndDate(Date filterEndDate) {
    applyRange(this.getBeginDate(), this.getDate(), filterEndDate);
  }

  public Date getDate() {
    return model.getDate();
  }

  /**
   * The date is clamped into the filter window: with filter 20..80, setDate(90) sets the wrapped
   * model to 80, and null falls back to the begin bound.
   */
  public void setDate(Date simulationDate) {
    applyRange(this.getBeginDate(), simulationDate, this.getEndDate());
  }

  public Date getModelBeginDate() {
    return model.getBeginDate();
  }

  public Date getModelEndDate() {
    return model.getEndDate();
  }

  /**
   * Also makes followsModelRange true again, so later model range changes are tracked.
   */
  public void resetToModelRange() {
    applyRange(this.getModelBeginDate(), this.getDate(), this.getModelEndDate());
  }

  /**
   * Package-visible so ModelDateListener can re-apply the window. Both bounds must be non-null,
   * since clamping calls before() on them.
   */
  final void applyRange(final Date filterBeginDate, final Date newDate, final Date filterEndDate) {
    // clamp to original model dates
    final Date newBeginDate = clampToModelBegin(filterBeginDate);
    // Clamped after the begin bound so the end can be raised to it. Example: model 10..100, begin
    // 60, requested end 40, end becomes 60.
    final Date newEndDate = clampToModelEnd(filterEndDate, newBeginDate);
    final Date newCurrentDate = clampDate(newDate, newBeginDate, newEndDate);

    // remember whether the filter spans the full model range
    followsModelRange = newBeginDate.equals(getModelBeginDate()) && newEndDate.equals(getModelEndDate());

    boolean doDate = false;
    boolean doBeginDate = false;
    boolean doEndDate = false;
    Date oldBeginDate = null;
    Date oldEndDate = null;
    Date oldDate = null;

    // Stored as new Date copies, so later changes to the passed-in Date object do not move the
    // filter.
    if (!newBeginDate.equals(this.beginDate)) {
      doBeginDate = true;
      oldBeginDate = this.beginDate;
      this.beginDate = new Date(newBeginDate.getTime());
    }

    if (!newEndDate.equals(this.endDate)) {
      doEndDate = true;
      oldEndDate = this.endDate;
      this.endDate = new Date(newEndDate.getTime());
    }

    // If the wrapped model fires "date" from setDate, ModelDateListener re-enters applyRange with
    // the already-updated values, so that nested call finds nothing to change.
    if (!newCurrentDate.equals(this.getDate())) {
      doDate = true;
      oldDate = this.getDate();
      model.setDate(newCurrentDate);
    }

    // Runs after every field and the wrapped model are updated but before any event fires, so
    // listeners only see a state that passed the checks.
    validateDates();

    // Old values were captured before assignment, and only changed values fire.
    if (doBeginDate) {
      changeSupport.firePropertyChange("beginDate", oldBeginDate, this.beginDate);
    }
    if (doEndDate) {
      changeSupport.firePropertyChange("endDate", oldEndDate, this.endDate);
    }
    if (doDate) {
      changeSupport.firePropertyChange("date", oldDate, this.getDate());
    }
  }

  /**
   * Verifies that all the internal date values respect the relations that are described below. Also validates the model
   * dates in case they were incorrectly set.
   */
  private void validateDates() {
    SymbolStyle.checkTrue(
        this.getModelBeginDate().compareTo(this.getBeginDate()) <= 0,
        "Minimum date should be before or equal to the filtered begin date"
    );
    SymbolStyle.checkTrue(
        this.getModelEndDate().compareTo(this.getEndDate()) >= 0,
        "Maximum date should be after or equal to the filtered end date"
    );
    SymbolStyle.checkTrue(this.getBeginDate().compareTo(this.getEndDate()) <= 0, "Begin date should be before or equal to end date");
    SymbolStyle.checkTrue(
        this.getModelBeginDate().compareTo(this.getModelEndDate()) <= 0,
        "Minimum date should be before or equal to the maximum date"
    );
    // Both bounds are inclusive: the current date may equal the begin or end date.
    SymbolStyle.checkTrue(this.getDate().compareTo(this.getBeginDate()) >= 0, "Current date should be after or equal to the begin date");
    SymbolStyle.checkTrue(this.getDate().compareTo(this.getEndDate()) <= 0, "Current date should be before or equal to the end date");
  }

  /**
   * Pulls the date into the model range, for example 5 becomes 10 and 120 becomes 100 with a model
   * range of 10..100.
   */
  private Date clampToModelBegin(Date date) {
    Date newDate = date;
    if (newDate.before(model.getBeginDate())) {
      newDate = model.getBeginDate();
    }

    if (newDate.after(model.getEndDate())) {
      newDate = model.getEndDate();
    }

    return newDate;
  }

  /**
   * Same clamping as the begin bound, plus never earlier than the already-clamped begin date, so
   * begin never exceeds end.
   */
  private Date clampToModelEnd(Date date, Date beginDate) {
    Date newDate = date;
    if (newDate.before(model.getBeginDate())) {
      newDate = model.getBeginDate();
    }

    if (newDate.after(model.getEndDate())) {
      newDate = model.getEndDate();
    }

    if (newDate.before(beginDate)) {
      newDate = beginDate;
    }
    return newDate;
  }

  /**
   * Unlike the bound helpers, this one accepts a null date.
   */
  private Date clampDate(Date date, Date beginDate, Date endDate) {
    Date newDate = date;
    // fall back to the begin date, and constrain the date to the filter bounds
    if (newDate == null) {
      newDate = beginDate;
    }
    if (newDate.before(beginDate)) {
      newDate = beginDate;
    }
    if (newDate.after(endDate)) {
      newDate = endDate;
    }
    return newDate;
  }

  /**
   * Listeners get "beginDate", "endDate" and "date" from applyRange, "minimumDate" and
   * "maximumDate" for model range changes, and any other model event passed through.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    changeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    changeSupport.removePropertyChangeListener(l);
  }
}
