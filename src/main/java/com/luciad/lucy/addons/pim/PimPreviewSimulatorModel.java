/*
 * Wraps a PIM track model as a time-driven simulator model for previewing its tracks. The
 * constructor builds one preview vector model and registers a listener on the PIM model. The
 * listener mirrors every added, removed or changed trajectory as a TrajectoryTrack in that preview
 * model. setDate moves every mirrored track to the chosen time and then notifies change listeners.
 * The begin and end dates are recomputed from the trajectories after each rebuild and after each
 * PIM model change.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class implements ILcdSimulatorModel and supports the preview of PIM tracks.
 */
class PimPreviewSimulatorModel implements ILcdSimulatorModel {

  public static final String PREVIEW_MODEL_NAME = "PIMPreviewModel";
  private Date date;
  private Date beginDate;
  private Date endDate;
  /**
   * Always holds exactly one model, created in the constructor; every method reads index 0.
   */
  private CachedBoundsVectorModel trackModels[];
  private PimTrackModel2 pimModel;
  private PreviewModelListener modelListener = new PreviewModelListener();
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private Vector<ChangeListener> changeListeners = new Vector<ChangeListener>();
  private ChangeEvent fChangeEvent = new ChangeEvent(this);

  public PimPreviewSimulatorModel(PimTrackModel2 aPIMModel) {
    PimPreviewModel model = new PimPreviewModel(this);
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    // Falls back to an empty source name when the PIM model has no descriptor or the descriptor
    // has no source name.
    String sourceName = aPIMModel.getModelDescriptor() != null && aPIMModel.getModelDescriptor()
                                                                            .getSourceName() != null ?
                        aPIMModel.getModelDescriptor().getSourceName() : "";
    model.setModelDescriptor(new TLcdModelDescriptor(sourceName, PREVIEW_MODEL_NAME, TLcyLang.getString("PIM Preview")));
    // Must be assigned before setPimModel, because update() reads trackModels[0].
    trackModels = new CachedBoundsVectorModel[]{model};
    setPimModel(aPIMModel);
  }

  public PimTrackModel2 getPimModel() {
    return pimModel;
  }

  public void addChangeListener(ChangeListener aChangeListener) {
    changeListeners.addElement(aChangeListener);
  }

  public void removeChangeListener(ChangeListener aChangeListener) {
    changeListeners.removeElement(aChangeListener);
  }

  private void fireChangeEvent(ChangeEvent aChangeEvent) {
    // Every registered listener receives the same shared fChangeEvent instance.
    for (int index = 0; index < changeListeners.size(); index++) {
      ChangeListener listener = changeListeners.elementAt(index);
      listener.stateChanged(aChangeEvent);
    }
  }

  private void setPimModel(PimTrackModel2 aPIMModel) {
    // Detaches from the previous PIM model so that its events stop reaching this preview.
    if (pimModel != null) {
      pimModel.removeModelListener(modelListener);
    }
    pimModel = aPIMModel;
    // The preview is rebuilt before the listener is added, so it starts from a full copy and later
    // changes arrive as events.
    update();
    pimModel.addModelListener(modelListener);
  }

  /**
   * Rebuilds the preview from scratch: it clears all elements, wraps each PIM trajectory in a new
   * TrajectoryTrack, and then recomputes the date range.
   */
  private void update() {
    ILcdModel model = trackModels[0];
    // 2: fire the collected events later
    model.removeAllElements(2);
    for (int i = 0; i < pimModel.getTrackCount(); i++) {
      TimedTrajectory trajectory = pimModel.getTrack(i);
      TrajectoryTrack track_point = createTimeStampedTrack(trajectory);
      model.addElement(track_point, 2);
    }
    updateDates();
  }

  /**
   * Takes the earliest begin time and the latest end time over all trajectories; for example,
   * spans 1000–5000 and 3000–9000 give begin 1000 and end 9000.
   */
  private void updateDates() {
    long begin = Long.MAX_VALUE;
    long end = 0;
    if (pimModel.getTrackCount() > 0) {
      for (int i = 0; i < pimModel.getTrackCount(); i++) {
        TimedTrajectory trajectory = pimModel.getTrack(i);
        if (trajectory.getBeginTime() < begin) {
          begin = trajectory.getBeginTime();
        }
        if (trajectory.getEndTime() > end) {
          end = trajectory.getEndTime();
        }
      }
    } else {
      // With no tracks, the range collapses to the current time, so begin equals end.
      begin = end = System.currentTimeMillis();
    }
    beginDate = new Date(begin);
    endDate = new Date(end);
    // Old and new values are both null, and PropertyChangeSupport still fires in that case, so
    // listeners must read getBeginDate/getEndDate for the new values.
    fPropertyChangeSupport.firePropertyChange("beginDate", null, null);
    fPropertyChangeSupport.firePropertyChange("endDate", null, null);
  }

