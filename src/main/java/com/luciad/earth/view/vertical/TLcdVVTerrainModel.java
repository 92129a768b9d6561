package com.luciad.earth.view.vertical;

import com.luciad.earth.tileset.terrain.TLcdEarthHeightProviderFactory;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.earth.view.vertical.TLinVVTerrainModelUtil;
import com.luciad.internal.geodesy.TLinForwardAzimuthUtil;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatArcBand;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdOnPointFunction;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdCompositeModelHeightProviderFactory;
import com.luciad.util.height.TLcdImageModelHeightProviderFactory;
import com.luciad.util.height.TLcdViewHeightProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.vertical.ALcdVVModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;

/**
 * <p>
 * This TLcdVVTerrainModel provides the terrain profile along the point list of an object within a specific ILcdModel.
 * The profile is sampled from the height data of the layers in the view set with {@link #setView}.
 * </p>
 */

public class TLcdVVTerrainModel extends ALcdVVModel {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVVTerrainModel.class.getName());

  //The minimum step length is the total length of the point list divided by this value.
  static final int MIN_STEP_DIVISOR = 10000;

  //The default extra terrain sampling density parameter
  private static final double DEFAULT_PIXEL_DENSITY = 14400;

  private static final TLcdGeodeticReference WGS84_REFERENCE = new TLcdGeodeticReference( new TLcdGeodeticDatum() );

  // Converts from and to GeoReference
  private static final TLcdGeoReference2GeoReference geoReferenceConverter = new TLcdGeoReference2GeoReference();

  /**
   * Stands in for a missing point list so the profile code always sees a list; it never has
   * points, so getPoint is not reached.
   */
  private static final ILcdPointList EMPTY_POINT_LIST = new ILcdPointList() {
    public int getPointCount() {
      return 0;
    }

    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return null;
    }
  };

  private final boolean asynchronousUpdate;
  private final Object updateLock = new Object();
  private boolean updatePending = false;
  private UpdateTask pendingUpdate = null;
  private ExecutorService updateExecutor = TLinThreadExecutorUtil.newBuilder()
                                                                  .threadCount( 1 )
                                                                  .aliveTime( 10 )
                                                                  .blockingQueue( new SynchronousQueue<Runnable>() )
                                                                  .threadName( "VVModel Update Thread" )
                                                                  .build();


  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );
  private final ModelListener modelListener = new ModelListener();
  private Object currentObject;
  private ILcdModel model;
  private ILcdModelReference terrainProfileReference = null;
  private ILcdView view;

  private ProfileState state = new ProfileState( null, null );

  //Specifies a sampling density to dynamically adjust the step length used for transecting an ILcdPointList.
  private double fPixelDensity = DEFAULT_PIXEL_DENSITY;

  private final ILcdLayeredListener layeredListener = new WeakLayeredListener( this );

  public TLcdVVTerrainModel() {
    this( true );
  }

  /**
   * Create a new model.
   *
   * @param aAsynchronousUpdate true to compute the profile on a separate update thread, false to do all updates synchronously.
   */
  public TLcdVVTerrainModel( boolean aAsynchronousUpdate ) {
    this.asynchronousUpdate = aAsynchronousUpdate;
  }

  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  public void setView( ILcdView aView ) {
    // The view must be layered because height data is looked up through its layers and layer
    // changes trigger updates.
    if ( aView != null && !( aView instanceof ILcdLayered ) ) {
      throw new IllegalArgumentException( "The view must implement ILcdLayered" );
    }
    // The listener is removed from the old view before the new one is stored, so at most one view
    // notifies this model.
    if ( getView() != null ) {
      ( ( ILcdLayered ) getView() ).removeLayeredListener( layeredListener );
    }

    ILcdView oldView = view;
    view = aView;

    if ( oldView != aView ) {
      fPropertyChangeSupport.firePropertyChange( "view", oldView, aView );
    }
    if ( aView != null ) {
      ( ( ILcdLayered ) aView ).addLayeredListener( layeredListener );
    }
  }

  private static class WeakLayeredListener implements ILcdLayeredListener {
    private final WeakReference<TLcdVVTerrainModel> modelReference;

    public WeakLayeredListener( TLcdVVTerrainModel aModel ) {
      modelReference = new WeakReference<TLcdVVTerrainModel>( aModel );
    }

    public void layeredStateChanged( TLcdLayeredEvent e ) {
      TLcdVVTerrainModel model = modelReference.get();
      // The view holds this listener only weakly linked to the model, so a discarded terrain model
      // does not stay alive through the view; the listener removes itself on the first event after
      // the model is collected.
      if ( model == null ) {
        e.getLayered().removeLayeredListener( this );
      } else {
        model.update();
      }
    }
  }

  public ILcdView getView() {
    return view;
  }

  /**
   * Controls which object to model.
   *
   * @param aObject	the object whose point list is profiled.
   * @param aModel	the ILcdModel from which the object originates.
   *								It must not be null when aObject is not null.
   */
  public final void setObject( Object aObject, ILcdModel aModel ) {
    // The state is cleared before throwing, so an invalid call leaves no object or model attached.
    if ( aObject != null && aModel == null ) {
      storeObject( null );
      attachModel( null );
      throw new IllegalArgumentException( "When the object is not null, the model should never be null." );
    } else {
      storeObject( aObject );
      attachModel( aModel );
    }
  }

  /**
   * Returns the current object being modeled
   */
  public Object getObject() {
    return state == null ? null : state.getObject();
  }

  /**
   * Returns the current model on which the current object is based.
   */
  public ILcdModel getModel() {
    return state == null ? null : state.getModel();
  }

  protected ILcdPointList retrievePointList( Object aObject ) {
    return TLinVVTerrainModelUtil.findPointList( aObject );
  }

  private void attachModel( ILcdModel aModel ) {
    if ( model != null ) {
      model.removeModelListener( modelListener );
    }

    if ( aModel != null ) {
      // The reference is checked before the old model is replaced, but the old model's listener
      // has already been removed, so a rejected model leaves no model listened to.
      if ( !isSupportedReference( aModel.getModelReference() ) ) {
        throw new IllegalArgumentException( "Only models with an ILcdGeodeticReference or ILcdGridReference are supported." );
      }
    }

    model = aModel;

    if ( model != null ) {
      model.addModelListener( modelListener );
    }
  }

  private boolean isSupportedReference( ILcdModelReference aModelReference ) {
    return ( aModelReference instanceof ILcdGeodeticReference ) ||
           ( aModelReference instanceof ILcdGridReference );
  }

  private void storeObject( Object aObject ) {
    currentObject = aObject;
  }

  public void setTerrainProfileReference( ILcdModelReference aTerrainProfileReference ) {
    if ( aTerrainProfileReference != null ) {
      if ( !isSupportedReference( aTerrainProfileReference ) ) {
        throw new IllegalArgumentException( "Only ILcdGeodeticReference or ILcdGridReference are supported, but was: " + aTerrainProfileReference );
      }

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "setupFor(): Found reference: " + aTerrainProfileReference.getClass().getName(), this );
      }
    }
    ILcdModelReference oldTerrainProfileReference = terrainProfileReference;
    terrainProfileReference = aTerrainProfileReference;
    if ( oldTerrainProfileReference != aTerrainProfileReference ) {
      fPropertyChangeSupport.firePropertyChange( "terrainProfileReference", oldTerrainProfileReference, aTerrainProfileReference );
    }
  }

  /**
   * Returns the terrain reference setting.
   * @return the model reference used for terrain sampling, or null if the terrain reference has not been specified.
   */
  public ILcdModelReference getTerrainProfileReference() {
    return terrainProfileReference;
  }

  public void update() {
    Object object = currentObject;
    ILcdModel currentModel = model;
    final ILcdPointList pointList = retrievePointList( object );
    ILcdPointList pointList1 = pointList;
    if ( pointList1 == null ) {
      pointList1 = EMPTY_POINT_LIST;
    }
    ILcdModelReference pointReference = currentModel == null ? WGS84_REFERENCE : currentModel.getModelReference();
    updateProfile( object, currentModel, pointList1, pointReference );
  }

  /**
   * <p>For each segment between two points in the input point list, a step size for the terrain profiling algorithm
   * may be specified. This method is called for each segment of the point list to obtain the step size to be used for
   * sampling the terrain along shape profile. The segment connects the points with index aSegmentIndex and
   * aSegmentIndex + 1 of the point list used by the model.</p>
   * <p>The default implementation derives the step size from the pixel density at the first point of the segment.</p>
   *
   * @param aSegmentIndex    an integer value denoting the current segment index in the point list used by this model.
   * @param aSegmentDistance the distance of the current segment in meters.
   * @param aSegmentPoint1   the first point of the current segment given in coordinates of the modeled point list.
   * @param aSegmentPoint2   the second point of the current segment given in coordinates of the modeled point list.
   * @param aPointReference  the reference of the segment points.
   * @return the specified step size in meters.
   */
  protected double calculateStepSize( int aSegmentIndex, double aSegmentDistance, ILcdPoint aSegmentPoint1, ILcdPoint aSegmentPoint2, ILcdModelReference aPointReference ) {
    double pixelDensity = getPixelDensity();
    return stepFromPixelDensity( pixelDensity, aSegmentPoint1, aPointReference );
  }

  private double convertPixelDensity( double aStepSize, ILcdPoint aSegmentPoint, ILcdModelReference aPointReference, ILcdGeoReference aHeightReference ) {

    double pixelDensity = pixelDensityFromStep( aStepSize, aSegmentPoint, aPointReference );

    //Convert the WGS84 pixel density to the height reference
    double transformedPixelDensity = -1.0;
    try {
      // The density is expressed per WGS84 area and is converted using a fixed 0.1 by 0.1 degree
      // bounds at the origin, not at the segment location.
      transformedPixelDensity = TLinPixelDensityUtil.transformPixelDensityFromSourceBounds( pixelDensity,
                                                                                           WGS84_REFERENCE,
                                                                                           aHeightReference,
                                                                                           new TLcdLonLatBounds( 0, 0, 0.1, 0.1 ) );
    } catch ( TLcdOutOfBoundsException e1 ) {
      //Keep -1.0, so no pixel density is requested
    }
    return transformedPixelDensity;
  }

  private ILcdHeightProvider createHeightProvider( double aTransformedPixelDensity, ILcdModelReference aHeightReference ) {
    Map<String, Object> required_properties = new HashMap<String, Object>();
    required_properties.put( "geoReference", aHeightReference );

    Map<String, Object> optional_properties = new HashMap<String, Object>();
    optional_properties.put( "onlyVisible", true );
    // A density of -1.0 from a failed conversion, or any other non-positive value, leaves the
    // pixel density out so the provider uses its own default.
    if ( aTransformedPixelDensity > 0 ) {
      optional_properties.put( "pixelDensity", aTransformedPixelDensity );
    }
    return retrieveHeightProvider( required_properties, optional_properties );
  }

  public double getDistance( int aPointIndex1, int aPointIndex2 ) {
    return state.getDistance( aPointIndex1, aPointIndex2 );
  }

  /**
   * Creates and returns a height provider for this vertical terrain model.
   * The height provider is a {@link TLcdViewHeightProvider} for the view provided to {@link #setView(com.luciad.view.ILcdView)},
   * created with the specified properties.
   * If none of the view's layers can provide height data, <code>null</code> is returned.
   *
   * @param aRequiredProperties The required properties to pass to the height provider
   * @param aOptionalProperties The optional properties to pass to the height provider
   * @return the height provider for this vertical terrain model. Null if no appropriate height provider could be created.
   * @throws IllegalArgumentException if {@link #setView} was not previously called, i.e. the view used to create the height provider hasn't been set.
   */
  protected ILcdHeightProvider retrieveHeightProvider( Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties ) {
    ILcdLayered view = ( ILcdLayered ) getView();
    if ( view == null ) {
      throw new IllegalArgumentException( "No height data found, call setView() first" );
    }
    List<ILcdModelHeightProviderFactory> factories = new ArrayList<ILcdModelHeightProviderFactory>();
    factories.add( new TLcdEarthHeightProviderFactory() );
    factories.add( new TLcdImageModelHeightProviderFactory() );
    TLcdCompositeModelHeightProviderFactory factory = new TLcdCompositeModelHeightProviderFactory( factories );
    // Returns null instead of an empty provider when no layer can deliver heights; segments
    // without a provider get no profile points.
    if ( !hasLayerHeightData( view, factory ) ) {
      return null;
    }

    return new TLcdViewHeightProvider( ( ILcdView ) view, factory, aRequiredProperties, aOptionalProperties );
  }

  /**
   * Helper method to check if a view has layers that can deliver height data.
   *
   * @param aView    The view to examine
   * @param aFactory The factory to use to provide height data.
   * @return <code>true</code>if at least one of the layers can deliver height data., <code>false</code> otherwise.
   */
  private static boolean hasLayerHeightData( ILcdLayered aView, ILcdModelHeightProviderFactory aFactory ) {
    Enumeration layers = aView.layers();
    while ( layers.hasMoreElements() ) {
      ILcdLayer layer = ( ILcdLayer ) layers.nextElement();
      ILcdModel model = layer.getModel();

      if ( hasModelHeightData( model, aFactory ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Helper method to check if the model contains height data of the desired type
   *
   * @param aModel The model to check
   * @param aFactory The object to use to create a height data provider
   * @return <code>true</code> if there is height data of the required type, <code>false</code> otherwise.
   */
  private static boolean hasModelHeightData( ILcdModel aModel, ILcdModelHeightProviderFactory aFactory ) {
    Map<String, Object> requiredProperties = new HashMap<String, Object>();
    // The probe uses a default geodetic reference only to test whether a provider can be made at
    // all.
    requiredProperties.put( "geoReference", new TLcdGeodeticReference() );
    Map<String, Object> optionalProperties = new HashMap<String, Object>();

    //Try to create a height provider. If we can, this means there
    //is height data available for this model.
    try {
      ILcdHeightProvider heightProvider = aFactory.createHeightProvider( aModel, requiredProperties, optionalProperties );
      if ( heightProvider == null ) {
        //No spatial data for this model
        return false;
      }
    } catch ( IllegalArgumentException e ) {
      //The factory cannot create a height provider for this model, so it provides no elevation data.
      return false;
    }
    return true;
  }

  private static double stepFromPixelDensity( double aPixelDensity, ILcdPoint aPoint, ILcdModelReference aPointReference ) {
    //Compute a scaling factor for the pixel map using aPoint as a reference:
    ILcd3DEditablePoint wgs84_point = WGS84_REFERENCE.makeModelPoint().cloneAs3DEditablePoint();

    //Transform the point from its own reference to WGS84.
    try {
      // The converter is a shared static instance whose source and destination are reset on each
      // call, so concurrent calls from different model instances can overwrite each other's
      // references.
      geoReferenceConverter.setSourceReference( aPointReference );
      geoReferenceConverter.setDestinationReference( (ILcdGeoReference) WGS84_REFERENCE );
      // On a transformation failure only an error is logged and the point keeps the reference's
      // default model point coordinates, so the scale is taken at that default location.
      geoReferenceConverter.sourcePoint2destinationSFCT( aPoint, wgs84_point );
    } catch ( TLcdOutOfBoundsException e ) {
      sLogger.error( e.getMessage(), e );
    }

    //Compute the scaling at the reference point, using a sphere with a radius of 6371100 meters
    TLcdLonLatPoint ll_point = new TLcdLonLatPoint( wgs84_point );
    ll_point.translate2D( 0.1, 0 );
    // Converts the great-circle distance in degrees to meters on a sphere of radius 6371100 m; the
    // same is done for 0.1 degree of latitude below.
    double lon_distance_meters = TLcdSphereUtil.greatCircleDistance( wgs84_point, ll_point ) * TLcdConstant.DEG2RAD * TLcdConstant.EARTH_RADIUS;

    // Moves back by 0.1 degree in longitude and up by 0.1 degree in latitude, so this distance is
    // purely north-south from the reference point.
    ll_point.translate2D( -0.1, 0.1 );
    double lat_distance_meters = TLcdSphereUtil.greatCircleDistance( wgs84_point, ll_point ) * TLcdConstant.DEG2RAD * TLcdConstant.EARTH_RADIUS;

    //The area of one pixel:
    double area_meters_2 = ( lat_distance_meters * lon_distance_meters );
    // The density counts pixels per 0.1 by 0.1 degree cell divided by 100, so the default of 14400
    // gives 144 pixels, i.e. a 12 by 12 grid over that cell; at the equator the cell side is about
    // 11.1 km, a pixel side about 927 m and the step about 384 m.
    double pixels_2 = aPixelDensity / 100.0;
    double one_pixel_side_length = Math.sqrt( area_meters_2 / pixels_2 );

    //Step length is then:
    double stepFactor = Math.sqrt( 2 ) - 1;
    return one_pixel_side_length * stepFactor;
  }

  private static double pixelDensityFromStep( double aStepSize, ILcdPoint aPoint, ILcdModelReference aPointReference ) {
    //Compute a scaling factor for the pixel map using aPoint as a reference:
    ILcd3DEditablePoint wgs84_point = WGS84_REFERENCE.makeModelPoint().cloneAs3DEditablePoint();

    //Transform the point from its own reference to WGS84.
    try {
      geoReferenceConverter.setSourceReference( aPointReference );
      geoReferenceConverter.setDestinationReference( (ILcdGeoReference) WGS84_REFERENCE );
      geoReferenceConverter.sourcePoint2destinationSFCT( aPoint, wgs84_point );
    } catch ( TLcdOutOfBoundsException e ) {
      sLogger.error( e.getMessage(), e );
    }

    //Compute the scaling at the reference point, using a sphere with a radius of 6371100 meters
    TLcdLonLatPoint ll_point = new TLcdLonLatPoint( wgs84_point );
    ll_point.translate2D( 0.1, 0 );
    double lon_distance_meters = TLcdSphereUtil.greatCircleDistance( wgs84_point, ll_point ) * TLcdConstant.DEG2RAD * TLcdConstant.EARTH_RADIUS;

    ll_point.translate2D( -0.1, 0.1 );
    double lat_distance_meters = TLcdSphereUtil.greatCircleDistance( wgs84_point, ll_point ) * TLcdConstant.DEG2RAD * TLcdConstant.EARTH_RADIUS;

    //The area of one pixel:
    double area_meters_2 = ( lat_distance_meters * lon_distance_meters );

    //See stepFromPixelDensity(...).

    //Step length is then: sqrt( area_meters_2 / pixels_2 ) * stepFactor;
    //Invert that
    double stepFactor = Math.sqrt( 2 ) - 1;
    // Inverts stepFromPixelDensity; both methods must keep the same sphere radius, 0.1 degree
    // offsets and step factor or the round trip no longer gives back the density.
    double one_pixel_side_length = aStepSize / stepFactor;

    double pixels_2 = area_meters_2 / ( one_pixel_side_length * one_pixel_side_length );
    return pixels_2 * 100;
  }

  /**
   * <p>
   * Sets the sampling density used to derive the step size when computing the terrain's profile. Default value is 14400.</p>
   * @param aPixelDensity the pixel density.
   */
  public void setPixelDensity( double aPixelDensity ) {
    double oldPixelDensity = fPixelDensity;
    if ( oldPixelDensity != aPixelDensity ) {
      fPixelDensity = aPixelDensity;
      fPropertyChangeSupport.firePropertyChange( "pixelDensity", oldPixelDensity, aPixelDensity );
    }
  }

  public double getPixelDensity() {
    return fPixelDensity;
  }


  private void updateProfile( final Object aObject, final ILcdModel aModel, final ILcdPointList aPointList, final ILcdModelReference aPointReference ) {

    double bufferWidth;
    double bufferHeight;
    // Only lon-lat buffers get a width; every other point list gets -1, which computeProfile uses
    // to choose plain line sampling instead of buffer sampling.
    if ( aPointList instanceof TLcdLonLatBuffer ) {
      bufferWidth = ( ( TLcdLonLatBuffer ) aPointList ).getWidth();
      // A 2D buffer has no height of its own, so 1.0 is passed as its height when a 3D buffer is
      // built for tracing.
      bufferHeight = 1.0;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "updateTerrainProfile(): Found TLcdLonLatBuffer, buffer.getWidth() = " + bufferWidth );
      }
    } else if ( aPointList instanceof TLcdLonLatHeightBuffer ) {
      bufferWidth = ( ( TLcdLonLatHeightBuffer ) aPointList ).getWidth();
      bufferHeight = ( ( TLcdLonLatHeightBuffer ) aPointList ).getHeight();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "updateTerrainProfile(): Found TLcdLonLatHeightBuffer, buffer.getWidth() = " + bufferWidth );
      }
    } else {
      bufferWidth = -1.0;
      bufferHeight = -1.0;
    }

    // Without an explicit terrain profile reference, heights are sampled in the reference of the
    // object's own model.
    final ILcdModelReference heightReference = getTerrainProfileReference() == null ? aPointReference : getTerrainProfileReference();
    // Throws IllegalArgumentException for references that are neither geodetic nor grid; update()
    // falls back to WGS84 when no model is set.
    final PointScanner.CalculationSettings calculationMethod = createCalculationMethod( aPointList, aPointReference );

    //Step 1a: Copy the point list to a 3D editable point list to avoid later concurrent modifications of the point list coordinates
    final ILcdPointList pointList = copyPointList( aPointList );

    //Step 1b: Set-up the array of step sizes to be used for each segment
    final double[] stepSizes = new double[Math.max( 0, pointList.getPointCount() - 1 )];
    double pointListLengthMeters = computePointListLength( pointList, calculationMethod );

    double minStepMeters = pointListLengthMeters / MIN_STEP_DIVISOR;

    for ( int segment_index = 0; segment_index < stepSizes.length; segment_index++ ) {
      ILcdPoint startPoint = pointList.getPoint( segment_index );
      ILcdPoint endPoint = pointList.getPoint( segment_index + 1 );
      double segmentDistance = PointScanner.getDistance( startPoint, endPoint, calculationMethod );
      double stepInMeters = calculateStepSize( segment_index, segmentDistance, startPoint, endPoint, aPointReference );
      // The step is floored at one ten-thousandth of the whole point list length, so a subclass
      // returning a tiny or zero step cannot make the sampling count explode; a zero-length list
      // gives a floor of 0.
      if ( stepInMeters < minStepMeters ) {
        stepInMeters = minStepMeters;
      }

      //Compute the final number of samples along this segment with the given step length.
      int steps = ( int ) ( 0.5 + segmentDistance / stepInMeters );

      //Use at least 2 samples along the segment.
      steps = Math.max( steps, 2 );
      //Compute back the required step length for steps.
      stepInMeters = segmentDistance / steps;
      stepSizes[segment_index] = stepInMeters;
    }

    //Step 1c: Create the height providers for all segments
    final ILcdHeightProvider[] heightProviders = createHeightProviders( pointList, stepSizes, aPointReference, heightReference );

    //Step 2: Set up the update task
    final ILcdPointList finalPointList = pointList;
    UpdateTask updateRunnable = new UpdateTask() {
      public void run() {
        try {
          computeProfile( aObject, aModel, finalPointList, bufferWidth, bufferHeight, stepSizes, aPointReference, heightProviders, heightReference, calculationMethod );
        } catch ( Throwable e ) {
          // Any failure still publishes an empty state for the same object and model, so listeners
          // are notified and the pending flag is cleared.
          sLogger.warn( "Exception while updating terrain profile.", e );
          publishState( new ProfileState( aObject, aModel ) );
        }
      }

      public Object getObject() {
        return aObject;
      }

      public ILcdModel getModel() {
        return aModel;
      }
    };

    //Step3: Initiate the update of the terrain profile. If an update is already running, this one is picked up when it finishes.
    if ( asynchronousUpdate ) {
      synchronized ( updateLock ) {
        pendingUpdate = updateRunnable;
        if ( updatePending ) {
          return;
        }
      }
    }
    scheduleUpdate( updateRunnable );
  }

  private static ILcdPointList copyPointList(ILcdPointList aPointList) {
    int pointCount = aPointList.getPointCount();
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[pointCount];
    for ( int i = 0; i < pointCount; i++ ) {
      points[i] = aPointList.getPoint( i ).cloneAs3DEditablePoint();
    }
    return new TLcd3DEditablePointList(points, false);
  }

  private ILcdHeightProvider[] createHeightProviders( ILcdPointList aPointList, double[] aStepSizes, ILcdModelReference aPointReference, ILcdModelReference aHeightReference ) {
    double[] densities = new double[aStepSizes.length];
    ILcdHeightProvider[] result = new ILcdHeightProvider[aStepSizes.length];

    // Calculate all densities
    double highestDensity = 0;
    for ( int i = 0; i < aStepSizes.length; i++ ) {
      densities[i] = convertPixelDensity( aStepSizes[i], aPointList.getPoint( i ), aPointReference, ( ILcdGeoReference ) aHeightReference );
      highestDensity = Math.max( densities[i], highestDensity );
    }
    sLogger.trace( "retrieveHeightProviders: highest height provider density: " + highestDensity );

    // Any density that is within a power of 2 of the highest density, can be clamped to the nearest power of 2. This reduces the number of different
    // height providers needed, as we cache them in a map and re-use them.
    Map<Integer, ILcdHeightProvider> clampedDensityToProvider = new HashMap<Integer, ILcdHeightProvider>();
    for ( int i = 0; i < densities.length; i++ ) {
      // Each density is reduced to the whole number of halvings that separates it from the highest
      // one, e.g. highest 1000 and density 300 give factor 3.33, log2 1.74, key 1, and a clamped
      // density of 1000 / 2 = 500. Segments with the same key share one height provider.
      double factor = highestDensity / densities[i];
      // A density of 0 makes the factor infinite, and a highest density of 0 makes it NaN; the int
      // cast turns these into Integer.MAX_VALUE and 0, so such segments still get a key and a
      // provider.
      Integer log = (int) log2( factor );
      if ( clampedDensityToProvider.containsKey( log ) ) {
        result[i] = clampedDensityToProvider.get( log );
      }
      else {
        // The clamped density is never below the segment's own density, because the key rounds the
        // number of halvings down.
        double clampedDensity = highestDensity / Math.pow( 2, log );
        result[i] = createHeightProvider( clampedDensity, aHeightReference );
        clampedDensityToProvider.put( log, result[i] );
      }
    }

    sLogger.trace( "retrieveHeightProviders: mapped " + densities.length + " densities to " + clampedDensityToProvider.size() + " providers." );
    return result;
  }

  private double log2( double x ) {
    return Math.log( x ) / Math.log( 2 );
  }

  private void scheduleUpdate( UpdateTask aUpdateRunnable ) {
    if ( asynchronousUpdate ) {
      synchronized ( updateLock ) {
        // Clearing the pending task and setting the flag happen under the lock together with the
        // submission, so publishState sees a consistent pair.
        pendingUpdate = null;
        updatePending = true;
        executeUpdate( aUpdateRunnable );
      }
    } else {
      aUpdateRunnable.run();
    }
  }

  private void executeUpdate( UpdateTask aRunnable ) {
    try {
      // The executor has one thread and a synchronous queue, so it accepts a task only when its
      // thread is free; a rejection publishes an empty state, which also releases the pending
      // flag.
      updateExecutor.execute( aRunnable );
    } catch ( Throwable e ) {
      publishState( new ProfileState( aRunnable.getObject(), aRunnable.getModel() ) );
    }
  }

  /**
   * In asynchronous mode the new state is installed and listeners are notified on the Swing
   * thread, and only after that is the next waiting update started; state is therefore only
   * replaced on that thread.
   */
  private void publishState( final ProfileState aState ) {
    Runnable finishUpdateRunnable = new Runnable() {
      public void run() {
        state = aState;
        fireChangeModel();

        if ( asynchronousUpdate ) {
          synchronized ( updateLock ) {
            // Starts the newest request that arrived while the previous one ran; otherwise the
            // model becomes idle again.
            if ( pendingUpdate != null ) {
              scheduleUpdate( pendingUpdate );
            } else {
              updatePending = false;
            }
          }
        }
      }
    };
    if ( asynchronousUpdate ) {
      TLinThreadInvocationUtil.invokeLaterInSwingThread( finishUpdateRunnable );
    } else {
      finishUpdateRunnable.run();
    }
  }

  private void computeProfile( Object aObject, ILcdModel aModel, ILcdPointList aPointList, double aBufferWidth, double aBufferHeight,
                               double[] aStepSizes, ILcdModelReference aPointReference, ILcdHeightProvider[] aHeightProviders, ILcdModelReference aHeightReference, PointScanner.CalculationSettings aCalculationMethod ) {
    ILcd3DEditablePolyline segment = createSegmentPolyline( aPointReference );

    ProfileCollector create_profile_function = new ProfileCollector();

    int pointCount = aPointList.getPointCount();
    ILcdPoint[][] segmentProfilePoints = new ILcdPoint[Math.max( 0, pointCount - 1 )][];
    float[] stepLengthRatios = new float[Math.max( 0, pointCount - 1 )];

    for ( int segment_index = 0; segment_index < pointCount - 1; segment_index++ ) {
      ILcdPoint segment_point_0 = aPointList.getPoint( segment_index );
      ILcdPoint segment_point_1 = aPointList.getPoint( segment_index + 1 );

      segment.move2DPoint( 0, segment_point_0.getX(), segment_point_0.getY() );
      segment.move2DPoint( 1, segment_point_1.getX(), segment_point_1.getY() );

      if ( sLogger.isTraceEnabled() ) {
        ILcdBounds segment_bounds;
        if ( aBufferWidth > 0 && segment instanceof TLcdLonLatHeightPolyline ) {
          ILcdBounded buffer_segment = new TLcdLonLatHeightBuffer( ( TLcdLonLatHeightPolyline ) segment, aBufferWidth, aBufferHeight );
          segment_bounds = buffer_segment.getBounds();
        } else {
          segment_bounds = segment.getBounds();
        }
        sLogger.trace( "updateTerrainProfile(): segment_bounds = " + segment_bounds );
      }

      final ILcdHeightProvider heightProvider = aHeightProviders[segment_index];
      final double step_in_meters = aStepSizes[segment_index];
      boolean containsHeightData = heightProvider != null;
      if ( containsHeightData ) {
        List<ILcdPoint> profilePointList;

        if ( aBufferWidth < 0 ) {
          //In case of polylines, scan the shape profile using a height provider ...
          create_profile_function.reset();

          // Sampling along a polyline collects every sample as a 3D copy; the collector is reset
          // so each segment starts with an empty list.
          new PointScanner().scanSegmentWithHeight( heightProvider, aHeightReference, segment_point_0, segment_point_1, aCalculationMethod, aPointReference, step_in_meters, create_profile_function, true );
          profilePointList = create_profile_function.getProfilePoints();
        } else {
          //For buffers, each sample along the segment gets the maximum height found across the buffer width.
          PointScanner terrainSupport = new PointScanner();
          // For buffers each sample along the center line is replaced by the highest terrain point
          // found on a line across the full buffer width.
          BufferProfileFunction createBufferProfileFunction = new BufferProfileFunction( terrainSupport, aBufferWidth, segment_point_0, segment_point_1, aCalculationMethod, aPointReference, heightProvider, aHeightReference, step_in_meters );
          terrainSupport.scanSegment( segment_point_0, segment_point_1, aCalculationMethod, step_in_meters, createBufferProfileFunction, true );
          profilePointList = createBufferProfileFunction.getProfilePoints();

          //At the start of every segment but the first, also take the highest point in the turn into account.
          if ( segment_index != 0 ) {

            //Compute maximum in the turn
            ILcdPoint maxPoint = findMaximumInTurn( terrainSupport, aPointList.getPoint( segment_index - 1 ), segment_point_0, segment_point_1, aPointReference, aBufferWidth, step_in_meters, heightProvider, aHeightReference );
            if ( maxPoint != null && profilePointList.size() > 0 ) {
              //Keep the highest of the turn maximum and the first scanned value.
              ILcd3DEditablePoint point = ( ILcd3DEditablePoint ) profilePointList.get( 0 );
              if ( maxPoint.getZ() > point.getZ() ) {
                point.move3D( maxPoint );
              }
            }
          }
        }

        segmentProfilePoints[segment_index] = profilePointList.toArray( new ILcdPoint[profilePointList.size()] );
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Found profile with " + segmentProfilePoints[segment_index].length + " points." );
        }
        // The ratio is the step as a fraction of the segment, e.g. 11 profile points give 1 / 10 =
        // 0.1; a segment with one point would divide by zero and give infinity.
        stepLengthRatios[segment_index] = ( float ) ( 1.0 / ( segmentProfilePoints[segment_index].length - 1 ) );
      } else {
        // A null entry marks a segment without height data; subProfilePointCount then reports 0
        // points for it.
        segmentProfilePoints[segment_index] = null;
      }
    }
    publishState( new ProfileState( aObject, aModel, aPointList, aPointReference, segmentProfilePoints, stepLengthRatios, getView() ) );
  }

  private static PointScanner.CalculationSettings createCalculationMethod( ILcdPointList aPointList, ILcdModelReference aModelReference ) {
    if ( aModelReference instanceof ILcdGeodeticReference ) {
      ILcdGeodeticReference reference = ( ILcdGeodeticReference ) aModelReference;
      if (isRhumbLine(aPointList)) {
        return new PointScanner.CalculationSettings( PointScanner.CalculationSettings.CalculationMethod.RHUMB, reference.getGeodeticDatum().getEllipsoid(), 1.0 );
      }
      else {
        return new PointScanner.CalculationSettings( PointScanner.CalculationSettings.CalculationMethod.GEODETIC, reference.getGeodeticDatum().getEllipsoid(), 1.0 );
      }
    }
    else if ( aModelReference instanceof ILcdGridReference ) {
      ILcdGridReference reference = ( ILcdGridReference ) aModelReference;
      return new PointScanner.CalculationSettings( PointScanner.CalculationSettings.CalculationMethod.CARTESIAN, reference.getGeodeticDatum().getEllipsoid(), reference.getUnitOfMeasure() );
    }
    else {
      throw new IllegalArgumentException( "Only geodetic and grid references are supported" );
    }
  }

  private static boolean isRhumbLine( ILcdPointList aPointList ) {
    if ( aPointList instanceof ILcdCurve ) {
      final ILcdCurve curve = ( ILcdCurve ) aPointList;
      return "rhumb".equals( curve.getInterpolation() );
    }
    return false;
  }

  private static ILcd3DEditablePolyline createSegmentPolyline( ILcdModelReference aPointListModelReference ) {
    Object o = null;
    if ( aPointListModelReference instanceof ILcdGeodeticReference ) {
      o = new TLcdLonLatHeightPolyline( new TLcd3DEditablePointList( new ILcd3DEditablePoint[]{
          aPointListModelReference.makeModelPoint().cloneAs3DEditablePoint(),
          aPointListModelReference.makeModelPoint().cloneAs3DEditablePoint() }, false ) );
    } else if ( aPointListModelReference instanceof ILcdGridReference ) {
      o = new TLcdXYZPolyline( new TLcd3DEditablePointList( new ILcd3DEditablePoint[]{
          aPointListModelReference.makeModelPoint().cloneAs3DEditablePoint(),
          aPointListModelReference.makeModelPoint().cloneAs3DEditablePoint() }, false ) );
    }
    return ( ILcd3DEditablePolyline ) o;
  }

  private static double computePointListLength( ILcdPointList aPointList, PointScanner.CalculationSettings aCalculationMethod ) {
    double pointListLengthMeters = 0.0;
    int point_count = aPointList.getPointCount();
    for ( int segment_index = 0; segment_index < point_count - 1; segment_index++ ) {
      pointListLengthMeters += PointScanner.getDistance( aPointList.getPoint( segment_index ), aPointList.getPoint( segment_index + 1 ), aCalculationMethod );
    }
    return pointListLengthMeters;
  }

  public int subProfilePointCount( int aSegmentIndex, int aSubProfileIndex ) throws IndexOutOfBoundsException {
    return state.subProfilePointCount( aSegmentIndex, aSubProfileIndex );
  }

  public int getPointCount() {
    return state.getPointCount();
  }

  public ILcdPoint getPoint( int aPointIndex ) throws IndexOutOfBoundsException {
    return state.getPoint( aPointIndex );
  }

  public void setPointZ( int aIndex, double aZ, boolean isLastInRow ) throws IndexOutOfBoundsException {
    // don't change anything during an update, because the points that are changed might be in use in another thread.
    if ( updatePending ) {
      return;
    }

    ILcdPointList pointList = retrievePointList( getObject() );
    if ( pointList instanceof ILcd3DEditablePointList ) {
      ILcd3DEditablePointList editablePointList = ( ILcd3DEditablePointList ) pointList;
      editablePointList.move3DPoint( aIndex, pointList.getPoint( aIndex ).getX(), pointList.getPoint( aIndex ).getY(), aZ );
      // Intermediate edits only refresh the point list held in the state; the last edit of a row
      // notifies the model, whose change event triggers a full profile update through the model
      // listener.
      if ( !isLastInRow ) {
        //Re-create the ProfileState to store the changed pointlist of the object's shape
        state = ProfileState.withPointList( state, copyPointList( pointList ) );
      }
      if ( isLastInRow ) {
        if ( model != null )
          model.elementChanged( currentObject, 0 );
      }
    }
  }

  public int getSubProfileCount() {
    return state.getSubProfileCount();
  }

  public boolean isEditable() {
    return retrievePointList( getObject() ) instanceof ILcd3DEditablePointList;
  }

  public double minZ( int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex ) throws IndexOutOfBoundsException {
    return state.minZ( aSubProfilePointIndex, aSegmentIndex, aSubProfileIndex );
  }

  public double maxZ( int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex ) throws IndexOutOfBoundsException {
    return state.maxZ( aSubProfilePointIndex, aSegmentIndex, aSubProfileIndex );
  }

  public float stepLenghtRatio( int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex ) throws IndexOutOfBoundsException {
    return state.getStepLengthRatio( aSubProfilePointIndex, aSegmentIndex, aSubProfileIndex );
  }


  /*
  * Finds the highest point inside an arc.
  */
  private static ILcdPoint findMaximumInTurn( PointScanner aTerrainSupport, ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3,
                                              ILcdModelReference aPointReference, double aRadius, double aStepInMeters, ILcdHeightProvider aHeightProvider, ILcdModelReference aHeightReference ) {

    // The point reference is cast to a geo reference here, so this is only valid for geodetic or
    // grid references.
    ILcdEllipsoid ellipsoid = ( ( ILcdGeoReference ) aPointReference ).getGeodeticDatum().getEllipsoid();
    //Compute two forward azimuths from aPoint2 to aPoint1 and from aPoint2 to aPoint3. These anchor the start and end angles
    //of the arc that is the path to compute the maximum height on ...
    double azimuth21 = ellipsoid.forwardAzimuth2D( aPoint2, aPoint1 ) * TLcdConstant.RAD2DEG;
    double azimuth23 = ellipsoid.forwardAzimuth2D( aPoint2, aPoint3 ) * TLcdConstant.RAD2DEG;

    //Compute the orientation of this turn
    boolean clockwise = TLinForwardAzimuthUtil.isForwardAzimuthClockwise( azimuth21, azimuth23 );

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "findMaximumInTurnArc(): clockwise = " + clockwise );
      sLogger.trace( "findMaximumInTurnArc(): azimuth21 = " + azimuth21 );
      sLogger.trace( "findMaximumInTurnArc(): azimuth23 = " + azimuth23 );
    }

    double arcStartAzimuth;
    double arcEndAzimuth;

    //The arc starts and ends perpendicular to the two azimuths, offset by 90 degrees depending on the orientation of the turn.
    if ( !clockwise ) {
      arcStartAzimuth = TLinForwardAzimuthUtil.normalizeForwardAzimuth( azimuth21 + 90.0 );
      arcEndAzimuth = TLinForwardAzimuthUtil.normalizeForwardAzimuth( azimuth23 - 90.0 );
    } else {
      arcStartAzimuth = TLinForwardAzimuthUtil.normalizeForwardAzimuth( azimuth21 - 90.0 );
      arcEndAzimuth = TLinForwardAzimuthUtil.normalizeForwardAzimuth( azimuth23 + 90.0 );
    }
    TLcdLonLatArcBand tempArc = new TLcdLonLatArcBand();
    tempArc.setEllipsoid( ellipsoid );
    tempArc.move2D( aPoint2 );
    tempArc.setMinRadius( 0 );
    tempArc.setMaxRadius( aRadius );
    tempArc.setStartAngle( TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle( arcStartAzimuth ) );
    tempArc.setArcAngle( TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta( arcStartAzimuth, arcEndAzimuth, !clockwise ) );
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "findMaximumInTurnArc(): arc = " + tempArc );
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "findMaximumInTurnArc(): Touched raster != null " );
    }

    MaximumFinder maximumFunction = new MaximumFinder();

    //Use the terrain support to scan the arc with a maximum finding implementation of ILcdOnPointFunction.
    aTerrainSupport.scanShapeWithHeight( aHeightProvider, aHeightReference, tempArc, aPointReference, aStepInMeters, maximumFunction );

    //Return the result.
    return new TLcdLonLatHeightPoint( maximumFunction.getMaxX(), maximumFunction.getMaxY(), maximumFunction.getMaximum() );
  }

  private static class BufferProfileFunction implements ILcdOnPointFunction {

    private final Vector<ILcdPoint> profilePoints = new Vector<ILcdPoint>();
    private final double bufferWidth;
    private final double stepInMeters;
    private final ILcdPoint startPoint;
    private final ILcdPoint endPoint;
    private final ILcdModelReference pointsReference;
    private final PointScanner.CalculationSettings calculationMethod;
    private final ILcdHeightProvider heightProvider;
    private final ILcdModelReference heightReference;
    private final PointScanner terrainSupport;
    private final MaximumFinder maximumFinder = new MaximumFinder();
    private static final double EPSILON = 1.0e-5;


    //Constructor
    public BufferProfileFunction( PointScanner aTerrainSupport, double aBufferWidth, ILcdPoint aStartPoint, ILcdPoint aEndPoint, PointScanner.CalculationSettings aCalculationMethod,
                                  ILcdModelReference aPointsReference, ILcdHeightProvider aHeightProvider, ILcdModelReference aHeightReference, double aStepInMeters ) {
      terrainSupport = aTerrainSupport;
      bufferWidth = aBufferWidth;
      startPoint = aStartPoint;
      endPoint = aEndPoint;
      this.calculationMethod = aCalculationMethod;
      stepInMeters = aStepInMeters;
      this.pointsReference = aPointsReference;
      this.heightProvider = aHeightProvider;
      this.heightReference = aHeightReference;
    }

    public boolean applyOnPoint( ILcdPoint aPoint ) {
      final ILcd2DEditablePoint leftPoint = pointsReference.makeModelPoint().cloneAs2DEditablePoint();
      final ILcd2DEditablePoint rightPoint = pointsReference.makeModelPoint().cloneAs2DEditablePoint();

      final double point_azimuth;
      if ( pointsReference instanceof ILcdGeodeticReference ) {
        // At the segment end the azimuth is taken back towards the start, because the azimuth from
        // a point to itself is undefined; grid references always use the start point.
        if ( Math.abs( aPoint.getX() - endPoint.getX() ) < EPSILON && Math.abs( aPoint.getY() - endPoint.getY() ) < EPSILON ) {
          point_azimuth = PointScanner.getAzimuth( aPoint, startPoint, calculationMethod );
        } else {
          point_azimuth = PointScanner.getAzimuth( aPoint, endPoint, calculationMethod );
        }
      } else {
        point_azimuth = PointScanner.getAzimuth( aPoint, startPoint, calculationMethod );
      }

      //Compute a point on the left and one on the right.
      double spot_point_distance = bufferWidth;
      // The cross line reaches the full buffer width on each side of the sample point.
      PointScanner.moveAlongAzimuth( aPoint, spot_point_distance, point_azimuth - Math.toRadians( 90.0 ), calculationMethod, leftPoint );
      PointScanner.moveAlongAzimuth( aPoint, spot_point_distance, point_azimuth + Math.toRadians( 90.0 ), calculationMethod, rightPoint );

      maximumFinder.reset();
      terrainSupport.scanSegmentWithHeight( heightProvider, heightReference, leftPoint, rightPoint, calculationMethod, pointsReference, stepInMeters, maximumFinder, false );

      final ILcd3DEditablePoint newPoint = aPoint.cloneAs3DEditablePoint();
      newPoint.move3D( maximumFinder.getMaxX(), maximumFinder.getMaxY(), maximumFinder.getMaximum() );
      profilePoints.add( newPoint );
      return true;
    }

    public List<ILcdPoint> getProfilePoints() {
      return profilePoints;
    }
  }

  private static class ProfileCollector implements ILcdOnPointFunction{

    private final Vector<ILcdPoint> points = new Vector<ILcdPoint>();

    public boolean applyOnPoint( ILcdPoint aPoint ) {
      points.add( aPoint.cloneAs3DEditablePoint() );
      return true;
    }

    public List<ILcdPoint> getProfilePoints(){
      return points;
    }

    public void reset(){
      points.clear();
    }
  }

  /*
  * Scans the applied locations and stores the maximum values.
   */
  private static class MaximumFinder implements ILcdOnPointFunction {

    /**
     * Starts below every finite height so the first sample always becomes the maximum; if no
     * sample is seen, the maximum stays at -Double.MAX_VALUE at 0, 0.
     */
    private double maximum = -Double.MAX_VALUE;
    private double maxX = 0.0;
    private double maxY = 0.0;

    public boolean applyOnPoint( ILcdPoint aPoint ) {
      if ( aPoint.getZ() > maximum ) {
        maximum = aPoint.getZ();
        maxX = aPoint.getX();
        maxY = aPoint.getY();
      }
      return true;
    }

    public void reset() {
      maximum = -Double.MAX_VALUE;
      maxX = 0.0;
      maxY = 0.0;
    }

    public double getMaximum() {
      return maximum;
    }

    public double getMaxX() {
      return maxX;
    }

    public double getMaxY() {
      return maxY;
    }
  }

  private interface UpdateTask extends Runnable {
    Object getObject();

    ILcdModel getModel();
  }


  private class ModelListener implements ILcdModelListener {
    public void modelChanged( TLcdModelChangedEvent e ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "modelChanged", this );
      }

      // Only changes that involve the profiled object trigger a recomputation.
      if ( currentObject != null && e.containsElement( currentObject ) ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "modelChanged: updating vertical view profile...", this );
        }
        update();
      }
    }
  }

  private final static class ProfileState {
    private final ILcdView view;
    private final Object object;
    private final ILcdModel model;
    private final ILcdModelReference fModelReference;
    private final ILcdPointList pointList;
    private final ILcdPoint[][] segmentProfilePoints;
    //Ratio between the step and the length of the corresponding segment (normalized length).
    private final float[] stepLengthRatios;

    public ProfileState( Object aObject, ILcdModel aModel ) {
      this( aObject, aModel, null, null, ( ILcdPoint[][] ) null, null, null );
    }

    public ProfileState( Object aObject, ILcdModel aModel, ILcdPointList aPointList,
                         ILcdModelReference aModelReferences,
                         ILcdPoint[][] aSegmentProfilePoints, float[] aStepLengthRatios, ILcdView aView ) {
      object = aObject;
      model = aModel;
      // An empty point list is stored as null so getPointCount returns 0 and getSubProfileCount
      // reports no profile.
      pointList = aPointList == null || aPointList.getPointCount() == 0 ? null : aPointList;
      fModelReference = aModelReferences;
      segmentProfilePoints = aSegmentProfilePoints;
      stepLengthRatios = aStepLengthRatios;
      view = aView;
    }

    public static ProfileState withPointList( ProfileState aState, ILcdPointList aPointList ) {
      return new ProfileState( aState.getObject(), aState.getModel(), aPointList,
                               aState.fModelReference, aState.segmentProfilePoints, aState.stepLengthRatios, aState.view
      );
    }

    public Object getObject() {
      return object;
    }

    public ILcdModel getModel() {
      return model;
    }

    public int getPointCount() {
      return pointList == null ? 0 : pointList.getPointCount();
    }

    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      return pointList.getPoint( aIndex );
    }

    public int getSubProfileCount() {
      // A profile is reported only when points exist and a view was set at publish time.
      return pointList != null && view != null ? 1 : 0;
    }

    public int subProfilePointCount( int aSegmentIndex, int aSubProfileIndex ) throws IndexOutOfBoundsException {
      return segmentProfilePoints[aSegmentIndex] == null ? 0 : segmentProfilePoints[aSegmentIndex].length;
    }

    public double minZ( int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex ) throws IndexOutOfBoundsException {
      double minZ = segmentProfilePoints[aSegmentIndex][aSubProfilePointIndex].getZ();
      // The lower bound of the shaded area is clamped to sea level: positive heights report 0,
      // negative heights report themselves.
      return minZ < 0 ? minZ : 0.0;
    }

    public double maxZ( int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex ) throws IndexOutOfBoundsException {
      double maxZ = segmentProfilePoints[aSegmentIndex][aSubProfilePointIndex].getZ();
      // The upper bound is clamped the other way, so negative heights report 0.
      return maxZ < 0 ? 0.0 : maxZ;
    }

    public float getStepLengthRatio( int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex ) throws IndexOutOfBoundsException {
      return stepLengthRatios[aSegmentIndex];
    }

    public double getDistance( int aPointIndex1, int aPointIndex2 ) {
      // The calculation method is rebuilt on every call from the stored point list and reference.
      PointScanner.CalculationSettings calculationMethod = createCalculationMethod( pointList, fModelReference );
      return PointScanner.getDistance( getPoint( aPointIndex1 ), getPoint( aPointIndex2 ), calculationMethod );
    }
  }
}
