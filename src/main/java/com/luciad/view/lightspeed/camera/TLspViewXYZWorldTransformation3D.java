package com.luciad.view.lightspeed.camera;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.util.TLinViewBoundsUtil;
import com.luciad.internal.lightspeed.util.boundary.WorldBoundaryProvider;
import com.luciad.internal.lightspeed.view.ILinStereoDevice;
import com.luciad.internal.lightspeed.view.ILinVRDevice;
import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.internal.view.lightspeed.camera.EventCollector;
import com.luciad.internal.view.lightspeed.camera.ImmutableViewTransformation;
import com.luciad.internal.view.lightspeed.camera.TLinViewXYZWorldTransformation3DFriendly;
import com.luciad.internal.view.lightspeed.camera.TLinViewXYZWorldTransformation3DSupport;
import com.luciad.internal.view.lightspeed.camera.ViewLookAtState;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.context.TLinLayerState;
import com.luciad.internal.view.lightspeed.context.ViewState;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthDefaultTileSelectionAlgorithm;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.transformation.TLcdIdentityModelXYZWorldTransformation;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>The view-to-world transformation that backs a perspective 3D {@link ILspView}.<br/>
 * <br/>
 * For a perspective 3D view, the TLspViewXYZWorldTransformation3D describes<br/> <br/>
 *
 * <ul>
 *   <li>an eye position and a reference point
 *
 *   <li>an up vector, an opening angle and a near-far range
 *
 *   <li>an aspect ratio, which relates the width and height of the view
 * </ul>
 * </p>
 *
 * <p>For your convenience, it is also possible to describe the 3D view using yaw, pitch, and roll angles,
 * and a distance to the reference point.
 * <ul>
 *   <li>distance determines the distance along the eye-reference vector at which the eye is positioned
 * </ul>
 * </p>
 */
public class TLspViewXYZWorldTransformation3D extends ALspViewXYZWorldTransformation {

  private static final double MIN_DISTANCE = 1.0e-8;
  private static final double MAX_DISTANCE = 5.0e8;

  private ViewLookAtState cameraState;
  private ImmutableViewTransformation immutableClone;

  private TLspViewXYZWorldTransformation3D leftStereoTransformation;
  private TLspViewXYZWorldTransformation3D rightStereoTransformation;
  private ILcd3DEditablePoint scratchPoint = new TLcdXYZPoint();

  // single value cache for getScaleY()
  private boolean scaleDirty = true;
  private double scale = 1.0;

  // Last known distance, yaw, pitch, roll
  // The values provided by the user
  //----------------------------------
  private double distance;
  private double yaw;
  private double pitch;
  private double roll;

  private boolean adjustDepthRange = true;

  private List<ALspCameraConstraint<TLspViewXYZWorldTransformation3D>> constraints = new CopyOnWriteArrayList<>();
  private ILcdChangeListener constraintChangeListener = createChangeListener(this);

  private PropertyChangeSupport fPropertyChangeSupport;

  private ILinStereoDevice stereoDevice;

  private ILinVRDevice vrDevice;

  private TLspFrustum cachedFrustum;

  private final TLinEarthDefaultTileSelectionAlgorithm tileSelectionAlgorithm;

  static {
    // Internal packages reach the private stereo, VR and focal-length members through this
    // accessor, which is registered once when the class loads.
    TLinViewXYZWorldTransformation3DFriendly.setTransformationFriendlyAccessor(new TLinViewXYZWorldTransformation3DFriendly.ITransformationAccessor() {
      @Override
      public void setStereoDevice(TLspViewXYZWorldTransformation3D aTransformation, ILinStereoDevice aVRDevice) {
        aTransformation.setStereoDevice(aVRDevice);
      }

      @Override
      public void setVRDevice(TLspViewXYZWorldTransformation3D aTransformation, ILinVRDevice aVRDevice) {
        aTransformation.attachVRDevice(aVRDevice);
      }

      @Override
      public ILinVRDevice getVRDevice(TLspViewXYZWorldTransformation3D aTransformation) {
        return aTransformation.getVRDevice2();
      }

      @Override
      public void initStereoTransformations(TLspViewXYZWorldTransformation3D aTransformation3D) {
        aTransformation3D.initStereoTransformations2();
      }

      @Override
      public void setFocalLength(TLspViewXYZWorldTransformation3D aTransformation3D, double aFocalLength) {
        aTransformation3D.setFocalLength(aFocalLength);
      }

      @Override
      public ILcdPoint getBodyReferencePoint(TLspViewXYZWorldTransformation3D aTransformation3D) {
        return aTransformation3D.getBodyReferencePoint2();
      }
    });
  }

