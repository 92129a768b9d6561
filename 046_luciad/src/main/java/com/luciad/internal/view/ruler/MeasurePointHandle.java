package com.luciad.internal.view.ruler;

import com.luciad.internal.view.edit.handle.AbstractPointHandle;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.EditablePointList;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.List;

/**
 * Vertex handle that reads its point from the list by index on every call, so it follows edits to
 * the list.
 */
class MeasurePointHandle extends PointEditHandle {

  /**
   * Creates a simple EditHandle on a point that moves with the editable.
   *
   * @param modelReference the model reference of the a point to be edited.
   * @param aPointSource   the point source for the a point to be edited.
   * @param aPointIndex    the index of the point in the point source.
   */
  public MeasurePointHandle(ILcdModelReference modelReference, EditablePointList aPointSource, int aPointIndex) {
    super(aPointSource, null, modelReference);
    point2 = aPointSource;
    pointIndex = aPointIndex;
  }

  @Override
  protected boolean isPointEditable() {
    // The controller's usesElevation returns this value, so it always reports false.
    return false;
  }

  @Override
  protected AwtEditHandleResult createEditHandleResult(final ILcdPoint aViewPoint, final AWTEvent aAWTEvent, final ELspInteractionStatus aRequest, final TLspEditContext aContext) {
    // View coordinates are truncated here, not rounded. For example, 10.9 becomes 10.
    return EventDispatch.toHandleResult(this, pointHandle.getEditResult((int) aViewPoint.getX(), (int) aViewPoint.getY(), aContext), aAWTEvent, aRequest);
  }

  @Override
  public ILcdPoint getPoint() {
    // Gives null once the index is past the end, for instance after points were removed.
    return point2.getPointCount() > pointIndex ? point2.getPoint(pointIndex) : null;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aType) {
    return pointHandle.getStyleTargetProviders(aType);
  }

  private final EditablePointList point2;
  private final int pointIndex;
  /**
   * This runs before the constructor body assigns point2 and pointIndex, so the controller must
   * not read the point while it is being constructed.
   */
  private AbstractPointHandle pointHandle = new MeasurePointHandleController(this);
}
