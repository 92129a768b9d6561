package com.luciad.view.lightspeed.transform;

import com.luciad.internal.earth.vector.Point3D;
import com.luciad.internal.lightspeed.source.ViewSources;
import com.luciad.internal.lightspeed.source.reference.ViewReferences;
import com.luciad.internal.lightspeed.view.ViewBoundsProvider;
import com.luciad.internal.lightspeed.view.ViewTransformState;
import com.luciad.internal.view.rendering.AtmosphereUtils;
import com.luciad.internal.view.rendering.calculation.CalculationParameters;
import com.luciad.internal.view.rendering.calculation.ViewCalculation;
import com.luciad.internal.view.rendering.calculation.ViewContext;
import com.luciad.internal.view.rendering.solve.frame.SolverMode;
import com.luciad.internal.view.rendering.solve.frame.ViewSolver;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.rendering.camera.DefaultQueryAccessor;
import com.luciad.internal.view.immutable.ImmutableCamera;
import com.luciad.internal.view.rendering.camera.TransformationUpdates;
import com.luciad.internal.view.rendering.camera.ViewTransformation3D;
import com.luciad.internal.view.rendering.camera.ViewUpdate;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Projection;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ModelToWorldTransformation;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.ConstraintListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.StereoMode;
import com.luciad.view.lightspeed.render.RenderContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * View transformation. Implemented with a camera: 3 points defining view position (eye), reference point and up vector. View has also near- and
 * far-clip distances and field of view.
 * </p>
 * @see #getDistance()
 * @see #getYaw()
 * @see #getPitch()
 * @see #getRoll()
 */
public class ViewXYZWorldTransformation3D extends RenderParams {

  private static final double MIN_DISTANCE = 1e-8;
  private static final double MAX_DISTANCE = 5e8;

  /**
   * Holds the eye, reference, up, fov and clip planes; distance, yaw, pitch and roll are also kept
   * in fields of this class.
   */
  ViewTransformation3D delegate;
  /**
   * Caches the immutable copy. Never cache this copy as well. In case the delegate changes, this instance is invalid and the
   * cached immutable copy should be recomputed.
   */
  private ImmutableCamera cachedTransformation;

  // Cache for left and right eye
  private ViewXYZWorldTransformation3D leftEye;
  private ViewXYZWorldTransformation3D rightEye;
  // scratch, not thread safe
  private final ILcd3DEditablePoint scratchPoint = new TLcdXYZPoint();

  private double distance;
  private double yaw;
  private double pitch;
  private double roll;
  private boolean adjustView = true;

  /**
   * Copy-on-write, so constraints can be added or removed while a pose update iterates over them.
   */
  private List<ViewConstraint<ViewXYZWorldTransformation3D>> constraints = new CopyOnWriteArrayList<ViewConstraint<ViewXYZWorldTransformation3D>>();
  private ConstraintListener constraintListener;
  private PropertyChangeSupport changeSupport;

  private final ViewSolver solver;
  private boolean pixelScaleStale = true;
  private double pixelScale = 1d;

  private ViewBoundsProvider stereoProvider;
  private ViewTransformState stereoSupport;
  // if stereo is enabled, we use the render context of the stereo views
  private RenderContext cachedRenderContext;

  /**
   * Used to obtain the cached immutable representation of this render transformation. If the cached representation does not yet exist, it is
   * created and cached.
   * <p>
   * When this view is modified, the returned cached representation is no longer up-to-date, and
   * {@link #getCachedTransformation()} should be invoked again to obtain an up-to-date copy.
   * </p>
   * @return the cached immutable representation
   */
  public ViewXYZWorldTransformation3D getCachedTransformation() {
    // The snapshot lives until a pose, clip, adjust-view or listener change sets the field back to
    // null.
    ImmutableCamera result = this.cachedTransformation;
    if (result == null) {
      result = new ImmutableCamera(this, this.delegate.getViewHandle());
      this.cachedTransformation = result;
    }
    return result;
  }

