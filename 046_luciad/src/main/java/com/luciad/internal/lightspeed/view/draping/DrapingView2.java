/*
 * Keeps a second draping camera in step with the main 3D camera and works out the clip rectangle,
 * viewport and render size for an offscreen draping render. prepareRender() renders the main
 * view's depth into a cached depth framebuffer and raises needsUpdate. update() then attaches the
 * canvas to the depth target and, when needed, copies the main camera. For a ground capture below
 * MAX_ALTITUDE it also clamps altitude, limits tilt, samples the view edges from the depth buffer
 * and widens viewport and field of view until the sampled ground fits. The sample lists are
 * instance fields shared by fitViewport and its helpers, and fitViewport clears them at its end.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.ViewWrapper;
import com.luciad.internal.lightspeed.view.Magnifier;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.DepthFramebuffer;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.Framebuffer;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.FramebufferUtils;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.render.transform.PointTransformer;
import com.luciad.internal.view.render.transform.PointTransformerFactory;
import com.luciad.internal.view.render.clip.ClipUtils;
import com.luciad.internal.view.render.resource.cache.entry.CachedResource;
import com.luciad.internal.view.render.sampling.ViewBorders;
import com.luciad.internal.view.render.sampling.ViewSampler;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewPointMapper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.render.capture.ShapeProjection;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.EllipsoidalReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.math.vector.Vectors;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.GeodeticPoint;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.shape.shape3D.MutableBoundsShape;
import com.luciad.shape.shape3D.MovablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.cache.ResourceCache;
import com.luciad.view.lightspeed.services.interaction.InteractionManager;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector4d;

/**
 * Keeps a draping camera and canvas in sync with the camera of the main view.
 */
final class DrapingView2 {

  private static final Logger LOGGER = LoggerFactory.getLogger( InteractionManager.class );

  /**
   * The middle element of the key array in acquireDepthFbo, next to the view and this instance.
   */
  private static final Object FBO_CACHE_KEY = new TLinIdentityString( "Draping view FBO cache key" );

  /**
   * Depths within EPSILON of 0 or of 1 are treated as no hit, both in sampleEdge and for the mouse
   * depth in beginRender.
   */
  private final static double EPSILON = 1e-10;
  /**
   * Lower bound of the viewport growth factor in fitViewport, and the start value of lastScale.
   */
  private final static double MIN_SCALE = 1;
  /**
   * Bounds of the maximum tilt, interpolated by the view scale.
   */
  private final static double MIN_TILT_DEGREES = 120;
  /**
   * computeMaxTilt blends from MIN_TILT_DEGREES at scale 1 to MAX_TILT_DEGREES at scale 5.
   */
  private final static double MAX_TILT_DEGREES = 150;
  /**
   * Span over which computeMaxTilt moves from the fixed 95 degree limit to the scale-based limit;
   * inputs of this size or more use the scale-based value alone.
   */
  private final static double TILT_REFERENCE_DISTANCE = 5000;

  private ILspView view;
  private DrapingView drapingCanvas;
  /**
   * Framebuffer the draping canvas renders into; it also caps the draping size in
   * syncCameraToMain, fitViewport and adjustToSides.
   */
  private Framebuffer depthTarget;

  /**
   * Size of the draping camera. It is capped by the depth target and grown by fitViewport and
   * adjustToSides.
   */
  private Dimension viewSize = new Dimension();
  /**
   * Capture size actually used. It equals renderSize unless update had to shrink it to fit the
   * framebuffer.
   */
  private Dimension viewport = new Dimension();
  /**
   * Pixel size the clip needs before any shrinking to fit the framebuffer.
   */
  private Dimension renderSize = new Dimension();

  /**
   * Last 3D transformation seen on the view; update replaces it when the view switches to another
   * 3D transformation.
   */
  private TLspViewXYZWorldTransformation3D mainCamera;
  /**
   * Copy of the view transformation taken in prepareRender while the depth was rendered.
   * sampleEdge unprojects depth samples through it, so they match the depth buffer even if the
   * live camera has moved since.
   */
  private ALspViewXYZWorldTransformation projector;
  private final ProjectedCamera drapingCamera;
  private final PointTransformerFactory geometryBuilder;

  /**
   * Identifier of the main camera at the last draping update. update compares against it so the
   * draping camera is recomputed only after a change.
   */
  Object lastCameraPosition;
  double lastScale = MIN_SCALE;
  /**
   * lastViewKey and lastScale record the camera identifier and scale at the last depth render.
   * needsRender and prepareRender compare against them.
   */
  Object lastViewKey;

  private ILcdEllipsoid ellipsoid;

  /**
   * Below this altitude clampAltitude lifts the eye and reference; above MAX_ALTITUDE the tilt
   * limit, edge sampling and depth render are all skipped.
   */
  private static final double MIN_ALTITUDE = 50;
  private static final double MAX_ALTITUDE = 1e6;

  private final DepthSampler depthSampler;
  /**
   * Set by prepareRender after a new depth render; it makes the next update recompute the draping
   * camera even when the camera identifier is unchanged.
   */
  private boolean needsUpdate = false;
  /**
   * Set by sampleEdges when the view is too wide for the depth sampler, which keeps update
   * recomputing on later calls; cleared on the other paths.
   */
  boolean dirty = false;

  // temporary variables
  private ArrayList<ILcdPoint> fullSideSamples
      = new ArrayList<>( 100 );
  private ArrayList<ILcdPoint> topEdgeSamples
      = new ArrayList<>( 36 );
  private ArrayList<ILcdPoint> bottomEdgeSamples
      = new ArrayList<>( 36 );
  private ArrayList<ILcdPoint> visibleSamples
      = new ArrayList<>( 72 );
  private ArrayList<ILcdPoint> bottomVisibleSamples
      = new ArrayList<>( 36 );

  /**
   * Ensures beginRender registers the mouse motion tracker on the component just once.
   */
  private boolean mouseListenerAdded;

  /**
   * mouseX and mouseY give the position beginRender reads depth at and marks in the overlay.
   */
  int mouseX;
  int mouseY;

  /**
   * The constructor casts the world reference to EllipsoidalReference and the view transformation
   * to TLspViewXYZWorldTransformation3D, so any other kind throws ClassCastException. It also
   * registers one change listener on the interaction manager, both as a property listener and as a
   * plain listener.
   */
  public DrapingView2( ILspView view, ILcdGLDrawable ctx ) {
    this.view = view;
    this.drapingCanvas = new DrapingView( view, ctx );
    // A fully transparent background leaves pixels without draped content clear in the capture.
    this.drapingCanvas.setBackground( new Color( 0f, 0f, 0f, 0f ) );

    this.ellipsoid = ( (EllipsoidalReference) view.getXYZWorldReference() ).getDatum().getEllipsoid();
    this.mainCamera = (TLspViewXYZWorldTransformation3D)view.getViewXYZWorldTransformation();
    this.drapingCamera = this.drapingCanvas.getRenderer();
    this.geometryBuilder = new PointTransformerFactory( drapingCanvas );
    this.depthSampler = new DepthSampler( ctx );
    ViewChangeListener changeListener = new ViewChangeListener( view, this );
    view.getViewWrapper().getInteractionManager().addPropertyChangeListener( changeListener );
    view.getViewWrapper().getInteractionManager().addListener( changeListener );
  }

  public PointTransformer getPointTransformer() {
    return geometryBuilder.getTransformer();
  }

