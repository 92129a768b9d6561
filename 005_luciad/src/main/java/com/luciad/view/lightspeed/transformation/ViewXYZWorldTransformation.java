package com.luciad.view.lightspeed.transformation;

import com.luciad.internal.lightspeed.view.ViewTransformationListener;
import com.luciad.internal.view.render.PositionProviderFactory;
import com.luciad.internal.view.render.pick.TransformationAccess;
import com.luciad.internal.view.render.pick.WorldPointPicker;
import com.luciad.internal.view.render.position.PositionFlags;
import com.luciad.shape.ReadablePoint;
import com.luciad.shape.mutable.MutableBounds;
import com.luciad.shape.mutable.MutablePoint;
import com.luciad.shape.mutable.XYZPoint;
import com.luciad.util.DeepCloneable;
import com.luciad.util.NoSuchPointException;
import com.luciad.view.PositionProvider;
import com.luciad.view.PositionType;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.strategy.RenderingStrategy;
import com.luciad.view.rendering.context.RenderingContext;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;
import java.util.function.BiConsumer;

/**
 * Transformation between world coordinates and view coordinates.
 */
public abstract class ViewXYZWorldTransformation implements DeepCloneable, Cloneable {

  static final String CLAMPING_PROPERTY = "viewXYZWorldTransformation.clamping";

  /**
   * Read once at class load, so later changes to the property have no effect. Any value other than
   * exactly "true" disables clamping, including "TRUE".
   */
  static final boolean CLAMPING_ENABLED = "true".equals(System.getProperty(CLAMPING_PROPERTY, "true"));

  /**
   * Weak, so a transformation does not keep its view alive. getView asserts the view is still
   * reachable; with assertions off it returns null.
   */
  private WeakReference<LightspeedView> viewRef;
  private WorldPointPicker delegate = null;

  /**
   * Per-thread scratch points let screenToWorld, worldToScreenPoint and pickSurfacePoint run
   * without allocating and on several threads at once. A value stays valid only until the next
   * such call on the same thread.
   */
  private final ThreadLocal<XYZPoint> tempVector = ThreadLocal.withInitial(XYZPoint::new);
  private final ThreadLocal<Point> tempPoint = ThreadLocal.withInitial(Point::new);
  /**
   * Package-private so ViewListenerBridge can read and write it for code in other packages.
   */
  ViewTransformationListener viewListener;

  static {
    // Gives internal code access to the viewListener field
    TransformationAccess.setAccessor(new ViewListenerBridge());
  }

  /**
   * Package-private, so only subclasses in this package can be created.
   */
  ViewXYZWorldTransformation(LightspeedView aView) {
    viewRef = new WeakReference<>(aView);
  }

  public LightspeedView getView() {
    LightspeedView view = viewRef.get();
    assert view != null : "ALspViewXYZWorldTransformation#getView() should not be called when the view has been gc'ed";
    return view;
  }

  public abstract void attachView(RenderingContext aRenderingContext);

  /**
   * Applies the given world point to this transformation.
   *
   * @param aRenderingContext the rendering context
   * @param aWorldPoint       the world point
   */

  public abstract void applyWorldPoint(RenderingContext aRenderingContext, ReadablePoint aWorldPoint);

  /**
   * Detaches the current view from this transformation.
   *
   * @param aRenderingContext the rendering context
   */
  public abstract void detachView(RenderingContext aRenderingContext);

  /**
   * Copies all the state from a supplied transformation.
   *
   * @param aOtherTransformation The transformation to copy the state from.
   */
  public abstract void copyStateFrom(ViewXYZWorldTransformation aOtherTransformation);


  /**
   * Returns the rendering strategy that is used to render data.
   * @return the rendering strategy that is used to render data.
   */

  public abstract RenderingStrategy getRenderingStrategy();

  /**
   * Converts the specified world point to view coordinates.
   *
   * @param aWorldPoint a point specified in world coordinates
   * @param aTarget     the target to which the calculated 3D view point applies
   */
  public abstract void toViewCoordinates(ReadablePoint aWorldPoint, MutablePoint aTarget);

  /**
   * Converts the specified view point to world coordinates.
   *
   * @param aViewPoint a point specified in view coordinates
   * @param aTarget    the target to which the calculated 3D world point applies
   */
  public abstract void toWorldCoordinates(ReadablePoint aViewPoint, MutablePoint aTarget);


  /**
   * Converts the specified bounds expressed in the world coordinate system to bounds expressed in the view coordinate
   * system, by converting the corners of the bounds.
   *
   * @param aWorldBounds the bounds expressed in world coordinates
   * @param aTarget      the bounds that have the bounds expressed in view coordinates
   */
  public void toWorldBounds(com.luciad.shape.ReadableBounds aWorldBounds, MutableBounds aTarget) {
    // Maps each corner with toViewCoordinates.
    transformCorners(aWorldBounds, aTarget, this::toViewCoordinates);
  }

