package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.timerange.SetTimeAction;
import com.luciad.internal.lucy.addons.timerange.SetTimeRangeAction;
import com.luciad.internal.lucy.boundedmodel.ModelChangeSource;
import com.luciad.internal.lucy.codec.ApplicationPanesCodec;
import com.luciad.internal.lucy.codec.ReadOnlyCodec;
import com.luciad.internal.lucy.gui.ComponentTreeDumper;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.util.logging.LoggerTraceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.previewer.view.Customizer;
import com.luciad.lucy.addons.previewer.view.TLcyPreviewAddOnCustomizerFactory;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.simulator.CompositeSimulatorModelFactory;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceStatusListener;
import com.luciad.simulator.ISimulatorModel;
import com.luciad.util.TLcdPair;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Lucy add-on that controls the time of the simulator models.
 */
public class TLcyPreviewAddOn extends ALcyAddOn implements ILcdPropertyChangeSource {
  /**
   * Not final because the tracing setters replace the logger instance.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcyPreviewAddOn.class
      .getName());

  private SimulatorModelCodec simulatorModelCodec;

  private CompositeSimulatorModelFactory simulatorFactoryRegistry;
  private DateDimensionSimulatorModelFactory simulatorFactory;
  private ALcyWorkspaceObjectCodec netCdfRealtimeCodec;
  private ALcyWorkspaceObjectCodec nvgRealtimeCodec;
  private PreviewCodec netCdfWorkspaceCodecDelegate;
  private PreviewCodec nvgWorkspaceCodecDelegate;
  private SimulatorModelListener modelCodecDelegate;

  /**
   * Enables or disables class level tracing for this add-on.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aTraceOn) {
    // enableTrace returns the logger to use, so the result must be assigned back.
    sLogger = LoggerTraceUtil.enableTrace(sLogger, aTraceOn);
  }

  /**
   * Enables or disables object level tracing for this add-on.
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Assigns the static logger, so the change is seen by every instance of this add-on.
    sLogger = LoggerTraceUtil.enableTrace(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether tracing is enabled for this add-on.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The preview group.
   */
  public static final TLcyGroupDescriptor PREVIEW_GROUP = new TLcyGroupDescriptor("PreviewGroup");

  private static final String LONG_PREFIX = "com.luciad.lucy.addons.previewer." + TLcyPreviewAddOn.class.getSimpleName() + ".";
  /**
   * Key prefix "TLcyPreviewAddOn." shared by the state store, the application panes codec and the
   * map codec.
   */
  private static final String SHORT_PREFIX = TLcyPreviewAddOn.class.getSimpleName() + ".";

  SimulatorModelManager simulatorModelManager;

  PreviewManager layerMapping;
  private PreviewLayerManager simulatorLayers;

  /**
   * Package visible so the forwarders created in plugInto can fire on it.
   */
  final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * The properties used to configure and customize the time range control.
   */
  private ALcyProperties configSource;

  ILcyLucyEnv fLucyEnv;

  private Customizer customizer;

  private PreviewAddOnAction applicationPane;

  private DateFormat dateFormat;

  private DateFormatListener dateFormatListener;