  /**
   * Returns false, and does nothing else, when the view's transformation is not 3D. Otherwise it
   * attaches the canvas to the depth target, recomputes the draping camera if needed, and derives
   * clip, render size and viewport before calling beginRender on the canvas. Each update must be
   * followed by applyCamera to end that render.
   */
  public boolean update( ILcdGLDrawable ctx, boolean forGroundCapture ) {
    Framebuffer backBuffer = getDepthTarget();
    ALspViewXYZWorldTransformation camera = view.getViewXYZWorldTransformation();
    if ( camera != mainCamera ) {
      if ( camera instanceof TLspViewXYZWorldTransformation3D ) {
        mainCamera = (TLspViewXYZWorldTransformation3D)camera;
      } else {
        // only 3D world transformations are supported
        return false;
      }
    }

    // Reattach and resize when the depth target was replaced or viewSize differs from the canvas
    // size, for example after syncCameraToMain or fitViewport changed viewSize.
    if ( backBuffer != this.drapingCanvas.getFramebuffer()
                       || this.drapingCanvas.getWidth() != this.viewSize.width
                       || this.drapingCanvas.getHeight() != this.viewSize.height ) {
      this.drapingCanvas.updateSize( this.viewSize.width, this.viewSize.height );
      this.drapingCanvas.setFramebuffer( backBuffer );
    }

    // Recompute only while draping is active and the camera moved, a new depth render arrived
    // (needsUpdate) or a previous fit was incomplete (dirty).
    if ( isDrapingActive() && ( !mainCamera.getIdentifier().equals( lastCameraPosition ) || needsUpdate || dirty ) ) {
      updateDrapingCamera( ctx, forGroundCapture );

      if ( LOGGER.isTraceEnabled() ) {
        LOGGER.trace( "Updated draping camera: " + drapingCamera + " (main camera: " + mainCamera + ")" );
      }

      lastCameraPosition = mainCamera.getIdentifier();
    }

    // A null clip means the camera is not tilted; then the whole draping camera size is used at a
    // pixel ratio of 1.
    Rectangle2D clip = computeClipRectangle( forGroundCapture );
    double clip_w = clip != null ? clip.getWidth() : this.drapingCamera.getWidth();
    double clip_h = clip != null ? clip.getHeight() : this.drapingCamera.getHeight();

    double pr = clip != null ? ViewScaleUtils.getPixelRatio( view ) : 1;

    int width = (int)Math.round( clip_w * pr );
    int height = (int)Math.round( clip_h * pr );

    this.renderSize.setSize( width, height );

    // figure out what size to use for the viewport
    int fbWidth = forGroundCapture ? backBuffer.getWidth() : mainCamera.getWidth();
    int fbHeight = forGroundCapture ? backBuffer.getHeight() : mainCamera.getHeight();

    // find out how large the clip rectangle can be in the framebuffer
    if ( clip != null && ( width > fbWidth || height > fbHeight ) ) {

      int clipFbWidth = Math.min( width, fbWidth );
      int clipFbHeight = Math.min( height, fbHeight );

      // clamp the clip to the max supported fb size
      double ratio_w = (double)clipFbWidth / ViewScaleUtils.getPixelRatio( view );
      double ratio_h = (double)clipFbHeight / ViewScaleUtils.getPixelRatio( view );

      double x = clip.getX() + ( clip_w - ratio_w ) / 2;
      double y = clip.getY() + ( clip_h - ratio_h ) / 2;

      clip = new Rectangle2D.Double( x, y, ratio_w, ratio_h );
      width = clipFbWidth;
      height = clipFbHeight;
    }

    // The viewport gets the clamped size, while renderSize keeps the unclamped one;
    // isViewportSmaller compares the two.
    this.viewport.setSize( width, height );

    this.drapingCanvas.setCaptureSize( this.viewport.width, this.viewport.height );
    this.drapingCamera.setClip( clip );
    this.drapingCamera.setScale( mainCamera.getScale() );
    this.drapingCamera.setOffset( mainCamera.getOffset() );

    // Scale and offset are copied from the main camera just before rendering starts, after the
    // clip has been set.
    this.drapingCanvas.beginRender( isGeocentric(), forGroundCapture );

    if ( LOGGER.isTraceEnabled() && isCameraTilted( camera ) ) {
      LOGGER.trace( "Draping view-world transformation: clip=" + ClipUtils.format( this.drapingCamera.getClip() ) + " (normalized clip=" + ClipUtils.format(
          ClipUtils.normalizedClip( this.drapingCamera ) ) + ", scale=" + this.drapingCamera.getScale() + ", size=" + this.drapingCamera.getWidth() + "x" + this.drapingCamera.getHeight() + ", view port=" + this.viewport.width + "x" + this.viewport.height + ")" );
    }

    return true;
  }

  /**
   * Returns null when the main camera is not tilted. Outside a ground capture it snaps the main
   * clip outward to whole pixels: a clip x=10.4, width 20.2 gives x1=10, x2=ceil(30.6)=31, width
   * 21. For a ground capture it picks points over the clip, projects them into the draping camera,
   * and returns their padded bounds clamped to viewSize.
   */
  private Rectangle2D computeClipRectangle( boolean forGroundCapture ) {
    boolean needClip = isCameraTilted( mainCamera );

    if ( needClip && !forGroundCapture ) {
      Rectangle2D clip = mainCamera.getClip();

      // find out how much normalized clip space we need
      int x1 = (int)Math.floor( clip.getX() );
      int y1 = (int)Math.floor( clip.getY() );
      int x2 = (int)Math.ceil( clip.getX() + clip.getWidth() );
      int y2 = (int)Math.ceil( clip.getY() + clip.getHeight() );
      int width = x2 - x1;
      int height = y2 - y1;

      return new Rectangle( x1, y1, width, height );
    } else if ( needClip ) {
      // compute the clip region (in view space) given that the camera is tilted
      Rectangle2D clip = mainCamera.getClip();
      ILcd2DEditableBounds result = new TLcdXYBounds();

      // A 5x5 grid over the clip, 31 samples along each border, all taken one pixel outside the
      // clip.
      int segments = 5;
      int borderSegments = 31;
      double margin = 1;

      double x = clip.getX() - margin;
      double y = clip.getY() - margin;
      double width = clip.getWidth() + 2 * margin;
      double height = clip.getHeight() + 2 * margin;
      double dx = x + width;
      double dy = y + height;


      // sample a grid over the clip region
      computeVisibleRatio( new Rectangle2D.Double( x, y, width, height ), result, segments, segments );

      // sample the borders of the clip region
      double centerBorderRatio = computeVisibleRatio( new Rectangle2D.Double( x, y, width, 0 ), result, borderSegments, 1 );
      double dy_centerBorderRatio = computeVisibleRatio( new Rectangle2D.Double( x, dy, width, 0 ), result, borderSegments, 1 );
      double x_centerBorderRatio = computeVisibleRatio( new Rectangle2D.Double( x, y, 0, height ), result, 1, borderSegments );
      double dx_centerBorderRatio = computeVisibleRatio( new Rectangle2D.Double( dx, y, 0, height ), result, 1, borderSegments );

      double threshold = 0.9;
      // If fewer than 90% of the samples on any border hit (for example 27 of 31, which is 0.87),
      // world points of the whole view are tested as well. This only happens once at least one
      // pick has hit.
      if ( result.isDefined() && ( centerBorderRatio < threshold || dy_centerBorderRatio < threshold || x_centerBorderRatio < threshold || dx_centerBorderRatio < threshold ) ) {

        // part of the borders was missed, so also test world samples of the whole view
        ArrayList<ILcdPoint> otherSamples = new ArrayList<>( 100 );

        if ( isGeocentric() ) {
          addGridPoints( otherSamples );
        } else {
          addWorldPoints( otherSamples );
        }

        TLcdXYZPoint sampleV = new TLcdXYZPoint();
        TLcdXYZPoint sampleP = new TLcdXYZPoint();

        // create 3D shapes for clip rectangle and native view
        TLcdXYZBounds clipShape = new TLcdXYZBounds( x, y, 0, width, height, 1 );
        TLcdXYZBounds viewShape = new TLcdXYZBounds( 0, 0, 0, this.viewSize.width, this.viewSize.height, 1 );

        for ( ILcdPoint point : otherSamples ) {
          mainCamera.worldPoint2ViewSFCT( point, sampleV );
          drapingCamera.worldToProjected( point, sampleP );

          if ( clipShape.contains3D( sampleV ) && viewShape.contains3D( sampleP ) ) {
            result.setToIncludePoint2D( sampleP );
          }
        }
      }

      // If for some reason the above sampling did not produce a render area, make a broad guess.
      if ( !result.isDefined() ) {
        // Fallback: a 4x4 square around the clip centre, scaled from main to draping size. A
        // centre x of 500 in a 1000-wide main view and a 2000-wide draping view gives 1000, so x
        // runs 998 to 1002.
        result.setTo2DUnion( ( x + width / 2 ) * drapingCamera.getWidth() / mainCamera.getWidth() - 2, ( y + height / 2 ) * drapingCamera.getHeight() / mainCamera.getHeight() - 2, 4, 4 );
      }

      int x1 = (int)Math.floor( result.getLocation().getX() );
      int y1 = (int)Math.floor( result.getLocation().getY() );
      int x2 = (int)Math.ceil( result.getLocation().getX() + result.getWidth() );
      int y2 = (int)Math.ceil( result.getLocation().getY() + result.getHeight() );

      // One pixel of padding, then clamping to viewSize so the rectangle never leaves the draping
      // view.
      int pad = 1;

      // add some extra padding, and clamp coords.
      x1 = Math.max( 0, x1 - pad );
      y1 = Math.max( 0, y1 - pad );
      x2 = Math.min( this.viewSize.width, x2 + pad );
      y2 = Math.min( this.viewSize.height, y2 + pad );

      return new Rectangle( x1, y1, x2 - x1, y2 - y1 );
    }

    return null;
  }

