/*
 * Camera that answers most queries (eye, reference, up, field of view, near/far, size, matrices,
 * point conversions) from an ImmutableView. Scale, distance, yaw, pitch and roll come instead from
 * a delegate: the transformation given to the package constructor, or else the source view's
 * current one. Setters such as setFieldOfView, setSize and setEyeTargetUp collect property events
 * in a PropertyChangeBuffer, drop the cached immutable copy and only then notify listeners.
 * createCachedView builds that copy lazily and reuses it until the next invalidating setter.
 * Optional clip bounds add a viewport transform in attachView and getClippedTransform.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.lightspeed.view.Magnifier;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.render.immutable.ImmutableView;
import com.luciad.internal.view.immutable.PropertyChangeBuffer;
import com.luciad.internal.view.immutable.ViewStateAccessor;
import com.luciad.internal.view.transform.ViewTransforms;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.transform.DisplayMode;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.hiranabe.vecmath.Matrix4d;

/**
 * A TLspViewXYZWorldTransformation3D implementation backed by an ImmutableView, with optional clip bounds.
 */
public class ProjectedCamera extends TLspViewXYZWorldTransformation3D {

  // The backing view state
  private ImmutableView transformImpl;
  /**
   * Built lazily by createCachedView; set back to null by invalidateCachedTransformation, so the
   * next request builds a fresh copy.
   */
  private CachedProjectedCamera cachedView;
  /**
   * Set only through the view-based constructors and null for the delegate-based one;
   * getDelegateView falls back to this view's transformation.
   */
  private final ILspView sourceView;
  /**
   * Null unless the package constructor was used; when set, getDelegateView and createCachedView
   * prefer it over sourceView.
   */
  private final TLspViewXYZWorldTransformation3D delegateTransform;
  /**
   * Not final because copyView gives each copy its own support, so listeners on the original are
   * not notified by the copy.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Pixel ratio from setPixelRatio, returned by getFeatureScale and copied into each cached view.
   */
  private double scale = 1.0;
  /**
   * Null means no clipping; when set, attachView and getClippedTransform compose a viewport
   * transform with these bounds.
   */
  private Rectangle2D clipBounds;
  private DisplayMode displayMode = DisplayMode.DISPLAY;
  /**
   * Created by the first attachView that finds attached parent state, registered with sourceView,
   * and afterwards only resized, rezoomed and moved.
   */
  private Magnifier viewport = null;

  public ProjectedCamera(ILspView aView) {
    this(new ImmutableView(), aView);
  }

  private ProjectedCamera(ImmutableView aView, ILspView aLightspeedView2) {
    super(aLightspeedView2);
    transformImpl = aView;
    sourceView = aLightspeedView2;
    delegateTransform = null;
  }

  /**
   * Wraps an existing ImmutableView and takes its view from the given transformation, leaving
   * sourceView null.
   */
  ProjectedCamera(ImmutableView aTransformation, TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D) {
    super(aViewXYZWorldTransformation3D.getView());
    transformImpl = aTransformation;
    delegateTransform = aViewXYZWorldTransformation3D;
    sourceView = null;
  }

  private void invalidateCachedTransformation() {
    cachedView = null;
  }

  @Override
  public void setAdjustDepthRange(boolean aAdjust) {
    invalidateCachedTransformation();
    super.setAdjustDepthRange(aAdjust);
  }

  /**
   * Returns the state stored by the most recent attachView, which may be the parent's own state,
   * this camera's viewport or null.
   */
  public Magnifier getViewState() {
    return transformImpl.getViewState();
  }

