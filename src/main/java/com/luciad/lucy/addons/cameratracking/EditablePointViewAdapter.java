package com.luciad.lucy.addons.cameratracking;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcd3DOrientationSettable;
import com.luciad.util.ILcd3DOriented;
import com.luciad.util.ILcdOrientationSettable;

/**
 * View adapter implementation for editable points.
 */
class EditablePointViewAdapter extends com.luciad.internal.lucy.addons.cameratracking.ViewAdapter {

  private ILcd3DEditablePoint editablePoint;
  private ILcdOrientationSettable orientable;
  private ILcdModel model;
  private boolean adjusting = false;
  private boolean updatingModel = false;
  /**
   * Default view distance; it is only stored and returned, never applied to the point.
   */
  private double viewDistance = 100d;
  private EditablePointModelListener modelListener;


  public EditablePointViewAdapter(ILcdGeoReference aTargetReference, ILcd3DEditablePoint aEditablePoint,
                                  ILcdOrientationSettable aOrientationSettable,
                                  ILcdModel aContainingModel) {
    editablePoint = aEditablePoint;
    orientable = aOrientationSettable;
    model = aContainingModel;
    modelListener = new EditablePointModelListener();
    // Model changes made by others are forwarded as change events until dispose.
    model.addModelListener(modelListener);
  }

  /**
   * Cleanup routine to disconnect this adapter from the model it listens
   * to.
   */
  public void dispose() {
    super.dispose();
    model.removeModelListener(modelListener);
    modelListener = null;
    model = null;
  }

  /**
   * Returns a human readable description of this view adapter.
   */
  public String getDescription() {
    return TLcyLang.getString("Aircraft object");
  }

  public String toString() {
    return getDescription();
  }

  /**
   * Moves the point to aPoint (if not null), forwards yaw, pitch and roll to the orientable,
   * stores the view distance and notifies the model.
   */
  public void update(ILcdPoint aPoint, double aPitch, double aYaw, double aRoll, double aViewDistance) {
    if (aPoint != null) {
      // A null point keeps the current location while the orientation is still updated.
      editablePoint.move3D(aPoint);
    }
    orientable.setOrientation(aYaw);
    // Pitch and roll are written only when the orientable supports them; otherwise they are
    // dropped.
    if (orientable instanceof ILcd3DOrientationSettable) {
      ((ILcd3DOrientationSettable)orientable).setPitch(aPitch);
      ((ILcd3DOrientationSettable)orientable).setRoll(aRoll);
    }
    viewDistance = aViewDistance;

    // Suppresses the model listener so our own write is not reported back as an external change.
    updatingModel = true;
    model.elementChanged(editablePoint, ILcdModel.FIRE_NOW);
    updatingModel = false;
  }

  /**
   * Returns the point we're observing.
   */
  public ILcdPoint getLocation() {
    return editablePoint;
  }

  /**
   * Returns the pitch of the orientable, or zero if it has none.
   */
  public double getPitch() {
    // Pitch is read from the orientable, which may be a different object from the point.
    return orientable instanceof ILcd3DOriented ? ((ILcd3DOriented)orientable).getPitch() : 0.0;
  }

  public double getRoll() {
    return orientable instanceof ILcd3DOriented ? ((ILcd3DOriented)orientable).getRoll() : 0.0;
  }

  public double getYaw() {
    return orientable.getOrientation();
  }

  public double getViewDistance() {
    return viewDistance;
  }

  public boolean isAdjusting() {
    return adjusting;
  }

  public void setAdjusting(boolean aFlag) {
    this.adjusting = aFlag;
  }

  private class EditablePointModelListener implements ILcdModelListener {

    public void modelChanged(TLcdModelChangedEvent changeEvent) {
      if (!updatingModel) {
        // The event details are ignored: any model change is forwarded.
        fireChangeEvent();
      }
    }
  }

}
