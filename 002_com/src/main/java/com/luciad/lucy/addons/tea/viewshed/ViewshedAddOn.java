/*
 * Builds viewsheds for the TEA layer factory from an eye point, a list of area objects and a set
 * of models, and turns a finished viewshed into a multilevel raster. computeViewshed reads its
 * inputs from a properties object and passes them to computeBoundedViewshed. That method unions
 * the area bounds and centres a topocentric reference on them. It then gathers each model's
 * objects around the area and adds one viewshed per supported object, adds the terrain through a
 * picket-fence sampling strategy, and wraps the result with a cone of silence when the angles
 * restrict the view. Progress goes through one shared status event support, with the terrain pass
 * holding a fixed 0.8 share. createViewshedRaster repeats the same bounds and topocentric set-up
 * around an existing viewshed and attaches a height provider built from the models.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.format.object3d.Object3D;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.geometry.cartesian.CartesianUtil;
import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.internal.lucy.addons.tea.WeightedProgressListener;
import com.luciad.internal.lucy.addons.tea.viewshed.impl.ViewshedFactory;
import com.luciad.internal.lucy.addons.tea.viewshed.impl.ViewshedFactoryHolder;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.shape.BoundsUtil;
import com.luciad.internal.tea.viewshed.ALinTerrainSamplingStrategy;
import com.luciad.internal.tea.viewshed.TLin3DMeshViewshedFactory;
import com.luciad.internal.tea.viewshed.TLinCylindricalPicketFenceStrategy;
import com.luciad.internal.tea.viewshed.TLinDirectionalPicketFenceStrategy;
import com.luciad.internal.tea.viewshed.TLinIdentityTransformation;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.resolver.CompositeModelResolver;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ObjectTable;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.LonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.LonLatHeightBounds;
import com.luciad.shape.shape3D.XYZBounds;
import com.luciad.shape.shape3D.XYZPoint;
import com.luciad.tea.viewshed.ALcdViewshedObserver;
import com.luciad.tea.viewshed.ILcdViewshed;
import com.luciad.tea.viewshed.ILcdViewshedFactory;
import com.luciad.tea.viewshed.TLcdAverageVisibilityComposite;
import com.luciad.tea.viewshed.TLcdBoundedCompositeViewshed;
import com.luciad.tea.viewshed.TLcdCompositeViewshed;
import com.luciad.tea.viewshed.TLcdConeOfSilenceViewshed;
import com.luciad.tea.viewshed.TLcdDirectionalViewshedObserver;
import com.luciad.tea.viewshed.TLcdExtrudedPolygonViewshedFactory;
import com.luciad.tea.viewshed.TLcdMinimalVisibilityComposite;
import com.luciad.tea.viewshed.TLcdPolygonViewshedFactory;
import com.luciad.tea.viewshed.TLcdPositionalViewshedObserver;
import com.luciad.tea.viewshed.TLcdViewshedMultilevelRaster;
import com.luciad.transformation.DefaultModelTransformation;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.Defaults;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.StatusListener;
import com.luciad.util.TaskContext;
import com.luciad.util.height.CompositeHeightProvider;
import com.luciad.util.height.HeightProvider;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes viewsheds and viewshed rasters for the viewshed add-on.
 */
