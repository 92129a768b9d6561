package com.luciad.earth.scanning;

import com.luciad.earth.model.height.EarthModelHeightProviderFactory;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.SphereUtil;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.earth.view.profile.PointListUtil;
import com.luciad.internal.geometry.AngleUtil;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.internal.util.ExecutorBuilder;
import com.luciad.internal.util.raster.DensityUtil;
import com.luciad.internal.view.EventThreadUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.LonLatArc;
import com.luciad.shape.shape2D.LonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.CompositeModelHeightProviderFactory;
import com.luciad.util.height.DefaultModelHeightProviderFactory;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.ViewHeightProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.profile.AbstractTerrainProfile;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;

/**
 * Model of a terrain elevation profile along the points of an object, computed from the height data of the layers of a view.
 * The profile can be computed in a non-edited and edited state.
 */
public class TerrainProfileModel extends AbstractTerrainProfile {

  static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(TerrainProfileModel.class.getName());

  /**
   * Minimum positive step size to evaluate the height at between two scanned points.
   * This is defined as a fraction of the total length of the trajectory.
   */
  static final int MIN_STEP_DIVISOR = 10000;

  /**
   * Used until setPixelDensity is called; larger values give smaller steps in computeMinStepSize.
   */
  private static final double DEFAULT_PIXEL_DENSITY = 14400.0;

  /**
   * Heights fall back to this reference when no model is set, and all density and step
   * measurements are made in it.
   */
  private static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference(new TLcdGeodeticDatum());
  /**
   * Shared and reconfigured on every call, so computeMinStepSize and computeDensity are not safe
   * to run concurrently from different threads.
   */
  private static final TLcdGeoReference2GeoReference TRANSFORMER = new TLcdGeoReference2GeoReference();

  /**
   * Stands in for a missing point list so that update schedules an empty profile instead of
   * failing on null.
   */
  private static final ILcdPointList EMPTY_POINTS = new EmptyPointList();

  /**
   * When true, updates run on the update thread and change notifications are posted to the event
   * thread; when false, both run on the calling thread.
   */
  final boolean asynchronous;
  /**
   * Guards deferredUpdate and updateScheduled, which are shared between the scheduling thread and
   * the update thread.
   */
  final Object lock = new Object();
  /**
   * True from submission of an asynchronous update until that update is no longer running; while
   * true, new requests only replace deferredUpdate and setPointZ ignores edits.
   */
  boolean updateScheduled = false;
  /**
   * Latest request made while an update was running; a newer request overwrites an older one, so
   * only the most recent is kept.
   */
  RunnableModelTask deferredUpdate = null;
  /**
   * The executor has a single thread and a synchronous queue, so a submission is rejected while an
   * update runs; executeUpdate then publishes an empty profile for that object and model.
   */
  private ExecutorService updateExecutor = ExecutorBuilder.create()
                                                          .threadCount(1)
                                                          .workQueue(new SynchronousQueue<Runnable>())
                                                          .threadName("VVModel Update Thread")
                                                          .build();

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private final VerticalProfileModelListener modelListener = new VerticalProfileModelListener(this);

  Object object;
  private ILcdModel model;
  private ILcdModelReference terrainProfileReference = null;

  private ILcdView view;

  /**
   * Replaced as a whole rather than mutated, so readers see either the old or the new profile.
   */
  TerrainProfileData profile;
  private double pixelDensity;

  /**
   * The view keeps this listener for as long as this model is attached to it; setView removes it
   * from the previous view before adding it to the next.
   */
  private final ILcdLayeredListener viewListener = new WeakLayeredListener(this);

  /**
   * Constructs a new {@link TerrainProfileModel}, starts an immediate update and will perform all future updates in a background thread.
   *
   * @param aObject the object for which to paint the vertical profile
   * @param aModel  the model for which to paint the vertical profile
   * @param aView   the view which will request the painting
   */
  public TerrainProfileModel(Object aObject, ILcdModel aModel, ILcdView aView) {
    // The view is set before the object, and both before the first update, because
    // retrieveHeightProvider throws when no view is set.
    this(true);
    setView(aView);
    setObject(aObject, aModel);
    update();
  }

  public TerrainProfileModel() {
    this(true);
  }