  /**
   * Creates a transformation for the given view.
   */
  public ViewXYZWorldTransformation3D(final LightspeedView2 aView) {
    super(aView);
    // When a constraint changes, the current pose is re-applied so the new constraint takes
    // effect, and the changes are fired.
    constraintListener = aEvent -> {
      ViewUpdate viewUpdate = new ViewUpdate(ViewXYZWorldTransformation3D.this);
      updateView(viewUpdate);
      viewUpdate.fireChanges(ViewXYZWorldTransformation3D.this.changeSupport);
    };
    changeSupport = new PropertyChangeSupport(this);
    delegate = new ViewTransformation3D();
    solver = new ViewSolver();
    // The solver starts disabled; computePixelFrame still calls solve on it.
    solver.setEnabled(false);
    solver.setMode(SolverMode.ADAPTIVE);

  }

  private void invalidateCachedTransformation() {
    this.cachedTransformation = null;
  }

  /**
   * Whether the delegate is updated for the view after each pose change.
   * <p/>
   * By default, {@code adjustView} is {@code true}.
   * @return whether the view is adjusted after a pose change.
   */
  public boolean isAdjustView() {
    return adjustView;
  }

  /**
   * Sets whether the delegate is updated for the view after each pose change.
   * <p/>
   * By default, {@code adjustView} is {@code true}.
   * @param aAdjustView whether the view is adjusted after a pose change.
   */
  public void setAdjustView(boolean aAdjustView) {
    invalidateCachedTransformation();
    adjustView = aAdjustView;
  }

  public void addConstraint(ViewConstraint<? extends ViewXYZWorldTransformation3D> aConstraint) {
    if (aConstraint == null) {
      throw new NullPointerException("Constraints should not be null");
    }
    // Unchecked cast; constraints of a subtype are still called with this class through the erased
    // type.
    ViewConstraint<ViewXYZWorldTransformation3D> c = (ViewConstraint<ViewXYZWorldTransformation3D>) aConstraint;
    aConstraint.addConstraintChangeListener(constraintListener);
    constraints.add(c);

    // Re-applies the current pose so the added constraint acts at once.
    invalidate();
  }

  public void removeConstraint(ViewConstraint<? extends ViewXYZWorldTransformation3D> aConstraint) {
    if (aConstraint == null) {
      throw new NullPointerException("Constraints should not be null");
    }
    ViewConstraint<ViewXYZWorldTransformation3D> c = (ViewConstraint<ViewXYZWorldTransformation3D>) aConstraint;
    constraints.remove(c);
    aConstraint.removeConstraintChangeListener(constraintListener);

    invalidate();
  }

  public Iterable<ViewConstraint<ViewXYZWorldTransformation3D>> getConstraints() {
    return Collections.unmodifiableCollection(constraints);
  }

  private void invalidate() {
    ViewUpdate viewUpdate = new ViewUpdate(this);
    updateView(viewUpdate);
    viewUpdate.fireChanges(changeSupport);
  }

  private void updateView(final ViewUpdate aViewUpdate) {
    applyPose(getReference(), getDistance(), getYaw(), getPitch(), getRoll(), aViewUpdate);
  }

  /**
   * Parameterizes the view from a reference point.
   * <p/>
   * This method should be called when transforming view to reflect a change in reference
   * point, but eye point should not be considered as fixed. When {@code distance}, {@code yaw}
   * and {@code pitch} are defined the position of the camera is defined relative to the reference
   * point. The eye point is then updated to reflect new position.
   * @param aReference point to define center of rotation for camera
   * @param aDistance distance between reference point and eye (camera location)
   * @param aYaw rotation in-screen around the reference point
   * @param aPitch rotation horizontally around the reference point
   * @param aRoll rotation around the wiewing axis
   */
  public void setPose(ILcdPoint aReference, double aDistance, double aYaw, double aPitch, double aRoll) {
    ViewUpdate viewUpdate = new ViewUpdate(this);
    applyPose(aReference, aDistance, aYaw, aPitch, aRoll, viewUpdate);
    viewUpdate.fireChanges(changeSupport);
  }

