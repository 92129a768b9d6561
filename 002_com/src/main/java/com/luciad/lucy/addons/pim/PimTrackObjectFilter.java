package com.luciad.lucy.addons.pim;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

/**
 * Accepts shape list entries whose domain object is a {@link PimTrajectory} and whose model
 * is a PIM trajectory model.
 */
class PimTrackObjectFilter implements ILcdFilter {

  @Override
  public boolean accept(Object obj) {
    // Anything that is not an entry, including null, is rejected before the cast.
    if (!(obj instanceof ShapeListEntry)) {
      return false;
    }
    ShapeListEntry entry = (ShapeListEntry) obj;
    // Both must hold: a trajectory object held in a model that is not a trajectory model is
    // rejected.
    return entry.getDomainObject() instanceof PimTrajectory &&
           TLcyPIMFormat.isTrajectoryModel(entry.getModel());
  }
}
