/*
 * Saves and restores the preview add-on's application pane as part of a workspace, and is offered
 * for a pane only when its content tree holds a CompositePreviewPanel. Encoding writes, under keys
 * built from getPrefix(), the add-on's simulator model references, its time settings, the
 * references of the registered preview mediators and the legacy view, model and track-layer
 * bookkeeping. Decoding first adds the stored simulator models to the add-on. It then restores
 * either the single map-component layout or the mediator and legacy entries, installs the
 * customizer into the pane and applies the time settings last. Steps that touch the add-on or
 * Swing run through TLcdAWTUtil.invokeAndWait, and state is shared with the add-on, the
 * PreviewMediatorRegistry and the SimulatorModelManager given to the constructor.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.previewer.view.CompositePreviewPanel;
import com.luciad.internal.lucy.workspace.ApplicationPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.view.ALcyPreviewAddOnCustomizerFactory;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.beans.Customizer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Workspace codec for the preview add-on state.
 */
class PreviewAddOnWorkspaceState extends ApplicationPaneCodec {

  /**
   * Time-setting keys; each is appended to getPrefix() and is written and read back by the
   * matching write and read methods.
   */
  private static final String DATE_KEY = "date";
  private static final String FILTER_BEGIN_DATE_KEY = "filterBeginDate";
  private static final String FILTER_END_DATE_KEY = "filterEndDate";
  private static final String MAX_CPU_USAGE_KEY = "maxCPUUsage";
  private static final String TIME_FACTOR_KEY = "timeFactor";
  private static final String TIME_STEP_KEY = "timeStep";

  private static final String MEDIATORS_KEY = "mediators";

  /**
   * Every legacy key starts with this prefix. Track-layer pairs get a numeric suffix, so pair 0
   * lives under "legacyMediator.simulatorModelToTrackLayers.simulatorModel.0" and
   * "legacyMediator.simulatorModelToTrackLayers.trackLayers.0", and the pair count lives under the
   * "size" key.
   */
  private static final String LEGACY_MEDIATOR_PREFIX = "legacyMediator.";
  private static final String LEGACY_MEDIATOR_VIEW_KEY = LEGACY_MEDIATOR_PREFIX + "view";
  private static final String LEGACY_MEDIATOR_SIMULATOR_MODELS_KEY = LEGACY_MEDIATOR_PREFIX + "simulatorModels";
  private static final String LEGACY_MEDIATOR_TRACK_LAYERS_PREFIX = LEGACY_MEDIATOR_PREFIX + "simulatorModelToTrackLayers.";
  private static final String LEGACY_MEDIATOR_TRACK_LAYERS_SIZE_KEY = LEGACY_MEDIATOR_TRACK_LAYERS_PREFIX + "size";
  private static final String LEGACY_MEDIATOR_TRACK_LAYERS_MODEL_KEY_PREFIX = LEGACY_MEDIATOR_TRACK_LAYERS_PREFIX + "simulatorModel.";
  private static final String LEGACY_MEDIATOR_TRACK_LAYERS_LIST_KEY_PREFIX = LEGACY_MEDIATOR_TRACK_LAYERS_PREFIX + "trackLayers.";

  /**
   * encodeState writes SIMULATOR_MODELS_KEY, but it never writes MAP_COMPONENT_KEY or
   * MEDIATOR_MAP_KEY; those two are only read, in readMapComponentMediator.
   */
  private static final String SIMULATOR_MODELS_KEY = "simulatorModels";
  private static final String MAP_COMPONENT_KEY = "mapComponent";
  private static final String MEDIATOR_MAP_KEY = "mediatorMap";

  /**
   * Holds the mediators that are saved and restored; decoding adds new entries to it with
   * putMediator.
   */
  private final PreviewMediatorRegistry mediatorManager;
  /**
   * Holds the legacy view, simulator models and track layers; decoding replaces its model list and
   * track-layer map wholesale.
   */
  private final SimulatorModelManager legacyViewMediatorManager;
  private final TLcyPreviewAddOn fPreviewAddOn;