  private void applyPose(ILcdPoint aReference, double aDistance, double aYaw, double aPitch, double aRoll, ViewUpdate aViewUpdate) {
    // Works on a snapshot of the list, so constraints added or removed during the update don't
    // affect this pass.
    List<ViewConstraint<ViewXYZWorldTransformation3D>> cons = new ArrayList<ViewConstraint<ViewXYZWorldTransformation3D>>(constraints);
    if (cons.size() > 0) {
      // The pose is first applied to a copy without constraints, the constraints then adjust that
      // copy, and only the result is copied back.
      ViewXYZWorldTransformation3D view = copyTransformation();
      ViewUpdate initialUpdate = new ViewUpdate(view);
      view.applyPoseAtReference(aReference, aDistance, aYaw, aPitch, aRoll, initialUpdate);
      // Constraints run in reverse order of adding, so the first one added has the last word.
      for (int i = cons.size() - 1; i >= 0; i--) {
        ViewConstraint<ViewXYZWorldTransformation3D> constraint = cons.get(i);
        // Each constraint gets the current, unchanged view and the proposed one.
        constraint.constrain(this, view);
      }
      copyFromView(view, aViewUpdate);
    } else {
      applyPoseAtReference(aReference, aDistance, aYaw, aPitch, aRoll, aViewUpdate);
    }
  }

  /**
   * Parameterized the view from a point of view.
   * <p/>
   * This method should be called when transforming view to reflect a change in eye point, but
   * reference point should not be considered as fixed. When {@code distance}, {@code yaw} and {@code pitch}
   * are defined the viewing direction is defined from the eye point. The reference point is then updated to
   * reflect the new viewing direction.
   * @param aEye point to define center of rotation for camera
   * @param aDistance distance between reference point and eye (camera location)
   * @param aYaw rotation around the eye point in the horizontal plane
   * @param aPitch rotation around the eye point in the vertical plane
   * @param aRoll rotation around the viewing axis
   */
  public void movePose(ILcdPoint aEye, double aDistance, double aYaw, double aPitch, double aRoll) {
    invalidateCachedTransformation();
    List<ViewConstraint<ViewXYZWorldTransformation3D>> cons = new ArrayList<ViewConstraint<ViewXYZWorldTransformation3D>>(constraints);
    if (cons.size() > 0) {
      ViewXYZWorldTransformation3D view = copyTransformation();
      ViewUpdate initialUpdate = new ViewUpdate(view);
      view.applyPoseAtEye(aEye, aDistance, aYaw, aPitch, aRoll, initialUpdate);
      for (int i = cons.size() - 1; i >= 0; i--) {
        ViewConstraint<ViewXYZWorldTransformation3D> constraint = cons.get(i);
        constraint.constrain(this, view);
      }
      // Unlike setPose, copyFrom fires its own changes here; initialUpdate only collects changes
      // of the copy and is never fired.
      copyFrom(view);
    } else {
      ViewUpdate viewUpdate = new ViewUpdate(this);
      applyPoseAtEye(aEye, aDistance, aYaw, aPitch, aRoll, viewUpdate);
      viewUpdate.fireChanges(changeSupport);
    }
  }

