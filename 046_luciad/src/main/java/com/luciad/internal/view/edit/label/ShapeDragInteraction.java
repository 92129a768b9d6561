/*
 * Drags one label in a Lightspeed view with AWT mouse, AWT touch or JavaFX mouse input. Activation
 * by a mouse or touch press, and focus requests from an inactive interaction, need a hit on the
 * label found by a layer query. onActivate calls beginDrag, which copies the label location and
 * records the pointer-to-label offset; process calls continueDrag and updateDrag, which fill a
 * LabelShapeBuilder and, once movement passes the threshold, send it as a StyleChange.
 * onDeactivate sends a last change if the label moved and clears the drag state. The shared failed
 * flag makes canProcess refuse and canDeactivate accept, so a failed drag ends on the next event.
 */
package com.luciad.internal.view.edit.label;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TouchPointState;
import com.luciad.input.touch.TransformableAwtEvent;
import com.luciad.internal.samples.common.CursorSupport;
import com.luciad.internal.util.LazyValue;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.edit.handle.FxEventCoords;
import com.luciad.internal.view.edit.handle.FxMouseGestureFilter;
import com.luciad.internal.view.edit.handle.IdShapePair;
import com.luciad.internal.view.edit.handle.MouseGestureFilter;
import com.luciad.internal.view.edit.handle.TouchPointUtil;
import com.luciad.internal.view.label.placement.CurvedPathLabeler;
import com.luciad.internal.view.label.placement.LabelPlacer;
import com.luciad.internal.view.label.placement.ObjectStyleCacheManager;
import com.luciad.internal.view.render.transform.PlacementUtils;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.AwtEditEvent;
import com.luciad.view.lightspeed.edit.handle.BaseInteraction;
import com.luciad.view.lightspeed.edit.handle.NextCreateStepEvent;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.StyleChange;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.label.location2.LabelGeometry;
import com.luciad.view.lightspeed.label.location2.LabelLocator;
import com.luciad.view.lightspeed.label.location2.LabelShapeBuilder;
import com.luciad.view.lightspeed.label.location2.LocationData;
import com.luciad.view.lightspeed.label.location2.PathLabelLocation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

class ShapeDragInteraction extends BaseInteraction {

  /**
   * Minimum move along either axis, in event coordinates, before the drag counts; exceedsThreshold
   * compares the larger of the two distances with it.
   */
  private static final double DRAG_THRESHOLD = 1.0;
  private final TLspLabelID editedObject;
  private final LabelGeometry editor;
  private final TLspContext context;
  /**
   * Queried for isLabelMoving, which keeps the rotation angle at zero, and for labelSnapping,
   * which sets stickiness while dragging.
   */
  final LabelMoveTool owner;

  /**
   * Placement built during one drag: created in beginDrag, filled by updateDrag and its helpers,
   * and set to null by clearState.
   */
  private LabelShapeBuilder feedback;
  /**
   * Copy of the label location taken at the press; updateDrag reads it for the angle, and each
   * StyleChange is paired with it.
   */
  private LabelOptions handle;
  /**
   * Id and last truncated position of the touch point that started the drag; null when no touch
   * drag runs, which touch activation requires.
   */
  private IdShapePair trackedPoint;
  private double offsetX;
  private double offsetY;
  /**
   * True when no location exists or bounds cannot be computed; it stays set until a later
   * beginDrag succeeds.
   */
  private boolean failed;
  private double startX;
  private double startY;
  /**
   * Latches true the first time exceedsThreshold sees enough movement; onDeactivate sends a final
   * change only when it is set.
   */
  private boolean moved;
  private final LazyValue<MouseGestureFilter> awtMouseHelper = new LazyValue<>(MouseGestureFilter::new);
  private final LazyValue<FxMouseGestureFilter> fxMouseHelper = new LazyValue<>(FxMouseGestureFilter::new);

