/*
 * Mirrors a CameraPathCollectionModel as a simulator model. For each contained CameraPathModelList
 * that has a camera path, a ContextualCameraView is added to one track model. Listeners on the
 * collection update the track model, recompute the begin and end dates from all camera paths, and
 * then fire the changes gathered with FIRE_LATER in one batch. setDate moves every camera view to
 * the given time. Property change listeners hear about "beginDate" and "endDate" changes.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.model;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathCollectionModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelList;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.shape.ContextualCameraView;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelContainerEvent;
import com.luciad.realtime.ILcdSimulatorModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Enumeration;
import java.util.Objects;

/**
 * Real-time simulation model for {@link CameraPathCollectionModel}.
 * It contains model elements that represent the camera paths in their corresponding static model as a view.
 */
public class CameraPathSimulatorModel implements ILcdSimulatorModel {

  /**
   * The only track model, returned by getTrackModels; it holds one view per camera path.
   */
  private CameraPathSimulatorTrackModel trackModel;
  private CameraPathCollectionModel cameraPathModel;
  /**
   * Stays null until setDate is called with a non-null date.
   */
  private Date date = null;
  private Date beginDate = null;
  private Date endDate = null;

  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Creates a simulator model that represents the collection model as an ILcdSimulatorModel.
   *
   * @param aCameraPathModelListList The CameraPathCollectionModel to represent.
   */
  public CameraPathSimulatorModel(CameraPathCollectionModel aCameraPathModelListList) {
    cameraPathModel = aCameraPathModelListList;

    // Container events report lists being added or removed. Model events report camera paths being
    // added, removed or changed.
    cameraPathModel.addModelContainerListener(new ModelChangeListener());
    cameraPathModel.addModelListener(new ModelChangeListener());

    // The track model's constructor reads getCameraPathModel, so cameraPathModel must already be
    // assigned at this point.
    trackModel = new CameraPathSimulatorTrackModel(this);

    // Elements are added with FIRE_LATER, and no collected changes are fired during construction.
    // refreshDateRange then does nothing more through setDate, because date is still null.
    addAllCameraPathLists();
    refreshDateRange();
  }

  /**
   * The model that this simulator model represents.
   *
   * @return The static model with the camera path data.
   */
  public ILcdModel getCameraPathModel() {
    return cameraPathModel;
  }

  @Override
  public ILcdModel[] getTrackModels() {
    // Builds a new one-element array on each call.
    return new ILcdModel[]{trackModel};
  }

  @Override
  public Date getBeginDate() {
    return beginDate;
  }

  @Override
  public Date getEndDate() {
    return endDate;
  }

  @Override
  public void setDate(Date aDate) {
    date = aDate;
    // A null date is stored, but the views are left at their last interpolated state.
    if (date != null) {
      Enumeration objects = trackModel.elements();
      while (objects.hasMoreElements()) {
        ContextualCameraView camera = (ContextualCameraView) objects.nextElement();
        camera.interpolateAt(aDate);
      }
      // One notification for all views, sent after every view has been interpolated.
      trackModel.allElementsChanged(0);
    }
  }

  @Override
  public Date getDate() {
    return date;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  private class ModelChangeListener implements ILcdModelContainerListener, ILcdModelListener {

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // The order matters: the track model must be updated before the dates are recomputed and
      // before the collected FIRE_LATER changes are fired once for this event.
      updateFromChangeEvent(aEvent);
      refreshDateRange();
      trackModel.fireCollectedModelChanges();
    }

    @Override
    public void modelContainerStateChanged(TLcdModelContainerEvent aEvent) {
      updateFromContainerEvent(aEvent);
      refreshDateRange();
      trackModel.fireCollectedModelChanges();
    }
  }

  private void addAllCameraPathLists() {
    for (int i = 0; i < cameraPathModel.getModelCount(); i++) {
      // Every child model is assumed to be a CameraPathModelList; any other type throws
      // ClassCastException.
      CameraPathModelList camera_path_model_list = (CameraPathModelList) cameraPathModel.getModel(i);
      addCameraPathList(camera_path_model_list);
    }
  }

  private void addCameraPathList(CameraPathModelList aCameraPathModelList) {
    // Lists without a camera path get no view, so the track model can hold fewer elements than the
    // collection has lists.
    if (aCameraPathModelList.getCameraPath() != null) {
      TLcyDomainObjectContext camera_path_context = new TLcyDomainObjectContext(aCameraPathModelList.getCameraPath(), cameraPathModel);
      trackModel.addElement(new ContextualCameraView(camera_path_context), ILcdModel.FIRE_LATER);
    }
  }

