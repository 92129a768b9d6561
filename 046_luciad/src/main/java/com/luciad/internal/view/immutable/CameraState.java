/*
 * Mutable camera description (aspect ratio, eye, center, up, offset, field of view, near and far
 * planes, viewport) with a lazily cached hash and a lazily re-orthogonalised up vector. Each
 * setter and move method marks the hash dirty through invalidate(); hashCode, equals and copy
 * recompute it only when dirty. Moving the eye, center or up marks the up vector dirty, and the
 * next getUp makes it perpendicular to the viewing direction before returning it.
 */
package com.luciad.internal.view.immutable;

import com.luciad.internal.earth.geometry.Point3D;

import java.util.Arrays;

import org.hiranabe.vecmath.Vector3d;

class CameraState implements Cloneable {

  private double aspectRatio = 1;
  private Point3D eye = new Point3D();
  private Point3D center = new Point3D();
  private Point3D up = new Point3D();
  private Point3D offset = new Point3D();
  double fieldOfView = 45;
  private double nearPlane = 1;
  private double farPlane = 10;
  private int[] viewport = new int[4];

  private int cachedHash;
  private boolean hashDirty = true;

  /**
   * Set by the moves that change eye, center or up; copies start with it set, so their first getUp
   * recomputes too.
   */
  private boolean upDirty = true;

  private final Vector3d forward = new Vector3d();
  private final Vector3d side = new Vector3d();

  public double getAspectRatio() {
    return aspectRatio;
  }

  public void setAspectRatio(double aAspectRatio) {
    invalidate();
    aspectRatio = aAspectRatio;
  }

  public Point3D getEye() {
    return eye;
  }

  public void moveEye(double aEyeX, double aEyeY, double aEyeZ) {
    invalidate();
    eye.move3D(aEyeX, aEyeY, aEyeZ);
    upDirty = true;
  }

  public Point3D getCenter() {
    return center;
  }

  public void moveCenter(double aCenterX, double aCenterY, double aCenterZ) {
    invalidate();
    center.move3D(aCenterX, aCenterY, aCenterZ);
    upDirty = true;
  }

  public Point3D getOffset() {
    return offset;
  }

  public void moveOffset(double aOffsetX, double aOffsetY, double aOffsetZ) {
    invalidate();
    offset.move3D(aOffsetX, aOffsetY, aOffsetZ);
  }

  public Point3D getUp() {
    if (upDirty) {
      // Recomputing changes up, so the cached hash must be marked stale first.
      invalidate();
      recomputeUp();
      upDirty = false;
    }
    return up;
  }

  public void moveUp(double aUpX, double aUpY, double aUpZ) {
    invalidate();
    up.move3D(aUpX, aUpY, aUpZ);
    upDirty = true;
  }

  /**
   * Projects up onto the plane perpendicular to the eye-to-center direction with two cross
   * products. Example: eye (0,0,0), center (0,0,10), up (0,1,1): forward is (0,0,1), side = up ×
   * forward = (1,0,0), and forward × side = (0,1,0) becomes the new up.
   */
  private void recomputeUp() {
    forward.sub(center, eye);
    // Vectors of squared length at most 1e-8, such as when eye equals center or up is parallel to
    // forward, are left unnormalised instead of being divided by a near-zero length.
    if (forward.x * forward.x + forward.y * forward.y + forward.z * forward.z > 1e-8) {
      forward.normalize();
    }
    Point3D temp = new Point3D(up);
    side.cross(temp, forward);
    temp.cross(forward, side);
    if (temp.x * temp.x + temp.y * temp.y + temp.z * temp.z > 1e-8) {
      temp.normalize();
    }
    up.move3D(temp);
  }

  public double getFieldOfView() {
    return fieldOfView;
  }

  public void setFieldOfView(double aFieldOfView) {
    invalidate();
    fieldOfView = aFieldOfView;
  }

  public double getNear() {
    return nearPlane;
  }

  public void setNearPlane(double aNear) {
    invalidate();
    nearPlane = aNear;
  }

  public double getFar() {
    return farPlane;
  }

  public void setFarPlane(double aFar) {
    invalidate();
    farPlane = aFar;
  }

  public int[] getViewport() {
    return viewport;
  }

