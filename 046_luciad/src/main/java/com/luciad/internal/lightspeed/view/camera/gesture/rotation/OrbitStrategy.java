/*
 * Orbits a 3D camera over a geocentric world about a pivot, or turns it in place when the camera
 * already aims at that pivot. initRotation records the pivot and arms a capture. The first rotate
 * call then snapshots the camera: eye, center and camera up relative to the pivot, side normal,
 * elevation and local vertical. It turns that snapshot by yaw about the vertical and by pitch
 * about the yawed side normal. rotateFromStart applies totals to one snapshot, while
 * rotateFromCurrent retakes the snapshot on each call so its deltas accumulate.
 */
package com.luciad.internal.lightspeed.view.camera.gesture.rotation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.gesture.controller.RotateController;
import com.luciad.internal.view.immutable.CameraOrientation;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.editable.LonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.GeodeticTransformation;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Orbits a 3-dimensional view around a pivot point.
 */
public class OrbitStrategy implements RotateController {
    private double pitch;
    private double yaw;
    /**
     * Pitch limits for the orbit path in radians; applyYawPitch and rotateTo clamp to the same ±89
     * in degrees.
     */
    private double maxPitchRadians = Math.toRadians(89.0);
    private double minPitchRadians = Math.toRadians(-89.0);

    private TLcdXYZPoint pivot = new TLcdXYZPoint();
    /**
     * The local vertical at the pivot, unlike initialUp, which is the camera's own up vector at
     * capture time.
     */
    private Vector3d upVector = new Vector3d();
    private Vector3d initialEye = new Vector3d();
    private Vector3d initialCenter = new Vector3d();
    private Vector3d initialUp = new Vector3d();
    private Vector3d initialNormal = new Vector3d();
    private double initialElevation;

    /**
     * Scratch fields shared by computeInitialElevation and computeUpVector, and overwritten by
     * each call.
     */
    private LonLatHeightPoint geocentricPivot = new LonLatHeightPoint();
    private TLcdXYZPoint localEye = new TLcdXYZPoint();
    private TLcdXYZPoint worldOffset = new TLcdXYZPoint();

    /**
     * Reset from the initial vectors on every orbit step, so rotations never compound.
     */
    private Vector3d rotatedEye = new Vector3d();
    private Vector3d rotatedCenter = new Vector3d();
    private Vector3d rotatedUp = new Vector3d();

    /**
     * initRotation sets dragging and resetRotation clears it; needsCapture makes rotateFromStart
     * take its snapshot only once per rotation.
     */
    private boolean dragging = false;
    private boolean needsCapture = false;
    // are we looking at the pivot point?
    private boolean lookingAtPivot;


    @Override
    public boolean canInteract(ILspView view) {
        // The casts to TLspViewXYZWorldTransformation3D in the rotate methods rely on this second
        // check.
        return view.getXYZWorldReference() instanceof ILcdGeocentricReference &&
               view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    }

    @Override
    public void rotateBy(ILcdPoint anchor, double yawDelta, double pitchDelta, ILspView view) {
        initRotation(anchor, view);
        rotateFromStart(yawDelta, pitchDelta, view);
        resetRotation(view);
    }

    @Override
    public void rotateTo(ILcdPoint anchor, double yaw, double pitch, ILspView view) {
        // Pitch is held to [-89, 89], so 95 becomes 89; the reference point and distance are kept
        // and roll is set to 0.
        double finalPitch = Math.max(Math.min(pitch, 89.0), -89.0);
        TLspViewXYZWorldTransformation3D transform = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
        transform.lookAt(transform.getReferencePoint(), transform.getDistance(), yaw, finalPitch, 0.0);
    }

    @Override
    public Animation createRotationAnimation(ILcdPoint target, double yaw, double pitch, double duration, ILspView view) {
        return new FlyToAnimation(this, target, yaw, pitch, duration, false, view);
    }

    @Override
    public Interaction createSpeedAnimation(ILcdPoint position, double yaw, double pitch, ILspView view) {
        return new SpeedViewAnimation(this, position, view, yaw, pitch);
    }

    @Override
    public void startInteraction(ILspView view) {
    }

    @Override
    public void terminateInteraction(ILspView view) {
    }

    @Override
    public void initRotation(ILcdPoint anchor, ILspView view) {
        pivot.move3D(anchor);
        needsCapture = true;
        dragging = true;
    }

    @Override
    public void resetRotation(ILspView view) {
        dragging = false;
    }