  public PreviewAddOnWorkspaceState(String aUID,
                                    String aPrefix,
                                    ILcyLucyEnv aLucyEnv,
                                    int aDefaultApplicationPaneLocation,
                                    PreviewMediatorRegistry aMediatorManager,
                                    SimulatorModelManager aLegacyViewMediatorManager,
                                    TLcyPreviewAddOn aPreviewAddOn) {
    super(aUID,
          aPrefix,
          aLucyEnv, aDefaultApplicationPaneLocation);
    this.mediatorManager = aMediatorManager;
    this.legacyViewMediatorManager = aLegacyViewMediatorManager;
    fPreviewAddOn = aPreviewAddOn;
  }

  @Override
  protected boolean canEncodeContent(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec) {
    Container content_pane = aApplicationPane.getAppContentPane();
    return containsPreviewView(content_pane);
  }

  /**
   * Depth-first search that returns on the first CompositePreviewPanel it finds; a component that
   * is not a Container and does not match ends its branch with false.
   */
  private boolean containsPreviewView(Component aComponent) {
    // Recursively scan for the preview panel.
    if (aComponent instanceof CompositePreviewPanel) {
      return true;
    }
    if (aComponent instanceof Container) {
      for (Component child : ((Container) aComponent).getComponents()) {
        if (containsPreviewView(child)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  protected void encodeState(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    writeSimulatorModels(aWSCodec, aConfiguration);
    writeTimeSettings(aWSCodec, aConfiguration);
    writeMediators(aWSCodec, aConfiguration);
    writeLegacyMediators(aWSCodec, aConfiguration);
  }

  /**
   * Writes the time settings of the preview add-on to the configuration.
   */
  private void writeTimeSettings(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException {
    Date date = fPreviewAddOn.getDate();
    Date filter_begin_date = fPreviewAddOn.getFilterBeginDate();
    Date filter_end_date = fPreviewAddOn.getFilterEndDate();

    // Dates are stored as epoch milliseconds, and readTimeSettings rebuilds Date objects from
    // these longs.
    aConfiguration.putLong(getPrefix() + DATE_KEY, date.getTime());
    aConfiguration.putLong(getPrefix() + FILTER_BEGIN_DATE_KEY, filter_begin_date.getTime());
    aConfiguration.putLong(getPrefix() + FILTER_END_DATE_KEY, filter_end_date.getTime());

    aConfiguration.putInt(getPrefix() + MAX_CPU_USAGE_KEY, fPreviewAddOn.getMaxCPUUsage());
    aConfiguration.putDouble(getPrefix() + TIME_FACTOR_KEY, fPreviewAddOn.getTimeFactor());
    aConfiguration.putLong(getPrefix() + TIME_STEP_KEY, fPreviewAddOn.getTimeStep());
  }

  /**
   * Saves the mediators.
   *
   * @param aWSCodec - the Workspace codec
   */
  private void writeMediators(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException {
    // Only mediators whose support object the codec can reference are saved; the rest are dropped,
    // and readMediators later decodes each reference back into a TrackPreviewMediator.
    Map<ILcyGenericMapComponent<?, ?>, PreviewMediator> mapComponent2MediatorsMap = mediatorManager.getMediators();
    Collection<PreviewMediator> mediators = mapComponent2MediatorsMap.values();
    List<String> mediatorReferences = new ArrayList<String>();
    for (PreviewMediator mediator : mediators) {
      if (aWSCodec.canEncodeReference(mediator.getSupport())) {
        mediatorReferences.add(aWSCodec.encodeReference(mediator.getSupport()));
      }
    }

    // An empty array is written when no mediator qualifies, so the key exists after every encode.
    aConfiguration.putStringArray(getPrefix() + MEDIATORS_KEY, mediatorReferences.toArray(new String[mediatorReferences.size()]));
  }

  /**
   * Writes the view mediators of the legacy interface.
   *
   * @param aWSCodec       a codec for the workspace.
   * @param aConfiguration the properties that can be written to and read from.
   * @throws IOException in case an IO exception occurs during writing.
   */
  private void writeLegacyMediators(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException {
    // The view key is written only when a view is set and the codec can encode it. On reading, a
    // missing key leaves the manager's current view unchanged.
    ILcdGXYView currentView = legacyViewMediatorManager.getView();
    if (currentView != null && aWSCodec.canEncodeReference(currentView)) {
      aConfiguration.putString(getPrefix() + LEGACY_MEDIATOR_VIEW_KEY, aWSCodec.encodeReference(currentView));
    }

    List<ILcdSimulatorModel> simulatorModels = legacyViewMediatorManager.getSimulatorModels();
    List<String> references = new ArrayList<String>();
    for (ILcdSimulatorModel simulatorModel : simulatorModels) {
      if (aWSCodec.canEncodeReference(simulatorModel)) {
        references.add(aWSCodec.encodeReference(simulatorModel));
      }
    }
    aConfiguration.putStringArray(getPrefix() + LEGACY_MEDIATOR_SIMULATOR_MODELS_KEY,
                                  references.toArray(new String[references.size()]));

    Map<ILcdSimulatorModel, List<ILcdLayer>> simulatorModelToTrackLayers = legacyViewMediatorManager.getTrackLayersByModel();
    Set<Map.Entry<ILcdSimulatorModel, List<ILcdLayer>>> entries = simulatorModelToTrackLayers.entrySet();
    // The counter advances only for pairs that are actually written, so indices stay dense. With
    // three models where the second has no encodable layers, indices 0 and 1 are written and size
    // is 2.
    int counter = 0;
    for (Map.Entry<ILcdSimulatorModel, List<ILcdLayer>> entry : entries) {
      ILcdSimulatorModel simulatorModel = entry.getKey();
      // A model is skipped when it cannot be encoded, has an empty layer list, or has no layer the
      // codec can encode.
      if (aWSCodec.canEncodeReference(simulatorModel)) {
        List<ILcdLayer> trackLayers = entry.getValue();
        if (!trackLayers.isEmpty()) {
          List<String> trackLayerReferences = new ArrayList<String>();
          for (ILcdLayer layer : trackLayers) {
            if (aWSCodec.canEncodeReference(layer)) {
              trackLayerReferences.add(aWSCodec.encodeReference(layer));
            }
          }
          if (!trackLayerReferences.isEmpty()) {
            aConfiguration.putString(getPrefix() + LEGACY_MEDIATOR_TRACK_LAYERS_MODEL_KEY_PREFIX + counter, aWSCodec.encodeReference(simulatorModel));
            aConfiguration.putStringArray(getPrefix() + LEGACY_MEDIATOR_TRACK_LAYERS_LIST_KEY_PREFIX + counter, trackLayerReferences.toArray(new String[trackLayerReferences.size()]));
            counter++;
          }
        }
      }
    }
    // The size is written even when it is 0. readLegacyMediators uses it as the loop bound.
    aConfiguration.putInt(getPrefix() + LEGACY_MEDIATOR_TRACK_LAYERS_SIZE_KEY, counter);
  }

  /**
   * Writes all simulator models of the preview add-on that can be encoded.
   *
   * @param aWSCodec the Workspace codec
   */
  private void writeSimulatorModels(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException {
    List<String> model_refs = new ArrayList<String>();
    // Models are visited by index in the add-on's order, and models that cannot be encoded are
    // left out of the array.
    for (int i = 0; i < fPreviewAddOn.getSimulatorModelCount(); i++) {
      ILcdSimulatorModel simulator_model = fPreviewAddOn.getSimulatorModel(i);
      if (aWSCodec.canEncodeReference(simulator_model)) {
        model_refs.add(aWSCodec.encodeReference(simulator_model));
      }
    }
    String[] model_refs_array = model_refs.toArray(new String[model_refs.size()]);
    aConfiguration.putStringArray(getPrefix() + SIMULATOR_MODELS_KEY, model_refs_array);
  }

  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    // The owner comes from the add-on's own application pane wrapper, which addCustomizerToPane
    // later points at the decoded pane.
    return fPreviewAddOn.getApplicationPane().createApplicationPaneOwner();
  }

  @Override
  protected void decodeState(final ALcyProperties aConfiguration, final ALcyWorkspaceCodec aWSCodec, final ILcyApplicationPane aApplicationPane, ILcyApplicationPaneOwner aOwner) throws IOException, TLcyWorkspaceAbortedException {
    // The stored simulator models are added to the add-on before any mediator or legacy entry is
    // restored.
    readSimulatorModels(aConfiguration, aWSCodec);
    // A mapComponent key marks the single-mediator layout handled by readMapComponentMediator.
    // Otherwise the mediators and legacy mediators are read separately, matching what
    // encodeState writes.
    if (aConfiguration.containsKey(getPrefix() + MAP_COMPONENT_KEY)) {
      readMapComponentMediator(aConfiguration, aWSCodec);
    } else {
      readMediators(aConfiguration, aWSCodec);
      readLegacyMediators(aConfiguration, aWSCodec);
    }

    // The customizer is installed after the mediators are restored and before the time settings
    // are applied.
    addCustomizerToPane(aApplicationPane);

    readTimeSettings(aConfiguration);
  }

  /**
   * Reads all stored view mediators that connect a view with a simulator.
   *
   * @param aConfiguration the properties to read from.
   * @param aWSCodec       a codec for the workspace.
   * @throws IOException if an IO error occurs while reading the configuration.
   */
  private void readMediators(ALcyProperties aConfiguration, ALcyWorkspaceCodec aWSCodec) throws IOException {
    // A missing key yields an empty array, so no mediator is restored.
    String[] mediatorReferences = aConfiguration.getStringArray(getPrefix() + MEDIATORS_KEY, new String[0]);
    for (String mediatorReference : mediatorReferences) {
      // A decoded object that is not a TrackPreviewMediator makes this cast throw a
      // ClassCastException. A null result is skipped.
      TrackPreviewMediator support = (TrackPreviewMediator) aWSCodec.decodeReference(mediatorReference);
      if (support != null) {
        PreviewMediator mediator = new PreviewMediator(support, getLucyEnv(), fPreviewAddOn);
        // Each rebuilt mediator is registered under the map component it reports itself.
        mediatorManager.putMediator(mediator, (ILcyGenericMapComponent<?, ?>) mediator.getMapComponent());
      }
    }
  }

  /**
   * Reads all stored view mediators that connect a view with a simulator.
   *
   * @param aConfiguration the properties to read from.
   * @param aWSCodec       a codec for the workspace.
   * @throws IOException if an IO error occurs while reading the configuration.
   */
  private void readLegacyMediators(ALcyProperties aConfiguration, ALcyWorkspaceCodec aWSCodec) throws IOException {
    // The view is set whenever the key is present, even if decoding returns null.
    String viewKey = aConfiguration.getString(getPrefix() + LEGACY_MEDIATOR_VIEW_KEY, null);
    if (viewKey != null) {
      ILcdGXYView view = (ILcdGXYView) aWSCodec.decodeReference(viewKey);
      legacyViewMediatorManager.setView(view);
    }

    String[] simulatorModelReferences = aConfiguration.getStringArray(getPrefix() + LEGACY_MEDIATOR_SIMULATOR_MODELS_KEY, new String[0]);
    List<ILcdSimulatorModel> decodedSimulatorModels = new ArrayList<ILcdSimulatorModel>();
    for (String simulatorModelReference : simulatorModelReferences) {
      ILcdSimulatorModel simulatorModel = (ILcdSimulatorModel) aWSCodec.decodeReference(simulatorModelReference);
      if (simulatorModel != null) {
        decodedSimulatorModels.add(simulatorModel);
      }
    }
    // The model list is replaced even when it is empty, which clears any earlier legacy models.
    legacyViewMediatorManager.setSimulatorModels(decodedSimulatorModels);

    // The default of -1 keeps the loop from running when the size key is absent; the map is then
    // set to an empty map.
    int size = aConfiguration.getInt(getPrefix() + LEGACY_MEDIATOR_TRACK_LAYERS_SIZE_KEY, -1);
    Map<ILcdSimulatorModel, List<ILcdLayer>> simulatorModelToTrackLayerMap = new HashMap<ILcdSimulatorModel, List<ILcdLayer>>();
    for (int current = 0; current < size; current++) {
      // Missing or undecodable indices are skipped, so gaps in the numbering are tolerated.
      String simulatorModelReference = aConfiguration.getString(getPrefix() + LEGACY_MEDIATOR_TRACK_LAYERS_MODEL_KEY_PREFIX + current, null);
      if (simulatorModelReference != null) {
        ILcdSimulatorModel simulatorModel = (ILcdSimulatorModel) aWSCodec.decodeReference(simulatorModelReference);
        if (simulatorModel != null) {
          String[] trackLayerReferences = aConfiguration.getStringArray(getPrefix() + LEGACY_MEDIATOR_TRACK_LAYERS_LIST_KEY_PREFIX + current, new String[0]);
          List<ILcdLayer> trackLayers = new ArrayList<ILcdLayer>();
          for (String trackLayerReference : trackLayerReferences) {
            ILcdLayer trackLayer = (ILcdLayer) aWSCodec.decodeReference(trackLayerReference);
            if (trackLayer != null) {
              trackLayers.add(trackLayer);
            }
          }
          // A model is kept only if at least one of its track layers decodes, which mirrors the
          // writer skipping empty lists.
          if (!trackLayers.isEmpty()) {
            simulatorModelToTrackLayerMap.put(simulatorModel, trackLayers);
          }
        }
      }
    }
    // This replaces the manager's whole track-layer map rather than merging into it.
    legacyViewMediatorManager.setTrackLayersByModel(simulatorModelToTrackLayerMap);
  }

  /**
   * Add customizer panel to app pane and notify the preview add-on that it has been added.
   *
   * @param aApplicationPane application pane to add customizer to.
   */
  private void addCustomizerToPane(final ILcyApplicationPane aApplicationPane) {
    // Blocks the decoding thread until the pane has been filled on the event dispatch thread.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        ALcyPreviewAddOnCustomizerFactory factory = fPreviewAddOn.getPreviewAddOnCustomizerFactory();
        Customizer customizer = factory.createPreviewAddOnCustomizer();
        // The content pane's layout is replaced with a BorderLayout. The customizer must be a
        // Component, or the cast below throws.
        aApplicationPane.getAppContentPane().setLayout(new BorderLayout());
        aApplicationPane.getAppContentPane().add((Component) customizer, BorderLayout.CENTER);
        // The add-on's pane wrapper is pointed at the decoded pane, marked active and then given
        // the customizer, in that order.
        fPreviewAddOn.getApplicationPane().setApplicationPane(aApplicationPane);
        fPreviewAddOn.getApplicationPane().fireActiveChange(true);
        fPreviewAddOn.getApplicationPane().setCustomizer(customizer);
      }
    });
  }

  /**
   * Reads the time related properties from the configuration.
   *
   * @param aConfiguration the properties to read from.
   */
  private void readTimeSettings(ALcyProperties aConfiguration) {
    // Each default is the add-on's current value, so a missing key leaves that setting as it is.
    // The three values are read before switching threads and captured as finals.
    final long time = aConfiguration.getLong(getPrefix() + DATE_KEY, fPreviewAddOn.getDate().getTime());
    final long filter_begin_time = aConfiguration.getLong(getPrefix() + FILTER_BEGIN_DATE_KEY, fPreviewAddOn.getFilterBeginDate().getTime());
    final long filter_end_time = aConfiguration.getLong(getPrefix() + FILTER_END_DATE_KEY, fPreviewAddOn.getFilterEndDate().getTime());

    // Apply all time settings in a single invocation on the event dispatch thread.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // The filter begin and end are set before the current date.
        fPreviewAddOn.setFilterBeginDate(new Date(filter_begin_time));
        fPreviewAddOn.setFilterEndDate(new Date(filter_end_time));
        fPreviewAddOn.setDate(new Date(time));

        if (filter_begin_time != fPreviewAddOn.getFilterBeginDate().getTime()) {
          // The stored filter begin time was not applied as is.
          long filter_length = filter_end_time - filter_begin_time;
          // Example: stored begin 1000, end 5000 and time 3000 give a filter_length of 4000. If
          // the add-on ends up with a filter of 2000 to 6000, preview_length is also 4000.
          long preview_length = fPreviewAddOn.getFilterEndDate().getTime() - fPreviewAddOn.getFilterBeginDate().getTime();
          // When the stored range is non-empty but the applied range collapsed to zero length, the
          // filter is widened to the add-on's full begin and end, and the length is measured
          // again.
          if (filter_length != 0 && preview_length == 0) {
            // Fall back to the full time range of the preview add-on.
            fPreviewAddOn.setFilterBeginDate(fPreviewAddOn.getBeginDate());
            fPreviewAddOn.setFilterEndDate(fPreviewAddOn.getEndDate());
            preview_length = fPreviewAddOn.getFilterEndDate().getTime() - fPreviewAddOn.getFilterBeginDate().getTime();
          }
          // With equal lengths, the date keeps its offset from the begin. In the example the
          // offset is 3000 - 1000 = 2000, so the date becomes getBeginDate() + 2000 ms. With
          // different lengths, the date set above stays.
          if (filter_length != 0 && filter_length == preview_length) {
            fPreviewAddOn.setDate(new Date(fPreviewAddOn.getBeginDate().getTime() + (time - filter_begin_time)));
          }
        }
        // The CPU usage, time factor and time step are read inside the runnable, again defaulting
        // to the add-on's current values.
        fPreviewAddOn.setMaxCPUUsage(aConfiguration.getInt(getPrefix() + MAX_CPU_USAGE_KEY, fPreviewAddOn.getMaxCPUUsage()));
        fPreviewAddOn.setTimeFactor(aConfiguration.getDouble(getPrefix() + TIME_FACTOR_KEY, fPreviewAddOn.getTimeFactor()));
        fPreviewAddOn.setTimeStep(aConfiguration.getLong(getPrefix() + TIME_STEP_KEY, fPreviewAddOn.getTimeStep()));
      }
    });
  }

  /**
   * Reads all simulator models.
   *
   * @param aConfiguration the properties to read from.
   * @param aWSCodec       a codec for the workspace.
   * @throws IOException if an IO error occurs while reading the configuration.
   */
  private void readSimulatorModels(ALcyProperties aConfiguration, ALcyWorkspaceCodec aWSCodec) throws IOException {
    // Results that are null or not simulator models fail the instanceof test and are ignored.
    String[] simulator_model_refs = aConfiguration.getStringArray(getPrefix() + SIMULATOR_MODELS_KEY, new String[0]);
    for (String simulator_model_ref : simulator_model_refs) {
      final Object simulator_model = aWSCodec.decodeReference(simulator_model_ref);
      if (simulator_model instanceof ILcdSimulatorModel) {
        // Each model is added to the add-on in its own blocking invocation on the event dispatch
        // thread.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            fPreviewAddOn.addSimulatorModelNoLayers((ILcdSimulatorModel) simulator_model);
          }
        });
      }
    }
  }

  /**
   * Reads a stored preview mediator.
   *
   * @param aConfiguration the properties to read from.
   * @param aWSCodec       a codec for the workspace.
   * @throws IOException if an IO error occurs while reading the configuration.
   */
  private void readMapComponentMediator(ALcyProperties aConfiguration, ALcyWorkspaceCodec aWSCodec) throws IOException {
    ILcyMapComponent map_component = (ILcyMapComponent) aWSCodec.decodeReference(aConfiguration.getString(getPrefix() + MAP_COMPONENT_KEY, null));
    // With no map component decoded, neither the mediator registry nor the legacy manager is
    // changed.
    if (map_component == null) {
      return;
    }
    // The registry may decline to create a mediator, which also ends the restore.
    PreviewMediator mediator = mediatorManager.createMediator(map_component);
    if (mediator == null) {
      return;
    }
    // The list starts with every stored simulator model reference. References paired in the
    // mediator map are removed, and whatever remains goes to the legacy manager below.
    List<String> simulator_model_refs = new ArrayList<String>();
    simulator_model_refs.addAll(Arrays.asList(aConfiguration.getStringArray(getPrefix() + SIMULATOR_MODELS_KEY, new String[0])));

    // A flat array of pairs: [simulatorModelRef0, modelRef0, simulatorModelRef1, modelRef1, ...].
    String[] simulatorModelsAndModelsReferences = aConfiguration.getStringArray(getPrefix() + MEDIATOR_MAP_KEY, new String[0]);
    for (int i = 0; i < simulatorModelsAndModelsReferences.length; i += 2) {
      String simulator_model_ref = simulatorModelsAndModelsReferences[i];
      // The reference is removed before decoding, so a pair that fails to decode does not reach
      // the legacy list either.
      simulator_model_refs.remove(simulator_model_ref);
      String model_ref = simulatorModelsAndModelsReferences[i + 1];

      ILcdSimulatorModel simulator_model = (ILcdSimulatorModel) aWSCodec.decodeReference(simulator_model_ref);
      // break stops all remaining pairs, not just this one. Their references were never removed,
      // so they fall through to the legacy manager.
      if (simulator_model == null) {
        break;
      }
      ILcdModel model = (ILcdModel) aWSCodec.decodeReference(model_ref);
      if (model == null) {
        break;
      }
      // staticLayer is null when the model is not in the main view; it is passed to
      // registerSimulatorModel as is.
      ILcdLayer staticLayer = findLayer(model, map_component);

      List<ILcdLayer> trackLayers = new ArrayList<ILcdLayer>();
      // A track model without a layer in the main view is skipped.
      ILcdModel[] trackModels = simulator_model.getTrackModels();
      for (ILcdModel trackModel : trackModels) {
        ILcdLayer trackLayer = findLayer(trackModel, map_component);
        if (trackLayer != null) {
          trackLayers.add(trackLayer);
        }
      }

      mediator.registerSimulatorModel(staticLayer, simulator_model, trackLayers);
    }

    // The mediator is registered even if no pair was registered on it.
    mediatorManager.putMediator(mediator, map_component);

    //Also populate the legacy mediator manager with the remaining simulator models.
    ILcdGXYView view = map_component.getMainGXYView();
    List<ILcdSimulatorModel> simulatorModels = new ArrayList<ILcdSimulatorModel>();
    Map<ILcdSimulatorModel, List<ILcdLayer>> simulatorModelToTrackLayers = new HashMap<ILcdSimulatorModel, List<ILcdLayer>>();
    for (String ref : simulator_model_refs) {
      ILcdSimulatorModel simulatorModel = (ILcdSimulatorModel) aWSCodec.decodeReference(ref);
      if (simulatorModel != null) {
        simulatorModels.add(simulatorModel);
        ILcdGXYView mainGXYView = map_component.getMainGXYView();
        List<ILcdLayer> trackLayers = new ArrayList<ILcdLayer>();
        ILcdModel[] trackModels = simulatorModel.getTrackModels();
        for (ILcdModel trackModel : trackModels) {
          try {
            // layerOf throws NoSuchElementException for a model the view does not contain. That
            // exception is caught below, and the track model is skipped.
            ILcdLayer trackLayer = mainGXYView.layerOf(trackModel);
            trackLayers.add(trackLayer);
          } catch (NoSuchElementException exception) {/*not present*/}
        }
        if (!trackLayers.isEmpty()) {
          simulatorModelToTrackLayers.put(simulatorModel, trackLayers);
        }
      }
    }

    // These three calls replace the legacy manager's view, models and track-layer map entirely.
    legacyViewMediatorManager.setView(view);
    legacyViewMediatorManager.setSimulatorModels(simulatorModels);
    legacyViewMediatorManager.setTrackLayersByModel(simulatorModelToTrackLayers);
  }

  /**
   * Looks the model up in the map component's main view, not its main GXY view, and turns
   * NoSuchElementException into null.
   */
  private ILcdLayer findLayer(ILcdModel aModel, ILcyMapComponent aMapComponent) {
    try {
      return aMapComponent.getMainView().layerOf(aModel);
    } catch (NoSuchElementException exception) {
      return null;
    }
  }

}
