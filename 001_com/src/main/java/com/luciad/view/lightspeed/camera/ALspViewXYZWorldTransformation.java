package com.luciad.view.lightspeed.camera;

import com.luciad.internal.view.lightspeed.camera.TransformationCache;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;

/**
 * <p>The abstract base class of each <code>ALspViewXYZWorldTransformation</code>: the class that determines
 * the relation between the world coordinates and the view coordinates.</p>
 */
public abstract class ALspViewXYZWorldTransformation implements ILcdPropertyChangeSource, Cloneable {

  /**
   * Specifies which point a view location refers to.
   */
  public enum LocationMode {
    /**
     * A point on the ellipsoid.
     */
    ELLIPSOID( "Point on ellipsoid" ),
    /**
     * The point on the surface closest to the viewer.
     */
    CLOSEST_SURFACE( "Point on surface closest to viewer" );

    private String description;

    static {
      // Registers the delegate for view transformations
      com.luciad.internal.lightspeed.view.ViewTransformations.setDelegate( new CommandQueue() );
    }

    /**
     * The enum's static block runs once, after these constants are constructed, when LocationMode
     * is first used, not when the enclosing class loads.
     */
    LocationMode( String aMode ) {
      description = aMode;
    }

    @Override
    public String toString() {
      // Returns the description rather than the constant name, so valueOf(toString()) does not
      // round-trip.
      return description;
    }
  }

  /**
   * Specifies what kind of output device this transformation is used with.
   */
  public enum OutputDevice {
    /**
     * The transformation is used for display.
     */
    DISPLAY,
    /**
     * The transformation is used for printing.
     */
    PRINTER
  }

  /**
   * Indicates whether clamping is enabled.
   * Set via system property, e.g. <pre><code>-DviewXYZWorldTransformation.clamping=false</code></pre>
   */
  static final boolean clampingEnabled = "true".equals( System.getProperty( "viewXYZWorldTransformation.clamping", "true" ) );

  /**
   * Held weakly so a transformation kept elsewhere does not keep its view reachable.
   */
  private WeakReference < ILspView > viewRef;

  // Cached state of this transformation
  private TransformationCache cache = null; // when cloning this object, we must explicitly set this to null.

  // Per-thread scratch objects.
  private ThreadLocal < TLcdXYZPoint > pointCache = ThreadLocal.withInitial( TLcdXYZPoint::new );
  private ThreadLocal < Point > pixelCache = ThreadLocal.withInitial( Point::new );

  /**
   * Creates an <code>ALspViewXYZWorldTransformation</code> for the given view.
   *
   * @param aView the view object to which this transformation will be linked
   */
  ALspViewXYZWorldTransformation( ILspView aView ) {
    viewRef = new WeakReference<>( aView );
  }

  /**
   * Returns the view to which this transformation is attached.
   *
   * @return the view to which this transformation is attached.
   */
  public ILspView getView() {
    // Once the view has been collected this yields null; the assert only catches that when
    // assertions are enabled.
    ILspView view = viewRef.get();
    assert view != null : "ALspViewXYZWorldTransformation#getView() should not be called when the view has been gc'ed";
    return view;
  }

  /**
   * Returns the viewing frustum of this transformation.
   *
   * @return the viewing frustum of this transformation.
   */
  public abstract TLspFrustum getFrustum();

  /**
   * Transforms a world point to view space.
   *
   * @param aWorldPoint      the world point to transform.
   * @param aViewPointSFCT   the point object that will hold the view coordinates.
   */
  public abstract void worldPoint2ViewSFCT( ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPointSFCT );

  /**
   * Transforms a view point to the world reference.
   *
   * @param aViewPoint       the view space coordinate to transform.
   * @param aWorldPointSFCT  the point object that will hold the world coordinates of the resulting point
   *                         in the transform's world reference.
   */
  public abstract void viewPoint2WorldSFCT( ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPointSFCT );

  /**
   * Transforms a world XYZ bounds to view space.
   *
   * @param aWorldBounds     the bounds to transform.
   * @param aViewBoundsSFCT  the resulting bounds.
   */
  public void worldBounds2viewSFCT( ILcdBounds aWorldBounds, ILcd3DEditableBounds aViewBoundsSFCT ) {
    // Transforms only the corners and grows the target box around their images: four corners for
    // flat bounds, eight when depth is positive. A zero or negative depth is treated as flat.
    double width = aWorldBounds.getWidth();
    double height = aWorldBounds.getHeight();
    double depth = aWorldBounds.getDepth();

    // Works on a copy so the input's location is never moved by the translations below.
    TLcdXYZPoint world = new TLcdXYZPoint( aWorldBounds.getLocation() );
    TLcdXYZPoint view = new TLcdXYZPoint();

    // The size is zeroed first so move3D yields a zero-size box at the first corner. Otherwise the
    // target's previous extent would leak into the result.
    aViewBoundsSFCT.setWidth( 0 );
    aViewBoundsSFCT.setHeight( 0 );
    aViewBoundsSFCT.setDepth( 0 );

    worldPoint2ViewSFCT( world, view );
    aViewBoundsSFCT.move3D( view );

    // translate2D keeps z, so the corners visited are (x+w,y), (x+w,y+h), (x,y+h), all at the base
    // z.
    world.translate2D( width, 0 );
    worldPoint2ViewSFCT( world, view );
    aViewBoundsSFCT.setToIncludePoint3D( view );

    world.translate2D( 0, height );
    worldPoint2ViewSFCT( world, view );
    aViewBoundsSFCT.setToIncludePoint3D( view );

    world.translate2D( -width, 0 );
    worldPoint2ViewSFCT( world, view );
    aViewBoundsSFCT.setToIncludePoint3D( view );

    if ( depth > 0 ) {
      // Steps from (x,y+h,z) back to (x,y,z+d) to start the top face in the same order.
      world.translate3D( 0, -height, depth );
      worldPoint2ViewSFCT( world, view );
      aViewBoundsSFCT.setToIncludePoint3D( view );

      world.translate2D( width, 0 );
      worldPoint2ViewSFCT( world, view );
      aViewBoundsSFCT.setToIncludePoint3D( view );

      world.translate2D( 0, height );
      worldPoint2ViewSFCT( world, view );
      aViewBoundsSFCT.setToIncludePoint3D( view );

      world.translate2D( -width, 0 );
      worldPoint2ViewSFCT( world, view );
      aViewBoundsSFCT.setToIncludePoint3D( view );
    }
  }

