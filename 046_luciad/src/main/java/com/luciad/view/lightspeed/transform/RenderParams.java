package com.luciad.view.lightspeed.transform;

import com.luciad.internal.lightspeed.view.Magnifier;
import com.luciad.internal.view.atmosphere.ViewportHelper;
import com.luciad.internal.view.render.immutable.PickHelper;
import com.luciad.internal.view.immutable.ViewStateAccessor;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ModelOrigin;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ViewMode;
import com.luciad.view.ViewOrientation;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;
import java.util.function.BiConsumer;

/**
 * <p>
 * Manages transformations of the view.
 * </p>
 * <p>
 * It transforms points between the world coordinate system, the "view" coordinate system and
 * screen coordinates of the {@code LightspeedView} it belongs to.
 * </p>
 */

public abstract class RenderParams implements ILcdCloneable, Cloneable {
  /**
   * Held weakly so this object does not keep its view reachable; once the view is collected,
   * getView returns null.
   */
  private WeakReference<LightspeedView2> _viewRef;

  static final String CLAMPING_PROPERTY = "viewXYZWorldTransformation.clamping";
  /**
   * Clamping is on when the property is absent or exactly "true"; any other value, including
   * "TRUE", turns it off.
   */
  static final boolean CLAMPING_ENABLED = "true".equals(System.getProperty(CLAMPING_PROPERTY, "true"));

  static {
    //register a bridge to allow access to the lightspeed internals
    ViewStateAccessor.setDelegate(new TransformationBridge());
  }

  /**
   * The attached transformation state, see {@link TransformationBridge}.
   */
  Magnifier lightspeedTransformation;

  private PickHelper pickHelper;

  /**
   * Per-thread scratch points avoid allocating on every conversion. Clones share these same
   * instances. A caller must not keep one across another call that uses the same scratch point.
   */
  private final ThreadLocal<TLcdXYZPoint> scratchWorldPoint = ThreadLocal.withInitial(TLcdXYZPoint::new);
  private final ThreadLocal<Point> scratchScreenPoint = ThreadLocal.withInitial(Point::new);

  RenderParams(LightspeedView2 view) {
    _viewRef = new WeakReference<>(view);
    pickHelper = null;
  }

  /**
   * Returns the view on which this object operates.
   *
   * @return The view on which this object operates, <b>or {@code null}</b> if the reference to the view has been cleared.
   */
  public LightspeedView2 getView() {
    LightspeedView2 view = _viewRef.get();
    // The assert only runs with assertions enabled; otherwise null is returned and the caller must
    // handle it.
    assert view != null : "ALspViewXYZWorldTransformation#getView() should not be called when the view has been gc'ed";
    return view;
  }

  /**
   * Initialize for a new paint frame.
   */
  public abstract void onPaintStart(ILcdGLDrawable aPaintContext);

  /**
   * Set the world location for the current frame.
   */
  public abstract void setWorldLocation(ILcdGLDrawable aPaintContext, ILcdPoint aSourcePoint);

  /**
   * Finish painting.
   */
  public abstract void onPaintEnd(ILcdGLDrawable aPaintContext);

  /**
   * Copy data from the supplied transformation to this
   */
  public abstract void copyFrom(RenderParams aOther);

  public abstract TLspFrustum getCoordinateMapper();

  /**
   * Project the given world point to view coordinates.
   */
  public abstract void projectToView(ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPointOut);

  /**
   * Calculate the original point in world coordinates corresponding to the given input point in
   * view coordinates.
   */
  public abstract void projectFromView(ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPointOut);

  /**
   * Computes the bounds in view coordinates that enclose the projected corners of the given bounds in world coordinates.
   *
   * @param aSourceBoundsPoint           the bounds to transform, expressed in world coordinates
   * @param aViewBoundsPointOut          the output location for the bounds in view coordinates
   */
  public void transformBoundsToView(ILcdBounds aSourceBoundsPoint, ILcd3DEditableBounds aViewBoundsPointOut) {
    transformBoxCorners(aSourceBoundsPoint, aViewBoundsPointOut, this::projectToView);
  }


  /**
   * Computes the bounds in world coordinates that enclose the corners of the given bounds in view coordinates.
   */
  @SuppressWarnings("WeakerAccess")
  public void transformBoundsToWorld(ILcdBounds aSourceBoundsPoint, ILcd3DEditableBounds aViewBoundsPointOut) {
    transformBoxCorners(aSourceBoundsPoint, aViewBoundsPointOut, this::projectFromView);
  }

