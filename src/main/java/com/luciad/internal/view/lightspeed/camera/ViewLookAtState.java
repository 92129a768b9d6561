/*
 * Holds a perspective camera's pose, lens settings and view size under one lock, and after every
 * change derives from them a projection matrix, a look-at model view matrix, their product and its
 * inverse, all as column-major 16-element arrays. Each setter changes its field and calls
 * updateMatrices while still holding the lock. It then reports old and new values to the caller's
 * EventCollector once the lock is released. The cached matrices feed the GL loading in apply, the
 * world, clip and view conversions, and the frustum that getFrustum builds lazily. Stereo and VR
 * devices change only the projection.
 */
package com.luciad.internal.view.lightspeed.camera;

import com.luciad.internal.lightspeed.view.ILinStereoDevice;
import com.luciad.internal.lightspeed.view.ILinVRDevice;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import org.hiranabe.vecmath.Matrix4d;

import java.awt.Rectangle;
import java.util.Arrays;

/**
 * The state of a perspective 3D camera: eye point, reference point and up vector in world
 * coordinates, field of view, near and far plane and view size. It keeps the projection and model
 * view matrices that follow from this state, and converts between world, clip and view (pixel)
 * coordinates. Property changes are reported to the given {@link EventCollector}s.
 * <p>
 * View coordinates have their origin at the top left of the view, y pointing down; the view z lies
 * in [0, 1] between the near and the far plane.
 */
public class ViewLookAtState {

  /**
   * Matrix mode values passed to glMatrixMode by apply and by the local origin methods.
   */
  private static final int GL_MODELVIEW = 5888;
  private static final int GL_PROJECTION = 5889;

  /**
   * Mean earth radius, used to choose the depth range for geocentric world references.
   */
  private static final double EARTH_RADIUS = 6378137.0;

  /**
   * Guards the pose, the settings and the cached arrays so a matrix is never read halfway through
   * an update; the single-field getters read without it.
   */
  private final Object lock = new Object();

  private TLcdXYZPoint eye = new TLcdXYZPoint(0, 0, 1);
  private TLcdXYZPoint reference = new TLcdXYZPoint(0, 0, 0);
  /**
   * Set along with the reference in setCameraPose and restored by setEyeAndReference; it is not an
   * input to the matrices or to the identifier.
   */
  private TLcdXYZPoint bodyReference = new TLcdXYZPoint(0, 0, 0);
  private TLcdXYZPoint up = new TLcdXYZPoint(0, 1, 0);
  private double fieldOfView = 45.0;
  private double near = 1.0;
  private double far = 1.0e7;
  private int width = 1;
  private int height = 1;
  private double yaw;
  private double pitch;
  private double roll;
  /**
   * Distance at which the stereo frusta converge; buildProjection applies the stereo shift only
   * when this is positive.
   */
  private double focalLength = 1.0;

  private TLspPaintPhase.PaintStereo stereoPhase = TLspPaintPhase.PaintStereo.NON_STEREO;
  private ILinStereoDevice stereoDevice;
  private ILinVRDevice vrDevice;

  /**
   * A new list of all matrix inputs on every updateMatrices; lists with equal elements are equal,
   * so states with the same inputs compare equal with equals.
   */
  private Object identifier;
  /**
   * Cached by getFrustum; frustumIdentifier is the identifier it was built for, compared by
   * reference.
   */
  private TLspFrustum frustum;
  private Object frustumIdentifier;
  /**
   * Column-major: element (row r, column c) is at 4 * c + r, the layout glMultMatrixd takes;
   * combined is projection times model view and inverse is its inverse.
   */
  private double[] projectionArray = new double[16];
  private double[] modelViewArray = new double[16];
  private double[] combined = new double[16];
  private double[] inverse = new double[16];

  public ViewLookAtState() {
    // Fills the matrices and the identifier for the defaults: eye at (0, 0, 1) looking at the
    // origin with y up.
    updateMatrices();
  }

