/*
 * Computes line-of-sight coverages for the domain objects listed in the layer's properties and
 * shows each one as a raster or as contour shapes. A CoverageComputation worker reads the
 * coverage, propagation, color map, quality and output settings. For each coverage it builds a
 * matrix, either through the OpenCL calculator when allowed or through the factory with a
 * propagation function, and then adds the converted results to the layer. The model, layered,
 * visibility and refresh listeners call onEnabledChanged to request a recompute. The context
 * listener registers or drops the model and view listeners as coverage contexts appear in or leave
 * the properties.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.contour.TLcdComplexPolygonContourFinder;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.PropertyContextsAddon;
import com.luciad.internal.lucy.addons.tea.AltitudeModeComboBox;
import com.luciad.internal.lucy.addons.tea.CacheUtils;
import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.TeaLayer;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.addons.tea.WeightedProgressListener;
import com.luciad.internal.lucy.addons.tea.contour.ContourUtils;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.DensityConversionUtil;
import com.luciad.internal.lucy.util.height.ModelHeightUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdLOSCoverage;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.ILcdLOSPropagationFunction;
import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdCoverageFillMode;
import com.luciad.tea.TLcdLOSCoverageFactory;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdWeakLayeredListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the line-of-sight (LOS) coverage shapes on the map.
 */