  @Override
  public void attachView(ILcdGLDrawable aPaintContext) {

    // Looks up the state attached to the parent view's transformation; when there is none, vs
    // stays null and the stored state is cleared.
    Magnifier vs = ViewStateAccessor.getAttachedState(ViewScaleUtils.getParentView(sourceView).getViewXYZWorldTransformation());

    if (vs != null) {
      ILspView pv = ViewScaleUtils.getParentView(sourceView);
      ALspViewXYZWorldTransformation crp = pv.getViewXYZWorldTransformation();
      // The first call creates and registers the viewport; later calls only copy the parent
      // state's size and zoom into it.
      if (viewport == null) {
        viewport = new Magnifier(vs.getSize(), vs.getZoom());
        viewport.registerView(sourceView);
      } else {
        viewport.setSize(vs.getSize());
        viewport.setZoom(vs.getZoom());
      }
      ILcd3DEditablePoint threeDeePoint = vs.getPosition().cloneAs3DEditablePoint();
      // The state's position is read as fractions of the parent size: for a parent 800 by 600, a
      // position of (0.5, 0.25) becomes (400, 150) before the point transformer converts it.
      threeDeePoint.move2D(threeDeePoint.getX() * crp.getWidth(), threeDeePoint.getY() * crp.getHeight());
      ILcdPoint vsViewHandlePoint = pv.getServices().getPointTransformer().transform(threeDeePoint, new TLspContext(null, pv));

      // When the transformer yields no point, the viewport is not moved and the parent's state is
      // used as is; otherwise coordinates are truncated to int.
      if (vsViewHandlePoint != null) {
        viewport.moveTo((int) vsViewHandlePoint.getX(), (int) vsViewHandlePoint.getY());
        vs = viewport;
      }
    }
    transformImpl.setViewState(vs);
    transformImpl.attachView(aPaintContext);
    // The viewport transform is applied only after attaching, using the projection matrix and size
    // of the state just attached.
    if (clipBounds != null) {
      ViewTransforms.applyViewportTransform(aPaintContext, transformImpl.getProjectionMatrix(), clipBounds, transformImpl.getWidth(), transformImpl.getHeight());
    }
  }

  public Matrix4d getTransform(ILcdPoint aWorldSpace) {
    return transformImpl.getTransform(aWorldSpace);
  }

  /**
   * Without clip bounds this is the ImmutableView's clipped transform unchanged; with them, it is
   * composed with the clip rectangle and the current width and height.
   */
  public Matrix4d getClippedTransform(ILcdPoint aWorldSpace) {
    Matrix4d matrix = transformImpl.getClippedTransform(aWorldSpace);
    if (clipBounds != null) {
      matrix = ViewTransforms.composeTransform(matrix, clipBounds, transformImpl.getWidth(), transformImpl.getHeight());
    }
    return matrix;
  }

  public Matrix4d getTransformFor(Magnifier aMagnifier) {
    return transformImpl.getTransformFor(aMagnifier);
  }

  @Override
  public Rectangle2D getClip() {
    return clipBounds;
  }

  public void setClipBounds(Rectangle2D aClip) {
    clipBounds = aClip;
    invalidateCachedTransformation();
  }

  @Override
  public double getFeatureScale() {
    return scale;
  }

  @Override
  public void setPixelRatio(double aRatio) {
    this.scale = aRatio;
    invalidateCachedTransformation();
  }

  @Override
  public DisplayMode getOutputDevice() {
    return displayMode;
  }

  public void setDisplayMode(DisplayMode aDisplayMode) {
    displayMode = aDisplayMode;
    invalidateCachedTransformation();
  }

  /**
   * The ImmutableView's handle serves as identity; PointCache.matches and similar callers compare
   * it with equals to detect a changed view.
   */
  @Override
  public Object getIdentifier() {
    return transformImpl.getViewHandle();
  }

  @Override
  public double[] getProjectionMatrix() {
    return transformImpl.getProjectionMatrix();
  }

  @Override
  public double[] getModelViewMatrix() {
    return transformImpl.getViewMatrix();
  }

  /**
   * @param aPCL the listener to add
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPCL) {
    propertyChangeSupport.addPropertyChangeListener(aPCL);
  }

  /**
   * @param aListener the listener to remove
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public ILcdPoint getEyePoint() {
    return transformImpl.getEye();
  }

  @Override
  public ILcdPoint getReferencePoint() {
    return transformImpl.getReference();
  }

  @Override
  public ILcdPoint getUpVector() {
    return transformImpl.getUp();
  }

  /**
   * Events are buffered during the change and flushed only after the cache is cleared, so a
   * listener that calls createCachedView gets a copy built from the new bounds.
   */
  public void setViewBounds(ILcdPoint aMinPoint, ILcdPoint aMaxPoint) {
    PropertyChangeBuffer buffer = new PropertyChangeBuffer(this);
    transformImpl.setViewBounds(aMinPoint, aMaxPoint, buffer);
    invalidateCachedTransformation();
    buffer.flushTo(propertyChangeSupport);
  }