  /**
   * Constructs a new {@link TerrainProfileModel}.
   *
   * @param aAsynchronous Whether to perform updates on a background thread
   */
  public TerrainProfileModel(boolean aAsynchronous) {

    // Starts with an empty profile so that getters delegating to profile never meet null.
    profile = new TerrainProfileData(null, null);
    pixelDensity = DEFAULT_PIXEL_DENSITY;
    asynchronous = aAsynchronous;
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Sets the view to which the terrain profile belongs. Updates from that view will trigger updates on the profile. The view should implement {@link ILcdLayered}.
   *
   * @param aView the view whose layers provide the height data of the profile.
   */
  public void setView(ILcdView aView) {
    // Checked before anything changes, so a rejected view leaves the current view and its listener
    // in place.
    if (aView != null && aView instanceof ILcdLayered == false) {
      throw new IllegalArgumentException("The view must implement ILcdLayered");
    }

    // Detached first so an old view cannot trigger updates after it is replaced; setting the same
    // view again removes and re-adds the listener, leaving it registered once.
    if (getView() != null) {
      ((ILcdLayered) getView()).removeLayeredListener(viewListener);
    }

    ILcdView oldView = view;
    view = aView;
    if (oldView != view) {
      changeSupport.firePropertyChange("view", oldView, view);
    }

    if (aView != null) {
      ((ILcdLayered) aView).addLayeredListener(viewListener);
    }
  }

  /**
   * Returns the view to which the terrain profile belongs.
   *
   * @return the view whose layers provide the height data of the profile
   */
  public ILcdView getView() {
    return view;
  }

  /**
   * Sets the 3D object for which to paint the terrain profile.
   *
   * @param aObject the 3D object for which to paint the terrain profile
   * @param aModel  the model for which to paint the terrain profile
   */
  public final void setObject(Object aObject, ILcdModel aModel) {
    // Both fields are cleared before throwing, so a rejected call leaves no object and no model
    // listener in place.
    if (aObject != null && aModel == null) {
      setObjectField(null);
      setModel(null);

      throw new IllegalArgumentException("When the object is not null, the model should never be null.");
    }

    setObjectField(aObject);
    setModel(aModel);
  }

  public Object getObject() {
    // These report the object and model of the last computed profile, which can lag behind
    // setObject until an update completes.
    return profile == null ? null : profile.getObject();
  }

  public ILcdModel getModel() {
    return profile == null ? null : profile.getModel();
  }

  protected ILcdPointList retrievePointList(Object aObject) {
    return PointListUtil.retrievePointList(aObject);
  }

  /**
   * The old listener is removed before the reference check, so a rejected model leaves the old
   * model with no listener but still stored in the field.
   */
  private void setModel(ILcdModel aModel) {
    if (model != null) {
      model.removeModelListener(modelListener);
    }

    if (aModel != null && !isSupportedReference(aModel.getModelReference())) {
      throw new IllegalArgumentException("Only models with an ILcdGeodeticReference or ILcdGridReference are supported.");
    }

    model = aModel;
    if (model != null) {
      model.addModelListener(modelListener);
    }
  }

  private boolean isSupportedReference(ILcdModelReference aReference) {
    return aReference instanceof ILcdGeodeticReference || aReference instanceof ILcdGridReference;
  }

  private void setObjectField(Object aObject) {
    object = aObject;
  }

  /**
   * Sets the reference in which the height values of the generated profile are expressed.
   * Only geodetic and grid references are supported.
   *
   * @param aTerrainProfileReference the model reference in which to express the model height values.  If this is {@code null},
   *                                 the model reference of the model set in the call to {@link #setObject(Object, ILcdModel)}
   *                                 is used. If no model was set either, height is expressed with respect to a
   *                                 default geodetic reference.
   */
  public void setTerrainProfileReference(ILcdModelReference aTerrainProfileReference) {
    if (aTerrainProfileReference != null && !isSupportedReference(aTerrainProfileReference)) {
      throw new IllegalArgumentException("Only ILcdGeodeticReference or ILcdGridReference are supported, but was: " + aTerrainProfileReference);
    }

    // Trace output only; it has no effect on the stored reference.
    if (aTerrainProfileReference != null && LOG.isTraceEnabled()) {
      LOG.trace("setupFor(): Found reference: " + aTerrainProfileReference.getClass().getName(), this);
    }

    ILcdModelReference oldRef = terrainProfileReference;

    terrainProfileReference = aTerrainProfileReference;

    if (oldRef != terrainProfileReference) {
      changeSupport.firePropertyChange("terrainProfileReference", oldRef, aTerrainProfileReference);
    }
  }

  /**
   * Returns the reference explicitly set using {@link #setTerrainProfileReference}, or {@code null} if not set.
   * Note that the actually used reference would be that reference or the one set to the model as argument to {@link #setObject(Object, ILcdModel)}.
   *
   * @return the defined reference for the profile coordinates
   * @see #setTerrainProfileReference(ILcdModelReference)
   */
  public ILcdModelReference getTerrainProfileReference() {
    return terrainProfileReference;
  }

  /**
   * This method is called to create a painted representation of the current object. It determines the actual coordinates of the scan line and schedules
   * the interpolation of the heights, on a background thread when updates are asynchronous.
   */
  public void update() {
    // Fields are read once into locals so that a concurrent setObject cannot mix the object of one
    // call with the model of another.
    final Object object = this.object;
    final ILcdModel model = this.model;

    ILcdPointList points = retrievePointList(object);
    if (points == null) {
      points = EMPTY_POINTS;
    }

    // With no model, the points are treated as geodetic coordinates; createProfileSettings throws
    // for any reference that is neither geodetic nor grid.
    ILcdModelReference reference = model == null ? GEODETIC_REFERENCE : model.getModelReference();

    scheduleProfileUpdate(object, model, points, reference);
  }

  /**
   * Computes the step size to use when scanning over a line-of-sight line segment in a specified reference frame.
   *
   * @param aSegmentIndex      the index of the line segment.
   * @param aSegmentLoSLength  the total length of the line-of-sight line segment (in meters).
   * @param aSegmentStartPoint the start point of the line segment.
   * @param aSegmentEndPoint   the end point of the line segment.
   * @param aRef               the reference in which the coordinates of the line segment are expressed.
   *
   * @return the step size in meters based on the specified settings.
   */
  protected double calculateStepSize(int aSegmentIndex, double aSegmentLoSLength, ILcdPoint aSegmentStartPoint,
                                     ILcdPoint aSegmentEndPoint, ILcdModelReference aRef) {
    // Subclasses may override this method, for instance to use precomputed step sizes per segment.
    return computeMinStepSize(getPixelDensity(), aSegmentStartPoint, aRef);
  }

  /**
   * Computes the pixel density, expressed in the provider reference, that a height provider needs for the given step size.
   *
   * @param aProviderDensity      the step size of the segment.
   * @param aSegmentLoSStartPoint the start point of the segment.
   * @param aHeightReference      the reference of the start point.
   * @param aProviderReference    the reference of the height provider.
   *
   * @return the pixel density, or -1 if it could not be computed.
   */
  private double computeStepSize(double aProviderDensity,
                                 ILcdPoint aSegmentLoSStartPoint,
                                 ILcdModelReference aHeightReference,
                                 ILcdGeoReference aProviderReference) {

    // Inverse of computeMinStepSize: turns a step length in meters into a density in the geodetic
    // reference, then into the provider reference.
    double referenceDensity = computeDensity(aProviderDensity, aSegmentLoSStartPoint, aHeightReference);
    double rStepSize = -1.0;

    // The 0.1 by 0.1 bounds at the origin match the 0.1 degree offsets used in computeDensity and
    // computeMinStepSize.
    try {
      // The density is transformed over bounds of 0.1 by 0.1 at the origin.
      rStepSize = DensityUtil.transformDensity(referenceDensity, GEODETIC_REFERENCE,
                                               aProviderReference, new TLcdLonLatBounds(0, 0, 0.1, 0.1));
    } catch (TLcdOutOfBoundsException e) {
      // The density stays -1 when it cannot be transformed.
    }

    return rStepSize;
  }

  private ILcdHeightProvider createHeightProvider(double aMinPixelDensity,
                                                  ILcdModelReference aHeightReference) {
    Map<String, Object> references = new HashMap<String, Object>();
    references.put("geoReference", aHeightReference);

    Map<String, Object> properties = new HashMap<String, Object>();
    properties.put("onlyVisible", true);
    // A density of zero or below, including the -1 of a failed transformation, adds no
    // pixelDensity property, so the provider picks its own resolution.
    if (aMinPixelDensity > 0) {
      properties.put("pixelDensity", aMinPixelDensity);
    }

    ILcdHeightProvider rProvider = retrieveHeightProvider(references, properties);

    return rProvider;
  }

  /**
   * This returns the distance between two points on the terrain height profile. The geometry will always be straight lines between index1 and index2. The
   * distance is the horizontal distance, i.e. not the length of the straight line in 3D space.
   *
   * @param aPoint1 The first point along the height profile. Index should be smaller than aPoint2.
   * @param aPoint2 The second point along the height profile.
   *
   * @return Horizontal distance between two points on the height profile.
   */
  public double getDistance(int aPoint1, int aPoint2) {
    return profile.getDistance(aPoint1, aPoint2);
  }

  /**
   * Create a height provider, based on the given references and properties.
   * A default implementation is given which retrieves heights from the models of the layers of the view (see {@link #setView(ILcdView)}).
   * A subclass may override this function to retrieve heights using another way.
   *
   * @param aReferences the given references.
   * @param aProperties a map containing some properties defining the demanded height raster.
   * @return a height provider, or {@code null} if no layer of the view provides height data.
   */
  protected ILcdHeightProvider retrieveHeightProvider(Map<String, Object> aReferences, Map<String, Object> aProperties) {
    // Throws when no view is set; returns null, rather than failing, when the view has no layer
    // with heights.
    ILcdLayered view = (ILcdLayered) getView();
    if (view == null) {
      throw new IllegalArgumentException("No height data found, call setView() first");
    }

    // Order matters: the composite factory tries the Earth factory before the default one.
    List<ILcdModelHeightProviderFactory> heightProviders = new ArrayList<ILcdModelHeightProviderFactory>();
    heightProviders.add(new EarthModelHeightProviderFactory());
    heightProviders.add(new DefaultModelHeightProviderFactory());

    CompositeModelHeightProviderFactory chainedProvider = new CompositeModelHeightProviderFactory(heightProviders);

    if (!hasHeightLayer(view, chainedProvider)) {
      return null;
    }

    return new ViewHeightProvider((ILcdView) view, chainedProvider, aReferences, aProperties);
  }

  /*
   * Check if the given layered has a model for which the given factory will provide height data.
   */
  private static boolean hasHeightLayer(ILcdLayered aLayered, ILcdModelHeightProviderFactory aHeightProvider) {
    Enumeration elements = aLayered.layers();
    while (elements.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) elements.nextElement();
      if (canProvideHeights(layer.getModel(), aHeightProvider)) {
        return true;
      }
    }
    return false;
  }

