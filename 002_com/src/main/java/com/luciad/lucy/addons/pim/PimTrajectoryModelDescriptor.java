/*
 * A model descriptor for PIM track models: its type name is "PIMTrack", its feature names and
 * types come from PimTrajectory, and it reports PimTrajectory's shared data model. That model's
 * declared types are returned as the element types.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.util.Set;

class PimTrajectoryModelDescriptor extends com.luciad.model.TLcdDataModelDescriptor implements com.luciad.model.ILcdDataModelDescriptor {
  public PimTrajectoryModelDescriptor(String aModelName, String aModelLabel) {
    super(aModelName, "PIMTrack", aModelLabel, PimTrajectory.FEATURE_NAMES, PimTrajectory.FEATURE_TYPES);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return PimTrajectory.DATA_MODEL;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    return getDataModel().getDeclaredTypes();
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // Returns null rather than an empty set for model types, so callers must check for null.
    return null;
  }

}
