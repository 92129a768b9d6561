package com.luciad.view.lightspeed.transform;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.internal.lightspeed.viewsupport.ViewShapeFactory;
import com.luciad.internal.lightspeed.viewsupport.geo.ViewGeoContext;
import com.luciad.internal.lightspeed.view.Magnifier;
import com.luciad.internal.view.immutable.ImmutableView;
import com.luciad.internal.view.immutable.ViewStateAccessor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.space3d.MutablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.space3d.PointArray;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.PolylineShape;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.ConstraintChangeListener;
import com.luciad.util.ProjectionException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

public class ViewProjections extends ALspViewXYZWorldTransformation {

  private static final double MIN_SCALE = 2e-07;
  private static final double MAX_SCALE = 5E18;

  private Object lock = new Object();
  private ViewState viewState = new ViewState();

  private Object cachedState;
  private ImmutableView inverseTransformation;

  private TLspFrustum cachedTransform = null;
  private Matrix4d projectionMatrix = new Matrix4d();
  private double[] projectionArray = new double[16];
  private Matrix4d modelViewMatrix = new Matrix4d();
  private double[] modelViewArray = new double[16];
  private Matrix4d combinedMatrix = new Matrix4d();
  private final double[][] inverseRows = new double[4][4];
  private Matrix4d inverseMatrix = new Matrix4d();
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private List<ViewConstraint<ViewProjections>> constraints = new CopyOnWriteArrayList<ViewConstraint<ViewProjections>>();
  private ConstraintChangeListener constraintListener = createConstraintListener();

  /**
   * Any change to a constraint re-applies the current values, so every constraint is evaluated
   * again.
   */
  private ConstraintChangeListener createConstraintListener() {
    return e -> invalidate();
  }

  public ViewProjections(ILspView aView) {
    super(aView);
    updateMatrices();
  }

  @Override
  public Object getIdentifier() {
    synchronized (lock) {
      return cachedState;
    }
  }

  /**
   * Built lazily from the last snapshot and cached until the next updateMatrices call.
   */
  public ViewProjections getInverseTransformation() {
    synchronized (lock) {
      if (inverseTransformation == null) {
        inverseTransformation = new ImmutableView(this, cachedState);
      }
      return inverseTransformation;
    }
  }

  /**
   * Re-sets the current values through setTransformation so that constraints are applied again.
   */
  private void invalidate() {
    setTransformation(getWorldOrigin(), getViewOrigin(), getScaleX(), getScaleY(), getRotation());
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    changeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    changeSupport.removePropertyChangeListener(l);
  }

  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  public void addConstraint(ViewConstraint<? extends ViewProjections> constraint) {
    if (constraint == null) {
      throw new NullPointerException("Constraints should not be null");
    }
    attachConstraint(constraint);
    invalidate();
  }

  private void attachConstraint(ViewConstraint<? extends ViewProjections> constraint) {
    constraint.addConstraintChangeListener(constraintListener);
    constraints.add((ViewConstraint<ViewProjections>) constraint);
  }

  public void removeConstraint(ViewConstraint<? extends ViewProjections> constraint) {
    if (constraint == null) {
      throw new NullPointerException("Constraints should not be null");
    }
    constraints.remove(constraint);
    constraint.removeConstraintChangeListener(constraintListener);
    invalidate();
  }

  public Iterable<ViewConstraint<ViewProjections>> getConstraints() {
    return Collections.unmodifiableCollection(constraints);
  }

  @Override
  public void applyLocalOrigin(ILcdGLDrawable context, ILcdPoint location) {
    synchronized (lock) {
      applyModelView(context, location, modelViewArray);
    }
  }

  /**
   * Temporarily replaces the translation column (indices 12 to 15 of the column-major array) with
   * the matrix applied to (x, y, 0, 1), loads the result and then restores the column, so the
   * shared modelViewArray is left unchanged. Each call pushes a matrix and must be paired with
   * onPaintEnd, which pops it.
   */
  private void applyModelView(ILcdGLDrawable context, ILcdPoint location, double[] matrix) {
    double x = location.getX();
    double y = location.getY();
    double x2 = x * matrix[0] + y * matrix[4] + matrix[12];
    double y2 = x * matrix[1] + y * matrix[5] + matrix[13];
    double z2 = x * matrix[2] + y * matrix[6] + matrix[14];
    double w2 = x * matrix[3] + y * matrix[7] + matrix[15];
    double ox = matrix[12];
    double oy = matrix[13];
    double oz = matrix[14];
    double ow = matrix[15];
    matrix[12] = x2;
    matrix[13] = y2;
    matrix[14] = z2;
    matrix[15] = w2;
    ILcdGL gl = context.getGL();
    gl.glMatrixMode(5888); // GL_MODELVIEW
    gl.glPushMatrix();
    gl.glLoadMatrixd(matrix);
    matrix[12] = ox;
    matrix[13] = oy;
    matrix[14] = oz;
    matrix[15] = ow;
  }