  /*
   * Check if the provider can provide height data for the given model.
   */
  private static boolean canProvideHeights(ILcdModel aModel, ILcdModelHeightProviderFactory aHeightProvider) {
    Map<String, Object> references = new HashMap<String, Object>();
    // Probes with a default geodetic reference and no properties; only whether a provider can be
    // created matters here.
    ILcdModelReference modelReference = new TLcdGeodeticReference();
    references.put("geoReference", modelReference);
    Map<String, Object> properties = new HashMap<String, Object>();

    try {
      ILcdHeightProvider hp = aHeightProvider.createHeightProvider(aModel, references, properties);
      if (hp == null) {
        return false;
      }
    } catch (IllegalArgumentException e) {
      return false;
    }

    return true;
  }

  /**
   * Computes the minimum positive distance between two scanned points in a segment line of sight at a specified resolution and in a specified reference
   * frame.
   *
   * @param aPixelDensity the zoom factor that defines the minimum positive distance between scanned points
   * @param aSegmentLoSStartPoint the start point of the segment line of sight.
   * @param aRef                   the reference frame in which the scanning is performed.
   *
   * @return minimum positive distance in meters between two scanned points in the segment line of sight.
   */
  private static double computeMinStepSize(double aPixelDensity, ILcdPoint aSegmentLoSStartPoint, ILcdModelReference aRef) {
    // Measures the ground distances covered by 0.1 degrees of longitude and of latitude at the start point.
    ILcd3DEditablePoint startInProfileRef = GEODETIC_REFERENCE.makeModelPoint().cloneAs3DEditablePoint();

    try {
      TRANSFORMER.setSourceReference(aRef);
      TRANSFORMER.setDestinationReference(GEODETIC_REFERENCE);
      // If the point cannot be transformed, the error is logged and the step is measured at the
      // default location of a fresh model point.
      TRANSFORMER.sourcePoint2destinationSFCT(aSegmentLoSStartPoint, startInProfileRef);
    } catch (TLcdOutOfBoundsException e) {
      LOG.error(e.getMessage(), e);
    }

    LonLatPoint endInProfileRef = new LonLatPoint(startInProfileRef);

    endInProfileRef.translate2D(0.1, 0.);
    // greatCircleDistance returns degrees of arc; multiplying by pi/180 and a mean radius of
    // 6.3711E6 m gives meters, about 11.1 km for 0.1 degree of latitude.
    double lonDistance = SphereUtil.greatCircleDistance(startInProfileRef, endInProfileRef) * 0.017453292519943295 * 6.3711E6;
    // This moves back to the start longitude and 0.1 degree north, so the second distance is along
    // the meridian.
    endInProfileRef.translate2D(-0.1, 0.1);
    double latDistance = SphereUtil.greatCircleDistance(startInProfileRef, endInProfileRef) * 0.017453292519943295 * 6.3711E6;

    // Returned distance is half diagonal.
    double rStep = Math.sqrt(latDistance * lonDistance / (aPixelDensity / 100.)) * (Math.sqrt(2.) - 1.);
    return rStep;
  }

