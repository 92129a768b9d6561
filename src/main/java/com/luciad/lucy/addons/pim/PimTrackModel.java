/*
 * Groups PIM tracks and their waypoints as two child models under one list: a trajectory model of
 * PIMTrack elements and a waypoint model with one PIMWayPoint per track point. Elements added or
 * removed through this list go to the trajectory model only; a listener on that model mirrors each
 * change into the waypoint model and sets the modified flag, which clearModified resets. The model
 * reference, source name and display name set here are pushed down to both children, with display
 * names given a suffix per child. The encoder belongs to the trajectory model.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.model.BoundedModelList;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This model contains the model contents of a pim file.
 * It supports two different children:
 * <ul>
 * <li>{@link com.luciad.lucy.addons.pim.PIMTrack}</li>
 * <li>{@link com.luciad.lucy.addons.pim.PIMWayPoint}</li>
 * </ul>
 */
class PimTrackModel extends BoundedModelList {

  /**
   * Descriptor of the list itself; initDescriptors derives both child descriptors from it.
   */
  private PimTrackModelDescriptor descriptor;
  private PimTrackModel2 trajectoryModel;
  private PIMWayPointModel waypointModel;
  /**
   * Set by the listener on any trajectory change and cleared only by clearModified.
   */
  private boolean modified = false;

