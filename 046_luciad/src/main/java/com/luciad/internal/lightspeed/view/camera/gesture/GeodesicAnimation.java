/*
 * Animates the camera's reference point along a straight line in longitude and latitude, from the
 * ellipsoid point the camera currently looks at to the ellipsoid point under a given view
 * location. The constructor intersects both eye rays with the ellipsoid and re-anchors the camera
 * so its reference point lies on that surface. It then stores both ends as geodetic coordinates.
 * Each setTimeImpl call adds the wall-clock time since start or the previous frame to the
 * progress, interpolates longitude and latitude at zero height, converts the result back to
 * geocentric and calls lookAt at a fixed distance, keeping yaw, pitch and roll.
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.math.geometry.GeoMath;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.ViewMath;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.MovablePoint;
import com.luciad.view.AnimationTarget;
import com.luciad.view.animation.Animation;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class GeodesicAnimation extends ALcdAnimation {

	private TLcdXYZPoint startPoint = new TLcdXYZPoint ();
	private TLcdXYZPoint endPoint = new TLcdXYZPoint ();
  /**
   * Fraction of the path covered so far, built up from elapsed wall time divided by the duration.
   */
  private double progress = 0d;
  private boolean loop;
  /**
   * Seconds from System.nanoTime, set by start and advanced on every frame.
   */
  private double lastTime;
  private TLspViewXYZWorldTransformation3D camera;
  private final ILcdEllipsoid ellipsoid;
  /**
   * Scratch point reused for the destination's world point and for each interpolated target.
   */
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();
  /**
   * Eye-to-reference distance measured after re-anchoring and held fixed for the whole animation.
   */
  private double distance;



  GeodesicAnimation(ILcdPoint destination, double duration, boolean loop, ILspView view) {
    super(duration, new ILcdView[]{view});
    this.loop = loop;

    TLspViewXYZWorldTransformation3D transform = (TLspViewXYZWorldTransformation3D)view.getViewXYZWorldTransformation();
    ILcdGeocentricReference ref = (ILcdGeocentricReference) view.getXYZWorldReference();
    ellipsoid = ref.getGeodeticDatum().getEllipsoid();
	  
    // The start point is where the ray from the eye through the current reference point meets the
    // ellipsoid.
    ViewMath.intersectEllipsoid(transform.getEyePoint(), transform.getReferencePoint(), ellipsoid, startPoint);
    transform.viewPoint2WorldSFCT(destination, tempPoint);
    ViewMath.intersectEllipsoid(transform.getEyePoint(), tempPoint, ellipsoid, endPoint);

    // Keeps the eye and orientation but sets the distance to the surface hit, so the reference
    // point lies on the ellipsoid before the distance below is measured.
    transform.lookFrom(transform.getEyePoint(), GeoMath.distance3D(transform.getEyePoint(), startPoint), transform.getYaw(), transform.getPitch(), transform.getRoll());
    this.camera = transform;
    distance = GeoMath.distance3D(transform.getEyePoint(), transform.getReferencePoint());
    // Converted in place to geodetic so that setTimeImpl can blend x as longitude and y as
    // latitude.
    ellipsoid.toGeodetic(startPoint, startPoint);
    ellipsoid.toGeodetic(endPoint, endPoint);
 
  }

  @Override
  public void start() {
    lastTime = System.nanoTime() * 1.0e-9;
  }

  @Override
  public boolean isLoop() {
    return loop;
  }

  public void restart() {
  }

  
  /**
   * Progress comes from System.nanoTime, not from the time argument; for example, with a duration
   * of 2 and a frame 0.5 later, progress becomes 0.25 and the target longitude is 0.75 × start +
   * 0.25 × end.
   */
  public void setTimeImpl(double time) {
    double newTime = System.nanoTime()*1.0e-9;
    double diff = newTime - lastTime;
    lastTime = newTime;
    progress += diff/getDuration();
    // A height of 0 puts every intermediate target on the ellipsoid surface.
    tempPoint.move3D(startPoint.getX()*(1-progress) + (endPoint.getX()*progress), startPoint.getY()* (1- progress) + endPoint.getY()* progress, 0);
    ellipsoid.toGeocentric(tempPoint, tempPoint);    
    camera.lookAt(tempPoint, distance, camera.getYaw(), camera.getPitch(), camera.getRoll());
  }
}