  /**
   * Picks each sample through the interaction manager. Hits inside viewSize grow sampledBounds,
   * and the method returns hits divided by segmentsX*segmentsY. A 31-point border with 28 hits
   * returns 0.903. The grid branch runs only when both counts exceed 1, so its divisions by
   * count-1 are never zero.
   */
  private double computeVisibleRatio( Rectangle2D region, ILcd2DEditableBounds sampledBounds, int segmentsX, int segmentsY ) {
    ILcd2DEditablePoint sampleShape = new TLcdXYPoint();
    TLspContext viewRef = new TLspContext( null, view );
    InteractionManager manager = view.getViewWrapper().getInteractionManager();

    double x = region.getX();
    double y = region.getY();
    double width = region.getWidth();
    double height = region.getHeight();

    int hits = 0;

    if ( segmentsX == 1 || segmentsY == 1 ) {
      // sample horizontal or vertical segment
      double xstep = segmentsX == 1 ? 0 : width / ( segmentsX - 1 );
      double ystep = segmentsY == 1 ? 0 : height / ( segmentsY - 1 );
      int num = Math.max( segmentsX, segmentsY );
      for ( int i = 0; i < num; i++ ) {
        sampleShape.move2D( x + i * xstep, y + i * ystep );
        ILcdPoint sample = manager.pick( sampleShape, viewRef );

        if ( sample != null && sample.getX() >= 0 && sample.getX() <= viewSize.width && sample.getY() >= 0 && sample.getY() <= viewSize.height ) {
          sampledBounds.setToIncludePoint2D( sample );
          hits++;
        }
      }
    } else {
      for ( int y_segment = 0; y_segment < segmentsY; y_segment++ ) {
        for ( int x_segment = 0; x_segment < segmentsX; x_segment++ ) {
          // Grid fractions run from 0 to 1 inclusive; for 5 segments they are 0, 0.25, 0.5, 0.75
          // and 1.
          sampleShape.move2D( x + ( (double)x_segment / ( segmentsX - 1 ) ) * width,
                              y + ( (double)y_segment / ( segmentsY - 1 ) ) * height );

          ILcdPoint sample = manager.pick( sampleShape, viewRef );

          if ( sample != null && sample.getX() >= 0 && sample.getX() <= viewSize.width && sample.getY() >= 0 && sample.getY() <= viewSize.height ) {
            sampledBounds.setToIncludePoint2D( sample );
            hits++;
          }
        }
      }
    }
    return hits / (double)( segmentsX * segmentsY );
  }

  /**
   * @return true if the clip of the main camera, if any, covers the whole view
   */
  final boolean isDrapingActive() {
    return !isCameraTilted( view.getViewXYZWorldTransformation() );
  }

  /**
   * True only when a clip exists and does not contain the full camera rectangle; a clip of
   * (0,0,800,600) on an 800x600 camera is not tilted.
   */
  private static boolean isCameraTilted( ALspViewXYZWorldTransformation camera ) {
    Rectangle2D clip = camera.getClip();
    return clip != null && !clip.contains( 0, 0, camera.getWidth(), camera.getHeight() );
  }

  public boolean isDirty() {
    return dirty;
  }

  /**
   * Ends the canvas render started in update; both calls receive the same geocentric and
   * ground-capture flags.
   */
  public void applyCamera( boolean forGroundCapture ) {
    this.drapingCanvas.endRender( isGeocentric(), forGroundCapture );
  }

  /**
   * Outside a ground capture only the main camera is copied and dirty is cleared. A ground capture
   * below MAX_ALTITUDE runs the steps in order: clampAltitude, limitTilt, depth sampling, then
   * fitViewport. fitViewport reads the fresh depth buffer and projects through the already tilted
   * camera.
   */
  private void updateDrapingCamera( ILcdGLDrawable ctx, boolean forGroundCapture ) {

    syncCameraToMain();

    if ( !forGroundCapture ) {
      dirty = false;
    } else {

      double altitude = clampAltitude();

      if ( altitude < MAX_ALTITUDE ) {
        limitTilt();

        depthSampler.update( ctx, view );

        fitViewport();
      } else {
        // too high
        dirty = false;
      }

    }
  }

  /**
   * Returns the eye altitude measured before any change. If the base resolution is defined, it
   * first lowers eye and reference by it. It then lifts both by the same amount so neither is
   * below MIN_ALTITUDE: reference 20 and eye 300 give delta max(30, -250) = 30, so they become 50
   * and 330.
   */
  private double clampAltitude() {
    ILcdPoint reference = drapingCamera.getReferencePoint();
    ILcdPoint eye = drapingCamera.getEyePoint();

    double altitude = getAltitude( eye );
    if ( altitude < MAX_ALTITUDE ) {
      double baseResolution = getBaseResolution( new TLspContext( null, view ) );
      if ( !Double.isNaN( baseResolution ) ) {

        reference = offsetPoint( reference, -baseResolution );
        eye = offsetPoint( eye, -baseResolution );

        this.drapingCamera.setEyeAndReference( eye, reference );
      }

      double refAltitude = getAltitude( reference );
      double eyeAltitude = getAltitude( eye );

      if ( refAltitude < MIN_ALTITUDE || eyeAltitude < MIN_ALTITUDE ) {
        double delta = Math.max( MIN_ALTITUDE - refAltitude, MIN_ALTITUDE - eyeAltitude );
        reference = offsetPoint( reference, delta );
        eye = offsetPoint( eye, delta );
        this.drapingCamera.setEyeAndReference( eye, reference );
      }
    }
    return altitude;
  }

  /**
   * Non-geocentric worlds use Z as the altitude; geocentric ones use the height above the
   * ellipsoid.
   */
  private double getAltitude( ILcdPoint point ) {
    if ( !isGeocentric() ) {
      return point.getZ();
    }

    GeodeticPoint geodetic = new GeodeticPoint();
    ellipsoid.toGeodetic( point, geodetic );
    return geodetic.getZ();
  }


  /**
   * Moves along Z in a projected world, or along the ellipsoid normal by changing the geodetic
   * height. Either way a new point is returned.
   */
  private ILcdPoint offsetPoint( ILcdPoint point, double verticalOffset ) {
    if ( !isGeocentric() ) {
      ILcd3DEditablePoint m = point.cloneAs3DEditablePoint();
      m.translate3D( 0, 0, verticalOffset );
      return m;
    }
    GeodeticPoint geodetic = new GeodeticPoint();
    ellipsoid.toGeodetic( point, geodetic );
    geodetic.translate3D( 0, 0, verticalOffset );
    TLcdXYZPoint result = new TLcdXYZPoint();
    ellipsoid.fromGeodetic( geodetic, result );
    return result;
  }