  /**
   * The immutable snapshot is created lazily and shared until a change sets it back to null
   * through invalidateImmutableClone.
   */
  @Override
  public TLspViewXYZWorldTransformation3D getImmutableClone() {
    ImmutableViewTransformation clone = immutableClone;
    if (clone == null) {
      clone = new ImmutableViewTransformation(this, cameraState.getIdentifier());
      immutableClone = clone;
    }
    return clone;
  }

  /**
   * This is static and bound to the given transformation, so each clone gets a listener that
   * refreshes itself. A changed constraint re-applies the current look-at through
   * refreshViewState.
   */
  private static ILcdChangeListener createChangeListener(final TLspViewXYZWorldTransformation3D aV2W) {
    return changeEvent -> {
      final EventCollector eventCollector = new EventCollector(aV2W);
      aV2W.refreshViewState(eventCollector);
      eventCollector.fireEvents(aV2W.fPropertyChangeSupport);
    };
  }

  /**
   * Creates a TLspViewXYZWorldTransformation3D for the given {@code aView}.
   *
   * @param aView the view for which this transformation is intended
   */
  public TLspViewXYZWorldTransformation3D(ILspView aView) {
    super(aView);
    fPropertyChangeSupport = new PropertyChangeSupport(this);
    cameraState = new ViewLookAtState();
    tileSelectionAlgorithm = new TLinEarthDefaultTileSelectionAlgorithm();
    tileSelectionAlgorithm.setWithPitchFactor(false);
    tileSelectionAlgorithm.setClipCenterMode(TLinEarthDefaultTileSelectionAlgorithm.ClipCenterMode.ADAPTIVE);
  }

  private void invalidateImmutableClone() {
    immutableClone = null;
  }

  /**
   * Determines whether this view will be adjusted for near/far depth range clipping.
   * By default this is set to true.
   *
   * @return true if the view will be adjusted for near/far clipping planes, false if the near and far plane must not be touched.
   */
  public boolean isAdjustDepthRange() {
    return adjustDepthRange;
  }

  /**
   * Allows setting whether to adjust the near/far depth range.
   * By default this is set to true.
   *
   * @param aAdjustDepthRange true when near far clipping planes should automatically be adjusted, false otherwise.
   */
  public void setAdjustDepthRange(boolean aAdjustDepthRange) {
    // The snapshot is dropped because it may depend on this flag; the new value takes effect at
    // the next look-at.
    this.invalidateImmutableClone();
    adjustDepthRange = aAdjustDepthRange;
  }

  /**
   * Adds a {@link ALspCameraConstraint} to this transformation.
   * It can be used to restrict the available view space or move the eye and/or look_at points.
   * If multiple constraints are added, they are applied in the reverse order of addition,
   * each constraint working on the outcome of the previously applied one.
   *
   * @param aConstraint               the constraint to add.
   */
  public void addConstraint(ALspCameraConstraint<? extends TLspViewXYZWorldTransformation3D> aConstraint) {
    // Null constraints are rejected with a NullPointerException before any listener is registered.
    if (aConstraint == null) {
      throw new NullPointerException("Constraints should not be null");
    }

    aConstraint.addConstraintChangeListener(constraintChangeListener);
    constraints.add((ALspCameraConstraint<TLspViewXYZWorldTransformation3D>) aConstraint);
    // Adding a constraint immediately re-applies the current camera through the constraints and
    // fires any resulting events.
    invalidate();
  }

  /**
   * Removes a {@link ALspCameraConstraint} from this transformation.
   *
   * @param aConstraint the constraint to remove.
   */
  public void removeConstraint(ALspCameraConstraint<? extends TLspViewXYZWorldTransformation3D> aConstraint) {
    if (aConstraint == null) {
      throw new NullPointerException("Constraints should not be null");
    }
    constraints.remove(aConstraint);
    aConstraint.removeConstraintChangeListener(constraintChangeListener);
    invalidate();
  }

  /**
   * Returns an unmodifiable view of the constraints attached to this transformation.
   *
   * @return an unmodifiable view of the constraints attached to this transformation.
   */
  public Iterable<ALspCameraConstraint<TLspViewXYZWorldTransformation3D>> getConstraints() {
    return Collections.unmodifiableCollection(constraints);
  }

  private void invalidate() {
    EventCollector eventCollector = new EventCollector(this);
    refreshViewState(eventCollector);
    eventCollector.fireEvents(fPropertyChangeSupport);
  }

  private void refreshViewState(EventCollector aEventCollector) {
    applyConstrainedLookAt(getReferencePoint(), getDistance(), getYaw(), getPitch(), getRoll(), aEventCollector);
  }

