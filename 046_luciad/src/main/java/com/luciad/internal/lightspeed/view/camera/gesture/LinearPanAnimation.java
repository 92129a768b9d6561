/*
 * Pans the camera by the offset between the points where two view locations project onto the z = 0
 * plane, and spreads that offset over the animation's time. The constructor intersects both eye
 * rays with the plane. If either ray misses the plane, the end is set equal to the start, so the
 * pan does not move the camera. Each setTimeImpl call shifts the live reference point by the
 * start-minus-end vector times the progress gained since the previous frame. The increments
 * therefore add up to the whole offset while other camera changes stay in place. Distance and
 * orientation are kept.
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.view.ViewMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.Interpolators;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class LinearPanAnimation extends ALcdAnimation {

  /**
   * Progress at the previous frame; start resets it to 0 so the first increment is measured from
   * the beginning.
   */
  private double lastProgress = 0d;
  private boolean loop;
  private TLcdXYZPoint startPoint = new TLcdXYZPoint();
  private TLcdXYZPoint endPoint = new TLcdXYZPoint();
  private TLspViewXYZWorldTransformation3D camera;
  private TLcdXYZPoint tempPoint=new TLcdXYZPoint();
  private double distance;


  LinearPanAnimation(ILcdPoint source, ILcdPoint destination, double duration, boolean loop, ILspView view) {
    super(duration, new ILcdView[]{view});
    this.loop = loop;
  
    TLspViewXYZWorldTransformation3D transform = (TLspViewXYZWorldTransformation3D)view.getViewXYZWorldTransformation();
    transform.viewPoint2WorldSFCT(source, tempPoint);
    boolean valid = ViewMath.intersectHorizontalPlane(transform.getEyePoint(), tempPoint, 0.0, startPoint);
    transform.viewPoint2WorldSFCT(destination, tempPoint);
    // Valid only if both the source and destination rays hit the plane.
    valid = ViewMath.intersectHorizontalPlane(transform.getEyePoint(), tempPoint, 0.0, endPoint) && valid;
    if (!valid) {
      endPoint.move3D(startPoint);
    }

    this.camera = transform;
    distance = GeoMath.distance3D(transform.getEyePoint(), transform.getReferencePoint());
    setInterpolator(Interpolators.PAN);

  }

  @Override
  public void start() {
    lastProgress = 0.0;
  }

  @Override
  public boolean isLoop() {
    return loop;
  }

  public void restart() {
  }

  
  protected void setTimeImpl(double time) {
    // For example, with duration 1 and start minus end equal to (100, 0, 0), times 0.3 and then
    // 0.5 shift the reference by 30 and then by 20.
    double newProgress = (time/getDuration());
    // Starts from the camera's current reference point, not a stored one, so only the increment is
    // applied.
    tempPoint.move3D(camera.getReferencePoint());
    tempPoint.translate3D((startPoint.getX()-endPoint.getX()) * (newProgress-lastProgress), 
        (startPoint.getY()-endPoint.getY()) * (newProgress-lastProgress), 
        (startPoint.getZ()-endPoint.getZ()) * (newProgress-lastProgress));    
    camera.lookAt(tempPoint, distance, camera.getYaw(), camera.getPitch(), camera.getRoll());
    lastProgress = newProgress;    
  }
}
