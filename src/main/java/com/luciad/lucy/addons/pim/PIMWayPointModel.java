package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.model.ILcdModelEncoder;

/**
 * <p>
 * A model containing {@link PIMWayPoint} objects, derived from a {@link PimTrackModel}.
 * </p>
 */
class PIMWayPointModel extends CachedBoundsVectorModel {

  /**
   * Held only so callers can get back to the track model the waypoints come from; this class never
   * reads it.
   */
  private PimTrackModel pimModelList;

  /**
   * Standard constructor.
   *
   * @param aPimModelList the pimModelList from which this object derives its information.
   * @param aEncoder      the model encoder used by this model.
   */
  public PIMWayPointModel( PimTrackModel aPimModelList, ILcdModelEncoder aEncoder ) {
    pimModelList = aPimModelList;
    setModelEncoder( aEncoder );
  }

  /**
   * Returns the PimModelList used to create the way point data.
   *
   * @return the PimModelList used to create the way point data.
   */
  public PimTrackModel getPimModelList() {
    return pimModelList;
  }

  /**
   * Elements can never be removed from this model.
   *
   * @param obj the object to remove from this model.
   * @return <code>false</code> under all circumstances.
   */
  public boolean canRemoveElement( Object obj ) {
    // Always refuses removal, whatever the object.
    return false;
  }

}