  /**
   * Returns an independent copy of this state.
   */
  public ViewLookAtState createCopy() {
    synchronized (lock) {
      // The new instance already has matrices for the defaults; they are rebuilt at the end once
      // every field is copied, so the copy never holds matrices that mismatch its fields. Points
      // are copied, and the devices are shared by reference.
      ViewLookAtState copy = new ViewLookAtState();
      copy.eye = new TLcdXYZPoint(eye);
      copy.reference = new TLcdXYZPoint(reference);
      copy.bodyReference = new TLcdXYZPoint(bodyReference);
      copy.up = new TLcdXYZPoint(up);
      copy.fieldOfView = fieldOfView;
      copy.near = near;
      copy.far = far;
      copy.width = width;
      copy.height = height;
      copy.yaw = yaw;
      copy.pitch = pitch;
      copy.roll = roll;
      copy.focalLength = focalLength;
      copy.stereoPhase = stereoPhase;
      copy.stereoDevice = stereoDevice;
      copy.vrDevice = vrDevice;
      copy.updateMatrices();
      return copy;
    }
  }

  /**
   * Returns a value that is equal for states that transform the same way, and different otherwise.
   */
  public Object getIdentifier() {
    synchronized (lock) {
      return identifier;
    }
  }

  public ILcdPoint getEyePoint() {
    synchronized (lock) {
      return new TLcdXYZPoint(eye);
    }
  }

  public ILcdPoint getReferencePoint() {
    synchronized (lock) {
      return new TLcdXYZPoint(reference);
    }
  }

  /**
   * Returns the reference point of the camera body: the reference point as set by the camera pose,
   * without the offset that a stereo eye position adds.
   */
  public ILcdPoint getBodyReferencePoint2() {
    synchronized (lock) {
      return new TLcdXYZPoint(bodyReference);
    }
  }

  public ILcdPoint getUpVector() {
    synchronized (lock) {
      return new TLcdXYZPoint(up);
    }
  }

  /**
   * Returns the unit vector pointing to the right of the view direction.
   *
   * @param aScratchPoint a point to store the result in
   * @return the right vector, stored in the given point
   */
  public ILcdPoint getRightVector(ILcd3DEditablePoint aScratchPoint) {
    synchronized (lock) {
      // Right is forward × up, normalized: for the defaults, forward (0, 0, -1) and up (0, 1, 0)
      // give right (1, 0, 0).
      double[] forward = normalize(new double[]{reference.getX() - eye.getX(), reference.getY() - eye.getY(), reference.getZ() - eye.getZ()});
      double[] right = normalize(cross(forward, new double[]{up.getX(), up.getY(), up.getZ()}));
      aScratchPoint.move3D(right[0], right[1], right[2]);
      return aScratchPoint;
    }
  }

  public double getFieldOfView() {
    return fieldOfView;
  }

  public void setFieldOfView(double aFieldOfView, EventCollector aEventCollector) {
    double old;
    synchronized (lock) {
      old = fieldOfView;
      fieldOfView = aFieldOfView;
      // Rebuilding inside the lock keeps the matrices in step with the field; the event is added
      // only after the lock is released, so the collector is never called with it held.
      updateMatrices();
    }
    aEventCollector.addEvent("fieldOfView", old, aFieldOfView);
  }

  public double getNear() {
    return near;
  }

  public void setNear(double aNear, EventCollector aEventCollector) {
    double old;
    synchronized (lock) {
      old = near;
      near = aNear;
      updateMatrices();
    }
    aEventCollector.addEvent("near", old, aNear);
  }

  public double getFar() {
    return far;
  }

