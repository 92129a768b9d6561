/*
 * Lets a point list editor delete one point: a handle bound to one index of a 2D editable point
 * list claims focus for, and answers, a left-button double-click press near that point.
 * requestsFocus and handleAWTEvent share one test, isRemoveEvent, which checks the mouse position
 * against the point's current location within the edit context's sensitivity. A hit gives a point
 * removal result carrying the index and the current point; any other event gives a finished no-op
 * result. The handle draws nothing itself.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import javax.swing.SwingUtilities;
import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

/**
 * Removes a point of a point list: a double click with the left mouse button on the point gives a
 * point removal operation for its index. The point itself is drawn by the point's translation handle.
 */
public class TLinRemove2DPointHandle extends ALspEditHandle {

  private final ILcd2DEditablePointList pointList;
  private final int index;

  /**
   * @param aPointList the point list
   * @param aIndex     the index of the point that this handle removes
   */
  public TLinRemove2DPointHandle(ILcd2DEditablePointList aPointList, int aIndex) {
    // The index is stored as given; it is checked against the list size on every event, not here.
    super(aPointList);
    pointList = aPointList;
    index = aIndex;
    // Above the point translation handle (100), so that the double click is not taken as a move.
    setPriority(110);
  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    return super.requestsFocus(aEvent, aEditContext) || isRemoveEvent(aEvent, aEditContext);
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (isRemoveEvent(aEvent, aEditContext)) {
      ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
      // The point is read when the event arrives, so the descriptor holds its location at the
      // moment of removal.
      TLspIndexedPointDescriptor descriptor = new TLspIndexedPointDescriptor(modelReference, pointList.getPoint(index), index);
      return TLinHandleUtil.createPointRemoveEditHandleResult(this, descriptor, null, ELspInteractionStatus.FINISHED);
    }
    return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.FINISHED);
  }

  /**
   * A press of a double click with the left button, within the sensitivity of the point.
   */
  private boolean isRemoveEvent(AWTEvent aEvent, final TLspEditContext aEditContext) {
    // Rejects an index that is no longer valid because the list has shrunk since this handle was
    // made; e.g. index 4 on a list of 4 points gives false.
    if (!(aEvent instanceof MouseEvent) || index >= pointList.getPointCount()) {
      return false;
    }
    MouseEvent event = (MouseEvent) aEvent;
    // Only the press of the second click counts; the first click of the pair and every release are
    // ignored.
    if (event.getID() != MouseEvent.MOUSE_PRESSED || event.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(event)) {
      return false;
    }
    // An anonymous MoveConstraintHandle is built only to reuse its isOnHandle test; it reads the
    // point from the list at the same index each time.
    MoveConstraintHandle pointSupport = new MoveConstraintHandle() {
      @Override
      protected ILcdModelReference getPointReference() {
        return aEditContext.getObjectContext().getModelReference();
      }

      @Override
      protected ILcdPoint getPoint() {
        return pointList.getPoint(index);
      }

      @Override
      protected boolean isMoveOnTerrain() {
        return false;
      }
    };
    return pointSupport.isOnHandle(new TLcdXYPoint(event.getX(), event.getY()), aEditContext.getSensitivity(), aEditContext.getObjectContext());
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    return Collections.emptyList();
  }
}
