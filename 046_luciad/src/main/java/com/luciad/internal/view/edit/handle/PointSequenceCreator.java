/*
 * Hands out one interaction at a time for the points of a shape being created, alternating between
 * two handle types while appending after the points already present. fIndex and toggle together
 * decide the next handle and its POINT_INDEX property. Events that meet the finishing condition
 * are intercepted before the superclass sees them and produce a FINISHED result. After that,
 * completed makes the creator report itself inactive.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.internal.lightspeed.view.gesture.MouseGestureDetector;
import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape3d.PointList;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditPropertyKeys;
import com.luciad.view.lightspeed.edit.handle.AwtEditEvent;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.NextCreateStepEvent;
import com.luciad.view.lightspeed.edit.handle.PropertyPropagatingHandler;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.ModelPointRef;

import java.awt.AWTEvent;

import javafx.event.Event;

/**
 * This propagating handler manages a series of interactive point handles during the creation of a shape.
 *
 * For each new point, a {@link PointEditHandle2} and then a {@link PointEditHandle3} are created in turn. Once enough
 * points are present, a double click, a right click or a next-step event finishes the creation.
 */
public class PointSequenceCreator extends PropertyPropagatingHandler {

  /**
   * Read for its current point count on every finishing check.
   */
  private PointList geometry;
  private ILcdModelReference fModelReference;
  /**
   * false means the next handle is a PointEditHandle2, true means a PointEditHandle3.
   */
  private boolean toggle;
  private int fIndex;
  /**
   * Set once a finishing gesture is handled, after which isActive reports false whatever the
   * superclass says.
   */
  private boolean completed = false;
  /**
   * Below this point count, finishing gestures pass through to the superclass like any other
   * event.
   */
  private int minPointCount = 2;
  private int maxPointCount = Integer.MAX_VALUE;

  public static final String POINT_INDEX_KEY = "POINT_INDEX";

  public PointSequenceCreator(PointList aGeometry, ILcdModelReference aModelReference) {
    super(aGeometry);
    geometry = aGeometry;
    fModelReference = aModelReference;
    toggle = false;
    // New points are appended, e.g. a geometry that already holds 3 points gets its first handle
    // at index 3.
    fIndex = aGeometry.getPointCount();
  }

  @Override
  protected GeometryHandler createHandler(AWTEvent aEvent, TLspEditContext aEditContext) {
    return createNextHandle(new AwtEventWrapper(aEvent), aEditContext);
  }

  @Override
  protected GeometryHandler createHandler(Event aEvent, TLspEditContext aEditContext) {
    return createNextHandle(new FxEventWrapper(aEvent), aEditContext);
  }

  /**
   * Trace from fIndex n: a PointEditHandle2 at n, then a PointEditHandle3 at n+1, then a
   * PointEditHandle2 at n+1, a PointEditHandle3 at n+2, and so on; only the PointEditHandle2
   * branch advances fIndex.
   */
  private GeometryHandler createNextHandle(EventWrapper aEventWrapper, TLspEditContext aEditContext) {

    GeometryHandler handle;

    if (toggle) {
      handle = new PointEditHandle3(fModelReference, geometry, fIndex);
      handle.getProperties().put(EditPropertyKeys.POINT_INDEX, fIndex);
    } else {
      handle = new PointEditHandle2(fModelReference, geometry, fIndex);
      handle.getProperties().put(EditPropertyKeys.POINT_INDEX, fIndex);
      fIndex++;
    }

    // Flipped after every handle, so the two kinds strictly alternate.
    toggle = !toggle;

    return handle;
  }

  @Override
  protected boolean isFinished(AWTEvent aEvent, TLspEditContext aEditContext) {
    // True once the count reaches the maximum, so with a maximum of 3 the third
    // point finishes. A point count never reaches the default Integer.MAX_VALUE in practice, so by default this
    // never finishes.
    return geometry.getPointCount() >= maxPointCount;
  }

  /**
   * Same rule as the AWT overload.
   */
  @Override
  protected boolean isFinished(Event aEvent, TLspEditContext aEditContext) {
    return geometry.getPointCount() >= maxPointCount;
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    return (AwtEditHandleResult) handleEventImpl(new AwtEventWrapper(aEvent), aEditContext);
  }