public class ViewshedAddOn
    extends com.luciad.lucy.addons.tea.TeaLayerFactory {
  /**
   * Shared logger for the warnings issued when a shape is unsupported or a bounds or eye-point
   * transformation fails; the affected object or model is skipped and the computation goes on.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ViewshedAddOn.class.getName());

  // parameter keys
  public static final String eyePointKey = "eyePoint";
  /**
   * Key for the model reference the eye point's coordinates are expressed in; the eye point is
   * transformed from it into the topocentric frame and into each searched model's reference.
   */
  public static final String eyePointReferenceKey = "eyePointReference";
  /**
   * Key for a list of TLcyDomainObjectContext entries whose domain objects are cast to Bounded;
   * their bounds are unioned into the area the viewshed covers.
   */
  public static final String areaBoundsListKey = "areaBoundsList";
  /**
   * Key for the model array that supplies both obstacle objects and terrain heights; when absent
   * it defaults to an empty array.
   */
  public static final String modelsKey = "models";
  public static final String viewshedKey = "viewshed";
  /**
   * Key for the model whose reference defines the area bounds, the ground resolution and the
   * terrain transformation; its reference is read unconditionally, so the value must be present.
   */
  public static final String viewshedModelKey = "viewshedModel";
  /**
   * Key for a string that selects the observer: "REGULAR" in any letter case gives a positional
   * observer, and any other value gives a directional one.
   */
  public static final String altitudeTypeKey = "altitudeType";

  /**
   * Horizontal sector in degrees, defaulting to a start of 0 and an arc of 360; an arc below 360
   * gives a positional viewshed a cone of silence.
   */
  public static final String startAngleKey = "startAngle";
  public static final String arcAngleKey = "arcAngle";
  /**
   * Vertical limits in degrees, defaulting to 0 and 180; a minimum above 0 or a maximum below 180
   * also triggers the cone of silence.
   */
  public static final String minVerticalAngleKey = "minVerticalAngle";
  public static final String maxVerticalAngleKey = "maxVerticalAngle";

  /**
   * Key for the target height handed to the raster, which defaults to 2.0 in createViewshedRaster.
   */
  public static final String fixedHeightOffsetKey = "fixedHeightOffset";

  static final String computingMessage = "Computing viewshed";
  static final String computingMessage2 = "Computing viewshed";
  static final String doneMessage = "Done computing viewshed.";
  static final String computingMessage3 = "Computing viewshed";
  /**
   * Share of overall progress reserved for the terrain pass; the remaining 0.2 is split evenly
   * among the models that yielded objects.
   */
  static final double finalProgressWeight = 0.8;
  /**
   * Listeners registered through addStatusListener receive the task events that
   * computeBoundedViewshed starts and ends on this support.
   */
  private StatusEventSupport fStatusEventSupport = new StatusEventSupport();

  /**
   * Creates a new ViewshedAddOn.
   */
  public ViewshedAddOn(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  public ILcdModelDescriptor createModelDescriptor(ALcyProperties aAbstractProperties) {
    // Both names fall back to null when the properties lack them and are passed to the descriptor
    // as they are.
    String sourceName = aAbstractProperties.getString("sourceName", null);
    String displayName = aAbstractProperties.getString("displayName", null);

    return new NamedViewshedModel(sourceName, displayName);
  }

  /**
   * Computes a viewshed for the objects and terrain in one or more models within
   * a certain area
   * @param aProperties viewshed calculation properties
   * @param aModelsList receives the models that contributed objects to the viewshed
   * @return Viewshed
   */
  public ILcdViewshed computeViewshed(com.luciad.lucy.util.properties.ALcyProperties aProperties, java.util.List<ILcdModel> aModelsList) {
    // Every property has a default, so absent angles become 0 to 180 vertically and 0 to 360
    // horizontally, which never adds a cone of silence.
    ILcdModel[] models = (ILcdModel[]) aProperties.get(modelsKey, new ILcdModel[0]);
    ILcdPoint eyePoint = (ILcdPoint) aProperties.get(eyePointKey,
                                                      null);
    ILcdModelReference eyePointReference = (ILcdModelReference) aProperties.get(
        eyePointReferenceKey, null);
    List areaBoundsList = (List) aProperties.get(areaBoundsListKey,
                                                            null);
    ILcdModel viewshedModel = (ILcdModel) aProperties.get(viewshedModelKey,
        null);
    String altitudeType = (String) aProperties.get(altitudeTypeKey, null);
    double minVerticalAngle = aProperties.getDouble(ViewshedAddOn.minVerticalAngleKey, 0);
    double maxVerticalAngle = aProperties.getDouble(ViewshedAddOn.maxVerticalAngleKey, 180.0);
    double startAngle = aProperties.getDouble(ViewshedAddOn.startAngleKey, 0.0);
    double arcAngle = aProperties.getDouble(ViewshedAddOn.arcAngleKey, 360.0);
    // Quality defaults to 100 here but to 250 in createViewshedRaster; it sets the terrain
    // sampling resolution through computeGroundResolution.
    double quality = aProperties.getDouble("quality", 100.0);

    ILcdViewshed vs = null;
    try {
      // aModelsList is filled with the models that yielded objects before any viewshed work
      // starts, so it holds them even if the terrain pass is later interrupted.
      vs = computeBoundedViewshed(eyePoint,
                                  eyePointReference,
                                  areaBoundsList,
                                  models,
                                  viewshedModel,
                                  altitudeType,
                                  minVerticalAngle,
                                  maxVerticalAngle,
                                  startAngle,
                                  arcAngle,
                                  quality,
                                  aModelsList);
    } catch (InterruptedException e) {
      // An interrupted computation yields null instead of a partial viewshed, so callers must
      // handle a null result.
      vs = null;
    }

    return vs;
  }

  /**
   * Combines multiple {@link ILcdViewshed}s to a single viewshed
   * @param aViewsheds list of viewsheds to be merged
   * @return Viewshed
   */
  public ILcdViewshed combineViewsheds(java.util.List<ILcdViewshed> aViewsheds) {
    // Null or empty input returns null rather than an empty composite.
    if (aViewsheds == null || aViewsheds.isEmpty()) {
      return null;
    }

    TLcdCompositeViewshed cvs = new TLcdCompositeViewshed(aViewsheds);
    // The average composite receives the list size at creation, so it is built for exactly the
    // viewsheds passed in.
    cvs.setComposite(new TLcdAverageVisibilityComposite(aViewsheds.size()));
    return cvs;
  }

  /**
   * Converts a ILcdViewshed to a Multilevel raster
   * @param aProperties properties containing parameters used in viewshed raster creation
   * @return TLcdViewshedMultilevelRaster instance
   */
  public TLcdViewshedMultilevelRaster createViewshedRaster(com.luciad.lucy.util.properties.ALcyProperties aProperties) {

    // Here the models serve only to build the height provider for the raster, not as obstacles.
    ILcdModel[] models = (ILcdModel[]) aProperties.get(modelsKey, new ILcdModel[0]);
    ILcdViewshed viewshed = (ILcdViewshed) aProperties.get(viewshedKey,
        null);
    // A missing viewshed ends the call before any bounds or references are computed.
    if(viewshed == null) {
     return null;
    }
    ILcdModel viewshedModel = (ILcdModel) aProperties.get(viewshedModelKey,
        null);
    // The default quality of 250 differs from the 100 used when computing the viewshed, and is
    // passed on to the raster's height provider.
    double quality = aProperties.getDouble("quality", 250.0);
    double fixedHeightOffset = aProperties.getDouble(ViewshedAddOn.fixedHeightOffsetKey, 2.0);
    // The area for which the visibility is kept tracked. We re-use the objects' bounding shapes for this.
    List<TLcyDomainObjectContext> areaBounds = (List<TLcyDomainObjectContext>) aProperties.get(areaBoundsListKey, null);

    // Bounds are converted to the reference of the viewshed model
    ILcd3DEditableBounds bounds = unionBounds(areaBounds,
        viewshedModel.getModelReference());

    // The model reference for coordinates calculations; each x- and y-coordinate is a meter, height measured in meters
    ILcdGeoReference topoRef = (ILcdGeoReference) createTopocentricReference(BoundsUtil.getCenter(bounds),
        (ILcdGeoReference)viewshedModel.getModelReference());

    // Transformation from the viewshed model reference to the topocentric reference.
    ModelTransformation boundsTransformation = createTransformation(viewshedModel.getModelReference(),
        (ILcdModelReference) topoRef);

    // The raster covers the unioned area bounds in the viewshed model's reference and maps them
    // into the same topocentric frame that computeBoundedViewshed builds for the same area list
    // and viewshed model.
    TLcdViewshedMultilevelRaster vsr = new TLcdViewshedMultilevelRaster(bounds,
        viewshed,
        boundsTransformation,
        null,
        Defaults.getDefault()
        );

    // The fixed height offset, 2.0 unless the properties say otherwise, becomes the raster's
    // target height.
    vsr.setTargetHeight(fixedHeightOffset);
    // Heights come from whichever models resolve to a height provider; if none do, a
    // NullHeightProvider answers NaN everywhere.
    vsr.setHeightProvider(createHeightProvider((ILcdGeoReference)viewshedModel.getModelReference(),
        getLucyEnv(),
        models,
        quality)
        );

    return vsr;
  }

  /**
   * Package-private; a registered listener receives the task and progress events of every later
   * viewshed computation on this instance.
   */
  void addStatusListener(StatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  void removeStatusListener(StatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  private ILcdViewshed addConeOfSilence(ILcdViewshed aViewshed,
                                        ALcdViewshedObserver aObserver,
                                        ILcdModelReference aViewsheModelReference,
                                        double aStartAngle,
                                        double aArcAngle,
                                        double aMaxVerticalAngle,
                                        double aMinVerticalAngle,
                                        ILcdModelReference aEyePointModelReference) {
    // A null viewshed passes through as null without building a cone.
    if(aViewshed == null) {
      return null;
    }

    TLcdConeOfSilenceViewshed coneOfSilence = createConeOfSilence(aObserver,
        aViewsheModelReference,
        aStartAngle,
        aArcAngle,
        aMaxVerticalAngle,
        aMinVerticalAngle,
        aEyePointModelReference);
    // When a cone applies, the cone and the viewshed are combined under a minimal-visibility
    // composite in a new composite; otherwise the viewshed is returned unchanged.
    if (coneOfSilence != null) {
      TLcdCompositeViewshed tVS = new TLcdCompositeViewshed();
      tVS.setComposite(new TLcdMinimalVisibilityComposite());
      tVS.addViewshed(coneOfSilence);
      tVS.addViewshed(aViewshed);
      return tVS;
    }
    else {
      return aViewshed;
    }
  }

  private TLcdConeOfSilenceViewshed createConeOfSilence(ALcdViewshedObserver aObserver,
                                                        ILcdModelReference aViewshedModelReference,
                                                        double aStartAngle,
                                                        double aArcAngle,
                                                        double aMaxVerticalAngle,
                                                        double aMinVerticalAngle,
                                                        ILcdModelReference aEyePointModelReference) {
    if (aObserver instanceof TLcdPositionalViewshedObserver) {
      // Only a positional observer gets a cone, and only when the angles restrict the full view:
      // the defaults of 360, 0 and 180 return null, while an arc of 90 or a minimum vertical angle
      // of 10 builds one.
      if ((aArcAngle < 360.0) || (aMinVerticalAngle > 0.0) || (aMaxVerticalAngle < 180)) {

        ModelTransformation t = createTransformation(aEyePointModelReference, aViewshedModelReference);

        // The cone is built in the destination reference read back from the eye-point-to-viewshed
        // transformation, with the same transformation handed along.
        return new TLcdConeOfSilenceViewshed((TLcdPositionalViewshedObserver) aObserver,
                                             aStartAngle,
                                             aArcAngle,
                                             aMinVerticalAngle,
                                             aMaxVerticalAngle,
                                             ((DefaultModelTransformation) t).getDestinationReference(),
                                             t);
      }
    }
    return null;
  }

  /**
   * The altitude type alone decides the observer kind. Both kinds get coordinates in
   * aViewshedModelReference, which callers pass as the topocentric reference. A failed eye-point
   * transformation leaves a null point or direction in the observer.
   */
  private ALcdViewshedObserver createObserver(ViewshedType type,
                                              ILcdModelReference aViewshedModelReference,
                                              ILcdPoint aEyePoint,
                                              ILcdModelReference aEyePointModelReference) {
    if (type == ViewshedType.SUN_POSITION) {
      // Directional observer: the direction is derived from the eye point and a point 100 units higher.
      XYZPoint firstSpherePoint = computeObserverOffset(aEyePoint,
          aEyePointModelReference,
          aViewshedModelReference);

      return new TLcdDirectionalViewshedObserver(firstSpherePoint);
    }
    else {
      // Positional observer located at the eye point.
      XYZPoint firstSpherePoint = transformObserverPoint(aEyePoint,
          aEyePointModelReference,
          aViewshedModelReference);

      return new TLcdPositionalViewshedObserver(firstSpherePoint);
    }
  }

  private ILcdViewshedFactory createViewshedFactory(ILcdModelReference aModelRef,
                                                    ALcdViewshedObserver aObserver) {
    // use a composite factory to support multiple shapes
    CompositeViewshedFactory vsFactory = new CompositeViewshedFactory();
    // Both factories share the topocentric reference and the observer, so each object's viewshed
    // is computed in the same frame as the terrain; they are added in this order.
    vsFactory.addFactory(new TLcdExtrudedPolygonViewshedFactory((ILcdGeoReference)aModelRef, aObserver));
    vsFactory.addFactory(new TLcdPolygonViewshedFactory((ILcdGeoReference)aModelRef, aObserver));
    return vsFactory;
  }

  private ILcdViewshed computeBoundedViewshed(ILcdPoint aEyePoint,
                                              ILcdModelReference aEyePointModelReference,
                                              List<TLcyDomainObjectContext> areaBounds,
                                              ILcdModel[] models,
                                              ILcdModel viewshedModel,
                                              String altitudeType,
                                              double minVerticalAngle,
                                              double maxVerticalAngle,
                                              double startAngle,
                                              double arcAngle,
                                              double quality,
                                              List<ILcdModel> aModelList) throws InterruptedException {

    // Bounds are converted to the reference of the viewshed model
    ILcd3DEditableBounds bounds = unionBounds(areaBounds,
                                           viewshedModel.getModelReference());

    // The model reference for coordinates calculations; each x- and y-coordinate is a meter, height measured in meters
    ILcd3DEditablePoint topocentricPoint = BoundsUtil.getCenter(bounds);
    // The reference is centred on the centre of the unioned bounds. The observer, both object
    // factories, the mesh factory and the terrain strategy all work in this one frame.
    ILcdGeoReference topoRef = (ILcdGeoReference) createTopocentricReference(topocentricPoint,
                                                                         (ILcdGeoReference) viewshedModel.getModelReference());

    ALcdViewshedObserver observer = createObserver(parseObserverType(altitudeType),
                                                   (ILcdModelReference) topoRef,
                                                   aEyePoint,
                                                   aEyePointModelReference);

    ILcdViewshedFactory viewshedFactory = createViewshedFactory((ILcdModelReference) topoRef, observer);

    // This composite is the single container that the object and terrain steps add into, and it is
    // the value later wrapped with the cone of silence.
    TLcdBoundedCompositeViewshed boundedTerrainViewshed = new TLcdBoundedCompositeViewshed(topoRef, observer);

    // Only models with objects that touch the area, widened to include the eye point, come back
    // here, and each collector remembers its model.
    List modelObjectCollectors = collectModelObjects(bounds,
                                                     models,
                                                     aEyePoint,
                                                     aEyePointModelReference,
                                                     viewshedModel.getModelReference());
    TLin3DMeshViewshedFactory meshViewshedFactory = new TLin3DMeshViewshedFactory(topoRef,
                                                                                  observer);

    // Report the models that contributed objects to the viewshed.
    for (Object aModelObjectCollector1 : modelObjectCollectors) {
      ModelObjectCollector aModelObjectCollector = (ModelObjectCollector) aModelObjectCollector1;
      // aModelList is the caller's list and is appended to, not cleared, so repeated calls with
      // the same list accumulate models.
      aModelList.add(aModelObjectCollector.getModel());
    }

    // The parent task spans all model passes and the terrain pass, and is ended only after the
    // terrain has been added.
    TaskContext computingMessageParent = StatusEvent.startTask(fStatusEventSupport.asListener(),
                                                                         this,
                                                                         "Computing viewshed");

    /* Determine overall progress weights: each model gets an equal share of the remaining weight,
     * the terrain gets the last share.
     */
    int size = modelObjectCollectors.size();
    // There is one weight per collector plus a final one for the terrain; with 2 collectors the
    // weights are 0.1, 0.1 and 0.8.
    double[] progressWeights = createProgressWeights(modelObjectCollectors);
    WeightedProgressListener progressListener = new WeightedProgressListener(computingMessageParent,
                                                                           "Computing viewshed",
                                                                           progressWeights);

    for (int j = 0; j < size; ++j) {
      // Each model pass is a subtask on the weighted listener, so ending it advances overall
      // progress by that model's weight.
      TaskContext computingModelMessage = StatusEvent.startTask(progressListener,
                                                                          this,
                                                                          "Computing viewshed");

      ModelObjectCollector modelObjectCollector = (ModelObjectCollector) modelObjectCollectors.get(j);
      // An interrupt stops the remaining model passes, but the terrain pass below still runs and
      // may itself throw InterruptedException.
      if (Thread.currentThread().isInterrupted()) {
        break;
      }

      List objects = modelObjectCollector.getObjects();
      // One transformation per model maps its objects into the topocentric frame; equal references
      // give an identity transformation.
      ModelTransformation transformation = createTransformation(modelObjectCollector.getModel().getModelReference(),
                                                                (ILcdModelReference) topoRef);
      for (Object object : objects) {
        // An object is first turned into a shape. A null shape sends it to the 3D mesh or service
        // paths below, while a non-null shape that the polygon factories reject is skipped without
        // a message.
        ILcdShape domainObjectShape = DomainObjectShapes.asLine(object);
        if (viewshedFactory.canCreateViewshed(domainObjectShape,
                                              transformation)) {
          try {
            ILcdViewshed shapeViewshed = viewshedFactory.createViewshed(domainObjectShape,
                                                                        transformation);
            // The object's bounds are registered along with its viewshed, so the converted shape
            // must implement Bounded.
            boundedTerrainViewshed.addBoundedObject(((Bounded) domainObjectShape),
                                                    transformation,
                                                    shapeViewshed);
          } catch (IllegalArgumentException e) {
            // A rejected shape skips only that object; the rest of the model is still processed.
            sLogger.warn("Unsupported shape. Will be skipped. Reason: " + e.getMessage() );
          }
        }
        // 3D objects
        else if (domainObjectShape == null && object instanceof Object3D) {
          // The mesh factory already places the polygons in the topocentric frame through the
          // model transformation, which is why they are added with an identity transformation.
          meshViewshedFactory.createViewshedFromPolygonList(meshViewshedFactory.createPolygonList(((Object3D) object),
                                                                                                  transformation),
                                                            new TLinIdentityTransformation(),
                                                            boundedTerrainViewshed);
        }
        else if (domainObjectShape == null) {
          // See if we can get a viewshed factory from Lucy
          ViewshedFactoryHolder viewshedFactoryHolder = getLucyEnv()
              .getService(ViewshedFactoryHolder.class);
          if (viewshedFactoryHolder != null && viewshedFactoryHolder.getFactory() != null) {
            ViewshedFactory factory = viewshedFactoryHolder.getFactory();
            if (viewshedFactoryHolder != null &&
                factory.canCreateViewshed(object, null)) {
              // A factory bound to the shared topocentric reference and observer is derived from
              // the service's factory, so its polygons land in the same frame as everything else.
              ViewshedFactory factory2 = factory.createFactory(topoRef, observer);
              factory2.createViewshedFromPolygonList(factory2.createPolygonList(object, transformation),
                                                     new TLinIdentityTransformation(),
                                                     boundedTerrainViewshed);
            }

          }

        }
      }

      // Ending the subtask credits this model's weight even when it added no viewshed.
      computingModelMessage.end();

    }

    // Add the terrain to the viewshed
    computeStrategyViewshed(viewshedModel,
                            bounds,
                            quality,
                            boundedTerrainViewshed,
                            (ILcdModelReference) topoRef,
                            topocentricPoint,
                            altitudeType,
                            aEyePoint,
                            aEyePointModelReference,
                            models,
                            progressListener);

    // Ended after the terrain pass, so the parent task covers both phases.
    computingMessageParent.end();

    // Add a cone of silence to the viewshed, if necessary.
    return addConeOfSilence(boundedTerrainViewshed,
                            observer,
                            (ILcdModelReference) topoRef,
                            startAngle,
                            arcAngle,
                            maxVerticalAngle,
                            minVerticalAngle,
                            aEyePointModelReference);

  }

  /**
   * The weights sum to 1: finalProgressWeight for the terrain and the rest split evenly. With 4
   * collectors each gets 0.05, giving {0.05, 0.05, 0.05, 0.05, 0.8}. With none, the division
   * yields infinity, but the only slot is then overwritten, leaving {0.8}.
   */
  private double[] createProgressWeights(List modelObjectCollectors) {
    double[] progressWeights = new double[modelObjectCollectors.size() + 1];
    double remainingWeight = 1.0 - finalProgressWeight;
    double modelWeight = remainingWeight / modelObjectCollectors.size();
    Arrays.fill(progressWeights, modelWeight);
    progressWeights[progressWeights.length - 1] = finalProgressWeight;
    return progressWeights;
  }

  private ViewshedType parseObserverType(String aAltitudeType) {
    // The match ignores case, so "regular" also selects REGULAR; any other string selects
    // SUN_POSITION.
    return aAltitudeType.equalsIgnoreCase("REGULAR") ? ViewshedType.REGULAR : ViewshedType.SUN_POSITION;
  }

  private ILcdViewshed computeStrategyViewshed(ILcdModel viewshedModel,
                                               ILcd3DEditableBounds bounds,
                                               double aQuality,
                                               TLcdBoundedCompositeViewshed compositeViewshed,
                                               ILcdModelReference topologicalRef,
                                               ILcdPoint topocentricPoint,
                                               String altitudeType,
                                               ILcdPoint aEyePoint,
                                               ILcdModelReference aEyePointModelRef,
                                               ILcdModel[] models,
                                               StatusListener aProgressListener) throws InterruptedException {
    // This builds its own observer from the same inputs as computeBoundedViewshed, so the terrain
    // is sampled from the same eye point and kind of observer as the objects.
    ALcdViewshedObserver observer = createObserver(parseObserverType(altitudeType),
                                                   topologicalRef,
                                                   aEyePoint,
                                                   aEyePointModelRef);

    // The sampling resolution is derived from the quality at the centre of the area, measured in
    // the viewshed model's reference.
    ALinTerrainSamplingStrategy terrStrategy = createSamplingStrategy((ILcdGeoReference) topologicalRef,
                                                                      observer,
                                                                      computeGroundResolution((ILcdGeoReference)
                                                                                                  viewshedModel.getModelReference(),
                                                                                              aQuality,
                                                                                              topocentricPoint));

    // The terrain's progress reports go to the same weighted listener the model passes used.
    terrStrategy.addStatusListener(aProgressListener);
    // Create terrain polygon list
    ModelTransformation transformation = createTransformation(viewshedModel.getModelReference(),
                                                              topologicalRef);
    //noinspection unused
    Object vsTransformer = null;
    // Heights are sampled over the bounds in the viewshed model's reference, moved into the
    // topocentric frame, and added to the composite that already holds the object viewsheds.
    return terrStrategy.createViewshedInBoundedObjectViewshed(terrStrategy.createPolygonList(createHeightProvider((ILcdGeoReference)
                                                                                                                      viewshedModel.getModelReference(),
                                                                                                                  getLucyEnv(),
                                                                                                                  models,
                                                                                                                  aQuality),
                                                                                             bounds,
                                                                                             transformation),
                                                              compositeViewshed);
  }

  private ModelTransformation createTransformation(ILcdModelReference aFrom,
                                                   ILcdModelReference aTo) {
    // Equal references short-circuit to an identity transformation; any other pair gets a default
    // transformation with its source and destination set.
    if (ReferenceUtil.areEqual(aFrom, aTo)) {
      return new TLinIdentityTransformation();
    }

    ModelTransformation t = new DefaultModelTransformation();
    t.setSourceReference(aFrom);
    t.setDestinationReference(aTo);
    return t;
  }

  private ALinTerrainSamplingStrategy createSamplingStrategy(ILcdGeoReference aModelRef,
                                                             ALcdViewshedObserver aObserver,
                                                             double resolution) {
    // Positional observers get the cylindrical picket-fence strategy and all others the
    // directional one, mirroring the two observer kinds that createObserver produces.
    if (aObserver instanceof TLcdPositionalViewshedObserver) {
      return new TLinCylindricalPicketFenceStrategy(aModelRef, aObserver, resolution);
    }
    else {
      return new TLinDirectionalPicketFenceStrategy(aModelRef, aObserver, resolution);
    }
  }

  /**
   * Only BoundsIndexedModel and ObjectTable models are searched, and any other model contributes
   * nothing. For each searched model, the area bounds are transformed into the model's reference
   * and grown in 2D to include the eye point, so objects lying between the eye point and the area
   * fall inside the search.
   */
  private List<ModelObjectCollector> collectModelObjects(ILcd3DEditableBounds aBoundsOfModels,
                                                         ILcdModel[] aModelsList,
                                                         ILcdPoint aEyePoint,
                                                         ILcdModelReference aEyePointModelReference,
                                                         ILcdModelReference aViewshedModelReference) {
    List<ModelObjectCollector> result = new ArrayList<ModelObjectCollector>();
    for (ILcdModel aModelList : aModelsList) {
      if (aModelList instanceof BoundsIndexedModel) {
        try {
          ModelObjectCollector aModelObjectCollector = new ModelObjectCollector();
          BoundsIndexedModel aModel = (BoundsIndexedModel) aModelList;
          // Transform the bounds of all models to the model's reference.
          ILcd3DEditableBounds boundsForModel = createBoundsForReference(aModelList.getModelReference());
          ModelTransformation boundsTransformation = createTransformation(aViewshedModelReference,
              aModelList.getModelReference());
          boundsTransformation.transformBounds(aBoundsOfModels,
              boundsForModel);
          // Transform aEyePoint to the model's reference.
          ModelTransformation eyePointTransformation = createTransformation(aEyePointModelReference,
              aModelList.getModelReference());
          // A fresh point made by the model reference receives the transformed eye point, leaving
          // the caller's point untouched.
          ILcd3DEditablePoint transformedEyePoint = aModelList.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
          eyePointTransformation.transformPoint(aEyePoint, transformedEyePoint);
          ((ILcd3DEditableBounds) boundsForModel).setToIncludePoint2D(transformedEyePoint);


          // The spatial index applies the collector to the objects whose bounds interact with the
          // widened 2D bounds.
          aModel.applyOnInteract2DBounds(boundsForModel,
                                                           false,
                                                           aModelObjectCollector,
                                                           0.0,
                                                           0.0);

          // The model is stored so that computeBoundedViewshed can later transform each
          // collector's objects from that model's reference.
          aModelObjectCollector.setModel(aModelList);

          // Only keep collectors that found objects.
          if(!aModelObjectCollector.getObjects().isEmpty()) {
             result.add(aModelObjectCollector);
          }
        } catch (ProjectionException e) {
          // A failed bounds transformation drops the whole model with a warning; the remaining
          // models are still searched.
          sLogger.warn("Couldn't transform bounds in from source reference [" + aViewshedModelReference + "] to destination: [" + aModelList.getModelReference() + "] for bounds [" + aBoundsOfModels + "]");
        } catch (NotVisibleException e) {
          // A failed eye-point transformation likewise drops only this model.
          sLogger.warn("Couldn't transform point in from source reference [" + aViewshedModelReference + "] to destination: [" + aModelList.getModelReference() + "] for point [" + aEyePoint + "]");
        }
      }
      else if (aModelList instanceof ObjectTable) {
        try {
          ModelObjectCollector aModelObjectCollector = new ModelObjectCollector();

          // Transform the bounds of all models to the model's reference.
          ILcd3DEditableBounds boundsForModel = createBoundsForReference(aModelList.getModelReference());
          ModelTransformation boundsTransformation = createTransformation(aViewshedModelReference,
              aModelList.getModelReference());
          boundsTransformation.transformBounds(aBoundsOfModels,
              boundsForModel);

          // Transform aEyePoint to the model's reference.
          ModelTransformation eyePointTransformation = createTransformation(aEyePointModelReference,
              aModelList.getModelReference());
          ILcd3DEditablePoint transformedEyePoint = aModelList.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
          eyePointTransformation.transformPoint(aEyePoint, transformedEyePoint);
          ((ILcd3DEditableBounds) boundsForModel).setToIncludePoint2D(transformedEyePoint);

          // Keep bounded objects that interact with the bounds, and all other objects
          Enumeration contents = aModelList.elements();
          // Without a spatial index, every element is visited. Bounded elements are kept only if
          // their bounds interact with the search bounds, and unbounded ones are always kept
          // because they cannot be tested.
          List filteredObjects = new ArrayList();
          while (contents.hasMoreElements()) {
            Object object = (Object) contents.nextElement();
            if (object instanceof Bounded) {
              if (boundsForModel.interacts2D(((Bounded) object).getBounds())) {
                filteredObjects.add(object);
              }
            }
            else {
              filteredObjects.add(object);
            }
          }
          // Objects are added straight into the collector's own list, which getObjects returns
          // directly.
          aModelObjectCollector.getObjects().addAll(filteredObjects);

          aModelObjectCollector.setModel(aModelList);

          // Only keep collectors that found objects.
          if(!aModelObjectCollector.getObjects().isEmpty()) {
             result.add(aModelObjectCollector);
          }

        } catch (ProjectionException e) {
          sLogger.warn("Couldn't transform bounds in from source reference [" + aViewshedModelReference + "] to destination: [" + aModelList.getModelReference() + "] for bounds [" + aBoundsOfModels + "]");
        } catch (NotVisibleException e) {
          sLogger.warn("Couldn't transform point in from source reference [" + aViewshedModelReference + "] to destination: [" + aModelList.getModelReference() + "] for point [" + aEyePoint + "]");
        }

      }
    }
    return result;
  }

  /**
   * Only TLcdGeodeticReference gets lon/lat bounds here, while createEmptyBounds tests for any
   * ILcdGeodeticReference.
   */
  private ILcd3DEditableBounds createBoundsForReference(ILcdModelReference aModelRef) {
    if (aModelRef instanceof TLcdGeodeticReference) {
      return new LonLatHeightBounds();
    }
    else {
      return new XYZBounds();
    }
  }

  private XYZPoint computeObserverOffset(ILcdPoint aEyePoint,
                                        ILcdModelReference aEyePointModelReference,
                                        ILcdModelReference aViewshedModelReference) {
    // The direction is the difference between the transformed eye point and the transformed
    // eye point translated 100 units along the z-axis.
    XYZPoint observerOffset = null;
    // Working on a clone keeps the caller's eye point unchanged when it is raised by 100 below.
    ILcd3DEditablePoint lowerScreenPoint = aEyePoint.cloneAs3DEditablePoint();
    try {
      ModelTransformation eyePointTransformation = createTransformation(aEyePointModelReference,
          aViewshedModelReference);
      XYZPoint topSpherePoint = new XYZPoint();
      XYZPoint bottomSpherePoint = new XYZPoint();
      eyePointTransformation.transformPoint(lowerScreenPoint, topSpherePoint);
      lowerScreenPoint.translate3D(0.0, 0.0, 100.0);
      eyePointTransformation.transformPoint(lowerScreenPoint, bottomSpherePoint);

      // The offset is the transformed eye point minus the transformed raised point; if the
      // transformation leaves coordinates unchanged, an eye point at (10, 20, 5) gives (10, 20, 5)
      // − (10, 20, 105) = (0, 0, −100).
      observerOffset = new XYZPoint(topSpherePoint.getX() - bottomSpherePoint.getX(),
          topSpherePoint.getY() - bottomSpherePoint.getY(),
          topSpherePoint.getZ() - bottomSpherePoint.getZ());
    } catch (NotVisibleException e) {
      // No op; the offset stays null.
    }
    // A NotVisibleException leaves the result null, and createObserver passes that null on to the
    // directional observer.
    return observerOffset;

  }

  private XYZPoint transformObserverPoint(ILcdPoint aEyePoint,
                                          ILcdModelReference aEyePointModelReference,
                                          ILcdModelReference aViewshedModelReference) {
    XYZPoint observerPoint = null;
    try {
      ModelTransformation eyePointTransformation = createTransformation(aEyePointModelReference,
          aViewshedModelReference);
      observerPoint = new XYZPoint();
      eyePointTransformation.transformPoint(aEyePoint, observerPoint);

    } catch (NotVisibleException e) {
      // No op.
    }
    // The result is null when the eye point cannot be transformed into the target reference.
    return observerPoint;
  }

  private ILcd3DEditableBounds createEmptyBounds(ILcdModelReference aViewshedModelReference) {
    // The bounds start empty and also act as a template: unionBounds clones them so that each
    // transformed object bounds gets the destination's bounds type.
    ILcd3DEditableBounds fullBounds = null;
    if (aViewshedModelReference instanceof ILcdGeodeticReference) {
      fullBounds = new LonLatHeightBounds();
    }
    else {
      fullBounds = new XYZBounds();
    }

    return fullBounds;
  }

  private HeightProvider createHeightProvider(ILcdGeoReference  aRef,
                                              ILcyLucyEnv aLucyEnv,
                                              ILcdModel[] aModelsList,
                                              double resolution) {
    // The heightproviders' reference
    Map<String, Object> params = new HashMap<String, Object>();
    // Every model is resolved against the target reference, so the returned heights are queried
    // with points in that reference.
    params.put("geoReference", aRef);

    // Interpolate the heights
    Map<String, Object> queryProps = new HashMap<String, Object>();
    queryProps.put("onlyVisible", true);
    queryProps.put("interpolateData", true);

    CompositeModelResolver compositeModelResolver = new CompositeModelResolver(aLucyEnv);
    // Models that cannot provide heights are skipped.

    List heightProviders = new ArrayList();
    // Each model is offered to the resolver, and models that yield no provider are left out.
    for (ILcdModel aModelList : aModelsList) {
      HeightProvider heightProvider = compositeModelResolver.resolve(aModelList, params, queryProps);
      if (heightProvider != null) {
        heightProviders.add(heightProvider);
      }
    }

    // A provider is always returned: a composite of the resolved providers, or a
    // NullHeightProvider when none resolved.
    return !heightProviders.isEmpty() ? new CompositeHeightProvider(heightProviders) : new NullHeightProvider();
  }

  private double computeGroundResolution(ILcdGeoReference aModelRef, double aResolution, ILcdPoint aPoint) {
    // Split into two cases, geographic and projected.
    if (ReferenceUtil.isGeodetic(aModelRef)) {
      LonLatPoint aReference = new LonLatPoint(aPoint);
      // Translate over 0.1 degrees
      aReference.translate2D(0.1, 0.0);
      // Degrees to radians, times the earth radius in meters
      double mother = GeodesyUtil.angularDistance(aPoint, aReference) * 0.017453292519943295 * 6.3711E06;
      // This undoes the east step and moves 0.1 north, so the second distance runs from the
      // original point straight north.
      aReference.translate2D(-0.1, 0.1);
      double child = GeodesyUtil.angularDistance(aPoint, aReference) * 0.017453292519943295 * 6.3711E06;
      // The result averages aResolution divided by the distance per degree east and north (each
      // 0.1° distance times 10). At the equator both are about 111,200 m, so a quality of 100
      // gives about 0.0009. At 60° latitude the east distance halves to about 55,600 m, giving
      // about (0.0018 + 0.0009) / 2 = 0.00135.
      return (aResolution / (mother * 10.0) + aResolution / (child * 10.0)) / 2.0;
    }
    else {
      // A reference that is not geodetic is cast to a grid reference; its unit of measure sets a
      // probe length of 1000 units in x and then in y.
      double resolution = ((ILcdGridReference) aModelRef).getUnitOfMeasure();
      TLcdXYPoint aPoint2 = new TLcdXYPoint(aPoint);
      aPoint2.translate2D(resolution * 1000.0, 0.0);
      double mother = CartesianUtil.distance2D(aPoint, aPoint2);
      aPoint2.translate2D(-resolution * 1000.0, resolution * 1000.0);
      double child = CartesianUtil.distance2D(aPoint, aPoint2);
      // With Cartesian distances both probes measure 1000 × unit, so the expression reduces to
      // aResolution itself: unit 1 and quality 100 give (100 + 100) / 2 = 100.
      return (resolution * 1000.0 * aResolution / mother + resolution * 1000.0 * aResolution / child) / 2.0;
    }
  }

  private ILcdGeoReference createTopocentricReference(ILcdPoint aLocalOrigin, ILcdGeoReference aReferenceParent) {
    // The new reference keeps the parent's geodetic datum and is centred on the given point, which
    // callers take as the centre of bounds expressed in the parent reference.
    return new TLcdTopocentricReference(aReferenceParent.getGeodeticDatum(), aLocalOrigin);
  }

  private ILcd3DEditableBounds unionBounds(List<TLcyDomainObjectContext> aEntries,
                                       ILcdModelReference aReference) {
    // An empty entry list returns these empty bounds unchanged.
    ILcd3DEditableBounds fullBounds = createEmptyBounds(aReference);

    // We calculate union of the bounds of all domain objects
    for (int j = 0; j < aEntries.size(); j++) {
      try {
        TLcyDomainObjectContext shapeList = aEntries.get(j);
        ModelTransformation shapeListTransformation = createTransformation(shapeList.getModel()
            .getModelReference(), aReference);
        // Cloning the current bounds gives transformBounds a destination of the right bounds type.
        ILcd3DEditableBounds domainObjectBounds = fullBounds.cloneAs3DEditableBounds();
        // Every domain object is cast to Bounded, so area entries must hold bounded objects.
        shapeListTransformation.transformBounds(((Bounded) shapeList.getDomainObject())
            .getBounds(), domainObjectBounds);
        // We set fullBounds to the first transformed bounds if it's the first element.
        if (j == 0) {
          // The first entry replaces the empty starting bounds instead of being unioned into them;
          // entries whose transformation fails are skipped.
          fullBounds = domainObjectBounds;
        }
        else {
          fullBounds.setToIncludeBounds(domainObjectBounds);
        }
      } catch (ProjectionException e) {
        // Not valid for viewshed. No op.
      }
    }
    return fullBounds;
  }

}
