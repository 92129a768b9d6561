package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.addons.ais.ProcedureTrajectoryPanelFactory;
import com.luciad.internal.lucy.gui.customizer.DelegatingObjectCustomizerFactory;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p/>
 * This add-on enables the GUI that allows AIS analysts to specify the aircraft performance settings.
 * <p/>
 * This add-on places the action to specify the default aircraft performance settings in the configured action bars of each map.
 */
public class TLcyAPSAddOn extends ALcyPreferencesAddOn {

  static final String defaultPresetSource = "lucy/ais/aircraft/aircraft.xml";
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyAPSAddOn.class.getName());

  public TLcyAPSAddOn() {
    super( ALcyTool.getLongPrefix( TLcyAPSAddOn.class ), ALcyTool.getShortPrefix( TLcyAPSAddOn.class ) );
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // Check the presence of all required modules and/or features from the license.
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{
            TLinAddOnLicenseUtil.Module.AIS
    } );
    // Force loading of referenced classes.
    loadReferencedClasses();
    super.plugInto( aLucyEnv );

    // The preset source comes from the preferences, falling back to the bundled aircraft.xml; it
    // can only be read after super.plugInto has loaded the preferences.
    String preset_source = getPreferences().getString( getShortPrefix() + "presets.source", defaultPresetSource );
    TLcdIOUtil presetFileLoader = new TLcdIOUtil();
    presetFileLoader.setSourceName( preset_source );
    // An unresolvable source is only logged; the panel then falls back to a single blank "Default"
    // preset.
    if ( presetFileLoader.getURL() != null ) {
      AircraftPresetPanel.setDefaultSource( presetFileLoader.getURL() );
    }
    else {
      sLogger.warn( "Could not load aircraft performance preset source: " + preset_source );
    }

    AircraftPerformanceCustomizerPanelFactory aps = new AircraftPerformanceCustomizerPanelFactory( aLucyEnv );

    // Add the factory to an already registered AIS customizer panel factory, if any; otherwise register it separately.
    boolean is_added = false;
    // The composite factory is a view on the environment, so factories registered by other add-ons
    // are visible in it.
    TLcyCompositeCustomizerPanelFactory composite_customizer_panel = new TLcyCompositeCustomizerPanelFactory( aLucyEnv );
    int size = composite_customizer_panel.getCustomizerPanelFactoryCount();
    for ( int index = 0; index < size; index++ ) {
      // Every ProcedureTrajectoryPanelFactory found receives the same factory instance, not only the
      // first one.
      if ( composite_customizer_panel.getCustomizerPanelFactory( index ) instanceof ProcedureTrajectoryPanelFactory ) {
        is_added = true;
        ( ( ProcedureTrajectoryPanelFactory ) composite_customizer_panel.getCustomizerPanelFactory( index ) ).setDelegateFactory( aps );
      }
    }
    // Only when no AIS editor exists is a separate customizer registered, using a fresh factory
    // and restricted to procedure trajectory models.
    if( !( is_added ) ) {
      DelegatingObjectCustomizerFactory.register( aLucyEnv,
                                                  new AircraftPerformanceCustomizerPanelFactory( aLucyEnv ),
                                                  TLcyLang.getString( "Aircraft Performance Settings" ),
                                                  new ProcedureTrajectoryModelFilter()
      );
    }
    // Add the default action.
    aLucyEnv.getCombinedMapManager()
            .addMapManagerListener(
                    ILcyGenericMapManagerListener.onMapAdded(
                            this::insertDefaultAction
                    ),
                    true
            );
  }

  /**
   * Loading the class literal makes a missing AIS library fail during plug-in.
   */
  private void loadReferencedClasses() {
    TLcdProcedureTrajectory.class.getName();
  }

  /**
   * Called for every map, including maps that already exist, because the listener is registered
   * with the second argument true.
   */
  private void insertDefaultAction( ILcyGenericMapComponent aMapComponent ) {
    ALcdAction defaultAPSAction = new AircraftPerformanceSettingsAction( getLucyEnv(), TLcyLang.getString( "Set default aircraft performance..." ) );
    // The action ID, built from the short prefix, is the key the action bar preferences use to
    // place this action.
    defaultAPSAction.putValue( "LuciadMapActionID", getShortPrefix() + "APSDefaultAction" );
    // Add the action to the GUI, in the configured action bars.
    TLcyActionBarUtil.insertInConfiguredActionBars( defaultAPSAction,
                                                    aMapComponent,
                                                    getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                    getPreferences()
    );
  }
}