  @Override
  public FxEditHandleResult handleFXEvent(Event aEvent, TLspEditContext aEditContext) {
    return (FxEditHandleResult) handleEventImpl(new FxEventWrapper(aEvent), aEditContext);
  }

  /**
   * The mapEvent branch tests for AwtEditEvent under AWT and NextCreateStepEvent under JavaFX.
   * With the default minimum of 2, a double click while the geometry holds one point goes to the
   * superclass as a normal event.
   */
  private EditHandleResult<?> handleEventImpl(EventWrapper aEventWrapper, TLspEditContext aEditContext) {

    EditHandleResult<?> result;
    if (geometry.getPointCount() >= minPointCount
        && (MouseGestureDetector.isDoubleClickFilter(aEventWrapper)
            || MouseGestureDetector.isRightClickFilter(aEventWrapper)
            || (Boolean) EventWrapper.mapEvent(
                aEventWrapper,
                event -> event instanceof AwtEditEvent,
                event -> event instanceof NextCreateStepEvent))) {
      result = createFinishingResult(aEventWrapper, aEditContext);
      // From here on, isActive returns false.
      completed = true;
    } else {
      result = EventWrapper.mapEvent(
              aEventWrapper,
              (evt) -> super.handleAWTEvent((AWTEvent) evt, aEditContext),
              (evt) -> super.handleFXEvent((Event) evt, aEditContext)
      );
    }
    return result;
  }

  /**
   * The superclass's finish step runs first, then the same finishing result as an explicit gesture
   * is returned.
   */
  @Override
  protected AwtEditHandleResult onFinish(AWTEvent aRewritten, TLspEditContext aEditContext) {
    super.onFinish(aRewritten, aEditContext);
    return (AwtEditHandleResult) createFinishingResult(new AwtEventWrapper(aRewritten), aEditContext);
  }

  @Override
  protected FxEditHandleResult onFinish(Event aRewritten, TLspEditContext aEditContext) {
    super.onFinish(aRewritten, aEditContext);
    return (FxEditHandleResult) createFinishingResult(new FxEventWrapper(aRewritten), aEditContext);
  }

  private EditHandleResult<?> createFinishingResult(EventWrapper aEventWrapper, TLspEditContext aEditContext) {
    // Uses the edit context's model reference, not the one given to the constructor.
    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();

    // A double click while no height handle is pending finishes on the last point; otherwise an empty XY move finishes.
    EditHandleResult result;
    if (toggle || !MouseGestureDetector.isDoubleClickFilter(aEventWrapper)) {
      // Both model points come fresh from ModelPointFactory in that reference.
      TLspMoveDescriptor event = new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY,
                                                modelReference,
                                                ModelPointFactory.createModelPoint(modelReference),
                                                ModelPointFactory.createModelPoint(modelReference));
      result = EventWrapper.mapEvent(
              EventDispatch.filterEventWrapper(aEventWrapper),
              (evt) -> EventDispatch.dispatchAwtToTargetD(this, event, (AWTEvent) evt, ELspInteractionStatus.FINISHED),
              (evt) -> EventDispatch.dispatchFxToTargetD(this, event, (Event) evt, ELspInteractionStatus.FINISHED)
      );
    } else {
      // Carries the point count minus one as its index argument, e.g. 4 for a five-point geometry,
      // and no point object.
      ModelPointRef event = new ModelPointRef(modelReference, null, (geometry.getPointCount() - 1));
      result = EventWrapper.mapEvent(
              EventDispatch.filterEventWrapper(aEventWrapper),
              (evt) -> EventDispatch.dispatchAwtToGroupF(this, event, (AWTEvent) evt, ELspInteractionStatus.FINISHED),
              (evt) -> EventDispatch.dispatchFxToGroupF(this, event, (Event) evt, ELspInteractionStatus.FINISHED)
      );
    }
    return result;
  }

  /**
   * Also false once completed, even while the superclass still reports active.
   */
  @Override
  public boolean isActive() {
    return super.isActive() && !completed;
  }

  /**
   * Not validated, and read on every event, so a change applies from the next event on.
   */
  public void setMinPointCount(int aMinPointCount) {
    minPointCount = aMinPointCount;
  }

  /**
   * Same for the maximum, which both isFinished overloads read.
   */
  public void setMaxPointCount(int aMaxPointCount) {
    maxPointCount = aMaxPointCount;
  }
}