  /**
   * Create a new PIM model list.  This list can contain {@link PIMTrack PIMTracks}
   */
  public PimTrackModel( String aSourceName, String aDisplayName, ILcdModelEncoder aEncoder) {
    // Both children must exist before initDescriptors and setModelReference run, because those
    // methods write into them.
    trajectoryModel = new PimTrackModel2( this, aEncoder );
    waypointModel = new PIMWayPointModel(this, aEncoder);
    initDescriptors(new PimTrackModelDescriptor(aSourceName, aDisplayName));
    // A geodetic reference with a default datum, passed to both children through the overriding
    // setModelReference below.
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));

    // Only the trajectory model is listened to; within this class the waypoint model is changed
    // only by this listener.
    trajectoryModel.addModelListener(new ModelChangeListener());
    addModel(trajectoryModel);
    addModel(waypointModel);
  }

  public boolean isModified() {
    return modified;
  }

  public void clearModified() {
    modified = false;
  }

  /**
   * Sets the model reference of the trajectory and the waypoint model.
   * @param aModelReference the model reference for this model.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    trajectoryModel.setModelReference(aModelReference);
    waypointModel.setModelReference(aModelReference);
  }

  /**
   * @return the number of {@link PIMTrack} children.
   */
  public int size() {
    // Counts trajectories only; waypoints are not included.
    return trajectoryModel.size();
  }

  public ILcdModel getTrajectoryModel() {
    return trajectoryModel;
  }

  public ILcdModel getWaypointModel() {
    return waypointModel;
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return descriptor;
  }

  public void setSourceName(String aSourceName) {
    descriptor.setSourceName(aSourceName);

    ILcdModelDescriptor model_descr = trajectoryModel.getModelDescriptor();
    // The instanceof checks skip a child whose descriptor is of another type, leaving its source
    // name unchanged.
    if (model_descr instanceof PimTrackModelDescriptor) {
      PimTrackModelDescriptor pim_descr = (PimTrackModelDescriptor) model_descr;
      pim_descr.setSourceName(aSourceName);
    }

    ILcdModelDescriptor wp_descr = waypointModel.getModelDescriptor();
    if (wp_descr instanceof PIMWayPointModelDescriptor) {
      PIMWayPointModelDescriptor waypoint_descr = (PIMWayPointModelDescriptor) wp_descr;
      waypoint_descr.setSourceName(aSourceName);
    }
  }

  public void setDisplayName(String aDisplayName) {
    descriptor.setDisplayName(aDisplayName);

    ILcdModelDescriptor model_descr = trajectoryModel.getModelDescriptor();
    if (model_descr instanceof PimTrackModelDescriptor) {
      PimTrackModelDescriptor pim_descr = (PimTrackModelDescriptor) model_descr;
      // Each child gets the parent name plus a localized suffix, e.g. "Ops" becomes "Ops -
      // Trajectories" here and "Ops - Waypoints" below.
      pim_descr.setDisplayName(trajectoryDisplayName(aDisplayName));
    }

    ILcdModelDescriptor wp_descr = waypointModel.getModelDescriptor();
    if (wp_descr instanceof PIMWayPointModelDescriptor) {
      PIMWayPointModelDescriptor waypoint_descr = (PIMWayPointModelDescriptor) wp_descr;
      waypoint_descr.setDisplayName(waypointDisplayName(aDisplayName));
    }
  }

  void initDescriptors(PimTrackModelDescriptor aModelDescriptor) {
    descriptor = aModelDescriptor;

    trajectoryModel.setModelDescriptor(new PimTrackModelDescriptor(aModelDescriptor.getSourceName(), trajectoryDisplayName(aModelDescriptor.getDisplayName())));
    // Both child descriptors are replaced by new ones, so anything set on the previous child
    // descriptors is dropped.
    waypointModel.setModelDescriptor(new PIMWayPointModelDescriptor(aModelDescriptor.getSourceName(), "PIMTrackWayPoints", waypointDisplayName(aModelDescriptor.getDisplayName())));
  }

  private String waypointDisplayName( String aDisplayName ){
    return aDisplayName + " - " + TLcyLang.getString( "Waypoints" );
  }

  private String trajectoryDisplayName( String aDisplayName ){
    return aDisplayName + " - " + TLcyLang.getString( "Trajectories" );
  }

  /**
   * Returns the model encoder of the trajectory model.
   *
   * @return this model's encoder
   */
  @Override
  public ILcdModelEncoder getModelEncoder() {
    return trajectoryModel.getModelEncoder();
  }

  /**
   * Sets the model encoder of the trajectory model.
   *
   * @param aModelEncoder the model encoder
   */
  @Override
  public void setModelEncoder( ILcdModelEncoder aModelEncoder ) {
    trajectoryModel.setModelEncoder( aModelEncoder );
  }

  public PIMTrack findTrajectory(String aPIMName) {
    PIMTrack pim_track;
    // Names are compared with equals, so matching is case-sensitive; with duplicate names the
    // track at the lowest index is returned, and null when none matches.
    for (int i = 0; i < trajectoryModel.size(); i++) {
      pim_track = getTrajectory(i);
      if (pim_track.getName().equals(aPIMName)) {
        return pim_track;
      }
    }
    return null;
  }

  public int getTrajectoryCount() {
    return trajectoryModel.size();
  }

  /**
   * Convenience method to return the PIM at the indicated index.
   *
   * @param aPIMIndex the index of the PIM to return
   * @return the PIM at index <code>aPIMIndex</code>
   */
  public PIMTrack getTrajectory(int aPIMIndex) {
    return (PIMTrack) trajectoryModel.elementAt(aPIMIndex);
  }

  @Override
  public boolean canAddElement(Object aObject) {
    // Only PIMTrack elements are accepted; waypoints come from the listener and cannot be added
    // through this list.
    return aObject instanceof PIMTrack;
  }

  @Override
  public void addElement(Object aObject, int aFireEventMode) {
    if (canAddElement(aObject)) {
      if (aObject instanceof PIMTrack) {
        // The trajectory model's listener then creates the matching waypoints.
        trajectoryModel.addElement(aObject, aFireEventMode);
      }
    }
  }

  @Override
  public void removeElement(Object aObject, int aFireEventMode) {
    // Removing any object that is not a PIMTrack does nothing.
    if (aObject instanceof PIMTrack) {
      trajectoryModel.removeElement(aObject, aFireEventMode);
    }
  }

  /**
   * Keeps the waypoint model in sync with the trajectories of the trajectory model.
   */
  private class ModelChangeListener implements ILcdModelListener {

    /**
     * Identity keys give each track instance its own waypoint list even if two tracks compare
     * equal; position i in a list holds the waypoint for point i.
     */
    private Map<PIMTrack, List<PIMWayPoint>> wayPointsByTrajectory = new IdentityHashMap<PIMTrack, List<PIMWayPoint>>();

    @Override
    public void modelChanged(TLcdModelChangedEvent event) {
      // The lock keeps one event's updates to the map and the waypoint model from interleaving
      // with another's; the collected changes are fired after it is released.
      synchronized (this) {
        modified = true;
        // When bit 8 of the event code is set, all waypoints and the whole map are dropped before
        // any rebuild below.
        if ((event.getCode() & 8) != 0) {
          wayPointsByTrajectory.clear();
          waypointModel.removeAllElements(1);
        }
        // Bit 0x10 resynchronizes every track in the trajectory model, so after the clear above
        // the waypoints are rebuilt from scratch.
        if ((event.getCode() & 0x10) != 0) {
          Enumeration elements = trajectoryModel.elements();
          while (elements.hasMoreElements()) {
            PIMTrack trajectory = (PIMTrack) elements.nextElement();
            syncWayPoints(trajectory);
          }
        }
        // Bits 1, 2 and 4 are handled per element: change 3 drops a track's waypoints, change 1
        // resynchronizes them and change 2 creates them fresh.
        if ((event.getCode() & 4) != 0 ||
            (event.getCode() & 1) != 0 ||
            (event.getCode() & 2) != 0) {
          Enumeration elements = event.elements();
          while (elements.hasMoreElements()) {
            PIMTrack trajectory = (PIMTrack) elements.nextElement();
            int change = event.retrieveChange(trajectory);
            if (change == 3) {
              removeWayPoints(trajectory);
            } else if (change == 1) {
              syncWayPoints(trajectory);
            } else if (change == 2) {
              addWayPoints(trajectory);
            }
          }
        }
      }
      // fire the changes collected on the waypoint model
      waypointModel.fireCollectedModelChanges();
    }

    private void removeWayPoints(PIMTrack aTrajectory) {
      // The map entry is removed together with every waypoint it listed.
      List<PIMWayPoint> wayPointsToRemove = wayPointsByTrajectory.remove(aTrajectory);
      for (PIMWayPoint wayPoint : wayPointsToRemove) {
        waypointModel.removeElement(wayPoint, 1);
      }
    }

    private void syncWayPoints(PIMTrack aTrajectory) {
      List<PIMWayPoint> wayPoints = wayPointsByTrajectory.get(aTrajectory);
      if (wayPoints == null) {
        wayPoints = new ArrayList<PIMWayPoint>();
        wayPointsByTrajectory.put(aTrajectory, wayPoints);
      }

      int currentPointCount = wayPoints.size();

      int newPointCount = aTrajectory.getPointCount();

      // Existing waypoints are reused by index and only the difference is added or removed: with 5
      // stored and 3 points now, indices 3 and 4 go and 0 to 2 are reported changed; with 3 stored
      // and 5 now, two are appended.
      if (currentPointCount > newPointCount) {
        for (int pointIndex = newPointCount; pointIndex < currentPointCount; pointIndex++) {
          // Removing at the fixed index newPointCount on each pass pops the tail one element at a
          // time as the list shrinks.
          PIMWayPoint wayPoint = wayPoints.remove(newPointCount);
          waypointModel.removeElement(wayPoint, 1);
        }
      } else if (newPointCount > currentPointCount) {
        for (int pointIndex = currentPointCount; pointIndex < newPointCount; pointIndex++) {
          PIMWayPoint pimWayPoint = createWayPoint(aTrajectory, pointIndex);
          wayPoints.add(pimWayPoint);
          waypointModel.addElement(pimWayPoint, 1);
        }
      }

      // Surviving waypoints are reported changed because the track points they refer to may have
      // moved.
      int changedPointCount = Math.min(currentPointCount, newPointCount);
      for (int pointIndex = 0; pointIndex < changedPointCount; pointIndex++) {
        PIMWayPoint wayPoint = wayPoints.get(pointIndex);
        waypointModel.elementChanged(wayPoint, 1);
      }

    }


    private void addWayPoints(PIMTrack aTrajectory) {
      List<PIMWayPoint> wayPoints = new ArrayList<PIMWayPoint>();
      // Starts a fresh list for the track and creates one waypoint for each current point, indices
      // 0 to count minus 1.
      wayPointsByTrajectory.put(aTrajectory, wayPoints);
      for (int pointIndex = 0; pointIndex < aTrajectory.getPointCount(); pointIndex++) {
        PIMWayPoint pimWayPoint = createWayPoint(aTrajectory, pointIndex);
        wayPoints.add(pimWayPoint);
        waypointModel.addElement(pimWayPoint, 1);
      }
    }

    private PIMWayPoint createWayPoint(PIMTrack aTrajectory, int aPointIndex) {
      // A waypoint holds only its track and a point index, so the index has to stay aligned with
      // the track's point order.
      PIMWayPoint wayPoint = new PIMWayPoint();
      wayPoint.setRoute(aTrajectory);
      wayPoint.setWayPointIndex(aPointIndex);
      return wayPoint;
    }
  }

  static class PimTrackModelDescriptor extends TLcdFeaturedModelDescriptor implements ILcdDataModelDescriptor {
    public PimTrackModelDescriptor(String aSourceName, String aDisplayName) {
      // The type name is the codec's TYPE_NAME; the feature names and property classes come from
      // PIMTrack.
      super(aSourceName, PimTrackCodec.TYPE_NAME, aDisplayName, PIMTrack.FEATURE_NAMES, PIMTrack.PROPERTY_CLASSES);
    }

    @Override
    public TLcdDataModel getDataModel() {
      return PIMTrack.DATA_MODEL;
    }

    @Override
    public Set<TLcdDataType> getModelElementTypes() {
      // Element types are exactly the types declared by the PIMTrack data model.
      return getDataModel().getDeclaredTypes();
    }

    @Override
    public Set<TLcdDataType> getModelTypes() {
      return null;
    }
  }
}