  /**
   * Only the corners are projected; points between them are not sampled. The target is
   * overwritten, not grown from its previous contents.
   */
  private static void transformBoxCorners(ILcdBounds aSourceBoundsPoint, ILcd3DEditableBounds aTargetBoundsPoint, BiConsumer<ILcdPoint, ILcd3DEditablePoint> aTransformFunction) {

    // Transforms the four bottom corners and, for a box with depth, the four top corners,
    // and grows the target bounds to contain all of them.

    double w = aSourceBoundsPoint.getWidth();
    double h = aSourceBoundsPoint.getHeight();
    double d = aSourceBoundsPoint.getDepth();

    // Work on a copy so the caller's source bounds are never moved by the translations below.
    TLcdXYZPoint inverseLocation = new TLcdXYZPoint(aSourceBoundsPoint.getLocation());

    TLcdXYZPoint wkShape = new TLcdXYZPoint();
    // Collapse the target to zero size so that, after the move below, it holds exactly the first
    // projected corner before any expansion.
    aTargetBoundsPoint.setWidth(0);
    aTargetBoundsPoint.setHeight(0);
    aTargetBoundsPoint.setDepth(0);

    aTransformFunction.accept(inverseLocation, wkShape);
    aTargetBoundsPoint.move3D(wkShape);

    // Walk the base rectangle in order: (x,y), (x+w,y), (x+w,y+h), (x,y+h).
    inverseLocation.translate2D(w, 0);
    aTransformFunction.accept(inverseLocation, wkShape);
    aTargetBoundsPoint.expandToInclude(wkShape);

    inverseLocation.translate2D(0, h);
    aTransformFunction.accept(inverseLocation, wkShape);
    aTargetBoundsPoint.expandToInclude(wkShape);

    inverseLocation.translate2D(-w, 0);
    aTransformFunction.accept(inverseLocation, wkShape);
    aTargetBoundsPoint.expandToInclude(wkShape);

    // A depth of zero or less is treated as flat, and only the four base corners are used.
    if (d > 0) {
      // Step back from (x,y+h) to (x,y) and up to z+d, then walk the top rectangle in the same
      // order.
      inverseLocation.translate3D(0, -h, d);

      aTransformFunction.accept(inverseLocation, wkShape);
      aTargetBoundsPoint.expandToInclude(wkShape);

      inverseLocation.translate2D(w, 0);
      aTransformFunction.accept(inverseLocation, wkShape);
      aTargetBoundsPoint.expandToInclude(wkShape);

      inverseLocation.translate2D(0, h);
      aTransformFunction.accept(inverseLocation, wkShape);
      aTargetBoundsPoint.expandToInclude(wkShape);

      inverseLocation.translate2D(-w, 0);
      aTransformFunction.accept(inverseLocation, wkShape);
      aTargetBoundsPoint.expandToInclude(wkShape);
    }
  }

  public abstract void setSize(int aWidth, int aHeight);

  public abstract int getWidth();

  public abstract int getHeight();