  public void setFar(double aFar, EventCollector aEventCollector) {
    double old;
    synchronized (lock) {
      old = far;
      far = aFar;
      updateMatrices();
    }
    aEventCollector.addEvent("far", old, aFar);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public double getAspectRatio() {
    // Sizes below 1 count as 1, so an unsized 0 × 0 view gives 1 and never divides by zero.
    return (double) Math.max(width, 1) / Math.max(height, 1);
  }

  public void setSize(int aWidth, int aHeight, EventCollector aEventCollector) {
    int oldWidth;
    int oldHeight;
    synchronized (lock) {
      oldWidth = width;
      oldHeight = height;
      width = aWidth;
      height = aHeight;
      // A single matrix update covers both dimensions; two events follow, width first.
      updateMatrices();
    }
    aEventCollector.addEvent("width", oldWidth, aWidth);
    aEventCollector.addEvent("height", oldHeight, aHeight);
  }

  public void setYaw(double aYaw) {
    yaw = aYaw;
  }

  public void setPitch(double aPitch) {
    pitch = aPitch;
  }

  public void setRoll(double aRoll) {
    roll = aRoll;
  }

  public void setFocalLength(double aFocalLength) {
    synchronized (lock) {
      focalLength = aFocalLength;
      updateMatrices();
    }
  }

  public void setStereoPhase(TLspPaintPhase.PaintStereo aStereoPhase) {
    synchronized (lock) {
      stereoPhase = aStereoPhase;
      updateMatrices();
    }
  }

  public void setStereoDevice(ILinStereoDevice aStereoDevice) {
    synchronized (lock) {
      stereoDevice = aStereoDevice;
      updateMatrices();
    }
  }

  public void attachVRDevice(ILinVRDevice aVRDevice) {
    synchronized (lock) {
      vrDevice = aVRDevice;
      updateMatrices();
    }
  }

  /**
   * Recomputes the matrices for the current stereo settings and reports the new state.
   */
  public void updateStereoTransformations(EventCollector aEventCollector) {
    Object oldIdentifier;
    synchronized (lock) {
      // Captured before updateMatrices replaces it, so the event carries the previous and the new
      // list.
      oldIdentifier = identifier;
      updateMatrices();
    }
    aEventCollector.addEvent("identifier", oldIdentifier, identifier);
  }

  /**
   * Sets eye point, reference point and up vector. The up vector is made orthogonal to the view
   * direction.
   */
  public void setCameraPose(ILcdPoint aEye, ILcdPoint aReference, ILcdPoint aUp, EventCollector aEventCollector) {
    ILcdPoint oldEye;
    ILcdPoint oldReference;
    synchronized (lock) {
      oldEye = new TLcdXYZPoint(eye);
      oldReference = new TLcdXYZPoint(reference);
      // Eye and reference must be assigned before orthogonalUp, which reads these fields to get
      // the new view direction.
      eye = new TLcdXYZPoint(aEye);
      reference = new TLcdXYZPoint(aReference);
      // The body reference follows the new reference here; setEyeAndReference puts its earlier
      // value back afterwards.
      bodyReference = new TLcdXYZPoint(aReference);
      up = orthogonalUp(new double[]{aUp.getX(), aUp.getY(), aUp.getZ()});
      updateMatrices();
    }
    // The new values are fresh copies read after the lock is released.
    aEventCollector.addEvent("eyePoint", oldEye, getEyePoint());
    aEventCollector.addEvent("referencePoint", oldReference, getReferencePoint());
  }

  /**
   * Moves the eye and the reference point, keeping the up vector when asked (made orthogonal to
   * the new view direction); otherwise the up vector is the world z axis.
   */
  public void moveEye(double aEyeX, double aEyeY, double aEyeZ, double aReferenceX, double aReferenceY, double aReferenceZ,
                      boolean aKeepUp, EventCollector aEventCollector) {
    // The current up is read before the pose changes, and setCameraPose then makes it orthogonal
    // to the new view direction; the world z axis is made orthogonal the same way.
    ILcdPoint newUp = aKeepUp ? getUpVector() : new TLcdXYZPoint(0, 0, 1);
    setCameraPose(new TLcdXYZPoint(aEyeX, aEyeY, aEyeZ), new TLcdXYZPoint(aReferenceX, aReferenceY, aReferenceZ), newUp, aEventCollector);
  }

  /**
   * Sets the eye and the reference point of a stereo eye: the up vector and the body reference
   * point stay.
   */
  public void setEyeAndReference(ILcdPoint aEye, ILcdPoint aReference, EventCollector aEventCollector) {
    // Read first because setCameraPose overwrites the body reference with aReference; it is put
    // back afterwards so a stereo eye offset doesn't move the body reference.
    ILcdPoint body = getBodyReferencePoint2();
    setCameraPose(aEye, aReference, getUpVector(), aEventCollector);
    synchronized (lock) {
      bodyReference = new TLcdXYZPoint(body);
    }
  }

  /**
   * Chooses near and far planes for the current eye position: for a geocentric world the far plane
   * lies beyond the horizon and the near plane at a fraction of the altitude; otherwise both follow
   * the distance to the reference point.
   */
  public void adjustDepthRange(ILspView aView, EventCollector aEventCollector) {
    // A null view is handled like any world that is not geocentric.
    ILcdXYZWorldReference worldReference = aView == null ? null : aView.getXYZWorldReference();
    double eyeDistance;
    double newNear;
    double newFar;
    synchronized (lock) {
      if (worldReference instanceof ILcdGeocentricReference) {
        // Example: an eye 1000 m above the radius gives altitude 1000 and horizon √((R + 1000)² −
        // R²) ≈ 112,948 m. The far plane is then about 6,491,085 m and the near plane max(100,
        // 6.49) = 100. An eye below the radius uses altitude 1 as the horizon.
        eyeDistance = length(new double[]{eye.getX(), eye.getY(), eye.getZ()});
        double altitude = Math.max(eyeDistance - EARTH_RADIUS, 1.0);
        double horizon = eyeDistance > EARTH_RADIUS ? Math.sqrt(eyeDistance * eyeDistance - EARTH_RADIUS * EARTH_RADIUS) : altitude;
        newFar = horizon + EARTH_RADIUS;
        newNear = Math.max(altitude * 0.1, newFar * 1.0e-6);
      } else {
        // Example: a reference 500 units away gives far 50,000 and near max(5, 0.05) = 5; a zero
        // distance gives far 1 and near 1.0e-6.
        eyeDistance = length(new double[]{reference.getX() - eye.getX(), reference.getY() - eye.getY(), reference.getZ() - eye.getZ()});
        newFar = Math.max(eyeDistance * 100.0, 1.0);
        newNear = Math.max(eyeDistance * 0.01, newFar * 1.0e-6);
      }
    }
    // Near is set first, then far; each setter rebuilds the matrices and adds its own event.
    setNear(newNear, aEventCollector);
    setFar(newFar, aEventCollector);
  }

  /**
   * Loads the projection and model view matrices into the given drawable.
   */
  public void apply(ILcdGLDrawable aGLDrawable) {
    synchronized (lock) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glMatrixMode(GL_PROJECTION);
      // Loading identity and then multiplying replaces whatever the mode held with the cached
      // matrix.
      gl.glLoadIdentity();
      gl.glMultMatrixd(projectionArray);
      gl.glMatrixMode(GL_MODELVIEW);
      gl.glLoadIdentity();
      gl.glMultMatrixd(modelViewArray);
    }
  }

