/*
 * Computes line-of-sight coverages for each coverage entry stored in the layer's properties and
 * turns each one into either a raster or a set of contour shapes, depending on the output-format
 * property. The method b reads the propagation name, altitude mode, levels and quality once. For
 * each coverage key it then builds an altitude provider, a coverage and a coverage matrix, and
 * hands the finished result to iz or T. The matrix comes either from the layer's coverage provider
 * (the OpenCL path) or from a propagation function and the shared factory. Models whose matrix
 * computation throws IllegalArgumentException are collected and returned, and iA turns that list
 * into a user message. Thread interruption is checked after each expensive step and ends the loop.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.al;
import com.luciad.internal.lucy.addons.tea.ao;
import com.luciad.internal.lucy.addons.tea.as;
import com.luciad.internal.lucy.addons.tea.az;
import com.luciad.internal.lucy.addons.tea.bD;
import com.luciad.internal.lucy.addons.tea.bb;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdBounded;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdLOSCoverage;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.ILcdLOSPropagationFunction;
import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdCoverageFillMode;
import com.luciad.tea.TLcdLOSCoverageFactory;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.bg;
import com.luciad.util.bh;
import com.luciad.util.bi;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Task bound to one LosCoverageLayer, which supplies the properties, model, altitude providers and
 * optional coverage provider used during computation.
 */
class LosCoverageTask extends bb {

  /**
   * Kept typed as LosCoverageLayer so b can reach its add-on, its properties and its
   * coverageProvider.
   */
  final LosCoverageLayer addOn;

  LosCoverageTask(LosCoverageLayer aAddOn) {
    super(aAddOn);
    addOn = aAddOn;
  }

  /**
   * Same localized text as the progress label that b creates.
   */
  @Override
  public String dBI() {
    return com.luciad.lucy.util.language.TLcyLang.getString("Computing line-of-sight");
  }

  @Override
  public String dBJ() {
    return com.luciad.lucy.util.language.TLcyLang.getString("Done computing line-of-sight!");
  }