class LosCoverageLayer extends TeaLayer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LosCoverageLayer.class.getName());

  private static final String FINDING_COVERAGE_MESSAGE = "Finding LOS coverage";

  private final TLcyLOSCoverageAddOn addOn;
  private final LayeredListener layeredListener;
  private final PropertyChangeListener visibilityListener;
  /**
   * One ModelListener instance is shared by every context model. Because it is the same object
   * each time, the remove-then-add in addListeners keeps at most one registration per model.
   */
  private final ModelListener modelListener = new ModelListener(this);
  /**
   * Its prefix must match the coverage prefix that compute and the CacheUtils calls use, so that
   * the contexts it tracks are the same ones that get computed.
   */
  private final ContextListener contextListener = new ContextListener(this, "TLcyLOSCoverageAddOn.layer.tea.coverage.");
  private final RefreshListener refreshListener = new RefreshListener(this);

  /**
   * Stays null when OpenCL is not supported at construction time. Compute then always takes the
   * factory path, because it checks for null and for isCalculatorAvailable before using this
   * field.
   */
  LOSCoverageMatrixCalculator openClSpeedup;

  /**
   * Both property listeners are registered on the layer's own properties. The context listener
   * keeps the external listeners in step with the coverage contexts, and the refresh listener
   * requests a recompute on any property change.
   */
  public LosCoverageLayer(TLcyLOSCoverageAddOn aLOSCoverageAddOn, ILcdModel aModel) {
    super(aLOSCoverageAddOn.getLOSCoverageBackEnd(), "TLcyLOSCoverageAddOn.", aModel);
    addOn = aLOSCoverageAddOn;
    layeredListener = new LayeredListener(this, addOn.getLucyEnv());
    visibilityListener = new VisibilityListener(this, addOn.getLucyEnv());
    setSelectable(false);
    setEditable(false);

    setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
    LOSCoverageStyleBackEnd painter = new LOSCoverageStyleBackEnd(addOn.getLOSCoverageBackEnd(), getProperties());
    setGXYPainterProvider(painter);

    getProperties().addPropertyChangeListener(contextListener);
    getProperties().addPropertyChangeListener(refreshListener);

    // isOpenCLSupported is checked again per coverage in compute, so having an LOSCoverageMatrixCalculator
    // instance alone does not enable it.
    if (TLcyLOSCoverageAddOn.isOpenCLSupported()) {
      openClSpeedup = new LOSCoverageMatrixCalculator(addOn.getLOSCoverageBackEnd());
    }
  }

  /**
   * Property key that controls automatic recomputation. When it is not set, getEnabledDefault
   * makes the layer start with auto-update off.
   */
  @Override
  public String getEnabledKey() {
    return "TLcyLOSCoverageAddOn.layer.tea.autoUpdate";
  }

  @Override
  public boolean getEnabledDefault() {
    return false;
  }

  /**
   * Each update runs in a fresh CoverageComputation, which reads the current properties at the
   * moment compute runs.
   */
  @Override
  protected LayerUpdateWorker createWorker() {
    return new CoverageComputation();
  }

  /**
   * A null array and null entries are skipped. For each context, the shared model listener goes on
   * its model and the layered listener goes on its view. The view is cast to ILcdGXYView, so a
   * view of another type throws ClassCastException.
   */
  private void addListeners(TLcyDomainObjectContext[] aDomainObjectContextArray) {
    if (aDomainObjectContextArray != null) {
      for (TLcyDomainObjectContext context : aDomainObjectContextArray) {
        if (context != null) {
          // remove and add, so we only ever have one listener per domain object
          context.getModel().removeModelListener(modelListener);
          context.getModel().addModelListener(modelListener);

          ILcdGXYView view = (ILcdGXYView) context.getView();
          view.removeLayeredListener(layeredListener);
          view.addLayeredListener(layeredListener);

          // Only the layers present now get the visibility listener. Layers added later are picked
          // up by LayeredListener on LAYER_ADDED.
          for (int layerIndex = 0; layerIndex < view.layerCount(); layerIndex++) {
            addLayerListener(view.getLayer(layerIndex));
          }
        }
      }
    }
  }

  /**
   * Mirrors addListeners. The visibility listener is removed only from layers that pass the same
   * height-provider check used when adding it.
   */
  private void removeListeners(TLcyDomainObjectContext[] aDomainObjectContextArray) {
    if (aDomainObjectContextArray != null) {
      for (TLcyDomainObjectContext context : aDomainObjectContextArray) {
        if (context != null) {
          context.getModel().removeModelListener(modelListener);

          ILcdGXYView view = (ILcdGXYView) context.getView();
          view.removeLayeredListener(layeredListener);

          for (int layerIndex = 0; layerIndex < view.layerCount(); layerIndex++) {
            removeLayerListener(view.getLayer(layerIndex));
          }
        }
      }
    }
  }

  /**
   * Only layers whose model has a height provider are watched for visibility. Removing before
   * adding keeps a single registration when the same layer is reached through several contexts.
   */
  private void addLayerListener(ILcdLayer aLayer) {
    if (aLayer != null && ModelHeightUtil.hasHeightProvider(aLayer.getModel(), addOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(visibilityListener);
      aLayer.addPropertyChangeListener(visibilityListener);
    }
  }

  private void removeLayerListener(ILcdLayer aLayer) {
    if (aLayer != null && ModelHeightUtil.hasHeightProvider(aLayer.getModel(), addOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(visibilityListener);
    }
  }

  /**
   * Worker that runs compute and then onResult. Its result is either null or the list of coverage
   * contexts that failed.
   */
  private class CoverageComputation extends LayerUpdateWorker {

    @Override
    public String getProgressTitle() {
      return TLcyLang.getString("Computing line-of-sight");
    }

    @Override
    public String getEndMessage() {
      return TLcyLang.getString("Done computing line-of-sight!");
    }

    /**
     * Returns null when no coverage is listed. Otherwise it returns a non-null list of the
     * contexts whose matrix creation threw IllegalArgumentException, and that list may be empty.
     * Raster or contour results are added as each coverage finishes.
     */
    @Override
    public Object compute(TLcdStatusEvent.Progress aProgress) {
      String[] coverage_list = ShapeListProperties.getShapeList(getProperties(),
                                                                   "TLcyLOSCoverageAddOn.layer.tea.coverage.",
                                                                   null);
      if (coverage_list == null || coverage_list.length == 0) {
        return null;
      }

      TLcyLOSCoverageBackEnd backend = addOn.getLOSCoverageBackEnd();
      // The total progress weight is 2 plus one per coverage, so three coverages give a weight of
      // 5.
      WeightedProgressListener status_listener = new WeightedProgressListener(
          aProgress,
          TLcyLang.getString("Computing line-of-sight"),
          2 + coverage_list.length
      );
      String propagation = PropagationProperties.getSelectedPropagation(getProperties(), "TLcyLOSCoverageAddOn.layer.tea.propagation.");

      ILcdMatrixRasterValueMapper matrix2raster_mapper =
          backend.createPropagationMatrixRasterValueMapper(propagation);
      // A missing outputFormat property counts as "raster". Any other value produces contours.
      boolean raster_data =
          "raster".equals(getProperties().getString("TLcyLOSCoverageAddOn.layer.tea.outputFormat", "raster"));

      String colorMapPropertyPrefix = "TLcyLOSCoverageAddOn.layer.tea.propagation.";
      TLcdCoverageAltitudeMode altitude_mode = PropagationProperties.getAltitudeMode(
          getProperties(), "TLcyLOSCoverageAddOn.layer.tea.propagation.", propagation
      );
      // For every propagation except fixedHeight, the color map key gains the propagation name and
      // the altitude mode's configuration value, for example "...propagation.normal.<mode>.". For
      // fixedHeight it stays at the bare propagation prefix.
      if (!"fixedHeight".equals(propagation)) {
        String altitude_mode_str = AltitudeModeComboBox.toConfigurationValue(altitude_mode);
        colorMapPropertyPrefix = colorMapPropertyPrefix + propagation + "." + altitude_mode_str + ".";
      }
      TLcdColorMap color_map = TeaColorMaps.getColorMap(
          LOSPropagationProperties.getPropagationIndex(propagation), getProperties(), colorMapPropertyPrefix
      );
      double[] contour_levels;
      double[] special_levels;
      if ("normal".equals(propagation) ||
          "skyBackground".equals(propagation)) {
        // the color map levels from the third one on, bounded by -20000 and +Infinity
        contour_levels = new double[0];
        if (color_map != null) {
          // With n color map levels the array also has n entries. Entry 0 gets -20000, entries 1
          // to n-2 get levels 2 to n-1, and the last entry gets +Infinity. For n = 5 with levels
          // L0 to L4, the result is [-20000, L2, L3, L4, +Infinity]. With a null color map, no
          // contour levels are passed.
          contour_levels = new double[color_map.getLevelCount()];
          for (int i = 0; i < contour_levels.length - 2; i++) {
            contour_levels[i + 1] = color_map.getLevel(i + 2);
          }
          contour_levels[0] = -20000.0;
          contour_levels[contour_levels.length - 1] = Double.POSITIVE_INFINITY;
        }
        special_levels = new double[]{
            -32767.0,
            -32766.0
        };
      } else {
        // For the other propagations, no interval contours are used. Every color map level is
        // passed as a special level instead, and a null color map leaves both arrays empty.
        contour_levels = new double[0];
        special_levels = new double[0];
        if (color_map != null) {
          special_levels = new double[color_map.getLevelCount()];
          for (int i = 0; i < special_levels.length; i++) {
            special_levels[i] = color_map.getLevel(i);
          }
        }
      }
      // The step size defaults to 1000. The same value goes into the coverage "quality" property
      // and sets the raster pixel density.
      double step_size = getProperties().getDouble("TLcyLOSCoverageAddOn.layer.tea.quality", 1000.0);
      ILcdGeoReference target_reference = (ILcdGeoReference) getModel().getModelReference();
      // The computation runs in the target reference when that reference is geodetic, and in
      // TeaSettings.GEODETIC_REFERENCE otherwise. Rasters and contours are still produced in
      // target_reference.
      ILcdGeoReference computation_reference =
          TLinReferenceUtil.isGeodeticReference(target_reference) ?
          target_reference : TeaSettings.GEODETIC_REFERENCE;
      // One factory serves all coverages in this run. Its status listener is attached here and
      // detached after the loop.
      TLcdLOSCoverageFactory los_coverage_factory = backend.createLOSCoverageFactory(new TLcyProperties());
      los_coverage_factory.addStatusListener(status_listener);

      List<TLcyDomainObjectContext> problematic_coverages = new ArrayList<TLcyDomainObjectContext>();
      // Interruption is checked before each coverage and after each costly step. Breaking out
      // stops the remaining coverages, but results already added stay in the layer.
      for (String coverage : coverage_list) {
        if (Thread.currentThread().isInterrupted()) {
          // skip the rest of the computation
          break;
        }
        TLcyDomainObjectContext context = ShapeListProperties.getDomainObjectContext(getProperties(),
                                                                         "TLcyLOSCoverageAddOn.layer.tea.coverage.",
                                                                         coverage);
        // A coverage whose context can no longer be resolved is skipped silently. The other
        // failures below log a warning before moving on.
        if (context == null) {
          continue;
        }
        ILcdAltitudeProvider altitude_provider = createAltitudeProvider(context, step_size);
        if (altitude_provider == null) {
          sLogger.warn("The altitude provider could not be created.");
          continue;
        }
        ILcdLOSCoverage los_coverage = backend.createCoverage(
            createCoverageProperties(step_size, computation_reference, coverage, context)
        );
        if (los_coverage == null) {
          sLogger.warn("The LOS coverage could not be created.");
          continue;
        }
        // OpenCL is used only when four conditions hold: the preference is on, the propagation is
        // "normal", OpenCL is supported, and the altitude mode is not ABOVE_OBJECT. It also needs
        // openClSpeedup to be present and available at the call.
        boolean use_opencl_speedup = addOn.getPreferences().getBoolean("TLcyLOSCoverageAddOn.system.useOpenCLSpeedup", false);
        use_opencl_speedup = use_opencl_speedup && "normal".equals(propagation);
        use_opencl_speedup = use_opencl_speedup && TLcyLOSCoverageAddOn.isOpenCLSupported();
        // the OpenCL speedup is not used for the ABOVE_OBJECT altitude mode
        if (TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals(altitude_mode)) {
          use_opencl_speedup = false;
        }
        ILcdLOSCoverageMatrix coverage_matrix;
        // An IllegalArgumentException from either path marks the coverage as problematic and moves
        // on to the next one. onResult later reports these as coverages without elevation data.
        try {
          if (use_opencl_speedup &&
              openClSpeedup != null &&
              openClSpeedup.isCalculatorAvailable()) {
            // The OpenCL calculator takes the vertical angles and the k factor as direct
            // arguments. The factory path passes the same values through
            // createPropagationProperties.
            double minVerticalAngle = CoverageDefaultProperties.getMinVerticalAngle(
                getProperties(),
                "TLcyLOSCoverageAddOn.layer.tea.coverage.", coverage
            );
            double maxVerticalAngle = CoverageDefaultProperties.getMaxVerticalAngle(
                getProperties(),
                "TLcyLOSCoverageAddOn.layer.tea.coverage.", coverage
            );
            double kFactor = CoverageDefaultProperties.getKFactor(
                getProperties(),
                "TLcyLOSCoverageAddOn.layer.tea.coverage.",
                coverage
            );
            coverage_matrix = openClSpeedup.calculateCoverageMatrix(
                los_coverage,
                computation_reference,
                altitude_provider,
                altitude_mode,
                status_listener,
                minVerticalAngle,
                maxVerticalAngle,
                kFactor,
                true
            );
          } else {
            ILcdLOSPropagationFunction propagation_function = backend.createPropagationFunction(
                createPropagationProperties(altitude_provider, coverage, propagation)
            );
            // Continuing from inside the try skips this coverage without adding it to the
            // problematic list.
            if (propagation_function == null) {
              sLogger.warn("The propagation function could not be created.");
              continue;
            }
            coverage_matrix = los_coverage_factory.createLOSCoverageMatrix(
                propagation_function,
                los_coverage,
                computation_reference
            );
          }
        } catch (IllegalArgumentException ex) {
          // remember the coverage so it can be reported afterwards
          problematic_coverages.add(context);
          continue;
        }
        if (Thread.currentThread().isInterrupted()) {
          // skip the rest of the computation
          break;
        }
        if (coverage_matrix == null) {
          sLogger.warn("The coverage matrix could not be created.");
          continue;
        }
        // The pixel density is derived from the step size at the coverage center and expressed in
        // the target reference. Cells are filled with nearest-neighbor values.
        if (raster_data) {
          double raster_density = DensityConversionUtil.stepSizeToPixelDensity(
              los_coverage.getCenterPoint(),
              los_coverage.getCenterPointReference(),
              DensityConversionUtil.Mode.DEFAULT,
              step_size,
              target_reference
          );
          ILcdRaster raster = los_coverage_factory.createLOSCoverageRaster(
              coverage_matrix,
              matrix2raster_mapper,
              target_reference,
              raster_density,
              TLcdCoverageFillMode.NEAREST_NEIGHBOR
          );
          if (Thread.currentThread().isInterrupted()) {
            // skip the rest of the computation
            break;
          }
          if (raster == null) {
            sLogger.warn("The coverage raster could not be created.");
            continue;
          }
          addResult(raster);
        } else {
          // Contours use interval mode with the levels chosen above. Empty shapes are dropped
          // before the shapes are added to the layer.
          ILcdBounded[] contours = los_coverage_factory.createLOSCoverageContours(
              coverage_matrix,
              target_reference,
              TLcdComplexPolygonContourFinder.IntervalMode.INTERVAL,
              contour_levels,
              special_levels
          );
          if (Thread.currentThread().isInterrupted()) {
            // skip the rest of the computation
            break;
          }
          if (contours == null) {
            sLogger.warn("The contour list could not be created.");
            continue;
          }
          addResultArray(ContourUtils.removeEmptyShapes(ContourUtils.createShapes(contours)));
        }
      }
      // This line is reached on normal completion and after a break, so the factory stops
      // reporting progress to this run's listener.
      los_coverage_factory.removeStatusListener(status_listener);
      return problematic_coverages;
    }

    /**
     * Builds the properties for one coverage in a fixed order. Quality and target reference go in
     * first, then the shared defaultValues subset, then the coverage's own subset, so
     * coverage-specific entries are applied after the defaults. Location and its reference are set
     * last from the context's point and model, whatever the subsets held.
     */
    private ALcyProperties createCoverageProperties(double aStepSize,
                                                    ILcdGeoReference aComputationReference,
                                                    String aCoverageString,
                                                    TLcyDomainObjectContext aDomainObjectContext) {
      ALcyProperties properties = new TLcyProperties();
      properties.putDouble("quality", aStepSize);
      properties.put("targetReference", aComputationReference);
      properties.putAll(getProperties().subset("TLcyLOSCoverageAddOn.layer.tea.coverage." + "defaultValues."));
      properties.putAll(getProperties().subset("TLcyLOSCoverageAddOn.layer.tea.coverage." + aCoverageString + "."));
      CoverageDefaultProperties.setLocation(
          properties, "", "", DomainObjectShapes.getPoint2(aDomainObjectContext)
      );
      CoverageDefaultProperties.setLocationReference(
          properties,
          "",
          "",
          (ILcdGeoReference) aDomainObjectContext.getModel().getModelReference()
      );
      return properties;
    }

    /**
     * Angles and k factor are resolved for this coverage, and the altitude provider is stored
     * under the Object type. The propagation-specific subset is added last, after these keys.
     */
    private ALcyProperties createPropagationProperties(ILcdAltitudeProvider aAltitudeProvider,
                                                                          String aCoverageString,
                                                                          String aPropagationString) {
      ALcyProperties properties = new TLcyProperties();
      properties.put("altitudeProvider", aAltitudeProvider, Object.class);
      properties.putDouble(
          "minVerticalAngle",
          CoverageDefaultProperties.getMinVerticalAngle(
              getProperties(),
              "TLcyLOSCoverageAddOn.layer.tea.coverage.",
              aCoverageString
          )
      );
      properties.putDouble(
          "maxVerticalAngle",
          CoverageDefaultProperties.getMaxVerticalAngle(
              getProperties(),
              "TLcyLOSCoverageAddOn.layer.tea.coverage.",
              aCoverageString
          )
      );
      properties.putDouble(
          "kFactor",
          CoverageDefaultProperties.getKFactor(getProperties(), "TLcyLOSCoverageAddOn.layer.tea.coverage.", aCoverageString)
      );
      properties.putString("propagationFunction", aPropagationString);
      properties.putAll(
          getProperties().subset("TLcyLOSCoverageAddOn.layer.tea.propagation." + aPropagationString + ".")
      );
      return properties;
    }

    /**
     * For a list result, more than one entry gives a counted warning, such as "for 3 coverages",
     * and exactly one gives the singular warning. An empty list or a null result sends nothing.
     * The superclass handler runs in every case.
     */
    @Override
    public void onResult(Object aObject) {
      if (aObject instanceof List) {
        int size = ((List) aObject).size();
        if (size > 1) {
          String text = TLcyLang.getString("No elevation data was found for {0} coverages.");
          String message = MessageFormat.format(text, size);
          TLcdStatusEvent.sendMessage(getStatusListener(), this, message, TLcdStatusEvent.Severity.WARNING);
        } else if (size == 1) {
          String message = TLcyLang.getString("No elevation data was found for a coverage.");
          TLcdStatusEvent.sendMessage(getStatusListener(), this, message, TLcdStatusEvent.Severity.WARNING);
        }
      }
      super.onResult(aObject);
    }
  }

  /**
   * Holds the layer only weakly. It reacts to changes in the models of coverage contexts by
   * pruning stale contexts and requesting a recompute.
   */
  private static class ModelListener extends ALcdWeakModelListener<LosCoverageLayer> {

    public ModelListener(LosCoverageLayer aObject) {
      super(aObject);
    }

    /**
     * The contexts are read before any removal so that the bit-1 check below can still match
     * objects whose contexts were just dropped. Each code bit is tested on its own, so one event
     * can run several branches and call onEnabledChanged twice.
     */
    @Override
    protected void modelChangedImpl(LosCoverageLayer aCoverageLayer, TLcdModelChangedEvent aEvent) {
      // take the contexts before the code below changes them
      TLcyDomainObjectContext[] shape_list = CacheUtils.getAllContexts(
          aCoverageLayer.getProperties(), "TLcyLOSCoverageAddOn.layer.tea.coverage."
      );

      // remove the contexts of the event's model
      if ((aEvent.getCode() & 8) != 0) {
        CacheUtils.removeModelShapes(
            aCoverageLayer.getProperties(), "TLcyLOSCoverageAddOn.layer.tea.coverage.", aEvent.getModel()
        );
      }
      // remove the contexts whose shape changed
      if ((aEvent.getCode() & 4) != 0) {
        // The event itself is passed along so that only the contexts of the changed shapes are
        // removed.
        CacheUtils.removeChangedShapes(
            aCoverageLayer.getProperties(), "TLcyLOSCoverageAddOn.layer.tea.coverage.", aEvent
        );
      }

      // Bit 0x10 always requests a recompute. Bit 1 requests one only when a coverage context is
      // among the affected objects.
      if ((aEvent.getCode() & 0x10) != 0) {
        aCoverageLayer.onEnabledChanged();
      }
      if ((aEvent.getCode() & 1) != 0) {
        // check if the change came from a domain object in a coverage
        boolean changed = CacheUtils.containsChangedContext(shape_list, aEvent);
        if (changed) {
          aCoverageLayer.onEnabledChanged();
        }
      }
    }
  }

  /**
   * Holds the layer weakly. It is registered on every context view and uses the Lucy environment
   * only for the height-provider check.
   */
  private static class LayeredListener extends ALcdWeakLayeredListener<LosCoverageLayer> {

    private final ILcyLucyEnv fLucyEnv;

    public LayeredListener(LosCoverageLayer aObject, ILcyLucyEnv aLucyEnv) {
      super(aObject);
      fLucyEnv = aLucyEnv;
    }

    @Override
    protected void layeredStateChangeImpl(LosCoverageLayer aLOSCoverageLayer, TLcdLayeredEvent aLayeredEvent) {
      // ALL_REMOVED and LAYER_REMOVED drop the coverages tied to the affected models; LAYER_ADDED and LAYER_MOVED trigger a
      // recompute only for height-providing layers, and LAYER_ADDED also starts watching that layer's
      // visibility.
      if (aLayeredEvent.getID() == TLcdLayeredEvent.ALL_REMOVED) {
        // remove coverages for the shapes in the models of all layers
        for (int i = 0; i < aLayeredEvent.getLayered().layerCount(); i++) {
          ILcdModel model = aLayeredEvent.getLayered().getLayer(i).getModel();
          CacheUtils.removeModelShapes(
              aLOSCoverageLayer.getProperties(), "TLcyLOSCoverageAddOn.layer.tea.coverage.", model
          );
        }
      } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        // remove coverages for the shapes in the model of the event's layer
        CacheUtils.removeModelShapes(
            aLOSCoverageLayer.getProperties(), "TLcyLOSCoverageAddOn.layer.tea.coverage.", aLayeredEvent.getLayer().getModel()
        );
      } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        // Layers without a height provider are ignored here, so adding them neither registers a
        // visibility listener nor triggers a recompute.
        ILcdLayer layer = aLayeredEvent.getLayer();
        if (ModelHeightUtil.hasHeightProvider(layer.getModel(), fLucyEnv)) {
          // notify when the layer gets visible/invisible
          aLOSCoverageLayer.addLayerListener(layer);

          aLOSCoverageLayer.onEnabledChanged();
        }
      } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_MOVED) {
        ILcdLayer layer = aLayeredEvent.getLayer();
        if (ModelHeightUtil.hasHeightProvider(layer.getModel(), fLucyEnv)) {
          aLOSCoverageLayer.onEnabledChanged();
        }
      }
    }
  }

  /**
   * Registers or unregisters the listeners of the layer when its domain object contexts change.
   */
  private static class ContextListener extends PropertyContextsAddon {

    /**
     * Both callbacks cast to LosCoverageLayer, so this listener works only with that layer type.
     */
    public ContextListener(TeaLayer aObject, String aPrefix) {
      super(aObject, aPrefix);
    }

    @Override
    public void removeContexts(TeaLayer aObject, TLcyDomainObjectContext[] aOldContextArray) {
      LosCoverageLayer object = (LosCoverageLayer) aObject;
      object.removeListeners(aOldContextArray);
    }

    @Override
    public void addContexts(TeaLayer aObject, TLcyDomainObjectContext[] aNewContextArray) {
      LosCoverageLayer object = (LosCoverageLayer) aObject;
      object.addListeners(aNewContextArray);
    }
  }

  /**
   * Listens to coverage properties changes and forces a refresh of line-of-sight coverage layers
   */
  private static class RefreshListener implements PropertyChangeListener {

    /**
     * Set once in the constructor. Through this reference, the listener never keeps the layer
     * alive by itself.
     */
    private WeakReference<LosCoverageLayer> objectRef = null;

    public RefreshListener(LosCoverageLayer aObject) {
      objectRef = new WeakReference<LosCoverageLayer>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Every property change triggers a recompute, with no filter on the property name. Once the
      // layer has been collected, the next event removes this listener from the properties that
      // sent it.
      LosCoverageLayer object = objectRef.get();
      if (object == null) {
        // the layer has been garbage collected
        ALcyProperties source = (ALcyProperties) aEvent.getSource();
        source.removePropertyChangeListener(this); // remove this listener
      } else {
        object.onEnabledChanged();
      }
    }
  }

  /**
   * Listens for layer visibility property changes and triggers layer updates.
   */
  private static class VisibilityListener extends ALcdWeakPropertyChangeListener<LosCoverageLayer> {

    /**
     * Used only for the height-provider check on the layer that sent the event.
     */
    private final ILcyLucyEnv fLucyEnv;

    public VisibilityListener(LosCoverageLayer aProvider, ILcyLucyEnv aLucyEnv) {
      super(aProvider);
      fLucyEnv = aLucyEnv;
    }

    @Override
    protected void propertyChangeImpl(LosCoverageLayer aLayer, PropertyChangeEvent aPropertyChangeEvent) {
      // Only "visible" changes on height-providing layers trigger a recompute. The event source is
      // cast to ILcdLayer.
      if ("visible".equals(aPropertyChangeEvent.getPropertyName()) &&
          ModelHeightUtil.hasHeightProvider(((ILcdLayer) aPropertyChangeEvent.getSource()).getModel(), fLucyEnv)) {
        aLayer.onEnabledChanged();
      }
    }
  }

}
