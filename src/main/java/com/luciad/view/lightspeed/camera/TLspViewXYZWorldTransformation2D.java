/*
 * Maps between world coordinates and view pixels for a 2D view, and loads the same matrices into
 * OpenGL. Every change of world origin, view origin, scale, rotation, size, near or far is written
 * under the lock and followed by updateMatrices, which rebuilds the projection, model view,
 * combined and inverse matrices and drops the cached frustum and immutable clone. Property events
 * are fired once the write is done. lookAt runs the registered camera constraints on a clone
 * without constraints and copies the result back, and a change of any constraint takes the same
 * path through invalidate. Static helpers turn a visible world area into lon/lat polygons.
 */
package com.luciad.view.lightspeed.camera;

import com.luciad.internal.lightspeed.util.TLinViewBoundsUtil;
import com.luciad.internal.lightspeed.util.boundary.WorldBoundaryProvider;
import com.luciad.internal.transformation.TLinWorldBoundary;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view transformation of a 2D view: a world point is moved relative to the world origin,
 * rotated, scaled (with the y axis flipped, as view y points down) and moved to the view origin
 * in pixels. An orthographic projection maps the view pixels to OpenGL.
 */
public class TLspViewXYZWorldTransformation2D extends ALspViewXYZWorldTransformation {

  /**
   * Scale bounds, in pixels per world unit, that clampScale uses when clamping is enabled.
   */
  private static final double MIN_SCALE = 2e-07;
  private static final double MAX_SCALE = 5E18;

  /**
   * OpenGL matrix mode values passed to glMatrixMode in apply, applyLocalOrigin and
   * restoreLocalOrigin.
   */
  private static final int GL_MODELVIEW = 5888;
  private static final int GL_PROJECTION = 5889;

  /**
   * Guards the state fields together with everything derived from them; not final because clone
   * gives each copy a lock of its own.
   */
  private Object lock = new Object();

  /**
   * Zero until setSize is called. Every use goes through Math.max(.., 1), so an unsized view still
   * maps to a 1 by 1 pixel area.
   */
  private int width;
  private int height;
  private TLcdXYPoint worldOrigin = new TLcdXYPoint();
  private Point viewOrigin = new Point();
  private double scaleX = 1d;
  private double scaleY = 1d;
  private double rotation = 0d;
  /**
   * Depth range of the orthographic projection; with these defaults a world z of 0 lands in the
   * middle, at view z 0.5.
   */
  private double near = -40000000d;
  private double far = 40000000d;

  /**
   * Caches derived from the state: updateMatrices rebuilds identifier on every change and clears
   * immutableClone and frustum, which are then created again on first use.
   */
  private Object identifier;
  private TLspViewXYZWorldTransformation2D immutableClone;
  private TLspFrustum frustum;
  /**
   * projectionMatrix and modelViewMatrix are copied into the arrays for OpenGL; combinedMatrix is
   * projection times model view and inverseMatrix its inverse, both used by the point conversions.
   */
  private Matrix4d projectionMatrix = new Matrix4d();
  private double[] projectionArray = new double[16];
  private Matrix4d modelViewMatrix = new Matrix4d();
  private double[] modelViewArray = new double[16];
  private Matrix4d combinedMatrix = new Matrix4d();
  private Matrix4d inverseMatrix = new Matrix4d();

  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Copy-on-write, so constraints can be added or removed while lookAt or a change event walks the
   * list.
   */
  private List<ALspCameraConstraint<TLspViewXYZWorldTransformation2D>> constraints = new CopyOnWriteArrayList<>();
  /**
   * One listener per instance, so removeConstraint unregisters exactly what addConstraint
   * registered; clone makes a new one bound to the clone.
   */
  private ILcdChangeListener constraintChangeListener = createConstraintListener();

  public TLspViewXYZWorldTransformation2D(ILspView aView) {
    super(aView);
    // Fills the matrices, arrays and identifier from the default state (size 0, scale 1, no
    // rotation), so the conversions work before the first lookAt.
    updateMatrices();
  }

