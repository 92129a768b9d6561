/*
 * Describes the camera as mutable state that the view reads when it paints. applyCamera turns the
 * eye, reference point, up vector, field of view, clipping distances and size into the drawable's
 * OpenGL matrices, and isBoundsVisible tests bounds against the same view volume. Setters change
 * that state and notify the ChangeListeners. A caller making several changes in a row can switch
 * collecting on, make them, and then call applyCollectedChanges, so that listeners hear of them
 * together.
 */
package com.luciad.view.opengl;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import org.hiranabe.vecmath.Vector3d;

import javax.swing.event.ChangeListener;

/**
 * The camera of an {@link ILcdGLView}: where the eye is, the point it looks at and which way is
 * up, all in world coordinates, with the field of view, the near and far clipping distances, the
 * size of the view and the altitude exaggeration. Each change is reported to the change
 * listeners, unless changes are being collected: then they are reported together by
 * {@link #applyCollectedChanges()}.
 */
public interface ILcdGLCamera {

  /**
   * How the camera moves when the altitude exaggeration changes.
   */
  enum ScaleMode {
    /**
     * The eye and reference points stay where they are.
     */
    SCALE_NONE,
    /**
     * The eye point follows the exaggeration and keeps its distance to the reference point.
     */
    SCALE_EYE_MAINTAIN_DISTANCE,
    /**
     * The reference point follows the exaggeration and the eye keeps its distance to it.
     */
    SCALE_REFERENCE_MAINTAIN_DISTANCE
  }

  ILcdPoint getEyePoint();

  /**
   * Like every setter here, this reports a change to the listeners unless changes are being
   * collected.
   */
  void setEyePoint(ILcdPoint aEyePoint);

  void setEyePoint(double aX, double aY, double aZ);

  ILcdPoint getReferencePoint();

  void setReferencePoint(ILcdPoint aReferencePoint);

  void setReferencePoint(double aX, double aY, double aZ);

  /**
   * Together with the eye and reference points, the up vector fixes the camera's roll around the
   * line of sight.
   */
  ILcdPoint getUpVector();

  void setUpVector(ILcdPoint aUpVector);

  void setUpVector(double aX, double aY, double aZ);

  /**
   * Sets the given vectors to the directions, in world coordinates, of the right and the up side of
   * the view window.
   */
  void getWindowRight(Vector3d aRightSFCT);

  void getWindowUp(Vector3d aUpSFCT);

  /**
   * @return the vertical field of view, in degrees
   */
  /**
   * @return the transformation between the world and the camera's eye space
   */
  TLcdGLViewXYZWorldTransformation getViewXYZWorldTransformation();

  double getFov();

  void setFov(double aFov);

  double getNear();

  void setNear(double aNear);

  double getFar();

  void setFar(double aFar);

  /**
   * Width and height feed getAspectRatio, which is width divided by height: for example, 800 by
   * 600 gives about 1.333.
   */
  void setWidth(int aWidth);

  void setHeight(int aHeight);

  /**
   * @return the width of the view divided by its height
   */
  double getAspectRatio();

  double getAltitudeExaggerationFactor();

  void setAltitudeExaggerationFactor(double aAltitudeExaggerationFactor);

  /**
   * Sets the altitude exaggeration and moves the eye or reference point as the scale mode says.
   */
  void setAltitudeExaggerationFactor(double aAltitudeExaggerationFactor, ScaleMode aScaleMode,
                                     ILcdGLAltitudeExaggerator aAltitudeExaggerator);

  /**
   * Makes the camera follow the given objects of the given models (one model per object).
   */
  void setTrackedObjects(Object[] aObjects, ILcdModel[] aModels);

  /**
   * @return true when the given world bounds are (partly) within the camera's view volume
   */
  boolean isBoundsVisible(ILcdBounds aWorldBounds);

  /**
   * Sets the OpenGL projection and model-view matrices of the drawable to this camera.
   */
  void applyCamera(ILcdGLDrawable aGLDrawable);

  /**
   * While collecting, changes are not reported one by one.
   */
  void setCollectChanges(boolean aCollectChanges);

  /**
   * Reports the changes collected since collecting started.
   */
  void applyCollectedChanges();

  /**
   * @return true while the camera is being changed in a row of small steps (e.g. while a slider is
   *         dragged)
   */
  boolean isAdjusting();

  void setAdjusting(boolean aAdjusting);

  /**
   * Listeners receive each change as it is made, or the collected changes together once
   * applyCollectedChanges is called.
   */
  void addChangeListener(ChangeListener aListener);

  void removeChangeListener(ChangeListener aListener);
}
