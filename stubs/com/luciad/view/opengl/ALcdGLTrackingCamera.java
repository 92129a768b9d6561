package com.luciad.view.opengl;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Stand-in for the old OpenGL 3D view module's tracking camera (not rebuilt: a renderer): a camera that
 * follows the first of its tracked objects, a point, in a world reference; subclasses place the camera for the
 * world point of that object.
 */
public abstract class ALcdGLTrackingCamera extends TLcdGLCamera {

  private final ILcdXYZWorldReference fWorldReference;

  protected ALcdGLTrackingCamera(ILcdXYZWorldReference aWorldReference) {
    fWorldReference = aWorldReference;
  }

  @Override
  public void setTrackedObjects(Object[] aObjects, ILcdModel[] aModels) {
    super.setTrackedObjects(aObjects, aModels);
    if (aObjects.length == 0 || !(aObjects[0] instanceof ILcdPoint) || aModels.length == 0 || aModels[0] == null) {
      return;
    }
    TLcdXYZPoint world = new TLcdXYZPoint();
    try {
      new TLcdDefaultModelXYZWorldTransformation(aModels[0].getModelReference(), fWorldReference)
          .modelPoint2worldSFCT((ILcdPoint) aObjects[0], world);
    } catch (TLcdOutOfBoundsException e) {
      return;
    }
    track(world);
  }

  /**
   * Places the camera for the world point of the tracked object.
   */
  protected abstract void track(ILcdPoint aWorldPoint);
}
