package com.luciad.view.lightspeed.camera;

import com.luciad.internal.lightspeed.view.ViewTransformationLocator;
import com.luciad.internal.view.lightspeed.camera.WorldPointPicker;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;

/**
 * <p>Defines a general view XYZ world transformation.</p>
 *
 * <p><b>Clone Contract</b> <br>
 * The clone method creates a new instance of the {@link ALspViewXYZWorldTransformation}
 * that shares the view reference of the original.</p>
 *
 * <p><b>Clamping</b><br>
 * Clamping can be switched off by setting the system property with the key
 * "viewXYZWorldTransformation.clamping" to "false".</p>
 */
public abstract class ALspViewXYZWorldTransformation implements ILcdPropertyChangeSource, Cloneable {

  /**
   * System property to enable/disable clamping.
   */
  static final String CLAMPING_PROPERTY = "viewXYZWorldTransformation.clamping";
  /**
   * Whether the clamping is enabled or not; enabled unless the system property is set to another value than "true".
   */
  static final boolean CLAMPING_ENABLED = String.valueOf( true ).equals( System.getProperty( CLAMPING_PROPERTY, String.valueOf( true ) ) );

  /**
   * Available ways for geo-locating view points.
   */
  public enum LocationMode {
    /**
     * Indicates that world points relative to a view point are located on the ellipsoid.
     */
    ELLIPSOID( "Point on ellipsoid" ),
    /**
     * Indicates that the world point corresponding to a view point is the point on the surface
     * closest to the viewer.
     */
    CLOSEST_SURFACE( "Point on surface closest to viewer" );

    private String description;

    static {
      // Registers the factory that creates the default view transformation
      ViewTransformationLocator.setDelegate( new ViewTransformationFactory() );
    }

    /**
     * Instantiates a mode with a given description.
     *
     * @param aDescription the description of the mode.
     */
    private LocationMode( String aDescription ) {
      description = aDescription;
    }

    /**
     * Returns the description of the mode.
     *
     * @return the description of the mode.
     */
    @Override
    public String toString() {
      return description;
    }
  }

  /**
   * Defines the type of the output device.
   */
  public enum OutputDevice {
    /**
     * Refers to the screen.
     */
    DISPLAY,
    /**
     * Refers to a printer.
     */
    PRINTER
  }

  private WeakReference<ILspView> viewRef;

  private WorldPointPicker viewPointConverter = null;

  /**
   * Constructor which keeps a weak reference to the view.
   *
   * @param aView the view.
   */
  ALspViewXYZWorldTransformation( ILspView aView ) {
    // A weak reference keeps a transformation, and its clones, from holding the view in memory.
    viewRef = new WeakReference<ILspView>( aView );
  }

  /**
   * Returns the view.
   *
   * @return the view.
   */
  public ILspView getView() {
    // Only a weak reference is held, so the view may already have been collected; with assertions
    // off this then returns null.
    ILspView view = viewRef.get();
    assert view != null : "ALspViewXYZWorldTransformation#getView() should not be called when the view has been gc'ed";
    return view;
  }

  /**
   * Sets up the transformation in such a way that the <code>aGLDrawable</code> is able to draw in this
   * view transformation.
   *
   * @param aGLDrawable The OpenGL drawable the view transformation will be applied to.
   */
  public abstract void apply( ILcdGLDrawable aGLDrawable );

  /**
   * Applies a local origin.
   *
   * @param aGLDrawable The OpenGL drawable the local origin will be applied to.
   * @param aOrigin     The origin to apply.
   */
  public abstract void applyLocalOrigin( ILcdGLDrawable aGLDrawable, ILcdPoint aOrigin );

  /**
   * Restores the local origin.
   *
   * @param aGLDrawable The OpenGL drawable to restore the local origin in.
   */
  public abstract void restoreLocalOrigin( ILcdGLDrawable aGLDrawable );

  /**
   * Sets the state of the specified transformation onto this one.
   *
   * @param aTransformation The transformation of which the state should be set on this.
   */
  public abstract void set( ALspViewXYZWorldTransformation aTransformation );

  /**
   * Returns the current view frustum.
   *
   * @return the current view frustum
   */
  public abstract TLspFrustum getFrustum();

  /**
   * Translates a given world point to a point in the view described by this view transformation.
   *
   * @param aWorldPoint     The world point to translate.
   * @param aViewPointSFCT  Resulting view point.
   */
  public abstract void worldPoint2ViewSFCT( ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPointSFCT );

