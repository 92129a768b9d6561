/*
 * Computes viewsheds for the viewshed add-on and turns them into rasters. createViewshed first
 * unions the area bounds in the viewshed model's reference. It then builds a topocentric reference
 * at their centre and a composite terrain height provider, and lifts the eye above the terrain.
 * Last, it combines an object viewshed, a sampled terrain viewshed and an optional cone of
 * silence, so a point is only as visible as the least of them. createMultilevelRaster repeats the
 * bounds, reference and terrain steps to sample a given viewshed on a grid whose step comes from
 * the quality. Status listeners get progress only from createViewshed, and both methods log a
 * warning and return null when the areas give no usable bounds.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.internal.lucy.addons.tea.viewshed.openflight.OpenFlightViewshedFactory;
import com.luciad.internal.lucy.addons.tea.viewshed.openflight.OpenFlightViewshedFactoryHolder;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.util.DensityConversionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.height.TLcyCompositeModelHeightProviderFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.tea.viewshed.ALcdViewshedObserver;
import com.luciad.tea.viewshed.ILcdViewshed;
import com.luciad.tea.viewshed.TLcdBoundedCompositeViewshed;
import com.luciad.tea.viewshed.TLcdDirectionalViewshedObserver;
import com.luciad.tea.viewshed.TLcdPolygonViewshedFactory;
import com.luciad.tea.viewshed.TLcdPositionalViewshedObserver;
import com.luciad.tea.viewshed.TLcdViewshedMultilevelRaster;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.TLcdCompositeHeightProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Back end of the viewshed add-on: computes the viewshed of an eye point over the areas of the layer,
 * and the raster of that viewshed.
 * <p/>
 * The computation takes place in a topocentric reference centred on the areas; heights above a geoid
 * are taken as heights above the ellipsoid there (the geoid cancels out between the terrain and the
 * eye point, and no geoid model is needed). The eye point stands
 * its own Z above the terrain (or, with the sun position altitude type, gives the direction of the
 * sun from the centre of the areas). The terrain of the models (through the model height provider
 * factories of the Lucy environment) hides what lies behind it; so do the polygons, and the objects
 * the viewshed factory services of the Lucy environment (such as OpenFlight) can make viewsheds for,
 * of the models, within the areas and around the eye point. Outside the start and arc angles (azimuths)
 * and the vertical angles (from 0, straight down, to 180, straight up) of the eye point lies the cone
 * of silence, where nothing is visible.
 */