  public void setEyeTargetUp(ILcdPoint aEye, ILcdPoint aTarget, ILcdPoint aUp) {
    PropertyChangeBuffer buffer = new PropertyChangeBuffer(this);
    transformImpl.setEyeTargetUp(aEye, aTarget, aUp, buffer);
    invalidateCachedTransformation();
    buffer.flushTo(propertyChangeSupport);
  }

  @Override
  public double getFieldOfView() {
    return transformImpl.getFov();
  }

  @Override
  public void setFieldOfView(double aFov) {
    PropertyChangeBuffer buffer = new PropertyChangeBuffer(this);
    transformImpl.setFov(aFov, buffer);
    invalidateCachedTransformation();
    buffer.flushTo(propertyChangeSupport);
  }

  @Override
  public double getNear() {
    return transformImpl.getNear();
  }

  @Override
  public void setNear(double aNear) {
    PropertyChangeBuffer buffer = new PropertyChangeBuffer(this);
    transformImpl.setNear(aNear, buffer);
    invalidateCachedTransformation();
    buffer.flushTo(propertyChangeSupport);
  }

  @Override
  public double getFar() {
    return transformImpl.getFar();
  }

  @Override
  public void setFar(double aFar) {
    PropertyChangeBuffer buffer = new PropertyChangeBuffer(this);
    transformImpl.setFar(aFar, buffer);
    invalidateCachedTransformation();
    buffer.flushTo(propertyChangeSupport);
  }

  @Override
  public double getAspectRatio() {
    return transformImpl.getAspectRatio();
  }

  @Override
  public void setViewport(ILcdGLDrawable aContext, ILcdPoint aCenter) {
    transformImpl.setViewport(aContext, aCenter);
  }

  @Override
  public void detachView(ILcdGLDrawable aContext) {
    transformImpl.detachView(aContext);
  }

  @Override
  public TLspFrustum getRenderContext() {
    return transformImpl.getRenderContext();
  }

  public ILcdPoint toWorldPoint(ILcd3DEditablePoint aViewSpacePoint) {
    return transformImpl.toWorldPoint(aViewSpacePoint);
  }

  @Override
  public void worldPoint2ViewSFCT(ILcdPoint aWorldSpacePoint, ILcd3DEditablePoint aMovable3D) {
    transformImpl.worldToView(aWorldSpacePoint, aMovable3D);
  }

  @Override
  public double getPixelSize(ILcdPoint aPoint2Direction, ILcd3DEditablePoint aPointViewSpace) {
    return transformImpl.getPixelSize(aPoint2Direction, aPointViewSpace);
  }

  /**
   * Clears the cached copy like the other setters, but fires no property events.
   */
  @Override
  public void setPixelSize(ILcdPoint aPoint, double aValue, ILcd3DEditablePoint aTmpPoint) {
    transformImpl.setPixelSize(aPoint, aValue, aTmpPoint);
    invalidateCachedTransformation();
  }

  @Override
  public void viewPoint2WorldSFCT(ILcdPoint aViewSpacePoint, ILcd3DEditablePoint aWorldSpacePoint) {
    transformImpl.viewToWorld(aViewSpacePoint, aWorldSpacePoint);
  }

  @Override
  public void setSize(int aX, int aY) {
    PropertyChangeBuffer buffer = new PropertyChangeBuffer(this);
    transformImpl.setSize(aX, aY, buffer);
    invalidateCachedTransformation();
    buffer.flushTo(propertyChangeSupport);
  }

  /**
   * The super copy gets its own listener support and its own copy of the ImmutableView, and its
   * cached view is cleared so it never returns the original's cached copy; clipBounds is the only
   * local setting reassigned here.
   */
  public ProjectedCamera copyView() {
    ProjectedCamera copy = (ProjectedCamera) super.copyTransformation();
    copy.propertyChangeSupport = new PropertyChangeSupport(copy);
    copy.transformImpl = transformImpl.copy();
    copy.invalidateCachedTransformation();
    copy.clipBounds = clipBounds;
    return copy;
  }