  private TrajectoryTrack createTimeStampedTrack(TimedTrajectory aTrajectory) {
    TrajectoryTrack timeStampedTrack = new TrajectoryTrack(aTrajectory);
    // Only PIMTrack trajectories carry a symbol; other trajectories get a track without one.
    if (aTrajectory instanceof PIMTrack) {
      ILcdMS2525bCoded
              editable_MS2525b_coded =
              ((PIMTrack) aTrajectory).getSymbol();
      // The symbol must be a TLcdEditableMS2525bObject, or this cast throws ClassCastException.
      timeStampedTrack.setMS2525bObject(
              (TLcdEditableMS2525bObject) editable_MS2525b_coded);
    }
    return timeStampedTrack;
  }

  @Override
  public ILcdModel[] getTrackModels() {
    // Returns the internal array itself, so callers share it with this object.
    return trackModels;
  }

  @Override
  public void setDate(Date aDate) {
    // A null date is stored, but it leaves the tracks where they are, because updateTrackDates
    // skips null.
    date = aDate;
    updateTrackDates();
  }

  /**
   * Positions every mirrored track at the current date, fires the change listeners, and then marks
   * all elements changed.
   */
  private void updateTrackDates() {
    if (date != null) {
      ILcdModel model = trackModels[0];
      for (Enumeration objects = model.elements(); objects.hasMoreElements(); ) {
        TrajectoryTrack track_point = (TrajectoryTrack) objects.nextElement();
        track_point.updateToDate(date);
      }
      fireChangeEvent(fChangeEvent);
      // 0: no event
      trackModels[0].allElementsChanged(0);
    }
  }

  @Override
  public Date getDate() {
    // Before any date is set, each call returns a new Date for the current time; the begin and end
    // getters below do the same.
    if (date == null) {
      return new Date();
    }
    return date;
  }

  @Override
  public Date getBeginDate() {
    if (beginDate == null) {
      return new Date();
    }
    return beginDate;
  }

  @Override
  public Date getEndDate() {
    if (endDate == null) {
      return new Date();
    }
    return endDate;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Keeps the preview model in step with the PIM model, one event element at a time; elements that
   * are not TimedTrajectory are ignored.
   */
  private class PreviewModelListener implements ILcdModelListener {
    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      ILcdModel model = trackModels[0];
      for (Enumeration enumeration = aEvent.elements(); enumeration.hasMoreElements(); ) {
        Object obj = enumeration.nextElement();
        if (obj instanceof TimedTrajectory) {
          // Track deleted
          if (aEvent.retrieveChange(obj) == 3 ||
              (aEvent.getCode() & 8) != 0) {
            Object found_track = null;
            // Linear search for the TrajectoryTrack wrapping this trajectory, by equals; only the
            // first match is removed.
            for (Enumeration objects = model.elements(); objects.hasMoreElements(); ) {
              TrajectoryTrack track_point = (TrajectoryTrack) objects.nextElement();
              if (((Object) track_point.getTrajectory()).equals(obj)) {
                found_track = track_point;
                break;
              }
            }
            // A deletion for a trajectory that has no mirrored track is silently ignored.
            if (found_track != null) {
              model.removeElement(found_track, 1);
            }
          }
          // New track added
          if (aEvent.retrieveChange(obj) == 2) {
            TimedTrajectory trajectory = (TimedTrajectory) obj;
            TrajectoryTrack track_point = createTimeStampedTrack(trajectory);
            // The new track has no date applied yet; updateTrackDates at the end of this method
            // positions it.
            model.addElement(track_point, 1);
          }
          // Track changed
          if (aEvent.retrieveChange(obj) == 1) {
            Object found_track = null;
            for (Enumeration objects = model.elements(); objects.hasMoreElements(); ) {
              TrajectoryTrack track_point = (TrajectoryTrack) objects.nextElement();
              if (((Object) track_point.getTrajectory()).equals(obj)) {
                found_track = track_point;
                break;
              }
            }
            if (found_track != null) {
              model.elementChanged(found_track, 1);
            }
          }
        }
      }
      // After the per-element updates, the steps run in this order: the date range is refreshed,
      // the collected model events are fired, and then every track is moved to the current date,
      // so newly added tracks are positioned too.
      updateDates();
      model.fireCollectedModelChanges();
      updateTrackDates();
    }
  }

}
