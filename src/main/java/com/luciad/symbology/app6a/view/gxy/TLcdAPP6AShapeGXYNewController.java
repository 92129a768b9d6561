package com.luciad.symbology.app6a.view.gxy;

import com.luciad.shape.ILcdPointList;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6AShape;
import com.luciad.symbology.app6a.model.ILcdRestrictedLengthPointList;
import com.luciad.view.gxy.controller.TLcdGXYNewController;

import java.awt.event.MouseEvent;

/**
 * Controller for APP6A shapes that respects the minimal number of points.
 */
public class TLcdAPP6AShapeGXYNewController extends TLcdGXYNewController {

  /**
   * Refuses to finish while the shape has fewer points than the magnitude of its minimum point
   * count.
   */
  @Override
  public void finishEdit(MouseEvent aMouseEvent) {
    if (hasTooFewPoints()) {
      return;
    }
    super.finishEdit(aMouseEvent);
  }

  private int getPointCount() {
    ILcdEditableAPP6AShape APP6A_object = getEditableShape();
    ILcdPointList point_list = APP6A_object.getPointList();
    return point_list == null ? 0 : point_list.getPointCount();
  }

  /**
   * A positive minimum is a fixed point count. A negative value is a lower bound on an open-ended
   * count: default lines need at least two points and may take more.
   */
  private int getMinPointCount() {
    // Check if the point list is restricted
    ILcdEditableAPP6AShape APP6A_object = getEditableShape();
    ILcdPointList point_list = APP6A_object.getPointList();
    if (point_list instanceof ILcdRestrictedLengthPointList) {
      return ((ILcdRestrictedLengthPointList) point_list).getMinPointCount();
    } else {
      // default values
      return APP6A_object.isLine() ? -2 : 1;
    }
  }

  private ILcdEditableAPP6AShape getEditableShape() {
    return (ILcdEditableAPP6AShape) getObject();
  }

  /**
   * Below the minimum, editing continues no matter what the superclass decides.
   */
  @Override
  protected boolean isContinueEdit(int aPointIndex, MouseEvent aMouseEvent) {
    // Keep editing as long as the minimum number of points is not reached
    if (hasTooFewPoints()) {
      return true;
    }

    if (!super.isContinueEdit(aPointIndex, aMouseEvent)) {
      return false;
    }
    return needsMorePoints();
  }

  private boolean hasTooFewPoints() {
    return getPointCount() < Math.abs(getMinPointCount());
  }

  /**
   * A zero or negative minimum means the shape is open-ended, so more points may always be added.
   */
  private boolean needsMorePoints() {
    if (getMinPointCount() <= 0) {
      return true;
    }
    return getPointCount() >= getMinPointCount() ? false : true;
  }

  /**
   * Multi-click releases are ignored until the minimum is reached, so a double click cannot end an
   * incomplete shape.
   */
  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    // Ignore multi-click releases while the minimum number of points is not reached
    if (aMouseEvent.getClickCount() != 1 && hasTooFewPoints()) {
      return;
    }
    super.mouseReleased(aMouseEvent);
  }
}