  /**
   * Moves the model view origin to the given world point. Undo with {@link #restoreLocalOrigin}.
   */
  public void applyLocalOrigin(ILcdGLDrawable aGLDrawable, ILcdPoint aOrigin) {
    // Works only on the GL model view stack, without the lock and without touching the cached
    // arrays, so the conversion methods ignore this origin. Each call pushes once and must be
    // matched by one restoreLocalOrigin.
    ILcdGL gl = aGLDrawable.getGL();
    gl.glMatrixMode(GL_MODELVIEW);
    gl.glPushMatrix();
    gl.glTranslated(aOrigin.getX(), aOrigin.getY(), aOrigin.getZ());
  }

  public void restoreLocalOrigin(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glMatrixMode(GL_MODELVIEW);
    gl.glPopMatrix();
  }

  /**
   * Returns the frustum of the given transformation, which uses this state; it is kept until the
   * state changes.
   */
  public TLspFrustum getFrustum(ALspViewXYZWorldTransformation aTransformation) {
    synchronized (lock) {
      // updateMatrices clears the cache and makes a new list, so the reference comparison fails
      // after any change; the rectangle spans the whole view, at least 1 × 1.
      if (frustum == null || frustumIdentifier != identifier) {
        frustum = TLspFrustum.createFromViewRectangle(new Rectangle(0, 0, Math.max(width, 1), Math.max(height, 1)), aTransformation);
        frustumIdentifier = identifier;
      }
      return frustum;
    }
  }

