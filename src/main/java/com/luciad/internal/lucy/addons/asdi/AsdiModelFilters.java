/*
 * Provides three model filters that recognise ASDI models by their descriptor types. One accepts
 * trajectory and flight plan history models, one accepts simulated track and flight plan models,
 * and one accepts containers made up only of trajectory or flight plan history models.
 */
package com.luciad.internal.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIFlightPlanHistoryModelDescriptor;
import com.luciad.format.asdi.TLcdASDITrajectoryModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Collection of different filters for identifying ASDI models.
 */
public final class AsdiModelFilters {

  /**
   * Private so the class only serves as a holder for the nested filter classes.
   */
  private AsdiModelFilters() {
  }

  /**
   * Filters trajectory and flight plan history models.
   */
  public static class TrajectoryModelFilter implements ILcdFilter<ILcdModel> {
    public boolean accept(ILcdModel aModel) {
      return aModel.getModelDescriptor() instanceof TLcdASDITrajectoryModelDescriptor ||
             aModel.getModelDescriptor() instanceof TLcdASDIFlightPlanHistoryModelDescriptor;
    }
  }

  /**
   * Filters both track and flight plan models.
   */
  public static class TrackOrFlightPlanModelFilter implements ILcdFilter<ILcdModel> {
    public boolean accept(ILcdModel aModel) {
      // Only the simulated descriptors match; library track and flight plan descriptors are
      // rejected.
      return aModel.getModelDescriptor() instanceof AsdiFlightPlanModelDescriptor ||
             aModel.getModelDescriptor() instanceof AsdiTrackModelDescriptor;
    }
  }

  /**
   * Filters non-empty model containers that only hold trajectory or flight plan history models.
   */
  public static class TrajectoryContainerFilter implements ILcdFilter<ILcdModel> {
    public boolean accept(ILcdModel aModel) {
      if (!(aModel instanceof ILcdModelContainer)) {
        return false;
      }
      ILcdModelContainer modelContainer = (ILcdModelContainer)aModel;
      // An empty container gives false through the final count check, and any sub model of another
      // kind gives false at once; for example, a container of two trajectory models gives true.
      int modelCount = modelContainer.modelCount();
      for (int i = 0; i < modelCount; i++) {
        ILcdModel subModel = modelContainer.getModel(i);
        ILcdModelDescriptor subModelDescriptor = subModel.getModelDescriptor();
        if (!(subModelDescriptor instanceof TLcdASDITrajectoryModelDescriptor) &&
            !(subModelDescriptor instanceof TLcdASDIFlightPlanHistoryModelDescriptor)) {
          return false;
        }
      }
      return modelCount > 0;
    }
  }

}
