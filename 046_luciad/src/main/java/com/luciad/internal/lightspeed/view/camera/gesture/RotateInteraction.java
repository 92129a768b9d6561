/*
 * Rotates the globe under the pointer. The first drag after a press calls beginDrag, which
 * snapshots the camera and records where the press ray meets the ellipsoid scaled to the picked
 * height, or a tangent point if the ray misses. Each drag finds the matching point for the pointer
 * and rotates the snapshot's eye, reference and up vector about the world origin by the rotation
 * that takes the end direction onto the start direction. It then derives yaw and pitch from the
 * rotated eye's position relative to the new target and calls lookAt. Very small angles shift the
 * camera instead. While RotateAnimationWrapper clears updateEnabled, beginDrag keeps the previous
 * radiusScale.
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.math.geometry.GeoMath;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.gesture.controller.PanController;
import com.luciad.internal.lightspeed.view.gesture.controller.ViewOffset;
import com.luciad.internal.view.ViewMath;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.GeodeticPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.GeodeticTransformation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Quat4d;
import org.hiranabe.vecmath.Vector3d;

public class RotateInteraction implements PanController {

  private static final Logger logger = LoggerFactory.getLogger(RotateInteraction.class);

  /**
   * True between panStart and the first drag, so beginDrag runs once per press.
   */
  private boolean pressed = false;
  private boolean interactionActive = false;
  /**
   * Press position until the first drag; after that, the last drag position cut to whole pixels by
   * the int cast.
   */
  private double lastX, lastY;
  private TLspViewXYZWorldTransformation3D pressedCamera;
  private TLcdXYZPoint screenPoint = new TLcdXYZPoint();
  private TLcdXYZPoint worldPoint = new TLcdXYZPoint();
  private TLcdXYZPoint startPoint = new TLcdXYZPoint();
  private TLcdXYZPoint endPoint = new TLcdXYZPoint();

  private boolean startValid;
  private ILcdEllipsoid ellipsoid;
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();
  /**
   * Reused vectors: rotatedA holds the reference point, rotatedB the eye and rotatedC the up
   * vector.
   */
  private Vector3d rotatedA = new Vector3d();
  private Vector3d rotatedB = new Vector3d();
  private Vector3d rotatedC = new Vector3d();

  private GeodeticPoint geoPoint = new GeodeticPoint();

  boolean updateEnabled = true;
  /**
   * Ratio of the picked point's radius to the surface radius below it, used to scale the ellipsoid
   * for ray hits.
   */
  private double radiusScale = 1.0;
  /**
   * Ray hits farther than this from the eye are rejected or clamped; beginDrag replaces the value
   * on every press.
   */
  private double maxDistance = 30000000;
  /**
   * When set, rotations keep the current yaw instead of recomputing it.
   */
  private boolean yawLocked = false;
  private ILcd2DEditablePoint rotationAnchor = new TLcdXYPoint();

  private final InteractionPointResolver viewConstraint;

  public RotateInteraction(boolean afterTransformation) {
    viewConstraint = new InteractionPointResolver(!afterTransformation);
  }

  public boolean getYawLocked() {
    return yawLocked;
  }

  public void setYawLocked(boolean locked) {
    yawLocked = locked;
  }

  @Override
  public boolean canInteract(ILspView view) {
    return (view.getXYZWorldReference() instanceof ILcdGeocentricReference
            && view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D);
  }

  @Override
  public void panStart(ILcdPoint point2D, ILspView view) {
    rotationAnchor.move2D(point2D);
    lastX = point2D.getX();
    lastY = point2D.getY();
    pressed = true;
    interactionActive = true;
  }

  @Override
  public void panDrag(ILcdPoint point2D, ILspView view) {
    if (!interactionActive) {
      return;
    }

    // beginDrag must run before lastX and lastY are overwritten, because it reads the press
    // coordinates from them.
    if (pressed) {
      beginDrag(lastX, lastY, view);
    }

    pressed = false;
    lastX = (int) point2D.getX();
    lastY = (int) point2D.getY();

    if (pressedCamera == null) {
      logger.warn("doInteraction() called outside of mousePressed()/mouseReleased() pair?");
      return;
    }
    if (startValid) {
      // Uses the snapshot camera so the start and end points come from the same view.
      boolean validEndPoint = computeRotationTarget(pressedCamera, point2D.getX(), point2D.getY(), maxDistance, endPoint);
      if (validEndPoint) {
        Vector3d v1 = new Vector3d(startPoint.getX(), startPoint.getY(), startPoint.getZ());
        Vector3d v2 = new Vector3d(endPoint.getX(), endPoint.getY(), endPoint.getZ());
        v1.normalize();
        v2.normalize();
        // Equal directions would give a zero cross product, so the camera is left unchanged.
        if (v1.epsilonEquals(v2, 1.e-16)) {
          logger.debug("Source and destination point are very close");
          return;
        }
        Vector3d axis = new Vector3d();
        // The axis v2 × v1, rotated by the angle between the vectors, carries the end direction
        // onto the start direction; moving the camera this way keeps the grabbed surface point
        // under the pointer.
        axis.cross(v2, v1);
        axis.normalize();
        double angle = Math.acos(v1.dot(v2));
        // Below 1e-7 rad the snapshot eye and reference are translated by start minus end instead
        // of rotated.
        if (angle < 1.0e-7) {
          double xDiff = startPoint.getX() - endPoint.getX();
          double yDiff = startPoint.getY() - endPoint.getY();
          double zDiff = startPoint.getZ() - endPoint.getZ();
          TLcdXYZPoint newEye = new TLcdXYZPoint(pressedCamera.getEyePoint());
          TLcdXYZPoint newRef = new TLcdXYZPoint(pressedCamera.getReferencePoint());
          newEye.translate3D(xDiff, yDiff, zDiff);
          newRef.translate3D(xDiff, yDiff, zDiff);
          Ellipsoid ellipsoid = ((ILcdGeocentricReference) view.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
          // Drops the shifted reference back onto the scaled ellipsoid along the eye ray when the
          // ray reaches it within maxDistance.
          if (ViewMath.intersectScaledEllipsoid(newEye, newRef, ellipsoid, radiusScale, maxDistance, tempPoint)) {
            newRef.move3D(tempPoint);
          }

          GeodeticPoint sw = new GeodeticPoint();
          GeodeticPoint center = new GeodeticPoint();
          ellipsoid.toGeodetic(newEye, sw);
          ellipsoid.toGeodetic(newRef, center);
          TLcdXYZPoint topInCenterSpace = new TLcdXYZPoint();
          GeodeticTransformation gt = new GeodeticTransformation(ellipsoid, center);
          gt.transform(newEye, topInCenterSpace);
          TLspViewXYZWorldTransformation3D transfo3d = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
          double newYaw = transfo3d.getYaw();
          if (!yawLocked) {
            double y = topInCenterSpace.getX();
            double x = topInCenterSpace.getY();
            // yaw = degrees(atan2(x, y)) + 180 of the eye in the target's frame; for example, x =
            // -1000 and y = 0 give -90 + 180 = 90.
            newYaw = Math.toDegrees(Math.atan2(y, x)) + 180;
            while (newYaw > 360) {
              newYaw -= 360;
            }
          }
          // Pitch is minus the elevation angle of the eye above the target's frame; x = -1000, y =
          // 0, z = 1000 gives -45 degrees.
          double newPitch = -Math.atan2(topInCenterSpace.getZ(), Math.sqrt(
                  topInCenterSpace.getX() * topInCenterSpace.getX() + topInCenterSpace.getY() * topInCenterSpace.getY()));
          newPitch = Math.toDegrees(newPitch);

          transfo3d.lookAt(newRef, GeoMath.distance3D(newEye, newRef), newYaw, newPitch, transfo3d.getRoll());
          return;
        }
        double s = Math.sin(angle / 2);
        double c = Math.cos(angle / 2);
        // Unit quaternion for the rotation: the axis scaled by sin(angle/2), with cos(angle/2) as
        // its scalar part.
        Quat4d quat = new Quat4d(axis.x * s, axis.y * s, axis.z * s, c);
        quat.normalize();
        Matrix4d rotationMatrix = new Matrix4d();
        rotationMatrix.setIdentity();
        rotationMatrix.setRotation(quat);


        rotatedB.set(pressedCamera.getEyePoint().getX(), pressedCamera.getEyePoint().getY(), pressedCamera.getEyePoint().getZ());
        rotatedA.set(pressedCamera.getReferencePoint().getX(), pressedCamera.getReferencePoint().getY(), pressedCamera.getReferencePoint().getZ());
        rotatedC.set(pressedCamera.getUpVector().getX(), pressedCamera.getUpVector().getY(), pressedCamera.getUpVector().getZ());

        rotationMatrix.transform(rotatedB);
        rotationMatrix.transform(rotatedA);
        rotationMatrix.transform(rotatedC);
        // Guards against NaN from a degenerate axis before the camera is touched.
        if (isFinite(rotatedB, rotatedA, rotatedC)) {
          TLspViewXYZWorldTransformation3D transfo3d = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
          // Despite the names, newEye holds the rotated reference point and oldReference the
          // rotated eye; the camera is aimed at newEye from oldReference.
          MovablePoint newEye = new MovablePoint(rotatedA.x, rotatedA.y, rotatedA.z);
          MovablePoint oldReference = new MovablePoint(rotatedB.x, rotatedB.y, rotatedB.z);
          Ellipsoid ellipsoid = ((ILcdGeocentricReference) view.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
          // Moves the target onto the scaled ellipsoid along the ray from the rotated eye, if it
          // is hit within maxDistance.
          if (ViewMath.intersectScaledEllipsoid(oldReference, newEye, ellipsoid, radiusScale, maxDistance, tempPoint)) {
            newEye.move3D(tempPoint);
          }

          GeodeticPoint sw = new GeodeticPoint();
          GeodeticPoint center = new GeodeticPoint();
          ellipsoid.toGeodetic(oldReference, sw);
          ellipsoid.toGeodetic(newEye, center);
          TLcdXYZPoint topInCenterSpace = new TLcdXYZPoint();
          GeodeticTransformation gt = new GeodeticTransformation(ellipsoid, center);
          gt.transform(oldReference, topInCenterSpace);
          double newYaw = transfo3d.getYaw();
          if (!yawLocked) {
            double y = topInCenterSpace.getX();
            double x = topInCenterSpace.getY();
            newYaw = Math.toDegrees(Math.atan2(y, x)) + 180;
            while (newYaw > 360) {
              newYaw -= 360;
            }
          }
          double newPitch = -Math.atan2(topInCenterSpace.getZ(), Math.sqrt(
                  topInCenterSpace.getX() * topInCenterSpace.getX() + topInCenterSpace.getY() * topInCenterSpace.getY()));
          newPitch = Math.toDegrees(newPitch);

          // The distance is taken after the target may have moved, so the eye stays at the rotated
          // eye position.
          transfo3d.lookAt(newEye, GeoMath.distance3D(oldReference, newEye), newYaw, newPitch, transfo3d.getRoll());
        }
      }
    }
  }

  @Override
  public void panEnd(ILcdPoint point2D, ILspView view) {
    pressedCamera = null;
    pressed = false;
    interactionActive = false;
  }

  @Override
  public void panGesture(ILcdPoint point2D1, ILcdPoint point2D2, ILspView view) {
    panStart(point2D1, view);
    panDrag(point2D2, view);
    panEnd(point2D2, view);
  }

  @Override
  public Animation createAnimation(ILcdPoint point2D1, ILcdPoint point2D2, double duration, ILspView view) {
    return new RotateAnimationWrapper(this, new GeodesicAnimation(point2D1, duration, false, view), view);
  }

  @Override
  public Interaction createScreenPointInteraction(double x, double y, ILspView view) {
    return new RotateAnimationWrapper(this, new ScreenPointTarget(this, x, y, view), view);
  }

  @Override
  public Interaction createViewOffsetInteraction(ViewOffset viewOffset, ILspView view) {
    return new RotateAnimationWrapper(this, new ScreenPointTarget(this, viewOffset, view), view);
  }


  @Override
  public Interaction createFlingInteraction(float velocityX, float velocityY, ILcdPoint anchorPoint, ILspView view) {
    return new RotateAnimationWrapper(this, new FlingAnimation(this, velocityX, velocityY, anchorPoint, view), view);
  }

  @Override
  public void startInteraction(ILspView view) {
  }

  @Override
  public void terminateInteraction(ILspView view) {
  }

  @Override
  public InteractionPointResolver getPanHandle(ILspView view) {
    return viewConstraint;
  }

  /**
   * Called with the press coordinates. The ellipsoid is read again on each press. maxDistance
   * falls back to 9.9e7 while updates are disabled; otherwise it is four times the eye's height,
   * so an eye 10 km up gives 40 km.
   */
  private void beginDrag(double dx, double dy, ILspView view) {
    ILcdGeocentricReference ref = (ILcdGeocentricReference) view.getXYZWorldReference();
    ellipsoid = ref.getGeodeticDatum().getEllipsoid();
    TLspViewXYZWorldTransformation3D transfo3d = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
    maxDistance = 9.9E7;
    if (updateEnabled) {
      ILcdPoint eye = transfo3d.getEyePoint();
      tempPoint.move3D(eye.getX(), eye.getY(), eye.getZ());
      ellipsoid.toGeodetic(tempPoint, geoPoint);
      double distance = geoPoint.getZ();
      radiusScale = computeRadiusScale(view);
      maxDistance = 4.0 * Math.abs(distance);
    }

    pressedCamera = transfo3d.getCachedTransformation();
    // Sets startValid; when it is false, later drags do not move the camera.
    startValid = computeRotationTarget(pressedCamera, dx, dy, maxDistance, startPoint);
  }

  private boolean isFinite(Vector3d a, Vector3d b, Vector3d c) {
    return !Double.isNaN(a.x) && !Double.isNaN(a.y) && !Double.isNaN(a.z) &&
            !Double.isNaN(b.x) && !Double.isNaN(b.y) && !Double.isNaN(b.z) &&
            !Double.isNaN(c.x) && !Double.isNaN(c.y) && !Double.isNaN(c.z);
  }

  /**
   * Picks the world point under lastX, lastY and divides its geocentric radius by the radius of
   * the surface point at the same longitude and latitude; a pick about 1000 m up over a 6,371,000
   * m radius gives about 1.000157. Returns 1 when nothing is picked.
   */
  private double computeRadiusScale(ILspView view) {
    double radiusScale = 1;

    screenPoint.move2D(lastX, lastY);
    if (viewConstraint.computeInteractionPoint(view, screenPoint, worldPoint, null, null, null)) {
      double dX = worldPoint.getX();
      double dY = worldPoint.getY();
      double dZ = worldPoint.getZ();
      ellipsoid.toGeodetic(worldPoint, geoPoint);
      geoPoint.move3D(geoPoint.getLon(), geoPoint.getLat(), 0.0);
      ellipsoid.toGeocentric(geoPoint, tempPoint);
      double line = Math.sqrt(tempPoint.getX() * tempPoint.getX() + tempPoint.getY() * tempPoint.getY() + tempPoint.getZ() * tempPoint.getZ());
      double lengthWorldEle = Math.sqrt(dX * dX + dY * dY + dZ * dZ);
      radiusScale = lengthWorldEle / line;
    }
    return radiusScale;
  }

  /**
   * Unprojects the view point and returns the hit on the scaled ellipsoid within maxDistance. If
   * the ray misses, it builds a tangent point on a sphere about the origin instead, so the result
   * is always true.
   */
  private boolean computeRotationTarget(TLspViewXYZWorldTransformation3D transfo3d, double dX, double dY, double maxDistance, ILcd3DEditablePoint output) {

    ILcdPoint begin = transfo3d.getEyePoint();
    screenPoint.move3D(dX, dY, 0);
    transfo3d.viewPoint2WorldSFCT(screenPoint, worldPoint);
    if (ViewMath.intersectScaledEllipsoid(begin, worldPoint, ellipsoid, radiusScale, maxDistance, output)) {
      return true;
    }
    Vector3d beginVec = new Vector3d(begin.getX(), begin.getY(), begin.getZ());
    Vector3d viewVector = new Vector3d(worldPoint.getX(), worldPoint.getY(), worldPoint.getZ());
    viewVector.sub(beginVec);
    Vector3d negatedBegin = new Vector3d(beginVec);
    negatedBegin.negate();

    // Intersection between a sphere and a ray
    double radius = radiusScale * Math.min(ellipsoid.getA(), ellipsoid.getB());
    double l = negatedBegin.length();
    // Capping the radius at the eye's distance makes an eye inside the sphere give tangent length
    // 0 and an angle of π/2, so the point becomes the eye itself.
    if (radius > l) {
      radius = l;
    }
    double lengthDiff = (l * l) - (radius * radius);
    double tanLength = lengthDiff > 0 ? Math.sqrt(lengthDiff) : 0;
    // Half-angle of the cone of tangents from the eye; with l = 2r the angle is 30° and the
    // tangent length is r√3.
    double angle = (radius < l) ? Math.asin(radius / l) : Math.PI / 2;
    negatedBegin.normalize();
    viewVector.normalize();
    Vector3d axis = new Vector3d();
    // Turning the eye-to-origin direction toward the view ray by that angle gives a tangent
    // direction in the plane of the ray.
    axis.cross(negatedBegin, viewVector);
    AxisAngle4d aa = new AxisAngle4d(axis, angle);
    Matrix4d rot = new Matrix4d();
    rot.set(aa);
    rot.transform(negatedBegin);
    negatedBegin.scale(tanLength);

    beginVec.add(negatedBegin);

    output.move3D(beginVec.x, beginVec.y, beginVec.z);
    // Clamps the tangent point's distance from the eye using the field maxDistance.
    ViewMath.clampDistance(begin, output, this.maxDistance);
    return true;
  }
}