  /**
   * The edit context pairs the label's layer with the view and is passed to the geometry and query
   * calls below; the cursor delegate is registered with CursorSupport as soon as the interaction
   * exists.
   */
  ShapeDragInteraction(LabelMoveTool aTool, TLspLabelID aObject, LabelGeometry anEditor, ILspView aView) {
    super(null);
    owner = aTool;
    editedObject = aObject;
    editor = anEditor;
    context = new TLspContext(aObject.getLayer(), aView);
    CursorSupport.register(new CursorDelegate(this, aTool));
  }

  // Returns a copy of the current location of the edited label, or null if it has none.
  private LabelOptions findHandle() {
    // With no label placer there is no location to read; the null result makes beginDrag set
    // failed.
    ILspLabelPlacer labels = context.getView().getLabelPlacer();
    if (labels == null) {
      return null;
    }
    LabelOptions handle = labels.getLabelLocations().getLabelLocation(context.getView(), editedObject).getLocation();
    return handle == null ? null : handle.copy();
  }

  /**
   * Order matters: the handle must exist before the label location can be computed, and failed is
   * cleared only after the first updateDrag succeeds. Example: a label at (120, 80) and a press at
   * (100, 70) give an offset of (20, 10), so a later pointer at (130, 90) places the label at
   * (150, 100).
   */
  private void beginDrag(double aX, double aY) {
    handle = findHandle();
    if (handle == null) {
      failed = true;
      return;
    }
    try {
      ALspLabelLocations placer = context.getView().getLabelPlacer().getLabelLocations();
      ILcd3DEditablePoint tmp = new TLcdXYZPoint();
      editor.computeLabelLocation(editedObject, handle, placer, TLspPaintState.EDITED, context, tmp);
      startX = aX;
      startY = aY;
      // Keeps the label at the same distance from the pointer while dragging
      offsetX = tmp.getX() - aX;
      offsetY = tmp.getY() - aY;
      feedback = new LabelShapeBuilder();
      feedback.setUserPlaced(true);
      // The first update runs at the label's own position, so the feedback starts where the label
      // already is.
      updateDrag(tmp.getX(), tmp.getY(), handle);
      failed = false;
    } catch (TLcdNoBoundsException e) {
      failed = true;
    }
  }

  /**
   * The label location is read afresh on each move rather than reusing the press-time copy; a
   * bounds failure marks the drag failed, which stops further processing and lets the next event
   * end it.
   */
  private void continueDrag(double aX, double aY) {
    try {
      updateDrag(aX + offsetX, aY + offsetY, findHandle());
    } catch (TLcdNoBoundsException e) {
      failed = true;
    }
  }

  /**
   * Chooses how the new position reaches the feedback. When LabelPlacer.isLabelVisible returns
   * true, the position goes in directly as an absolute view offset; otherwise the location type
   * decides: LabelLocator goes to applyShapeDrag, PathLabelLocation to applyPointDrag, and
   * anything else, including null, to fallbackDrag.
   */
  private void updateDrag(double aX, double aY, LabelOptions aHandle) throws TLcdNoBoundsException {
    ALspLabelLocations placer = context.getView().getLabelPlacer().getLabelLocations();
    double angle = 0;
    // While the owner reports the label moving the angle stays 0; otherwise it is computed from
    // the press-time handle.
    if (!owner.isLabelMoving()) {
      // Only the returned angle matters; this local bounds object is a scratch target that shadows
      // the field, hence this.feedback below.
      TLcdXYZBounds feedback = new TLcdXYZBounds();
      angle = editor.computeLabelLocation(editedObject, handle, placer, TLspPaintState.EDITED, context, feedback);
    }
    this.feedback.setRotation(angle);
    boolean flag = LabelPlacer.isLabelVisible(editedObject, editor, aHandle, placer, TLspPaintState.EDITED, context, false);
    this.feedback.setAbsoluteViewLocation(flag);
    if (flag) {
      this.feedback.setViewOffset(aX, aY);
    } else if (aHandle instanceof LabelLocator) {
      applyShapeDrag(aX, aY, angle, (LabelLocator) aHandle);
    } else if (aHandle instanceof PathLabelLocation) {
      applyPointDrag(aX, aY, angle, (PathLabelLocation) aHandle);
    } else {
      fallbackDrag(aX, aY);
    }
  }

