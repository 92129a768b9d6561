package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Package private class that plugs the OpenGL formats of the ASDI add-on into Lucy.
 */
class ASDIFormatRegistrar {

  /**
   * Plugs in ASDI static models, ASDI Track models and the ASDI FlightPlan models in the Lucy framework
   * using ASDIStaticGLFormat and ASDITrackGLFormat (for the tracks and the flight plans).
   *
   * @param aLucyEnv            The Lucy environment to plug in the ASDI formats.
   * @param aStaticFormat       The subformat of the ASDI plug-in whose instances are ASDI static models.
   * @param aTrackFormat        The subformat of the ASDI plug-in whose instances are ASDI Track models.
   * @param aFlightPlanFormat   The subformat of the ASDI plug-in whose instances are ASDI FlightPlan models.
   * @param aProperties         The properties of the ASDI format
   */
  static void plugInFormats(ILcyLucyEnv aLucyEnv, ALcyFormat aStaticFormat, ALcyFormat aTrackFormat, ALcyFormat aFlightPlanFormat, ALcyProperties aProperties) {
    // The format responsible for showing ASDI static models
    TLcyGLLayerTreeNodeFormatWrapper wrapper = new TLcyGLLayerTreeNodeFormatWrapper(new ASDIStaticGLFormat(aLucyEnv, aStaticFormat, aProperties));
    // Static models are wrapped in a layer tree node wrapper before plugging in; track and flight
    // plan formats are plugged in without it. Each tool registers its format with the Lucy
    // environment as soon as plugInto runs, so this method is meant to be called once per
    // environment.
    new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(wrapper)).plugInto(aLucyEnv);
    // The format responsible for showing ASDI track models
    new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(new ASDITrackGLFormat(aLucyEnv, aTrackFormat, aProperties))).plugInto(aLucyEnv);
    // The format responsible for showing ASDI flight plan models
    new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(new ASDITrackGLFormat(aLucyEnv, aFlightPlanFormat, aProperties, "flightPlan."))).plugInto(aLucyEnv);
  }
}