  /**
   * Returns null when no coverage keys are configured. Otherwise returns the list of model
   * descriptors whose matrix creation threw IllegalArgumentException, which may be empty and is
   * partial if the thread was interrupted.
   */
  @Override
  public Object b(bh aInterruptionMonitor) {

    // With a null or empty key list the task returns null, so iA shows no failure message.
    String[] coverage_elements = al.a(addOn.getProperties(), TLcyLOSCoverageAddOn.COVERAGE_PREFIX, null);
    if (coverage_elements == null || coverage_elements.length == 0) {
      return null;
    }

    // The owning add-on's helper creates the raster value mapper, each coverage, each propagation
    // function and the factory.
    LosCoverageModule helper = addOn.addOn.getCoverageHelper();

    as proxy = new as(aInterruptionMonitor,
                                                      com.luciad.lucy.util.language.TLcyLang.getString("Computing line-of-sight"),
                                                      coverage_elements.length + 2);

    // The propagation name selects the value mapper, the default levels, the key the ranges are
    // read from and the layout of levels and mapping points below.
    String propagation_name = PropagationKeys.readKey(addOn.getProperties(), TLcyLOSCoverageAddOn.PROPAGATION_PREFIX);
    ILcdMatrixRasterValueMapper mapper = helper.createRasterValueMapper(propagation_name);
    // A missing output-format value defaults to RASTER_FORMAT, so only a stored value other than
    // "raster" selects contours.
    boolean raster = TLcyLOSCoverageAddOn.RASTER_FORMAT
        .equals(addOn.getProperties().getString(TLcyLOSCoverageAddOn.OUTPUT_FORMAT_KEY, TLcyLOSCoverageAddOn.RASTER_FORMAT));

    // For "fixedHeight" the ranges are read directly under PROPAGATION_PREFIX. For any other name
    // the key is extended with the name, the value of C.im(mode) and a dot, for example
    // PROPAGATION_PREFIX + "normal." + C.im(mode) + ".".
    String base_key = TLcyLOSCoverageAddOn.PROPAGATION_PREFIX;
    TLcdCoverageAltitudeMode mode = PropagationKeys.readAltitudeMode(addOn.getProperties(), TLcyLOSCoverageAddOn.PROPAGATION_PREFIX, propagation_name);
    if (!"fixedHeight".equals(propagation_name)) {
      base_key += propagation_name + "." + com.luciad.internal.lucy.addons.tea.C.im(mode) + '.';
    }
    // ranges may be null. In that case both branches below leave levels or mapping points as empty
    // arrays.
    ap ranges = bD.a(WorkspaceCodecMorpher.getDefaultLevels(propagation_name), addOn.getProperties(), base_key);

    double[] levels;
    double[] mapping_points;
    // Levels are built from the ranges only for "normal" and "skyBackground". With a level count
    // of 5 the loop runs for i = 0..2, giving [-20000, ne(2), ne(3), ne(4), +infinity]. ne(0) and
    // ne(1) are skipped, and the two outer slots close the open ends of the contour bands.
    if ("normal".equals(propagation_name) || "skyBackground".equals(propagation_name)) {
      levels = new double[0];
      if (ranges != null) {
        levels = new double[ranges.getLevelCount()];
        for (int i = 0; i < levels.length - 2; i++) {
          levels[i + 1] = ranges.ne(i + 2);
        }
        levels[0] = -20000.0;
        levels[levels.length - 1] = Double.POSITIVE_INFINITY;
      }

      // Fixed pair of mapping points, -32767 and -32766, used for these two propagations whatever
      // the ranges hold.
      mapping_points = new double[] {
          Short.MIN_VALUE + 1,
          Short.MIN_VALUE + 2};
    } else {
      // Other propagations produce no contour levels. Every range value ne(0)..ne(count-1) becomes
      // a mapping point instead.
      levels = new double[0];
      mapping_points = new double[0];
      if (ranges != null) {
        mapping_points = new double[ranges.getLevelCount()];
        for (int i = 0; i < mapping_points.length; i++) {
          mapping_points[i] = ranges.ne(i);
        }
      }
    }

    // Quality defaults to 1000.0. It feeds the altitude provider, the coverage properties and the
    // raster density.
    double quality = addOn.getProperties().getDouble(TLcyLOSCoverageAddOn.QUALITY_KEY,
                                                                          TLcyLOSCoverageAddOn.DEFAULT_QUALITY);
    com.luciad.reference.ILcdGeoReference model_ref = (com.luciad.reference.ILcdGeoReference) addOn.getModel().getModelReference();
    // The model reference is used as the computation target only when c.M accepts it; otherwise
    // the constant az.GGg is used.
    com.luciad.reference.ILcdGeoReference target_reference = com.luciad.internal.reference.format.c.M(model_ref) ? model_ref : az.GGg;

    // One factory serves all coverages. proxy listens to its status for the whole loop and is
    // detached at the end.
    TLcdLOSCoverageFactory factory = helper.createCoverageFactory(new com.luciad.lucy.util.properties.TLcyStringProperties());
    factory.addStatusListener(proxy);

    // Collects model descriptors, not keys, for each coverage whose matrix computation threw
    // IllegalArgumentException.
    List failures = new ArrayList();
    // Coverage keys are processed independently: a step that yields null logs a warning and moves
    // on to the next key without recording a failure.
    for (int i = 0; i < coverage_elements.length && !Thread.currentThread().isInterrupted(); i++) {
      String key = coverage_elements[i];

      com.luciad.lucy.util.context.TLcyDomainObjectContext model_descriptor =
          al.d(addOn.getProperties(), TLcyLOSCoverageAddOn.COVERAGE_PREFIX, key);
      // Keys with no stored model descriptor are skipped silently.
      if (model_descriptor == null) {
        continue;
      }

      ILcdAltitudeProvider provider = addOn.createAltitudeProvider(model_descriptor, quality);
      if (provider == null) {
        LosCoverageLayer.LOGGER.warn("The altitude provider could not be created.");
        continue;
      }

      ALcyProperties properties_coverage = createCoverageProperties(quality, target_reference, key, model_descriptor);
      ILcdLOSCoverage coverage = helper.createCoverage(properties_coverage);
      if (coverage == null) {
        LosCoverageLayer.LOGGER.warn("The LOS coverage could not be created.");
        continue;
      }

      // OpenCL is chosen only when the add-on preference is on, the propagation is "normal",
      // isOpenCLAvailable is true and the mode is not ABOVE_OBJECT. For example, with every other
      // condition met, ABOVE_OBJECT still forces the software path.
      boolean open_cl = false;
      if (addOn.addOn.getPreferences().getBoolean(TLcyLOSCoverageAddOn.OPENCL_KEY, TLcyLOSCoverageAddOn.OPENCL_DEFAULT)
          && "normal".equals(propagation_name)) {
        open_cl = true;
      }
      open_cl = open_cl && TLcyLOSCoverageAddOn.isOpenCLAvailable();
      if (TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals(mode)) {
        open_cl = false;
      }

      ILcdLOSCoverageMatrix matrix;
      try {
        // Even with open_cl set, a null or unavailable coverage provider falls back to the
        // propagation-function path.
        if (open_cl && addOn.coverageProvider != null && addOn.coverageProvider.isAvailable()) {
          // Vertical angles and k-factor are read per coverage key, the same values
          // createPropagationProperties stores for the other path.
          double min_vertical_angle = CoverageDefaults.getMinVerticalAngle(addOn.getProperties(),
                                                                                                TLcyLOSCoverageAddOn.COVERAGE_PREFIX,
                                                                                                key);
          double max_vertical_angle = CoverageDefaults.getMaxVerticalAngle(addOn.getProperties(),
                                                                                                TLcyLOSCoverageAddOn.COVERAGE_PREFIX,
                                                                                                key);
          double k_factor = CoverageDefaults.getKFactor(addOn.getProperties(),
                                                                                TLcyLOSCoverageAddOn.COVERAGE_PREFIX, key);
          matrix = addOn.coverageProvider.computeCoverageMatrix(coverage,
                                                                            target_reference,
                                                                            provider,
                                                                            mode,
                                                                            proxy,
                                                                            min_vertical_angle,
                                                                            max_vertical_angle,
                                                                            k_factor,
                                                                            true);
        } else {
          // A null propagation function skips this coverage without adding it to failures.
          ALcyProperties properties_propagation = createPropagationProperties(provider, key, propagation_name);
          ILcdLOSPropagationFunction propagation_function = helper.createPropagationFunction(properties_propagation);
          if (propagation_function == null) {
            LosCoverageLayer.LOGGER.warn("The propagation function could not be created.");
            continue;
          }
          matrix = factory.createLOSCoverageMatrix(propagation_function, coverage, target_reference);
        }
      } catch (IllegalArgumentException e) {
        failures.add(model_descriptor);
        continue;
      }

      // Checked right after the potentially long matrix computation so that no result is produced
      // for an interrupted run.
      if (Thread.currentThread().isInterrupted()) {
        break;
      }

      // A null matrix is only logged; the loop then continues with the next key.
      if (matrix == null) {
        LosCoverageLayer.LOGGER.warn("The coverage matrix could not be created.");
      } else {
        if (raster) {
          // Density is derived by D.a from the coverage centre, its reference, E.IiP, quality and
          // the model reference, and is passed as the raster density.
          double density = com.luciad.internal.lucy.util.D.a(coverage.getCenterPoint(),
                                                                                                (com.luciad.reference.ILcdGeoReference) coverage.getCenterPointReference(),
                                                                                                com.luciad.internal.lucy.util.E.IiP,
                                                                                                quality,
                                                                                                model_ref);
          // Raster cells are filled with NEAREST_NEIGHBOR using the propagation's value mapper.
          ILcdRaster result = factory.createLOSCoverageRaster(matrix,
                                                                                          mapper,
                                                                                          model_ref,
                                                                                          density,
                                                                                          TLcdCoverageFillMode.NEAREST_NEIGHBOR);
          if (Thread.currentThread().isInterrupted()) {
            break;
          }
          if (result == null) {
            LosCoverageLayer.LOGGER.warn("The coverage raster could not be created.");
            continue;
          }

          iz(result);

        } else {
          // Contours use the levels and mapping points prepared before the loop, expressed in the
          // model reference.
          ILcdBounded[] result = factory.createLOSCoverageContours(matrix,
                                                                                               model_ref,
                                                                                               com.luciad.b.d.AT,
                                                                                               levels,
                                                                                               mapping_points);
          if (Thread.currentThread().isInterrupted()) {
            break;
          }
          if (result == null) {
            LosCoverageLayer.LOGGER.warn("The contour list could not be created.");
            continue;
          }

          T(com.luciad.internal.lucy.addons.tea.a.j.k(com.luciad.internal.lucy.addons.tea.a.j.S(result)));
        }
      }
    }

    // Also reached after a break on interruption, so the listener is removed in that case too.
    factory.removeStatusListener(proxy);

    return failures;
  }