  /**
   * Shrinks the main size to the depth target while keeping the aspect ratio. Main 4000x2000 with
   * a 2048x2048 target gives height 2000*2048/4000 = 1024 and width 2048.
   */
  private void syncCameraToMain() {
    // copy the main camera, with a size limited to the depth target
    int width = mainCamera.getWidth();
    int height = mainCamera.getHeight();

    if ( getDepthTarget() != null ) {
      if ( width > getDepthTarget().getWidth() ) {
        height = (int)( (double)height * ( (double)getDepthTarget().getWidth() / (double)width ) );
        width = getDepthTarget().getWidth();
      }

      if ( height > getDepthTarget().getHeight() ) {
        width = (int)( (double)width * ( (double)getDepthTarget().getHeight() / (double)height ) );
        height = getDepthTarget().getHeight();
      }
    }

    // Looks at the point where the main camera's ray hits the world. If the ray hits nothing, the
    // main reference point is used.
    ILcdPoint reference = view.getViewWrapper().getInteractionManager().intersectRay( mainCamera.getEyePoint(),
          mainCamera.getReferencePoint(),
          new TLspContext( null, view ) );

    setViewSize( width, height );

    this.drapingCamera.setNear( mainCamera.getNear() );
    this.drapingCamera.setFar( mainCamera.getFar() );
    this.drapingCamera.setFieldOfView( mainCamera.getFieldOfView() );
    this.drapingCamera.setLookAt( mainCamera.getEyePoint(), reference != null ? reference : mainCamera.getReferencePoint(), mainCamera.getUpVector() );
    this.drapingCamera.setSize( width, height );
    this.drapingCanvas.updateSize( width, height );
  }

  /**
   * Scale is clamped to [1,5] and mapped to [0,1]. Scale 3 gives 0.5, so the scale-based limit is
   * 135. The second input is clamped against TILT_REFERENCE_DISTANCE; 2500 gives 0.5, so the
   * result is 0.5*95 + 0.5*135 = 115 degrees.
   */
  private static double computeMaxTilt( double scale, double altitude ) {
    double scaleRatio = ( ( Math.min( 5, ( Math.max( 1, scale ) ) ) - 1 ) / 4 );
    double scaleInvRatio = 1 - scaleRatio;
    double maxTilt = ( scaleInvRatio * MIN_TILT_DEGREES ) + ( scaleRatio * MAX_TILT_DEGREES );

    double baseMaxTilt = 95;

    double altitudeRatio = Math.min( Math.abs( altitude ) / TILT_REFERENCE_DISTANCE, 1 );
    double altitudeInvRatio = 1 - altitudeRatio;

    maxTilt = ( altitudeInvRatio * baseMaxTilt ) + ( altitudeRatio * maxTilt );
    return maxTilt;
  }

  /**
   * Does nothing when the eye is above MAX_ALTITUDE (geocentric: further than max radius plus
   * MAX_ALTITUDE from the centre). Otherwise it measures the angle between local up and the look
   * direction at a point 1000 units ahead. Looking straight down gives 180 degrees and looking
   * level gives 90. Below the limit, the eye is rotated about that point until the angle equals
   * the limit.
   */
  private void limitTilt() {
    ILcdPoint eye = drapingCamera.getEyePoint();

    if ( isGeocentric() ) {
      double distanceToCenter = Vectors.distance( eye.getX(), eye.getY(), eye.getZ(), 0, 0, 0 );
      if ( distanceToCenter > ellipsoid.getMaxRadius() + MAX_ALTITUDE ) {
        // we are outside the tilt range
        return;
      }
    } else {
      if ( eye.getZ() > MAX_ALTITUDE ) {
        return;
      }
    }

    ILcdPoint reference = drapingCamera.getReferencePoint();
    Point3D direction = new Point3D( reference );
    direction.subtract( eye );

    // move a fixed distance from the eye along the look direction
    direction.normalize();
    direction.scale( 1000 );
    Point3D offsetEye = new Point3D( eye );
    offsetEye.add( direction );

    // local up direction at the offset point
    Point3D lookVector = new Point3D( offsetPoint( offsetEye, 100 ) );
    lookVector.subtract( offsetEye );

    // look direction from the eye to the offset point
    direction.assign( offsetEye );
    direction.subtract( eye );

    lookVector.normalize();
    direction.normalize();

    // the tilt is the angle between the up vector and the look direction
    double tilt = Math.toDegrees( Math.acos( lookVector.dot( direction ) ) );

    TLspContext ref = new TLspContext( null, view );
    // The resolution span from the view bridge fills the second argument of computeMaxTilt and is
    // blended against TILT_REFERENCE_DISTANCE.
    double scaleMultiplier = computeMaxTilt( view.getViewXYZWorldTransformation().getScale(), computeResolutionSpan( ref ) );

    // determine if look direction should be tilted
    if ( tilt < scaleMultiplier ) {
      // Example: tilt 100 and limit 115 rotate the eye by 15 degrees about up × look.
      double rotation = scaleMultiplier - tilt;

      Point3D rotationAxis = new Point3D();
      rotationAxis.cross( lookVector, direction );
      rotationAxis.normalize();

      Matrix4d transform = new Matrix4d();
      transform.setIdentity();
      AxisAngle4d rot = new AxisAngle4d( rotationAxis, Math.toRadians( rotation ) );
      transform.setRotation( rot );

      // The eye is rotated relative to the point ahead and moved back, and that point becomes the
      // new reference, so the camera still looks at it.
      Point3D cameraEye = new Point3D( eye );
      cameraEye.subtract( offsetEye );

      Vector4d eyePos = new Vector4d( cameraEye.x, cameraEye.y, cameraEye.z, 1 );
      transform.transform( eyePos );
      cameraEye.set( eyePos.x, eyePos.y, eyePos.z );
      cameraEye.addPoint( offsetEye );

      this.drapingCamera.setEyeAndReference( cameraEye, offsetEye );
    }
  }

  /**
   * Projects each point into the draping camera and keeps only those with depth in [0,1]. It
   * copies the ones with y below maxY into out; the copy is needed because projectedPoint is
   * reused. It returns the largest y among in-range points, or -Double.MAX_VALUE when none are in
   * range.
   */
  private double collectVisiblePoints( ArrayList<ILcdPoint> worldPoints, double maxY, ArrayList<ILcdPoint> out ) {
    double maxViewY = -Double.MAX_VALUE;
    int s = worldPoints.size();
    TLcdXYZPoint projectedPoint = new TLcdXYZPoint();
    for ( int i = 0; i < s; i++ ) {
      ILcdPoint worldPoint = worldPoints.get( i );
      drapingCamera.worldToProjected( worldPoint, projectedPoint );

      if ( projectedPoint.getZ() < 0 ) {
        // point is behind our eye
      }
      else if ( projectedPoint.getZ() > 1 ) {
        // point is beyond the far plane of the draping view
      }
      else {
        if ( projectedPoint.getY() < maxY ) {
          out.add( projectedPoint.cloneAs3DEditablePoint() );
        }
        maxViewY = Math.max( maxViewY, projectedPoint.getY() );
      }
    }
    return maxViewY;
  }

