/*
 * Edits meridian and parallel shapes as point lists whose existing points can be moved, while no
 * handles are offered to insert or remove points. Creation uses a static create handle that
 * combines a point set handle with a PointInsertionHandle for index 1. The insertion handle reads
 * the shared point list on every call, so whether it drags and which point it shows change as the
 * list fills. When it is deactivated by a mouse release or a touch event, it returns a finished
 * point insertion result built from the event location.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lucy.addons.drawing.shape.MeridianShape;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelShape;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinPointListPointSetCreateHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.view.lightspeed.editor.TLsp2DPointListEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspNextCreateStepEvent;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

// Point list editor for meridian and parallel shapes, without point insertion or removal.
class AuxiliaryEditor extends TLsp2DPointListEditor {

  @Override
  public boolean canEdit(final TLspEditContext aContext) {
    // Both the base check and the shape type must pass, so any other geometry is rejected even if
    // the base editor would accept it.
    return super.canEdit(aContext) && (aContext.getGeometry() instanceof MeridianShape || aContext.getGeometry() instanceof ParallelShape);
  }

  protected ALspEditHandle createInsertPointHandle(ILcd2DEditablePointList aPointList, TLspEditContext aContext) {
    return null; // don't allow inserting points
  }

  protected ALspEditHandle createRemovePointHandle(ILcd2DEditablePointList aPointList, int aIndex, TLspEditContext aContext) {
    return null; // don't allow removing points
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // The check comes before the cast below, so an unsupported geometry yields no create handle
    // instead of reaching the cast.
    if (!canEdit(aContext)) {
      return null;
    }

    ILcd2DEditablePointList pointList = (ILcd2DEditablePointList) geometry;
    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    Collection<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    // The point set handle is tagged with the POINT_INDEX property key and listed first; the
    // insertion handle for index 1 is listed second.
    handles.add(new TLinPointListPointSetCreateHandle(pointList, modelReference, PropertyKeys.POINT_INDEX, true));
    handles.add(createPointHandle(pointList, modelReference, 1));
    return new TLspStaticCreateHandle(geometry, handles);
  }

  /**
   * Builds a PointInsertionHandle and records aIndex under POINT_INDEX in its property map.
   */
  private static ALspEditHandle createPointHandle(ILcdPointList aPointList, ILcdModelReference aModelReference, int aIndex) {
    ALspEditHandle handle = new PointInsertionHandle(aPointList, aModelReference, 1);
    handle.getProperties().put(PropertyKeys.POINT_INDEX, aIndex);
    return handle;
  }

  /**
   * Inserts a new point when deactivated.
   */
  private static class PointInsertionHandle extends TLspPointTranslationHandle {

    /**
     * Index of the point this handle targets; during creation it can be at or beyond the current
     * point count.
     */
    private final int fIndex;
    /**
     * Point list that creation fills over time, so its count is read on each call rather than
     * stored.
     */
    private final ILcdPointList pointList;

    public PointInsertionHandle(ILcdPointList aPointList, ILcdModelReference aModelReference, int aIndex) {
      super(aPointList, null, aModelReference);
      fIndex = aIndex;
      pointList = aPointList;
      setTranslateOnDrag(false);
    }

    public ILcdPoint getPoint() {
      // Clamps to the last existing point: with one point and fIndex 1, min(1, 0) gives 0, so the
      // first point is returned; an empty list gives -1 and therefore null.
      int index = Math.min(fIndex, pointList.getPointCount() - 1);
      return index < 0 ? null : pointList.getPoint(index);
    }

    @Override
    protected TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
      // Translation is delegated only once the target point exists and the event is not a touch
      // event; with one point and fIndex 1, the test 1 < 1 fails and the event becomes a no-op
      // that keeps the interaction in progress.
      if (fIndex < pointList.getPointCount() && !(aEvent instanceof TLcdTouchEvent)) {
        return super.process(aEvent, aEditContext);
      }
      return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }

    protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      // A create-step event wraps its triggering input, so it is unwrapped first to let the checks
      // below see the actual touch or mouse event.
      if (aEvent instanceof TLspNextCreateStepEvent) {
        aEvent = ((TLspNextCreateStepEvent) aEvent).getLastEvent();
      }

      if (aEvent instanceof TLcdTouchEvent) {
        TLcdTouchPoint tp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
        // The modified touch point is consumed, and the remaining touch event travels with the
        // result as its partial event.
        AWTEvent partialEvent = TLinTouchHandleSupport.consumeTouchPoint((TLcdTouchEvent) aEvent, tp);

        TLspIndexedPointDescriptor indexedPointDescriptor = createInsertionDescriptor(tp.getLocation().x, tp.getLocation().y, aEditContext);
        return TLinHandleUtil.createPointInsertionEditHandleResult(this, indexedPointDescriptor, partialEvent, ELspInteractionStatus.FINISHED, null);
      }

      if (aEvent instanceof MouseEvent) {
        MouseEvent me = (MouseEvent) aEvent;
        // Only a mouse release finishes the step; any other mouse event leaves it in progress.
        if (aEvent.getID() == MouseEvent.MOUSE_RELEASED) {
          TLspIndexedPointDescriptor indexedPointDescriptor = createInsertionDescriptor(me.getX(), me.getY(), aEditContext);
          return TLinHandleUtil.createPointInsertionEditHandleResult(this, indexedPointDescriptor, null, ELspInteractionStatus.FINISHED, null);
        }
      }
      return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }

    private TLspIndexedPointDescriptor createInsertionDescriptor(int aX, int aY, TLspEditContext aEditContext) {
      // Converts view coordinates to a model point, following terrain when isMoveOnTerrain is set;
      // if the conversion yields null, the method returns null as the descriptor.
      ILcdPoint modelPoint = TLinHandleSupport.getAsModelPoint(aX, aY, aEditContext.getObjectContext(), isMoveOnTerrain(), true);
      if (modelPoint != null) {
        return new TLspIndexedPointDescriptor(getPointReference(), modelPoint, null);
      }
      return null;
    }
  }

}
