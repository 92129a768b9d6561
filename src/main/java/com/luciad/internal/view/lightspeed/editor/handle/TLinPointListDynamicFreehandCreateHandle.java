/*
 * Drives the creation of a point list as a chain of PointStepHandle steps. The base class asks
 * createNewEditHandle for a new step while hasNext allows it; each step inserts one point and then
 * moves it, and requestsDeactivation decides when the chain ends. The shared state is the current
 * step, which getFixedPointCount reads to leave out a point that still follows the mouse. The
 * setters take effect on the next event, because steps and checks read the fields each time.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.view.lightspeed.editor.ELspCreationMode;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspDynamicCreateHandle;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import javax.swing.SwingUtilities;
import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the points of a point list one by one. Each step adds a point at the end of the list under the
 * mouse, which follows the mouse until it is fixed:
 * <ul>
 * <li>{@link ELspCreationMode#CLICK}: a click fixes the point;</li>
 * <li>{@link ELspCreationMode#FREEHAND_AND_CLICK}: a click fixes the point, and while dragging a point is
 * fixed every few pixels;</li>
 * <li>{@link ELspCreationMode#FREEHAND_SINGLE_SWIPE}: while dragging a point is fixed every few pixels,
 * and releasing the mouse ends the creation.</li>
 * </ul>
 * A double click, or a press of the right mouse button, ends the creation (the point following the mouse
 * is removed), once the list has the minimum number of points. The creation ends by itself when the list
 * has the maximum number of points.
 */
public class TLinPointListDynamicFreehandCreateHandle extends ALspDynamicCreateHandle {

  /**
   * The distance in pixels the mouse is dragged before a freehand point is fixed.
   */
  private static final int FREEHAND_DISTANCE = 10;

  private final ILcd2DEditablePointList pointList;
  private final ILcdModelReference modelReference;
  private final Object pointIndexPropertyKey;
  /**
   * With fewer fixed points than this, neither a double click, nor a right press, nor a swipe
   * release ends the creation.
   */
  private int minPointCount = 2;
  /**
   * Compared with all points in the list, including the one following the mouse, when deciding
   * whether another step starts.
   */
  private int maxPointCount = Integer.MAX_VALUE;
  private ELspCreationMode creationMode = ELspCreationMode.CLICK;
  private PointStepHandle currentStep;

  /**
   * @param aPointList             the point list that is created
   * @param aModelReference        the reference of the point list
   * @param aPointIndexPropertyKey the key under which the move operations hold the index of the moved
   *                               point
   */
  public TLinPointListDynamicFreehandCreateHandle(ILcd2DEditablePointList aPointList, ILcdModelReference aModelReference, Object aPointIndexPropertyKey) {
    super(aPointList);
    pointList = aPointList;
    modelReference = aModelReference;
    pointIndexPropertyKey = aPointIndexPropertyKey;
  }

  public void setMinPointCount(int aMinPointCount) {
    minPointCount = aMinPointCount;
  }

  public void setMaxPointCount(int aMaxPointCount) {
    maxPointCount = aMaxPointCount;
  }

  public void setCreationMode(ELspCreationMode aCreationMode) {
    creationMode = aCreationMode;
  }

  /**
   * The number of points of the list that are fixed (the point following the mouse not counted).
   */
  private int getFixedPointCount() {
    // With three points in the list, where the step at index 2 still follows the mouse, two points
    // are fixed; once that step is fixed, all three count.
    return pointList.getPointCount() - (currentStep != null && currentStep.index >= 0 && currentStep.isActive() ? 1 : 0);
  }

  @Override
  protected ALspEditHandle createNewEditHandle(AWTEvent aEvent, TLspEditContext aEditContext) {
    currentStep = new PointStepHandle();
    return currentStep;
  }

  @Override
  protected boolean hasNext(AWTEvent aEvent, TLspEditContext aEditContext) {
    // With a maximum of 4, no new step starts once four points are in the list.
    return pointList.getPointCount() < maxPointCount;
  }

  @Override
  protected boolean requestsDeactivation(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Non-mouse events never end the creation, and no mouse event does while too few points are
    // fixed.
    if (!(aEvent instanceof MouseEvent) || getFixedPointCount() < minPointCount) {
      return false;
    }
    MouseEvent event = (MouseEvent) aEvent;
    if (event.getID() == MouseEvent.MOUSE_PRESSED) {
      // Any right press ends the creation, but a left press ends it only from its second click on.
      return SwingUtilities.isRightMouseButton(event) || (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() >= 2);
    }
    return creationMode == ELspCreationMode.FREEHAND_SINGLE_SWIPE && event.getID() == MouseEvent.MOUSE_RELEASED;
  }

