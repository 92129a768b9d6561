/*
 * Drives time-based playback of a KML 2.2 renderable model by turning the simulator's current date
 * into a zero-length filter time range on the wrapped model. The begin and end dates come from the
 * model's time bounds. They are refreshed whenever the model or its container reports a change,
 * through a weakly referenced listener, and each change is announced to property listeners. The
 * track models are always empty: setting a date narrows the model's default filter, and stop
 * clears it.
 */
package com.luciad.lucy.addons.kml22.realtime;

import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelContainerEvent;
import com.luciad.realtime.ALcdSimulatorModel;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * This simulator model wraps a KML 2.2 renderable model.
 */
class Kml22SimulatorModel extends ALcdSimulatorModel {

  /**
   * The wrapped model. Its time bounds supply the begin and end dates, and each simulated date is
   * written into its default filter time bounds.
   */
  private TLcdKML22RenderableModel renderableModel;

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * These stay null until the model reports bounded begin and end times, or until a setter or
   * assign method sets them.
   */
  private Date beginDate;
  private Date endDate;
  private Date date;

  private static final String BEGIN_DATE_PROPERTY = "beginDate";
  private static final String END_DATE_PROPERTY = "endDate";

  /**
   * Creates a new KML 2.2 simulator model for the given KML 2.2 model
   *
   * @param aRenderableModel The KML 2.2 model
   */
  public Kml22SimulatorModel(TLcdKML22RenderableModel aRenderableModel) {
    renderableModel = aRenderableModel;
    // No track models are registered; filtering the renderable model by time takes their place.
    setTrackModels(new ILcdModel[0]);
    // Seeds the dates from the model before the listener is attached, so later change events only
    // refresh them.
    updateTimeBounds();
    // The listener holds this object only weakly, so the model's reference to its listener does
    // not keep this simulator model alive.
    renderableModel.addModelListener(new WeakModelListener(this));
  }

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

  @Override
  public Date getEndDate() {
    return endDate;
  }

  @Override
  public Date getBeginDate() {
    return beginDate;
  }

  @Override
  public Date getDate() {
    return date;
  }

  @Override
  public void setDate(Date aDate) {
    Date old_date = date;
    date = aDate;
    // The previous date is passed along, but only the new date determines the filter.
    updateTrackModels(old_date, aDate);
  }

  TLcdKML22RenderableModel getRenderableModel() { return renderableModel; }

  private void updateTimeBounds() {
    ILcdTimeBounds timeBounds = renderableModel.getTimeBounds();
    // The dates change only when both ends are bounded; a missing or half-open range leaves the
    // previous begin and end dates as they were.
    if (timeBounds != null && timeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED &&
            timeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED) {
      Date oldBeginDate = getBeginDate();
      Date newBeginDate = new Date(timeBounds.getBeginTime());
      // Both fields are assigned silently first and the two events are fired afterwards, so a
      // listener reacting to the begin-date change already sees the new end date.
      // PropertyChangeSupport skips events whose old and new values are equal and non-null, so a
      // refresh with unchanged bounds notifies no one.
      assignBeginDate(newBeginDate, false);
      Date oldEndDate = getEndDate();
      Date newEndDate = new Date(timeBounds.getEndTime());
      assignEndDate(newEndDate, false);
      fPropertyChangeSupport.firePropertyChange(BEGIN_DATE_PROPERTY, oldBeginDate, newBeginDate);
      fPropertyChangeSupport.firePropertyChange(END_DATE_PROPERTY, oldEndDate, newEndDate);
    }
  }

  /**
   * Assigns a begin date
   * @param aBeginDate the begin date
   * @param aFireEvent if the event should be fired
   */
  public void assignBeginDate(Date aBeginDate, boolean aFireEvent){
    // When aFireEvent is true, the value goes through the setter and a property change is fired;
    // otherwise the field is written without notification.
    if (aFireEvent) {
      setBeginDate(aBeginDate);
    } else {
      beginDate = aBeginDate;
    }
  }

  /**
   * Assigns an end date
   * @param aEndDate the end date
   * @param aFireEvent if the event should be fired
   */
  public void assignEndDate(Date aEndDate, boolean aFireEvent){
    if(aFireEvent) {
      setEndDate(aEndDate);
    } else {
      endDate = aEndDate;
    }
  }

  @Override
  public void setBeginDate(Date aBeginDate) {
    Object old_value = beginDate;
    beginDate = aBeginDate;
    fPropertyChangeSupport.firePropertyChange(BEGIN_DATE_PROPERTY, old_value, aBeginDate);
  }

  @Override
  public void setEndDate(Date aEndDate) {
    Object old_value = endDate;
    endDate = aEndDate;
    fPropertyChangeSupport.firePropertyChange(END_DATE_PROPERTY, old_value, aEndDate);
  }

  protected void updateTrackModels(Date aOldDate, Date aNewDate) {
    // Builds a degenerate range whose begin and end are equal. For example, a date of 1000 ms
    // gives bounds [1000, 1000], so the model filters to what is valid at that single instant.
    renderableModel.setDefaultFilterTimeBounds(new TLcdTimeBounds(aNewDate.getTime(), aNewDate.getTime()));
  }

  /**
   * Stops the simulation by turning off the time filtering on the wrapped KML model.
   */
  public void stop() {
    // Passing null removes the filter, so the model shows its content regardless of time.
    renderableModel.setDefaultFilterTimeBounds(null);
  }

  @Override
  public String toString() {
    return "Simulator Model of " + renderableModel.getModelDescriptor().getDisplayName();
  }

  /**
   * A dedicated wrapper for a KML22 model listener. This way we can register
   * the listener to the KML22 model without preventing this class from being
   * garbage collected.
   */
  private static class WeakModelListener implements ILcdModelContainerListener, ILcdModelListener {
    /**
     * Cleared once the simulator model is garbage collected, after which update does nothing.
     */
    private WeakReference<Kml22SimulatorModel> modelRef;

    public WeakModelListener(Kml22SimulatorModel aSimulatorModel) {
      modelRef = new WeakReference<Kml22SimulatorModel>(aSimulatorModel);
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aTLcdModelChangedEvent) {
      update();
    }

    /**
     * Both model events and container events end up here and recompute the dates from the model's
     * current time bounds.
     */
    private void update() {
      Kml22SimulatorModel simulatorModel = modelRef.get();
      if (simulatorModel != null) {
        simulatorModel.updateTimeBounds();
      }
    }

    @Override
    public void modelContainerStateChanged(TLcdModelContainerEvent aTLcdModelContainerEvent) {
      update();
    }
  }
}