  /**
   * Works in two passes. The first projects edge samples and re-aims the camera through
   * adjustToSides. The second projects again, measures how far the samples spill past the view,
   * then grows viewport and field of view to fit. All scratch lists are cleared at the end.
   */
  private void fitViewport() {

    boolean isGeo = isGeocentric();

    boolean topEdgeLinear[] = new boolean[] { false, false };

    // If either edge could not be read wholly from depth, world or grid points of the whole view
    // are added as well.
    if ( !sampleEdges( topEdgeSamples, bottomEdgeSamples, topEdgeLinear ) ) {
      // fall back to samples of the whole view
      if ( isGeo ) {
        addGridPoints( fullSideSamples );
      } else {
        addWorldPoints( fullSideSamples );
      }
    }

    // Points from the whole view are kept only when they lie below the highest projected y of the
    // top edge.
    double maxTopViewY = Double.MAX_VALUE;

    if ( !topEdgeSamples.isEmpty() ) {
      maxTopViewY = collectVisiblePoints( topEdgeSamples, Double.MAX_VALUE, visibleSamples );
    }

    if ( !bottomEdgeSamples.isEmpty() ) {
      collectVisiblePoints( bottomEdgeSamples, Double.MAX_VALUE, visibleSamples );
    }

    if ( !fullSideSamples.isEmpty() ) {
      collectVisiblePoints( fullSideSamples, maxTopViewY, visibleSamples );
    }

    // adjustToSides receives projected points, which carry draping x, y and depth.
    adjustToSides( visibleSamples );

    visibleSamples.clear();

    // sample again with the adjusted camera

    double topViewY = Double.MAX_VALUE;
    double topViewBound = Double.MAX_VALUE;
    double bottomViewBound = Double.MAX_VALUE;

    if ( !topEdgeSamples.isEmpty() ) {
      topViewY = collectVisiblePoints( topEdgeSamples, topViewY, visibleSamples );

      if ( topEdgeLinear[ 0 ] ) {
        // The x spread of a top edge read wholly from depth, in draping pixels.
        topViewBound = computeSpread( visibleSamples );
      }
    }

    if ( !bottomEdgeSamples.isEmpty() ) {
      collectVisiblePoints( bottomEdgeSamples, Double.MAX_VALUE, bottomVisibleSamples );

      if ( topEdgeLinear[ 1 ] ) {
        bottomViewBound = computeSpread( bottomVisibleSamples );
      }

      visibleSamples.addAll( bottomVisibleSamples );
    }

    if ( !fullSideSamples.isEmpty() ) {
      collectVisiblePoints( fullSideSamples, topViewY, visibleSamples );
    }

    // 1. find out how much we should resize the view port in order to fit all points in the draping camera view

    double viewWidth = this.drapingCanvas.getWidth();
    double viewHeight = this.drapingCanvas.getHeight();

    // Tangent of half the field of view; 60 degrees gives tan 30 = 0.577.
    double defaultFov = Math.tan( Math.toRadians( drapingCamera.getFieldOfView() / 2 ) );

    double requiredFovAngleY = defaultFov;
    double refRatioY = 1;
    double requiredFovAngleX = defaultFov;
    double refRatioX = 1;

    for ( int i = 0, s = visibleSamples.size(); i < s; i++ ) {
      ILcdPoint sample = visibleSamples.get( i );
      double x = sample.getX();
      double y = sample.getY();

      // For a sample outside the view, the ratio is its distance from the centre over half the
      // size. viewHeight 1000 and y = -200 give 700/500 = 1.4, so the required tangent is 0.808.
      if ( y < 0 || y > viewHeight ) {
        double ratio = Math.abs( ( viewHeight / 2 ) - y ) / ( viewHeight / 2 );
        if ( ratio > refRatioY ) {
          refRatioY = ratio;
          requiredFovAngleY = ratio * defaultFov;
        }
      }

      if ( x < 0 || x > viewWidth ) {
        // distance from the center, relative to half the view width
        double ratio = Math.abs( ( viewWidth / 2 ) - x ) / ( viewWidth / 2 );
        if ( ratio > refRatioX ) {
          refRatioX = ratio;
          requiredFovAngleX = ratio * defaultFov;
        }
      }
    }

    // the spread of a linear edge has to fit the view port as well
    double refRatioX_old = refRatioX;

    // The viewport must cover the edge spread. A width of 1000 over a spread of 800 gives 1.25.
    if ( topEdgeLinear[ 0 ] ) {
      // we need to compute the minimal scale we can accept for the spread to fit
      refRatioX = Math.max(refRatioX, viewWidth / topViewBound );
    }

    if ( topEdgeLinear[ 1 ] ) {
      refRatioX = Math.max(refRatioX, viewWidth / bottomViewBound );
    }

    refRatioY = refRatioX * ( refRatioY / refRatioX_old );

    // Ten percent margin on both ratios and later on the field of view.
    double gapRatio = 1.1;
    refRatioX = gapRatio * refRatioX;
    refRatioY = gapRatio * refRatioY;

    double refRatio = Math.max( refRatioX, refRatioY );

    // resize the viewport
    double newViewWidth = refRatio * MIN_SCALE;
    double newViewHeight = refRatio * MIN_SCALE;

    // clamp to the size of the depth target
    newViewWidth = Math.min( depthTarget.getWidth(),
                             viewSize.getWidth() * Math.max( MIN_SCALE, newViewWidth ) );
    newViewHeight = Math.min( depthTarget.getHeight(),
                              viewSize.getHeight() * Math.max( MIN_SCALE, newViewHeight ) );

    this.drapingCanvas.updateSize( (int)newViewWidth, (int)newViewHeight );
    setViewSize( (int)newViewWidth, (int)newViewHeight );
    this.drapingCamera.setSize( (int)newViewWidth, (int)newViewHeight );

    // resize the fov
    double tiltX = Math.toDegrees( 2 * Math.atan( requiredFovAngleX ) );
    double tiltY = Math.max( Math.toDegrees( 2 * Math.atan( requiredFovAngleY ) ), tiltX );

    this.drapingCamera.setFieldOfView( tiltY * gapRatio );

    visibleSamples.clear();
    bottomVisibleSamples.clear();
    topEdgeSamples.clear();
    bottomEdgeSamples.clear();
    fullSideSamples.clear();
  }

  /**
   * Width of the x range. An empty list yields -Double.MAX_VALUE - Double.MAX_VALUE, which
   * overflows to negative infinity. viewWidth divided by that is -0, so the Math.max in
   * fitViewport leaves refRatioX unchanged.
   */
  private static double computeSpread( List<ILcdPoint> list ) {
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;
    for ( int i = 0; i < list.size(); i++ ) {
      double value = list.get( i ).getX();
      if ( value < min ) {
        min = value;
      }
      if ( value > max ) {
        max = value;
      }
    }

    return max - min;
  }