  /**
   * Expresses the position relative to the label's reference location: a target of (150, 100) with
   * the reference at (140, 95) gives a view offset of (10, 5). Both apply methods fall back to it
   * when their own bounds fail.
   */
  private void fallbackDrag(double aX, double aY) throws TLcdNoBoundsException {
    ALspLabelLocations placer = context.getView().getLabelPlacer().getLabelLocations();
    ILcd3DEditablePoint tmp = new TLcdXYZPoint();
    editor.computeReferenceLocation(editedObject, placer, TLspPaintState.EDITED, context, tmp);
    feedback.setViewOffset(aX - tmp.getX(), aY - tmp.getY());
  }

  /**
   * Places a label laid out along a path: base gets the anchor, the label paths come from a fresh
   * style cache for the domain object under the EDITED styler, and the curved layout writes its
   * position into tmp before PlacementUtils combines them with the target and angle.
   */
  private void applyPointDrag(double aX, double aY, double aAngle, PathLabelLocation aHandle) throws TLcdNoBoundsException {
    try {
      ALspLabelLocations placer = context.getView().getLabelPlacer().getLabelLocations();
      TLcdXYZPoint base = new TLcdXYZPoint();
      editor.computeAnchorLocation(editedObject, placer, TLspPaintState.EDITED, context, base);
      ObjectStyleCacheManager cache = new ObjectStyleCacheManager();
      ILspStyler paint = editor.getPaintRequest(TLspPaintState.EDITED);
      List list = cache.getOrCreate(editedObject.getDomainObject(), paint, context).getLabelPaths(editedObject);
      TLcdXYZPoint tmp = new TLcdXYZPoint();
      new CurvedPathLabeler(editor, false, false).layoutCurvedLabel(editedObject, aHandle, TLspPaintState.EDITED, list, context, false, tmp);
      boolean screenParallel = LabelPlacer.hasNoModelReference(LabelPlacer.getLabelObjectUncached(editedObject, editor, TLspPaintState.EDITED, context, false), context);
      PlacementUtils.applyPlacement(base, tmp, aX, aY, aAngle, screenParallel, context, feedback);
    } catch (TLcdNoBoundsException e) {
      fallbackDrag(aX, aY);
    }
  }

  /**
   * Places a locator-based label: the location data's world offset, moved onto the anchor, gives
   * the placed point, which PlacementUtils then combines with the target position and angle. A
   * bounds failure anywhere falls back to a reference-relative offset.
   */
  private void applyShapeDrag(double aX, double aY, double aAngle, LabelLocator aHandle) throws TLcdNoBoundsException {
    ALspLabelLocations placer = context.getView().getLabelPlacer().getLabelLocations();
    try {
      ILcd3DEditablePoint base = new TLcdXYZPoint();
      editor.computeAnchorLocation(editedObject, placer, TLspPaintState.EDITED, context, base);
      Dimension size = new Dimension();
      editor.computeLabelSize(editedObject, TLspPaintState.EDITED, context, size);
      ILcd2DEditablePoint shape = new TLcdXYPoint();
      editor.computeLabelOffset(editedObject, size, TLspPaintState.EDITED, context, shape);
      LocationData tmp = new LocationData();
      aHandle.computeLocationData(editedObject, placer, editor, TLspPaintState.EDITED, context, tmp);
      ILcd3DEditablePoint placed = new TLcdXYZPoint();
      tmp.applyWorldOffset(placed);
      // translate3D adds the anchor to the point written by applyWorldOffset: an anchor at (10,
      // 20, 0) and a written (3, 4, 0) give (13, 24, 0).
      placed.translate3D(base.getX(), base.getY(), base.getZ());
      boolean screenParallel = LabelPlacer.hasNoModelReference(LabelPlacer.getLabelObjectUncached(editedObject, editor, TLspPaintState.EDITED, context, false), context);
      TLcdXYZPoint rotated = new TLcdXYZPoint();
      // Rotation about the anchor is used only when the label is not moving and the location data
      // supplies a rotation offset, which is then shifted onto the placed point the same way.
      if (!owner.isLabelMoving() && tmp.applyWorldRotationOffset(rotated)) {
        rotated.translate3D(placed.getX(), placed.getY(), placed.getZ());
        PlacementUtils.applyRotationAboutAnchor(base, placed, rotated, aX, aY, aAngle, screenParallel, context, feedback);
      } else {
        PlacementUtils.applyPlacement(base, placed, aX, aY, aAngle, screenParallel, context, feedback);
      }
    } catch (TLcdNoBoundsException e) {
      fallbackDrag(aX, aY);
    }
  }