  /**
   * Sets the camera with the given yaw, pitch, roll and distance, looking at the given reference point.
   *
   * @param aLookAt   The new reference point (center of the view).
   * @param aDistance The new distance to the reference point.
   * @param aYaw      The new yaw.
   * @param aPitch    The new pitch.
   * @param aRoll     The new roll.
   */
  public void lookAt(ILcdPoint aLookAt, double aDistance, double aYaw, double aPitch, double aRoll) {
    EventCollector eventCollector = new EventCollector(this);
    applyConstrainedLookAt(aLookAt, aDistance, aYaw, aPitch, aRoll, eventCollector);
    eventCollector.fireEvents(fPropertyChangeSupport);
  }

  private void applyConstrainedLookAt(ILcdPoint aLookAt, double aDistance, double aYaw, double aPitch, double aRoll, EventCollector aEventCollector) {
    // The constraints are copied into a snapshot, so adding or removing a constraint while they
    // run does not change this pass.
    List<ALspCameraConstraint<TLspViewXYZWorldTransformation3D>> constraints = new ArrayList<>(this.constraints);
    // constraints only need to be applied if there are some present
    if (constraints.size() > 0) {
      // take a clone of the view itself so constraints don't modify the world coordinates directly
      // there might be multiple, chained together constraints,
      TLspViewXYZWorldTransformation3D constrainedTransformation = this.clone();
      // don't forward events until the end
      constrainedTransformation.applyLookAt(aLookAt, aDistance, aYaw, aPitch, aRoll, new EventCollector(constrainedTransformation));
      // Constraints run from last added to first, each seeing the result of the one before, as the
      // addConstraint contract promises.
      for (int i = constraints.size() - 1; i >= 0; i--) {
        ALspCameraConstraint<TLspViewXYZWorldTransformation3D> constraint = constraints.get(i);
        // Each constraint sees the current, unchanged transformation as the first argument and
        // edits only the clone.
        constraint.constrain(this, constrainedTransformation);
      }

      // The constrained result is copied back in one step, and its events go into the caller's
      // collector, which fires them once at the end.
      assignFrom(constrainedTransformation, aEventCollector);
    } else {
      // no constraints: apply directly
      applyLookAt(aLookAt, aDistance, aYaw, aPitch, aRoll, aEventCollector);
    }
  }

  /**
   * Sets the camera with the given yaw, pitch, roll and distance, looking from the given view point.
   *
   * @param aLookFrom   The view point (eye point).
   * @param aDistance   The new distance to the reference point.
   * @param aYaw        The new yaw.
   * @param aPitch      The new pitch.
   * @param aRoll       The new roll.
   */
  public void lookFrom(ILcdPoint aLookFrom, double aDistance, double aYaw, double aPitch, double aRoll) {
    this.invalidateImmutableClone();
    final List<ALspCameraConstraint<TLspViewXYZWorldTransformation3D>> constraints = new ArrayList<>(this.constraints);
    // constraints only need to be applied if there are some present
    if (constraints.size() > 0) {
      // take a clone of the view itself so constraints don't modify the world coordinates directly
      // there might be multiple, chained together constraints,
      TLspViewXYZWorldTransformation3D constrainedTransformation = this.clone();
      // don't forward events until the end
      constrainedTransformation.applyLookFrom(aLookFrom, aDistance, aYaw, aPitch, aRoll, new EventCollector(constrainedTransformation));
      // This uses the same reverse order as applyConstrainedLookAt, so lookFrom and lookAt treat
      // constraints the same way.
      for (int i = constraints.size() - 1; i >= 0; i--) {
        ALspCameraConstraint<TLspViewXYZWorldTransformation3D> constraint = constraints.get(i);
        constraint.constrain(this, constrainedTransformation);
      }

      set(constrainedTransformation);
    } else {
      // no constraints: apply directly
      EventCollector aEventCollector = new EventCollector(this);
      applyLookFrom(aLookFrom, aDistance, aYaw, aPitch, aRoll, aEventCollector);
      aEventCollector.fireEvents(fPropertyChangeSupport);
    }
  }

  @Override
  public void set(ALspViewXYZWorldTransformation aOther) {
    EventCollector eventCollector = new EventCollector(this);
    assignFrom(aOther, eventCollector);
    eventCollector.fireEvents(fPropertyChangeSupport);
  }

