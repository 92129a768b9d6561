/*
 * Point edit handle for a RadialShape that shows two corner points of the shape and a visual-aid
 * line from one of them to the center. updateHandlePoints refreshes the corners and center from
 * the shape before each style request. HandleTargetProvider later reads them back through
 * computeHandleTargets, which lifts them to ground height in 3D geodetic views. In corner mode,
 * each move this handle produces is fanned out into moves of the four min/max radius corners.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;
import com.luciad.internal.view.style.ObjectTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.RadialShape;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.HandleProperties2;
import com.luciad.view.lightspeed.edit.HandleType2;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

public class RadiusHandleSet extends PointEditHandle {
  private RadialShape shape;
  /**
   * When true, corners 0 and 1 are used and decorateEvents does the fan-out; when false, corners 2
   * and 3 are used.
   */
  private boolean cornerMode;

  /**
   * These working points are moved in place; they are only read for coordinates or cloned, never
   * handed out.
   */
  private ILcd3DEditablePoint startPoint2;
  private ILcd3DEditablePoint endPoint;
  private ILcd3DEditablePoint centerPoint;

  public RadiusHandleSet(ILcdPoint aCenterPoint, ILcdModelReference aMR, RadialShape aRadiusHandle, boolean corners) {
    super(aRadiusHandle, aCenterPoint, aMR);
    shape = aRadiusHandle;
    cornerMode = corners;
    startPoint2 = aCenterPoint.cloneAs3DEditablePoint();
    endPoint = aCenterPoint.cloneAs3DEditablePoint();
    centerPoint = aCenterPoint.cloneAs3DEditablePoint();
    // Called here so the points hold the shape's corners rather than the center they were copied
    // from.
    updateHandlePoints();
  }

  private void updateHandlePoints() {
    ILcdPoint c = shape.getCenter();
    centerPoint.move2D(c);
    if (cornerMode) {
      // The SFCT calls write corner coordinates into the given points instead of returning new
      // ones.
      shape.corner2DEditablePointSFCT(0, startPoint2);
      shape.corner2DEditablePointSFCT(1, endPoint);
    } else {
      shape.corner2DEditablePointSFCT(2, startPoint2);
      shape.corner2DEditablePointSFCT(3, endPoint);
    }
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    if (aEditLineType == EditLineType.VISUAL_AID_LINE) {
      // The points are refreshed first so the line reflects any edits since the last call. The
      // line runs from the start corner to the center, and the end corner is not drawn.
      updateHandlePoints();
      Polyline2D handleLineString = PolylineFactory.createPolyline(getPointReference());
      handleLineString.move2DPoint(0, startPoint2.getX(), startPoint2.getY());
      handleLineString.move2DPoint(1, centerPoint.getX(), centerPoint.getY());
      return Collections.singletonList(new ObjectTargetProvider(handleLineString));
    }
    if (aEditLineType == EditLineType.POINT) {
      updateHandlePoints();
      List<ALspStyleTargetProvider> result = new ArrayList<>();
      // The provider only holds this handle. The points are read when the styler asks for targets,
      // using the values refreshed just above.
      result.add(new HandleTargetProvider(this));
      return result;
    }
    // Any other line type, REGULAR_LINE included, yields no targets, and the parent's providers
    // are not consulted.
    return Collections.emptyList();
  }

  final List<Object> computeHandleTargets(TLspContext aLayerViewRef) {
    List<Object> result = new ArrayList<>();
    // Cloning keeps the Z offset out of the working points, so repeated calls do not stack
    // heights. For example, an end corner at Z 0 over ground at 120 gives cp2 at Z 120 while
    // endPoint stays at 0. The list is always start corner, then end corner.
    ILcd3DEditablePoint cp1 = startPoint2.cloneAs3DEditablePoint();
    ILcd3DEditablePoint cp2 = endPoint.cloneAs3DEditablePoint();

    cp1.move3D(cp1.getX(), cp1.getY(), cp1.getZ() + heightOffset(startPoint2, aLayerViewRef));
    cp2.move3D(cp2.getX(), cp2.getY(), cp2.getZ() + heightOffset(endPoint, aLayerViewRef));

    result.add(cp1);
    result.add(cp2);
    return result;
  }

  /**
   * Nonzero only when the view renders with TLspViewXYZWorldTransformation3D and the layer's model
   * reference is geodetic. The height provider is built from this handle's point reference, which
   * must then also be a GeodeticReference.
   */
  private double heightOffset(ILcdPoint p, TLspContext aLayerViewRef) {
    ILspView view = aLayerViewRef.getView();
    if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      if (aLayerViewRef.getModelReference() instanceof ILcdGeodeticReference) {
        double elevationAtGroundLevel = view.getServices().getHeightProviders()
                                            .createHeightProvider((ILcdGeodeticReference) getPointReference(), false)
                                            .retrieveHeight(p);
        // A NaN height is replaced by 0 so the Z sum stays finite; adding NaN to Z 5 would give
        // NaN.
        if (Double.isNaN(elevationAtGroundLevel)) {
          elevationAtGroundLevel = 0;
        }
        return elevationAtGroundLevel;
      }
    }
    return 0;
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent aAwtEvent, TLspEditContext aContext) {
    AwtEditHandleResult awtEditHandleResult = super.handleAWTEvent(aAwtEvent, aContext);
    // The cast holds because decorateEvents returns either the result it was given or one built by
    // the AWT branch of mapEvent.
    return (AwtEditHandleResult) decorateEvents(new AwtEventWrapper(aAwtEvent), awtEditHandleResult);
  }

  @Override
  public FxEditHandleResult handleFXEvent(Event aEvent, TLspEditContext aContext) {
    FxEditHandleResult fxEditHandleResult = super.handleFXEvent(aEvent, aContext);
    return (FxEditHandleResult) decorateEvents(new FxEventWrapper(aEvent), fxEditHandleResult);
  }

  protected EditHandleResult<?> decorateEvents(EventWrapper eventWrapper, EditHandleResult<?> editHandleResult) {
    // Without corner mode, the parent's result passes through untouched.
    if (!cornerMode) {
      return editHandleResult;
    }
    List<TLspEditOperation> updatedEventHandles = new ArrayList<>();
    for (TLspEditOperation orEvent : editHandleResult.getHandles()) {
      // Only MOVE operations are kept, and each one becomes four MOVE operations sharing the same
      // descriptor. For example, one MOVE plus one other operation gives four operations, and no
      // MOVE gives an empty list.
      if (orEvent.getType() == TLspEditOperationType.MOVE) {
        TLspMoveDescriptor descriptor = (TLspMoveDescriptor) orEvent.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
        Map<String, Object> orMax = new HashMap<>();
        orMax.put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.MAX_RADIUS_START_CORNER);
        orMax.put(TLspEditOperationType.MOVE.getPropertyKey(), descriptor);
        Map<String, Object> orMaxEnd = new HashMap<>();
        orMaxEnd.put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.MAX_RADIUS_END_CORNER);
        orMaxEnd.put(TLspEditOperationType.MOVE.getPropertyKey(), descriptor);
        Map<String, Object> orMinEnd = new HashMap<>();
        orMinEnd.put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.MIN_RADIUS_END_CORNER);
        orMinEnd.put(TLspEditOperationType.MOVE.getPropertyKey(), descriptor);
        Map<String, Object> orMin = new HashMap<>();
        orMin.put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.MIN_RADIUS_START_CORNER);
        orMin.put(TLspEditOperationType.MOVE.getPropertyKey(), descriptor);
        updatedEventHandles.add(new TLspEditOperation(TLspEditOperationType.MOVE, orMax));
        updatedEventHandles.add(new TLspEditOperation(TLspEditOperationType.MOVE, orMaxEnd));
        updatedEventHandles.add(new TLspEditOperation(TLspEditOperationType.MOVE, orMinEnd));
        updatedEventHandles.add(new TLspEditOperation(TLspEditOperationType.MOVE, orMin));
      }
    }

    // The new result keeps the original event and request and swaps in only the rebuilt operation
    // list.
    return EventWrapper.mapEvent(eventWrapper, awtEvent -> {
      return new AwtEditHandleResult(updatedEventHandles, (AWTEvent) editHandleResult.getEvent(), editHandleResult.getRequest());
    }, fxEvent -> {
      return new FxEditHandleResult(updatedEventHandles, (Event) editHandleResult.getEvent(), editHandleResult.getRequest());
    });
  }
}
