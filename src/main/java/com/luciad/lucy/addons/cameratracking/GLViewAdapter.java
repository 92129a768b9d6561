package com.luciad.lucy.addons.cameratracking;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCartesianFixedEyeCameraAdapter;
import com.luciad.view.opengl.TLcdGLGeocentricFixedEyeCameraAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * View adapter implementation for 3D views.
 */
class GLViewAdapter extends com.luciad.internal.lucy.addons.cameratracking.ViewAdapter {

  /**
   * Logger for this adapter.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GLViewAdapter.class.getName());

  /**
   * Camera adapter used for grid (cartesian) world references.
   */
  private TLcdGLCartesianFixedEyeCameraAdapter cartesianAdapter;
  /**
   * Camera adapter used for geocentric world references.
   */
  private TLcdGLGeocentricFixedEyeCameraAdapter geocentricAdapter;

  /**
   * Default view distance until a() stores a caller value; it is only stored and returned by
   * byp(), never applied to the camera here.
   */
  private double viewDistance = 10000.0d;
  private ILcdModelXYZWorldTransformation modelToWorld;
  private ILcdGLCamera camera;
  /**
   * True while this adapter pushes changes into the camera, so the camera listener does not echo
   * our own changes back as change events.
   */
  private boolean applyingChanges = false;

  /**
   * Reused scratch points, so each a() call does not allocate; they are overwritten on every call.
   */
  private TLcdXYZPoint worldPoint = new TLcdXYZPoint();
  private TLcdXYZPoint geocentricPoint = new TLcdXYZPoint();

  private ILcdGLView view;
  /**
   * Set while a throttle period is running; changePending records that a camera change arrived
   * during it.
   */
  private boolean throttled = false;
  private boolean changePending = false;

  /**
   * Timer that ends the throttle period and fires a pending change event.
   */
  Timer throttleTimer;

  /**
   * Throttle period in milliseconds: at most one change event per 200 ms, plus one trailing event
   * for changes inside the period.
   */
  private static final int THROTTLE_DELAY = 200;

  private ChangeListener cameraListener;

  /**
   * Creates an adapter without a view.
   */
  GLViewAdapter() {
  }