  public void setViewport(int x, int y, int width, int height) {
    invalidate();
    viewport[0] = x;
    viewport[1] = y;
    viewport[2] = width;
    viewport[3] = height;
  }

  private void updateHash() {
    if (hashDirty) {
      hashDirty = false;
      cachedHash = computeHash();
    }
  }

  /**
   * Only marks the hash stale; the getters return the live points and viewport array, so changes
   * made through them reach the cached hash only after this is called.
   */
  public void invalidate() {
    hashDirty = true;
  }

  private int computeHash() {
    long temp;
    int result;
    // Both +0.0 and -0.0 compare equal to +0.0 here, so either zero contributes 0 to the hash.
    temp = aspectRatio != +0.0d ? Double.doubleToLongBits(aspectRatio) : 0L;
    result = (int) (temp ^ (temp >>> 32));
    result = 31 * result + (eye != null ? roundVector(eye).hashCode() : 0);
    result = 31 * result + (center != null ? roundVector(center).hashCode() : 0);
    result = 31 * result + (offset != null ? roundVector(offset).hashCode() : 0);
    result = 31 * result + (up != null ? roundVector(up).hashCode() : 0);
    temp = fieldOfView != +0.0d ? Double.doubleToLongBits(fieldOfView) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = nearPlane != +0.0d ? Double.doubleToLongBits(nearPlane) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = farPlane != +0.0d ? Double.doubleToLongBits(farPlane) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (viewport != null ? Arrays.hashCode(viewport) : 0);
    return result;
  }

  /**
   * Rounds each coordinate to five decimals for hashing, e.g. 1.234567 scales to 123456.7, rounds
   * to 123457 and yields 1.23457.
   */
  private Point3D roundVector(Point3D aVector) {
    double x = (double) Math.round(aVector.getX() * 100000) / 100000;
    double y = (double) Math.round(aVector.getY() * 100000) / 100000;
    double z = (double) Math.round(aVector.getZ() * 100000) / 100000;
    return new Point3D(x, y, z);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    CameraState that = (CameraState) o;
    updateHash();
    that.updateHash();

    // Differing cached hashes reject quickly; the field checks below compare exact values, since
    // equal hashes do not imply equal fields.
    if (cachedHash != that.cachedHash) {
      return false;
    }
    if (Double.compare(that.aspectRatio, aspectRatio) != 0) {
      return false;
    }
    if (Double.compare(that.farPlane, farPlane) != 0) {
      return false;
    }
    if (Double.compare(that.fieldOfView, fieldOfView) != 0) {
      return false;
    }
    if (Double.compare(that.nearPlane, nearPlane) != 0) {
      return false;
    }
    if (eye != null ? !eye.equals(that.eye) : that.eye != null) {
      return false;
    }
    if (center != null ? !center.equals(that.center) : that.center != null) {
      return false;
    }
    if (up != null ? !up.equals(that.up) : that.up != null) {
      return false;
    }
    if (!Arrays.equals(viewport, that.viewport)) {
      return false;
    }
    return !(offset != null ? !offset.equals(that.offset) : that.offset != null);
  }

  @Override
  public int hashCode() {
    updateHash();
    return cachedHash;
  }

  /**
   * Deep-copies every point and the viewport so the copy can be changed independently, and carries
   * over the freshly computed hash with hashDirty false so the copy needs no recompute.
   */
  public CameraState copy() {
    updateHash();
    CameraState copyState = new CameraState();
    copyState.hashDirty = false;

    copyState.fieldOfView = this.fieldOfView;
    copyState.nearPlane = this.nearPlane;
    copyState.farPlane = this.farPlane;
    copyState.aspectRatio = this.aspectRatio;

    copyState.eye = new Point3D();
    copyState.eye.move3D(this.eye);

    copyState.center = new Point3D();
    copyState.center.move3D(this.center);

    copyState.offset = new Point3D();
    copyState.offset.move3D(this.offset);

    copyState.up = new Point3D();
    copyState.up.move3D(this.up);

    copyState.viewport = new int[4];
    copyState.cachedHash = this.cachedHash;
    System.arraycopy(this.viewport, 0, copyState.viewport, 0, 4);

    return copyState;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy, so no CloneNotSupportedException is actually thrown.
    return copy();
  }
}