  private static double computeDensity(double aStepSize, ILcdPoint aSegmentLoSStartPoint, ILcdModelReference aRef) {
    // Measures the ground distances covered by 0.1 degrees of longitude and of latitude at the start point.
    ILcd3DEditablePoint startInProfileRef = GEODETIC_REFERENCE.makeModelPoint().cloneAs3DEditablePoint();

    try {
      TRANSFORMER.setSourceReference(aRef);
      TRANSFORMER.setDestinationReference(GEODETIC_REFERENCE);
      TRANSFORMER.sourcePoint2destinationSFCT(aSegmentLoSStartPoint, startInProfileRef);
    } catch (TLcdOutOfBoundsException e) {
      LOG.error(e.getMessage(), e);
    }

    LonLatPoint endInProfileRef = new LonLatPoint(startInProfileRef);

    endInProfileRef.translate2D(0.1, 0.);
    double lonDistance = SphereUtil.greatCircleDistance(startInProfileRef, endInProfileRef) * 0.017453292519943295 * 6.3711E6;
    endInProfileRef.translate2D(-0.1, 0.1);
    double latDistance = SphereUtil.greatCircleDistance(startInProfileRef, endInProfileRef) * 0.017453292519943295 * 6.3711E6;

    // The step size is half the diagonal of a cell.
    double eps = aStepSize / (Math.sqrt(2.) - 1.);
    double rStep = latDistance * lonDistance / (eps * eps) * 100.;
    return rStep;
  }

  /**
   * Sets the pixel density from which the step sizes along the profile are computed.
   *
   * @param aPixelDensity pixel density.
   */
  public void setPixelDensity(double aPixelDensity) {
    // Only the stored value and the event change here; the next update applies it.
    double oldValue = pixelDensity;
    if (oldValue != aPixelDensity) {
      pixelDensity = aPixelDensity;
      changeSupport.firePropertyChange("pixelDensity", oldValue, aPixelDensity);
    }
  }

  public double getPixelDensity() {
    return pixelDensity;
  }