  /**
   * The order of steps matters. fLucyEnv and simulatorModelManager must exist before the managers,
   * codecs and listeners that use them. configSource must be loaded before the customizer and the
   * action bar configuration read it.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Validate the product id; the simulator add-on only works with this product id
    ValidationUtil.validate(new ProductId[]{ProductId.SIMULATOR});

    // Load the simulator classes before the simulator codecs are registered
    ensureSimulatorClassLoaded();

    // register a layer factory so that layers can be found for models that are added.
    this.fLucyEnv = aLucyEnv;
    // Registered first so that layers can be found for models added later.
    fLucyEnv.addService(new PreviewLayerFactory(this));
    // Create the manager of the simulator models and forward its property changes
    this.simulatorModelManager = new SimulatorModelManager(this, aLucyEnv);
    // Property changes of the model list adapter and of the time controller are re-fired to this
    // add-on's own listeners.
    this.simulatorModelManager.getModelListAdapter().addPropertyChangeListener(new DatePropertyForwarder(this));
    this.simulatorModelManager.getTimeController().addPropertyChangeListener(new SimulatorPropertyForwarder(this));

    // look up a configuration file that will be used to configure the GUI of this application.

    this.configSource = ConfigUtil.loadConfig(getConfigSourceName());

    // createCustomizer reads configSource, so it must run after the config is loaded.
    this.customizer = createCustomizer();
    //listen to the environment's date format property, so the dateFormat variable can be synchronized,
    //and the configured listeners notified accordingly
    dateFormatListener = new DateFormatListener(fLucyEnv, this);

    //initialize the DateFormat variable once.
    setDateFormat(new DateFormatAdapter(fLucyEnv));

    // Read back through the getter, so the value set here is whatever getCustomizer returns.
    Customizer customizer = getCustomizer();
    customizer.setLucyEnv(fLucyEnv);
    customizer.setPreviewAddOn(this);

    this.applicationPane = new PreviewAddOnAction(aLucyEnv, customizer);

    // set the various properties of the application pane.
    applicationPane.setPaneType(getApplicationPaneLocation());
    applicationPane.setShowWhenActive(isApplicationPaneVisible());
    applicationPane.addPropertyChangeListener(new ActivePropertyForwarder(this));

    // The action ID must be set before configureAction is called.
    applicationPane.putValue("LuciadMapActionID", "previewer.previewPanelActiveSettable");
    ActionBarUtil.configureAction(applicationPane, null, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configSource);

    // Off by default; see isAutostart.
    if (isAutostart()) {
      applicationPane.setActive(true);
    }
    // deactivate the application pane through a workspace status listener.
    fLucyEnv.getWorkspaceManager().add(
        WorkspaceStatusListener.onStatusZero(
            ComponentTreeDumper.wrapInvokeAndWait(
                () -> applicationPane.setActive(false))
        )
    );

    // Both managers need simulatorModelManager. layerMapping must exist before any map is created,
    // because createTimeActions uses it.
    this.simulatorLayers = new PreviewLayerManager(fLucyEnv, this);
    this.layerMapping = new PreviewManager(fLucyEnv, simulatorModelManager, this);

    // plug in the time action and the time range action when a map view is created
    aLucyEnv.getCombinedMapManager().add(MapManagerListener.onMapCreated(this::createTimeActions), true);

    // create the application panes codec delegate and register it with the workspace registry.
    PreviewStateStore stateStore = new PreviewStateStore(
        "com.luciad.lucy.addons.previewer.TLcyPreviewAddOn.applicationPaneCodec",
        SHORT_PREFIX,
        fLucyEnv,
        2,
        layerMapping,
        simulatorLayers,
        this
    );
    // The same store is registered as a codec and is also wrapped by the ApplicationPanesCodec
    // below.
    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(stateStore);
    fLucyEnv.getWorkspaceManager().add(
        new ApplicationPanesCodec(
            "com.luciad.lucy.addons.previewer.TLcyPreviewAddOn.codecDelegate",
            SHORT_PREFIX,
            fLucyEnv,
            stateStore
        )
    );

    // create and install the map-codec.
    SimulatorPreviewCodec mapCodec = new SimulatorPreviewCodec(
        "com.luciad.lucy.addons.previewer.TLcyPreviewAddOn.viewMediatorWorkspaceObjectCodec",
        simulatorModelManager,
        this,
        fLucyEnv,
        SHORT_PREFIX);
    // Uses SHORT_PREFIX, the same prefix as the state store.
    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(mapCodec);

    //register additional codecs for the simulator add-on.
    registerCodecs(aLucyEnv);

    // stop() is run from the environment status listener built by onEnvReady.
    stopOnEnvironmentClose();

    // Adds a PreviewWorkspaceListener to the model group registry.
    registerSimulatorCodec();

    listenToPreferenceChanges();
  }

  /**
   * Registers the simulator model codecs, including the read-only codecs for the realtime add-on models.
   */
  private void registerCodecs(ILcyLucyEnv aLucyEnv) {
    // Every codec created here shares this composite factory. DateDimensionSimulatorModelFactory
    // is added with weight 20000 and is removed again in unplugFrom.
    simulatorFactoryRegistry = new CompositeSimulatorModelFactory(aLucyEnv);
    simulatorFactory = new DateDimensionSimulatorModelFactory();
    simulatorFactoryRegistry.add(simulatorFactory, 20000);

    String uid = AbstractLucyTool.getLongPrefix(TLcyPreviewAddOn.class) + "modelSimulatorCodec";
    String prefix = AbstractLucyTool.getShortPrefix(TLcyPreviewAddOn.class) + "modelSimulatorCodec.";
    simulatorModelCodec = new SimulatorModelCodec(simulatorFactoryRegistry, uid, prefix);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(simulatorModelCodec);

    // These wrapped codecs use uid "-" and read keys with the given prefixes literally. The NetCDF
    // prefix ends in a doubled dot, the NVG prefix in a single one.
    netCdfRealtimeCodec = new ReadOnlyCodec(
        new SimulatorModelCodec(simulatorFactoryRegistry, "-", "TLcyNetCDFRealtimeAddOn.."),
        "com.luciad.lucy.addons.netcdf.realtime.modelSimulatorCodec");
    nvgRealtimeCodec = new ReadOnlyCodec(
        new SimulatorModelCodec(simulatorFactoryRegistry, "-", "TLcyNVGRealtimeAddOn."),
        "com.luciad.lucy.addons.nvg.realtime.modelSimulatorCodec");

    //register a codec able to read (but not write) the model identification for NetCDF realtime models.
    aLucyEnv.getWorkspaceManager()
            .addWorkspaceObjectCodec(netCdfRealtimeCodec);

    //register a codec able to read (but not write) the model identification for NVG realtime models.
    aLucyEnv.getWorkspaceManager()
            .addWorkspaceObjectCodec(nvgRealtimeCodec);

    //fields, used solely to ensure that we later remove these particular instances of the PreviewCodec.
    netCdfWorkspaceCodecDelegate = new PreviewCodec("com.luciad.lucy.addons.netcdf.realtime.workspacePreferencesCodecDelegate");
    nvgWorkspaceCodecDelegate = new PreviewCodec("com.luciad.lucy.addons.nvg.realtime.workspacePreferencesCodecDelegate");
    aLucyEnv.getWorkspaceManager()
            .add(netCdfWorkspaceCodecDelegate);
    aLucyEnv.getWorkspaceManager()
            .add(nvgWorkspaceCodecDelegate);

    // Kept in a field so that unplugFrom removes this exact instance. simulatorModelManager must
    // already exist.
    this.modelCodecDelegate = new SimulatorModelListener();
    addSimulatorListener(this.modelCodecDelegate);
  }

