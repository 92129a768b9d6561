/*
 * Links a view point element stored in a model to camera tracking in both directions. update moves
 * the point and sets its heading from camera values, while pitch and roll live only in this
 * adapter. Every change to the containing model is relayed as a change event. The constructor
 * attaches the model listener and dispose detaches it, so dispose must be called once the adapter
 * is no longer used.
 */
package com.luciad.lucy.addons.viewpoint;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdPoint;

/**
 * This class allows the view point object to have its location or orientation
 * changed by camera tracking, and reports changes of its model as change events.
 */
class AircraftViewAdapter extends com.luciad.internal.lucy.addons.cameratracking.ViewAdapter {

  private com.luciad.internal.lucy.viewpoint.ViewPoint3D viewPoint;

  private ILcdModel containingModel;

  private ILcdModelListener modelListener;

  /**
   * The view point does not carry pitch and roll, so they are kept here; both read 0 until the
   * first update.
   */
  private double currentPitch = 0, currentRoll = 0;

  public AircraftViewAdapter(com.luciad.internal.lucy.viewpoint.ViewPoint3D aViewPoint, ILcdModel aContainingModel) {
    viewPoint = aViewPoint;
    containingModel = aContainingModel;
    modelListener = new ModelChangeListener();
    containingModel.addModelListener(modelListener);
  }

  @Override
  public void dispose() {
    containingModel.removeModelListener(modelListener);
  }

  @Override
  public String getDescription() {
    return TLcyLang.getString("Aircraft object");
  }

  @Override
  public String toString() {
    return getDescription();
  }

  @Override
  public void update(ILcdPoint aPoint, double aPitch, double aYaw, double aRoll, double aViewDistance) {
    // A null location leaves the point where it is, but heading, pitch and roll are still taken
    // from the arguments.
    if (aPoint != null) {
      viewPoint.move3D(aPoint);
    }
    // Yaw is stored as the point's heading, which is why getYaw reads the heading back.
    viewPoint.setHeading(aYaw);
    currentPitch = aPitch;
    currentRoll = aRoll;

    // The listener is detached while the model is told about the change, so this adapter's own
    // update is not relayed back as a change event; it is reattached straight after.
    containingModel.removeModelListener(modelListener);
    containingModel.elementChanged(viewPoint, 0);
    containingModel.addModelListener(modelListener);
  }

  @Override
  public ILcdPoint getLocation() {
    return viewPoint;
  }

  @Override
  public double getPitch() {
    return currentPitch;
  }

  @Override
  public double getRoll() {
    return currentRoll;
  }

  @Override
  public double getYaw() {
    return viewPoint.getHeading();
  }

  @Override
  public double getViewDistance() {
    // The reported distance is a constant 1000.0; update does not store the distance it receives.
    return 1000.0;
  }

  /**
   * Reacts to every change of the containing model, including edits made outside camera tracking,
   * by firing this adapter's change event.
   */
  private class ModelChangeListener implements ILcdModelListener {
    @Override
    public void modelChanged(TLcdModelChangedEvent event) {
      AircraftViewAdapter.this.fireChangeEvent();
    }
  }
}