  /**
   * Translates a given view point to a point in the world, as described by this view transformation.
   *
   * @param aViewPoint      The view point to translate.
   * @param aWorldPointSFCT Resulting world point.
   */
  public abstract void viewPoint2WorldSFCT( ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPointSFCT );

  /**
   * Translates a given world bounds into a view bounds, as described by this view transformation.
   * The resulting bounds include the transformed corners of the given bounds.
   *
   * @param aWorldBounds     The world bounds to translate.
   * @param aViewBoundsSFCT  Resulting view bounds.
   */
  public void worldBounds2viewSFCT( ILcdBounds aWorldBounds, ILcd3DEditableBounds aViewBoundsSFCT ) {
    double w1 = aWorldBounds.getWidth();
    double h1 = aWorldBounds.getHeight();
    double d1 = aWorldBounds.getDepth();
    TLcdXYZPoint world_point = new TLcdXYZPoint( aWorldBounds.getLocation() );
    TLcdXYZPoint view_point = new TLcdXYZPoint();

    // The output is reset to an empty box; the first corner then places it and later corners only
    // grow it.
    aViewBoundsSFCT.setWidth( 0 );
    aViewBoundsSFCT.setHeight( 0 );
    aViewBoundsSFCT.setDepth( 0 );

    // Maps the four corners of the bottom face in order location, +width, +height, -width, so the
    // walk ends back above the location at (x, y + h1).
    worldPoint2ViewSFCT( world_point, view_point );
    aViewBoundsSFCT.move3D( view_point );
    world_point.translate2D( w1, 0 );
    worldPoint2ViewSFCT( world_point, view_point );
    aViewBoundsSFCT.setToIncludePoint3D( view_point );
    world_point.translate2D( 0, h1 );
    worldPoint2ViewSFCT( world_point, view_point );
    aViewBoundsSFCT.setToIncludePoint3D( view_point );
    world_point.translate2D( -w1, 0 );
    worldPoint2ViewSFCT( world_point, view_point );
    aViewBoundsSFCT.setToIncludePoint3D( view_point );

    // Flat bounds skip the top face. For depth 5, the step (0, -h1, d1) returns to the location at
    // z + 5 and the same four-corner walk repeats there.
    if ( d1 > 0 ) {
      world_point.translate3D( 0, -h1, d1 );
      worldPoint2ViewSFCT( world_point, view_point );
      aViewBoundsSFCT.setToIncludePoint3D( view_point );
      world_point.translate2D( w1, 0 );
      worldPoint2ViewSFCT( world_point, view_point );
      aViewBoundsSFCT.setToIncludePoint3D( view_point );
      world_point.translate2D( 0, h1 );
      worldPoint2ViewSFCT( world_point, view_point );
      aViewBoundsSFCT.setToIncludePoint3D( view_point );
      world_point.translate2D( -w1, 0 );
      worldPoint2ViewSFCT( world_point, view_point );
      aViewBoundsSFCT.setToIncludePoint3D( view_point );
    }
  }

  /**
   * Translates a given view bounds into a world bounds, as described by this view transformation.
   * The resulting bounds include the transformed corners of the given bounds.
   *
   * @param aViewBounds       The view bounds to translate.
   * @param aWorldBoundsSFCT  The resulting world bounds.
   */
  public void viewBounds2worldSFCT( ILcdBounds aViewBounds, ILcd3DEditableBounds aWorldBoundsSFCT ) {
    double w1 = aViewBounds.getWidth();
    double h1 = aViewBounds.getHeight();
    double d1 = aViewBounds.getDepth();
    TLcdXYZPoint view_point = new TLcdXYZPoint( aViewBounds.getLocation() );
    TLcdXYZPoint world_point = new TLcdXYZPoint();

    aWorldBoundsSFCT.setWidth( 0 );
    aWorldBoundsSFCT.setHeight( 0 );
    aWorldBoundsSFCT.setDepth( 0 );

    // Moves the point onto its own coordinates, which leaves it unchanged.
    view_point.move3D( view_point.getX(), view_point.getY(), view_point.getZ() );
    viewPoint2WorldSFCT( view_point, world_point );

    aWorldBoundsSFCT.move3D( world_point );
    view_point.translate3D( w1, 0, 0 );
    viewPoint2WorldSFCT( view_point, world_point );
    aWorldBoundsSFCT.setToIncludePoint3D( world_point );
    view_point.translate3D( 0, h1, 0 );
    viewPoint2WorldSFCT( view_point, world_point );
    aWorldBoundsSFCT.setToIncludePoint3D( world_point );

    view_point.translate3D( -w1, 0, 0 );
    viewPoint2WorldSFCT( view_point, world_point );
    aWorldBoundsSFCT.setToIncludePoint3D( world_point );

    // Same as for world bounds: a second face at depth d1 is visited only when the view bounds
    // have positive depth.
    if ( d1 > 0 ) {
      view_point.translate3D( 0, -h1, d1 );
      viewPoint2WorldSFCT( view_point, world_point );
      aWorldBoundsSFCT.setToIncludePoint3D( world_point );
      view_point.translate3D( w1, 0, 0 );
      viewPoint2WorldSFCT( view_point, world_point );
      aWorldBoundsSFCT.setToIncludePoint3D( world_point );
      view_point.translate3D( 0, h1, 0 );
      viewPoint2WorldSFCT( view_point, world_point );
      aWorldBoundsSFCT.setToIncludePoint3D( world_point );
      view_point.translate3D( -w1, 0, 0 );
      viewPoint2WorldSFCT( view_point, world_point );
      aWorldBoundsSFCT.setToIncludePoint3D( world_point );
    }
  }