  @Override
  public void restoreLocalOrigin(ILcdGLDrawable context) {
    ILcdGL gl = context.getGL();
    gl.glMatrixMode(5888); // GL_MODELVIEW
    gl.glPopMatrix();
  }

  @Override
  public void apply(ILcdGLDrawable context) {
    synchronized (lock) {
      ILcdGL gl = context.getGL();
      // The precomputed projection is used only when no magnifier is attached. The model view is
      // loaded without a push, unlike setWorldLocation.
      if (getView2() != null) {
        applyProjection(gl);
      } else {
        gl.glMatrixMode(5889); // GL_PROJECTION
        gl.glLoadMatrixd(projectionArray);
      }
      gl.glMatrixMode(5888); // GL_MODELVIEW
      gl.glLoadMatrixd(modelViewArray);
    }
  }

  /**
   * Magnification shrinks the orthographic extents around the normalized center. With a width of
   * 800, magnification 2 and center x 0.5, left is 200 and right is 600.
   */
  private void applyProjection(ILcdGL gl) {
    double width = Math.max(viewState.getWidth(), 1);
    double height = Math.max(viewState.getHeight(), 1);
    double near = viewState.getNear();
    double far = viewState.getFar();
    double zoomedWidth = width / getView2().getMagnification();
    double zoomedHeight = height / getView2().getMagnification();
    ILcd2DEditablePoint center = getView2().getNormalizedCenter().cloneAs2DEditablePoint();
    center.move2D(center.getX(), 1 - center.getY());
    double centerX = center.getX() * width;
    double centerY = (1 - center.getY()) * height;
    double left = centerX - zoomedWidth / 2.0;
    double right = centerX + zoomedWidth / 2.0;
    double top = centerY + zoomedHeight / 2.0;
    double bottom = centerY - zoomedHeight / 2.0;
    gl.glMatrixMode(5889); // GL_PROJECTION
    gl.glLoadIdentity();
    gl.glOrtho(left, right, top, bottom, near, far);
  }

  private Magnifier getView2() {
    return ViewStateAccessor.getAttachedState(this);
  }

  @Override
  public TLspFrustum getFrustum() {
    synchronized (lock) {
      return cachedTransform;
    }
  }

  public void setTransformationScaled(ILcdPoint worldOrigin, Point viewOrigin, double newScaleScaleXY, double newRotation) {
    setTransformation(worldOrigin, viewOrigin, newScaleScaleXY, newScaleScaleXY, newRotation);
  }

  /**
   * Constraints see the current state as the first argument and a proposed clone as the second,
   * and they run in reverse order of addition. The list is copied first so that constraints added
   * or removed meanwhile do not affect this pass. The result is applied through copyFrom, so
   * listeners see a single update.
   */
  public void setTransformation(ILcdPoint worldOrigin, Point viewOrigin, double newScaleX, double newScaleY, double newRotation) {
    // Clone transformation if constraints are in place
    List<ViewConstraint<ViewProjections>> cloneConstraints = new ArrayList<ViewConstraint<ViewProjections>>(constraints);
    if (cloneConstraints.size() > 0) {
      // Constrain new transformation
      ViewProjections clone = cloneTransformation2();
      clone.updateTransformation(worldOrigin, viewOrigin, newScaleX, newScaleY, newRotation);
      for (int i = cloneConstraints.size() - 1; i >= 0; i--) {
        cloneConstraints.get(i).constrain(this, clone);
      }
      // Also copies near and far. setNear and setFar call invalidate again when the value changes.
      set(clone);
    } else {
      updateTransformation(worldOrigin, viewOrigin, newScaleX, newScaleY, newRotation);
    }
  }

  @Override
  public void set(ALspViewXYZWorldTransformation toCopy) {
    // Only another ViewProjections can supply the origin, scale, rotation and clip planes.
    if (!(toCopy instanceof ViewProjections)) {
      throw new IllegalArgumentException("Given view-to-world transformation is not a TLspViewXYZWorldTransformation2D");
    }
    ViewProjections transfo = (ViewProjections) toCopy;
    updateTransformation(transfo.getWorldOrigin(), transfo.getViewOrigin(), transfo.getScaleX(), transfo.getScaleY(), transfo.getRotation());
    setNear(transfo.getNear());
    setFar(transfo.getFar());
  }

