package com.luciad.lucy.addons.pim;

import com.luciad.model.ILcdModelEncoder;

/**
 * PimWaypointModel refers to the track model that it is based on.
 */
class PimWaypointModel extends com.luciad.internal.lucy.g.j {
  /**
   * Waypoint model tied to the track model it was created from.
   */
  private PimTrackModel modelRoot;

  public PimWaypointModel( PimTrackModel aModelRoot, ILcdModelEncoder aModelEncoder ) {
    this.modelRoot = aModelRoot;
    setModelEncoder( aModelEncoder );
  }
  public PimTrackModel getModelRoot() {
    return modelRoot;
  }

   public boolean canRemoveElement( Object o ) {
    // Every removal is refused.
    return false;
  }
}
