/*
 * Runs visibility computations for visibility coverages through a keyed worker manager, using the
 * coverage itself as the key. submitVisibility derives propagation settings from the coverage's
 * observers and shape, and builds an altitude provider for the acetate view and the visibility
 * model's reference. It then hands a ShapeVisibilityComputation and a VisibilityResultConsumer to
 * the superclass. The view and layer that the manager asks for are read from the coverage's shape.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.AltitudeProviderFactory;
import com.luciad.internal.lucy.addons.tea.KeyedWorkerManager;
import com.luciad.internal.lucy.addons.tea.TerrainAltitudeProviders;
import com.luciad.internal.lucy.addons.tea.coverage.CoverageDescriptors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.tea.TLcdAltitudeMatrixViewFactory;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityMatrixViewFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Submits visibility shape computations for visibility coverages.
 */
final class ShapeVisibilityHandler extends KeyedWorkerManager<VisibilityCoverage> {
  static final Logger logger7 = LoggerFactory.getLogger(TLcyShapeVisibilityAddOn.class);

  /**
   * Created once per handler and passed to every submitted computation, as are the visibility view
   * factory and the visibility descriptor.
   */
  private final TLcdAltitudeMatrixViewFactory altitudeMatrixViewFactory =
      TerrainAltitudeProviders.createViewFactory();
  private final EngineFactory propertiesFactory;
  private final TLcdVisibilityMatrixViewFactory visibilityViewFactory;
  private final TLcdVisibilityDescriptor visibilityDescriptor;
  private final ILcyLucyEnv context;
  private final ALcyProperties properties;
  private final String propertyName;
  private final AltitudeProviderFactory altitudeProviderFactory;

  /**
   * aPropertiesFactory turns the observers and the coverage shape into propagation settings for
   * each submission.
   */
  ShapeVisibilityHandler(EngineFactory aPropertiesFactory, ILcyLucyEnv aContext, ALcyProperties aProperties, String aPropertyName, AltitudeProviderFactory aAltitudeProviderFactory) {
    propertiesFactory = aPropertiesFactory;
    properties = aProperties;
    propertyName = aPropertyName;
    altitudeProviderFactory = aAltitudeProviderFactory;

    // default propagation view matrix factory
    visibilityViewFactory = CoverageDescriptors.createVisibilityMatrixViewFactory();
    visibilityDescriptor = CoverageDescriptors.createVisibilityDescriptor();
    context = aContext;
  }

  // delegates to superclass
  void submitVisibility(VisibilityCoverage aScopedLosCoverage, ILcdModel aVisibilityModelContext, ILcdView aAcetate) {
    // builds a ShapeVisibilityComputation for the given shape
    PropagationFunctionFactory coverageProperties = propertiesFactory.createProperties(aScopedLosCoverage.getObservers(), aScopedLosCoverage.getCoverageShape());
    // The visibility model's reference is cast to ILcdGeoReference, so a model without a geo
    // reference fails here with a ClassCastException. A new altitude descriptor is created for
    // each submission, and the consumer is given the same coverage and model as the computation.
    super.submit(
        aScopedLosCoverage,
        new ShapeVisibilityComputation(
            coverageProperties, altitudeMatrixViewFactory,
            aScopedLosCoverage,
            aVisibilityModelContext,
            CoverageDescriptors.createAltitudeDescriptor(),
            altitudeProviderFactory.createAltitudeProvider(aAcetate, coverageProperties.getTargetHeight(), (ILcdGeoReference) aVisibilityModelContext.getModelReference(), context),
            visibilityViewFactory,
            visibilityDescriptor),
        new VisibilityResultConsumer(aScopedLosCoverage, aVisibilityModelContext));
  }

  /**
   * Renderer target layer for the target entry
   */
  protected ILcdLayer getLayer3(VisibilityCoverage aEntry) {
    return aEntry.getCoverageShape().getLayer();
  }

  /**
   * Renderer target view for the target entry
   */
  protected ILcdView getView3(VisibilityCoverage aEntry) {
    return aEntry.getCoverageShape().getView();
  }

  /**
   * Both overrides read from the coverage shape on each call instead of caching, so they return
   * the shape's layer and view at the moment the manager asks.
   */
  @Override
  protected ILcdView viewOf(VisibilityCoverage aTarget) {
    return getView3(aTarget);
  }

  @Override
  protected ILcdLayer layerOf(VisibilityCoverage aTarget) {
    return getLayer3(aTarget);
  }
}