  /**
   * Takes projected points in draping view space and finds the in-range ones with the lowest and
   * highest y. It unprojects them at x = half the main camera width and aims the camera along the
   * bisector of the eye rays to both. The field of view becomes the angle between those rays. When
   * that angle exceeds the old one, viewSize grows by the same ratio, capped by the depth target.
   */
  private void adjustToSides( ArrayList<ILcdPoint> worldPoints ) {

    double centerX = mainCamera.getWidth();

    double minSideY = Double.MAX_VALUE;
    double maxSideY = -Double.MAX_VALUE;

    ILcdPoint lowSide = null;
    ILcdPoint highSide = null;

    int s = worldPoints.size();
    for ( int i = 0; i < s; i++ ) {
      ILcdPoint worldPoint = worldPoints.get( i );

      double sideY = worldPoint.getY();
      double sideZ = worldPoint.getZ();

      if ( sideZ < 0 ) {
        // point is behind our eye
      } else if ( sideZ > 1 ) {
        // point is beyond the far plane of the draping view
      } else {
        if ( sideY > maxSideY ) {
          maxSideY = sideY;
          highSide = worldPoint;
        }

        if ( sideY < minSideY ) {
          minSideY = sideY;
          lowSide = worldPoint;
        }
      }
    }

    // Nothing in range, so the camera is left as it is.
    if ( lowSide == null || highSide == null ) {
      return;
    }

    Point3D lowPoint = new Point3D( centerX / 2, lowSide.getY(), lowSide.getZ() );
    Point3D highPoint = new Point3D( centerX / 2, highSide.getY(), highSide.getZ() );

    Point3D lowWorld = new Point3D();
    Point3D highWorld = new Point3D();

    drapingCamera.projectedToWorld( lowPoint, lowWorld );
    drapingCamera.projectedToWorld( highPoint, highWorld );

    Point3D eye = new Point3D( drapingCamera.getEyePoint() );

    // now compute the angle between eye -> highWorld, and eye -> lowWorld
    Vector3d eye_to_highWorld = new Vector3d();
    Vector3d eye_to_lowWorld = new Vector3d();
    eye_to_highWorld.sub( highWorld, eye );
    eye_to_lowWorld.sub( lowWorld, eye );
    eye_to_highWorld.normalize();
    eye_to_lowWorld.normalize();

    // sum the two vectors, re-normalize and scale
    Vector3d dir = new Vector3d( eye_to_highWorld.x + eye_to_lowWorld.x,
                                 eye_to_highWorld.y + eye_to_lowWorld.y,
                                 eye_to_highWorld.z + eye_to_lowWorld.z );
    dir.normalize();
    dir.scale( 1000 );

    Point3D reference = new Point3D( drapingCamera.getEyePoint() );
    reference.add( dir );

    // Angle between the two unit eye rays; the acos of their dot product is the field of view
    // needed to cover both.
    double requiredTilt = Math.toDegrees( Math.acos( eye_to_highWorld.dot( eye_to_lowWorld ) ) );

    // look at the intersection with the world, if there is one
    ILcdPoint reference2 = ShapeProjection.intersectSegmentWithTolerance( drapingCamera.getEyePoint(), reference,
                                                                       drapingCanvas.getXYZWorldReference(),
                                                                       0 );

    if ( reference2 != null ) {
      drapingCamera.setEyeAndReference( drapingCamera.getEyePoint(), reference2 );
    } else {
      drapingCamera.setEyeAndReference( drapingCamera.getEyePoint(), reference );
    }

    // we are forced to set a bigger FOV to fit our clipped samples
    double forcedRequiredFov = requiredTilt;
    double fovRatio = forcedRequiredFov / drapingCamera.getFieldOfView();
    drapingCamera.setFieldOfView( forcedRequiredFov );

    // Example: the field of view grows from 60 to 75, so fovRatio is 1.25 and a 1024-wide view
    // becomes 1280.
    if ( fovRatio > 1 ) {
      double newViewWidth = Math.min( depthTarget.getWidth(),
                                      viewSize.getWidth() * fovRatio * MIN_SCALE );
      double newViewHeight = Math.min( depthTarget.getHeight(),
                                       viewSize.getHeight() * fovRatio * MIN_SCALE );

      this.drapingCanvas.updateSize( (int)newViewWidth, (int)newViewHeight );
      setViewSize( (int)newViewWidth, (int)newViewHeight );
      this.drapingCamera.setSize( (int)newViewWidth, (int)newViewHeight );
    }
  }


  /**
   * Returns false while draping is not active. Otherwise it runs the post renderer on the draping
   * canvas on each call, then returns true only when camera identifier or scale differ from those
   * stored by prepareRender.
   */
  public boolean needsRender( ILcdGLDrawable context ) {
    ALspViewXYZWorldTransformation camera = view.getViewXYZWorldTransformation();

    if ( !isDrapingActive() ) {
      return false;
    }

    ( (ViewWrapper)view.getViewWrapper() ).getPostRenderer().render( context, view, this.drapingCanvas );

    if ( camera.getIdentifier().equals( lastViewKey ) &&
         lastScale == view.getViewXYZWorldTransformation().getScale() ) {
      return false;
    }

    return true;
  }

  /**
   * Records the camera identifier and scale, then either skips the work when the draping eye is
   * above MAX_ALTITUDE or renders the main view's depth and raises needsUpdate. A matching key
   * means the depth is current, so needsUpdate is cleared.
   */
  public void prepareRender( ILcdGLDrawable context ) {
    ALspViewXYZWorldTransformation camera = view.getViewXYZWorldTransformation();
    if ( !isDrapingActive() ) {
      return;
    }

    boolean inSync = camera.getIdentifier().equals( lastViewKey ) &&
                     lastScale == view.getViewXYZWorldTransformation().getScale();

    if ( inSync ) {
      needsUpdate = false;
      return;
    }

    lastViewKey = camera.getIdentifier();
    lastScale = view.getViewXYZWorldTransformation().getScale();

    // skip when the draping eye is too high
    double mainCam = getAltitude( drapingCamera.getEyePoint() );
    if ( mainCam > MAX_ALTITUDE ) {
      needsUpdate = false;
      dirty = false;
    } else {
      needsUpdate = true;

      // render the depth of the main view into a framebuffer
      int width = Math.max( mainCamera.getWidth(), 0 );
      int height = Math.max( mainCamera.getHeight(), 0 );

      DepthFramebuffer depthFramebuffer = acquireDepthFbo( context, view, width );

      // Clear, bind, render, unbind; finally ensures the FBO is unbound even if the depth render
      // throws. projector is captured inside the bind so it matches the rendered depth.
      FramebufferUtils.clear( context, depthFramebuffer.getHandle(), width, height );
      depthFramebuffer.bind( context );
      try {
        this.depthSampler.render( context, view, width );
        projector = view.getViewXYZWorldTransformation().getCachedCopy();
      }
      finally {
        depthFramebuffer.unbind( context );
      }
      this.dirty = false;
    }
  }

  /**
   * Acquires a (sized) FBO for the depth of the main view from the 1st level cache, creating if necessary.
   */
  private DepthFramebuffer acquireDepthFbo( ILcdGLDrawable context, ILspView view, int viewportWidth ) {
    // Lookup existing FBO
    ResourceCache cache = view.getViewWrapper().getResourceCache();
    // Including this instance in the key gives each draping view on the same view its own FBO.
    Object[] cacheKey = { view, FBO_CACHE_KEY, this };

    CachedResource cacheEntry = (CachedResource)cache.get( cacheKey );
    DepthFramebuffer depthFbo = (DepthFramebuffer)( cacheEntry == null ? null : cacheEntry.getValue() );
    // A cache entry always holds an FBO.
    assert ( depthFbo == null && cacheEntry == null ) || depthFbo != null;

    // Validate FBO
    if ( cacheEntry != null && !isFboValid( context, depthFbo, viewportWidth ) ) {
      cache.remove( cacheKey );
      cacheEntry = null;
      depthFbo = null;
    }

    // Create new FBO, if necessary
    if ( cacheEntry == null ) {
      depthFbo = new DepthFramebuffer( viewportWidth, 2, true );
      CachedResource fboResource = new CachedResource( "Draping view depth FBO resource", depthFbo,
                                                       depthFbo.getBytes() );
      // The new resource is attached to the current GL context before it is cached.
      fboResource.attach( context );
      cache.put( cacheKey, fboResource );
    }

    assert isFboValid( context, depthFbo, viewportWidth );
    return depthFbo;
  }

  /**
   * Valid when the width matches and the handle still names a framebuffer in this context.
   */
  private static boolean isFboValid( ILcdGLDrawable context, DepthFramebuffer fbo, int viewportWidth ) {
    ILcdGL gl = context.getGL();
    return ( fbo.getWidth() == viewportWidth && gl.glIsFramebuffer( fbo.getHandle() ) );
  }

  /**
   * Samples the top and bottom edges of the main camera's view
   *
   * @param topViewPoints    the vector in which the top points should be inserted
   * @param bottomViewPoints the vector in which the bottom points should be inserted
   * @param isLinear         receives, per edge, whether it could be sampled from the depth buffer
   * @return true if both edges could be sampled from the depth buffer
   */
  public boolean sampleEdges( ArrayList<ILcdPoint> topViewPoints, ArrayList<ILcdPoint> bottomViewPoints, boolean[] isLinear ) {
    // dirty is cleared first and set again only when the view is too wide for the depth sampler,
    // so a later update tries again.
    dirty = false;

    // use the camera view buffer
    int width = mainCamera.getWidth();
    int height = mainCamera.getHeight();

    if ( depthSampler.exceedsLimit( width ) ) {
      dirty = true;
      return false;
    }

    DepthBuffer depthBuffer = this.depthSampler.getDepthBuffer();
    // The top edge is read at buffer indices from 0 at view row height-1. The bottom edge is read
    // at indices shifted by width at view row 0.
    boolean topIsLinear = sampleEdge( depthBuffer, 0, height - 1, topViewPoints );
    boolean bottomIsLinear = sampleEdge( depthBuffer, width, 0, bottomViewPoints );

    boolean result = topIsLinear && bottomIsLinear;

    // An edge that was not read wholly from depth is sampled by ground picks instead.
    if ( !topIsLinear ) {
      sampleSides( topViewPoints, true /*top*/ );
    }

    if ( !bottomIsLinear ) {
      sampleSides( bottomViewPoints, false /*bottom*/ );
    }

    if ( isLinear != null && isLinear.length >= 2 ) {
      isLinear[ 0 ] = topIsLinear;
      isLinear[ 1 ] = bottomIsLinear;
    }

    return result;
  }