  /**
   * Only another 3D transformation can be copied in; anything else raises
   * IllegalArgumentException.
   */
  private void assignFrom(ALspViewXYZWorldTransformation aOther, EventCollector aEventCollector) {
    if (!(aOther instanceof TLspViewXYZWorldTransformation3D)) {
      throw new IllegalArgumentException("Given view-to-world transformation is not a TLspViewXYZWorldTransformation3D");
    }
    TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aOther;
    // The user-facing distance and angles are copied too, so a later refreshViewState reproduces
    // the copied camera and not the previous one.
    distance = v2w.getDistance();
    yaw = v2w.getYaw();
    pitch = v2w.getPitch();
    roll = v2w.getRoll();
    // Near and far are set before the pose, so the pose change is reported with the new depth
    // range already in place.
    cameraState.setNear(v2w.getNear(), aEventCollector);
    cameraState.setFar(v2w.getFar(), aEventCollector);
    cameraState.setCameraPose(v2w.getEyePoint(), v2w.getReferencePoint(), v2w.getUpVector(), aEventCollector);
    cameraState.setFieldOfView(v2w.getFieldOfView(), aEventCollector);
    this.invalidateImmutableClone();
    scaleDirty = true;
  }

  /**
   * @param aDistance distance to eye from reference point, should be positive.
   */
  private void applyLookAt(ILcdPoint aLookAt, double aDistance, double aYaw, double aPitch, double aRoll, EventCollector aEventCollector) {
    // when clamping is enabled, the distance is kept between a lower and an upper bound
    if (CLAMPING_ENABLED && aDistance < MIN_DISTANCE) {
      if (getDistance() == MIN_DISTANCE) {
        return;
      }
      aDistance = MIN_DISTANCE;
    }

    // This is the same rule for the upper bound. A request of 6.0e8 becomes MAX_DISTANCE, or does nothing
    // if the distance is already MAX_DISTANCE.
    if (CLAMPING_ENABLED && aDistance > MAX_DISTANCE) {
      if (getDistance() == MAX_DISTANCE) {
        return;
      }
      aDistance = MAX_DISTANCE;
    }

    // if the look_at, yaw, pitch and roll stay the same, only the distance changes:
    // the eye is moved along the current direction between the look_at and the eye.
    double refDist = TLcdCartesian.distance3D(aLookAt, this.getReferencePoint());
    boolean set = false;
    // This is the fast path for a pure distance change. The reference point must be within 1.0e-7
    // of the current one and all three angles must match exactly; any other change goes through
    // the full look-at computation.
    if (refDist < 1.0e-7 && aYaw == this.getYaw() && aPitch == this.getPitch() && aRoll == this.getRoll()) {
      TLinVector3d dir = new TLinVector3d(this.getEyePoint().getX() - aLookAt.getX(), this.getEyePoint().getY() - aLookAt.getY(), this.getEyePoint().getZ() - aLookAt.getZ());
      double length = dir.length();
      // A near-zero eye-to-reference vector cannot be normalized, so in that case set stays false
      // and the full look-at computation places the eye instead.
      if (length > 1.0e-7) {
        dir.normalize();
        // The eye is placed at aDistance along the current view direction. For a unit direction
        // (0, 0, 1) and a distance of 200, the eye lands at lookAt + (0, 0, 200).
        dir.scale(aDistance);
        set = true;
        ILcdPoint ref = cameraState.getReferencePoint();
        cameraState.moveEye(aLookAt.getX() + dir.x, aLookAt.getY() + dir.y, aLookAt.getZ() + dir.z, ref.getX(), ref.getY(), ref.getZ(), true, aEventCollector);
      }
    }

    // These cached values are what refreshViewState replays, so they must hold the clamped
    // distance and not the requested one.
    distance = aDistance;
    yaw = aYaw;
    pitch = aPitch;
    roll = aRoll;

    this.cameraState.setYaw(aYaw);
    this.cameraState.setPitch(aPitch);
    this.cameraState.setRoll(aRoll);

    if (!set) {
      TLinViewXYZWorldTransformation3DSupport.lookAt(this.cameraState, getView(), aLookAt, aDistance, aYaw, aPitch, aRoll, aEventCollector);
    }
    // Near and far are recomputed only after the pose is final, because the depth range depends on
    // where the eye ends up.
    if (adjustDepthRange) {
      // adjust near/far clipping planes
      cameraState.adjustDepthRange(getView(), aEventCollector);
    }
    this.invalidateImmutableClone();
    // Any pose change makes the cached scale stale; getScaleY recomputes it lazily.
    scaleDirty = true;
  }