  /**
   * Repeated calls return the same object until an invalidating setter runs. The new copy wraps a
   * copy of the ImmutableView together with the delegate's cached transformation, or else the
   * source view's cached copy, and takes over the pixel ratio, clip bounds and display mode.
   */
  public ProjectedCamera createCachedView() {
    CachedProjectedCamera result = cachedView;
    if (result == null) {
      result = new CachedProjectedCamera(transformImpl.copy(), delegateTransform != null ? delegateTransform.getCachedTransformation() : (TLspViewXYZWorldTransformation3D) sourceView.getViewXYZWorldTransformation().getCachedCopy());
      result.setPixelRatio(scale);
      result.setClipBounds(clipBounds);
      result.setDisplayMode(displayMode);
      cachedView = result;
    }
    return result;
  }

  /**
   * Equality and hashCode depend only on the ImmutableView, so cameras that differ only in clip
   * bounds, pixel ratio or display mode compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof ProjectedCamera)) {
      return false;
    }

    return transformImpl.equals(((ProjectedCamera) o).transformImpl);
  }

  @Override
  public int hashCode() {
    return transformImpl.hashCode();
  }

  /**
   * Scale values come from the delegate, not from the ImmutableView, so they follow the delegate
   * even after this camera's own eye or size changes.
   */
  @Override
  public double getScale() {
    return getDelegateView().getScale();
  }

  @Override
  public double getScaleX() {
    return getDelegateView().getScaleX();
  }

  @Override
  public double getScaleY() {
    return getDelegateView().getScaleY();
  }

  /**
   * Requires the delegate view to be a TLspViewXYZWorldTransformation3D; otherwise a
   * ClassCastException is thrown.
   */
  @Override
  public double getDistance() {
    return ((TLspViewXYZWorldTransformation3D) getDelegateView()).getDistance();
  }

  /**
   * Uses the same cast to TLspViewXYZWorldTransformation3D as getDistance.
   */
  @Override
  public double getYaw() {
    return ((TLspViewXYZWorldTransformation3D) getDelegateView()).getYaw();
  }

  @Override
  public double getPitch() {
    return ((TLspViewXYZWorldTransformation3D) getDelegateView()).getPitch();
  }

  @Override
  public double getRoll() {
    return ((TLspViewXYZWorldTransformation3D) getDelegateView()).getRoll();
  }

  /**
   * Prefers the delegate transform, then the source view's current transformation, and fails with
   * an AssertionError if neither is set.
   */
  private ALspViewXYZWorldTransformation getDelegateView() {
    if (delegateTransform != null) {
      return delegateTransform;
    } else if (sourceView != null) {
      return sourceView.getViewXYZWorldTransformation();
    } else {
      throw new AssertionError("Either the transformation or the delegate view should be non-null");
    }
  }

  @Override
  public int getWidth() {
    return transformImpl.getWidth();
  }

  @Override
  public int getHeight() {
    return transformImpl.getHeight();
  }

  /**
   * Calls are ignored, so eye and orientation can only change through setEyeTargetUp and the other
   * setters.
   */
  @Override
  public void lookAt(ILcdPoint aEye, double aYaw, double aPitch, double aRoll, double aDistance) {
    // not supported
  }

  @Override
  public void lookFrom(ILcdPoint aEye, double aYaw, double aPitch, double aRoll, double aDistance) {
    // not supported
  }

  @Override
  public void set(ALspViewXYZWorldTransformation aView) {
    // not supported
  }

  /**
   * copyTransformation, copy and clone all return a copyView result, and clone never throws.
   */
  public TLspViewXYZWorldTransformation3D copyTransformation() {
    return copyView();
  }

  /**
   * getCachedTransformation and getImmutableClone share the instance kept by createCachedView.
   */
  @Override
  public TLspViewXYZWorldTransformation3D getCachedTransformation() {
    return createCachedView();
  }

  @Override
  public ALspViewXYZWorldTransformation getImmutableClone() {
    return createCachedView();
  }

  public ALspViewXYZWorldTransformation copy() {
    return copyView();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyView();
  }

}
