package com.luciad.lucy.addons.pim;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

/**
 * A layered model containing a list of Pim Tracks. The trajectory of the Track is
 * contained in a PimTrajectoryModel, the waypoints of the Track are contained in
 * a PimWaypointModel.
 */
class PimTrackModel extends com.luciad.internal.lucy.g.g {

  /**
   * The trajectory model is the one whose changes drive the waypoint model, through the listener
   * added in the constructor.
   */
  private PimTrajectoryModel trajectoryModel;
  private PimTrajectoryModelDescriptor descriptor;
  PimWaypointModel waypointModel;
  /**
   * Set by PimTrackModelListener on every change to the trajectory model, and reset only by
   * clearDirty.
   */
  boolean dirty = false;

  /**
   * Creates a new PimTrackModel.
   */
  public PimTrackModel(String aSourceName, String aTrackName, ILcdModelEncoder aEncoder) {
    // Both sub models must exist before setDescriptor and setModelReference, which write to both.
    trajectoryModel = new PimTrajectoryModel(this, aEncoder);
    waypointModel = new PimWaypointModel(this, aEncoder);
    setDescriptor(new PimTrajectoryModelDescriptor(aSourceName, aTrackName));

    // The geodetic reference goes to both sub models. This one class has no reference of its own.
    setModelReference(new TLcdGeodeticReference(new com.luciad.geodesy.TLcdGeodeticDatum()));

    // Only the trajectory model is watched, because the waypoint model is derived from it.
    trajectoryModel.addModelListener(new PimTrackModelListener(this));

    addModel(trajectoryModel);
    addModel(waypointModel);
  }

  public boolean isDirty() {
    return dirty;
  }

  public void clearDirty() {
    dirty = false;
  }

  /**
   * Sets the model's reference.
   *
   * @param aReference the new model reference.
   */
  public void setModelReference(ILcdModelReference aReference) {
    // Both sub models always share one reference, so waypoints and trajectories stay in the same
    // coordinates.
    this.trajectoryModel.setModelReference(aReference);
    this.waypointModel.setModelReference(aReference);
  }

  /**
   * Return the number of Trajectories in this model.
   *
   * @return the number of Trajectories in this model.
   */
  public int size() {
    // Counts trajectories only. Waypoints are not included.
    return trajectoryModel.size();
  }

  /**
   * Get the (sub)model that contains the trajectory information
   *
   * @return the (sub)model
   */
  public com.luciad.model.ILcdModel getTrajectoryModel() {
    return trajectoryModel;
  }

  /**
   * Get the (sub)model that contains the waypoint information
   *
   * @return the (sub)model
   */
  public com.luciad.model.ILcdModel getWaypointModel() {
    return waypointModel;
  }

  /**
   * Gets the descriptor for this model.
   *
   * @return the descriptor for this model.
   */
  @Override
  public com.luciad.model.ILcdModelDescriptor getModelDescriptor() {
    return descriptor;
  }

  /**
   * Updates this model's descriptor and those of both sub models, so all three show the same
   * source name.
   */
  public void setSourceName(String aSourceName) {
    descriptor.setSourceName(aSourceName);

    com.luciad.model.ILcdModelDescriptor d = trajectoryModel.getModelDescriptor();
    if (d instanceof PimTrajectoryModelDescriptor) {
      ((PimTrajectoryModelDescriptor) d).setSourceName(aSourceName);
    }
    d = waypointModel.getModelDescriptor();
    if (d instanceof PimWaypointModelDescriptor) {
      ((PimWaypointModelDescriptor) d).setSourceName(aSourceName);
    }
  }

  /**
   * Sets the display name of this model and of its sub models.
   *
   * @param aDisplayName the display name for this model.
   */
  public void setDisplayName(String aDisplayName) {
    // Sub models get suffixed names: "Track" gives "Track - Trajectories" and "Track - Waypoints",
    // with the suffix passed through we().
    descriptor.setDisplayName(aDisplayName);

    com.luciad.model.ILcdModelDescriptor d = trajectoryModel.getModelDescriptor();
    if (d instanceof PimTrajectoryModelDescriptor) {
      ((PimTrajectoryModelDescriptor) d).setDisplayName(trajectoryDisplayName(aDisplayName));
    }
    d = waypointModel.getModelDescriptor();
    if (d instanceof PimWaypointModelDescriptor) {
      ((PimWaypointModelDescriptor) d).setDisplayName(waypointDisplayName(aDisplayName));
    }
  }

