/*
 * Configures the ASDI real-time base format for flight plans by passing the "flightPlan." prefix,
 * localized names and a shared FlightPlanFilter to the base constructor. It also implements the
 * hooks the base class uses to recognise its models and simulator elements and to convert between
 * them. createSimulatorModel wraps a static model in a FlightPlanSimulatorModel by calling dk on
 * it. createModel returns whatever dmM yields for such an element.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class FlightPlanFormat extends ALcyASDIRealtimeFormat {
  /**
   * Static, so every FlightPlanFormat instance hands the same filter to its base class.
   */
  private static final ILcdFilter flightPlanFilter = new FlightPlanFilter();

  public FlightPlanFormat(com.luciad.lucy.format.ALcyFormat aContext, com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aContext, "flightPlan.", com.luciad.lucy.util.language.TLcyLang.getString("ASDI Flight Plans"), com.luciad.lucy.util.language.TLcyLang.getString("Flight Plan features"), flightPlanFilter, aLucyEnv, aProperties);
  }

  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new FlightPlanContentTypeProvider(this);
  }

  public boolean isModelOfFormat(ILcdModel aModel) {
    Object descriptor = aModel.getModelDescriptor();
    // Checks only the descriptor type; a null descriptor fails the instanceof test and yields
    // false.
    return descriptor instanceof com.luciad.internal.lucy.addons.c.a_2;
  }

  protected boolean acceptsElement(com.luciad.k.e aElement) {
    // FlightPlanSimulatorModel extends this type, so elements made by createSimulatorModel are
    // always accepted.
    return aElement instanceof com.luciad.internal.lucy.addons.c.b;
  }

  protected boolean acceptsStaticModel(ILcdModel aModel) {
    Object descriptor = aModel.getModelDescriptor();
    // The descriptor type is tested first, so hasPoints runs only for models whose descriptor is a
    // com.luciad.format.asdi.v.
    if (descriptor instanceof com.luciad.format.asdi.v) {
      return hasPoints(aModel);
    }
    return false;
  }

  protected com.luciad.k.e createSimulatorModel(ILcdModel aModel) {
    com.luciad.k.e m = new FlightPlanSimulatorModel(this);
    ((com.luciad.internal.lucy.addons.c.b) m).dk(aModel);
    return m;
  }

  protected ILcdModel createModel(com.luciad.k.e aElement) {
    ILcdModel model = ((com.luciad.internal.lucy.addons.c.b) aElement).dmM();
    return model;
  }

}