  /**
   * Uses the factory class named under "previewer.previewAddOnCustomizerFactoryName" when
   * configured, else TLcyPreviewAddOnCustomizerFactory.
   */
  private Customizer createCustomizer() {
    return (Customizer) ConfigUtil.createExtension(configSource, "previewer.previewAddOnCustomizerFactoryName",
        Customizer.class, null,
        new TLcyPreviewAddOnCustomizerFactory()
    );
  }

  private void stopOnEnvironmentClose() {
    fLucyEnv.addLucyEnvListener(
        ILcyLucyEnvListener.onEnvReady(lucyEnv -> stop())
    );
  }

  private void registerSimulatorCodec() {
    PreviewWorkspaceListener workspaceListener = new PreviewWorkspaceListener(this);
    fLucyEnv.getWorkspaceManager().add(workspaceListener);
  }

  private void listenToPreferenceChanges() {
    ModelChangeSource.getInstance(fLucyEnv)
                     .addChangeListener(new PreviewStateListener(this));
  }

  /**
   * Runs a PauseIfRunningTask on the event thread and waits until it has finished.
   */
  final void syncOnGuiThread() {
    // Blocks the caller until the task has run on the event thread.
    TLcdAWTUtil.invokeAndWait(new PauseIfRunningTask(this));
  }