  private void applyPoseAtReference(ILcdPoint aReference, double aDistance, double aYaw, double aPitch, double aRoll, ViewUpdate aViewUpdate) {

    // When already at the limit, a request past it does nothing at all, not even a yaw, pitch or
    // roll change. Example: at distance 5e8, asking for 6e8 returns at once.
    if (clampDistance && aDistance < MIN_DISTANCE) {
      if (getDistance() == MIN_DISTANCE) {
        return;
      }
      aDistance = MIN_DISTANCE;
    }
    if (clampDistance && aDistance > MAX_DISTANCE) {
      if (getDistance() == MAX_DISTANCE) {
        return;
      }
      aDistance = MAX_DISTANCE;
    }

    // If the reference is about the same, if we have about the same yaw and pitch,
    //   then there's no need to recalculate the eye from reference, yaw, pitch and distance.
    boolean eyeMoved = false;
    final double epsilon = 1e-7;
    // When the reference and angles are unchanged, only the distance changes: the eye slides along
    // the current line of sight.
    if (com.luciad.geometry.util.Distances.distance(aReference, this.getReference()) < epsilon &&
        aYaw == getYaw() &&
        aPitch == getPitch() &&
        aRoll == getRoll()
        ) {
      // Compute the eye point along the current direction from the reference point.
      Point3D direction = new Point3D(
          getEye().getX() - aReference.getX(),
          getEye().getY() - aReference.getY(),
          getEye().getZ() - aReference.getZ()
      );

      // When eye and reference coincide there is no direction to scale, so the full pose
      // computation below is used instead.
      if (direction.length() > epsilon) {
        direction.normalize();
        direction.scale(aDistance);

        ILcdPoint reference = this.delegate.getReference();
        this.delegate.setEyeAndReference(aReference.getX() + direction.x, aReference.getY() + direction.y, aReference.getZ() + direction.z, reference.getX(), reference.getY(), reference.getZ(), true, aViewUpdate);

        eyeMoved = true;
      }
    }

    this.distance = aDistance;
    this.yaw = aYaw;
    this.pitch = aPitch;
    this.roll = aRoll;

    delegate.setYaw(aYaw);
    delegate.setPitch(aPitch);
    delegate.setRoll(aRoll);

    // The full pose computation runs only when the eye was not moved along the line of sight
    // above.
    if (!eyeMoved) {
      TransformationUpdates.applyReferencePose(delegate, getView(), aReference, aDistance, aYaw, aPitch, aRoll, aViewUpdate);
    }

    if (adjustView) {
      delegate.updateView(getView(), aViewUpdate);
    }
    invalidateCachedTransformation();
    this.pixelScaleStale = true;
  }

  private void applyPoseAtEye(ILcdPoint aEye, double aDistance, double aYaw, double aPitch, double aRoll, ViewUpdate aViewUpdate) {
    // Unlike the reference case, values here are always clamped and applied, even when already at
    // the limit.
    if (clampDistance && aDistance < MIN_DISTANCE) {
      aDistance = MIN_DISTANCE;
    }
    if (clampDistance && aDistance > MAX_DISTANCE) {
      aDistance = MAX_DISTANCE;
    }
    // If the eye is about the same, if we have about the same yaw and pitch,
    //   then there's no need to recalculate the reference from eye, distance, yaw and pitch.
    final double epsilon = 1e-7;
    if (com.luciad.geometry.util.Distances.distance(aEye, this.getEye()) < epsilon &&
        aYaw == getYaw() &&
        aPitch == getPitch() &&
        aRoll == getRoll()
        ) {
      // Compute the reference point along the current direction from the eye point.
      Point3D direction = new Point3D(
          getReference().getX() - aEye.getX(),
          getReference().getY() - aEye.getY(),
          getReference().getZ() - aEye.getZ()
      );

      // Not guarded against a zero-length direction the way the reference case is.
      direction.normalize();
      direction.scale(aDistance);

      ILcdPoint eye = this.delegate.getEye();
      this.delegate.setEyeAndReference(eye.getX(), eye.getY(), eye.getZ(), aEye.getX() + direction.x, aEye.getY() + direction.y, aEye.getZ() + direction.z, true, aViewUpdate);
    } else {
      TransformationUpdates.applyEyePose(delegate, getView(), aEye, aDistance, aYaw, aPitch, aRoll, aViewUpdate);
    }

    this.distance = aDistance;
    this.yaw = aYaw;
    this.pitch = aPitch;
    this.roll = aRoll;

    delegate.setYaw(yaw);
    delegate.setPitch(pitch);
    delegate.setRoll(roll);

    if (adjustView) {
      delegate.updateView(getView(), aViewUpdate);
    }
    this.pixelScaleStale = true;
    invalidateCachedTransformation();
  }