  /**
   * Modifies the viewport.
   *
   * @param aWidth  The new viewport width.
   * @param aHeight The new viewport height.
   */
  public abstract void setSize( int aWidth, int aHeight );

  /**
   * Returns the viewport width.
   *
   * @return the viewport width.
   */
  public abstract int getWidth();

  /**
   * Returns the viewport height.
   *
   * @return the viewport height.
   */
  public abstract int getHeight();

  /**
   * Returns a clone of this transformation.
   *
   * @return A clone of this transformation.
   */
  @Override
  public ALspViewXYZWorldTransformation clone() {
    try {
      // The shallow copy shares the view reference; the picker is dropped because it was built for
      // this instance, and the clone lazily creates its own.
      ALspViewXYZWorldTransformation clone = (ALspViewXYZWorldTransformation) super.clone();
      clone.viewRef = this.viewRef;
      clone.viewPointConverter = null;
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      // Unreachable as long as the class implements Cloneable; wrapped unchecked so callers need
      // not catch it.
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  /**
   * Returns an immutable clone of this transformation, e.g. for comparison purposes.
   *
   * @return An immutable clone of this transformation.
   */
  public abstract ALspViewXYZWorldTransformation getImmutableClone();

  /**
   * Returns an identifier for this transformation.
   *
   * @return an identifier for this transformation
   */
  public abstract Object getIdentifier();

  /**
   * Returns the scale of this view world transformation.
   * When the X and Y scales differ, the geometric mean of both is returned.
   */
  public double getScale() {
    double scale;
    // Equal scales are returned as-is, avoiding rounding from the square root. For scales 4 and 9
    // the result is sqrt(36) = 6.
    if ( getScaleX() == getScaleY() ) {
      scale = getScaleX();
    }
    else {
      scale = Math.sqrt( getScaleX() * getScaleY() );
    }
    return scale;
  }

  /**
   * Returns the scale of this view world transformation in the X direction.
   */
  public abstract double getScaleX();

  /**
   * Returns the scale of this view world transformation in the Y direction.
   */
  public abstract double getScaleY();

  /**
   * Converts a given view point to a point in the world, using the specified location mode.
   *
   * @param aViewPoint      the point on the view to be located
   * @param aLocationMode   the location mode
   * @param aWorldPointSFCT Resulting world point.
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          when the view point cannot be located in the world
   */
  public void viewAWTPoint2worldSFCT(Point aViewPoint, ALspViewXYZWorldTransformation.LocationMode aLocationMode, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    // The picker is created on first use and bound to this transformation.
    if (viewPointConverter == null) {
      viewPointConverter = new WorldPointPicker(this);
    }
    // getView() may give null here once the view has been collected and assertions are off.
    viewPointConverter.pickWorldPoint(getView(), aViewPoint, aLocationMode, aWorldPointSFCT);
  }

  /**
   * Returns the scale of size-only features, expressed as a scale factor of the size on screen.
   * The default value is 1.0.
   *
   * @return a scale factor for size-only features.
   */
  public double getFeatureScale() {
    return 1.0;
  }

  /**
   * The clip in pixels.
   *
   * @return The clip in pixels, or {@code null} if no clip is set.
   */
  public Rectangle2D getClip() {
    return null;
  }

  /**
   * The type of output device that the transformation is rendered on.
   */
  public OutputDevice getOutputDevice() {
    return OutputDevice.DISPLAY;
  }

  /**
   * Returns a geodetic polygon approximating the part of the world contained in this transformation.
   *
   * @return The geodetic polygon.
   */
  public abstract ILcdComplexPolygon getGeodeticVisibleArea();
}
