package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.shape.ILcdPointList;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bShape;
import com.luciad.symbology.app6a.model.ILcdRestrictedLengthPointList;
import com.luciad.view.gxy.controller.TLcdGXYNewController;

import java.awt.event.MouseEvent;

/**
 * A GXY controller that lets you create new MilStd 2525 shapes.
 */
public class TLcdMS2525bShapeGXYNewController extends TLcdGXYNewController {

  public TLcdMS2525bShapeGXYNewController() {
  }

  /**
   * This method is used internally by the TLcdGXYNewController to determine when the edit is finished.<p>
   *
   * This method extends the standard implementation by first checking if the object being edited has
   * too few points, and then checking the edit state as in {@link com.luciad.view.gxy.controller.TLcdGXYNewController#isContinueEdit(int, java.awt.event.MouseEvent)}.
   * @param aState the edit state before the last user action
   * @param aMouseEvent the MouseEvent triggering the state change
   */
  protected boolean isContinueEdit(int aState, MouseEvent aMouseEvent) {
    if (isTooFewPoints()) {
      return true;
    }
    if (!super.isContinueEdit(aState, aMouseEvent)) {
      return false;
    }

    return needsMorePoints();
  }

  /**
   * Finishes the edit of the MilStd 2525 object, but only if the object has at least the minimum number of points.
   *
   * @param aMouseEvent The MouseEvent indicating the edit is finished.
   */
  @Override
  public void finishEdit(MouseEvent aMouseEvent) {
    if (isTooFewPoints()) {
      return;
    }

    super.finishEdit(aMouseEvent);
  }

  /**
   * Ignores multi-click releases while the shape still has too few points.
   */
  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    if (aMouseEvent.getClickCount() == 1 || !isTooFewPoints()) {
      super.mouseReleased(aMouseEvent);
    }
  }

  /**
   * Returns the minmum number of points in the shape being edited.
   * If the number of points is &lt;= 0, {@link #needsMorePoints()} always returns true.
   * @return the minimum number of points.
   */
  private int getMinPointCount() {
    ILcdEditableMS2525bShape ms2525b_object = getEditableShape();
    ILcdPointList point_list = ms2525b_object.getPointList();

    if (point_list instanceof ILcdRestrictedLengthPointList) {
      return ((ILcdRestrictedLengthPointList) point_list).getMinPointCount();
    }
    return (ms2525b_object.isLine()) ? -2 : 1;
  }

  /**
   * Returns number of points in the shape.
   * @return number of points in the shape
   */
  private int getPointCount() {
    // get number of points from shape
    ILcdEditableMS2525bShape ms2525b_object = getEditableShape();
    ILcdPointList point_list = ms2525b_object.getPointList();
    return (point_list == null) ? 0 : point_list.getPointCount();
  }

  /**
   * Indicates if we need more points when creating a new shape.
   * @return true if the minimum point count is not positive or not yet reached, false otherwise.
   */
  private boolean needsMorePoints() {
    if (getMinPointCount() <= 0) {
      return true;
    }
    if (getPointCount() >= getMinPointCount()) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Indicates if a MS2525bShape has too few points or not.
   * @return true if number of points of shape is less than the absolute value of the minimum, false otherwise.
   */
  private boolean isTooFewPoints() {
    return getPointCount() < Math.abs(getMinPointCount());
  }

  /**
   * Returns the editabale MS2525bShape;
   * @return the editabale MS2525bShape
   */
  private ILcdEditableMS2525bShape getEditableShape() {
    ILcdEditableMS2525bShape ms2525b_object = (ILcdEditableMS2525bShape) getObject();
    return ms2525b_object;
  }
}