  @Override
  public void copyFrom(RenderParams aOther) {
    ViewUpdate viewUpdate = new ViewUpdate(this);
    copyFromView(aOther, viewUpdate);
    viewUpdate.fireChanges(changeSupport);
  }

  private void copyFromView(RenderParams aOther, ViewUpdate aViewUpdate) {
    // Only another instance of this class carries the eye, reference, up and angles needed here.
    if (!(aOther instanceof ViewXYZWorldTransformation3D)) {
      throw new IllegalArgumentException("Given view-to-world transformation is not a TLspViewXYZWorldTransformation3D");
    }
    ViewXYZWorldTransformation3D other = (ViewXYZWorldTransformation3D) aOther;
    this.distance = other.getDistance();
    this.yaw = other.getYaw();
    this.pitch = other.getPitch();
    this.roll = other.getRoll();

    // Near and far are set before the look-at and fov, all reported through the same update.
    delegate.setNear(other.getNear(), aViewUpdate);
    delegate.setFar(other.getFar(), aViewUpdate);
    delegate.setLookAt(other.getEye(), other.getReference(), other.getUp(), aViewUpdate);
    delegate.setFov(other.getFov(), aViewUpdate);

    invalidateCachedTransformation();
    this.pixelScaleStale = true;
  }

  /**
   * Distance between view location (camera) and reference point.
   * @return the distance
   */
  public double getDistance() {
    return this.distance;
  }

  /**
   * Current rotation in-screen around the reference point.
   * @return the yaw
   */
  public double getYaw() {
    return this.yaw;
  }

  /**
   * Current rotation horizontally around the reference point.
   * @return the pitch
   */
  public double getPitch() {
    return this.pitch;
  }

  /**
   * Current rotation around the wiewing axis.
   * @return the roll
   */
  public double getRoll() {
    return this.roll;
  }

  /**
   * Creates a mutable copy of this view to world transformation. The constraints and the cached eye views are not copied.
   * @return the mutable copy
   */
  public ViewXYZWorldTransformation3D copyTransformation() {
    // The copy shares no mutable state: it has its own delegate, listeners, empty constraints and
    // a listener bound to the copy.
    ViewXYZWorldTransformation3D copy = (ViewXYZWorldTransformation3D) super.copy();
    copy.leftEye = null;
    copy.rightEye = null;
    copy.changeSupport = new PropertyChangeSupport(copy);
    copy.delegate = delegate.copy();
    copy.invalidateCachedTransformation();
    copy.distance = this.distance;
    copy.yaw = this.yaw;
    copy.pitch = this.pitch;
    copy.roll = this.roll;
    copy.constraints = new CopyOnWriteArrayList<ViewConstraint<ViewXYZWorldTransformation3D>>();
    copy.constraintListener = aEvent -> {
      ViewUpdate viewUpdate = new ViewUpdate(copy);
      copy.updateView(viewUpdate);
      viewUpdate.fireChanges(copy.changeSupport);
    };
    return copy;
  }

  @Override
  public void attachView(ILcdGLDrawable aPaintContext) {
    delegate.attachView(aPaintContext);
  }

  @Override
  public RenderContext getRenderContext() {
    // In stereo mode, as long as the stereo state is not ready, the render context combined from
    // both eyes is used.
    if (stereoProvider != null) {
      if (stereoSupport == null || !stereoSupport.isReady()) {
        return getCachedRenderContext();
      }
    }
    return delegate.getRenderContext();
  }

  @Override
  public void worldToView(ILcdPoint aWorld, ILcd3DEditablePoint aResult) {
    delegate.worldToView(aWorld, aResult);
  }

  @Override
  public void viewToWorld(ILcdPoint aView, ILcd3DEditablePoint aResult) {
    delegate.viewToWorld(aView, aResult);
  }

