/*
 * Plugs ASTERIX file support into a Lucy environment. It checks license options and builds a stack
 * of format wrappers around an ASTERIX file format. It also registers a simulator model factory
 * and three workspace codecs, and adds a settings action to the configured action bars. unplugFrom
 * undoes the format, simulator factory and codec registrations through the fields plugInto sets,
 * so plugInto must have run first. Preferences come from the configuration source, keeping only
 * category, SAC/SIC and altitude filter keys.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXModelDecoder;
import com.luciad.internal.lucy.addons.asterix.AsterixModelFilters;
import com.luciad.internal.lucy.format.LayerListCodecFormatWrapper;
import com.luciad.internal.lucy.format.ModelListCodecFormatWrapper;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.opengl.GLCapabilities;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.TLcdSimulator;
import com.luciad.realtime.gxy.labeling.TLcdGXYContinuousLabelingAlgorithm;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import static com.luciad.internal.lucy.addons.asterix.AsterixModelFilters.ModelType.DYNAMIC;
import static com.luciad.internal.lucy.addons.asterix.AsterixModelFilters.ModelType.NODES;
import static com.luciad.internal.lucy.addons.asterix.AsterixModelFilters.ModelType.STATIC;
import static com.luciad.internal.lucy.util.TLinAddOnLicenseUtil.Module.ASTERIX;
import static com.luciad.internal.lucy.util.TLinAddOnLicenseUtil.Module.REALTIME;
import static com.luciad.internal.lucy.util.TLinAddOnLicenseUtil.Module.SIMULATOR;

/**
 * Add-on providing ASTERIX format support, including realtime simulation of the decoded data.
 */