  /**
   * Creates a new view adapter for the given GL view.
   */
  public GLViewAdapter(ILcdGLView aView, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation) {
    view = aView;
    camera = aView.getCamera();

    // Only the cartesian adapter is listened to, for both reference kinds, because both adapters
    // drive the same camera.
    cartesianAdapter = new TLcdGLCartesianFixedEyeCameraAdapter(camera);
    cameraListener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (!applyingChanges) {
          GLViewAdapter.this.onCameraChanged();
        }
      }
    };
    cartesianAdapter.addChangeListener(cameraListener);

    // The geocentric adapter exists only for geocentric world references; getPitch, getRoll and
    // byo use its presence to choose the source.
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      geocentricAdapter = new TLcdGLGeocentricFixedEyeCameraAdapter((ILcdGeocentricReference)aView.getXYZWorldReference());
      geocentricAdapter.setCamera(camera);
    }
    modelToWorld = aModelXYZWorldTransformation;

    throttleTimer = new Timer(THROTTLE_DELAY, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        throttled = false;
        if (changePending) {
          changePending = false;
          fireChangeEvent();
        }
      }
    });
    // With coalescing off, each timer expiry is delivered separately and not merged with queued
    // ones.
    throttleTimer.setCoalesce(false);
  }

  /**
   * Cleanup routine to disconnect this view adapter from its view.
   */
  public void dispose() {
    super.dispose();
    cartesianAdapter.removeChangeListener(cameraListener);
    // Stopping the timer prevents a pending trailing event from firing after disposal; dispose
    // must not be called twice, since the timer is then null.
    throttleTimer.stop();
    throttleTimer = null;
  }

  /**
   * Returns false and starts a period when none is running; returns true when a period is already
   * running.
   */
  private synchronized boolean acquireThrottle() {
    if (!throttled) {
      throttled = true;
      return false;
    } else {
      return true;
    }
  }

  /**
   * Callback from the underlying camera adapter. Fires a change event at most once per throttle
   * period; a change during the period is fired when the timer runs out.
   */
  private void onCameraChanged() {
    if (!acquireThrottle()) {
      // Restarting the timer starts the throttle period at this event; when it expires, throttled
      // is cleared and any pending change is fired.
      throttleTimer.restart();
      fireChangeEvent();
    } else {
      changePending = true;
    }
  }

  /**
   * Returns a human readable description of this view adapter.
   */
  public String getDescription() {
    return TLcyLang.getString("3D View");
  }

  /**
   * Returns getDescription()
   */
  public String toString() {
    return getDescription();
  }

  /**
   * Sets the given parameters on the underlying camera. If the world reference of the
   * transformation is a grid reference, a TLcdGLCartesianFixedEyeCameraAdapter is used.
   *
   * Otherwise a TLcdGLGeocentricFixedEyeCameraAdapter is used, which does not apply the roll.
   * The view distance is only stored in both cases.
   */
  public void update(ILcdPoint aPoint, final double aPitch, final double aYaw,
                final double aRoll, double aViewDistance) {
    // On a point that is out of bounds the whole call is ignored and the camera keeps its previous
    // state.
    try {
      // aPoint is in model reference -> XYZ world reference.
      modelToWorld.modelPoint2worldSFCT(aPoint, worldPoint);

      // The view expects points in XYZ world reference with altitude exaggeration applied
      // -> apply altitude exaggeration.
      view.getAltitudeExaggerator().exaggerateAltitude(worldPoint, worldPoint,
                                                       camera.getAltitudeExaggerationFactor());
    } catch (TLcdOutOfBoundsException e) {
      return;
    }

    // Grid references use the cartesian adapter; all other world references use the geocentric
    // one.
    if (modelToWorld.getXYZWorldReference() instanceof ILcdGridReference) {
      applyingChanges = true;
      // Collecting changes makes the location, pitch, yaw and roll land on the camera as one
      // update in applyCollectedChanges.
      cartesianAdapter.setCollectChanges(true);

      cartesianAdapter.setLocation(worldPoint);
      cartesianAdapter.setPitch(aPitch);
      cartesianAdapter.setYaw(aYaw);
      cartesianAdapter.setRoll(aRoll);
      viewDistance = aViewDistance;

      cartesianAdapter.setCollectChanges(false);
      applyingChanges = true;
      // applyingChanges stays true until the changes are applied, so the resulting camera
      // notifications are not re-fired as user changes.
      cartesianAdapter.applyCollectedChanges();
      applyingChanges = false;
    } else {
      // Geocentric reference: the model point, with exaggerated altitude, is passed to the geocentric adapter.
      applyingChanges = true;

      // Rebinding the camera before use keeps the geocentric adapter on the view's current camera.
      geocentricAdapter.setCamera(camera);
      // Only Z is scaled, in model coordinates; for example, a height of 100 with factor 3 gives
      // 300. Roll is not applied on this path.
      geocentricPoint.move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ() * camera.getAltitudeExaggerationFactor());
      geocentricAdapter.setCollectChanges(true);
      geocentricAdapter.setLocation(geocentricPoint);
      geocentricAdapter.setPitch(aPitch);
      geocentricAdapter.setYaw(aYaw);
      viewDistance = aViewDistance;
      geocentricAdapter.setCollectChanges(false);
      geocentricAdapter.applyCollectedChanges();
      applyingChanges = false;
    }
  }

  /**
   * Return camera reference point in the model reference coordinate system. This involves a
   * transformation from XYZ world to model coordinates.
   *
   * @return The current camera location, or null if it cannot be transformed.
   */
  public ILcdPoint getLocation() {
    // Fresh points are allocated because the returned point is handed to callers and must not be
    // shared with later calls.
    TLcdXYZPoint modelPoint = new TLcdXYZPoint();
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    cartesianAdapter.getLocation(worldPoint);

    // Remove altitude exaggeration and transform point from XYZ world reference to model reference.
    view.getAltitudeExaggerator().exaggerateAltitude(worldPoint, worldPoint,
                                                     camera.getAltitudeExaggerationFactor(), 1);

    try {
      modelToWorld.worldPoint2modelSFCT(worldPoint, modelPoint);
      return modelPoint;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Returns the pitch of the geocentric adapter if there is one, else of the cartesian adapter.
   */
  public double getPitch() {
    return geocentricAdapter != null ? geocentricAdapter.getPitch() : cartesianAdapter.getPitch();
  }

  /**
   * Always returns zero when a geocentric adapter is used.
   */
  public double getRoll() {
    // Roll is reported as zero for geocentric references, matching a(), which never sets it there.
    return geocentricAdapter != null ? 0.0 : cartesianAdapter.getRoll();
  }

  public double getYaw() {
    return geocentricAdapter != null ? geocentricAdapter.getYaw() : cartesianAdapter.getYaw();
  }

  public double getViewDistance() {
    return viewDistance;
  }

  public boolean isAdjusting() {
    return cartesianAdapter.isAdjusting();
  }

}
