/*
 * Implements a separate 3D camera for draping. Eye, reference point, up vector, field of view,
 * near and far planes, size, matrices and point conversions go through a private ViewLookAtState.
 * Scale, distance, yaw, pitch and roll are read from another transformation: a fixed delegate or,
 * failing that, the main view's current transformation. Each camera setter gathers events in an
 * EventCollector, drops the cached immutable snapshot and only then fires the events to this
 * object's own listeners. getImmutableClone builds that snapshot lazily and keeps it until a
 * setter clears it.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.view.lightspeed.camera.EventCollector;
import com.luciad.internal.view.lightspeed.camera.ViewLookAtState;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import org.hiranabe.vecmath.Matrix4d;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Camera state is read from and written to a ViewLookAtState copy, while scale, distance, yaw, pitch
 * and roll come from the wrapped 3D transformation.
 */
public class DrapingViewTransformation extends TLspViewXYZWorldTransformation3D {

  /**
   * Fixed source of scale and orientation, set only by the package-private constructor; when null,
   * view supplies them instead.
   */
  private final TLspViewXYZWorldTransformation3D delegateTransformation;
  /**
   * Holds the camera state; not final because clone replaces it with a copy so the clone moves
   * independently of the original.
   */
  private ViewLookAtState cameraDelegate;

  /**
   * Listeners are kept here rather than in the superclass; clone gives the copy a fresh instance
   * so listeners registered on the original are not notified by the copy.
   */
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Snapshot returned by getImmutableClone; null means it must be rebuilt, and every setter that
   * changes camera, clip, feature scale, output device or depth range sets it to null.
   */
  private DrapingTransformationSnapshot immutableCache;
  private double featureScale = 1;
  private Rectangle2D clip;
  private OutputDevice outputDevice = OutputDevice.DISPLAY;
  private final ILspView view;

  /**
   * aDelegateV2W must not be null, since its view is read in the superclass call before anything
   * else.
   */
  DrapingViewTransformation(ViewLookAtState aDelegate, TLspViewXYZWorldTransformation3D aDelegateV2W) {
    super(aDelegateV2W.getView());
    cameraDelegate = aDelegate;
    delegateTransformation = aDelegateV2W;
    view = null;
  }

  /**
   * A draping camera of the given main view: it has its own camera state, and takes scale, distance
   * and orientation from the main view's transformation.
   */
  public DrapingViewTransformation(ILspView aMainView) {
    super(aMainView);
    cameraDelegate = new ViewLookAtState();
    delegateTransformation = null;
    view = aMainView;
  }

  private void invalidateCache() {
    immutableCache = null;
  }

  @Override
  public void setAdjustDepthRange(boolean aAdjustDepthRange) {
    // Drops the snapshot so the next getImmutableClone call builds a new one after this change.
    invalidateCache();
    super.setAdjustDepthRange(aAdjustDepthRange);
  }

  @Override
  public Rectangle2D getClip() {
    return clip;
  }

  public void setClip(Rectangle2D aClip) {
    clip = aClip;
    invalidateCache();
  }

  @Override
  public double getFeatureScale() {
    return featureScale;
  }

  public void setFeatureScale(double aScaleFactor) {
    featureScale = aScaleFactor;
    invalidateCache();
  }

  public void setOutputDevice(OutputDevice aOutputDevice) {
    outputDevice = aOutputDevice;
    invalidateCache();
  }

  @Override
  public Object getIdentifier() {
    return cameraDelegate.getIdentifier();
  }

  @Override
  public double[] getProjectionMatrix() {
    return cameraDelegate.getProjectionMatrix();
  }