  /**
   * The size of the view, in screen coordinates. That is, view width and height.
   * <p/>
   * After the size is set, the view is updated for the current pose.
   * @param aWidth the width, in view coordinates
   * @param aHeight the height, in view coordinates
   */
  @Override
  public void setSize(int aWidth, int aHeight) {
    ViewUpdate viewUpdate = new ViewUpdate(this);
    delegate.setSize(aWidth, aHeight, viewUpdate);
    // The pose is re-applied because the projection depends on the view size.
    updateView(viewUpdate);
    viewUpdate.fireChanges(this.changeSupport);
  }

  @Override
  public int getWidth() {
    return delegate.getWidth();
  }

  @Override
  public int getHeight() {
    return delegate.getHeight();
  }

  @Override
  public Object getViewHandle() {
    return delegate.getViewHandle();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPCL) {
    invalidateCachedTransformation();
    changeSupport.addPropertyChangeListener(aPCL);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPCL) {
    invalidateCachedTransformation(); // changing listeners
    changeSupport.removePropertyChangeListener(aPCL);
  }

  public ILcdPoint getEye() {
    return delegate.getEye();
  }

  public ILcdPoint getReference() {
    return delegate.getReference();
  }

  final ILcdPoint getTarget() {
    return delegate.getTarget();
  }

  public ILcdPoint getUp() {
    return delegate.getUp();
  }

  public double getFov() {
    return delegate.getFov();
  }

  /**
   * Sets the field of view and updates the view for the current pose.
   * @param aFov the field of view
   */
  public void setFov(double aFov) {
    // The combined stereo render context depends on the fov, so it is rebuilt on next use.
    cachedRenderContext = null;

    ViewUpdate viewUpdate = new ViewUpdate(this);
    delegate.setFov(aFov, viewUpdate);
    updateView(viewUpdate);
    viewUpdate.fireChanges(this.changeSupport);
  }

  public double getNear() {
    return delegate.getNear();
  }

  /**
   * The distance to the near clip plane.
   * @param aNear near distance, in world coordinates
   */
  public void setNear(double aNear) {
    invalidateCachedTransformation();
    ViewUpdate viewUpdate = new ViewUpdate(this);
    delegate.setNear(aNear, viewUpdate);
    cachedRenderContext = null;
    viewUpdate.fireChanges(changeSupport);
  }

  /**
   * The distance to the far clip plane.
   * @return the far distance
   */
  public double getFar() {
    return delegate.getFar();
  }

  /**
   * The distance to the far clip-plane.
   * @param aFar far distance, in world coordinates
   */
  public void setFar(double aFar) {
    invalidateCachedTransformation();
    ViewUpdate viewUpdate = new ViewUpdate(this);
    delegate.setFar(aFar, viewUpdate);
    cachedRenderContext = null;
    viewUpdate.fireChanges(changeSupport);
  }

  public double getAspectRatio() {
    return delegate.getAspectRatio();
  }

  @Override
  public void setViewport(ILcdGLDrawable aContext, ILcdPoint aOriginLower) {
    delegate.setViewport(aContext, aOriginLower);
  }

  @Override
  public void detachView(ILcdGLDrawable aPaintContext) {
    delegate.detachView(aPaintContext);
  }

  public double[] getViewMatrix() {
    return delegate.getViewMatrix();
  }

  public double[] getProjectionMatrix() {
    return delegate.getProjectionMatrix();
  }

  public double getPixelSize(ILcdPoint aWorld, ILcd3DEditablePoint aResult) {
    return delegate.getPixelSize(aWorld, aResult);
  }

  public void setPixelSize(ILcdPoint aWorld, double aSize, ILcd3DEditablePoint aResult) {
    delegate.setPixelSize(aWorld, aSize, aResult);
  }

  // The same pixel scale is used for both axes.
  @Override
  public double getScaleX() {
    return getPixelScale();
  }

  @Override
  public double getPixelScale() {
    // Recomputed lazily; every pose change marks it stale.
    if (pixelScaleStale) {
      pixelScale = computePixelScale();
      pixelScaleStale = false;
    }
    return pixelScale;
  }