  private boolean isAutostart() {
    // Whether the application pane is activated automatically, false by default
    return this.configSource.getBoolean("previewer.autostart", false);
  }

  private int getApplicationPaneLocation() {
    // Passed unchanged to setPaneType when no location is configured.
    return this.configSource.getInt("previewer.applicationPaneLocation", 2);
  }

  private boolean isApplicationPaneVisible() {
    return this.configSource.getBoolean("previewer.applicationPaneVisible", true);
  }

  /**
   * Assumes plugInto has run. The codec, factory and listener fields are only set there.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The time controller is stopped before its codecs and factory are removed.
    stop();

    //remove the simulator model codec from the environment:
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(this.simulatorModelCodec);
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(this.netCdfRealtimeCodec);
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(this.nvgRealtimeCodec);
    aLucyEnv.getWorkspaceManager().remove(this.netCdfWorkspaceCodecDelegate);
    aLucyEnv.getWorkspaceManager().remove(this.nvgWorkspaceCodecDelegate);
    simulatorFactoryRegistry.removeFactory(simulatorFactory);
    removeSimulatorListener(this.modelCodecDelegate);
  }

  public boolean isApplicationPaneActive() {
    return applicationPane.isActive();
  }

  public void setApplicationPaneActive(boolean aSet) {
    applicationPane.setActive(aSet);
  }

  public Customizer getCustomizer() {
    return customizer;
  }

  public void setCustomizer(Customizer locPane) {
    this.customizer = locPane;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  protected void firePropertyChange(PropertyChangeEvent event) {
    propertyChangeSupport.firePropertyChange(event);
  }

  public void addSimulatorListener(PreviewAddOnListener listener) {
    simulatorModelManager.addListener(listener);
  }

  public void removeSimulatorListener(PreviewAddOnListener listener) {
    simulatorModelManager.removeListener(listener);
  }

  protected void removeEventListener(SimulatorModelEvent aEvent) {
    simulatorModelManager.notifyListeners(aEvent);
  }

  @Deprecated
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  @Deprecated
  public void setDateFormat(DateFormat dateFormat) {
    DateFormat old = this.dateFormat;
    // The environment listener is only kept while the format is a DateFormatAdapter. Removing it
    // before adding it means it is never registered twice.
    if (this.dateFormat instanceof DateFormatAdapter) {
      this.fLucyEnv.removePropertyChangeListener(dateFormatListener);
    }
    this.dateFormat = dateFormat;
    if (this.dateFormat instanceof DateFormatAdapter) {
      this.fLucyEnv.removePropertyChangeListener(dateFormatListener);
      this.fLucyEnv.addPropertyChangeListener(dateFormatListener);
    }
    // PropertyChangeSupport does not fire when old and new are equal and non-null.
    propertyChangeSupport.firePropertyChange("dateFormat", old, this.dateFormat);
  }

  /**
   * Adds the given model to the simulator together with its layers.
   *
   * @param aSimulatorModel the model that will be added
   */
  @Deprecated
  public void addSimulatorModel(ISimulatorModel aSimulatorModel) {
    // A null model is ignored after tracing.
    if (aSimulatorModel == null) {
      sLogger.traceLazily(() -> "addSimulatorModel with null");
      return;
    }

    // The message is only built when tracing is on. dateFormat must already be set, which plugInto
    // guarantees.
    sLogger.traceLazily(() -> "addSimulatorModel[" + aSimulatorModel + "]: begin[" +
                              dateFormat.format(aSimulatorModel.getBeginDate()) + "] end[" +
                              dateFormat.format(aSimulatorModel.getEndDate()) + "]");

    simulatorLayers.addModel(aSimulatorModel);
  }

  /**
   * Removes the given model from the simulator together with its layers.
   *
   * @param aSimulatorModel model to be removed
   */
  @Deprecated
  public void removeSimulatorModel(ISimulatorModel aSimulatorModel) {
    // Traced before the null check, so null calls are logged as well.
    if (sLogger.isTraceEnabled() == true) {
      sLogger.trace("removeSimulatorModel[" + aSimulatorModel + "]");
    }

    if (aSimulatorModel == null) {
      return;
    }

    simulatorLayers.removeModel(aSimulatorModel);
  }

