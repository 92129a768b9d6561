package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.samples.decoder.asterix.TrackOrientationUtil;
import com.luciad.internal.shape.TLinOrientedPoint;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLsp3DIconStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.ALspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Styler for ASTERIX based aircraft.
 * This styler draws ASTERIX based aircraft with a simple point icon when zoomed out a lot.
 * Once zooming in, it switches to a 3D icon.
 *
 */
final class ASTERIXTrackStyler extends ALspCustomizableStyler {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcyLspASTERIXFormatAddOn.class );

  private static final String ICON_PATH = "Data/3d_icons/Airbus_A321.obj";
  // When zoomed out beyond this scale, draw the aircraft as points
  private static final double SWITCH_SCALE = 0.1;

  // The minimum and maximum distance to the eye within which 3D aircraft are rendered when the styler is applied
  private static final ILcdInterval DISTANCE_RANGE = new TLcdInterval( 1.0, 10000.0 );
  // The maximum number of rendered aircraft when the styler is applied
  private static final int MAX_AIRCRAFT_STYLED = 50;

  private final TLcdWeakIdentityHashMap<ILspView, StyleInvalidator> styleInvalidators = new TLcdWeakIdentityHashMap<>();

  private final TLspCustomizableStyle pointStyle;
  private final TLspCustomizableStyle aircraftStyle;

  private final ALspStyleTargetProvider orientationTargetProvider = new ALspStyleTargetProvider() {
    @Override
    public void getStyleTargetsSFCT( Object aObject, TLspContext aContext, List<Object> aStyleTargetsList ) {
      aStyleTargetsList.add( getStyleTarget( aObject, aContext ) );
    }

    private Object getStyleTarget( Object aObject, TLspContext aContext ) {
      if ( !( aObject instanceof TLcdASTERIXTrack ) ) {
        return aObject;
      }

      TLcdASTERIXTrack asterixTrack = (TLcdASTERIXTrack) aObject;
      // The recorded orientation takes precedence. A computed one is only used when the track has
      // none.
      if ( !Double.isNaN( asterixTrack.getOrientation() ) ) {
        // The original orientation is used
        return aObject;
      }
      else {
        // Compute a new orientation and combine it with the properties of the original object
        // to create a new oriented point via TLinOrientedPoint.
        double newOrientation = TrackOrientationUtil.computeOrientation( asterixTrack, aContext.getModelReference() );
        // If no orientation can be computed either, the unchanged object is styled with the 3D
        // icon as it is.
        if ( Double.isNaN( newOrientation ) ) {
          return aObject;
        }
        else {
          return new TLinOrientedPoint( asterixTrack, newOrientation );
        }
      }
    }
  };
  private final double objectWorldMargin;
  private final Collection<TLspCustomizableStyle> styles;

  /**
   * Creates a new styler
   * @param aFormatPrefix the prefix to use for the loading of this format
   * @param aProperties the application's properties
   * @param aLucyEnv the Lucy environment used to load the icon file
   */
  public ASTERIXTrackStyler( String aFormatPrefix, ALcyProperties aProperties, ILcyLucyEnv aLucyEnv ) {
    pointStyle = new TLspCustomizableStyle( TLspIconStyle.newBuilder()
                                                         .elevationMode( ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID )
                                                         .build(), true );
    int objectScale = 1;

    String iconSource = aProperties.getString( aFormatPrefix + ".tracks.icon.source", ICON_PATH );
    TLsp3DIconStyle aircraftIconStyle = null;
    try {
      aircraftIconStyle = TLsp3DIconStyle.newBuilder()
                                         .icon( iconSource, TLinIOUtil.createDefaultInputStreamFactory( aLucyEnv ) )
                                         .scale( objectScale )
                                         .iconSizeMode( TLsp3DIconStyle.ScalingMode.SCALE_FACTOR ).build();
    }
    catch ( IllegalArgumentException e ) {
      LOGGER.warn( "Could not load icon " + iconSource + ": " + e.getMessage() + ". Will use a default icon." );
    }
    if ( aircraftIconStyle != null ) {
      aircraftStyle = new TLspCustomizableStyle( aircraftIconStyle, true );

      ILcdBounds aircraftIconBounds = aircraftIconStyle.getIcon().getBounds();
      // The margin is the largest icon extent times the scale factor. For an icon measuring 30 by
      // 10 by 35 at scale 1, the margin is 35.
      objectWorldMargin = objectScale * Math.max( Math.max( aircraftIconBounds.getWidth(), aircraftIconBounds.getHeight() ), aircraftIconBounds.getDepth() );
    }
    else {
      aircraftStyle = null;
      // This fallback margin applies only when the icon failed to load, and then only points are
      // drawn.
      objectWorldMargin = 2.0;
    }

    // When the 3D icon is present, the collection lists the aircraft style first and then the
    // point style.
    styles = aircraftStyle != null ? Collections.unmodifiableList( Arrays.asList( aircraftStyle, pointStyle ) ) : Collections.singleton( pointStyle );
  }

  /**
   * Returns the object world margin. This value should be added to the real object bounds to get the correct bounds when using this styler.
   * @return the object world margin
   */
  public double getObjectWorldMargin() {
    return objectWorldMargin;
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    return styles;
  }

  @Override
  public void style( Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext ) {
    ILspView view = aContext.getView();
    // Without a loaded 3D icon, every object is drawn as a point whatever the view type or scale,
    // and no invalidator is registered.
    if ( aircraftStyle == null ) {
      aStyleCollector.objects( aObjects )
                     .style( pointStyle.getStyle() )
                     .submit();
      return;
    }

    // There is one invalidator per view, held in a weak identity map keyed by the view. A view
    // that is no longer referenced elsewhere can still be garbage collected.
    StyleInvalidator styleInvalidator = styleInvalidators.get( view );
    if ( styleInvalidator == null ) {
      styleInvalidator = new StyleInvalidator( this, view, SWITCH_SCALE );
      styleInvalidators.put( view, styleInvalidator );
    }

    ALspViewXYZWorldTransformation viewXYZWorldTransformation = view.getViewXYZWorldTransformation();
    if ( viewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation2D ) {
      double scale = viewXYZWorldTransformation.getScale();
      // A 2D view only decides by scale. The distance and count limits apply only in 3D.
      if ( scale < SWITCH_SCALE ) {
        aStyleCollector.objects( aObjects )
                       .style( pointStyle.getStyle() )
                       .submit();
      }
      else {
        aStyleCollector.objects( aObjects )
                       .geometry( orientationTargetProvider )
                       .style( aircraftStyle.getStyle() )
                       .submit();
      }
    }
    else if ( viewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D ) {
      final TLspViewXYZWorldTransformation3D viewTransformation3D = (TLspViewXYZWorldTransformation3D) viewXYZWorldTransformation;
      final ILcdModelXYZWorldTransformation modelToWorldTransformation = aContext.getModelXYZWorldTransformation();

      // Objects that will be rendered using the simple point icon
      final List<Object> pointStyledObjects = new ArrayList<>();
      // The distance to the eye of each object rendered using the 3D icon,
      // in case the objects list needs to be sorted.
      final Map<Object, Double> aircraftStyledObjects = new HashMap<>();
      // Objects that will be rendered using the 3D icon, in the order they were given
      final List<Object> allAircraftStyledObjects = new ArrayList<>();

      for ( Object object : aObjects ) {
        // The cast assumes every object handed to this layer is a point. Any other object would
        // throw a ClassCastException here.
        ILcdPoint asterixObject = (ILcdPoint) object;
        try {
          double distanceToEye = distanceToEye( asterixObject, modelToWorldTransformation, viewTransformation3D );
          // Both bounds are exclusive. With the range 1.0 to 10000.0, an aircraft exactly 10000.0
          // from the eye is drawn as a point.
          if ( distanceToEye > DISTANCE_RANGE.getMin() && distanceToEye < DISTANCE_RANGE.getMax() ) {
            aircraftStyledObjects.put( asterixObject, distanceToEye );
            allAircraftStyledObjects.add( asterixObject );
          }
          else {
            pointStyledObjects.add( asterixObject );
          }
        }
        catch ( TLcdOutOfBoundsException e ) {
          pointStyledObjects.add( asterixObject );
        }
      }

      if ( !allAircraftStyledObjects.isEmpty() ) {
        if ( allAircraftStyledObjects.size() <= MAX_AIRCRAFT_STYLED ) {
          aStyleCollector.objects( allAircraftStyledObjects )
                         .geometry( orientationTargetProvider )
                         .style( aircraftStyle.getStyle() )
                         .submit();
        }
        else {
          // The number of objects that will be styled as in aircraft needs to be reduced
          // First sort the objects. Objects that are nearby will be styled as aircraft.
          // Farther objects will be styled as a point.
          Collections.sort( allAircraftStyledObjects, new Comparator<Object>() {
            @Override
            public int compare( Object aO1, Object aO2 ) {
              Double distance1 = aircraftStyledObjects.get( aO1 );
              Double distance2 = aircraftStyledObjects.get( aO2 );
              // Every object in the list was put into the distance map in the same loop, so both
              // lookups find a value and unboxing cannot hit null. Equal distances return 0, which
              // keeps the sort consistent.
              if ( distance1 < distance2 ) {
                return -1;
              }
              else if ( distance1 > distance2 ) {
                return 1;
              }
              else {
                return 0;
              }
            }
          } );

          // After the ascending sort, the first 50 entries are the nearest to the eye. With 80
          // objects in range, 50 get the 3D icon and 30 become points.
          aStyleCollector.objects( allAircraftStyledObjects.subList( 0, MAX_AIRCRAFT_STYLED ) )
                         .geometry( orientationTargetProvider )
                         .style( aircraftStyle.getStyle() )
                         .submit();

          // Add the remaining objects to the point styled objects
          pointStyledObjects.addAll( allAircraftStyledObjects.subList( MAX_AIRCRAFT_STYLED, allAircraftStyledObjects.size() ) );
        }
      }

      if ( !pointStyledObjects.isEmpty() ) {
        aStyleCollector.objects( pointStyledObjects )
                       .style( pointStyle.getStyle() )
                       .submit();
      }
    }
  }

  private double distanceToEye( ILcdPoint aPoint, ILcdModelXYZWorldTransformation aModelToWorldTransformation, TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D ) throws TLcdOutOfBoundsException {
    // The eye point and the transformed model point are compared in world coordinates. This makes
    // the distance a 3D Euclidean distance in world units.
    TLcdXYZPoint destPoint = new TLcdXYZPoint();
    aModelToWorldTransformation.modelPoint2worldSFCT( aPoint, destPoint );
    ILcdPoint eyePoint = aViewXYZWorldTransformation3D.getEyePoint();
    return TLcdCartesian.distance3D( destPoint, eyePoint );
  }

  /**
   * This class invalidates the styler whenever the scale of a 2D view crosses the switch scale,
   * the eye point of a 3D view moves, or the view's transformation is replaced.
   */

  private static class StyleInvalidator implements PropertyChangeListener {

    private final WeakReference<ASTERIXTrackStyler> stylerRef;
    private final WeakReference<ILspView> viewRef;
    private final double switchScale;

    private double lastScale;

    private StyleInvalidator( ASTERIXTrackStyler aStyler, ILspView aView, double aSwitchScale ) {
      stylerRef = new WeakReference<>( aStyler );
      viewRef = new WeakReference<>( aView );
      switchScale = aSwitchScale;

      // The invalidator listens to the view so it learns when the transformation is replaced. It
      // listens to the transformation for changes to the scale and the eye point.
      aView.addPropertyChangeListener( this );
      aView.getViewXYZWorldTransformation().addPropertyChangeListener( this );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvt ) {
      // Both references are weak, so neither the styler nor the view is kept alive by the
      // listener. Once either is collected, the listener removes itself on the next event it
      // receives.
      final ASTERIXTrackStyler styler = stylerRef.get();
      final ILspView view = viewRef.get();
      if ( styler == null || view == null ) {
        detach( aEvt );
      }
      else if ( aEvt.getSource() == view ) {
        onTransformationChanged( aEvt, styler );
      }
      else if ( aEvt.getSource() == view.getViewXYZWorldTransformation() && view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ) {
        updateScaleState( view, styler );
      }
      else if ( aEvt.getSource() == view.getViewXYZWorldTransformation() && view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D ) {
        onEyePointChange( aEvt, styler );
      }
    }

    private void updateScaleState( ILspView aView, ASTERIXTrackStyler aStyler ) {
      double oldScale = lastScale;
      double newScale = aView.getViewXYZWorldTransformation().getScale();
      // lastScale is set to NaN when the view's transformation is replaced. NaN fails both
      // comparisons below, so this branch is the only one that records the new scale and
      // invalidates the styling.
      if ( Double.isNaN( oldScale ) ) {
        lastScale = newScale;
        // Invalidate the styling, because the scale is now known for the first time.
        aStyler.fireStyleChangeEvent();
      }
      // Strict comparisons mean a scale exactly equal to switchScale counts as neither side, and
      // lastScale only moves when a crossing happens. So a slow zoom in small steps is still
      // compared against the last scale on the other side of the threshold.
      if ( oldScale > switchScale && newScale < switchScale ||
           oldScale < switchScale && newScale > switchScale ) {
        // Invalidate the styling, because the scale has crossed the zoomed in threshold.
        lastScale = newScale;
        aStyler.fireStyleChangeEvent();
      }
    }

    private void onEyePointChange( PropertyChangeEvent aEvent, ASTERIXTrackStyler aStyler ) {
      // Only eye point changes invalidate 3D styling, because the distance limits are measured
      // from the eye.
      if ( "eyePoint".equals( aEvent.getPropertyName() ) ) {
        aStyler.fireStyleChangeEvent();
      }
    }

    private void onTransformationChanged( PropertyChangeEvent aEvt, ASTERIXTrackStyler aStyler ) {
      if ( "viewXYZWorldTransformation".equals( aEvt.getPropertyName() ) ) {
        ALspViewXYZWorldTransformation oldValue = (ALspViewXYZWorldTransformation) aEvt.getOldValue();
        // The listener has to move from the old transformation to the new one. Otherwise scale and
        // eye point changes of the new transformation would never reach this invalidator.
        oldValue.removePropertyChangeListener( this );
        ALspViewXYZWorldTransformation newValue = (ALspViewXYZWorldTransformation) aEvt.getNewValue();
        newValue.addPropertyChangeListener( this );
        lastScale = Double.NaN;
        // Invalidate the styling, because the view's transformation was replaced.
        aStyler.fireStyleChangeEvent();
      }
    }

    /**
     * The event source is detached first because the view may already be gone. In that case
     * viewRef gives null, and the source is the only object that can still be reached.
     */
    private void detach( PropertyChangeEvent aEvt ) {
      Object source = aEvt.getSource();
      if ( source instanceof ILcdView ) {
        ((ILcdView) source).removePropertyChangeListener( this );
      }
      if ( source instanceof ALspViewXYZWorldTransformation ) {
        ((ALspViewXYZWorldTransformation) source).removePropertyChangeListener( this );
      }

      ILspView view = viewRef.get();
      if ( view != null ) {
        view.removePropertyChangeListener( this );
        view.getViewXYZWorldTransformation().removePropertyChangeListener( this );
      }
    }
  }
}