  /**
   * Builds the coverage configuration: quality and target reference first, then the shared default
   * values subset, then the subset for this coverage key. The location and its reference come from
   * the model descriptor.
   */
  private ALcyProperties createCoverageProperties(double aQuality,
                                                               com.luciad.reference.ILcdGeoReference aTargetReference,
                                                               String aCoverageModelKey,
                                                               com.luciad.lucy.util.context.TLcyDomainObjectContext aModelDescriptor) {
    a_2 properties_coverage = new com.luciad.lucy.util.properties.TLcyStringProperties();
    properties_coverage.i("quality", aQuality);
    properties_coverage.y("targetReference", aTargetReference);
    properties_coverage.H(addOn.getProperties().subset(TLcyLOSCoverageAddOn.DEFAULT_VALUES_PREFIX));
    properties_coverage.H(addOn.getProperties().subset(TLcyLOSCoverageAddOn.COVERAGE_PREFIX + aCoverageModelKey + '.'));

    CoverageDefaults.setLocation(properties_coverage,
                                                  "",
                                                  "",
                                                  ao.e(aModelDescriptor));
    CoverageDefaults.setLocationReference(properties_coverage,
                                                           "",
                                                           "",
                                                           (com.luciad.reference.ILcdGeoReference)
                                                           aModelDescriptor.getModel().getModelReference());

    return properties_coverage;
  }