  /**
   * Transforms a view XYZ bounds to world space.
   *
   * @param aViewBounds      the bounds to transform.
   * @param aWorldBoundsSFCT the resulting bounds.
   */
  public void viewBounds2worldSFCT( ILcdBounds aViewBounds, ILcd3DEditableBounds aWorldBoundsSFCT ) {
    // Mirrors worldBounds2viewSFCT with the roles of view and world swapped; only the corners are
    // mapped.
    double width = aViewBounds.getWidth();
    double height = aViewBounds.getHeight();
    double depth = aViewBounds.getDepth();

    TLcdXYZPoint view = new TLcdXYZPoint( aViewBounds.getLocation() );
    TLcdXYZPoint world = new TLcdXYZPoint();

    // Zeroed for the same reason as in worldBounds2viewSFCT: the first corner must start a
    // zero-size box.
    aWorldBoundsSFCT.setWidth( 0 );
    aWorldBoundsSFCT.setHeight( 0 );
    aWorldBoundsSFCT.setDepth( 0 );

    view.move3D( view.getX(), view.getY(), view.getZ() );
    viewPoint2WorldSFCT( view, world );
    aWorldBoundsSFCT.move3D( world );

    view.translate3D( width, 0, 0 );
    viewPoint2WorldSFCT( view, world );
    aWorldBoundsSFCT.setToIncludePoint3D( world );

    view.translate3D( 0, height, 0 );
    viewPoint2WorldSFCT( view, world );
    aWorldBoundsSFCT.setToIncludePoint3D( world );

    view.translate3D( -width, 0, 0 );
    viewPoint2WorldSFCT( view, world );
    aWorldBoundsSFCT.setToIncludePoint3D( world );

    if ( depth > 0 ) {
      view.translate3D( 0, -height, depth );
      viewPoint2WorldSFCT( view, world );
      aWorldBoundsSFCT.setToIncludePoint3D( world );

      view.translate3D( width, 0, 0 );
      viewPoint2WorldSFCT( view, world );
      aWorldBoundsSFCT.setToIncludePoint3D( world );

      view.translate3D( 0, height, 0 );
      viewPoint2WorldSFCT( view, world );
      aWorldBoundsSFCT.setToIncludePoint3D( world );

      view.translate3D( -width, 0, 0 );
      viewPoint2WorldSFCT( view, world );
      aWorldBoundsSFCT.setToIncludePoint3D( world );
    }
  }

  /**
   * Sets the size of the view for this transformation.
   *
   * @param aWidth The width (in pixels) of the view for this transformation.
   * @param aHeight The height (in pixels) of the view for this transformation.
   */
  public abstract void setSize( int aWidth, int aHeight );

  /**
   * Returns the currently set width of the view for this transformation.
   *
   * @return the currently set width of the view for this transformation.
   */
  public abstract int getWidth();

  /**
   * Returns the currently set height of the view for this transformation.
   *
   * @return the currently set height of the view for this transformation.
   */
  public abstract int getHeight();

  /**
   * The clone shares the same weak reference, so both follow the same view. Its cache is cleared
   * so it does not share cached state with this object.
   */
  @Override
  public ALspViewXYZWorldTransformation clone() {
    ALspViewXYZWorldTransformation result;
    try {
      result = (ALspViewXYZWorldTransformation) super.clone();
      result.viewRef = viewRef;
      result.cache = null;
    } catch ( CloneNotSupportedException e ) {
      // Not expected, since this class implements Cloneable; wrapped so callers need no checked
      // exception.
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
    return result;
  }

  /**
   * Returns an immutable clone of this object.
   *
   * @return an immutable clone of this object.
   */
  public abstract ALspViewXYZWorldTransformation getImmutableClone();

  /**
   * Returns an identifier for this object.
   *
   * @return an identifier for this object.
   */
  public abstract Object getIdentifier();

  /**
   * Returns the current scale of this view transformation: the x-scale if it equals the y-scale,
   * otherwise the geometric mean of both.
   *
   * @return the current scale of this view transformation.
   */
  public double getScale() {
    // The equality branch returns the exact value without a square root. Otherwise, e.g. scaleX 2
    // and scaleY 8 give sqrt(16) = 4. A negative product gives NaN.
    return getScaleX() == getScaleY() ? getScaleX() : Math.sqrt( getScaleX() * getScaleY() );
  }

  /**
   * Returns the x-scale of this transformation.
   *
   * @return the x-scale of this transformation.
   */
  public abstract double getScaleX();

  /**
   * Returns the y-scale of this transformation.
   *
   * @return the y-scale of this transformation.
   */
  public abstract double getScaleY();

  /**
   * Returns the feature scale of this transformation.
   * In the base class, this method returns 1.
   *
   * @return the feature scale of this transformation.
   */
  public double getFeatureScale() {
    return 1.0;
  }

  /**
   * Returns the clip rectangle of this transformation. In the base class, this method returns {@code null}.
   *
   * @return the clip rectangle of this transformation, or {@code null}.
   */
  public Rectangle2D getClip() {
    return null;
  }
}
