/*
 * Configures the ASDI real-time base format for tracks by passing the "track." prefix, localized
 * names and a shared TrackFilter to the base constructor. It also implements the hooks the base
 * class uses to tell its models and elements apart and to move between them. A simulator element
 * is given its static model through setStaticModel, and createModel returns that element's
 * getStaticModel result.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.Q;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class TrackFormat extends ALcyASDIRealtimeFormat {

  private static final ILcdFilter trackFilter = new TrackFilter();

  public TrackFormat(com.luciad.lucy.format.ALcyFormat aContext, com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aContext, "track.", com.luciad.lucy.util.language.TLcyLang.getString("ASDI Tracks"), com.luciad.lucy.util.language.TLcyLang.getString("Track features"), trackFilter, aLucyEnv, aProperties);
  }

  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ContentTypeProvider(this);
  }

  public boolean isModelOfFormat(ILcdModel aModel) {
    Object descriptor = aModel.getModelDescriptor();
    return descriptor instanceof com.luciad.internal.lucy.addons.c.m;
  }

  protected boolean acceptsElement(com.luciad.k.e aElement) {
    // Only TrackSimulatorModel instances pass, so SimulatorModelCodec encodes only those elements
    // for this format.
    return aElement instanceof TrackSimulatorModel;
  }

  protected boolean acceptsStaticModel(ILcdModel aModel) {
    Object descriptor = aModel.getModelDescriptor();
    // The descriptor type is tested first, so hasPoints runs only for models whose descriptor is a
    // Q.
    if (descriptor instanceof Q) {
      return hasPoints(aModel);
    }
    return false;
  }

  protected com.luciad.k.e createSimulatorModel(ILcdModel aModel) {
    com.luciad.k.e m = new AsdiSourceFactory(this);
    ((TrackSimulatorModel) m).setStaticModel(aModel);
    return m;
  }

  protected ILcdModel createModel(com.luciad.k.e aElement) {
    ILcdModel model = ((TrackSimulatorModel) aElement).getStaticModel();
    return model;
  }

}