  private double computePixelScale() {
    ILcdPoint rect = computePixelFrame();
    return ViewTransformation3D.scaleFor(rect, getEye(), getFov(), getHeight());
  }

  private ILcdPoint computePixelFrame() {
    TLcdXYZPoint result = new TLcdXYZPoint();
    LightspeedView2 view = getView();
    boolean atmosphereEnabled = AtmosphereUtils.isAtmosphereEnabled(view);
    ILcdXYZWorldReference xyzWorldReference = view.getXYZWorldReference();
    ImmutableCamera snapshot = cachedTransformation;
    // With the atmosphere on, or when no snapshot exists, the live view is used; otherwise the
    // cached immutable snapshot.
    ViewXYZWorldTransformation3D updateSnapshot = atmosphereEnabled || snapshot == null ? this : snapshot;
    ViewContext context = new ViewContext(view, updateSnapshot, xyzWorldReference, view.getViewSettings());
    ViewCalculation calculation = ViewCalculation.of(context, new CalculationParameters(null, null, new ReferenceTransformation((ILcdModelReference) xyzWorldReference, xyzWorldReference),
                                                                                       (ILcdModelReference) xyzWorldReference),
                                                     null);
    this.solver.solve(calculation, null, result);
    return result;
  }

  @Override
  public String toString() {
    return "TLspViewXYZWorldTransformation3D{" +
           "Eye=" + getEye() +
           ", Reference=" + getReference() +
           ", Distance=" + getDistance() +
           ", Yaw=" + getYaw() +
           ", Pitch=" + getPitch() +
           ", Roll=" + getRoll() +
           ", FOV=" + getFov() +
           ", Size=" + getWidth() + "x" + getHeight() +
           '}';
  }

  @Override
  public Projection createModelTransformation() {
    ViewReferences viewReferences = ViewReferences.of(this.getView(), this.getView().getXYZWorldReference());

    ModelToWorldTransformation world = new ModelToWorldTransformation();
    world.setModelReference(new TLcdGeodeticReference());
    world.setXYZWorldReference(this.getView().getXYZWorldReference());

    return ViewProjections.create(ViewSources.of(this), world, viewReferences);
  }

  /**
   * Retrigger a view update.
   */
  final void updateStereoViews() {
    ViewUpdate result = new ViewUpdate(this);
    delegate.applyUpdate(result);
    if (stereoProvider != null) {
      // Once the stereo state is ready the delegate handles stereo itself, so the cached eye views
      // are left alone.
      if (stereoSupport != null && stereoSupport.isReady()) {
        return;
      }
      // Eye views are recreated from the current pose; the next line builds the combined render
      // context from them.
      leftEye = createEyeView(StereoMode.STEREO_LEFT);
      rightEye = createEyeView(StereoMode.STEREO_RIGHT);
      cachedRenderContext = createRenderContext();
    }
    invalidateCachedTransformation();
    result.fireChanges(changeSupport);
  }

  /**
   * Returns a mutable transformation for the given eye view.
   * @param aStereoMode the stereo mode
   */
  public ViewXYZWorldTransformation3D getEyeView(StereoMode aStereoMode) {
    // Without a stereo provider every mode maps to this view itself.
    if (stereoProvider == null || aStereoMode == StereoMode.NON_STEREO) {
      return this;
    } else if (aStereoMode == StereoMode.STEREO_LEFT) {
      if (leftEye == null) {
        leftEye = createEyeView(aStereoMode);
      }
      return leftEye;
    } else {
      if (rightEye == null) {
        rightEye = createEyeView(aStereoMode);
      }
      return rightEye;
    }
  }