  private void updateTransformation(ILcdPoint worldOrigin, Point viewOrigin, double newScaleX, double newScaleY, double newRotation) {

    ILcd2DEditablePoint oldWorldOrigin;
    Point oldViewOrigin;
    double oldScaleX, oldScaleY, oldRotation;

    if (worldOrigin == null) {
      throw new IllegalArgumentException("The world origin cannot be null.");
    }
    boolean updateWO = !(worldOrigin.getX() == getWorldOrigin().getX() && worldOrigin.getY() == getWorldOrigin().getY());

    if (viewOrigin == null) {
      throw new IllegalArgumentException("The view origin cannot be null.");
    }
    boolean updateVO = !(viewOrigin.getX() == getViewOrigin().getX() && viewOrigin.getY() == getViewOrigin().getY());

    // Clamping is applied before the comparison, so a request of 1e-9 stores and reports 2e-07,
    // and a repeated out-of-range request counts as no change.
    if (CLAMPING_ENABLED && newScaleX < MIN_SCALE) {
      newScaleX = MIN_SCALE;
    }
    if (CLAMPING_ENABLED && newScaleX > MAX_SCALE) {
      newScaleX = MAX_SCALE;
    }
    boolean updateSX = getScaleX() != newScaleX;

    if (CLAMPING_ENABLED && newScaleY < MIN_SCALE) {
      newScaleY = MIN_SCALE;
    }
    if (CLAMPING_ENABLED && newScaleY > MAX_SCALE) {
      newScaleY = MAX_SCALE;
    }
    boolean updateSY = getScaleY() != newScaleY;

    boolean updateSR = getRotation() != newRotation;

    // Returning early when nothing changed, after clamping, stops the invalidate and
    // setTransformation cycle and avoids firing events that carry no change.
    if (!(updateWO || updateVO || updateSX || updateSY || updateSR)) {
      return;
    }

    synchronized (lock) {
      if (updateWO) {
        // The old value is cloned so the event keeps the previous coordinates even if moveTo
        // updates the same object.
        oldWorldOrigin = (ILcd2DEditablePoint) getWorldOrigin().clone();
        viewState.moveTo(worldOrigin);
      } else {
        oldWorldOrigin = null;
      }

      if (updateVO) {
        oldViewOrigin = (Point) getViewOrigin().clone();
        viewState.setOffset(viewOrigin);
      } else {
        oldViewOrigin = null;
      }

      if (updateSX) {
        oldScaleX = getScaleX();
        viewState.setScaleX(newScaleX);
      } else {
        oldScaleX = newScaleX;
      }

      if (updateSY) {
        oldScaleY = getScaleY();
        viewState.setScaleY(newScaleY);
      } else {
        oldScaleY = newScaleY;
      }

      if (updateSR) {
        oldRotation = getRotation();
        viewState.setRotation(newRotation);
      } else {
        oldRotation = newRotation;
      }

      updateMatrices();
    }

    // Events fire outside the lock so listeners can call back into this object. The old values set
    // to the new ones in the unchanged branches are never fired.
    if (updateWO) {
      firePropertyChange("worldOrigin", oldWorldOrigin, getWorldOrigin());
    }
    if (updateVO) {
      firePropertyChange("viewOrigin", oldViewOrigin, getViewOrigin());
    }
    if (updateSX) {
      firePropertyChange("scaleX", oldScaleX, newScaleX);
    }
    if (updateSY) {
      firePropertyChange("scaleY", oldScaleY, newScaleY);
    }
    if (updateSR) {
      firePropertyChange("rotation", oldRotation, newRotation);
    }

  }

  /**
   * Returns a new column-major array on each call, so callers may change it freely.
   */
  public double[] getModelViewMatrix() {
    synchronized (lock) {
      Matrix4d mat = modelViewMatrix;
      return new double[]{mat.m00, mat.m10, mat.m20, mat.m30, mat.m01, mat.m11, mat.m21, mat.m31, mat.m02, mat.m12, mat.m22, mat.m32, mat.m03, mat.m13, mat.m23, mat.m33};
    }
  }