    /**
     * yaw and pitch are totals since initRotation, applied to the snapshot taken on the first call
     * only.
     */
    @Override
    public void rotateFromStart(double yaw, double pitch, ILspView view) {
        if (dragging) {
            if (needsCapture) {
                captureFrame(view);
            }
            if (lookingAtPivot) {
                applyYawPitch(yaw, pitch, view);
            } else {
                orbitAroundPivot(yaw, pitch, view);
            }
            needsCapture = false;
        }
    }

    @Override
    public void rotateFromCurrent(double yaw, double pitch, ILspView view) {
        if (dragging) {
            captureFrame(view);
            TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
            // The fields are reread after each new snapshot, so applyYawPitch adds to the present
            // orientation: yaw 30 with a delta of 2 gives 32, then 34 on the next such call.
            this.yaw = transformation.getYaw();
            this.pitch = transformation.getPitch();
            if (lookingAtPivot) {
                applyYawPitch(yaw, pitch, view);
            } else {
                orbitAroundPivot(yaw, pitch, view);
            }
            needsCapture = false;
        }
    }

    /**
     * Turns the camera in place about its reference point, keeping distance and roll. Pitch is
     * clamped, so 85 plus 10 gives 89, while yaw is not wrapped.
     */
    private void applyYawPitch(double dYaw, double dPitch, ILspView view) {
        TLspViewXYZWorldTransformation3D transform = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();

        double tempYaw = yaw + dYaw;
        double finalPitch = Math.max(Math.min(pitch + dPitch, 89.0), -89.0);
        transform.lookAt(transform.getReferencePoint(), transform.getDistance(), tempYaw, finalPitch, transform.getRoll());
    }

    private void orbitAroundPivot(double dYaw, double dPitch, ILspView view) {
        TLspViewXYZWorldTransformation3D transform = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();

        rotatedEye.set(initialEye);
        rotatedCenter.set(initialCenter);
        rotatedUp.set(initialUp);

        // Compute rotation about up-axis
        double dYawRad = Math.PI / 180.0 * dYaw;
        Vector3d axis = new Vector3d(upVector);
        axis.normalize();
        // The negated vertical sets the turning direction for positive yaw. The yawed side normal
        // becomes the pitch axis below.
        axis.negate();
        Matrix4d rotM = new Matrix4d();
        rotM.setIdentity();
        rotM.setRotation(new AxisAngle4d(axis, dYawRad));
        Vector3d currentNormal = new Vector3d(initialNormal);
        rotM.transform(currentNormal);

        // Compute rotation about current axis
        double dPitchRad = -Math.PI / 180.0 * dPitch;

        // Example: with an initialElevation of 80° and dPitch -15, dPitchRad is +15°. The sum of
        // 95° is over 89°, so dPitchRad becomes 9°.
        double pitch = initialElevation + dPitchRad;
        if (pitch > maxPitchRadians) {
            dPitchRad = maxPitchRadians - initialElevation;
        }
        if (pitch < minPitchRadians) {
            dPitchRad = minPitchRadians - initialElevation;
        }
        Vector3d rotationAxis = new Vector3d(currentNormal);
        rotationAxis.negate();
        Matrix4d pitchRotation = new Matrix4d();
        pitchRotation.setIdentity();
        pitchRotation.setRotation(new AxisAngle4d(rotationAxis, dPitchRad));

        // Apply both rotations
        Matrix4d accumulatedRotation = new Matrix4d();
        accumulatedRotation.setIdentity();
        // The product is pitchRotation times rotM, so each vector is yawed first and then pitched
        // about the already-yawed normal.
        accumulatedRotation.mul(pitchRotation);
        accumulatedRotation.mul(rotM);
        accumulatedRotation.transform(rotatedEye);
        accumulatedRotation.transform(rotatedCenter);
        accumulatedRotation.transform(rotatedUp);

        // Convert the pivot-relative eye and center back to world coordinates
        TLcdXYZPoint finalEye = new TLcdXYZPoint(pivot.getX() + rotatedEye.x, pivot.getY() + rotatedEye.y, pivot.getZ() + rotatedEye.z);
        TLcdXYZPoint finalCenter = new TLcdXYZPoint(pivot.getX() + rotatedCenter.x, pivot.getY() + rotatedCenter.y, pivot.getZ() + rotatedCenter.z);
        ILcdXYZWorldReference ref = view.getXYZWorldReference();
        CameraOrientation cameraOrientation = new CameraOrientation();

        // The three entries fill the distance, yaw and pitch slots of lookAt, as rotateTo uses it;
        // the camera aims at the rotated center and keeps its roll.
        double[] orientation = cameraOrientation.getOrientation(finalEye, finalCenter, ref);

        // apply
        transform.lookAt(finalCenter, orientation[0], orientation[1], orientation[2], transform.getRoll());
    }