  private void updateFromChangeEvent(TLcdModelChangedEvent aEvent) {
    // Only CameraPath elements are handled. A removal is also applied when bit 8 of the event code
    // is set, whatever the per-object change is.
    for (Enumeration enumeration = aEvent.elements(); enumeration.hasMoreElements(); ) {
      Object object = enumeration.nextElement();
      if (object instanceof CameraPath) {
        CameraPath camera_path = (CameraPath) object;

        // change 3: removed, code bit 8: all objects removed
        if ((aEvent.retrieveChange(object) == 3) ||
            ((aEvent.getCode() & 8) != 0)) {
          ContextualCameraView camera = findCamera(camera_path);
          // findCamera returns null when no view matches, and then nothing is removed.
          if (camera != null) trackModel.removeElement(camera, ILcdModel.FIRE_LATER);
        }

        // change 2: added
        if (aEvent.retrieveChange(object) == 2) {
          TLcyDomainObjectContext camera_path_context = new TLcyDomainObjectContext(camera_path, cameraPathModel);
          trackModel.addElement(new ContextualCameraView(camera_path_context), ILcdModel.FIRE_LATER);
        }

        // change 1: changed
        if (aEvent.retrieveChange(object) == 1) {
          ContextualCameraView camera = findCamera(camera_path);
          if (camera != null) trackModel.elementChanged(camera, ILcdModel.FIRE_LATER);
        }
      }
    }
  }

  private void updateFromContainerEvent(TLcdModelContainerEvent aEvent) {
    if (aEvent.getModel() instanceof CameraPathModelList) {
      CameraPathModelList camera_path_model_list = (CameraPathModelList) aEvent.getModel();

      if ((aEvent.getID() & 0x11) != 1) {
        addCameraPathList(camera_path_model_list);
      }

      if ((aEvent.getID() & 0x21) != 1) {
        ContextualCameraView camera = findCamera(camera_path_model_list.getCameraPath());
        if (camera != null) trackModel.removeElement(camera, ILcdModel.FIRE_LATER);
      }
    }
  }

  /**
   * The range is rebuilt from scratch over all lists, so removing a path can shrink it. With no
   * camera paths, both dates end up null.
   */
  private void refreshDateRange() {
    Date old_begin_date = beginDate;
    Date old_end_date = endDate;
    beginDate = null;
    endDate = null;
    for (int i = 0; i < cameraPathModel.getModelCount(); i++) {
      CameraPathModelList camera_path_model_list = (CameraPathModelList) cameraPathModel.getModel(i);
      if (camera_path_model_list.getCameraPath() != null) {
        extendDateRange(camera_path_model_list.getCameraPath());
      }
    }

    if (!Objects.equals(old_begin_date, beginDate) ||
        ((beginDate != null) && (beginDate.getTime() != old_begin_date.getTime()))) {
      // Fired only when the begin date has changed, including a change to or from null.
      fPropertyChangeSupport.firePropertyChange("beginDate", old_begin_date, beginDate);
    }

    if (!Objects.equals(old_end_date, endDate) ||
        ((endDate != null) && (endDate.getTime() != old_end_date.getTime()))) {
      fPropertyChangeSupport.firePropertyChange("endDate", old_end_date, endDate);
    }

    // Applies the current date again, so the views interpolate on the edited paths; this does
    // nothing while date is null.
    setDate(getDate());
  }

  /**
   * Widens the running range. For example, paths spanning 1000–5000 ms and 3000–9000 ms give begin
   * 1000 and end 9000.
   */
  private void extendDateRange(CameraPath aCameraPath) {
    Date temp_begin = new Date(aCameraPath.getBeginTime());
    if (beginDate == null || beginDate.after(temp_begin)) {
      beginDate = temp_begin;
    }

    Date temp_end = new Date(aCameraPath.getEndTime());
    if (endDate == null || endDate.before(temp_end)) {
      endDate = temp_end;
    }
  }

  /**
   * Linear scan using equals on the view's camera path; the first match is returned.
   */
  private ContextualCameraView findCamera(CameraPath aCameraPath) {
    for (Enumeration e1 = trackModel.elements(); e1.hasMoreElements(); ) {
      ContextualCameraView camera = (ContextualCameraView) e1.nextElement();
      if (camera.getCameraPath().equals(aCameraPath)) {
        return camera;
      }
    }
    return null;
  }
}
