package com.luciad.lucy.addons.pim;

import com.luciad.model.ILcdModelEncoder;

/**
 * Model holding the trajectories of a PimTrackModel.
 */
class PimTrajectoryModel extends com.luciad.internal.lucy.g.j {

  /**
   * Set once in the constructor.
   */
  private PimTrackModel owner;

  /**
   * Constructs a new PimTrajectoryModel.
   *
   * @param aParent  the parent object.
   * @param aEncoder the encoder.
   */
  public PimTrajectoryModel(PimTrackModel aParent,
                            ILcdModelEncoder aEncoder) {
    owner = aParent;
    setModelEncoder(aEncoder);
  }

  /**
   * Returns the owner of this model.
   *
   * @return the owner of this model.
   */
  public PimTrackModel getOwner() {
    return owner;
  }

  /**
   * Find the PimTrajectory with the given name.
   *
   * @param aTrajectoryName the name of the required trajectory.
   * @return the trajectory or null if it could not be found.
   */
  public PimTrajectory findTrajectory(String aTrajectoryName) {
    // Linear search. With duplicate names the first match wins, and a trajectory with a null name
    // throws NullPointerException.
    for (int i = 0; i < size(); i++) {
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
    return this.size();
  }

  /**
   * Return the PimTrajectory at a certain index in the model.
   *
   * @return the PimTrajectory at a certain index in the model.
   */
  public PimTrajectory getTrajectory(int aIndex) {
    // Elements are assumed to be trajectories, as canAddElement only admits PimTrajectory.
    return (PimTrajectory) this.elementAt(aIndex);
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

}