  /**
   * This mirrors applyLookAt with the roles swapped: the eye stays fixed and the reference point
   * moves. Clamping here only limits the distance and never returns early.
   */
  private void applyLookFrom(ILcdPoint aLookFrom, double aDistance, double aYaw, double aPitch, double aRoll, EventCollector aEventCollector) {
    // when clamping is enabled, the distance is kept between a lower and an upper bound
    if (CLAMPING_ENABLED && aDistance < MIN_DISTANCE) {
      aDistance = MIN_DISTANCE;
    }

    if (CLAMPING_ENABLED && aDistance > MAX_DISTANCE) {
      aDistance = MAX_DISTANCE;
    }

    // if the eye, yaw, pitch and roll stay the same, only the distance changes:
    // the look_at is moved along the current direction between the eye and the look_at.
    double eyeDistance = TLcdCartesian.distance3D(aLookFrom, this.getEyePoint());
    // This is the fast path when only the distance changes: the reference point slides along the
    // eye-to-reference direction to aDistance from the eye.
    if (eyeDistance < 1.0e-7 && aYaw == this.getYaw() && aPitch == this.getPitch() && aRoll == this.getRoll()) {
      TLinVector3d dir = new TLinVector3d(this.getReferencePoint().getX() - aLookFrom.getX(), this.getReferencePoint().getY() - aLookFrom.getY(), this.getReferencePoint().getZ() - aLookFrom.getZ());
      dir.normalize();
      dir.scale(aDistance);
      ILcdPoint eye = cameraState.getEyePoint();
      cameraState.moveEye(eye.getX(), eye.getY(), eye.getZ(),
                          aLookFrom.getX() + dir.x, aLookFrom.getY() + dir.y, aLookFrom.getZ() + dir.z,
                          true, aEventCollector);
    } else {
      TLinViewXYZWorldTransformation3DSupport.lookFrom(cameraState, getView(), aLookFrom, aDistance, aYaw, aPitch, aRoll, aEventCollector);
    }

    distance = aDistance;
    yaw = aYaw;
    pitch = aPitch;
    roll = aRoll;

    this.cameraState.setYaw(yaw);
    this.cameraState.setPitch(pitch);
    this.cameraState.setRoll(roll);
    if (adjustDepthRange) {
      // adjust near/far clipping planes
      cameraState.adjustDepthRange(getView(), aEventCollector);
    }
    scaleDirty = true;
    this.invalidateImmutableClone();
  }

  /**
   * Returns the distance to the reference point.
   */
  public double getDistance() {
    return distance;
  }

  /**
   * Returns the yaw angle.
   */
  public double getYaw() {
    return yaw;
  }

  /**
   * Returns the pitch angle.
   */
  public double getPitch() {
    return pitch;
  }

  /**
   * Returns the roll angle.
   */
  public double getRoll() {
    return roll;
  }

  @Override
  public TLspViewXYZWorldTransformation3D clone() {
    // The stereo children are dropped because they belong to the source object; this copy
    // recreates them on demand.
    TLspViewXYZWorldTransformation3D clone = (TLspViewXYZWorldTransformation3D) super.clone();
    clone.leftStereoTransformation = null;
    clone.rightStereoTransformation = null;
    // A fresh PropertyChangeSupport keeps listeners of the original from hearing changes made to
    // the copy.
    clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
    // The camera state is copied so that moving the clone never moves the original.
    clone.cameraState = this.cameraState.createCopy();
    clone.invalidateImmutableClone();
    clone.distance = this.distance;
    clone.yaw = this.yaw;
    clone.pitch = this.pitch;
    clone.roll = this.roll;
    // The clone starts without constraints, and its listener refreshes the clone, not the
    // original.
    clone.constraints = new CopyOnWriteArrayList<>();
    clone.constraintChangeListener = createChangeListener(clone);
    return clone;
  }

  // View Transformation
  @Override
  public void apply(ILcdGLDrawable aGLDrawable) {
    cameraState.apply(aGLDrawable);
  }

  @Override
  public TLspFrustum getFrustum() {
    // With a monoscopic VR device a single image is rendered, so the ordinary frustum applies
    // instead of the combined stereo one.
    if(stereoDevice != null){
      if(vrDevice != null && vrDevice.isMonoscopic()){
        return this.cameraState.getFrustum(this);
      }

      // The stereo frustum combines the left and right eye frustums. It is cached and reset
      // whenever field of view, near or far changes.
      return getStereoFrustum();
    } else{
      return this.cameraState.getFrustum(this);
    }
  }

