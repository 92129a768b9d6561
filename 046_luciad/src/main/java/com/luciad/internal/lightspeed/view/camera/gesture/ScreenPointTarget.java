/*
 * A VelocityAnimation variant whose only change is the view-center target: half the view width
 * horizontally, and the y at which scratchPoint projects vertically, clamped to the range 0 to the
 * view height. For example, with an 800 × 600 view and a projected y of -40, the target is (400,
 * 0).
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.internal.lightspeed.view.gesture.controller.PanController;
import com.luciad.internal.lightspeed.view.gesture.controller.ViewOffset;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.ILspView;

class ScreenPointTarget extends VelocityAnimation {

  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  private TLcdXYZPoint scratchPoint2 = new TLcdXYZPoint();

  public ScreenPointTarget(PanController owner, double dX, double dY, ILspView view) {
    super(owner, dX, dY, view);
  }

  public ScreenPointTarget(PanController owner, ViewOffset viewOffset, ILspView view) {
    super(owner, viewOffset, view);
  }


  @Override
  protected void moveToViewCenter(ILcd2DEditablePoint result) {
    double screenCenterX = getView().getWidth() * 0.5;
    getView().getViewXYZWorldTransformation().worldPoint2ViewSFCT(scratchPoint, scratchPoint2);
    double screenY = scratchPoint2.getY();
    // Clamping keeps the target inside the view even when the projected point lies above or below
    // it.
    if (screenY < 0) {
      screenY = 0;
    }
    if (screenY > getView().getHeight()) {
      screenY = getView().getHeight();
    }

    result.move2D(screenCenterX, screenY);
  }
}