  /**
   * The sub models receive new descriptors derived from this one, not the passed instance, so
   * later changes must go through setSourceName and setDisplayName.
   */
  void setDescriptor(PimTrajectoryModelDescriptor aDescriptor) {
    descriptor = aDescriptor;
    trajectoryModel.setModelDescriptor(new PimTrajectoryModelDescriptor(
            descriptor.getSourceName(),
            trajectoryDisplayName(descriptor.getDisplayName()))
    );
    waypointModel.setModelDescriptor(new PimWaypointModelDescriptor(
            descriptor.getSourceName(),
            PimCodecV11.trackTypeName + "WayPoints",
            waypointDisplayName(descriptor.getDisplayName()))
    );
  }

  private String waypointDisplayName(String aDisplayName) {
    return aDisplayName + " - " + com.luciad.lucy.util.language.TLcyLang.getString("Waypoints");
  }

  private String trajectoryDisplayName(String aDisplayName) {
    return aDisplayName + " - " + com.luciad.lucy.util.language.TLcyLang.getString("Trajectories");
  }

  /**
   * Gets the encoder for this model.
   *
   * @return the encoder for this model.
   */
  @Override
  public ILcdModelEncoder getModelEncoder() {
    return trajectoryModel.getModelEncoder();
  }

  /**
   * Set the encoder for this model.
   *
   * @param aEncoder the encoder for this model.
   */
  @Override
  public void setModelEncoder(ILcdModelEncoder aEncoder) {
    // Only the trajectory model's encoder changes. The waypoint model keeps the encoder given at
    // construction.
    trajectoryModel.setModelEncoder(aEncoder);
  }

  /**
   * Find the PimTrajectory with the given name.
   *
   * @param aTrajectoryName the name of the required Trajectory.
   * @return the pim trajectory or null if it could not be found.
   */
  public PimTrajectory findTrajectory(String aTrajectoryName) {
    // The first trajectory with a matching name wins. A null name throws NullPointerException.
    for (int i = 0; i < trajectoryModel.size(); i++) {
      PimTrajectory r = getTrajectory(i);
      if (r.getName().equals(aTrajectoryName)) {
        return r;
      }
    }
    return null;
  }

  /**
   * Return the number of Trajectorys in this model.
   *
   * @return the number of Trajectorys in this model.
   */
  public int getTrajectoryCount() {
    return trajectoryModel.size();
  }

  /**
   * Return the PimTrajectory at a certain index in the model.
   *
   * @return the PimTrajectory at a certain index in the model.
   */
  public PimTrajectory getTrajectory(int aIndex) {
    return (PimTrajectory) trajectoryModel.elementAt(aIndex);
  }

  /**
   * Returns true if this model can add the given model element.
   *
   * @param aModelElement the element to check
   * @return true if this model can add the given model element, false otherwise.
   */
  @Override
  public boolean canAddElement(Object aModelElement) {
    return aModelElement instanceof PimTrajectory;
  }

  /**
   * Adds a model element at a certain index in the model.
   *
   * @param aModelElement the element to add.
   * @param aIndex        the index of the element to remove.
   */
  @Override
  public void addElement(Object aModelElement, int aIndex) {
    if (canAddElement(aModelElement) && aModelElement instanceof PimTrajectory) {
      trajectoryModel.addElement(aModelElement, aIndex);
    }
  }

  /**
   * Removes a model element at a certain index in the model.
   *
   * @param aModelElement the element to remove.
   * @param aIndex        the index of the element to remove.
   */
  @Override
  public void removeElement(Object aModelElement, int aIndex) {
    // removing of the waypoints is done in the listener.
    if (aModelElement instanceof PimTrajectory) {
      trajectoryModel.removeElement(aModelElement, aIndex);
    }
  }

}