  private void clearState() {
    feedback = null;
    handle = null;
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aContext) {
    if (isActive()) {
      return true;
    }

    if (!(aEvent instanceof MouseEvent)) {
      return false;
    }

    return isHit((int) AwtEventCoords.getAwtEventX((MouseEvent) aEvent), (int) AwtEventCoords.getAwtEventY((MouseEvent) aEvent), aContext.getSensitivity());
  }

  @Override
  public boolean requestsFocus(Event aEvent, TLspEditContext aContext) {
    if (isActive()) {
      return true;
    }

    if (!(aEvent instanceof javafx.scene.input.MouseEvent)) {
      return false;
    }

    return isHit((int) FxEventCoords.getFxEventX(aEvent), (int) FxEventCoords.getFxEventY(aEvent), aContext.getSensitivity());
  }

  @Override
  protected AwtEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aContext) {
    AWTEvent forward = aEvent;
    if (aEvent instanceof TransformableAwtEvent) {
      TransformableAwtEvent transformedEvent = (TransformableAwtEvent) aEvent;
      TLcdTouchPoint touch = transformedEvent.getChangedTouchPoint();
      ILcd2DEditablePoint shape2D = new TLcdXYPoint(AwtEventCoords.getAwtEventX(aEvent), AwtEventCoords.getAwtEventY(aEvent));
      trackedPoint = new IdShapePair(touch.getId(), shape2D);
      beginDrag(AwtEventCoords.getAwtEventX(aEvent), AwtEventCoords.getAwtEventY(aEvent));
      forward = TouchPointUtil.markTouchConsumed(transformedEvent, touch);
    } else if (aEvent instanceof MouseEvent) {
      beginDrag(AwtEventCoords.getAwtEventX(aEvent), AwtEventCoords.getAwtEventY(aEvent));
      forward = null;
    }
    return EventDispatch.createAwtViewEvent(forward, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  protected FxEditHandleResult onActivate(Event aEvent, TLspEditContext aContext) {
    Event forward = aEvent;
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      beginDrag(FxEventCoords.getFxEventX(aEvent), FxEventCoords.getFxEventY(aEvent));
      forward = null;
    }
    return EventDispatch.createFxViewEvent(forward, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  protected AwtEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aContext) {
    StyleChange change = null;
    if (feedback != null && handle != null) {
      feedback.setSticky(handle.isSticky());
      change = moved ? new StyleChange(editedObject, handle, feedback) : null;
    }
    trackedPoint = null;
    clearState();
    AWTEvent forward = null;
    // Only a touch release is forwarded, with its changed point marked consumed; a mouse release
    // is not forwarded.
    if (aEvent instanceof TransformableAwtEvent) {
      TransformableAwtEvent transformedEvent = (TransformableAwtEvent) aEvent;
      forward = TouchPointUtil.markTouchConsumed(transformedEvent, transformedEvent.getChangedTouchPoint());
    }
    return EventDispatch.dispatchAwtToTargetJ(this, change, forward, ELspInteractionStatus.FINISHED);
  }

  @Override
  protected FxEditHandleResult onDeactivate(Event aEvent, TLspEditContext aContext) {
    StyleChange change = null;
    if (feedback != null && handle != null) {
      feedback.setSticky(handle.isSticky());
      change = moved ? new StyleChange(editedObject, handle, feedback) : null;
    }
    trackedPoint = null;
    clearState();
    return EventDispatch.dispatchFxToTargetJ(this, change, null, ELspInteractionStatus.FINISHED);
  }

  @Override
  protected AwtEditHandleResult process(AWTEvent aEvent, TLspEditContext aContext) {
    if (aEvent instanceof TransformableAwtEvent) {
      TransformableAwtEvent tEvent = (TransformableAwtEvent) aEvent;
      StyleChange change = null;
      TLcdTouchPoint tp = null;
      for (TLcdTouchPoint point : (List<TLcdTouchPoint>) (List) tEvent.getTouchPoints()) {
        if (point.getId() == trackedPoint.id) {
          tp = point;
          break;
        }
      }

      if (tp == null) {
        throw new IllegalArgumentException("Tracked point (id: " + trackedPoint.id + ") not found!");
      }
      // The scaled, truncated coordinates only detect movement and feed the threshold test;
      // continueDrag gets the scaled location without truncation.
      double scale = com.luciad.internal.view.ViewScaling.getScaleFactor(tEvent);
      // With a location x of 100.7 and a scale of 2, x becomes 201 while continueDrag receives
      // 201.4.
      int x = (int) (tp.getLocation().x * scale);
      int y = (int) (tp.getLocation().y * scale);
      if (tp.getState() == TouchPointState.MOVED) {
        // Comparing truncated values means a move within the same integer position triggers no
        // update.
        if (trackedPoint.shape.getX() != x || trackedPoint.shape.getY() != y) {
          trackedPoint.shape.move2D(x, y);
          continueDrag(tp.getLocation().getX() * scale, tp.getLocation().getY() * scale);
          if (!failed && exceedsThreshold(x, y)) {
            feedback.setSticky(owner.labelSnapping);
            change = new StyleChange(editedObject, handle, feedback);
          }
        }
      }
      return EventDispatch.dispatchAwtToTargetJ(this, change, TouchPointUtil.markTouchConsumed(tEvent, tp), ELspInteractionStatus.IN_PROGRESS);
    }
    if (aEvent instanceof MouseEvent) {
      StyleChange change = null;
      // Mouse coordinates are truncated to integers both for the drag update and for the threshold
      // test.
      int x = (int) AwtEventCoords.getAwtEventX((MouseEvent) aEvent);
      int y = (int) AwtEventCoords.getAwtEventY((MouseEvent) aEvent);
      continueDrag(x, y);
      if (!failed && exceedsThreshold(x, y)) {
        feedback.setSticky(owner.labelSnapping);
        change = new StyleChange(editedObject, handle, feedback);
      }
      return EventDispatch.dispatchAwtToTargetJ(this, change, null, ELspInteractionStatus.IN_PROGRESS);
    } else {
      return EventDispatch.createAwtViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  @Override
  protected FxEditHandleResult process(Event aEvent, TLspEditContext aContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      StyleChange change = null;
      int x = (int) FxEventCoords.getFxEventX(aEvent);
      int y = (int) FxEventCoords.getFxEventY(aEvent);
      continueDrag(x, y);
      if (!failed && exceedsThreshold(x, y)) {
        feedback.setSticky(owner.labelSnapping);
        change = new StyleChange(editedObject, handle, feedback);
      }

      return EventDispatch.dispatchFxToTargetJ(this, change, null, ELspInteractionStatus.IN_PROGRESS);
    } else {
      return EventDispatch.createFxViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  /**
   * Uses the larger axis distance from the press point: from (100.0, 50.0), a pointer at (100, 51)
   * gives max(0, 1) = 1, which meets the 1.0 threshold. Once moved is set it stays set, so later
   * small moves still send changes.
   */
  private boolean exceedsThreshold(double aX, double aY) {
    if (!moved && Math.max(Math.abs(aX - startX), Math.abs(aY - startY)) >= DRAG_THRESHOLD) {
      moved = true;
    }
    return moved;
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aContext) {
    if (aEvent instanceof TransformableAwtEvent) {
      TransformableAwtEvent tEvent = (TransformableAwtEvent) aEvent;
      TLcdTouchPoint tp = tEvent.getChangedTouchPoint();
      return trackedPoint == null && !(tp.isConsumed()) && tp.getState() == TouchPointState.DOWN
          && isHit((int) AwtEventCoords.getAwtEventX(aEvent), (int) AwtEventCoords.getAwtEventY(aEvent), aContext.getSensitivity());
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent mEvent = (MouseEvent) aEvent;
      if ((mEvent.getClickCount() > 1) && (mEvent.getID() == MouseEvent.MOUSE_PRESSED)) {
        // We don't activate on a double click
        return false;
      }
      return awtMouseHelper.get().accepts(mEvent, true)
          && isHit((int) AwtEventCoords.getAwtEventX(mEvent), (int) AwtEventCoords.getAwtEventY(mEvent), aContext.getSensitivity());
    } else if (aEvent instanceof AwtEditEvent) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean canActivate(Event aEvent, TLspEditContext aContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent mEvent = (javafx.scene.input.MouseEvent) aEvent;
      if ((mEvent.getClickCount() > 1) && (mEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED)) {
        // We don't activate on a double click
        return false;
      }
      boolean accepts = fxMouseHelper.get().accepts(mEvent, true);
      boolean hits = false;
      // The layer hit query runs only when the filter already accepts the event.
      if (accepts) {
        hits = isHit((int) FxEventCoords.getFxEventX(aEvent), (int) FxEventCoords.getFxEventY(aEvent), aContext.getSensitivity());
      }

      return accepts && hits;
    } else if (aEvent instanceof NextCreateStepEvent) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean canDeactivate(AWTEvent aEvent, TLspEditContext aContext) {
    if (failed) {
      return true;
    }

    if (aEvent instanceof TransformableAwtEvent) {
      TransformableAwtEvent tEvent = (TransformableAwtEvent) aEvent;
      TLcdTouchPoint tp = tEvent.getChangedTouchPoint();
      return trackedPoint != null && tp.getId() == trackedPoint.id && tp.getState() == TouchPointState.UP;
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent mEvent = (MouseEvent) aEvent;
      return awtMouseHelper.get().acceptsRelease(mEvent, true);
    } else if (aEvent instanceof AwtEditEvent) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean canDeactivate(Event aEvent, TLspEditContext aContext) {
    if (failed) {
      return true;
    }
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      return fxMouseHelper.get().acceptsRelease((javafx.scene.input.MouseEvent) aEvent, true);

    } else if (aEvent instanceof NextCreateStepEvent) {
      return true;
    }

    return false;
  }

  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aContext) {
    if (failed) {
      return false;
    }

    if (aEvent instanceof TransformableAwtEvent) {
      TransformableAwtEvent tEvent = (TransformableAwtEvent) aEvent;
      if (trackedPoint != null) {
        for (TLcdTouchPoint tp : (List<TLcdTouchPoint>) (List) tEvent.getTouchPoints()) {
          if (tp.getId() == trackedPoint.id) {
            return (tp.getState() == TouchPointState.MOVED || tp.getState() == TouchPointState.STATIONARY);
          }
        }
      }
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent mEvent = (MouseEvent) aEvent;
      return awtMouseHelper.get().acceptsDrag(mEvent, true);
    }
    return false;
  }

  @Override
  protected boolean canProcess(Event aEvent, TLspEditContext aContext) {
    if (failed) {
      return false;
    }
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      return fxMouseHelper.get().acceptsDrag((javafx.scene.input.MouseEvent) aEvent, true);
    }
    return false;

  }

  private boolean isHit(int aX, int aY, double aSensitivity) {
    // Only a ILspInteractivePaintableLayer can report a hit; the query uses the edit context's sensitivity around the
    // integer point.
    if (!(editedObject.getLayer() instanceof ILspInteractivePaintableLayer)) {
      return false;
    }
    return ((ILspInteractivePaintableLayer) editedObject.getLayer()).query(new SensitivityPaintResult(editedObject, new TLcdXYPoint(aX, aY), aSensitivity), context).booleanValue();
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    return Collections.emptyList();
  }
}