  /**
   * Converts the specified bounds expressed in the view coordinate system to bounds expressed in the world coordinate
   * system, by converting the corners of the bounds.
   *
   * @param aViewBounds the bounds expressed in view coordinates
   * @param aTarget     the bounds that have the bounds expressed in world coordinates
   */
  public void fromWorldBounds(com.luciad.shape.ReadableBounds aViewBounds, MutableBounds aTarget) {
    // Maps each corner with toWorldCoordinates.
    transformCorners(aViewBounds, aTarget, this::toWorldCoordinates);
  }

  /**
   * Only the corners are transformed. The result is the axis-aligned box around their images,
   * which need not contain the image of every interior point.
   */
  private static void transformCorners(com.luciad.shape.ReadableBounds aBounds, MutableBounds aTarget, BiConsumer<ReadablePoint, MutablePoint> aTransformer) {
    double w = aBounds.getWidth();
    double h = aBounds.getHeight();
    double d = aBounds.getDepth();

    // Transform the first corner, this will be the initial bounds
    XYZPoint sourcePoint = new XYZPoint(aBounds.getLocation());
    XYZPoint targetPoint = new XYZPoint();
    // Collapses the target to a point first, so that its earlier size does not leak into the
    // result.
    aTarget.setWidth(0);
    aTarget.setHeight(0);
    aTarget.setDepth(0);
    aTransformer.accept(sourcePoint, targetPoint);
    aTarget.move3D(targetPoint);

    // Remaining corners of the bottom face
    sourcePoint.translate2D(w, 0);
    aTransformer.accept(sourcePoint, targetPoint);
    aTarget.include3D(targetPoint);
    sourcePoint.translate2D(0, h);
    aTransformer.accept(sourcePoint, targetPoint);
    aTarget.include3D(targetPoint);
    sourcePoint.translate2D(-w, 0);
    aTransformer.accept(sourcePoint, targetPoint);
    aTarget.include3D(targetPoint);

    // Zero or negative depth skips the top face, leaving four corners.
    if (d > 0) { // If there is depth, also take the 4 corners of the top face
      // From (x, y+h, z) this goes to (x, y, z+d). In the example with d=5: (0,3,0) becomes
      // (0,0,5).
      sourcePoint.translate3D(0, -h, d);
      aTransformer.accept(sourcePoint, targetPoint);
      aTarget.include3D(targetPoint);
      sourcePoint.translate2D(w, 0);
      aTransformer.accept(sourcePoint, targetPoint);
      aTarget.include3D(targetPoint);
      sourcePoint.translate2D(0, h);
      aTransformer.accept(sourcePoint, targetPoint);
      aTarget.include3D(targetPoint);
      sourcePoint.translate2D(-w, 0);
      aTransformer.accept(sourcePoint, targetPoint);
      aTarget.include3D(targetPoint);
    }
  }

  public abstract void setSize(int aWidth, int aHeight);

  public abstract int getWidth();

  public abstract int getHeight();