  /**
   * Adds the model to the simulator model list. No layers are added.
   */
  public void addSimulatorModelNoLayers(ISimulatorModel aSimulatorModel) {
    if (aSimulatorModel == null) {
      if (sLogger.isTraceEnabled() == true) {
        sLogger.trace("addSimulatorModel with null");
      }
      return;
    }

    if (sLogger.isTraceEnabled() == true) {
      sLogger.trace("addSimulatorModelNoLayers[" + aSimulatorModel + "]: begin[" +
                    dateFormat.format(aSimulatorModel.getBeginDate()) + "] end[" +
                    dateFormat.format(aSimulatorModel.getEndDate()) + "]");
    }
    // Only the model list changes here; no layers are created.
    simulatorModelManager.addModel(aSimulatorModel);
  }

  /**
   * Removes the given model from the simulator model list. Only the model is removed, the associated layers
   * are not removed.
   */
  public void removeSimulatorModelNoLayers(ISimulatorModel aSimulatorModel) {
    if (sLogger.isTraceEnabled() == true) {
      sLogger.trace("removeSimulatorModelNoLayers[" + aSimulatorModel + "]");
    }

    if (aSimulatorModel == null) {
      return;
    }
    simulatorModelManager.removeModel(aSimulatorModel);
  }

  /**
   * Returns the simulator model on the specified position in the list.
   *
   * @param aIndex index of the model
   * @return the simulator model at the given index
   */
  public ISimulatorModel getSimulatorModel(int aIndex) {
    return (ISimulatorModel) this.simulatorModelManager.getModels().get(aIndex);
  }

  /**
   * Returns the number of added simulator models.
   */
  public int getSimulatorModelCount() {
    return this.simulatorModelManager.getModels().size();
  }

  public void addFilter(LayerFilter<ISimulatorModel> aFilter) {
    this.simulatorModelManager.addFilter(aFilter);
  }

  public void removeFilter(LayerFilter<ISimulatorModel> aFilter) {
    this.simulatorModelManager.removeFilter(aFilter);
  }

  /**
   * Counts the filters held by the manager's filter collection, not the models.
   */
  public int getFilterCount2() {
    return this.simulatorModelManager.getModelFilters().getFilterCount();
  }

  public LayerFilter<ISimulatorModel> getFilter2(int aIndex) {
    return this.simulatorModelManager.getModelFilters().getFilter(aIndex);
  }

  // convenience methods forwarded directly to the time controller

  public Date getDate() {
    return this.simulatorModelManager.getTimeController().getDate();
  }

  public void setDate(Date aDate) {
    this.simulatorModelManager.getTimeController().setDate(aDate);
  }

  public int getFrameInterval() {
    return this.simulatorModelManager.getTimeController().getFrameInterval();
  }

  public void setFrameInterval(int aFrameInterval) {
    this.simulatorModelManager.getTimeController().setFrameInterval(aFrameInterval);
  }

  public int getLoopCount() {
    return this.simulatorModelManager.getTimeController().getLoopCount();
  }

  public String getTimeUnit() {
    return this.simulatorModelManager.getTimeController().getTimeUnit();
  }

  public double getTimeFactor() {
    return this.simulatorModelManager.getTimeController().getTimeFactor();
  }

  public void setTimeFactor(double val) {
    this.simulatorModelManager.getTimeController().setTimeFactor(val);
  }

  public long getCurrentTime() {
    return this.simulatorModelManager.getTimeController().getCurrentTime();
  }

  public void setCurrentTime(long currentTime) {
    this.simulatorModelManager.getTimeController().setCurrentTime(currentTime);
  }

  public boolean isLooping() {
    return this.simulatorModelManager.getTimeController().isLooping();
  }

  public void setLooping(boolean isLooping) {
    this.simulatorModelManager.getTimeController().setLooping(isLooping);
  }