    private boolean isLookingAtPivot(TLspViewXYZWorldTransformation3D transformation) {
        ILcdPoint center = transformation.getReferencePoint();
        // Exact comparison: a reference point that is only near the pivot takes the orbit path.
        return pivot.getX() == center.getX() &&
               pivot.getY() == center.getY() &&
               pivot.getZ() == center.getZ();
    }

    private void captureFrame(ILspView view) {
        TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
        if (isLookingAtPivot(transformation)) {
            pitch = transformation.getPitch();
            yaw = transformation.getYaw();
            lookingAtPivot = true;
        } else {
            lookingAtPivot = false;
            ILcdPoint eye = transformation.getEyePoint();
            ILcdPoint center = transformation.getReferencePoint();
            ILcdPoint up = transformation.getUpVector();

            // creates positions relative to pivot point
            initialEye.set(eye.getX() - pivot.getX(), eye.getY() - pivot.getY(), eye.getZ() - pivot.getZ());
            initialCenter.set(center.getX() - pivot.getX(), center.getY() - pivot.getY(), center.getZ() - pivot.getZ());
            initialUp.set(up.getX(), up.getY(), up.getZ());
            // View direction crossed with the camera up gives the camera's side axis, which serves
            // as the pitch axis.
            initialNormal.cross(new Vector3d(center.getX() - eye.getX(), center.getY() - eye.getY(), center.getZ() - eye.getZ()), initialUp);
            initialNormal.normalize();
            // Must run before computeUpVector, which overwrites geocentricPivot and localEye for
            // its own use.
            computeInitialElevation(view);
            computeUpVector(view);
        }
    }

    /**
     * Elevation in radians of the eye above the horizon at the reference point, found as atan2 of
     * height over horizontal distance. An eye 100 up and 100 across gives π/4. Geocentric worlds
     * measure in a local frame at that point; other worlds use world z.
     */
    private void computeInitialElevation(ILspView view) {
        TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
        ILcdPoint intialEye = transformation.getEyePoint();
        ILcdPoint initialCenter = transformation.getReferencePoint();

        if (view.getXYZWorldReference() instanceof ILcdGeocentricReference) {
            ILcdGeocentricReference ref = (ILcdGeocentricReference) view.getXYZWorldReference();
            Ellipsoid ellipsoid = ref.getGeodeticDatum().getEllipsoid();
            ellipsoid.geocentricToLonLatHeight(initialCenter, geocentricPivot);
            GeodeticTransformation transformation2equator = new GeodeticTransformation(ellipsoid, geocentricPivot);
            transformation2equator.worldToLocal(intialEye, localEye);

            initialElevation = Math.atan2(localEye.getZ(), Math.sqrt(localEye.getX() * localEye.getX() + localEye.getY() * localEye.getY()));
        } else {
            double dx = intialEye.getX() - initialCenter.getX();
            double dy = intialEye.getY() - initialCenter.getY();
            double dz = intialEye.getZ() - initialCenter.getZ();

            // Compute elevation angle
            initialElevation = Math.atan2(dz, Math.sqrt(dx * dx + dy * dy));
        }
    }

    private void computeUpVector(ILspView view) {
        if (view.getXYZWorldReference() instanceof ILcdGeocentricReference) {
            ILcdGeocentricReference ref = (ILcdGeocentricReference) view.getXYZWorldReference();
            Ellipsoid ellipsoid = ref.getGeodeticDatum().getEllipsoid();

            ellipsoid.geocentricToLonLatHeight(pivot, geocentricPivot);
            GeodeticTransformation transformation = new GeodeticTransformation(ellipsoid, geocentricPivot);

            // A point up the local z axis, mapped to world and offset from the pivot, gives the
            // vertical; normalizing keeps only its direction.
            localEye.move3D(0, 0, 1000);
            transformation.localToWorld(localEye, worldOffset);
            upVector.set(worldOffset.getX() - pivot.getX(), worldOffset.getY() - pivot.getY(), worldOffset.getZ() - pivot.getZ());
            upVector.normalize();
        } else {
            upVector.set(0, 0, 1);
        }
    }
}