  public double[] getProjectionMatrix() {
    synchronized (lock) {
      Matrix4d mat = projectionMatrix;
      return new double[]{mat.m00, mat.m10, mat.m20, mat.m30, mat.m01, mat.m11, mat.m21, mat.m31, mat.m02, mat.m12, mat.m22, mat.m32, mat.m03, mat.m13, mat.m23, mat.m33};
    }
  }

  public ILcd2DEditablePoint getWorldOrigin() {
    return viewState.getPosition();
  }

  public Point getViewOrigin() {
    return viewState.getOffset();
  }

  @Override
  public double getScaleX() {
    return viewState.getScaleX();
  }

  @Override
  public double getScaleY() {
    return viewState.getScaleY();
  }

  public double getRotation() {
    return viewState.getRotation();
  }

  public double getNear() {
    return viewState.getNear();
  }

  public void setNear(double near) {
    double previousNear = getNear();

    if (previousNear != near) {
      synchronized (lock) {
        viewState.setNear(near);
        updateMatrices();
      }
      firePropertyChange("near", previousNear, near);
      invalidate();
    }
  }

  public double getFar() {
    return viewState.getFar();
  }

  public void setFar(double far) {
    double preivousFar = getFar();
    if (preivousFar != far) {
      synchronized (lock) {
        viewState.setFar(far);
        updateMatrices();
      }
      firePropertyChange("far", preivousFar, far);
      invalidate();
    }
  }

  @Override
  public void setSize(int newWidth, int newHeight) {
    int oldWidth;
    int oldHeight;

    boolean updateW = (getWidth() != newWidth);
    boolean updateH = (getHeight() != newHeight);

    if (!(updateW || updateH)) {
      return;
    }

    synchronized (lock) {
      if (updateW) {
        oldWidth = getWidth();
        viewState.setWidth(newWidth);
      } else {
        oldWidth = newWidth;
      }

      if (updateH) {
        oldHeight = getHeight();
        viewState.setHeight(newHeight);
      } else {
        oldHeight = newHeight;
      }

      updateMatrices();
    }

    if (updateW) {
      firePropertyChange("width", oldWidth, newWidth);
    }
    if (updateH) {
      firePropertyChange("height", oldHeight, newHeight);
    }
    // Re-runs the constraints against the new size even though the matrices have already been
    // rebuilt.
    invalidate();
  }

  @Override
  public int getWidth() {
    return viewState.getWidth();
  }

  @Override
  public int getHeight() {
    return viewState.getHeight();
  }

  @Override
  public void worldPoint2ViewSFCT(ILcdPoint vec, ILcd3DEditablePoint projected) {
    synchronized (lock) {
      double x = vec.getX();
      double y = vec.getY();
      double z = vec.getZ();

      double x2 = combinedMatrix.m00 * x + combinedMatrix.m01 * y + combinedMatrix.m02 * z + combinedMatrix.m03;
      double y2 = combinedMatrix.m10 * x + combinedMatrix.m11 * y + combinedMatrix.m12 * z + combinedMatrix.m13;
      double z2 = combinedMatrix.m20 * x + combinedMatrix.m21 * y + combinedMatrix.m22 * z + combinedMatrix.m23;
      double w2 = combinedMatrix.m30 * x + combinedMatrix.m31 * y + combinedMatrix.m32 * z + combinedMatrix.m33;
      double iw2 = 1 / w2;
      x2 *= iw2;
      y2 *= iw2;
      z2 *= iw2;

      double width = Math.max(viewState.getWidth(), 1);
      double height = Math.max(viewState.getHeight(), 1);

      // Converts normalized device coordinates to pixels with y pointing down and z mapped to
      // [0,1]. On an 800x600 view, NDC (0,0,0) becomes (400,300,0.5).
      projected.move3D((x2 + 1) / 2 * width, height - (y2 + 1) / 2 * height, (z2 + 1) / 2);
    }
  }

  /**
   * Inverse of projectToView: pixels go back to NDC and then through inverseMatrix. The matrices
   * built here are affine, so w2 is 1.
   */
  @Override
  public void viewPoint2WorldSFCT(ILcdPoint pnt, ILcd3DEditablePoint movable) {
    synchronized (lock) {
      double width = Math.max(viewState.getWidth(), 1);
      double height = Math.max(viewState.getHeight(), 1);
      double x = pnt.getX();
      double y = height - pnt.getY();
      double z = pnt.getZ();

      x = x / width * 2 - 1.0;
      y = y / height * 2 - 1.0;
      z = z * 2 - 1;

      double x2 = inverseMatrix.m00 * x + inverseMatrix.m01 * y + inverseMatrix.m02 * z + inverseMatrix.m03;
      double y2 = inverseMatrix.m10 * x + inverseMatrix.m11 * y + inverseMatrix.m12 * z + inverseMatrix.m13;
      double z2 = inverseMatrix.m20 * x + inverseMatrix.m21 * y + inverseMatrix.m22 * z + inverseMatrix.m23;
      double w2 = inverseMatrix.m30 * x + inverseMatrix.m31 * y + inverseMatrix.m32 * z + inverseMatrix.m33;
      double iw2 = 1.0 / w2;
      x2 *= iw2;
      y2 *= iw2;
      z2 *= iw2;

      movable.move3D(x2, y2, z2);
    }
  }