  private ViewXYZWorldTransformation3D createEyeView(StereoMode aEye) {
    ViewXYZWorldTransformation3D result = copyTransformation();
    ViewUpdate resultUpdate = new ViewUpdate(result);
    // The eye view is a plain view, so it never builds eye views of its own.
    result.stereoProvider = null;
    result.stereoSupport = null;
    result.delegate.setStereoMode(aEye);
    result.delegate.setStereoSupport(this.stereoSupport);
    result.delegate.setStereoProvider(this.stereoProvider);

    // eye offset in model coordinates (along up and perpendicular to eye-reference line)
    Point3D epsilon;
    if (this.stereoSupport != null) {
      epsilon = new Point3D(this.stereoSupport.getExtent());
    } else {
      epsilon = new Point3D();
    }
    // Extent components are used as offsets: x along the right vector, negated z along the view
    // direction, y along up. Without stereo support all are 0.
    double along = epsilon.getX();
    double padZ = -epsilon.getZ();
    double upDown = epsilon.getY();

    ViewXYZWorldTransformation3D base = new ViewXYZWorldTransformation3D(getView());
    // A temporary view at unit distance gives the unit direction, up and right vectors for the
    // current angles.
    base.movePose(getEye(), 1d, getYaw(), getPitch(), getRoll());

    // View up vector (i.e., parallel to render surface) and view direction vector (perpendicular to render surface)
    Point3D direction = new Point3D(base.getReference());
    direction.subtract(base.getEye());
    direction.normalize();
    ILcdPoint actualUp = base.getUp();

    ILcdPoint theVec = base.delegate.getRightVector(scratchPoint);

    // set eye
    ILcd3DEditablePoint eye = result.getEye().cloneAs3DEditablePoint();
    Point3D eyeOffset = new Point3D(this.stereoProvider.getViewBounds(aEye));
    // The left eye moves by minus the eye-offset length along the right vector, the right eye by
    // plus. Example: length 0.03 and along 0.01 give -0.02 for the left eye and 0.04 for the
    // right.
    double translateX = aEye == StereoMode.STEREO_LEFT ? -eyeOffset.length() : eyeOffset.length();
    translateX += along;
    eye.translate3D(translateX * theVec.getX(), translateX * theVec.getY(), translateX * theVec.getZ());
    eye.translate3D(padZ * direction.getX(), padZ * direction.getY(), padZ * direction.getZ());
    eye.translate3D(upDown * actualUp.getX(), upDown * actualUp.getY(), upDown * actualUp.getZ());

    // we just translate the reference as well.
    ILcd3DEditablePoint ref = getReference().cloneAs3DEditablePoint();
    ref.translate3D(translateX * theVec.getX(), translateX * theVec.getY(), translateX * theVec.getZ());

    result.delegate.setEyeAndReference(eye, ref, resultUpdate);

    resultUpdate.fireChanges(result.changeSupport);
    return result;
  }

  private void setStereoProvider(ViewBoundsProvider aStereoProvider) {
    this.stereoProvider = aStereoProvider;
    delegate.setStereoProvider(aStereoProvider);
  }

  private void setStereoSupport(ViewTransformState aStereoSupport) {
    // The provider is set too, because a ViewTransformState is passed as the ViewBoundsProvider.
    setStereoProvider(aStereoSupport);
    this.stereoSupport = aStereoSupport;
    this.delegate.setStereoSupport(aStereoSupport);
  }

  final void setEyeSeparation(double aEyeSeparation) {
    delegate.setEyeSeparation(aEyeSeparation);
  }

  final ViewTransformState getStereoSupport() {
    return stereoSupport;
  }

  private RenderContext getCachedRenderContext() {
    // render context combined from the left and right eye views
    if (cachedRenderContext == null) {
      cachedRenderContext = createRenderContext();
    }
    return cachedRenderContext;
  }

  private RenderContext createRenderContext() {
    // Combines the left and right eye contexts into one whose near plane covers both.
    return FrustumClipper.offsetNearPlane(getEyeView(StereoMode.STEREO_LEFT).getRenderContext(), getEyeView(StereoMode.STEREO_RIGHT).getRenderContext());
  }

  @Override
  public RenderParams getCachedCopy() {
    return getCachedTransformation();
  }

  @Override
  public RenderParams copy() {
    return copyTransformation();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyTransformation();
  }

  static {
    // Runs once, when this class is loaded.
    DefaultQueryAccessor.register(new ViewInitializer());
  }
}