  /**
   * Any change of a constraint applies the current values again, through all constraints.
   */
  private ILcdChangeListener createConstraintListener() {
    return aEvent -> invalidate();
  }

  /**
   * Reapplies the current values through lookAt. Without constraints nothing differs, so
   * updateTransformation returns early and no event fires; with constraints, each of them gets a
   * fresh chance to move the view.
   */
  private void invalidate() {
    lookAt(getWorldOrigin(), getViewOrigin(), getScaleX(), getScaleY(), getRotation());
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  private void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    propertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Adds a constraint. Constraints are applied in the reverse order of addition, each on the
   * outcome of the one before.
   */
  public void addConstraint(ALspCameraConstraint<? extends TLspViewXYZWorldTransformation2D> aConstraint) {
    if (aConstraint == null) {
      throw new NullPointerException("Constraints should not be null");
    }
    // The listener is registered before the constraint is added and invalidate runs, so the new
    // constraint takes effect at once and its later changes reapply it.
    aConstraint.addConstraintChangeListener(constraintChangeListener);
    constraints.add((ALspCameraConstraint<TLspViewXYZWorldTransformation2D>) aConstraint);
    invalidate();
  }

  public void removeConstraint(ALspCameraConstraint<? extends TLspViewXYZWorldTransformation2D> aConstraint) {
    if (aConstraint == null) {
      throw new NullPointerException("Constraints should not be null");
    }
    // invalidate recomputes from the current values, which still hold what the removed constraint
    // produced; only later changes are free of it.
    constraints.remove(aConstraint);
    aConstraint.removeConstraintChangeListener(constraintChangeListener);
    invalidate();
  }

  public Iterable<ALspCameraConstraint<TLspViewXYZWorldTransformation2D>> getConstraints() {
    // A read-only view over the live list, so it reflects later additions and removals.
    return Collections.unmodifiableCollection(constraints);
  }

  /**
   * Looks at the world origin, which is shown at the view origin, with the same scale along both
   * axes.
   *
   * @param aScale    the scale, in pixels per world unit
   * @param aRotation the rotation, in degrees, counter clockwise
   */
  public void lookAt(ILcdPoint aWorldOrigin, Point aViewOrigin, double aScale, double aRotation) {
    lookAt(aWorldOrigin, aViewOrigin, aScale, aScale, aRotation);
  }

  /**
   * Looks at the world origin, which is shown at the view origin (in pixels). The constraints
   * may change the result.
   */
  public void lookAt(ILcdPoint aWorldOrigin, Point aViewOrigin, double aScaleX, double aScaleY, double aRotation) {
    // A snapshot, so the loop walks a fixed list even if a constraint is added or removed while it
    // runs.
    List<ALspCameraConstraint<TLspViewXYZWorldTransformation2D>> currentConstraints = new ArrayList<>(constraints);
    if (currentConstraints.size() > 0) {
      // The constraints work on a clone. It has no constraints of its own, so their lookAt calls
      // on it go straight to updateTransformation without running the constraints again, and this
      // instance fires no events for the intermediate steps.
      TLspViewXYZWorldTransformation2D constrained = clone();
      constrained.updateTransformation(aWorldOrigin, aViewOrigin, aScaleX, aScaleY, aRotation);
      for (int i = currentConstraints.size() - 1; i >= 0; i--) {
        // Each constraint gets this instance, still in its previous state, as source and the clone
        // as the target to change. Constraint i sees the result of i+1, so with A added before B,
        // B runs first and A last.
        currentConstraints.get(i).constrain(this, constrained);
      }
      // Copies the end result, including near and far, which a constraint may have changed,
      // without running the constraints again.
      assignFrom(constrained);
    } else {
      updateTransformation(aWorldOrigin, aViewOrigin, aScaleX, aScaleY, aRotation);
    }
  }

  @Override
  public void set(ALspViewXYZWorldTransformation aTransformation) {
    // Only another 2D transformation can be copied.
    if (!(aTransformation instanceof TLspViewXYZWorldTransformation2D)) {
      throw new IllegalArgumentException("Given view-to-world transformation is not a TLspViewXYZWorldTransformation2D");
    }
    TLspViewXYZWorldTransformation2D other = (TLspViewXYZWorldTransformation2D) aTransformation;
    // Size first: setSize reapplies the constraints with the old look-at values, and the lookAt
    // that follows then sets the other transformation's values through this instance's
    // constraints.
    setSize(other.getWidth(), other.getHeight());
    lookAt(other.getWorldOrigin(), other.getViewOrigin(), other.getScaleX(), other.getScaleY(), other.getRotation());
  }

  private void assignFrom(TLspViewXYZWorldTransformation2D aOther) {
    updateTransformation(aOther.getWorldOrigin(), aOther.getViewOrigin(), aOther.getScaleX(), aOther.getScaleY(), aOther.getRotation());
    setNear(aOther.getNear());
    setFar(aOther.getFar());
  }

  /**
   * The only place the look-at state is written; lookAt, assignFrom and the constraint path all
   * end here.
   */
  private void updateTransformation(ILcdPoint aWorldOrigin, Point aViewOrigin, double aScaleX, double aScaleY, double aRotation) {
    if (aWorldOrigin == null) {
      throw new IllegalArgumentException("The world origin cannot be null.");
    }
    if (aViewOrigin == null) {
      throw new IllegalArgumentException("The view origin cannot be null.");
    }
    // Scales are clamped before comparing, so a request that clamps to the current scale counts as
    // no change.
    double newScaleX = clampScale(aScaleX);
    double newScaleY = clampScale(aScaleY);
    // Exact comparisons: any difference, however small, rebuilds the matrices; when all five
    // values match, nothing is rebuilt and no event fires.
    boolean updateWorldOrigin = !(aWorldOrigin.getX() == worldOrigin.getX() && aWorldOrigin.getY() == worldOrigin.getY());
    boolean updateViewOrigin = !(aViewOrigin.getX() == viewOrigin.getX() && aViewOrigin.getY() == viewOrigin.getY());
    boolean updateScaleX = scaleX != newScaleX;
    boolean updateScaleY = scaleY != newScaleY;
    boolean updateRotation = rotation != aRotation;
    if (!(updateWorldOrigin || updateViewOrigin || updateScaleX || updateScaleY || updateRotation)) {
      return;
    }
    // The old values are read before the write so the events can carry them; the two getters
    // return copies.
    TLcdXYPoint oldWorldOrigin = getWorldOrigin();
    Point oldViewOrigin = getViewOrigin();
    double oldScaleX = scaleX;
    double oldScaleY = scaleY;
    double oldRotation = rotation;
    // New point objects are stored, so later changes to the caller's arguments do not reach this
    // state. updateMatrices runs under the same lock, so readers never see the state and the
    // matrices out of step.
    synchronized (lock) {
      worldOrigin = new TLcdXYPoint(aWorldOrigin.getX(), aWorldOrigin.getY());
      viewOrigin = new Point(aViewOrigin);
      scaleX = newScaleX;
      scaleY = newScaleY;
      rotation = aRotation;
      updateMatrices();
    }
    // Listeners are told outside the lock, so that they can call back.
    if (updateWorldOrigin) {
      firePropertyChange("worldOrigin", oldWorldOrigin, getWorldOrigin());
    }
    if (updateViewOrigin) {
      firePropertyChange("viewOrigin", oldViewOrigin, getViewOrigin());
    }
    if (updateScaleX) {
      firePropertyChange("scaleX", oldScaleX, newScaleX);
    }
    if (updateScaleY) {
      firePropertyChange("scaleY", oldScaleY, newScaleY);
    }
    if (updateRotation) {
      firePropertyChange("rotation", oldRotation, aRotation);
    }
  }

  private static double clampScale(double aScale) {
    // Clamping happens only when the inherited CLAMPING_ENABLED is set. With it, a scale of 1e-9
    // becomes 2e-07 and 1e20 becomes 5e18; without it, any value passes unchanged.
    if (CLAMPING_ENABLED && aScale < MIN_SCALE) {
      return MIN_SCALE;
    }
    if (CLAMPING_ENABLED && aScale > MAX_SCALE) {
      return MAX_SCALE;
    }
    return aScale;
  }

  /**
   * The world point shown at the view origin (a copy).
   */
  public TLcdXYPoint getWorldOrigin() {
    // Copied under the lock, so callers cannot change the state through the returned point and
    // never get x and y from two different states.
    synchronized (lock) {
      return new TLcdXYPoint(worldOrigin.getX(), worldOrigin.getY());
    }
  }

  /**
   * The view point, in pixels, that shows the world origin (a copy).
   */
  public Point getViewOrigin() {
    synchronized (lock) {
      return new Point(viewOrigin);
    }
  }

  @Override
  public double getScaleX() {
    return scaleX;
  }

  @Override
  public double getScaleY() {
    return scaleY;
  }

  /**
   * The rotation in degrees, counter clockwise.
   */
  public double getRotation() {
    return rotation;
  }

  public double getNear() {
    return near;
  }

  public void setNear(double aNear) {
    double previousNear = near;
    // Only a real change rebuilds the matrices and fires the "near" event, which is sent once the
    // lock is released.
    if (previousNear != aNear) {
      synchronized (lock) {
        near = aNear;
        updateMatrices();
      }
      firePropertyChange("near", previousNear, aNear);
    }
  }

  public double getFar() {
    return far;
  }

  public void setFar(double aFar) {
    double previousFar = far;
    if (previousFar != aFar) {
      synchronized (lock) {
        far = aFar;
        updateMatrices();
      }
      firePropertyChange("far", previousFar, aFar);
    }
  }

  @Override
  public void setSize(int aWidth, int aHeight) {
    int oldWidth = width;
    int oldHeight = height;
    // An unchanged size returns here without events and without running the constraints again.
    if (oldWidth == aWidth && oldHeight == aHeight) {
      return;
    }
    synchronized (lock) {
      width = aWidth;
      height = aHeight;
      updateMatrices();
    }
    // Each dimension fires its own event, and only when it changed.
    if (oldWidth != aWidth) {
      firePropertyChange("width", oldWidth, aWidth);
    }
    if (oldHeight != aHeight) {
      firePropertyChange("height", oldHeight, aHeight);
    }
    // The constraints may depend on the size.
    invalidate();
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  /**
   * The model view matrix, column major (a new array on each call).
   */
  public double[] getModelViewMatrix() {
    synchronized (lock) {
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

  @Override
  public void apply(ILcdGLDrawable aGLDrawable) {
    // Under the lock, so the projection and model view loaded here come from the same state. Both
    // are loaded onto identity, replacing whatever the matrix stacks held.
    synchronized (lock) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glMatrixMode(GL_PROJECTION);
      gl.glLoadIdentity();
      gl.glMultMatrixd(projectionArray);
      gl.glMatrixMode(GL_MODELVIEW);
      gl.glLoadIdentity();
      gl.glMultMatrixd(modelViewArray);
    }
  }

  /**
   * Moves the model view origin to the given world point, so that coordinates relative to it can
   * be painted without loss of precision. Undo with {@link #restoreLocalOrigin}.
   */
  @Override
  public void applyLocalOrigin(ILcdGLDrawable aGLDrawable, ILcdPoint aOrigin) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glMatrixMode(GL_MODELVIEW);
    // Push before translate: restoreLocalOrigin pops back to the matrix that apply loaded, so
    // every applyLocalOrigin call must be paired with one restoreLocalOrigin on the same drawable.
    gl.glPushMatrix();
    gl.glTranslated(aOrigin.getX(), aOrigin.getY(), aOrigin.getZ());
  }

  @Override
  public void restoreLocalOrigin(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glMatrixMode(GL_MODELVIEW);
    gl.glPopMatrix();
  }

  @Override
  public TLspFrustum getFrustum() {
    synchronized (lock) {
      // Built on first use and cleared by updateMatrices, so it is created once per state; the
      // view rectangle is at least 1 by 1 pixel.
      if (frustum == null) {
        frustum = TLspFrustum.createFromViewRectangle(new Rectangle(0, 0, Math.max(width, 1), Math.max(height, 1)), this);
      }
      return frustum;
    }
  }

  /**
   * Maps a world point to view pixels (y down); the view z is in [0, 1] between near and far.
   */
  @Override
  public void worldPoint2ViewSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPointSFCT) {
    synchronized (lock) {
      double x = aWorldPoint.getX();
      double y = aWorldPoint.getY();
      double z = aWorldPoint.getZ();
      // The combined matrix takes a world point to OpenGL normalized coordinates. Its bottom row
      // is (0, 0, 0, 1) for this orthographic setup, so w2 is 1.
      Matrix4d m = combinedMatrix;
      double x2 = m.m00 * x + m.m01 * y + m.m02 * z + m.m03;
      double y2 = m.m10 * x + m.m11 * y + m.m12 * z + m.m13;
      double z2 = m.m20 * x + m.m21 * y + m.m22 * z + m.m23;
      double w2 = m.m30 * x + m.m31 * y + m.m32 * z + m.m33;
      x2 /= w2;
      y2 /= w2;
      z2 /= w2;
      double viewWidth = Math.max(width, 1);
      double viewHeight = Math.max(height, 1);
      // Normalized x in [-1, 1] goes to [0, width], and y is flipped back to pixels with y down.
      // Example: in an 800 by 600 view, with world origin (10,20) at view origin (400,300) and
      // scale 2, the point (11,20) gives normalized (0.005, 0) and so view (402, 300), with view z
      // 0.5 for world z 0.
      aViewPointSFCT.move3D((x2 + 1) / 2 * viewWidth, viewHeight - (y2 + 1) / 2 * viewHeight, (z2 + 1) / 2);
    }
  }

  @Override
  public void viewPoint2WorldSFCT(ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPointSFCT) {
    synchronized (lock) {
      double viewWidth = Math.max(width, 1);
      double viewHeight = Math.max(height, 1);
      // Undoes the pixel steps of worldPoint2ViewSFCT before the inverse is applied. Pixel
      // (400,300) in an 800 by 600 view becomes normalized (0,0), and view z 0.5 becomes 0, which
      // with the default near and far maps back to world z 0.
      double x = aViewPoint.getX() / viewWidth * 2 - 1.0;
      double y = (viewHeight - aViewPoint.getY()) / viewHeight * 2 - 1.0;
      double z = aViewPoint.getZ() * 2 - 1;
      Matrix4d m = inverseMatrix;
      double x2 = m.m00 * x + m.m01 * y + m.m02 * z + m.m03;
      double y2 = m.m10 * x + m.m11 * y + m.m12 * z + m.m13;
      double z2 = m.m20 * x + m.m21 * y + m.m22 * z + m.m23;
      double w2 = m.m30 * x + m.m31 * y + m.m32 * z + m.m33;
      // With the example state, view (402, 300, 0.5) comes back as world (11, 20, 0).
      aWorldPointSFCT.move3D(x2 / w2, y2 / w2, z2 / w2);
    }
  }

  /**
   * A value that is equal for transformations in the same state, and different otherwise.
   */
  @Override
  public Object getIdentifier() {
    // A list of all the state values, so two transformations in equal states return equal lists
    // and any change of state gives a different one.
    synchronized (lock) {
      return identifier;
    }
  }

  /**
   * A copy of the current state that cannot be changed.
   */
  @Override
  public TLspViewXYZWorldTransformation2D getImmutableClone() {
    synchronized (lock) {
      // Built once per state and dropped by updateMatrices, so repeated calls without a change
      // return the same object. The ImmutableClone constructor reads this source through its
      // locked getters, which works because the lock is reentrant for this thread.
      if (immutableClone == null) {
        immutableClone = new ImmutableClone(this);
      }
      return immutableClone;
    }
  }

  @Override
  public TLspViewXYZWorldTransformation2D clone() {
    synchronized (lock) {
      // The clone shares no lock, state, matrices, listeners or constraints with this instance.
      TLspViewXYZWorldTransformation2D clone = (TLspViewXYZWorldTransformation2D) super.clone();
      clone.lock = new Object();
      clone.worldOrigin = new TLcdXYPoint(worldOrigin.getX(), worldOrigin.getY());
      clone.viewOrigin = new Point(viewOrigin);
      clone.immutableClone = null;
      clone.projectionMatrix = new Matrix4d();
      clone.projectionArray = new double[16];
      clone.modelViewMatrix = new Matrix4d();
      clone.modelViewArray = new double[16];
      clone.combinedMatrix = new Matrix4d();
      clone.inverseMatrix = new Matrix4d();
      clone.constraints = new CopyOnWriteArrayList<>();
      clone.constraintChangeListener = clone.createConstraintListener();
      clone.propertyChangeSupport = new PropertyChangeSupport(clone);
      // Fills the clone's new matrices, arrays and identifier from the copied state.
      clone.updateMatrices();
      return clone;
    }
  }

  /**
   * Must run under the lock after each change of the state: rebuilds the matrices and drops what
   * was derived from the previous state.
   */
  private void updateMatrices() {
    // Boxed values in a list: List.equals compares them element by element, which is what makes
    // equal states give equal identifiers.
    identifier = Arrays.asList(worldOrigin.getX(), worldOrigin.getY(), viewOrigin.x, viewOrigin.y, scaleX, scaleY, rotation,
                               width, height, near, far);
    // Both caches belong to the old state and are built again on demand.
    immutableClone = null;
    frustum = null;

    // top 0 and bottom height put pixel y 0 at the top edge of the view.
    double left = 0.0;
    double right = Math.max(width, 1);
    double bottom = Math.max(height, 1);
    double top = 0.0;

    // Pixel x in [0, width] goes to [-1, 1], pixel y in [0, height] to [1, -1].
    projectionMatrix.setIdentity();
    // For width 800, m00 is 2/800 and m03 is -1, so pixel x 0 gives -1 and 800 gives 1; for height
    // 600, m11 is -2/600 and m13 is 1.
    projectionMatrix.m00 = 2.0 / (right - left);
    projectionMatrix.m11 = 2.0 / (top - bottom);
    // With near -4e7 and far 4e7, m22 is -2/8e7 and m23 is 0, so world z 0 maps to normalized z 0.
    projectionMatrix.m22 = -2.0 / (far - near);
    projectionMatrix.m03 = -(right + left) / (right - left);
    projectionMatrix.m13 = -(top + bottom) / (top - bottom);
    projectionMatrix.m23 = -(far + near) / (far - near);

    buildModelView(modelViewMatrix);

    // Element 4*i+j holds row j of column i, which is column-major order, the order glMultMatrixd
    // reads in apply.
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        projectionArray[4 * i + j] = projectionMatrix.getElement(j, i);
        modelViewArray[4 * i + j] = modelViewMatrix.getElement(j, i);
      }
    }
    // Projection times model view: the model view acts on a point first.
    combinedMatrix.set(projectionMatrix);
    combinedMatrix.mul(modelViewMatrix);
    // The inverse serves viewPoint2WorldSFCT.
    inverseMatrix.invert(combinedMatrix);
  }

  /**
   * View origin translation * scale (y flipped) * rotation * world origin translation. With world
   * origin (10,20), scale 2 and view origin (400,300), the point (11,20) maps to (402,300) and
   * (10,21) to (400,298).
   */
  private void buildModelView(Matrix4d aResultSFCT) {
    // Each mul multiplies on the right, so the factor added last acts on a point first: the world
    // origin translation, then rotation, then scale, then the view origin translation.
    Matrix4d tmpMatrix = new Matrix4d();
    Vector3d translation = new Vector3d();
    aResultSFCT.setIdentity();

    translation.set(viewOrigin.x, viewOrigin.y, 0);
    tmpMatrix.setIdentity();
    tmpMatrix.setTranslation(translation);
    aResultSFCT.mul(tmpMatrix);

    tmpMatrix.setIdentity();
    tmpMatrix.m00 = scaleX;
    // Negative because world y points up and pixel y points down; in the example, (10,21) lands 2
    // pixels above the view origin.
    tmpMatrix.m11 = -scaleY;
    aResultSFCT.mul(tmpMatrix);

    // Rotation about the z axis. With 90 degrees and the example state, (11,20) becomes offset
    // (1,0), is turned to (0,1) and lands at (400,298), so world +x points up on screen.
    if (rotation != 0) {
      AxisAngle4d axisAngle = new AxisAngle4d(0, 0, 1, Math.toRadians(rotation));
      tmpMatrix.setIdentity();
      tmpMatrix.setRotation(axisAngle);
      aResultSFCT.mul(tmpMatrix);
    }

    translation.set(-worldOrigin.getX(), -worldOrigin.getY(), 0);
    tmpMatrix.setIdentity();
    tmpMatrix.setTranslation(translation);
    aResultSFCT.mul(tmpMatrix);
  }

  @Override
  public ILcdComplexPolygon getGeodeticVisibleArea() {
    // The boundary of the view's world reference, used below to detect that the whole world is
    // visible.
    WorldBoundaryProvider boundary = WorldBoundaryProvider.create(getView(), getView().getXYZWorldReference());
    // Converts world points back to geodetic lon/lat inside toLonLatComplexPolygon.
    TLcdDefaultModelXYZWorldTransformation m2w = new TLcdDefaultModelXYZWorldTransformation();
    m2w.setModelReference(new TLcdGeodeticReference());
    m2w.setXYZWorldReference(getView().getXYZWorldReference());
    ILcdComplexPolygon worldArea = TLinViewBoundsUtil.getVisibleAreaInWorldReference2D(this);
    return toLonLatComplexPolygon(worldArea, m2w, boundary);
  }

  /**
   * Converts a visible area in world coordinates to lon/lat polygons. Points that have no lon/lat
   * position are left out, and points on a pole are moved just off it. If the area holds the
   * whole boundary of the world reference, the whole world is visible.
   *
   * @return the lon/lat area, or null if there is no area
   */
  public static ILcdComplexPolygon toLonLatComplexPolygon(ILcdComplexPolygon aWorldArea,
                                                          ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                                          WorldBoundaryProvider aBoundary) {
    // A null area gives null rather than an empty polygon.
    if (aWorldArea == null) {
      return null;
    }
    // Checked first: when every boundary point lies inside the area, the result is one rectangle
    // over the whole globe and no point is converted.
    if (aBoundary != null && containsWholeBoundary(aWorldArea, aBoundary.getWorldBoundary())) {
      return new TLcdComplexPolygon(new ILcdPolygon[]{wholeWorld()});
    }
    List<ILcdPolygon> polygons = new ArrayList<>();
    TLcdXYZPoint modelPoint = new TLcdXYZPoint();
    for (int i = 0; i < aWorldArea.getPolygonCount(); i++) {
      ILcdPolygon worldPolygon = aWorldArea.getPolygon(i);
      List<ILcd2DEditablePoint> points = new ArrayList<>();
      for (int p = 0; p < worldPolygon.getPointCount(); p++) {
        // Points that cannot be converted are skipped, so a polygon may lose points and still be
        // kept if three remain.
        try {
          aModelXYZWorldTransformation.worldPoint2modelSFCT(worldPolygon.getPoint(p), modelPoint);
        } catch (TLcdOutOfBoundsException e) {
          continue;
        }
        // Latitude is kept 0.0001 degree off the poles, so 90 becomes 89.9999; longitude passes
        // unchanged.
        double lat = Math.max(-90 + 0.0001, Math.min(90 - 0.0001, modelPoint.getY()));
        points.add(new TLcdLonLatPoint(modelPoint.getX(), lat));
      }
      // Fewer than three remaining points cannot bound an area, so that polygon is dropped.
      if (points.size() >= 3) {
        polygons.add(new TLcdLonLatPolygon(new TLcd2DEditablePointList(points.toArray(new ILcd2DEditablePoint[0]), false)));
      }
    }
    // Null when every polygon was dropped.
    return polygons.isEmpty() ? null : new TLcdComplexPolygon(polygons.toArray(new ILcdPolygon[0]));
  }

  private static boolean containsWholeBoundary(ILcdComplexPolygon aWorldArea, TLinWorldBoundary aBoundary) {
    // An empty boundary returns false here, since the loop below would otherwise accept any area.
    if (aBoundary == null || aBoundary.getBoundary().isEmpty()) {
      return false;
    }
    // Every boundary point must be inside; a single point outside means only part of the world is
    // visible.
    for (TLinWorldBoundary.WorldBoundaryPoint point : aBoundary.getBoundary()) {
      if (!aWorldArea.contains2D(point.getWorldPoint())) {
        return false;
      }
    }
    return true;
  }

  private static ILcdPolygon wholeWorld() {
    // Corners at longitude -180 and 180 and 0.0001 degree inside each pole, the same offset the
    // point conversion uses.
    ILcd2DEditablePoint[] corners = {
        new TLcdLonLatPoint(-180, -90 + 0.0001), new TLcdLonLatPoint(180, -90 + 0.0001),
        new TLcdLonLatPoint(180, 90 - 0.0001), new TLcdLonLatPoint(-180, 90 - 0.0001)
    };
    return new TLcdLonLatPolygon(new TLcd2DEditablePointList(corners, false));
  }

  @Override
  public String toString() {
    return "TLspViewXYZWorldTransformation2D{ViewOrigin=" + getViewOrigin() + ", WorldOrigin=" + getWorldOrigin() +
           ", Scale=" + getScaleX() + "," + getScaleY() + ", Rotation=" + getRotation() + ", Size=" + getWidth() + "x" + getHeight() + "}";
  }

  /**
   * A frozen copy: every change is refused.
   */
  private static final class ImmutableClone extends TLspViewXYZWorldTransformation2D {

    /**
     * False while the constructor copies the source, so its setSize, setNear, setFar and lookAt
     * calls, which reach the overrides below, go through; set to true at the end, after which
     * every change throws.
     */
    private final boolean frozen;

    ImmutableClone(TLspViewXYZWorldTransformation2D aSource) {
      super(aSource.getView());
      // The clone has no constraints, so lookAt stores the copied values as they are.
      setSize(aSource.getWidth(), aSource.getHeight());
      setNear(aSource.getNear());
      setFar(aSource.getFar());
      lookAt(aSource.getWorldOrigin(), aSource.getViewOrigin(), aSource.getScaleX(), aSource.getScaleY(), aSource.getRotation());
      frozen = true;
    }

    private void refuseChange() {
      if (frozen) {
        throw new IllegalStateException("This view transformation is an immutable clone and cannot be changed");
      }
    }

    /**
     * The four-argument lookAt, invalidate, set and constraint changes all reach this override or
     * setSize, so once frozen they throw too.
     */
    @Override
    public void lookAt(ILcdPoint aWorldOrigin, Point aViewOrigin, double aScaleX, double aScaleY, double aRotation) {
      refuseChange();
      super.lookAt(aWorldOrigin, aViewOrigin, aScaleX, aScaleY, aRotation);
    }

    @Override
    public void setSize(int aWidth, int aHeight) {
      refuseChange();
      super.setSize(aWidth, aHeight);
    }

    @Override
    public void setNear(double aNear) {
      refuseChange();
      super.setNear(aNear);
    }

    @Override
    public void setFar(double aFar) {
      refuseChange();
      super.setFar(aFar);
    }

    /**
     * Already immutable, so it serves as its own immutable clone.
     */
    @Override
    public TLspViewXYZWorldTransformation2D getImmutableClone() {
      return this;
    }
  }
}