  @Override
  public double[] getModelViewMatrix() {
    return cameraDelegate.getModelViewMatrix();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public ILcdPoint getEyePoint() {
    return cameraDelegate.getEyePoint();
  }

  @Override
  public ILcdPoint getReferencePoint() {
    return cameraDelegate.getReferencePoint();
  }

  @Override
  public ILcdPoint getUpVector() {
    return cameraDelegate.getUpVector();
  }

  @Override
  public double getFieldOfView() {
    return cameraDelegate.getFieldOfView();
  }

  @Override
  public void setFieldOfView(double aFieldOfView) {
    // Events are collected during the state change and fired only after the cache is cleared, so a
    // listener that calls getImmutableClone gets a snapshot with the new value rather than the
    // stale one.
    EventCollector eventCollector = new EventCollector(this);
    cameraDelegate.setFieldOfView(aFieldOfView, eventCollector);
    invalidateCache();
    eventCollector.fireEvents(changeSupport);
  }

  @Override
  public double getNear() {
    return cameraDelegate.getNear();
  }

  @Override
  public void setNear(double aNear) {
    EventCollector eventCollector = new EventCollector(this);
    cameraDelegate.setNear(aNear, eventCollector);
    invalidateCache();
    eventCollector.fireEvents(changeSupport);
  }

  @Override
  public double getFar() {
    return cameraDelegate.getFar();
  }

  @Override
  public void setFar(double aFar) {
    EventCollector eventCollector = new EventCollector(this);
    cameraDelegate.setFar(aFar, eventCollector);
    invalidateCache();
    eventCollector.fireEvents(changeSupport);
  }

  /**
   * Moves the eye and the reference point; the up vector is kept (orthogonal to the new view
   * direction).
   */
  public void setEyeAndReference(ILcdPoint aEyePoint, ILcdPoint aReferencePoint) {
    EventCollector eventCollector = new EventCollector(this);
    cameraDelegate.setEyeAndReference(aEyePoint, aReferencePoint, eventCollector);
    invalidateCache();
    eventCollector.fireEvents(changeSupport);
  }

  /**
   * Sets the eye point, reference point and up vector of the camera.
   */
  public void setLookAt(ILcdPoint aEyePoint, ILcdPoint aReferencePoint, ILcdPoint aUpVector) {
    EventCollector eventCollector = new EventCollector(this);
    cameraDelegate.setCameraPose(aEyePoint, aReferencePoint, aUpVector, eventCollector);
    invalidateCache();
    eventCollector.fireEvents(changeSupport);
  }

  /**
   * Returns projection x model view x translation to the given local origin: the matrix that takes
   * coordinates relative to that origin to clip coordinates.
   */
  public Matrix4d getViewProjectionMatrix(ILcdPoint aOrigin) {
    Matrix4d projection = fromColumnMajor(cameraDelegate.getProjectionMatrix());
    Matrix4d modelView = fromColumnMajor(cameraDelegate.getModelViewMatrix());
    // Adds the origin to a local point: with origin (10, 0, 0), the local point (1, 2, 0) becomes
    // world point (11, 2, 0) before the model view is applied.
    Matrix4d translation = new Matrix4d(1, 0, 0, aOrigin.getX(),
                                        0, 1, 0, aOrigin.getY(),
                                        0, 0, 1, aOrigin.getZ(),
                                        0, 0, 0, 1);
    // mul multiplies on the right, so the result is projection × modelView × translation, and the
    // translation acts first on a point.
    projection.mul(modelView);
    projection.mul(translation);
    return projection;
  }

  private static Matrix4d fromColumnMajor(double[] aMatrix) {
    // The vecmath array constructor reads the 16 values row by row, so transposing yields the
    // matrix that a column-major array encodes.
    Matrix4d result = new Matrix4d(aMatrix);
    result.transpose();
    return result;
  }

  @Override
  public double getAspectRatio() {
    return cameraDelegate.getAspectRatio();
  }

  @Override
  public TLspFrustum getFrustum() {
    return cameraDelegate.getFrustum(this);
  }

  @Override
  public void worldPoint2ViewSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPointSFCT) {
    cameraDelegate.worldPoint2ViewSFCT(aWorldPoint, aViewPointSFCT);
  }

  @Override
  public void viewPoint2WorldSFCT(ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPointSFCT) {
    cameraDelegate.viewPoint2WorldSFCT(aViewPoint, aWorldPointSFCT);
  }

