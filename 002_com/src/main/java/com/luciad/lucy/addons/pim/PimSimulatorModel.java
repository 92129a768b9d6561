/*
 * Feeds the simulator with one preview model of TrajectoryTrack elements built from the
 * trajectories of a PimTrajectoryModel. The constructor creates the preview model, then setModel
 * fills it and attaches a listener to the trajectory model; update rebuilds each track and
 * recomputes the begin and end dates, firing property changes for both. setDate stores the date
 * and applyDate moves each track to it under a write lock, then notifies change listeners and
 * fires the collected model changes.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.lucy.boundedmodel.BoundedModel;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.ObjectTable;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.simulation.SimulatorModel;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Model for the simulator panel for PIM tracks.
 */
class PimSimulatorModel implements SimulatorModel {

  public static final String MODEL_NAME = "PIMPreviewModel";

  private Date currentDate;
  private Date beginDate;
  private Date endDate;
  /**
   * Single-element array holding the preview model; getTrackModels returns this array and update
   * and applyDate work on index 0.
   */
  BoundedModel[] trackModels;
  private PimTrajectoryModel model;

  //model listener used for this model.
  private PimModelListener modelListener = new PimModelListener(this);

  // property change support
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  // Throw events when time changes.
  private Vector<ChangeListener> changeListeners = new Vector<ChangeListener>();
  /**
   * One event instance is reused for each notification, since its source is always this model.
   */
  private ChangeEvent fChangeEvent = new ChangeEvent(this);

  public PimSimulatorModel(PimTrajectoryModel aModel) {
    DomainElementHolder previewModel = new DomainElementHolder(this);
    // The preview model uses a geodetic reference on a default datum.
    previewModel.setModelReference(new TLcdGeodeticReference(new GeodeticDatum()));
    // The descriptor source name is copied from the trajectory model when it has one, and
    // otherwise falls back to an empty string.
    String source = "";
    if (aModel.getModelDescriptor() != null && aModel.getModelDescriptor().getSourceName() != null) {
      source = aModel.getModelDescriptor().getSourceName();
    }
    previewModel.setModelDescriptor(new TLcdModelDescriptor(source, MODEL_NAME, Language.getString("PIM Preview")));
    trackModels = new BoundedModel[]{previewModel};
    // setModel has to run after trackModels is assigned, because update writes into
    // trackModels[0].
    setModel(aModel);
  }

  public PimTrajectoryModel getModel() {
    return model;
  }

  /**
   * Add a listener that will be notified every time the date is applied.
   * @param aListener the listener to add.
   */
  public void addChangeListener(ChangeListener aListener) {
    changeListeners.addElement(aListener);
  }

  /**
   * Remove a listener added with addChangeListener.
   * @param aListener the listener to remove.
   */
  public void removeChangeListener(ChangeListener aListener) {
    changeListeners.removeElement(aListener);
  }

  private void fireChangeEvent( ChangeEvent aEvent ) {
    for (int i = 0; i < changeListeners.size(); i++) {
      ChangeListener timeStepped = changeListeners.elementAt(i);
      timeStepped.stateChanged(aEvent);
    }
  }

  private void setModel(PimTrajectoryModel aModel) {
    if (model != null) {
      // Detaches from the previous trajectory model; on the first call from the constructor model
      // is still null and this is skipped.
      model.removeModelListener(modelListener);
    }
    model = aModel;
    // The preview is filled before the listener is attached to the new model.
    update();
    model.addModelListener(modelListener);
  }

  /**
   * Refill the preview model from the trajectory model.
   */
  private void update() {
    // re-fill our models.
    ILcdModel trackModel = trackModels[0];
    trackModel.removeAllElements(2);
    // The trajectory model is read under its read lock so the count and the trajectories stay
    // consistent during the loop.
    try (TLcdLockUtil.Lock cLock = TLcdLockUtil.readLock(model)) {
      for (int i = 0; i < model.getTrajectoryCount(); i++) {
        // add a track for each trajectory of the PIM model
        trackModel.addElement(createTrackModel(model.getTrajectory(i)), 2);
      }
    }
    updateTimeRange();
  }

  /**
   * Update the time range to include all of the model data.
   */
  final void updateTimeRange() {
    // Starting at Long.MAX_VALUE and 0 lets the first trajectory replace both bounds; trajectories
    // spanning 100 to 500 and 300 to 900 give a begin of 100 and an end of 900.
    long start = Long.MAX_VALUE;
    long end = 0;
    try (TLcdLockUtil.Lock cLock = TLcdLockUtil.readLock(model)) {
      if (model.getTrajectoryCount() > 0) {
        for (int i = 0; i < model.getTrajectoryCount(); i++) {
          TimeAwareShape track = model.getTrajectory(i);
          if (track.getBeginTime() < start) {
            start = track.getBeginTime();
          }
          if (track.getEndTime() > end) {
            end = track.getEndTime();
          }
        }
      } else {
        // With no trajectories the range collapses to the current time, so begin and end are
        // equal.
        start = end = System.currentTimeMillis();
      }
    }
    beginDate = new Date(start);
    endDate = new Date(end);
    // Inform all listeners about the new range.
    propertyChangeSupport.firePropertyChange("beginDate", null, null);
    propertyChangeSupport.firePropertyChange("endDate", null, null);
  }

  private TrajectoryTrack createTrackModel(TimeAwareShape aTimeAwareShape) {
    TrajectoryTrack track = new TrajectoryTrack(aTimeAwareShape);
    // Only PimTrajectory instances get a shape; the cast requires their symbol to be a
    // TLcdEditableMS2525bObject.
    if (aTimeAwareShape instanceof PimTrajectory) {
      PimTrajectory pimTraj = (PimTrajectory) aTimeAwareShape;
      track.setShape((TLcdEditableMS2525bObject) pimTraj.getSymbol());
    }
    return track;
  }

  // Implementation of SimulatorModel

  @Override
  public ILcdModel[] getTrackModels() {
    return trackModels;
  }

  @Override
  public void setDate(Date aDate) {
    currentDate = aDate;
    // applyDate does nothing while no date has been set.
    applyDate(); 
  }

  final void applyDate() {
    if (currentDate != null) {
      ObjectTable trackModel = trackModels[0];
      // A write lock is needed because each track in the preview model is changed in place.
      try (TLcdLockUtil.Lock cLock = TLcdLockUtil.writeLock(trackModel)) {
        //get all
        Enumeration listEnumeration = trackModel.elements();
        while (listEnumeration.hasMoreElements()) {
          TrajectoryTrack track = (TrajectoryTrack) listEnumeration.nextElement();
          track.updateAt(currentDate);
        }
        trackModel.allElementsChanged(1);
      } finally {
        // inform everybody that the time has changed.
        fireChangeEvent(fChangeEvent);
        // With try-with-resources the lock is released before this finally block runs, so
        // listeners and model change events are fired outside the write lock.
        trackModel.fireCollectedModelChanges();
      }
    }
  }

  @Override
  public Date getDate() {
    // Each call with no date set returns a new Date for the current time instead of null; the
    // begin and end getters below do the same.
    if (currentDate == null) {
      // always return something
      return new Date();
    }
    return currentDate;
  }

  @Override
  public Date getBeginDate() {
    if (beginDate == null) {
      // always return something
      return new Date();
    }
    return beginDate;
  }

  @Override
  public Date getEndDate() {
    if (endDate == null) {
      // always return something
      return new Date();
    }
    return endDate;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

}