  /**
   * One step of the creation: adds a point at the end of the list, moves it with the mouse, and ends
   * when the point is fixed.
   */
  private class PointStepHandle extends ALspEditHandle {

    /**
     * Index of the inserted point in the list, or -1 before the first usable mouse event.
     */
    private int index = -1;
    /**
     * Starts true, so a new step takes events at once. It is cleared when the point is fixed or
     * the creation ends, and is never set again.
     */
    private boolean active = true;
    private int startX;
    private int startY;

    PointStepHandle() {
      super(pointList);
    }

    @Override
    public boolean isActive() {
      return active;
    }

    @Override
    public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (!(aEvent instanceof MouseEvent) || !active) {
        return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
      }
      MouseEvent event = (MouseEvent) aEvent;
      // Once this step has inserted its point, a right press or a multi-click press removes that
      // point again and finishes. Before insertion, such a press inserts a point like any other
      // event.
      if (index >= 0 && event.getID() == MouseEvent.MOUSE_PRESSED &&
          (SwingUtilities.isRightMouseButton(event) || event.getClickCount() >= 2)) {
        // The creation ends: the point following the mouse is not kept.
        active = false;
        Map<Object, Object> properties = new HashMap<Object, Object>();
        properties.put(TLspEditOperationType.REMOVE_POINT.getPropertyKey(),
                       new TLspIndexedPointDescriptor(modelReference, pointList.getPoint(index), index));
        return new TLspEditHandleResult(new TLspEditOperation(TLspEditOperationType.REMOVE_POINT, properties),
                                        null, ELspInteractionStatus.FINISHED);
      }
      // A mouse location without a model point is ignored, and the step waits for the next event.
      ILcdPoint modelPoint = TLinHandleSupport.getAsModelPoint(event.getX(), event.getY(), aEditContext.getObjectContext(), false);
      if (modelPoint == null) {
        return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
      }
      List<TLspEditOperation> operations = new ArrayList<TLspEditOperation>();
      // The first usable mouse event of any kind inserts the point at the end of the list. It also
      // records the mouse position as the origin for the freehand distance.
      if (index < 0) {
        index = pointList.getPointCount();
        startX = event.getX();
        startY = event.getY();
        Map<Object, Object> properties = new HashMap<Object, Object>();
        properties.put(TLspEditOperationType.INSERT_POINT.getPropertyKey(), new TLspIndexedPointDescriptor(modelReference, modelPoint, index));
        operations.add(new TLspEditOperation(TLspEditOperationType.INSERT_POINT, properties));
      } else if (event.getID() == MouseEvent.MOUSE_MOVED || event.getID() == MouseEvent.MOUSE_DRAGGED ||
                 event.getID() == MouseEvent.MOUSE_RELEASED) {
        // Later moves, drags and releases move the step's point. The origin is null and the index
        // travels under pointIndexPropertyKey.
        Map<Object, Object> properties = new HashMap<Object, Object>();
        properties.put(TLspEditOperationType.MOVE.getPropertyKey(),
                       new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY, modelReference, null, modelPoint));
        properties.put(pointIndexPropertyKey, index);
        operations.add(new TLspEditOperation(TLspEditOperationType.MOVE, properties));
      }
      // Checked after the operation is built, so the event that fixes the point still moves the
      // point to its location.
      if (isPointFixed(event)) {
        active = false;
      }
      return new TLspEditHandleResult(operations, null, ELspInteractionStatus.IN_PROGRESS);
    }

    private boolean isPointFixed(MouseEvent aEvent) {
      // In click and freehand-and-click modes, a single-click left release fixes the point. A
      // release with a higher click count does not, which leaves the multi-click press to end the
      // creation.
      if (creationMode != ELspCreationMode.FREEHAND_SINGLE_SWIPE &&
          aEvent.getID() == MouseEvent.MOUSE_RELEASED && aEvent.getClickCount() <= 1 && SwingUtilities.isLeftMouseButton(aEvent)) {
        return true;
      }
      if (creationMode != ELspCreationMode.CLICK && aEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
        int dx = aEvent.getX() - startX;
        int dy = aEvent.getY() - startY;
        // Measured from where the step began, squared: a drag of 6 by 8 pixels gives 100, which
        // reaches 10 squared and fixes the point.
        return dx * dx + dy * dy >= FREEHAND_DISTANCE * FREEHAND_DISTANCE;
      }
      return false;
    }

    @Override
    public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
      return Collections.emptyList();
    }
  }
}