  public ViewProjections cloneTransformation2() {
    synchronized (lock) {

      // Every mutable field is replaced below so the clone shares no lock, matrices, listeners or
      // constraints with this instance. Because the clone starts with no constraints, updating it
      // in setTransformation does not re-enter constraint handling.
      ViewProjections clone = (ViewProjections) super.cloneTransformation();

      if (clone == null) {
        return null;
      }
      clone.lock = new Object();
      clone.viewState = viewState.copy();
      clone.projectionMatrix = new Matrix4d();
      clone.projectionArray = new double[16];
      clone.modelViewMatrix = new Matrix4d();
      clone.modelViewArray = new double[16];
      clone.combinedMatrix = new Matrix4d();
      clone.inverseMatrix = new Matrix4d();
      clone.constraints = new CopyOnWriteArrayList<ViewConstraint<ViewProjections>>();
      clone.constraintListener = createConstraintListener();
      clone.changeSupport = new PropertyChangeSupport(clone);
      clone.updateMatrices();
      return clone;
    }
  }

  @Override
  public String toString() {
    return "TLspViewXYZWorldTransformation2D{" + "ViewOrigin=" + getViewOrigin() + ", WorldOrigin=" + getWorldOrigin() + ", Scale=" + getScaleX() + "," + getScaleY() + ", Rotation=" + getRotation() + ", Size=" + getWidth() + "x" + getHeight() + "}";
  }

  @Override
  public ShapeCollection getModelOrigin() {
    ViewGeoContext geoContext = ViewGeoContext.of(getView(), getView().getXYZWorldReference());
    ShapeCollection sc = ViewShapeFactory.toShape(this);
    if (sc == null) {
      return null;
    }
    // Transformer
    ReferenceTransformer transformer = new ReferenceTransformer();
    transformer.setModelReference(new TLcdGeodeticReference());
    transformer.setXYZWorldReference(getView().getXYZWorldReference());
    ILcdShapeList shapes = transformShape(sc, transformer, geoContext);
    return shapes;
  }

  static ILcdShapeList transformShape(ShapeCollection aShapeCollection, ReferenceTransformer aTransformer, ViewGeoContext aGeoContext) {
    ILcdShapeList results = new ILcdShapeList();
    for (int i = 0; i < aShapeCollection.getShapeCount(); i++) {
      ILcdPointList points = aShapeCollection.getShape(i);
      ILcdPointList transformedPoints = transformPoints(points, aTransformer, aGeoContext);
      results.addShape(transformedPoints);
    }

    return results;
  }

  /**
   * Points that cannot be projected are dropped unless the corrector supplies a replacement, so
   * the result can be shorter than the input or empty.
   */
  private static ILcdPointList transformPoints(ILcdPointList aPoints, ReferenceTransformer aTransformer, ViewGeoContext aGeoContext) {
    List<MutablePoint> list = new ArrayList<>();
    for (int i = 0; i < aPoints.getPointCount(); i++) {
      MutablePoint modelPoint = new MutablePoint();
      try {
        aTransformer.worldToModel(aPoints.getPoint(i), modelPoint);
      } catch (ProjectionException e) {
        // Attempt to generate a correction if the geo context is not null.
        if (aGeoContext != null && aGeoContext.getCorrector() != null) {
          com.luciad.internal.correction.PointCorrection correction = aGeoContext.getCorrector().computeCorrection(aPoints.getPoint(i));
          if (correction == null) {
            continue;
          }
          modelPoint.move3D(correction.getCorrectedPoint());
        } else {
          continue;
        }
      }
      // Move the y in the geodetic coordinate system off the poles
      if (modelPoint.getY() >= 90) {
        modelPoint.translate2D(0, -0.0001);
      } else if (modelPoint.getY() <= -90) {
        modelPoint.translate2D(0, +0.0001);
      }
      list.add(modelPoint);
    }
    ILcdPointList points = new PolylineShape(new PointArray(list.toArray(new MutablePoint[list.size()]), false));
    return points;
  }