  /*
   * Schedule an asynchronous profile update of the given points. The remaining parameters are initialized so they don't need to be computed
   * during profile generation, keeping the duration of the generation itself as short as possible.
   */
  private void scheduleProfileUpdate(final Object object, final ILcdModel model, ILcdPointList aProfilePointBuffer,
                                     ILcdModelReference aModelReferenceHint) {

    // A width of -1 means no buffer, so computeProfile scans lines; any width of zero or more
    // makes it scan arcs.
    double lBufferWidth = -1.0;
    double lBufferHeight = -1.0;

    if (aProfilePointBuffer instanceof TLcdLonLatBuffer) {
      TLcdLonLatBuffer lUncertainProfilePointBuffer = (TLcdLonLatBuffer) aProfilePointBuffer;
      lBufferWidth = lUncertainProfilePointBuffer.getBufferWidth();
      // A longitude-latitude buffer has no height extent, so a height of 1 is used.
      lBufferHeight = 1.0;
      if (LOG.isTraceEnabled()) {
        LOG.trace("updateTerrainProfile(): Found TLcdLonLatBuffer, buffer.getWidth() = " + lBufferWidth);
      }
    } else if (aProfilePointBuffer instanceof TLcdLonLatHeightBuffer) {
      TLcdLonLatHeightBuffer lUncertainProfileHeightPointBuffer = (TLcdLonLatHeightBuffer) aProfilePointBuffer;
      lBufferWidth = lUncertainProfileHeightPointBuffer.getWidth();
      lBufferHeight = lUncertainProfileHeightPointBuffer.getHeight();
      if (LOG.isTraceEnabled()) {
        LOG.trace("updateTerrainProfile(): Found TLcdLonLatHeightBuffer, buffer.getWidth() = " + lBufferWidth);
      }
    }
    ILcdModelReference lProfileReference;
    // An explicitly set reference overrides the model reference, but only for the heights;
    // scanning still uses the model reference.
    if (getTerrainProfileReference() == null) {
      lProfileReference = aModelReferenceHint;
    } else {
      lProfileReference = getTerrainProfileReference();
    }

    // Initialize the remaining parameters.
    ScanSettings lProfileSettings = createProfileSettings(aProfilePointBuffer, aModelReferenceHint);

    // The points are copied so the background update never reads the object while it is being
    // edited.
    ILcdPointList lPointsCopy = copyPoints(aProfilePointBuffer);
    int pointCount = lPointsCopy.getPointCount();

    // One entry per segment; lists of zero or one point give empty arrays and an empty profile.
    double[] lStepSizes = new double[Math.max(0, pointCount - 1)];
    int[] lSamplingRates = new int[Math.max(0, pointCount - 1)];
    double lLoSLength = computeProfileLength(lPointsCopy, lProfileSettings);
    // The floor keeps each profile to about 10000 steps in total, e.g. a 50 km profile never steps
    // below 5 m.
    double lMinStepSize = lLoSLength / MIN_STEP_DIVISOR;
    for (int i = 0; i < lStepSizes.length; i++) {
      ILcdPoint lSegmentLoSStartPoint = lPointsCopy.getPoint(i);
      ILcdPoint lSegmentLoSEndPoint = lPointsCopy.getPoint(i + 1);

      double lSegmentLoSLength = ShapeScanner.length(lSegmentLoSStartPoint,
                                                     lSegmentLoSEndPoint, lProfileSettings);

      double lStepSize = calculateStepSize(i, lSegmentLoSLength, lSegmentLoSStartPoint,
                                           lSegmentLoSEndPoint, aModelReferenceHint);
      // Check the minimum step size.
      if (lStepSize < lMinStepSize) {
        lStepSize = lMinStepSize;
      }
      // Rounds the number of steps to the nearest integer but always samples at least the two end
      // points of a segment.
      int lSamplingCount = Math.max((int) (0.5 + lSegmentLoSLength / lStepSize), 2);
      lStepSizes[i] = lStepSize;
      lSamplingRates[i] = lSamplingCount;
    }

    ILcdHeightProvider[] heightProviders = retrieveHeightProviders(lPointsCopy, lStepSizes, aModelReferenceHint, lProfileReference);

    final ProfileUpdateTask profileUpdate = new ProfileUpdateTask(this, object, model, lPointsCopy, lBufferWidth, lBufferHeight, lStepSizes, lSamplingRates, aModelReferenceHint, heightProviders, lProfileReference, lProfileSettings);

    if (asynchronous) {
      // If an update is still running, this request is only parked; the running task is expected
      // to pick up deferredUpdate when it finishes.
      synchronized (lock) {
        deferredUpdate = profileUpdate;
        if(updateScheduled) {
          return;
        }
      }
    }
    submitUpdate(profileUpdate);
  }

  private static ILcdPointList copyPoints(ILcdPointList aProfilePointBuffer) {
    int pointCount = aProfilePointBuffer.getPointCount();
    ILcd3DEditablePoint[] lPoints = new ILcd3DEditablePoint[pointCount];
    for (int i = 0; i < pointCount; i++) {
      lPoints[i] = aProfilePointBuffer.getPoint(i).cloneAs3DEditablePoint();
    }
    return new TLcd3DEditablePointList(lPoints, false);
  }