  @Override
  public void setSize(int aWidth, int aHeight) {
    EventCollector eventCollector = new EventCollector(this);
    cameraDelegate.setSize(aWidth, aHeight, eventCollector);
    invalidateCache();
    eventCollector.fireEvents(changeSupport);
  }

  @Override
  public DrapingViewTransformation clone() {
    // super.clone copies fields shallowly, so feature scale, output device, view and delegate
    // transformation are shared; the listener support and camera state are replaced below.
    DrapingViewTransformation clone = (DrapingViewTransformation) super.clone();
    clone.changeSupport = new PropertyChangeSupport(clone);
    clone.cameraDelegate = cameraDelegate.createCopy();
    // Without this the clone would hand out the original's snapshot, which later changes to the
    // clone's camera would not match.
    clone.invalidateCache();
    clone.clip = clip;
    return clone;
  }

  @Override
  public DrapingViewTransformation getImmutableClone() {
    DrapingTransformationSnapshot clone = immutableCache;
    if (clone == null) {
      // The snapshot pairs a camera copy with an immutable clone of the scale and orientation
      // source; in the main-view case that source must be a TLspViewXYZWorldTransformation3D or
      // the cast fails.
      clone = new DrapingTransformationSnapshot(
          cameraDelegate.createCopy(),
          delegateTransformation != null ? delegateTransformation.getImmutableClone() : (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation().getImmutableClone());
      clone.setFeatureScale(featureScale);
      clone.setClip(clip);
      clone.setOutputDevice(outputDevice);
      // Cached so repeated calls return the same snapshot object until a setter clears it.
      immutableCache = clone;
    }
    return clone;
  }

  @Override
  public void set(ALspViewXYZWorldTransformation aOther) {
    // Static, cannot be modified
  }

  @Override
  public boolean equals(Object o) {
    // Equality, like hashCode, depends only on the camera state; clip, feature scale, output
    // device and the scale source are ignored.
    if (o == this) {
      return true;
    }
    if (!(o instanceof DrapingViewTransformation)) {
      return false;
    }
    return this.cameraDelegate.equals(((DrapingViewTransformation) o).cameraDelegate);
  }

  @Override
  public int hashCode() {
    return cameraDelegate.hashCode();
  }

  @Override
  public double getScale() {
    return resolveTransformation().getScale();
  }

  @Override
  public double getScaleX() {
    return resolveTransformation().getScaleX();
  }

  @Override
  public double getScaleY() {
    return resolveTransformation().getScaleY();
  }

  @Override
  public double getDistance() {
    // The cast requires the source to be a 3D transformation, which distance, yaw, pitch and roll
    // need.
    return ((TLspViewXYZWorldTransformation3D) resolveTransformation()).getDistance();
  }

  @Override
  public double getYaw() {
    return ((TLspViewXYZWorldTransformation3D) resolveTransformation()).getYaw();
  }

  @Override
  public double getPitch() {
    return ((TLspViewXYZWorldTransformation3D) resolveTransformation()).getPitch();
  }

  @Override
  public double getRoll() {
    return ((TLspViewXYZWorldTransformation3D) resolveTransformation()).getRoll();
  }

  private ALspViewXYZWorldTransformation resolveTransformation() {
    // The fixed delegate takes precedence over the view; the view branch reads the view's
    // transformation at call time, so these values follow the main view as it changes.
    if (delegateTransformation != null) {
      return delegateTransformation;
    } else if (view != null) {
      return view.getViewXYZWorldTransformation();
    } else {
      // Reached when both fields are null, which neither constructor prevents if it is given a
      // null view.
      throw new AssertionError("Either the transformation or the delegate view should be non-null");
    }
  }

  @Override
  public int getWidth() {
    // Size comes from the camera state, which setSize updates, not from the main view.
    return cameraDelegate.getWidth();
  }

  @Override
  public int getHeight() {
    return cameraDelegate.getHeight();
  }

  @Override
  public void lookAt(ILcdPoint aLookAt, double aDistance, double aYaw, double aPitch, double aRoll) {
  }

  @Override
  public void lookFrom(ILcdPoint aLookFrom, double aDistance, double aYaw, double aPitch, double aRoll) {
  }
}
