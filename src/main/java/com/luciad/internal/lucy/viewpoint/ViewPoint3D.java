package com.luciad.internal.lucy.viewpoint;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCartesianFixedEyeCameraAdapter;
import com.luciad.view.opengl.TLcdGLGeocentricFixedEyeCameraAdapter;

/**
 * Defines the properties of a 3D viewpoint: lon, lat, alt,  heading and viewing angle 
 */
public class ViewPoint3D extends TLcdLonLatHeightPoint implements ViewAngleProvider, Cloneable {
  private double heading;
  private double viewAngle;

  /**
   * Returns null when the world reference is neither geocentric nor grid. The camera yaw becomes
   * the heading and the pitch becomes the view angle.
   */
  public static ViewPoint3D fromGLView(ILcdGLView aGLView) {
    ILcdXYZWorldReference world_reference = aGLView.getXYZWorldReference();
    if (world_reference instanceof ILcdGeocentricReference) {
      TLcdGLGeocentricFixedEyeCameraAdapter adapter = new TLcdGLGeocentricFixedEyeCameraAdapter((ILcdGeocentricReference) world_reference, aGLView.getCamera());
      ViewPoint3D viewPoint = new ViewPoint3D(adapter.getLocation(), adapter.getYaw(), adapter.getPitch());
      // Called only after the location, yaw and pitch have been read into the new viewpoint.
      adapter.setCamera(null); //get rid of the camera
      return viewPoint;
    } else if (world_reference instanceof ILcdGridReference) {
      TLcdGLCartesianFixedEyeCameraAdapter adapter = new TLcdGLCartesianFixedEyeCameraAdapter(aGLView.getCamera());
      ViewPoint3D viewPoint = new ViewPoint3D(adapter.getLocation(), adapter.getYaw(), adapter.getPitch());
      adapter.setCamera(null); //get rid of the camera
      return viewPoint;
    } else {
      return null;
    }
  }

  /**
   * Constructor
   * @param aX         x-coordinate
   * @param aY         y-coordinate
   * @param aZ         z-coordinate
   * @param aHeading   heading
   * @param aViewAngle view angle
   */
  public ViewPoint3D(double aX, double aY, double aZ, double aHeading, double aViewAngle) {
    super(aX, aY, aZ);
    heading = aHeading;
    viewAngle = aViewAngle;
  }

  /**
   * Constructor
   */
  public ViewPoint3D() {
    this(0.0, 0.0);
  }

  /**
   * Constructor
   * @param aHeading   heading
   * @param aViewAngle view angle
   */
  public ViewPoint3D(double aHeading, double aViewAngle) {
    this(0.0, 0.0, 0.0, aHeading, aViewAngle);
  }

  /**
   * Only the coordinates of aPoint are copied, so later changes to aPoint do not affect this
   * viewpoint.
   */
  public ViewPoint3D(ILcdPoint aPoint, double aHeading, double aViewAngle) {
    this(aPoint.getX(), aPoint.getY(), aPoint.getZ(), aHeading, aViewAngle);
  }

  /**
   * Gets the heading angle of the viewpoint.
   *
   * @return the heading angle of the viewpoint.
   */
  public double getHeading() {
    return heading;
  }

  /**
   * Sets the heading angle of the viewpoint.
   *
   * @param aHeading the heading angle of the viewpoint.
   */
  public void setHeading(double aHeading) {
    heading = aHeading;
  }

  /**
   * Gets the view angle
   */
  @Override
  public double getViewAngle() {
    return viewAngle;
  }

  /**
   * Sets the view angle
   */
  public void setViewAngle(double aViewAngle) {
    viewAngle = aViewAngle;
  }

  /**
   * Creates a clone of this viewpoint
   */
  @Override
  public Object clone() {
    // Coordinates, heading and view angle are copied explicitly after super.clone, so the clone
    // has all five values.
    ViewPoint3D clone = (ViewPoint3D) super.clone();
    clone.move3D(this);
    clone.setHeading(getHeading());
    clone.setViewAngle(getViewAngle());
    return clone;
  }

  /**
   * Equality is by identity, so a clone, or another viewpoint with the same values, is never equal
   * to this one.
   */
  @Override
  public boolean equals(Object aObject) {
    return (this == aObject);
  }

  /**
   * Matches the identity-based equals.
   */
  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  /**
   * Returns the String representation of this viewpoint.
   */
  @Override
  public String toString() {
    // Every viewpoint has the same display text, whatever its coordinates.
    return TLcyLang.getString("3D viewpoint");
  }
}