  public boolean isPlaying() {
    return this.simulatorModelManager.getTimeController().isPlaying();
  }

  public void setPlaying(boolean isPlaying) {
    this.simulatorModelManager.getTimeController().setPlaying(isPlaying);
  }

  public int getStepCount() {
    return this.simulatorModelManager.getTimeController().getStepCount();
  }

  public int getCurrentStep() {
    return this.simulatorModelManager.getTimeController().getCurrentStep();
  }

  public void setCurrentStep(int currentStep) {
    this.simulatorModelManager.getTimeController().setCurrentStep(currentStep);
  }

  /**
   * Begin of all data. getRangeBeginDate returns the adapter's selected range begin instead.
   */
  public Date getBeginDate() {
    return this.simulatorModelManager.getModelListAdapter().getDataBeginDate();
  }

  public Date getEndDate() {
    return this.simulatorModelManager.getModelListAdapter().getDataEndDate();
  }

  public Date getRangeBeginDate() {
    return this.simulatorModelManager.getModelListAdapter().getBeginDate();
  }

  public void setRangeBeginDate(Date date) {
    this.simulatorModelManager.getModelListAdapter().setRangeBeginDate(date);
  }

  public Date getRangeEndDate() {
    return this.simulatorModelManager.getModelListAdapter().getEndDate();
  }

  public void setRangeEndDate(Date date) {
    this.simulatorModelManager.getModelListAdapter().setRangeEndDate(date);
  }

  public void run() {
    this.simulatorModelManager.getTimeController().run();
  }

  public void pause() {
    this.simulatorModelManager.getTimeController().pause();
  }

  public void stop() {
    this.simulatorModelManager.getTimeController().stop();
  }

  /**
   * Returns a label that describes the given simulator model. This label contains the
   * label of its layer and the title of the map.
   */
  public String getModelLabel(ISimulatorModel aModel) {
    // Search the layer for the given model, and return a combination of the layer and map.
    TLcdPair<ILcdLayer, ILcyGenericMapComponent> entry = layerMapping.findLayerForModel(aModel);
    if (entry != null) {
      // The pattern goes through Language first. For example, layer "Roads" on map "Map 1" gives
      // "Roads - Map 1".
      return MessageFormat.format(Language.getString("{0} - {1}"), entry.getKey().getLabel(), entry.getValue().getMapName());
    }
    // Otherwise just use a toString
    return aModel.toString();
  }

  PreviewAddOnAction getApplicationPane() {
    return applicationPane;
  }

  /**
   * Called for each created map view. Maps without a provider get no time actions.
   */
  private void createTimeActions(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent) {
    // only add the actions to map components for which a provider is found.
    if (layerMapping.findProvider(mapComponent, fLucyEnv) == null) {
      return;
    }
    // create a set time action and register it with the action bar
    SetTimeAction setTimeAction = new SetTimeAction(fLucyEnv, mapComponent);
    setTimeAction.putValue("LuciadMapActionID", "TLcyPreviewAddOn.setTimeAction");
    ActionBarUtil.configureAction(setTimeAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configSource);

    // create a set time range action and register it with the action bar
    SetTimeRangeAction setTimeRangeAction = new SetTimeRangeAction(fLucyEnv, mapComponent);
    setTimeRangeAction.putValue("LuciadMapActionID", "TLcyPreviewAddOn.setTimeRangeAction");
    ActionBarUtil.configureAction(setTimeRangeAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configSource);

    // create a use time range action and register it with the action bar
    TimeRangeAction timeRangeAction = new TimeRangeAction(this, layerMapping, mapComponent);
    timeRangeAction.putValue("LuciadMapActionID", "TLcyPreviewAddOn.useTimeRangeAction");
    ActionBarUtil.configureAction(timeRangeAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configSource);
  }

  /**
   * Loads the simulator classes in the classloader.
   */
  private void ensureSimulatorClassLoaded() {
    // Using the class literal makes the JVM load the Simulator class; the returned name is
    // discarded.
    com.luciad.simulator.Simulator.class.getSimpleName();
  }
}
