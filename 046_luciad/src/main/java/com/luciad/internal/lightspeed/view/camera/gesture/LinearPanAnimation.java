package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.view.ViewMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.MovablePoint;
import com.luciad.view.AnimationTarget;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interpolators;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.transform.ViewXYZWorldTransformation3D;

/**
 * Pans the reference over the plane z = 0 between the points under two screen positions, keeping
 * the distance measured at construction.
 */
class LinearPanAnimation extends Animation {

  private double lastProgress = 0d;
  private boolean loop;
  private MovablePoint startPoint = new MovablePoint();
  private MovablePoint endPoint = new MovablePoint();
  private ViewXYZWorldTransformation3D camera;
  private MovablePoint tempPoint=new MovablePoint();
  private double distance;


  LinearPanAnimation(ILcdPoint source, ILcdPoint destination, double duration, boolean loop, LightspeedView2 view) {
    super(duration, new AnimationTarget[]{view});
    this.loop = loop;
  
    ViewXYZWorldTransformation3D transform = (ViewXYZWorldTransformation3D)view.getRenderStyle();
    transform.viewToWorld(source, tempPoint);
    ViewMath.intersectHorizontalPlane(transform.getEye(), tempPoint, 0.0, startPoint);
    transform.viewToWorld(destination, tempPoint);
    ViewMath.intersectHorizontalPlane(transform.getEye(), tempPoint, 0.0, endPoint);

    this.camera = transform;
    distance = GeoMath.distance3D(transform.getEye(), transform.getReference());
    setInterpolator(Interpolators.PAN);

  }

  @Override
  public void start() {
    // Resetting makes a replay apply the offset from zero again.
    lastProgress = 0.0;
  }

  @Override
  public boolean isLoop() {
    return loop;
  }

  public void restart() {
  }

  
  protected void setTimeImpl(double time) {
    double newProgress = (time/getDuration());
    tempPoint.move3D(camera.getReference());
    // Only the step since the previous frame is applied, so after progress p the reference has
    // moved p times start minus end: going from 0.25 to 0.5 adds a quarter of the full offset.
    tempPoint.translate3D((startPoint.getX()-endPoint.getX()) * (newProgress-lastProgress), 
        (startPoint.getY()-endPoint.getY()) * (newProgress-lastProgress), 
        (startPoint.getZ()-endPoint.getZ()) * (newProgress-lastProgress));    
    camera.setPose(tempPoint, distance, camera.getYaw(), camera.getPitch(), camera.getRoll());
    lastProgress = newProgress;    
  }
}