  private ILcdHeightProvider[] retrieveHeightProviders(ILcdPointList aProfilePointCopy, double[] aStepSizes, ILcdModelReference aModelReferenceHint, ILcdModelReference aProfileReference) {
    double[] lProviderPixelDensities = new double[aStepSizes.length];
    ILcdHeightProvider[] lPerSegmentProviders = new ILcdHeightProvider[aStepSizes.length];

    double lMaxPixelDensity = 0;
    for (int i = 0; i < aStepSizes.length; i++) {
      lProviderPixelDensities[i] =
        computeStepSize(aStepSizes[i], aProfilePointCopy.getPoint(i), aModelReferenceHint, (ILcdGeoReference) aProfileReference);
      // The finest density over all segments sets the base of the provider levels.
      lMaxPixelDensity = Math.max(lProviderPixelDensities[i], lMaxPixelDensity);
    }
    LOG.trace("retrieveHeightProviders: highest height provider density: " + lMaxPixelDensity);

    Map<Integer, ILcdHeightProvider> lKnownProviders = new HashMap<Integer, ILcdHeightProvider>();
    for (int i = 0; i < lProviderPixelDensities.length; i++) {
      // Densities are grouped into powers of two below the maximum, so segments with similar
      // densities share one provider; e.g. densities of 800 and 350 against a maximum of 800 give
      // levels 0 and 1 and providers at 800 and 400.
      Integer lLevel = (int) log2(lMaxPixelDensity / lProviderPixelDensities[i]);
      // A failed density of -1 gives a level of NaN, which the int cast turns into 0, so such a
      // segment reuses the finest provider.
      if (lKnownProviders.containsKey(lLevel)) {
        lPerSegmentProviders[i] = lKnownProviders.get(lLevel);
      } else {
        double lProviderDensity = lMaxPixelDensity / Math.pow(2, lLevel);
        lPerSegmentProviders[i] = createHeightProvider(lProviderDensity, aProfileReference);
        lKnownProviders.put(lLevel, lPerSegmentProviders[i]);
      }
    }
    LOG.trace("retrieveHeightProviders: mapped " + lProviderPixelDensities.length + " densities to " + lKnownProviders.size() + " providers.");

    return lPerSegmentProviders;
  }

  private double log2(double v) {
    return Math.log(v) / Math.log(2);
  }

  private void submitUpdate(RunnableModelTask aProfileUpdate) {
    if (asynchronous) {
      synchronized (lock) {
        // The update being run now supersedes any parked request.
        deferredUpdate = null;
        updateScheduled = true;
        executeUpdate(aProfileUpdate);
      }
    } else {
      aProfileUpdate.run();
    }
  }

  private void executeUpdate(RunnableModelTask aProfileUpdaterWrapper) {
    try {
      updateExecutor.execute(aProfileUpdaterWrapper);
    } catch (Throwable t) {
      fireProfileChanged(
              new TerrainProfileData(aProfileUpdaterWrapper.getObject(), aProfileUpdaterWrapper.getModel()));
    }
  }

  private void fireProfileChanged(TerrainProfileData profile) {
    Runnable fireRunnable = new ProfileChangeNotifier(this, profile);
    if (asynchronous) {
      // Listeners are notified on the event thread when updates run in the background.
      EventThreadUtil.invokeLater(fireRunnable);
    } else {
      fireRunnable.run();
    }
  }

