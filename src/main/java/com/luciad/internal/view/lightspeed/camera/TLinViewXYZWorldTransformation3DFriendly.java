/*
 * Keeps one static accessor that exposes non-public operations of
 * TLspViewXYZWorldTransformation3D, such as stereo and VR devices, focal length and the body
 * reference point. The accessor must be installed once through the setter before any other static
 * method is called. Each of those methods passes its arguments straight to the accessor and
 * returns its result unchanged.
 */
package com.luciad.internal.view.lightspeed.camera;

import com.luciad.internal.lightspeed.view.ILinStereoDevice;
import com.luciad.internal.lightspeed.view.ILinVRDevice;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * <p>
 * <b>You should not use this class directly.</b>
 * </p>
 * Package-friendly accessor for {@link TLspViewXYZWorldTransformation3D}.
 */
public class TLinViewXYZWorldTransformation3DFriendly {

  /**
   * Stays null until the setter runs. Every forwarding method dereferences it, so calling one
   * earlier throws NullPointerException.
   */
  private static ITransformationAccessor transformationAccessor;

  /**
   * Sets the accessor that provides friendly access to
   * {@link TLspViewXYZWorldTransformation3D}. It can only be set once.
   * <p>
   * <b>You should not use this method directly.</b>
   * </p>
   *
   * @param aTransformationFriendlyAccessor The {@link ITransformationAccessor} to call.
   */
  public static void setTransformationFriendlyAccessor(ITransformationAccessor aTransformationFriendlyAccessor) {
    // Guards against replacing an installed accessor. Passing null leaves the field unset, so a
    // later call can still install one.
    if (transformationAccessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    transformationAccessor = aTransformationFriendlyAccessor;
  }

  public static void setStereoDevice(TLspViewXYZWorldTransformation3D aTransformation3D, ILinStereoDevice aStereoDevice) {
    transformationAccessor.setStereoDevice(aTransformation3D, aStereoDevice);
  }

  public static void setVRDevice(TLspViewXYZWorldTransformation3D aTransformation3D, ILinVRDevice aVRDevice) {
    transformationAccessor.setVRDevice(aTransformation3D, aVRDevice);
  }

  public static ILinVRDevice getVRDevice(TLspViewXYZWorldTransformation3D aTransformation3D) {
    return transformationAccessor.getVRDevice(aTransformation3D);
  }

  public static void initStereoTransformations(TLspViewXYZWorldTransformation3D aTransformation3D) {
    transformationAccessor.initStereoTransformations(aTransformation3D);
  }

  public static void setFocalLength(TLspViewXYZWorldTransformation3D aTransformation3D, double aFocalLength) {
    transformationAccessor.setFocalLength(aTransformation3D, aFocalLength);
  }

  public static ILcdPoint getBodyReferencePoint(TLspViewXYZWorldTransformation3D aTransformation3D) {
    return transformationAccessor.getBodyReferencePoint(aTransformation3D);
  }

  /**
   * Contract the installed accessor fulfils. Each method matches one static forwarder above with
   * the same arguments.
   */
  public interface ITransformationAccessor {
    void setStereoDevice(TLspViewXYZWorldTransformation3D aTransformation3D, ILinStereoDevice aStereoDevice);

    void setVRDevice(TLspViewXYZWorldTransformation3D aTransformation3D, ILinVRDevice aVRDevice);

    ILinVRDevice getVRDevice(TLspViewXYZWorldTransformation3D aTransformation3D);

    void initStereoTransformations(TLspViewXYZWorldTransformation3D aTransformation3D);

    void setFocalLength(TLspViewXYZWorldTransformation3D aTransformation3D, double aFocalLength);

    ILcdPoint getBodyReferencePoint(TLspViewXYZWorldTransformation3D aTransformation3D);
  }
}