  public ViewXYZWorldTransformation cloneTransformation() {
    try {
      // Object.clone gives a shallow copy. The copy shares every field, including the per-thread
      // scratch points, unless a subclass replaces them.
      ViewXYZWorldTransformation copy = (ViewXYZWorldTransformation) super.clone();
      copy.viewRef = this.viewRef;
      // The picker is built with the transformation it belongs to. Clearing it makes the copy
      // create its own picker on first use instead of picking through the original.
      copy.delegate = null;
      return copy;

    } catch (CloneNotSupportedException e) {
      // This class implements Cloneable, so Object.clone does not throw here. The catch only
      // satisfies the checked exception.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * <p>Return a full deep copy of this transformation instance.</p>
   *
   * @return a full deep copy of this transformation instance.
   */
  public abstract ViewXYZWorldTransformation copy();

  /**
   * <p>Return a snapshot of the current state of this instance.</p>
   *
   * @return a snapshot of this transformation
   */
  public abstract Object snapshot();

  /**
   * @return the geometric mean of the X and Y scale factors
   */
  public double getScale() {
    // Equal scales skip the square root. For scaleX=2 and scaleY=8 the result is sqrt(16) = 4.
    return getScaleX() == getScaleY() ? getScaleX() : Math.sqrt(getScaleX() * getScaleY());
  }

  public PositionProvider getPositionProvider(PositionType aPositionType) {

    // Computed once and passed to whichever provider is built. Each call creates a new factory and
    // provider; nothing is cached.
    int clampingEnabledBit = PositionFlags.getClampingFlags(getView());
    switch (aPositionType) {
      case EYE:
        return new PositionProviderFactory(getView()).createEyeProvider(clampingEnabledBit);
      case REFERENCE:
        return new PositionProviderFactory(getView()).createReferenceProvider(clampingEnabledBit);
      default:
        // Any PositionType other than EYE or REFERENCE is rejected here.
        throw new IllegalArgumentException("Unsupported " + aPositionType);
    }
  }

  public abstract double getScaleX();

  public abstract double getScaleY();

  /**
   * Pick the world coordinate corresponding to the given screen coordinate.
   *
   * @param aScreenPoint  A point in screen units.
   * @param aPickPointMode A PickPointMode
   * @param aTarget       The result parameter: will contain a point in world coordinates.
   * @throws com.luciad.util.NoSuchPointException if no such world coordinate can be picked
   */
  public void pickWorldPoint(Point aScreenPoint, PickPointMode aPickPointMode, MutablePoint aTarget) throws NoSuchPointException {
    computeWorldPoint(aScreenPoint, aPickPointMode, aTarget);
  }

  /**
   * Returns the pixel size factor. By default this is {@code 1.0}.
   */
  public double getPixelSizeFactor() {
    return 1.0;
  }

  /**
   * Returns the current view bounds, or <code>null</code> when these cannot be computed.
   * By default this returns <code>null</code>.
   *
   * @return the current view bounds, or <code>null</code> if they cannot be computed
   */
  public Rectangle2D getViewBounds() {
    return null;
  }

  /**
   * Returns what the view is rendering on. By default this is {@link OutputTarget#DISPLAY}.
   *
   * @return the type of output the view is rendering on.
   */
  public OutputTarget getOutputTarget() {
    return OutputTarget.DISPLAY;
  }

  /**
   * Get the reference point.
   *
   * @return the reference point.
   */
  public abstract com.luciad.shape.ReferencePoint getReferencePoint();

  /**
   * Transforms the point in screen coordinates to view units by scaling it with the view's
   * screen-to-view scale.
   *
   * @param aViewPoint point to transform.
   * @param aTarget    the target to which the calculated result applies.
   */
  public void screenToViewUnits(Point aViewPoint, MutablePoint aTarget) {
    // Screen pixels times the scale give view units, with z always 0. For s=2, pixel (10,5)
    // becomes (20,10,0).
    double s = getView().getScreenToViewScale();
    aTarget.move3D(aViewPoint.getX() * s, aViewPoint.getY() * s, 0);
  }

  /**
   * Calculate the world coordinates corresponding to the given screen coordinates.
   *
   * @param aViewPoint point to transform.
   * @param aTarget    the target to which the calculated 3D world point applies
   */
  public void screenToWorld(Point aViewPoint, MutablePoint aTarget) {
    XYZPoint viewCoordinates = tempVector.get();
    screenToViewUnits(aViewPoint, viewCoordinates);
    toWorldCoordinates(viewCoordinates, aTarget);
  }

  /**
   * Transforms the view coordinates to screen coordinates. The resulting coordinates are pixel
   * coordinates relative to the view.
   *
   * @param aWorldPoint point to transform.
   * @param aTarget     the target to which the calculated result applies.
   */
  public void worldToScreen(ReadablePoint aWorldPoint, Point aTarget) {
    double s = getView().getScreenToViewScale();
    // The input holds view units, because worldToScreenPoint passes the result of
    // toViewCoordinates. Point.setLocation rounds to the nearest pixel and z is dropped: for s=2,
    // (20,11) gives (10, 5.5), which becomes (10,6).
    aTarget.setLocation(aWorldPoint.getX() / s, aWorldPoint.getY() / s);
  }


  /**
   * Calculate the screen coordinates (in pixels, in the view coordinate system) that correspond to the
   * given world coordinates.
   *
   * @param aWorldPoint point to transform.
   * @param aTarget     the target to which the calculated result applies.
   */
  public void worldToScreenPoint(ReadablePoint aWorldPoint, Point aTarget) {
    XYZPoint viewCoordinates = tempVector.get();
    toViewCoordinates(aWorldPoint, viewCoordinates);
    worldToScreen(viewCoordinates, aTarget);
  }


  /**
   * Computes the world point that belongs to the given screen point and stores it in the given target object {@code aTarget},
   * taking into account the specified {@link PickPointMode}.
   *
   * @param aScreenPoint
   * @param aPickPointMode
   * @param aTarget
   * @throws NoSuchPointException if there is no such world point
   */
  public void computeWorldPoint(Point aScreenPoint, PickPointMode aPickPointMode, MutablePoint aTarget) throws NoSuchPointException {
    // Created lazily, once per instance. cloneTransformation resets it.
    if (delegate == null) {
      delegate = new WorldPointPicker(this);
    }
    delegate.pick(getView(), aScreenPoint, aPickPointMode, aTarget);
  }

  /**
   * Converts the given screen point to view units and computes the world point for it, using a specific {@link PickPointMode}.
   *
   * @param aScreenPoint   The specified screen point
   * @param aPickPointMode The specified pick mode
   * @param aTarget        the world point result
   * @throws NoSuchPointException if no such point can be picked.
   */
  public void pickSurfacePoint(Point aScreenPoint, PickPointMode aPickPointMode, MutablePoint aTarget) throws NoSuchPointException {
    XYZPoint viewCoordinates = tempVector.get();
    screenToViewUnits(aScreenPoint, viewCoordinates);
    // Rounds the view units to whole numbers, because computeWorldPoint takes a java.awt.Point.
    // Unlike pickWorldPoint, the point passed on is in view units, so the two agree only when the
    // screen-to-view scale is 1.
    Point point = tempPoint.get();
    point.setLocation(viewCoordinates.getX(), viewCoordinates.getY());
    computeWorldPoint(point, aPickPointMode, aTarget);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Same result as cloneTransformation: a shallow copy with the picker cleared.
    return cloneTransformation();
  }
}
