/*
 * Adds flight plans as a realtime subformat of a parent ASDI format. Static flight plan history
 * models that contain track points are wrapped in a FlightPlanSimulatorModel, and the simulator's
 * descriptor is built as a FlightPlanDescriptor. getStaticModel turns a simulator back into the
 * history model that createSimulatorModel stored in it. Simulated flight plan domain objects are
 * selected by flightPlanFilter.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIFlightPlan;
import com.luciad.format.asdi.TLcdASDIFlightPlanHistoryModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.AsdiFlightPlanModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.AsdiSimulatedModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.FlightPlanSimulatorModel;
import com.luciad.internal.lucy.addons.asdi.FlightPlanSimulatorModel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdFeaturedDescriptorProvider;
import com.luciad.util.ILcdFilter;

/**
 * <p>
 * Package private class, which represents the ASDI flight plan format part of the ASDI add-on.
 * It can recognize models containing ASDI flight plans and create simulator models for them.
 */
class ASDIFlightPlanFormat extends ALcyASDIRealtimeFormat {

  /**
   * Passes only contexts whose model descriptor is an AsdiSimulatedModelDescriptor and whose
   * domain object is a TLcdASDIFlightPlan; any other object yields false.
   */
  private static final ILcdFilter flightPlanFilter = new ILcdFilter() {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
        return context.getModel().getModelDescriptor() instanceof AsdiSimulatedModelDescriptor &&
               context.getDomainObject() instanceof TLcdASDIFlightPlan;
      }
      return false;
    }
  };

  public ASDIFlightPlanFormat(ALcyFormat aFormat, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    // The "flightPlan." prefix is the same one ASDIFormatRegistrar passes to ASDITrackGLFormat for
    // flight plans.
    super(aFormat,
          "flightPlan.",
          TLcyLang.getString("ASDI Flight Plans"),
          TLcyLang.getString("Flight Plan features"),
          flightPlanFilter,
          aLucyEnv,
          aProperties);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        return 4;
      }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof AsdiFlightPlanModelDescriptor;
  }

  @Override
  protected boolean isSimulatorSupported(ILcdSimulatorModel aSimulatorModel) {
    return aSimulatorModel instanceof FlightPlanSimulatorModel;
  }

  @Override
  protected boolean isStaticModelSupported(ILcdModel aModel) {
    // Both conditions must hold: a history model with no track points is refused even though its
    // descriptor matches.
    return aModel.getModelDescriptor() instanceof TLcdASDIFlightPlanHistoryModelDescriptor &&
           hasTrackPoints(aModel);
  }

  @Override
  protected ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    FlightPlanSimulatorModel flightPlanModel = new FlightPlanSimulatorModel() {
      @Override
      protected AsdiSimulatedModelDescriptor createModelDescriptor(TLcdASDIFlightPlanHistoryModelDescriptor aFlightPlanHistoryModelDescriptor) {
        // The featured descriptor is passed twice, the second time cast to
        // ILcdFeaturedDescriptorProvider, so a descriptor that does not implement it throws
        // ClassCastException here.
        return new FlightPlanDescriptor(aFlightPlanHistoryModelDescriptor.getSourceName(),
                                        "ASDI Flight Plans",
                                        "Flight Plans",
                                        aFlightPlanHistoryModelDescriptor.getFlightPlanFeaturedDescriptor(),
                                        (ILcdFeaturedDescriptorProvider) aFlightPlanHistoryModelDescriptor.getFlightPlanFeaturedDescriptor(),
                                        aFlightPlanHistoryModelDescriptor, this);
      }
    };
    // Stores the source model that getStaticModel later reads back.
    flightPlanModel.setFlightPlanHistoryModel(aModel);
    return flightPlanModel;
  }

  @Override
  protected ILcdModel getStaticModel(ILcdSimulatorModel aSimulatorModel) {
    // The cast assumes the simulator passed isSimulatorSupported; any other simulator type throws
    // ClassCastException.
    return ((FlightPlanSimulatorModel) aSimulatorModel).getFlightPlanHistoryModel();
  }

}