  final void computeProfile(Object aObject, ILcdModel aModel, ILcdPointList aProfilePointBuffer, double aProfileBufferWidth,
                            double aProfileBufferHeight, double[] aStepSizes, int[] aSamplingRates, ILcdModelReference aModelRefHint, ILcdHeightProvider[] aHeightProviders, ILcdModelReference aProfileReference, ScanSettings aProfileSettings) {
    // A two-point polyline that is moved onto each segment in turn; it is only used for trace
    // output.
    ILcd3DEditablePolyline segment = createProfileShape(aModelRefHint);

    PointCollector lTouchedRaster = null; // Used when no buffer is set.

    int lPointCount = aProfilePointBuffer.getPointCount();
    // One array of points per segment; a segment with no height provider keeps a null entry.
    ILcdPoint[][] lUnmergedProfile = new ILcdPoint[Math.max(0, lPointCount - 1)][];
    float[] lAverageRatios = new float[Math.max(0, lPointCount - 1)];

    lTouchedRaster = new PointCollector(); // Use first for all segments, prevents frequent allocation.
    for (int i = 0; i < lPointCount - 1; ++i) {
      ILcdPoint lSegmentLoSStartPoint = aProfilePointBuffer.getPoint(i);
      ILcdPoint lSegmentLoSEndPoint = aProfilePointBuffer.getPoint(i + 1);

      segment.move2DPoint(0, lSegmentLoSStartPoint.getX(), lSegmentLoSStartPoint.getY());
      segment.move2DPoint(1, lSegmentLoSEndPoint.getX(), lSegmentLoSEndPoint.getY());

      if (LOG.isTraceEnabled()) {
        ILcdBounds lSegmentBuf;
        if (aProfileBufferWidth > 0 && segment instanceof TLcdLonLatHeightPolyline) {
          lSegmentBuf = new TLcdLonLatHeightBuffer((TLcdLonLatHeightPolyline) segment, aProfileBufferWidth, aProfileBufferHeight).getBounds();
        } else {
          lSegmentBuf = segment.getBounds();
        }
        LOG.trace("updateTerrainProfile(): segment_bounds = " + lSegmentBuf);
      }

      ILcdHeightProvider lHeightProv = aHeightProviders[i];

      if (lHeightProv != null) {
        List<ILcdPoint> points;

        // A negative width means the points did not form a buffer, so heights are sampled along
        // the line itself.
        if (aProfileBufferWidth < 0) {
          // No profile buffer, use lines.
          lTouchedRaster.reset();
          ShapeScanner touchedRasterSearcher = new ShapeScanner();
          touchedRasterSearcher.scanPathToModel(
                  lHeightProv, aProfileReference, lSegmentLoSStartPoint, lSegmentLoSEndPoint, aProfileSettings, aModelRefHint, aSamplingRates[i], lTouchedRaster);
          points = lTouchedRaster.getPoints();
        } else {
          // Profile buffer, use arcs.
          ShapeScanner arcSearcher = new ShapeScanner();
          ArcPointSampler arcPointSampler = new ArcPointSampler(
                  arcSearcher, aProfileBufferWidth, lSegmentLoSStartPoint, lSegmentLoSEndPoint, aProfileSettings, aModelRefHint, lHeightProv, aProfileReference, aSamplingRates[i]);
          arcSearcher.scanPath(lSegmentLoSStartPoint, lSegmentLoSEndPoint, aProfileSettings, aSamplingRates[i], arcPointSampler);
          points = arcPointSampler.getPoints();
          // From the second segment on, the turn at the shared corner is scanned along an arc of
          // the buffer width, and the first point is raised if that arc reaches higher.
          if (i != 0) {
            ILcdPoint lCornerArcMaximum = findMaximumInTurnArc2(arcSearcher,
                                                                aProfilePointBuffer.getPoint(i - 1),
                                                                lSegmentLoSStartPoint,
                                                                lSegmentLoSEndPoint,
                                                                aModelRefHint, aProfileBufferWidth,
                                                                aStepSizes[i], lHeightProv, aProfileReference);
            if (lCornerArcMaximum != null && points.size() > 0) {
              ILcd3DEditablePoint firstPoint = (ILcd3DEditablePoint) points.get(0);
              if (lCornerArcMaximum.getZ() > firstPoint.getZ()) {
                firstPoint.move3D(lCornerArcMaximum);
              }
            }
          }
        }

        lUnmergedProfile[i] = points.toArray(new ILcdPoint[points.size()]);

        if (LOG.isTraceEnabled()) {
          LOG.trace("Found profile with " + lUnmergedProfile[i].length + " points.");
        }

        // Each step is this fraction of the segment; a segment with one point gives 1/0, which is
        // positive infinity for a float.
        lAverageRatios[i] = (float) (1.0 / (double) (lUnmergedProfile[i].length - 1));
      } else {
        lUnmergedProfile[i] = null;
      }
    }

    fireProfileChanged(new TerrainProfileData(aObject, aModel, aProfilePointBuffer, aModelRefHint, lUnmergedProfile, lAverageRatios, getView()));
  }

  private static ScanSettings createProfileSettings(ILcdPointList aPointList, ILcdModelReference aModelRef) {
    if (aModelRef instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference lGeodRef = (ILcdGeodeticReference) aModelRef;
      // Scanning follows rhumb lines only when the point list is a rhumb line; other geodetic
      // lists follow geodesics.
      if (ShapeUtil.isRhumbLine(aPointList)) {
        return new ScanSettings(PathType.RHUMB, lGeodRef.getGeodeticDatum().getEllipsoid(), 1);
      }

      return new ScanSettings(PathType.GEODETIC, lGeodRef.getGeodeticDatum().getEllipsoid(), 1);
    } else if (aModelRef instanceof ILcdGridReference) {
      ILcdGridReference lGridReference = (ILcdGridReference) aModelRef;
      // A grid reference scans in straight lines, in the unit of measure of the grid.
      return new ScanSettings(PathType.CARTESIAN, lGridReference.getGeodeticDatum().getEllipsoid(), lGridReference.getUOM());
    } else {
      throw new IllegalArgumentException("Only geodetic and grid references are supported");
    }
  }

  private static ILcd3DEditablePolyline createProfileShape(ILcdModelReference aModelRef) {
    ILcd3DEditablePolyline shape = null;
    if (aModelRef instanceof ILcdGeodeticReference) {
      shape = new TLcdLonLatHeightPolyline(new TLcd3DEditablePointList(new ILcd3DEditablePoint[]
              {
                      aModelRef.makeModelPoint().cloneAs3DEditablePoint(),
                      aModelRef.makeModelPoint().cloneAs3DEditablePoint()
              }, false));
    } else if (aModelRef instanceof ILcdGridReference) {
      shape = new TLcdXYZPolyline(new TLcd3DEditablePointList(new ILcd3DEditablePoint[]
              {
                      aModelRef.makeModelPoint().cloneAs3DEditablePoint(),
                      aModelRef.makeModelPoint().cloneAs3DEditablePoint()
              }, false));
    }
    // Returns null for references that are neither geodetic nor grid; createProfileSettings has
    // already rejected those.
    return shape;
  }

  private static double computeProfileLength(ILcdPointList aProfilePoints, ScanSettings aProfileSettings) {
    double lLoSLength = 0;
    int lPointCount = aProfilePoints.getPointCount();
    for (int i = 0; i < lPointCount - 1; ++i) {
      lLoSLength += ShapeScanner.length(aProfilePoints.getPoint(i), aProfilePoints.getPoint(i + 1), aProfileSettings);
    }
    return lLoSLength;
  }