  @Override
  public void worldPoint2ViewSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPointSFCT) {
    cameraState.worldPoint2ViewSFCT(aWorldPoint, aViewPointSFCT);
  }

  @Override
  public void viewPoint2WorldSFCT(ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPointSFCT) {
    cameraState.viewPoint2WorldSFCT(aViewPoint, aWorldPointSFCT);
  }

  @Override
  public void setSize(int aWidth, int aHeight) {
    EventCollector eventCollector = new EventCollector(this);
    // A new size changes the aspect ratio, so the look-at is re-applied, which also recomputes the
    // depth range and invalidates the scale.
    this.cameraState.setSize(aWidth, aHeight, eventCollector);
    refreshViewState(eventCollector);
    eventCollector.fireEvents(fPropertyChangeSupport);
  }

  @Override
  public int getWidth() {
    return this.cameraState.getWidth();
  }

  @Override
  public int getHeight() {
    return this.cameraState.getHeight();
  }

  /**
   * @see ViewLookAtState#getIdentifier()
   */
  @Override
  public Object getIdentifier() {
    return this.cameraState.getIdentifier();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    this.invalidateImmutableClone();
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    this.invalidateImmutableClone();
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  //3D TRANSFO

  /**
   * Returns the eye point.
   */
  public ILcdPoint getEyePoint() {
    return this.cameraState.getEyePoint();
  }

  /**
   * Returns the reference point.
   */
  public ILcdPoint getReferencePoint() {
    return this.cameraState.getReferencePoint();
  }

  private ILcdPoint getBodyReferencePoint2() {
    return this.cameraState.getBodyReferencePoint2();
  }

  /**
   * Returns the up vector.
   */
  public ILcdPoint getUpVector() {
    return this.cameraState.getUpVector();
  }

  /**
   * Returns the field of view.
   */
  public double getFieldOfView() {
    return this.cameraState.getFieldOfView();
  }

  /**
   * Sets the field of view.
   */
  public void setFieldOfView(double aFieldOfView) {
    this.cachedFrustum = null;
    EventCollector eventCollector = new EventCollector(this);
    // The cached stereo frustum is cleared first and the look-at is then re-applied, because the
    // field of view affects the frustum and the scale.
    this.cameraState.setFieldOfView(aFieldOfView, eventCollector);
    refreshViewState(eventCollector);
    eventCollector.fireEvents(fPropertyChangeSupport);
  }

  /**
   * Returns the near clipping distance.
   */
  public double getNear() {
    return cameraState.getNear();
  }

  /**
   * Sets the near clipping distance.
   */
  public void setNear(double aNear) {
    this.invalidateImmutableClone();
    EventCollector eventCollector = new EventCollector(this);
    this.cameraState.setNear(aNear, eventCollector);
    this.cachedFrustum = null;
    eventCollector.fireEvents(fPropertyChangeSupport);
  }

  /**
   * Returns the far clipping distance.
   */
  public double getFar() {
    return cameraState.getFar();
  }

  /**
   * Sets the far clipping distance.
   */
  public void setFar(double aFar) {
    this.invalidateImmutableClone();
    EventCollector eventCollector = new EventCollector(this);
    this.cameraState.setFar(aFar, eventCollector);
    this.cachedFrustum = null;
    eventCollector.fireEvents(fPropertyChangeSupport);
  }

  /**
   * Returns the aspect ratio of the view. In other words, the ratio between the width and the height of the view.
   */
  public double getAspectRatio() {
    return cameraState.getAspectRatio();
  }

  @Override
  public void applyLocalOrigin(ILcdGLDrawable aGLDrawable, ILcdPoint aOrigin) {
    this.cameraState.applyLocalOrigin(aGLDrawable, aOrigin);
  }

  @Override
  public void restoreLocalOrigin(ILcdGLDrawable aGLDrawable) {
    this.cameraState.restoreLocalOrigin(aGLDrawable);
  }

  /**
   * Returns the model-view matrix.
   */
  public double[] getModelViewMatrix() {
    return cameraState.getModelViewMatrix();
  }

  /**
   * Returns the projection matrix.
   */
  public double[] getProjectionMatrix() {
    return cameraState.getProjectionMatrix();
  }

  /**
   * Transforms the given world point to clip coordinates, stored in the given clip point.
   */
  public double worldPoint2ClipSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aClipPointSFCT) {
    return this.cameraState.worldPoint2ClipSFCT(aWorldPoint, aClipPointSFCT);
  }

  /**
   * Transforms the given clip point, with the given w coordinate, to view coordinates, stored in the given view point.
   */
  public void clip2viewSFCT(ILcdPoint aClipPoint, double aW, ILcd3DEditablePoint aViewPointSFCT) {
    this.cameraState.clip2viewSFCT(aClipPoint, aW, aViewPointSFCT);
  }

  /**
   * Returns the scale factor from model coordinates along the X axis to view coordinates.
   * In a 3D view, this method returns the same value as {@link #getScaleY()}.
   */
  @Override
  public double getScaleX() {
    return getScaleY();
  }

  /**
   * Returns the scale factor from model coordinates along the Y axis to view coordinates.
   * It is computed at the clip center of the view.
   */
  @Override
  public double getScaleY() {
    // This is a single-value cache: the scale is computed at most once per pose change.
    if (scaleDirty) {
      scale = computeScale();
      scaleDirty = false;
    }
    return scale;
  }

  private double computeScale() {
    ILcdPoint center = this.computeClipCenter();
    ILcdPoint eye = this.getEyePoint();
    double fov = this.getFieldOfView();
    int height = this.getHeight();
    return ViewLookAtState.computeViewScale(center, eye, fov, height);
  }

  private ILcdPoint computeClipCenter() {
    TLcdXYZPoint center = new TLcdXYZPoint();
    ILspView view = getView();
    boolean isPaintThread = TLinViewFriendly.isPaintThread(view);

    ILcdXYZWorldReference worldReference = view.getXYZWorldReference();

    // outside the paint thread, use the immutable clone when one is available
    ALspViewXYZWorldTransformation v2w = this;
    ImmutableViewTransformation immutableClone = this.immutableClone;
    if(!isPaintThread && immutableClone != null){
      v2w = immutableClone;
    }
    ViewState viewState = new ViewState(view, v2w, worldReference, view.getAltitudeExaggerationFactor());

    // The world reference itself serves as the model reference, which is why an identity
    // model-to-world transformation is used.
    ILcdModelReference modelReference = (ILcdModelReference) worldReference;
    TLcdIdentityModelXYZWorldTransformation m2w = new TLcdIdentityModelXYZWorldTransformation(modelReference, worldReference);
    TLinLayerState layerState = new TLinLayerState(
        null,
        null,
        m2w,
        modelReference);
    TLspContext context = TLinAsynchronousContext.fromState(viewState, layerState);
    // The clip center is written into center by the tile-selection algorithm, configured without a
    // pitch factor and with adaptive clip-center mode in the constructor.
    tileSelectionAlgorithm.chooseClipCenter(context, null, center);
    return center;
  }

  @Override
  public String toString() {
    return "TLspViewXYZWorldTransformation3D{" +
           "Eye=" + this.getEyePoint() +
           ", Reference=" + this.getReferencePoint() +
           ", Distance=" + this.getDistance() +
           ", Yaw=" + this.getYaw() +
           ", Pitch=" + this.getPitch() +
           ", Roll=" + this.getRoll() +
           ", FOV=" + this.getFieldOfView() +
           ", Size=" + this.getWidth() + 'x' + this.getHeight() +
           '}';
  }

  // GEODETIC VISIBLE AREA

  @Override
  public ILcdComplexPolygon getGeodeticVisibleArea() {
    WorldBoundaryProvider boundary = WorldBoundaryProvider.create(getView(), getView().getXYZWorldReference());

    TLcdDefaultModelXYZWorldTransformation m2w = new TLcdDefaultModelXYZWorldTransformation();
    m2w.setModelReference(new TLcdGeodeticReference());
    m2w.setXYZWorldReference(getView().getXYZWorldReference());

    ILcdComplexPolygon boundsShape = TLinViewBoundsUtil.getVisibleAreaInWorldReference3D(this);

    return TLspViewXYZWorldTransformation2D.toLonLatComplexPolygon(boundsShape, m2w, boundary);
  }
  // STEREO

  private void initStereoTransformations2() {
    final EventCollector eventCollector = new EventCollector(this);
    // The camera state's stereo data is updated first; the per-eye copies are then rebuilt from
    // the current pose and the combined frustum is recomputed.
    cameraState.updateStereoTransformations(eventCollector);
    if (this.stereoDevice != null && (vrDevice == null || !vrDevice.isMonoscopic())) {
      // update stereo transformations
      leftStereoTransformation = createStereoTransformation(TLspPaintPhase.PaintStereo.STEREO_LEFT);
      rightStereoTransformation = createStereoTransformation(TLspPaintPhase.PaintStereo.STEREO_RIGHT);

      cachedFrustum = computeStereoFrustum();
    }
    this.invalidateImmutableClone();
    eventCollector.fireEvents(fPropertyChangeSupport);
  }

  /**
   * Returns the transformation for the left or right stereo rendering in a stereo 3D view.
   * When no stereo device is set or the given aStereoPhase is PaintStereo.NON_STEREO, this method returns the current transformation object
   *
   * @param aStereoPhase A stereo phase (PaintStereo.STEREO_LEFT, PaintStereo.STEREO_RIGHT or PaintStereo.NON_STEREO) in which camera transformation will be used
   * @return the camera transformation for the specified stereo phase
   */
  public TLspViewXYZWorldTransformation3D getStereoTransformation(TLspPaintPhase.PaintStereo aStereoPhase) {
    // Without a stereo device, or in the non-stereo phase, this object itself is used for
    // painting.
    if (stereoDevice == null || aStereoPhase == TLspPaintPhase.PaintStereo.NON_STEREO) {
      // Either not doing stereo rendering, or rendering only one monoscopic image which is considered "non-stereo"
      return this;
    } else if (aStereoPhase == TLspPaintPhase.PaintStereo.STEREO_LEFT) {
      // Each eye transformation is built on first use and reused until initStereoTransformations2
      // rebuilds it.
      if (leftStereoTransformation == null) {
        leftStereoTransformation = createStereoTransformation(aStereoPhase);
      }
      return leftStereoTransformation;
    } else {
      if (rightStereoTransformation == null) {
        rightStereoTransformation = createStereoTransformation(aStereoPhase);
      }
      return rightStereoTransformation;
    }
  }

  private TLspViewXYZWorldTransformation3D createStereoTransformation(TLspPaintPhase.PaintStereo aStereoPhase) {
    TLspViewXYZWorldTransformation3D stereoTransformation = clone();
    final EventCollector eventCollector = new EventCollector(stereoTransformation);
    // The per-eye copy carries no devices of its own, so calling getFrustum on it returns its
    // plain frustum and does not recurse into stereo.
    stereoTransformation.stereoDevice = null;
    stereoTransformation.vrDevice = null;
    stereoTransformation.cameraState.setStereoPhase(aStereoPhase);
    stereoTransformation.cameraState.attachVRDevice(vrDevice);
    stereoTransformation.cameraState.setStereoDevice(stereoDevice);

    TLinVector3d position;
    if(vrDevice != null){
      position = new TLinVector3d(vrDevice.getPosition());
    } else {
      position = new TLinVector3d();
    }

    //VR transformations that are "baked" into the world transformation
    double x = position.getX();
    double y = -position.getZ();
    double z = position.getY();

    // A helper camera at distance 1 from the same eye, with the same angles, provides the forward,
    // up and right unit axes.
    TLspViewXYZWorldTransformation3D body = new TLspViewXYZWorldTransformation3D(getView());
    body.lookFrom(getEyePoint(), 1, getYaw(), getPitch(), getRoll());

    TLinVector3d fwd = new TLinVector3d(body.getReferencePoint());
    fwd.sub(body.getEyePoint());
    fwd.normalize();
    ILcdPoint up = body.getUpVector();
    ILcdPoint right = body.cameraState.getRightVector(scratchPoint);

    ILcd3DEditablePoint eyePoint = stereoTransformation.getEyePoint().cloneAs3DEditablePoint();
    TLinVector3d eyeVector = new TLinVector3d(stereoDevice.getEyePosition(aStereoPhase));
    // The left eye is shifted against the right vector and the right eye along it. An eye vector
    // of length 0.03 gives -0.03 for the left eye; with a VR X of 0.01 that becomes -0.02.
    double length = (aStereoPhase == TLspPaintPhase.PaintStereo.STEREO_LEFT) ? -eyeVector.length() : eyeVector.length();

    length += x; //Apply the VR transformation.
    eyePoint.translate3D(length * right.getX(), length * right.getY(), length * right.getZ());
    eyePoint.translate3D(y * fwd.getX(), y * fwd.getY(), y * fwd.getZ());
    eyePoint.translate3D(z * up.getX(), z * up.getY(), z * up.getZ());


    // The reference point moves only sideways, by the same amount as the eye, so both eyes keep
    // parallel view directions; forward and up offsets apply to the eye alone.
    ILcd3DEditablePoint referencePoint = cameraState.getReferencePoint().cloneAs3DEditablePoint();
    referencePoint.translate3D(length * right.getX(), length * right.getY(), length * right.getZ());

    stereoTransformation.cameraState.setEyeAndReference(eyePoint, referencePoint, eventCollector);

    eventCollector.fireEvents(stereoTransformation.fPropertyChangeSupport);
    return stereoTransformation;
  }

  private void setStereoDevice(ILinStereoDevice aStereoDevice) {
    this.stereoDevice = aStereoDevice;
    this.cameraState.setStereoDevice(aStereoDevice);
  }

  private void attachVRDevice(ILinVRDevice aVRDevice) {
    // the VR device is also used as the stereo device
    setStereoDevice(aVRDevice);

    this.vrDevice = aVRDevice;
    this.cameraState.attachVRDevice(aVRDevice);
  }

  private void setFocalLength(double aFocalLength) {
    this.cameraState.setFocalLength(aFocalLength);
  }

  private ILinVRDevice getVRDevice2() {
    return this.vrDevice;
  }

  private TLspFrustum getStereoFrustum() {
    if(this.cachedFrustum == null){
      this.cachedFrustum = computeStereoFrustum();
    }
    return this.cachedFrustum;
  }

  private TLspFrustum computeStereoFrustum() {
    TLspFrustum leftFrustum = getStereoTransformation(TLspPaintPhase.PaintStereo.STEREO_LEFT).getFrustum();
    TLspFrustum rightFrustum = getStereoTransformation(TLspPaintPhase.PaintStereo.STEREO_RIGHT).getFrustum();
    return TLinFrustumUtil.getStereoFrustum(leftFrustum, rightFrustum);
  }
}
