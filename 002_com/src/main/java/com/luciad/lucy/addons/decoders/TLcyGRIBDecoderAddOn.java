package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.TLcdGRIBModelDecoder;
import com.luciad.format.grib.view.GRIBController;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.config.ConfigSourceLoader;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.gui.ActionRegistrar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.GXYControllerAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Add-on that adds the GRIB format to Lucy and lets you view the parameter values of GRIB layers.
 */
public class TLcyGRIBDecoderAddOn extends ALcyAddOn {
  private static final String actionName = Language.getString("GRIB parameter value");

  private FormatPlugin format;
  private ALcyProperties configSource;

  /**
   * Plugs this add-on into the given Lucy application.
   */
  @Override
  public void plugInto(final ILcyLucyEnv lucyEnv) {
    // The decoder class is referenced before the format is built, so a missing GRIB library fails
    // here, at plug-in time.
    ensureDecoderLoaded();

    configSource = ConfigSourceLoader.load(getConfigSourceName());
    // The GRIB format is wrapped so that decoded models can be shared, then plugged in through a
    // FormatPlugin.
    FormatContext formatContext = SharedModelsFormatWrapper.wrapFormat(new TLcyGRIBFormat(lucyEnv, configSource), false, true, null);
    format = new FormatPlugin(formatContext);
    format.plugInto(lucyEnv);

    // Register a map listener that adds the GRIB parameter value action to the maps.
    lucyEnv.getMapListeners().addListener(new GribMapListener(this, lucyEnv), true);
  }

  /**
   * Unplugs this add-on from the given Lucy application.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv lucyEnv) {
    // Only the format is unplugged; the map listener and the actions it registered stay in place.
    // Calling this before plugInto throws a NullPointerException because format is still null.
    format.unplugFrom(lucyEnv);
    format = null;
  }

  /**
   * Adds a GRIB value-inspection controller action to one map and registers it under a fixed
   * action ID using this add-on's config source.
   */
  final void addGRIBAction(ILcyMapComponent mapComponent, ILcyLucyEnv lucyEnv) {
    GRIBController controller = new GribInteractionTool(this, mapComponent);
    controller.setShortDescription(Language.getString("display GRIB parameter value"));
    GXYControllerAction action = new GXYControllerAction(controller, mapComponent.getMainView(), lucyEnv);
    action.setName(actionName);
    action.putValue("LuciadMapActionID", "TLcyGRIBDecoderAddOn.setGRIBControllerActiveSettable");
    ActionRegistrar.register(action, mapComponent, lucyEnv.getViewHolder().getView(), configSource, false);
  }

  /**
   * Keeps a compile-time reference to the GRIB model decoder class.
   */
  private void ensureDecoderLoaded() {
    // Touching the class literal forces the class to load and makes the dependency explicit; the
    // returned name is ignored.
    TLcdGRIBModelDecoder.class.getName();
  }

}