  /**
   * Clones this {@code RenderParams}. The clone shares the view reference, and has no pick helper.
   */
  public RenderParams cloneTransformation() {
    try {
      // A shallow copy: the clone shares the attached transformation state and the scratch
      // thread-locals with this object.
      RenderParams renderParams = (RenderParams) super.clone();
      renderParams._viewRef = _viewRef;
      // The existing pick helper was built around this object, so the clone builds its own on
      // first pick.
      renderParams.pickHelper = null;
      return renderParams;
    } catch (CloneNotSupportedException e) {
      // Not expected to happen, because this class implements Cloneable.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * <p>
   * Returns a copy of this object.
   * </p>
   *
   * @return A copy of this object.
   */
  public abstract RenderParams copy();

  /**
   * <p>
   * Returns a snapshot of the state of this {@code RenderParams}.
   * </p>
   *
   * @return The current state of this object.
   */
  public abstract Object snapshot();

  /**
   * Returns the geometric mean of the X- and Y-scale.
   *
   * @return The current average scale.
   */
  public double getScale() {
    // For example, scales 2 and 8 give sqrt(16) = 4. Equal scales are returned as they are,
    // without the rounding of a square root. If the product is negative the result is NaN.
    return getScaleX() == getScaleY() ? getScaleX() : Math.sqrt(getScaleX() * getScaleY());
  }

  public ViewOrientation toViewTransform(ViewMode aViewMode) {
    int lod = ViewScaleUtils.getCachedIndex(getView());
    switch (aViewMode) {
    case DEFAULT:
      return new ViewportHelper(getView()).getOrientation(lod);
    case ALTERNATE:
      return new ViewportHelper(getView()).getAlternateOrientation(lod);
    default:
      // Only DEFAULT and ALTERNATE are handled; any other mode throws.
      throw new IllegalArgumentException("Unsupported " + aViewMode);
    }
  }

  /**
   * Returns the X-scale.
   *
   * @return The X-scale.
   */
  public abstract double getScaleX();

  /**
   * Returns the Y-scale.
   *
   * @return The Y-scale.
   */
  public abstract double getScaleY();

  /**
   * Same as {@link #pickWorldLocation}.
   */
  public void getWorldLocation(Point aPoint, PickPointMode aMode, ILcd3DEditablePoint aViewPointOut) throws TLcdOutOfBoundsException {
    pickWorldLocation(aPoint, aMode, aViewPointOut);
  }

  public double getPixelRatio() {
    // The default of 1.0 means no pixel ratio is applied; subclasses may override it.
    return 1.0;
  }

  /**
   * Returns the current clipping rectangle of the world transformer.
   *
   * @return The current clipping rectangle of the world transformer, or {@code null} if there is no clipping rectangle.
   */
  public Rectangle2D getClipBounds() {
    return null;
  }

  /**
   * Returns the current reference space.
   *
   * @return The current reference space.
   */
  public ReferenceSpace getReferenceSpace() {
    return ReferenceSpace.DISPLAY;
  }

  /**
   * Returns the model {@link ModelOrigin} attached to this transformation.
   *
   * @return the model {@link ModelOrigin} attached to this transformation.
   */
  public abstract ModelOrigin getModelOrigin();

  /**
   * Translates the given screen point into a view point, scaled by the view's pixel scale.
   *
   * @param aScreenPoint    The given screen point.
   * @param aModelPointOut  The translated point.
   */
  public void screenToView(Point aScreenPoint, ILcd3DEditablePoint aModelPointOut) {
    double pixelScale = getView().getPixelScale();
    // For example, screen (10,20) with pixel scale 2 becomes view (20,40,0). The z value is always
    // 0.
    aModelPointOut.move3D(aScreenPoint.getX() * pixelScale, aScreenPoint.getY() * pixelScale, 0.0);
  }

  /**
   * Translates the given screen point into a point on world.
   *
   * @param aScreenPoint    The given screen point.
   * @param aWorldPointOut  The translated point on world.
   */

  public void screenToWorld(Point aScreenPoint, ILcd3DEditablePoint aWorldPointOut) {
    TLcdXYZPoint viewPoint = scratchWorldPoint.get();
    screenToView(aScreenPoint, viewPoint);
    projectFromView(viewPoint, aWorldPointOut);
  }

  public void worldToScreen(ILcdPoint aWorldPoint, Point aScreenPointOut) {
    double pixelScale = getView().getPixelScale();
    // This is the inverse of screenToView. java.awt.Point rounds to the nearest int: view (21,41)
    // with pixel scale 2 gives (11,21).
    aScreenPointOut.setLocation(aWorldPoint.getX() / pixelScale, aWorldPoint.getY() / pixelScale);
  }

  /**
   * <p>
   * Transforms the given {@link Point2 world point} into a {@link Point AWT screen point}.
   * </p>
   *
   * @param aWorldPoint      the given point on world.
   * @param aScreenPointOut  the translated AWT point.
   */
  public void projectToScreen(ILcdPoint aWorldPoint, Point aScreenPointOut) {
    TLcdXYZPoint viewPoint = scratchWorldPoint.get();
    projectToView(aWorldPoint, viewPoint);
    // The intermediate view point is converted back to pixels by dividing by the pixel scale.
    worldToScreen(viewPoint, aScreenPointOut);
  }

  /**
   * <p>
   * Computes the world location corresponding to the given AWT point.
   * </p>
   *
   * @param aPoint      The given screen point.
   * @param aMode       The mode determining how the point is computed.
   * @param aViewPointOut The translated point on world.
   */
  public void pickWorldLocation(Point aPoint, PickPointMode aMode, ILcd3DEditablePoint aViewPointOut) throws TLcdOutOfBoundsException {
    // the PickHelper is created lazily and dropped when this object is cloned
    if (pickHelper == null) {
      // Created lazily on first pick and bound to this instance.
      pickHelper = new PickHelper(this);
    }
    pickHelper.pick(getView(), aPoint, aMode, aViewPointOut);
  }

  public void pickWorldLocationFromModel(Point aPoint, PickPointMode aMode, ILcd3DEditablePoint aWorldPointOut) throws TLcdOutOfBoundsException {
    TLcdXYZPoint model = scratchWorldPoint.get();
    screenToView(aPoint, model);
    Point screenPoint = scratchScreenPoint.get();
    // The pixel-scaled coordinates are rounded to ints and then picked as if they were a screen
    // point. The pick therefore happens at the scaled location.
    screenPoint.setLocation(model.getX(), model.getY());
    pickWorldLocation(screenPoint, aMode, aWorldPointOut);
  }

  @Override
  @SuppressWarnings("CloneDoesntDeclareCloneNotSupportedException")
  public Object clone() throws CloneNotSupportedException {
    // Never throws CloneNotSupportedException, because cloneTransformation wraps that exception.
    return cloneTransformation();
  }
}