  /**
   * Samples every 20 pixels plus the last column: width 50 reads x = 0, 20, 40 and 49. Depths near
   * 0 or 1 are skipped, and so are points outside the render context. Kept points are unprojected
   * through projector and flattened to height 0. The method returns false if any sample was
   * skipped.
   */
  private boolean sampleEdge( DepthBuffer buffer, int xOffset, int y, ArrayList<ILcdPoint> viewPoints ) {
    // sampling resolution in x
    int xRes = 20;

    int width = this.mainCamera.getWidth();

    TLcdXYZPoint samplePoint = new TLcdXYZPoint();

    GeodeticPoint geodeticPoint = new GeodeticPoint();

    boolean isGeocentric = isGeocentric();

    boolean result = true;
    for ( int x_ = 0; x_ < ( width + xRes ); x_ += xRes ) {
      int x = x_ >= width ? width - 1 : x_;

      float rebasedDepth = buffer.getDepth( x + xOffset );

      if ( rebasedDepth > ( 1 - EPSILON ) || rebasedDepth < EPSILON ) {
        result = false;
        continue;
      }

      // A new point per sample, because it is stored in the list.
      TLcdXYZPoint world_ = new TLcdXYZPoint();

      samplePoint.move3D( x, y, rebasedDepth );
      projector.viewPoint2WorldSFCT( samplePoint, world_ );

      if ( !mainCamera.getRenderContext().contains( world_ ) ) {
        // the point is not in our camera, so we can not use it
        result = false;
      } else {
        if ( isGeocentric ) {
          ellipsoid.toGeodetic( world_, geodeticPoint );
          geodeticPoint.move3D( geodeticPoint.getX(), geodeticPoint.getY(), 0 );
          ellipsoid.fromGeodetic( geodeticPoint, world_ );
        } else {
          world_.move3D( world_.getX(), world_.getY(), 0 );
        }

        viewPoints.add( world_ );
      }
    }

    return result;
  }

  /**
   * Picks the ground at the chosen row. The top row uses left, centre and right; the bottom row
   * uses left and right, because i equals sampleRes is tested first. Hits are flattened to height
   * 0, and failed picks add nothing.
   */
  private void sampleSides( ArrayList<ILcdPoint> viewPoints, boolean onTop ) {
    InteractionManager manager = view.getViewWrapper().getInteractionManager();

    int width = this.mainCamera.getWidth();
    int left = 0;
    int right = width - 1;
    int top = onTop ? mainCamera.getHeight() - 1 : 0;

    ILcd2DEditablePoint viewShape = new TLcdXYPoint();
    GeodeticPoint geodeticPoint = new GeodeticPoint();

    boolean isGeocentric = isGeocentric();

    int sampleRes = onTop ? 2 : 1;
    int centerX = right / 2;

    for ( int i = 0; i <= sampleRes; i++ ) {
      int x;
      if ( i == sampleRes ) {
        x = right;
      } else if ( i == 1 ) {
        x = centerX;
      } else {
        x = left;
      }

      viewShape.move2D( x, top );

      ILcdPoint p = manager.pickOnGround( viewShape, new TLspContext( null, view ) );
      if ( p != null ) {
        TLcdXYZPoint p2 = new TLcdXYZPoint();

        if ( isGeocentric ) {
          ellipsoid.toGeodetic( p, geodeticPoint );
          geodeticPoint.move3D( geodeticPoint.getX(), geodeticPoint.getY(), 0 );
          ellipsoid.fromGeodetic( geodeticPoint, p2 );
        } else {
          p2.move3D( p.getX(), p.getY(), 0 );
        }

        viewPoints.add( p2 );
      }
    }
  }

  public Framebuffer getDepthTarget() {
    return this.depthTarget;
  }

  public void setDepthTarget( Framebuffer depthTarget ) {
    this.depthTarget = depthTarget;
  }

  public DrapingView getDrapingCanvas() {
    return this.drapingCanvas;
  }

  public void setViewSize( int width, int height ) {
    this.viewSize.setSize( width, height );
  }

  public Dimension getViewport() {
    return this.viewport;
  }

  public Dimension getRenderSize() {
    return this.renderSize;
  }

  /**
   * True when update had to shrink the render size to fit the framebuffer.
   */
  public boolean isViewportSmaller() {
    return this.renderSize.width > viewport.width || renderSize.height > viewport.height;
  }

  /**
   * Fraction of the depth target used by the viewport; 1024 of 2048 gives 0.5.
   */
  public double getScaleX() {
    return this.viewport.getWidth() / this.depthTarget.getWidth();
  }

  public double getScaleY() {
    return this.viewport.getHeight() / this.depthTarget.getHeight();
  }

  private void addWorldPoints( ArrayList<ILcdPoint> out ) {
    out.addAll( ViewBorders.getBorderPoints( view ) );
  }

  /**
   * Grid spacing is the base resolution times the view scale; each sampled view point is mapped to
   * world coordinates.
   */
  private void addGridPoints( ArrayList<ILcdPoint> out ) {
    TLspContext ref = new TLspContext( null, view );
    Collection<TLcdXYZPoint> sampled = ViewSampler.sampleGrid( ref, null, getBaseResolution( ref ) * view.getViewXYZWorldTransformation().getScale() );
    out.ensureCapacity( out.size() + sampled.size() );
    for ( TLcdXYZPoint vp : sampled ) {
      out.add( ViewPointMapper.toWorldPoint( ref, vp ) );
    }
  }

  /**
   * Max minus min of the view bridge range, used by limitTilt.
   */
  private double computeResolutionSpan( TLspContext ref ) {
    return ViewScaleUtils.getViewBridge( view ).getMax( ref ) - ViewScaleUtils.getViewBridge( view ).getMin( ref );
  }

  private double getBaseResolution( TLspContext ref ) {
    return ViewScaleUtils.getViewBridge( view ).getMin( ref );
  }

  /**
   * Unprojects a main view point, drops it to height 0 and projects it into the draping camera,
   * working in place in one point. Any exception makes it return null.
   */
  public TLcdXYZPoint toScreenPoint( ILcdPoint viewPoint ) {
    try {
      TLcdXYZPoint result = new TLcdXYZPoint();
      this.mainCamera.viewPoint2WorldSFCT( viewPoint, result );

      if ( view.getXYZWorldReference() instanceof ILcdGeocentricReference ) {
        GeodeticPoint p = new GeodeticPoint();
        ellipsoid.toGeodetic( result, p );
        p.move3D( p.getX(), p.getY(), 0 );
        ellipsoid.fromGeodetic( p, result );
      } else {
        result.move3D( result.getX(),
                       result.getY(),
                       0 );
      }

      this.drapingCamera.worldToProjected( result, result );

      return result;
    }
    catch ( Exception e ) {
      return null;
    }
  }