  /**
   * Must run under lock after every change to viewState. It refreshes the snapshot, both matrices,
   * their arrays, the inverse and the frustum, and it drops the cached immutable view so the next
   * getInverseTransformation call rebuilds it from the new state.
   */
  private void updateMatrices() {
    cachedState = viewState.copy();

    double left = 0.0;
    // Sizes are raised to at least 1 so an empty view does not divide by zero.
    double right = Math.max(viewState.getWidth(), 1);
    double bottom = Math.max(viewState.getHeight(), 1);
    double top = 0.0;
    double near = viewState.getNear();
    double far = viewState.getFar();

    // Maps pixel x in [0, width] to [-1, 1] and pixel y in [0, height] to [1, -1]. For a width of
    // 800, m00 is 2/800 = 0.0025 and the x translation is -1. ty holds the x translation (m03) and
    // tx holds the y translation (m13).
    double ty = -(right + left) / (right - left);
    double tx = -(top + bottom) / (top - bottom);
    double tz = -(far + near) / (far - near);

    projectionMatrix.setIdentity();
    projectionMatrix.m00 = 2.0 / (right - left);
    projectionMatrix.m11 = 2.0 / (top - bottom);
    projectionMatrix.m22 = -2.0 / (far - near);

    projectionMatrix.m03 = ty;
    projectionMatrix.m13 = tx;
    projectionMatrix.m23 = tz;

    // Set the model view matrix
    buildModelView(viewState.offset, viewState.position, viewState.scaleX, viewState.scaleY, viewState.fRotation, modelViewMatrix);

    // Transpose matrices into their array form
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        projectionArray[4 * i + j] = projectionMatrix.getElement(j, i);
        modelViewArray[4 * i + j] = modelViewMatrix.getElement(j, i);
      }
    }

    // Build the combined world to view transform
    combinedMatrix.set(projectionMatrix);
    combinedMatrix.mul(modelViewMatrix);
    inverseMatrix.invert(combinedMatrix);

    // Get the combined matrix rows
    for (int i = 0; i < 4; i++) {
      combinedMatrix.getRow(i, inverseRows[i]);
    }

    // Cache the world to view transform
    cachedTransform = TLspFrustum.fromMatrix(inverseRows);
    inverseTransformation = null;
  }

  /**
   * Multiplies in the order offset * scale * rotation * world translation, so a world point is
   * first moved relative to worldPoint, then rotated, scaled with y negated, and finally shifted
   * by the pixel offset. With world origin (10,20), scale 2 and offset (400,300), the point
   * (11,20) maps to (402,300) and (10,21) maps to (400,298).
   */
  private void buildModelView(Point offset, ILcd2DEditablePoint worldPoint, double scaleX, double scaleY, double angle, Matrix4d m) {
    Matrix4d tmpMatrix = new Matrix4d();
    Vector3d translation = new Vector3d();

    // Init to identity
    m.setIdentity();

    // Offset translation, pixel coordinates
    translation.set(offset.x, offset.y, 0);
    tmpMatrix.setIdentity();
    tmpMatrix.setTranslation(translation);
    m.mul(tmpMatrix);

    // Scale, y axis is inverted, world coordinates are bottom left 0,
    // pixel coordinates are top left 0
    tmpMatrix.setIdentity();
    tmpMatrix.m00 = scaleX;
    tmpMatrix.m11 = -scaleY;
    m.mul(tmpMatrix);

    if (angle != 0) {
      AxisAngle4d axisAngle4d = new AxisAngle4d(0, 0, 1, 0);
      axisAngle4d.angle = Math.toRadians(+angle);
      tmpMatrix.setIdentity();
      tmpMatrix.setRotation(axisAngle4d);
      m.mul(tmpMatrix);
    }

    // World position translation
    translation.set(-worldPoint.getX(), -worldPoint.getY(), 0);
    tmpMatrix.setIdentity();
    tmpMatrix.setTranslation(translation);
    m.mul(tmpMatrix);
  }

  @Override
  public ALspViewXYZWorldTransformation getImmutableClone() {
    // Returns the cached immutable view rather than a new mutable copy.
    return getInverseTransformation();
  }

  @Override
  public ALspViewXYZWorldTransformation clone() {
    return cloneTransformation2();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return cloneTransformation2();
  }

}