public class TLcyViewshedBackEnd extends ALcyTEABackEnd {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyViewshedBackEnd.class.getName());

  /**
   * Carries the progress of createViewshed to the listeners added through addStatusListener.
   */
  private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();

  public TLcyViewshedBackEnd(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  public ILcdModelDescriptor createModelDescriptor(ALcyProperties aProperties) {
    // Both names fall back to null when the properties lack them.
    return new ViewshedModelDescriptor(aProperties.getString(SOURCE_NAME_KEY, null), aProperties.getString(DISPLAY_NAME_KEY, null));
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Computes the viewshed of one eye point.
   *
   * @param aProperties     "eyePoint", "eyePointReference", "altitudeType", the four angles, "models",
   *                        "areaBoundsList", "viewshedModel" and "quality"
   * @param aUsedModelsSFCT receives the models whose terrain or objects hide part of the view
   * @return the viewshed, in the topocentric reference of the areas, or null when it cannot be computed
   */
  public ILcdViewshed createViewshed(ALcyProperties aProperties, List<ILcdModel> aUsedModelsSFCT) {
    ILcdPoint eye_point = (ILcdPoint) aProperties.get("eyePoint", null);
    ILcdGeoReference eye_point_reference = (ILcdGeoReference) aProperties.get("eyePointReference", null);
    ILcdModel[] models = (ILcdModel[]) aProperties.get("models", new ILcdModel[0]);
    List<TLcyDomainObjectContext> areas = (List<TLcyDomainObjectContext>) aProperties.get("areaBoundsList", null);
    ILcdModel viewshed_model = (ILcdModel) aProperties.get("viewshedModel", null);
    // Quality is a step size in meters. Here it sets the sampling distance along each line of
    // sight (raised to at least 1 by TerrainViewshed), and in the raster it sets the pixel size.
    double quality = aProperties.getDouble("quality", 1000);
    // Every derived geometry (area bounds, terrain, eye) is first expressed in this reference and
    // only then moved into the topocentric one.
    ILcdGeoReference model_reference = (ILcdGeoReference) viewshed_model.getModelReference();

    // Progress is reported at 0.5 once the objects are added; the finally block ends it on every
    // path, including exceptions this method does not catch.
    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(statusEventSupport.asListener(), this, "Computing viewshed");
    try {
      // The bounds come first because the topocentric origin sits at their centre and the object
      // search region grows from them.
      ILcdBounds area_bounds = unionBounds(areas, model_reference);
      ILcdGeoReference topocentric = createTopocentricReference(area_bounds, model_reference);
      // This fills aUsedModelsSFCT with the models that give heights before addObjects adds the
      // models whose objects are used; addObjects skips models already listed, so none appears
      // twice.
      ILcdHeightProvider terrain = createHeightProvider(models, model_reference, aUsedModelsSFCT);
      TLcdGeoReference2GeoReference to_topocentric = toTopocentric(model_reference, topocentric);

      // The eye point stands its Z above the terrain.
      TLcdXYZPoint eye = new TLcdXYZPoint();
      // The eye goes into the model reference first, because the terrain provider was built for
      // that reference.
      new TLcdGeoReference2GeoReference(eye_point_reference, model_reference).sourcePoint2destinationSFCT(eye_point, eye);
      double eye_terrain = terrain.retrieveHeightAt(eye);
      // Where there is no terrain (NaN), the eye Z is counted from 0; with terrain 350 and an eye
      // Z of 2 the eye ends up at 352.
      eye.move3D(eye.getX(), eye.getY(), (Double.isNaN(eye_terrain) ? 0 : eye_terrain) + eye_point.getZ());
      TLcdXYZPoint eye_topocentric = new TLcdXYZPoint();
      to_topocentric.sourcePoint2destinationSFCT(eye, eye_topocentric);
      // With altitude type SUN_POSITION, the topocentric eye point serves as a direction rather
      // than a position. The comparison ignores case, and any other value, or none, gives a
      // positional observer.
      ALcdViewshedObserver observer = "SUN_POSITION".equalsIgnoreCase(aProperties.getString("altitudeType", "REGULAR")) ?
                                      new TLcdDirectionalViewshedObserver(eye_topocentric) :
                                      new TLcdPositionalViewshedObserver(eye_topocentric);

      // Collects the polygons and 3D objects that block the view, each tested against this
      // observer.
      TLcdBoundedCompositeViewshed objects = new TLcdBoundedCompositeViewshed(topocentric, observer);
      addObjects(objects, observer, topocentric, models, area_bounds, eye, model_reference, aUsedModelsSFCT);
      progress.progress(0.5);

      List<ILcdViewshed> parts = new ArrayList<ILcdViewshed>();
      parts.add(objects);
      parts.add(new TerrainViewshed(observer, terrain, to_topocentric, quality));
      // A directional observer never gets a cone of silence; the four angles are ignored then.
      if (observer instanceof TLcdPositionalViewshedObserver) {
        double start = aProperties.getDouble("startAngle", 0);
        double arc = aProperties.getDouble("arcAngle", 360);
        double min_vertical = aProperties.getDouble("minVerticalAngle", 0);
        double max_vertical = aProperties.getDouble("maxVerticalAngle", 180);
        // The defaults 0, 360, 0 and 180 leave nothing silent, so the part is added only when one
        // range is narrowed; an arc of 90 alone is enough to add it.
        if (arc < 360 || min_vertical > 0 || max_vertical < 180) {
          parts.add(new ConeOfSilence(eye_topocentric, start, arc, min_vertical, max_vertical));
        }
      }
      // The parts are asked in list order, objects first, and MinimalViewshed stops at the first
      // 0, so terrain sampling is skipped for points an object already hides.
      return new MinimalViewshed(parts);
    } catch (TLcdOutOfBoundsException | TLcdNoBoundsException e) {
      sLogger.warn("The viewshed could not be computed: " + e.getMessage());
      return null;
    } finally {
      progress.end();
    }
  }

  /**
   * Combines viewsheds: a point is as visible as the average of its visibilities.
   *
   * @return the composite, or null without viewsheds
   */
  public ILcdViewshed createCompositeViewshed(final List<ILcdViewshed> aViewsheds) {
    // A null or empty list gives null, so the average below never divides by zero.
    if (aViewsheds == null || aViewsheds.isEmpty()) {
      return null;
    }
    // The copy keeps later changes to the caller's list from altering the composite.
    final List<ILcdViewshed> viewsheds = new ArrayList<ILcdViewshed>(aViewsheds);
    return new ILcdViewshed() {
      public double getVisibility(ILcdPoint aPoint) {
        double sum = 0;
        for (ILcdViewshed viewshed : viewsheds) {
          sum += viewshed.getVisibility(aPoint);
        }
        // Visibilities 1, 0 and 1 average to about 0.67.
        return sum / viewsheds.size();
      }
    };
  }

  /**
   * Creates the raster of a viewshed over the areas, with pixels of the step size (the quality) of a
   * target the fixed height offset above the terrain.
   *
   * @param aProperties "models", "viewshed", "areaBoundsList", "viewshedModel", "quality" and "fixedHeightOffset"
   * @return the raster, in the reference of the viewshed model, or null when there is no viewshed
   */
  public TLcdViewshedMultilevelRaster createMultilevelRaster(ALcyProperties aProperties) {
    ILcdViewshed viewshed = (ILcdViewshed) aProperties.get("viewshed", null);
    if (viewshed == null) {
      return null;
    }
    ILcdModel[] models = (ILcdModel[]) aProperties.get("models", new ILcdModel[0]);
    List<TLcyDomainObjectContext> areas = (List<TLcyDomainObjectContext>) aProperties.get("areaBoundsList", null);
    ILcdModel viewshed_model = (ILcdModel) aProperties.get("viewshedModel", null);
    double quality = aProperties.getDouble("quality", 1000);
    // The target height defaults to 2 above the terrain, and the quality defaults to 1000 as in
    // createViewshed.
    double target_height = aProperties.getDouble("fixedHeightOffset", 2);
    ILcdGeoReference model_reference = (ILcdGeoReference) viewshed_model.getModelReference();
    try {
      ILcdBounds area_bounds = unionBounds(areas, model_reference);
      ILcdGeoReference topocentric = createTopocentricReference(area_bounds, model_reference);
      // The bounds and topocentric reference are rebuilt exactly as in createViewshed, so the
      // raster queries the viewshed in the frame it was computed in. The used models reported by
      // the height provider go into a list that is thrown away.
      return new TLcdViewshedMultilevelRaster(area_bounds, viewshed, toTopocentric(model_reference, topocentric),
                                              createHeightProvider(models, model_reference, new ArrayList<ILcdModel>()), target_height,
                                              stepSize(area_bounds, model_reference, quality));
    } catch (TLcdNoBoundsException e) {
      sLogger.warn("The viewshed raster could not be computed: " + e.getMessage());
      return null;
    }
  }

  /**
   * The union of the bounds of the areas, in the given reference.
   */
  private static ILcdBounds unionBounds(List<TLcyDomainObjectContext> aAreas, ILcdGeoReference aReference) throws TLcdNoBoundsException {
    // Null until the first area with a shape, so the first bounds found start the union.
    TLcdXYZBounds union = null;
    for (TLcyDomainObjectContext area : aAreas) {
      ILcdShape shape = DomainObjectShapes.getShape2(area);
      // Areas without a shape are skipped; the method throws only when every area is skipped.
      if (shape == null) {
        continue;
      }
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      // Each area is converted from its own model's reference, so areas from models in different
      // references can be combined.
      new TLcdGeoReference2GeoReference((ILcdGeoReference) area.getModel().getModelReference(), aReference).sourceBounds2destinationSFCT(shape.getBounds(), bounds);
      if (union == null) {
        union = bounds;
      } else {
        // The union is taken in 2D only, as for a map area.
        union.setTo2DUnion(bounds);
      }
    }
    if (union == null) {
      throw new TLcdNoBoundsException("None of the areas has bounds.");
    }
    return union;
  }

  private static ILcdGeoReference createTopocentricReference(ILcdBounds aBounds, ILcdGeoReference aReference) throws TLcdNoBoundsException {
    // This is the centre of the bounds at height 0; bounds at x 4, y 50 with width 2 and height 1
    // give the centre 5, 50.5.
    TLcdXYZPoint center = new TLcdXYZPoint(aBounds.getLocation().getX() + aBounds.getWidth() / 2, aBounds.getLocation().getY() + aBounds.getHeight() / 2, 0);
    // The geoid is dropped first, so the origin's datum is the bare ellipsoid, the same one
    // toTopocentric converts from.
    ILcdGeoReference reference = withoutGeoid(aReference);
    TLcdXYZPoint origin = new TLcdXYZPoint();
    try {
      // Turns the centre into a longitude and latitude on the same datum, which is what the
      // topocentric origin takes.
      new TLcdGeoReference2GeoReference(reference, new TLcdGeodeticReference(reference.getGeodeticDatum())).sourcePoint2destinationSFCT(center, origin);
    } catch (TLcdOutOfBoundsException e) {
      // Rethrown as a no-bounds exception, so callers handle a single kind of failure.
      throw new TLcdNoBoundsException("The center of the areas has no geodetic position.");
    }
    return new TLcdTopocentricReference(reference.getGeodeticDatum(), new TLcdLonLatPoint(origin.getX(), origin.getY()));
  }

  /**
   * The transformation of a reference into the topocentric one, heights above its geoid taken as
   * heights above its ellipsoid.
   */
  private static TLcdGeoReference2GeoReference toTopocentric(ILcdGeoReference aReference, ILcdGeoReference aTopocentric) {
    return new TLcdGeoReference2GeoReference(withoutGeoid(aReference), aTopocentric);
  }

  /**
   * A geodetic reference on a datum with geoid heights, with the same coordinates on a datum without;
   * any other reference as it is.
   */
  private static ILcdGeoReference withoutGeoid(ILcdGeoReference aReference) {
    if (aReference instanceof ILcdGeodeticReference && aReference.getGeodeticDatum().hasNonZeroHeights()) {
      // The new datum keeps the ellipsoid and the name, so coordinates are unchanged and only the
      // geoid offset is gone.
      return new TLcdGeodeticReference(new TLcdGeodeticDatum(aReference.getGeodeticDatum().getEllipsoid(), aReference.getGeodeticDatum().getName()));
    }
    return aReference;
  }

  /**
   * The terrain of the models, in the given reference, from the model height provider factories of the
   * Lucy environment, interpolated where they can; the models that give heights go in the used models.
   */
  private ILcdHeightProvider createHeightProvider(ILcdModel[] aModels, ILcdGeoReference aReference, List<ILcdModel> aUsedModelsSFCT) {
    // The factory draws on the height provider factories of the Lucy environment; each model is
    // tried on its own, so one failing model does not drop the others.
    TLcyCompositeModelHeightProviderFactory factory = new TLcyCompositeModelHeightProviderFactory(getLucyEnv());
    List<ILcdHeightProvider> providers = new ArrayList<ILcdHeightProvider>();
    for (ILcdModel model : aModels) {
      Map<String, Object> required = new HashMap<String, Object>();
      // Required, so every provider answers for points in the shared reference and the terrain can
      // be queried with model-reference points directly.
      required.put("geoReference", aReference);
      try {
        // Interpolated heights: the steps between the cells of an elevation raster would hide what a
        // smooth slope shows.
        Map<String, Object> optional = new HashMap<String, Object>();
        optional.put("interpolateData", Boolean.TRUE);
        ILcdHeightProvider provider = factory.createHeightProvider(model, required, optional);
        if (provider != null) {
          providers.add(provider);
          aUsedModelsSFCT.add(model);
        }
      } catch (RuntimeException e) {
        sLogger.debug("No heights for model " + model + ": " + e.getMessage());
      }
    }
    // With no provider at all, a NullHeightProvider is returned, so callers never receive null.
    return providers.isEmpty() ? new NullHeightProvider() : new TLcdCompositeHeightProvider(providers);
  }

  /**
   * The step size (quality, in meters) in the units of the reference, at the center of the bounds.
   */
  private static double stepSize(ILcdBounds aBounds, ILcdGeoReference aReference, double aQuality) {
    TLcdXYZPoint center = new TLcdXYZPoint(aBounds.getLocation().getX() + aBounds.getWidth() / 2, aBounds.getLocation().getY() + aBounds.getHeight() / 2, 0);
    // The inverse square root turns the density into a length: a density of 100 gives a step of
    // 0.1 reference units.
    return 1 / Math.sqrt(DensityConversionUtil.stepSizeToPixelDensity(center, aReference, DensityConversionUtil.Mode.DEFAULT, aQuality));
  }

  /**
   * Adds the viewsheds of the objects of the models: polygons within the areas (and around the eye
   * point), and the 3D objects (OpenFlight) that the viewshed factory services can turn into
   * triangles. The triangles come in the viewshed reference already, so they are added without a
   * transformation.
   */
  private void addObjects(TLcdBoundedCompositeViewshed aObjects, ALcdViewshedObserver aObserver, ILcdGeoReference aTopocentric,
                          ILcdModel[] aModels, ILcdBounds aAreaBounds, ILcdPoint aEye, ILcdGeoReference aReference,
                          List<ILcdModel> aUsedModelsSFCT) throws TLcdNoBoundsException {
    // The search region is the area bounds widened in 2D to include the eye, so obstacles between
    // an eye outside the areas and the areas still count.
    TLcdXYZBounds search = new TLcdXYZBounds(aAreaBounds);
    search.setToIncludePoint2D(aEye);
    TLcdPolygonViewshedFactory polygon_factory = new TLcdPolygonViewshedFactory(aTopocentric, aObserver);
    List<OpenFlightViewshedFactory> object_factories = new ArrayList<OpenFlightViewshedFactory>();
    // Each holder that has a factory yields one object factory bound to this reference and
    // observer; holders without one are skipped.
    for (OpenFlightViewshedFactoryHolder holder : getLucyEnv().getServices(OpenFlightViewshedFactoryHolder.class)) {
      if (holder.getFactory() != null) {
        object_factories.add(holder.getFactory().createFactory(aTopocentric, aObserver));
      }
    }
    for (ILcdModel model : aModels) {
      // Each model's own reference is moved into the topocentric one without its geoid, the same
      // way as the terrain.
      TLcdGeoReference2GeoReference transformation = toTopocentric((ILcdGeoReference) model.getModelReference(), aTopocentric);
      TLcdXYZBounds model_search = new TLcdXYZBounds();
      // The search region is taken from the viewshed model reference into the model's own
      // reference, so it can be compared with element bounds as stored.
      new TLcdGeoReference2GeoReference(aReference, (ILcdGeoReference) model.getModelReference()).sourceBounds2destinationSFCT(search, model_search);
      boolean used = false;
      for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
        Object element = elements.nextElement();
        try {
          // The polygon check comes first: an element the polygon factory accepts is never offered
          // to the object factories, even when it lies outside the search region and is skipped.
          if (polygon_factory.canCreateViewshed(element, transformation)) {
            if (((ILcdBounded) element).getBounds().interacts2D(model_search)) {
              aObjects.addBoundedObject((ILcdBounded) element, transformation, polygon_factory.createViewshed(element, transformation));
              used = true;
            }
            continue;
          }
          for (OpenFlightViewshedFactory factory : object_factories) {
            if (factory.canCreateViewshed(element, transformation)) {
              // The first object factory that accepts an element wins, and its triangles go into
              // the composite with no search-region test.
              factory.createViewshedFromPolygonList(factory.toPolygons(element, transformation), null, aObjects);
              used = true;
              break;
            }
          }
        } catch (IllegalArgumentException e) {
          sLogger.warn("Unsupported shape. Will be skipped. Reason: " + e.getMessage());
        }
      }
      // A model enters the used list at most once, even when its terrain was already used.
      if (used && !aUsedModelsSFCT.contains(model)) {
        aUsedModelsSFCT.add(model);
      }
    }
  }

  /**
   * The least visibility of several viewsheds.
   */
  private static class MinimalViewshed implements ILcdViewshed {
    private final List<ILcdViewshed> viewsheds;

    MinimalViewshed(List<ILcdViewshed> aViewsheds) {
      viewsheds = aViewsheds;
    }

    public double getVisibility(ILcdPoint aPoint) {
      double visibility = 1;
      // Starts fully visible and stops at the first 0, since the minimum cannot go lower; parts
      // giving 0.4, 0 and 1 return 0 without asking the third.
      for (int i = 0; i < viewsheds.size() && visibility > 0; i++) {
        visibility = Math.min(visibility, viewsheds.get(i).getVisibility(aPoint));
      }
      return visibility;
    }
  }

  /**
   * The terrain between a point and the observer: sampled along the line of sight, each sample
   * expressed in the reference of the terrain (its Z then the height above the ellipsoid) hides the
   * point when the terrain there is higher.
   */
  private static class TerrainViewshed implements ILcdViewshed {
    private final ALcdViewshedObserver observer;
    private final ILcdHeightProvider terrain;
    private final TLcdGeoReference2GeoReference toTopocentric;
    private final double stepSize;

    /**
     * @param aStepSize the distance between the samples along the line of sight, in meters
     */
    TerrainViewshed(ALcdViewshedObserver aObserver, ILcdHeightProvider aTerrain, TLcdGeoReference2GeoReference aToTopocentric, double aStepSize) {
      observer = aObserver;
      terrain = aTerrain;
      toTopocentric = aToTopocentric;
      // At least 1, so the sampling loop always advances; a quality of 0 would otherwise never end
      // it.
      stepSize = Math.max(1, aStepSize);
    }

    public double getVisibility(ILcdPoint aPoint) {
      // This is the direction from the point toward the observer, so stepping along it walks the
      // line of sight from target to eye.
      double[] direction = observer.getDirectionToObserver(aPoint);
      // Sampling stops 100000 from the point, so terrain farther along a long line of sight is not
      // checked.
      double length = Math.min(observer.getDistanceToObserver(aPoint), 100000);
      TLcdXYZPoint sample = new TLcdXYZPoint();
      TLcdXYZPoint model_sample = new TLcdXYZPoint();
      // Sampling starts one step from the point and stops half a step before the observer. With a
      // length of 2600 and a step of 1000, samples fall at 1000 and 2000, and a line shorter than
      // 1.5 steps takes none and stays visible.
      for (double along = stepSize; along < length - stepSize / 2; along += stepSize) {
        sample.move3D(aPoint.getX() + along * direction[0], aPoint.getY() + along * direction[1], aPoint.getZ() + along * direction[2]);
        try {
          // Back in the model reference without geoid, where the terrain is queried and the
          // sample's Z is its ellipsoidal height.
          toTopocentric.destinationPoint2sourceSFCT(sample, model_sample);
        } catch (TLcdOutOfBoundsException e) {
          // A sample that cannot be transformed is skipped rather than hiding the point.
          continue;
        }
        double elevation = terrain.retrieveHeightAt(model_sample);
        // NaN terrain never blocks, and the first higher sample hides the point fully, so the
        // result is only ever 0 or 1.
        if (!Double.isNaN(elevation) && elevation > model_sample.getZ()) {
          return 0;
        }
      }
      return 1;
    }
  }

  /**
   * Hides everything outside the azimuths and the vertical angles the eye point sees.
   */
  private static class ConeOfSilence implements ILcdViewshed {
    private final ILcdPoint eye;
    private final double start;
    private final double arc;
    private final double minVertical;
    private final double maxVertical;

    ConeOfSilence(ILcdPoint aEye, double aStart, double aArc, double aMinVertical, double aMaxVertical) {
      eye = aEye;
      start = aStart;
      arc = aArc;
      minVertical = aMinVertical;
      maxVertical = aMaxVertical;
    }

    public double getVisibility(ILcdPoint aPoint) {
      double dx = aPoint.getX() - eye.getX();
      double dy = aPoint.getY() - eye.getY();
      double dz = aPoint.getZ() - eye.getZ();
      // atan2(dx, dy) measures the azimuth clockwise from +Y: a point to the east gives 90, to the
      // south 180, to the west -90.
      double azimuth = Math.toDegrees(Math.atan2(dx, dy));
      // Normalises the azimuth into [0, 360) relative to the start, negative values included; an
      // azimuth of -90 with a start of 30 gives ((-120 % 360) + 360) % 360 = 240.
      double relative = ((azimuth - start) % 360 + 360) % 360;
      // 0 straight down, 90 level, 180 straight up.
      double vertical = 90 + Math.toDegrees(Math.atan2(dz, Math.hypot(dx, dy)));
      // An arc of 360 or more covers every azimuth. A start of 30 with an arc of 90 sees azimuths
      // 30 to 120, and a point level with the eye has vertical 90.
      boolean seen = (arc >= 360 || relative <= arc) && vertical >= minVertical && vertical <= maxVertical;
      return seen ? 1 : 0;
    }
  }
}
