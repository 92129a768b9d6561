/*
 * Computes a camera tracking point as the average world position of a set of tracked objects, and
 * tells the provider's listeners when those objects change. setTrackedObjects moves the model
 * listener from the old models to the new ones, stores copies of the arrays and fires a change.
 * After that, the listener fires again whenever a model event touches a tracked object.
 * getTrackingPoint and getTrackingOrientation read the stored arrays on every call, so they
 * reflect the objects' current state in their models.
 */
package com.luciad.view.lightspeed.camera.tracking;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;

import java.util.Arrays;

/**
 * Tracks model elements: the tracking point is the mean of their focus points in the world
 * reference of the view, the orientation that of the first oriented element. A change of a tracked
 * element in its model notifies the listeners.
 */
public class TLspModelElementTrackingPointProvider extends ALspTrackingPointProvider {

  private ILspView view;
  /**
   * Parallel arrays: entry i of trackedModels is the model of entry i of trackedObjects. Both
   * start empty, so before the first set the point is null and the orientation is NaN.
   */
  private Object[] trackedObjects = new Object[0];
  private ILcdModel[] trackedModels = new ILcdModel[0];
  private final ILcdModelListener modelListener = new ModelListener();

  /**
   * Sets the objects to track; {@code aModels[i]} is the model of {@code aObjects[i]}.
   */
  public void setTrackedObjects(ILspView aView, Object[] aObjects, ILcdModel[] aModels) {
    // Old models are detached before the fields are replaced; distinct() means a model shared by
    // several objects has the listener removed, and later added, only once.
    for (ILcdModel model : Arrays.stream(trackedModels).distinct().toList()) {
      model.removeModelListener(modelListener);
    }
    view = aView;
    // Copies keep later changes to the caller's arrays from altering what is tracked.
    trackedObjects = aObjects.clone();
    trackedModels = aModels.clone();
    for (ILcdModel model : Arrays.stream(trackedModels).distinct().toList()) {
      model.addModelListener(modelListener);
    }
    fireTrackingPointChangeEvent();
  }

  @Override
  public ILcdPoint getTrackingPoint() {
    double x = 0, y = 0, z = 0;
    int count = 0;
    TLcdXYZPoint world = new TLcdXYZPoint();
    for (int i = 0; i < trackedObjects.length; i++) {
      if (!(trackedObjects[i] instanceof ILcdShape)) {
        continue;
      }
      ILcdPoint modelPoint = ((ILcdShape) trackedObjects[i]).getFocusPoint();
      // A new transformation is made per object, since each object can live in a model with its
      // own reference.
      TLcdDefaultModelXYZWorldTransformation transformation =
          new TLcdDefaultModelXYZWorldTransformation(trackedModels[i].getModelReference(), view.getXYZWorldReference());
      try {
        transformation.modelPoint2worldSFCT(modelPoint, world);
      } catch (TLcdOutOfBoundsException e) {
        // An object whose focus point has no world position is left out of the average instead of
        // failing the whole call.
        continue;
      }
      x += world.getX();
      y += world.getY();
      z += world.getZ();
      count++;
    }
    // Example: world points (0,0,0) and (2,4,6) give (1,2,3). If no object is a shape, or every
    // transformation fails, the result is null.
    return count == 0 ? null : new TLcdXYZPoint(x / count, y / count, z / count);
  }

  @Override
  public double getTrackingOrientation() {
    // Only the first oriented object in array order counts.
    for (Object object : trackedObjects) {
      if (object instanceof ILcdOriented) {
        return ((ILcdOriented) object).getOrientation();
      }
    }
    return Double.NaN;
  }

  private class ModelListener implements ILcdModelListener {
    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      for (Object object : trackedObjects) {
        // An event that changes all objects, or that names any tracked object, fires one change
        // however many tracked objects match. With nothing tracked, no event fires anything.
        if (aEvent.getCode() == TLcdModelChangedEvent.ALL_OBJECTS_CHANGED || aEvent.containsElement(object)) {
          fireTrackingPointChangeEvent();
          return;
        }
      }
    }
  }
}