  /**
   * Builds the configuration for a propagation function: the altitude provider registered under
   * Object.class, this key's vertical angles and k-factor, the propagation name, and the subset of
   * properties stored under that propagation's prefix.
   */
  private ALcyProperties createPropagationProperties(ILcdAltitudeProvider aProvider,
                                                                String aCoverageModelKey,
                                                                String aPropagationName) {
    a_2 properties_propagation = new com.luciad.lucy.util.properties.TLcyStringProperties();
    properties_propagation.b("altitudeProvider", aProvider, Object.class);
    properties_propagation.i("minVerticalAngle",
                                                          CoverageDefaults.getMinVerticalAngle(addOn.getProperties(),
                                                                                                TLcyLOSCoverageAddOn.COVERAGE_PREFIX,
                                                                                                aCoverageModelKey));
    properties_propagation.i("maxVerticalAngle",
                                                          CoverageDefaults.getMaxVerticalAngle(addOn.getProperties(),
                                                                                                TLcyLOSCoverageAddOn.COVERAGE_PREFIX,
                                                                                                aCoverageModelKey));
    properties_propagation.i("kFactor",
                                                          CoverageDefaults.getKFactor(addOn.getProperties(),
                                                                                       TLcyLOSCoverageAddOn.COVERAGE_PREFIX,
                                                                                       aCoverageModelKey));
    properties_propagation.dV("propagationFunction", aPropagationName);
    properties_propagation.H(addOn.getProperties().subset(TLcyLOSCoverageAddOn.PROPAGATION_PREFIX + aPropagationName + '.'));

    return properties_propagation;
  }

  /**
   * A List result from b produces a warning through bg.a only when it is non-empty. For example, 3
   * failures give "No elevation data was found for 3 coverages.", 1 gives the singular text and 0
   * gives none. A null result skips the message, and super.iA always runs.
   */
  @Override
  public void iA(Object aResult) {
    if (aResult instanceof List) {
      List list = (List) aResult;
      int size = list.size();
      String msg;
      if (size > 1) {
        msg = MessageFormat.format(com.luciad.lucy.util.language.TLcyLang.getString("No elevation data was found for {0} coverages."),
                                   size);
        bg.a(addOn.dBE(),
                                                 this,
                                                 msg,
                                                 bi.VfQ);
      } else if (size == 1) {
        msg = com.luciad.lucy.util.language.TLcyLang.getString("No elevation data was found for a coverage.");
        bg.a(addOn.dBE(),
                                                 this,
                                                 msg,
                                                 bi.VfQ);
      }
    }
    super.iA(aResult);
  }

}