  public int subProfilePointCount(int aSubProfileIndex, int aSubIndex) throws IndexOutOfBoundsException {
    return profile.subProfilePointCount(aSubProfileIndex, aSubIndex);
  }

  public int getPointCount() {
    return profile.getPointCount();
  }

  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return profile.getPoint(aIndex);
  }

  public void setPointZ(int aPointIndex, double aZ, boolean aDeferred) throws IndexOutOfBoundsException {
    // An edit is ignored while a background update is scheduled.
    if (updateScheduled) {
      return;
    }

    Object object = getObject();
    ILcdPointList profilePoints = retrievePointList(object);
    if (profilePoints instanceof ILcd3DEditablePointList) {
      ILcd3DEditablePointList segment = (ILcd3DEditablePointList) profilePoints;

      // Only the height changes; the point keeps its x and y.
      segment.move3DPoint(aPointIndex, profilePoints.getPoint(aPointIndex).getX(), profilePoints.getPoint(aPointIndex).getY(), aZ);

      if (!aDeferred) {
        // An edit that is not deferred only updates the points of the current profile in place of
        // the full profile; a deferred edit notifies the model instead.
        profile = TerrainProfileData.withPoints(profile, copyPoints(profilePoints));
      }

      if (aDeferred && model != null) {
        model.elementChanged(this.object, 0);
      }
    }
  }

  public int getSubProfileCount() {
    return profile.getSubProfileCount();
  }

  public boolean isEditable() {
    return retrievePointList(getObject()) instanceof ILcd3DEditablePointList;
  }

  public double minZ(int aSubProfileIndex, int aSubIndex, int aPointIndex) throws IndexOutOfBoundsException {
    return profile.minZ(aSubProfileIndex, aSubIndex, aPointIndex);
  }

  public double maxZ(int aSubProfileIndex, int aSubIndex, int aPointIndex) throws IndexOutOfBoundsException {
    return profile.maxZ(aSubProfileIndex, aSubIndex, aPointIndex);
  }

  public float stepLenghtRatio(int aSubProfileIndex, int aSubIndex, int aIndex) throws IndexOutOfBoundsException {
    return profile.stepLengthRatio(aSubProfileIndex, aSubIndex, aIndex);
  }

  /*
   * Finds and returns the highest terrain position on the arc of the given radius around aCenter that joins the segment
   * [aPointA, aCenter] to the segment [aCenter, aPointB].
   */
  private static ILcdPoint findMaximumInTurnArc2(ShapeScanner aArcSearcher,
                                                 ILcdPoint aPointA, ILcdPoint aCenter, ILcdPoint aPointB,
                                                 ILcdModelReference aRef,
                                                 double aRadius,
                                                 double aMinArcSegmentSize,
                                                 ILcdHeightProvider aHeightProvider,
                                                 ILcdModelReference aHeightRef) {
    double lA;
    double lB;

    ILcdEllipsoid ellipsoid = ((ILcdGeoReference) aRef).getGeodeticDatum().getEllipsoid();
    // Forward azimuths are converted from radians to degrees.
    double a1 = ellipsoid.forwardAzimuth2D(aCenter, aPointA) * 57.29577951308232;
    double a2 = ellipsoid.forwardAzimuth2D(aCenter, aPointB) * 57.29577951308232;

    boolean lClockwise = AngleUtil.isClockwise(a1, a2);

    if (LOG.isTraceEnabled()) {
      LOG.trace(
              "findMaximumInTurnArc(): clockwise = " + lClockwise);
      LOG.trace(
              "findMaximumInTurnArc(): azimuth21 = " + a1);
      LOG.trace(
              "findMaximumInTurnArc(): azimuth23 = " + a2);
    }

    // The arc starts and ends perpendicular to the two segments, on the outer side of the turn.
    if (!lClockwise) {
      lA = AngleUtil.normalizeAngle(a1 + 90.);
      lB = AngleUtil.normalizeAngle(a2 - 90.);          // Counter clockwise.
    } else {
      lA = AngleUtil.normalizeAngle(a1 - 90.);
      lB = AngleUtil.normalizeAngle(a2 + 90.);          // Clockwise.
    }


    LonLatArc arc = new LonLatArc();
    arc.setEllipsoid(ellipsoid);
    arc.move2D(aCenter);
    arc.setRotationAngle(0.);
    arc.setRadius(aRadius);
    arc.setStartAngle(AngleUtil.azimuthToAngle(lA));
    arc.setArcAngle(AngleUtil.arcExtent(lA, lB, !lClockwise));

    if (LOG.isTraceEnabled()) {
      LOG.trace(
              "findMaximumInTurnArc(): arc = " + arc);
    }

    if (LOG.isTraceEnabled()) {
      LOG.trace(
              "findMaximumInTurnArc(): Touched raster != null ");
    }
    MaxZTracker maximumPosition = new MaxZTracker();
    aArcSearcher.scanShapeToModel(aHeightProvider, aHeightRef, arc, aRef, aMinArcSegmentSize, maximumPosition);

    // If nothing was scanned, this returns whatever MaxZTracker holds after construction.
    return new Point3D(maximumPosition.getMaxX(), maximumPosition.getMaxY(), maximumPosition.getMaximum());
  }

}