  /**
   * The model view matrix, column major (a new array on each call).
   */
  public double[] getModelViewMatrix() {
    synchronized (lock) {
      // Cloned so callers cannot change the cached matrix.
      return modelViewArray.clone();
    }
  }

  /**
   * The projection matrix, column major (a new array on each call).
   */
  public double[] getProjectionMatrix() {
    synchronized (lock) {
      return projectionArray.clone();
    }
  }

  /**
   * Transforms a world point to clip coordinates.
   *
   * @return the clip w coordinate
   */
  public double worldPoint2ClipSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aClipPointSFCT) {
    synchronized (lock) {
      // combined maps the homogeneous point (x, y, z, 1) directly to clip space; the returned w is
      // the divisor clip2viewSFCT needs.
      double[] r = transform(combined, aWorldPoint.getX(), aWorldPoint.getY(), aWorldPoint.getZ(), 1.0);
      aClipPointSFCT.move3D(r[0], r[1], r[2]);
      return r[3];
    }
  }

  /**
   * Transforms clip coordinates (with their w) to view coordinates.
   */
  public void clip2viewSFCT(ILcdPoint aClipPoint, double aW, ILcd3DEditablePoint aViewPointSFCT) {
    double viewWidth = Math.max(width, 1);
    double viewHeight = Math.max(height, 1);
    // The perspective divide gives normalized device coordinates, in [-1, 1] for points inside the
    // frustum.
    double x = aClipPoint.getX() / aW;
    double y = aClipPoint.getY() / aW;
    double z = aClipPoint.getZ() / aW;
    // Example: in an 800 × 600 view, NDC (0, 0, 0) becomes pixel (400, 300) with depth 0.5, and
    // NDC y = 1 becomes pixel y 0 because y is flipped.
    aViewPointSFCT.move3D((x + 1) / 2 * viewWidth, viewHeight - (y + 1) / 2 * viewHeight, (z + 1) / 2);
  }

  public void worldPoint2ViewSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPointSFCT) {
    TLcdXYZPoint clip = new TLcdXYZPoint();
    double w = worldPoint2ClipSFCT(aWorldPoint, clip);
    clip2viewSFCT(clip, w, aViewPointSFCT);
  }

  public void viewPoint2WorldSFCT(ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPointSFCT) {
    synchronized (lock) {
      double viewWidth = Math.max(width, 1);
      double viewHeight = Math.max(height, 1);
      // The inverse of the mapping in clip2viewSFCT: pixel (0, 0) at depth 0 becomes NDC (-1, 1,
      // -1), the top left corner of the near plane.
      double x = aViewPoint.getX() / viewWidth * 2 - 1.0;
      double y = (viewHeight - aViewPoint.getY()) / viewHeight * 2 - 1.0;
      double z = aViewPoint.getZ() * 2 - 1;
      double[] r = transform(inverse, x, y, z, 1.0);
      // Dividing by w undoes the perspective divide that the projection applied.
      aWorldPointSFCT.move3D(r[0] / r[3], r[1] / r[3], r[2] / r[3]);
    }
  }

  /**
   * Returns the number of pixels per world unit at the given point, for a camera at the given eye
   * point with the given vertical field of view (degrees) and view height (pixels).
   */
  public static double computeViewScale(ILcdPoint aCenter, ILcdPoint aEye, double aFieldOfView, int aHeight) {
    double dx = aCenter.getX() - aEye.getX();
    double dy = aCenter.getY() - aEye.getY();
    double dz = aCenter.getZ() - aEye.getZ();
    // The floor keeps a center at the eye from dividing by zero.
    double distance = Math.max(Math.sqrt(dx * dx + dy * dy + dz * dz), 1.0e-8);
    // Example: distance 1000 and a field of view of 90 give tan 45° = 1 and a visible height of
    // 2000; with a height of 600 the scale is 0.3 pixels per unit.
    double visibleHeight = 2.0 * distance * Math.tan(Math.toRadians(aFieldOfView) / 2.0);
    return Math.max(aHeight, 1) / visibleHeight;
  }

  private void updateMatrices() {
    identifier = Arrays.asList(eye.getX(), eye.getY(), eye.getZ(), reference.getX(), reference.getY(), reference.getZ(),
                               up.getX(), up.getY(), up.getZ(), fieldOfView, near, far, width, height, stereoPhase, focalLength,
                               stereoDevice, vrDevice);
    // Drops the cached frustum so getFrustum rebuilds it for the new state.
    frustum = null;
    buildProjection();
    buildModelView();
    // Projection × model view, so the model view applies to a point first; clip and view
    // conversions depend on this order.
    combined = multiply(projectionArray, modelViewArray);
    inverse = invert(combined);
  }

  /**
   * Perspective projection; a stereo eye shifts the frustum horizontally so that both eyes converge
   * at the focal length, and a VR device gives its own projection.
   */
  private void buildProjection() {
    // A VR device supplies the whole projection for stereo phases; in the non-stereo phase the
    // ordinary frustum below is used.
    if (vrDevice != null && stereoPhase != TLspPaintPhase.PaintStereo.NON_STEREO) {
      Matrix4d matrix = new Matrix4d();
      vrDevice.getProjectionMatrix(stereoPhase, near, far, matrix);
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 4; j++) {
          // Matrix4d elements are addressed by (row, column); element (row j, column i) goes to
          // index 4 * i + j.
          projectionArray[4 * i + j] = matrix.getElement(j, i);
        }
      }
      return;
    }
    // Example: a field of view of 90 and near 1 give top 1; a 200 × 100 view then gives right 2
    // and left -2.
    double top = near * Math.tan(Math.toRadians(fieldOfView) / 2.0);
    double bottom = -top;
    double right = top * getAspectRatio();
    double left = -right;
    if (stereoDevice != null && stereoPhase != TLspPaintPhase.PaintStereo.NON_STEREO && focalLength > 0) {
      ILcdPoint eyePosition = stereoDevice.getEyePosition(stereoPhase);
      double separation = Math.sqrt(eyePosition.getX() * eyePosition.getX() + eyePosition.getY() * eyePosition.getY() + eyePosition.getZ() * eyePosition.getZ());
      // Example: an eye position 0.03 from the origin, near 1 and focal length 3 give shift 0.01.
      // The right eye's frustum moves 0.01 to the left, the left eye's 0.01 to the right, which
      // makes p[8] nonzero.
      double shift = separation * near / focalLength;
      if (stereoPhase == TLspPaintPhase.PaintStereo.STEREO_LEFT) {
        shift = -shift;
      }
      left -= shift;
      right -= shift;
    }
    double[] p = new double[16];
    // p[11] = -1 copies -z into w for the perspective divide; p[10] and p[14] map z = -near to NDC
    // -1 and z = -far to +1.
    p[0] = 2 * near / (right - left);
    p[5] = 2 * near / (top - bottom);
    p[8] = (right + left) / (right - left);
    p[9] = (top + bottom) / (top - bottom);
    p[10] = -(far + near) / (far - near);
    p[11] = -1;
    p[14] = -2 * far * near / (far - near);
    projectionArray = p;
  }

  /**
   * Look-at model view matrix, column major.
   */
  private void buildModelView() {
    // A degenerate pose with eye equal to reference leaves f at zero (see normalize), and the
    // matrix then has no rotation rows.
    double[] f = normalize(new double[]{reference.getX() - eye.getX(), reference.getY() - eye.getY(), reference.getZ() - eye.getZ()});
    double[] u = new double[]{up.getX(), up.getY(), up.getZ()};
    double[] s = normalize(cross(f, u));
    double[] t = cross(s, f);
    double[] m = new double[16];
    // The rows hold s, t and -f; in column-major order row 0 is stored at indices 0, 4 and 8.
    m[0] = s[0];
    m[4] = s[1];
    m[8] = s[2];
    m[1] = t[0];
    m[5] = t[1];
    m[9] = t[2];
    m[2] = -f[0];
    m[6] = -f[1];
    m[10] = -f[2];
    // The translation is minus each row dotted with the eye, so the eye maps to the origin; for
    // the row -f that becomes +f · eye.
    m[12] = -(s[0] * eye.getX() + s[1] * eye.getY() + s[2] * eye.getZ());
    m[13] = -(t[0] * eye.getX() + t[1] * eye.getY() + t[2] * eye.getZ());
    m[14] = f[0] * eye.getX() + f[1] * eye.getY() + f[2] * eye.getZ();
    m[15] = 1;
    modelViewArray = m;
  }

  /**
   * The given up vector made orthogonal to the view direction and of unit length; when it is
   * parallel to the view direction another axis is used.
   */
  private TLcdXYZPoint orthogonalUp(double[] aUp) {
    // Reads the eye and reference fields, so callers must set them before calling.
    double[] f = normalize(new double[]{reference.getX() - eye.getX(), reference.getY() - eye.getY(), reference.getZ() - eye.getZ()});
    double[] s = cross(f, aUp);
    if (length(s) < 1.0e-12) {
      // An up parallel to the view direction gives a zero s. World z is tried instead, or world y
      // when the view is within about 26° of the z axis (|f.z| ≥ 0.9).
      s = cross(f, Math.abs(f[2]) < 0.9 ? new double[]{0, 0, 1} : new double[]{0, 1, 0});
    }
    // s × f drops the component of up along f: up (0, 1, 1) with f (0, 0, -1) gives s (1, 0, 0)
    // and up (0, 1, 0).
    double[] u = normalize(cross(normalize(s), f));
    return new TLcdXYZPoint(u[0], u[1], u[2]);
  }

  private static double[] transform(double[] aMatrix, double aX, double aY, double aZ, double aW) {
    double[] r = new double[4];
    for (int row = 0; row < 4; row++) {
      // Column-major matrix times column vector: element (row, column c) is at 4 * c + row.
      r[row] = aMatrix[row] * aX + aMatrix[4 + row] * aY + aMatrix[8 + row] * aZ + aMatrix[12 + row] * aW;
    }
    return r;
  }

  private static double[] multiply(double[] aA, double[] aB) {
    double[] r = new double[16];
    for (int col = 0; col < 4; col++) {
      for (int row = 0; row < 4; row++) {
        double sum = 0;
        for (int k = 0; k < 4; k++) {
          // Column-major product aA × aB; r is a new array, so the inputs stay unchanged.
          sum += aA[4 * k + row] * aB[4 * col + k];
        }
        r[4 * col + row] = sum;
      }
    }
    return r;
  }

  private static double[] invert(double[] aMatrix) {
    Matrix4d matrix = new Matrix4d();
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        // Copies the column-major array into Matrix4d by (row j, column i), and back the same way
        // after inverting.
        matrix.setElement(j, i, aMatrix[4 * i + j]);
      }
    }
    Matrix4d inverted = new Matrix4d();
    inverted.invert(matrix);
    double[] r = new double[16];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        r[4 * i + j] = inverted.getElement(j, i);
      }
    }
    return r;
  }

  private static double[] cross(double[] aA, double[] aB) {
    return new double[]{aA[1] * aB[2] - aA[2] * aB[1], aA[2] * aB[0] - aA[0] * aB[2], aA[0] * aB[1] - aA[1] * aB[0]};
  }

  private static double length(double[] aV) {
    return Math.sqrt(aV[0] * aV[0] + aV[1] * aV[1] + aV[2] * aV[2]);
  }

  private static double[] normalize(double[] aV) {
    double length = length(aV);
    // A zero vector is returned as is instead of dividing by zero.
    if (length == 0) {
      return aV;
    }
    return new double[]{aV[0] / length, aV[1] / length, aV[2] / length};
  }
}