public class TLcyASTERIXDecoderAddOn extends ALcyPreferencesAddOn {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyASTERIXDecoderAddOn.class);

  static final String SHORT_PREFIX = "TLcyASTERIXDecoderAddOn.";

  static final String HEADER = "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn";

  static final String SEPARATOR = ".";

  /**
   * Section prefix used for this and related classes.
   */
  static final String PREFIX = "TLcyASTERIXDecoderAddOn.";

  /**
   * Section header used for model identifiers unique for this class.
   */
  static final String UID_PREFIX = "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.";

  /**
   * Holds the outermost wrapped format; set in plugInto and read by getFormat and unplugFrom,
   * which fail with a null field before plugInto.
   */
  private TLcyFormatTool formatTool;

  /**
   * Kept so unplugFrom removes the exact factory instance that plugInto added.
   */
  private AsterixSimulatorModelFactory simulatorModelFactory;

  /**
   * The same array is used to add and later remove the codecs, so both sides see identical
   * instances.
   */
  private ALcyWorkspaceObjectCodec[] workspaceObjectCodecs;

  /**
   * Creates and returns a new <code>TLcyASTERIXDecoderAddOn</code>.
   */
  public TLcyASTERIXDecoderAddOn() {
    // The short prefix passed here is the one readConfiguredProperties uses to select
    // configuration keys.
    super(ALcyTool.getLongPrefix(TLcyASTERIXDecoderAddOn.class), ALcyTool.getShortPrefix(TLcyASTERIXDecoderAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check the module before doing anything else
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{ASTERIX, SIMULATOR, REALTIME});

    // Evaluating each class literal loads that class before the base class plugs in; the getName
    // results are discarded.
    loadReferencedClasses();

    super.plugInto(aLucyEnv);

    ALcyFormat format = new AsterixFileFormat(aLucyEnv, getPreferences(), this);

    format = new NonLiveModelFormat(format, false);

    // Static and node models are covered by the format stack below, while dynamic models are left
    // to the realtime workspace codecs.
    ILcdFilter<ILcdModel> midTierFilter = com.luciad.internal.lucy.addons.asterix.AsterixModelFilters.createModelFilter(STATIC, NODES);
    // The predicate accepts only layers whose model passes the static/nodes filter; any object
    // that is not a layer is rejected.
    format = TLinInternalFormatTool.createFormatWrapper(format, false, false, aObject -> aObject instanceof ILcdLayer && midTierFilter.accept(((ILcdLayer) aObject).getModel()));
    format = new ModelListCodecFormatWrapper(format, UID_PREFIX + "static.modelListWrapperCodec", PREFIX);
    format = new LayerListCodecFormatWrapper(format, UID_PREFIX + "static.GXYLayerListCodec", PREFIX);
    // Each assignment wraps the previous format, so the tool receives the outermost wrapper and
    // getFormat returns it.
    format = TLinInternalFormatTool.wrapWithAsynchronousLayerTreeNodeFormatWrapper(format);
    this.formatTool = new TLcyFormatTool(format);

    ILcdFilter<ILcdModel> realtimeModelFilter = com.luciad.internal.lucy.addons.asterix.AsterixModelFilters.createModelFilter(DYNAMIC);
    simulatorModelFactory = new AsterixSimulatorModelFactory();
    // The composite wrapper is built over the environment each time; unplugFrom builds another one
    // to remove the same factory.
    new TLcyCompositeSimulatorModelFactory(aLucyEnv).add(simulatorModelFactory);

    // The object index codec handles only models passing the dynamic filter, and the trajectory
    // codec shares the factory registered above.
    workspaceObjectCodecs = new ALcyWorkspaceObjectCodec[]{
        new ModelObjectIndexCodec(
            UID_PREFIX + "realtime.ModelObjectCodec",
            realtimeModelFilter,
            PREFIX),
        new AsterixTrackModelCodec(UID_PREFIX + "realtime.TrackModelCodec", PREFIX),
        new AsterixTrajectoryCodec(UID_PREFIX + "realtime.SimulatorModelCodec", PREFIX, aLucyEnv, simulatorModelFactory)
    };
    TLcyWorkspaceManager workspaceManager = aLucyEnv.getWorkspaceManager();
    Arrays.stream(workspaceObjectCodecs).forEach(workspaceManager::addWorkspaceObjectCodec);

    formatTool.plugInto(aLucyEnv);
    // The GL installer runs only when a GL layer factory exists, and receives its own new
    // static/nodes filter plus the dynamic filter.
    if (GLCapabilities.isGLLayerFactoryAvailable(aLucyEnv)) {
      AsterixFormatInstaller.install(aLucyEnv,
                                     com.luciad.internal.lucy.addons.asterix.AsterixModelFilters.createModelFilter(STATIC, NODES),
                                     realtimeModelFilter,
                                     getPreferences());
    }

    TLcyActionBarUtil.insertInConfiguredActionBars(
        new SettingsAction(this, aLucyEnv),
        null,
        aLucyEnv.getUserInterfaceManager().getActionBarManager(),
        getPreferences()
    );
  }

  ALcyFormat getFormat() {
    return formatTool.getFormat();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Teardown mirrors plugInto in reverse order, except that the license check, class loading and
    // settings action have no counterpart here.
    super.unplugFrom(aLucyEnv);
    formatTool.unplugFrom(aLucyEnv);
    new TLcyCompositeSimulatorModelFactory(aLucyEnv).remove(simulatorModelFactory);
    TLcyWorkspaceManager workspaceManager = aLucyEnv.getWorkspaceManager();
    Arrays.stream(workspaceObjectCodecs).forEach(workspaceManager::removeWorkspaceObjectCodec);
  }

  private void loadReferencedClasses() {
    // Referencing these classes makes sure they are loaded up front
    TLcdSimulator.class.getName();
    TLcdASTERIXModelDecoder.class.getName();
    TLcdGXYContinuousLabelingAlgorithm.class.getName();
  }

  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    // The properties passed here are null when the configuration source could not be parsed.
    return new TLcyPreferencesTool(null, readConfiguredProperties(), getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }

  private ALcyProperties readConfiguredProperties() {
    try {
      // Decodes the whole configuration source; only a subset of its keys is copied into result.
      ALcyProperties allSettings = new TLcyStringPropertiesCodec().decode(getConfigSourceName());
      ALcyProperties result = new TLcyProperties();
      Iterator<String> keys = allSettings.keys();
      ILcdFilter<String> keyFilter = new ILcdFilter<String>() {
        @Override
        public boolean accept(String aObject) {
          // Keeps a key such as "<shortPrefix>sacsic.x" and drops any key outside the category,
          // sacsic and altitudeFilter groups under the short prefix.
          return aObject.startsWith(getShortPrefix() + "category.") ||
                 aObject.startsWith(getShortPrefix() + "sacsic.") ||
                 aObject.startsWith(getShortPrefix() + "altitudeFilter.");
        }
      };
      while (keys.hasNext()) {
        String key = keys.next();
        if (keyFilter.accept(key)) {
          result.put(key, allSettings.get(key, null));
        }
      }
      return result;
    } catch (IOException e) {
      LOGGER.error("Could not parse " + getConfigSourceName(), e);
      // Parse failure is logged and yields null instead of propagating, so plugging in continues.
      return null;
    }
  }

}
