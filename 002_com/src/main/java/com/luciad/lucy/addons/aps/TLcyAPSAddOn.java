package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.ProcedureTrajectories;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.customizer.ModelCustomizerProvider2;
import com.luciad.internal.lucy.addons.ais.ProcedureTrajectoriesFactory;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.io.SourceLocator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * This Add-On manages aircraft performance presets and lets you specify a default preset to use.
 *
 * <p>
 * It uses the following preferences:
 * <ul><li>presets.source</li></ul>
 *
 * It provides one UI Action:
 * <ul><li>Lets the user set a default aircraft performance</li></ul>
 * </p>
 */
public class TLcyAPSAddOn
    extends ALcyPreferencesAddOn {

  /**
   * Used when the presets.source preference is absent; it is resolved through SourceLocator.
   */
  static final String DEFAULT_PRESETS_SOURCE = "lucy/ais/aircraft/aircraft.xml";

  private final static Logger LOG = LoggerFactory.getLogger(TLcyAPSAddOn.class.getName());


  public TLcyAPSAddOn() {
    // The short prefix also keys preferences, for example getShortPrefix() + "presets.source".
    super(AbstractLucyTool.getLongPrefix(TLcyAPSAddOn.class), AbstractLucyTool.getShortPrefix(TLcyAPSAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    //Validate the required product ids
    ValidationUtil.validate(new ProductId[]{ProductId.AIS});

    // Ensure certain classes are loaded
    ensureClassesLoaded();

    //Init add-on with preference handling
    super.plugInto(aEnv);

    //Look up the default presets source
    String presetsSource = getPreferences().getString(getShortPrefix() + "presets.source", DEFAULT_PRESETS_SOURCE);
    SourceLocator source = new SourceLocator();
    source.setSourceName(presetsSource);
    // An unresolvable source leaves the default unset. Combo boxes then start empty and each panel
    // adds a "Default" preset.
    if (source.getSourceURL() != null) {
      PresetComboBox.setDefaultPresetSource(source.getSourceURL());
    } else {
      LOG.warn("Could not load aircraft performance preset source: " + presetsSource);
    }

    //Add the aircraft performance customizer as extra customizer to every procedure trajectories factory.
    //If there is no such factory, register the aircraft performance customizer on its own.
    AircraftPerformanceCustomizerProvider performanceCustomizerProvider = new AircraftPerformanceCustomizerProvider(aEnv);
    // Every matching factory gets the same provider instance. The flag only records whether at
    // least one matched.
    boolean customizedExtended = false;
    CompositeCustomizerPanelFactory factory = new CompositeCustomizerPanelFactory(aEnv);
    int size = factory.getFactoryCount();
    for (int i = 0; i < size; i++) {
      if (factory.getFactory(i) instanceof ProcedureTrajectoriesFactory) {
        customizedExtended = true;
        ((ProcedureTrajectoriesFactory)factory.getFactory(i)).setExtraCustomizer(performanceCustomizerProvider);
      }
    }

    // Without a procedure trajectories factory, the customizer is registered on its own, limited
    // by AircraftPerformanceFilter.
    if (!customizedExtended) {
      ModelCustomizerProvider2.registerCustomizerFactory(
          aEnv,
          new AircraftPerformanceCustomizerProvider(aEnv),
          Language.getString("Aircraft Performance Settings"),
          new AircraftPerformanceFilter()
      );
    }

    //Add menu action
    aEnv.getCombinedMapManager().addMapManagerListener(MapManagerListener.onMapCreated(this::addDefaultPresetAction), true);
  }

  /**
   * Referencing the class literal makes a missing AIS dependency fail at plug-in time.
   */
  private void ensureClassesLoaded() {
    //Reference this class so that it is loaded
    ProcedureTrajectories.class.getName();
  }

  /**
   * Creates the configure default aircraft setting UI action.
   */

  private void addDefaultPresetAction(ILcyGenericMapComponent aMapComponent) {

    //create the action

    ILcdAction action = new AircraftSettingsAction(getLucyEnv(), Language.getString("Set default aircraft performance..."));
    // Invoked for each map reported by the listener, so every map gets its own action instance.
    action.putValue("LuciadMapActionID", getShortPrefix() + "APSDefaultAction");
    ActionBarUtil.configureAction(action, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());
  }
}
