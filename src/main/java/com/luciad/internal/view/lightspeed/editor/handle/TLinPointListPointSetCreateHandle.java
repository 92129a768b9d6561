/*
 * Places the first point of a point list during creation as a single edit handle. Each usable
 * mouse event inserts the point at index 0 when the list is empty and moves point 0 otherwise, and
 * a left release ends the handle. The event that ends the handle is still reported as in progress;
 * only later events report finished.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets the first point of a point list that is created: the point (added when the list is empty)
 * follows the mouse, and a click with the left mouse button sets it, which ends this handle.
 */
public class TLinPointListPointSetCreateHandle extends ALspEditHandle {

  private final ILcd2DEditablePointList pointList;
  private final ILcdModelReference modelReference;
  private final Object pointIndexPropertyKey;
  private final boolean useTerrain;
  private boolean active = true;

  /**
   * @param aPointList             the point list that is created
   * @param aModelReference        the reference of the point list
   * @param aPointIndexPropertyKey the key under which the move operations hold the index of the point
   * @param aUseTerrain            whether the point is set on the terrain, rather than at zero height
   */
  public TLinPointListPointSetCreateHandle(ILcd2DEditablePointList aPointList, ILcdModelReference aModelReference,
                                           Object aPointIndexPropertyKey, boolean aUseTerrain) {
    super(aPointList);
    pointList = aPointList;
    modelReference = aModelReference;
    pointIndexPropertyKey = aPointIndexPropertyKey;
    useTerrain = aUseTerrain;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (!active || !(aEvent instanceof MouseEvent)) {
      // After the handle has ended, every event gets a no-op result marked finished. A non-mouse
      // event while the handle is active gets one marked in progress.
      return TLinHandleUtil.createNoOpResult(aEvent, active ? ELspInteractionStatus.IN_PROGRESS : ELspInteractionStatus.FINISHED);
    }
    MouseEvent event = (MouseEvent) aEvent;
    ILcdPoint modelPoint = TLinHandleSupport.getAsModelPoint(event.getX(), event.getY(), aEditContext.getObjectContext(), useTerrain);
    // Mouse positions without a model point change nothing and do not end the handle, even when
    // the event is the left release.
    if (modelPoint == null) {
      return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
    TLspEditOperation operation;
    Map<Object, Object> properties = new HashMap<Object, Object>();
    // Only a usable event that finds the list empty inserts; every later one moves point 0, so
    // this handle adds at most one point.
    if (pointList.getPointCount() == 0) {
      properties.put(TLspEditOperationType.INSERT_POINT.getPropertyKey(), new TLspIndexedPointDescriptor(modelReference, modelPoint, 0));
      operation = new TLspEditOperation(TLspEditOperationType.INSERT_POINT, properties);
    } else {
      properties.put(TLspEditOperationType.MOVE.getPropertyKey(),
                     new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY, modelReference, null, modelPoint));
      // The index travels under pointIndexPropertyKey and the origin is null, so only the target
      // gives the new location.
      properties.put(pointIndexPropertyKey, 0);
      operation = new TLspEditOperation(TLspEditOperationType.MOVE, properties);
    }
    // Any left release sets the point, even one after a double click. The move for the release
    // itself is still returned below.
    if (event.getID() == MouseEvent.MOUSE_RELEASED && SwingUtilities.isLeftMouseButton(event)) {
      active = false;
    }
    return new TLspEditHandleResult(operation, null, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    return Collections.emptyList();
  }
}
