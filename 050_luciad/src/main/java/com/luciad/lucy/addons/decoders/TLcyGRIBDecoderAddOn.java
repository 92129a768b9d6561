/*
 * Adds GRIB support to the application. plugInto forces the GRIB decoder class to load, then
 * builds the format from this add-on's config source. It wraps that format in a format plugin and
 * registers a map-manager listener that is given this add-on. addGRIBAction places an action in a
 * map's action bar that activates a controller showing GRIB parameter values. It reuses the
 * configSource stored by plugInto, so plugInto must run first. unplugFrom removes the format
 * plugin and clears the reference.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.TLcdGRIBModelDecoder;
import com.luciad.internal.lucy.format.FormatWrappers;
import com.luciad.internal.lucy.util.settings.SettingsObjectFactory;
import com.luciad.lucy.format.AbstractLucyFormat;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.gui.ActionSupport;
import com.luciad.lucy.map.MapComponent;
import com.luciad.lucy.map.action.GXYControllerAction;
import com.luciad.lucy.util.config.ConfigSource;
import com.luciad.lucy.util.language.Translator;

/**
 * <p>
 * Adds support for GRIB data.
 * </p>
 */
public class TLcyGRIBDecoderAddOn extends com.luciad.lucy.addons.AddOn {

  /**
   * Translated once when the class loads and used as the name of every GRIB action this add-on
   * creates.
   */
  private static final String parameterTitle = Translator.translate("GRIB parameter value");

  /**
   * Created in plugInto and read again in addGRIBAction; it stays null until plugInto has run.
   */
  private ConfigSource configSource;

  private FormatPlugin formatPlugin;

  @Override
  public void plugInto(com.luciad.lucy.ServiceLookup lucyEnv) {
    ensureDecoderLoaded();

    // The config source is named after this add-on, and the same source feeds both the format
    // settings and the action placement.
    configSource = SettingsObjectFactory.createConfigSource( getConfigSourceName() );
    AbstractLucyFormat format = FormatWrappers.wrap( new TLcyGRIBFormat( lucyEnv, configSource ), false, true, null );
    formatPlugin = new FormatPlugin( format );
    formatPlugin.plugInto( lucyEnv );

    lucyEnv.getMapManager().addMapManagerListener( new GRIBMapListener( this, lucyEnv ), true );
  }

  @Override
  public void unplugFrom(com.luciad.lucy.ServiceLookup lucyEnv) {
    formatPlugin.unplugFrom( lucyEnv );
    // Clearing the reference means unplugFrom only works once after each plugInto; a second call
    // throws NullPointerException on the line above.
    formatPlugin = null;
  }

  /**
   * Adds an action to the given map that activates a controller displaying GRIB parameter values.
   */
  final void addGRIBAction(MapComponent mapComponent, com.luciad.lucy.ServiceLookup lucyEnv) {
    // The controller receives both the add-on and the map it belongs to.
    com.luciad.format.grib.gxy.TLcdGRIBGXYController controller = new GRIBValueController(this, mapComponent);
    controller.setShortDescription( Translator.translate("display GRIB parameter value") );

    GXYControllerAction action = new GXYControllerAction( controller, mapComponent.getMainView(), lucyEnv );
    action.setName( parameterTitle );
    action.putValue( "LuciadMapActionID", "TLcyGRIBDecoderAddOn.setGRIBControllerActiveSettable" );
    // Placement reads the configSource stored by plugInto; if plugInto has not run, null is passed
    // here.
    ActionSupport.insertAction( action, mapComponent, lucyEnv.getUserInterfaceManager().getActionBarManager(), configSource, false );

  }

  /**
   * This runs before the format is built, so a missing decoder class fails at plug-in time rather
   * than on first decode.
   */
  private void ensureDecoderLoaded() {
    //Make sure the TLcdGRIBModelDecoder class is loaded by the class loader.
    TLcdGRIBModelDecoder.class.getName();
  }

}