  /**
   * With a magnifier, the view transform is multiplied by the magnifier matrix; otherwise the
   * world transform is used. The result is then multiplied by a matrix that maps x and y from
   * [-1,1] to [0,scale]. With scale 0.5, x = -1 maps to -0.25+0.25 = 0 and x = 1 maps to 0.5.
   */
  public Matrix4d getTransformMatrix( ILcdPoint offset ) {
    Magnifier magnifier = drapingCamera.getMagnifier();
    Matrix4d result;
    if ( magnifier != null ) {
      result = new Matrix4d();
      Matrix4d transform = new Matrix4d( drapingCamera.getViewTransform( offset ) );
      result.mul( drapingCamera.getMagnifierMatrix( magnifier ), transform );
    } else {
      result = drapingCamera.getWorldTransform( offset );
    }

    double sx = 0.5f * getScaleX();
    double sy = 0.5f * getScaleY();
    Matrix4d ndcFlipper = new Matrix4d( sx, 0, 0, sx, 0, sy, 0, sy, 0, 0, 1, 0, 0, 0, 0, 1 );
    ndcFlipper.mul( result );
    return ndcFlipper;
  }

  boolean isGeocentric() {
    return view.getXYZWorldReference() instanceof ILcdGeocentricReference;
  }

  /**
   * Draws an overlay in the given rectangle: a translucent dark quad, the draping texture, a black
   * outline, then lines of top edge (green), bottom edge (red) and whole-view (blue) samples, and
   * the point under the mouse. Depth writes are off while drawing and are turned back on at the
   * end.
   */
  public void beginRender( ILcdGLDrawable paintContext, int x, int y, int width, int height ) {

    ILcdGL gl = paintContext.getGL();

    gl.glEnable( 3042 ); // GL_BLEND
    gl.glBlendFunc( 1, 770 ); // GL_ONE, GL_SRC_ALPHA
    gl.glDepthMask( false );

    ViewGlHelper.pushFlippedViewport( paintContext );

    gl.glColor4f( 0f, 0f, 0f, 0.2f );
    gl.glBegin( 7 ); // GL_QUADS
    gl.glVertex2i( x, y + height );
    gl.glVertex2i( x, y );
    gl.glVertex2i( x + width, y );
    gl.glVertex2i( x + width, y + height );
    gl.glEnd();

    gl.glColor4f( 1f, 1f, 1f, 1 );

    gl.glActiveTexture( 33984 ); // GL_TEXTURE0
    gl.glEnable( 3553 ); // GL_TEXTURE_2D
    drapingCanvas.configureTexture( gl );

    gl.glBegin( 7 );

    // Texture coordinates run opposite to the vertex y, so each vertex gets the texture row for
    // its corner inside the flipped viewport.
    gl.glTexCoord2f( 0f, 0f );
    gl.glVertex2i( x, y + height );

    gl.glTexCoord2f( 0f, 1f );
    gl.glVertex2i( x, y );

    gl.glTexCoord2f( 1f, 1f );
    gl.glVertex2i( x + width, y );

    gl.glTexCoord2f( 1f, 0f );
    gl.glVertex2i( x + width, y + height );

    gl.glEnd();

    gl.glBindTexture( 3553, 0 );
    gl.glDisable( 3553 );

    gl.glColor3f( 0, 0, 0 );
    gl.glLineWidth( 1 );
    gl.glPolygonMode( 1032, 6913 ); // GL_FRONT_AND_BACK, GL_LINE
    gl.glBegin( 7 );

    gl.glVertex2i( x, y + height );
    gl.glVertex2i( x, y );
    gl.glVertex2i( x + width, y );
    gl.glVertex2i( x + width, y + height );

    gl.glEnd();

    gl.glColor3f( 1f, 1f, 1f );
    gl.glPolygonMode( 1032, 6914 ); // GL_FRONT_AND_BACK, GL_FILL

    // draw corner sample
    ArrayList<ILcdPoint> cornerSamples = new ArrayList<>();
    ArrayList<ILcdPoint> cornerClipSamples = new ArrayList<>();

    int numCornerSamples = mainCamera.getHeight();
    DepthBuffer depthBuffer = this.depthSampler.getDepthBuffer();
    if ( depthBuffer != null ) {
      // Nothing is drawn for the edges before prepareRender has produced a depth buffer.
      sampleEdge( depthBuffer, 0, numCornerSamples - 1, cornerSamples );
    }
    collectVisiblePoints( cornerSamples, Double.MAX_VALUE, cornerClipSamples );

    // draw the corner samples
    gl.glLineWidth( 1 );

    gl.glColor4f( 0f, 1f, 0f, 1f );
    gl.glBegin( 3 ); // GL_LINE_STRIP
    emitVertices( paintContext, width, height, cornerClipSamples );
    gl.glEnd();

    // clear
    cornerSamples.clear();
    cornerClipSamples.clear();

    // sample the bottom
    if ( depthBuffer != null ) {
      // The bottom line is read from the second half of the depth buffer.
      sampleEdge( depthBuffer, depthBuffer.getSize() / 2, 0, cornerSamples );
    }
    collectVisiblePoints( cornerSamples, Double.MAX_VALUE, cornerClipSamples );

    // draw the corner samples
    gl.glLineWidth( 1 );

    gl.glColor4f( 1f, 0f, 0f, 1f );
    gl.glBegin( 3 );
    emitVertices( paintContext, width, height, cornerClipSamples );
    gl.glEnd();

    // clear
    cornerSamples.clear();
    cornerClipSamples.clear();

    gl.glColor4f( 1f, 1f, 1f, 1f );

    // sample side
    if ( isGeocentric() ) {
      addGridPoints( cornerSamples );
    } else {
      addWorldPoints( cornerSamples );
    }

    collectVisiblePoints( cornerSamples, Double.MAX_VALUE, cornerClipSamples );

    // draw the corner samples
    gl.glLineWidth( 1 );

    gl.glColor4f( 0f, 0f, 1f, 1f );
    gl.glBegin( 3 );
    emitVertices( paintContext, width, height, cornerClipSamples );
    gl.glEnd();

    cornerSamples.clear();
    cornerClipSamples.clear();

    // The tracker is added on the first overlay draw and updates the mouse position used below.
    if ( !mouseListenerAdded ) {
      mouseListenerAdded = true;
      ( (ILspView)this.view ).getComponent().addMouseMotionListener( new MouseMotionTracker( this ) );
    }

    // Depths at 0 or 1 within EPSILON are skipped, as in sampleEdge.
    double depth = DepthReader.readDepth( paintContext, mouseX, mouseY, paintContext.getSize().height );
    if ( depth > EPSILON && depth < ( 1 - EPSILON ) ) {
      TLcdXYZPoint screenPoint = toScreenPoint( new TLcdXYZPoint( mouseX, mouseY, depth ) );

      ArrayList<ILcdPoint> mousePoint = new ArrayList<>();
      mousePoint.add( screenPoint );

      gl.glPointSize( 4 );
      gl.glColor4f( 1, 0, 0, 1 );
      gl.glBegin( 0 ); // GL_POINTS
      emitVertices( paintContext, width, height, mousePoint );
      gl.glEnd();
    }

    gl.glDisable( 3042 );

    ViewGlHelper.popViewport( paintContext );

    gl.glColor4f( 1, 1, 1, 1 );
    gl.glDepthMask( true );
  }

  /**
   * Maps draping canvas pixels into the overlay: vx = scaleX*x*(px/canvasWidth) and vy = y -
   * scaleY*y*((canvasHeight-py)/canvasHeight). With scaleX 0.5, x 400 and px at half the width, vx
   * = 100; py equal to the canvas height gives vy = y.
   */
  private void emitVertices( ILcdGLDrawable paintContext, int x, int y, ArrayList<ILcdPoint> samples ) {
    ILcdGL gl = paintContext.getGL();

    double scaleX = getScaleX();
    double scaleY = getScaleY();

    for ( int i = 0, s = samples.size(); i < s; i++ ) {
      ILcdPoint point = samples.get( i );
      gl.glVertex2d( scaleX * x * ( point.getX() / drapingCanvas.getWidth() ),
                     y - ( scaleY * y * ( ( drapingCanvas.getHeight() - point.getY() ) / drapingCanvas.getHeight() ) ) );
    }
  }
}
