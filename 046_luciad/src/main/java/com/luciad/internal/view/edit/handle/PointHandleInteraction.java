/*
 * Geometry handler for one vertex of a PointList, the point at fIndex, that turns a shortcut-held
 * click on that vertex into a REMOVE_POINT edit operation. It requests focus when the superclass
 * does, or when a shortcut mouse event or, on AWT, a draping event lands within sensitivity of the
 * vertex. AWT and JavaFX mouse events are wrapped as PointerEvent and share processTouch.
 * processTouch sets active while a shortcut press or drag is over the vertex and builds the
 * operation on a shortcut release over it. An AWT DrapingEvent over the vertex yields the
 * operation at once.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.lightspeed.view.draping.event.DrapingEvent;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.internal.view.lightspeed.util.WorldPointUtil;
import com.luciad.math.geometry.GeometryUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.PointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.ModelPointRef;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javafx.event.Event;

public class PointHandleInteraction extends GeometryHandler {
  /**
   * Only the point at fIndex is read, for hit testing.
   */
  private PointList shape;
  private int fIndex;
  /**
   * Set by processTouch when a shortcut press or drag hits the vertex. Cleared on a shortcut
   * release, on mouse events reaching the last branch, and on non-mouse events other than
   * DrapingEvent.
   */
  private boolean active = false;

  public PointHandleInteraction(PointList aShape, int aIndex) {
    super(aShape);
    shape = aShape;
    fIndex = aIndex;

    setPriority(200);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public boolean requestsFocus(AWTEvent event, TLspEditContext aViewContext) {
    // The superclass decides first; after that, only a platform-modifier mouse event or a draping
    // event within sensitivity of the vertex takes focus.
    if (super.requestsFocus(event, aViewContext)) {
      return true;
    }
    if (event instanceof MouseEvent && ModifierKeys.isPlatformModifierDown((MouseEvent) event)) {
      MouseEvent mouseEvent = (MouseEvent) event;
      return hitTestPoint(mouseEvent.getX(), mouseEvent.getY(), aViewContext) != null;
    }
    if (event instanceof DrapingEvent) {
      Point point = ((DrapingEvent) event).getDetail().getLocation();
      return hitTestPoint(point.getX(), point.getY(), aViewContext) != null;
    }
    return false;
  }

  @Override
  public boolean requestsFocus(Event event, TLspEditContext aViewContext) {
    if (super.requestsFocus(event, aViewContext)) {
      return true;
    }
    // The JavaFX path has no draping case.
    if (event instanceof javafx.scene.input.MouseEvent && FxPointerEvent.isShortcutEvent(event)) {
      javafx.scene.input.MouseEvent mouseEvent = (javafx.scene.input.MouseEvent) event;
      return hitTestPoint(mouseEvent.getX(), mouseEvent.getY(), aViewContext) != null;
    }
    return false;
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent event, TLspEditContext aViewContext) {
    // Over the vertex, a draping event gives a finished REMOVE_POINT operation with no forwarded
    // event; elsewhere it is passed on as a finished view event.
    if (event instanceof DrapingEvent) {
      Point point = ((DrapingEvent) event).getDetail().getLocation();
      ModelPointRef pointRef = hitTestPoint(point.getX(), point.getY(), aViewContext);
      if (pointRef != null) {
        TLspEditOperation editOperation = createFocusResult(pointRef);
        return new AwtEditHandleResult(editOperation, null, ELspInteractionStatus.FINISHED);
      } else {
        return EventDispatch.createAwtViewEvent(event, ELspInteractionStatus.FINISHED);
      }
    }

    if (event instanceof MouseEvent) {
      return (AwtEditHandleResult) processTouch(new AwtPointerEvent((MouseEvent) event), aViewContext);
    }
    // Any non-mouse event ends an active interaction.
    active = false;
    return EventDispatch.createAwtViewEvent(event, ELspInteractionStatus.FINISHED);
  }

  @Override
  public FxEditHandleResult handleFXEvent(Event event, TLspEditContext aViewContext) {
    if (event instanceof javafx.scene.input.MouseEvent) {
      return (FxEditHandleResult) processTouch(new FxPointerEvent((javafx.scene.input.MouseEvent) event), aViewContext);
    }
    active = false;
    return EventDispatch.createFxViewEvent(event, ELspInteractionStatus.FINISHED);
  }

  private EditHandleResult processTouch(PointerEvent event, TLspEditContext aViewContext) {
    // A press with a click count above 1 is passed through and leaves active unchanged.
    if (event.getClickCount2() > 1 && event.getID() == MouseEvent.MOUSE_PRESSED) {
      // Handle click count event. Leave this event alone.
      return EventDispatch.wrapWithoutFilter(event, ELspInteractionStatus.FINISHED);

    } else if (event.isShortcutDown() && (event.getID() == MouseEvent.MOUSE_DRAGGED || event.getID() == MouseEvent.MOUSE_PRESSED)) {
      // The shortcut button is down while pressing or dragging: become active when this happens over the point.
      if (hitTestPoint(EventCoordinates.getEventWorldX(event), EventCoordinates.getEventWorldY(event), aViewContext) != null) {
        // A shortcut press or drag away from the vertex leaves active as it was; either way the
        // event is filtered and the status stays IN_PROGRESS.
        active = true;
      }
      return EventDispatch.wrapWithoutFilter(EventDispatch.filterEventWrapper(event), ELspInteractionStatus.IN_PROGRESS);

    } else if (event.isShortcutDown() && event.getID() == MouseEvent.MOUSE_RELEASED) {
      // The shortcut button is down on release: create an edit operation when the point is hit.
      active = false;
      // The removal is produced only on release with the shortcut still held.
      ModelPointRef pointRef = hitTestPoint(EventCoordinates.getEventWorldX(event), EventCoordinates.getEventWorldY(event), aViewContext);
      if (pointRef != null) {
        TLspEditOperation editOperation = createFocusResult(pointRef);
        // The operation is paired with EventWrapper.wrap of null rather than with the release
        // event itself.
        return EventDispatch.wrapSingle(
            editOperation,
            EventWrapper.wrap(event.getToolkit(), null),
            ELspInteractionStatus.FINISHED);
      } else {
        return EventDispatch.wrapWithoutFilter(event, ELspInteractionStatus.FINISHED);
      }

    } else {
      // Otherwise deactivate and pass the event on
      active = false;
      return EventDispatch.wrapWithoutFilter(event, ELspInteractionStatus.FINISHED);
    }
  }

  /**
   * Copies this handler's properties and adds the hit point reference under the REMOVE_POINT
   * property key.
   */
  private TLspEditOperation createFocusResult(ModelPointRef pointRef) {
    HashMap properties = new HashMap<>(getProperties());
    properties.put(TLspEditOperationType.REMOVE_POINT.getPropertyKey(), pointRef);
    return new TLspEditOperation(TLspEditOperationType.REMOVE_POINT, properties);
  }

  private ModelPointRef hitTestPoint(double aX, double aY, TLspEditContext aViewContext) {
    // Coordinates are truncated to int before the distance test.
    if (isNearPoint(aViewContext.getObjectContext(), (int) aX, (int) aY, aViewContext.getSensitivity())) {
      // Built from the object context's model reference and fIndex, with null as the second
      // argument.
      return new ModelPointRef(aViewContext.getObjectContext().getModelReference(), null, fIndex);
    }
    return null;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLineType) {
    return Collections.emptyList();
  }

  /**
   * With a model reference, the point goes from model to world, is adjusted to terrain and by
   * WorldPointUtil, and then goes from world to view. Without one, its X and Y are taken as view
   * coordinates. An out-of-bounds transform counts as a miss.
   */
  private boolean isNearPoint(TLspContext aLayerViewRef, int aViewX, int aViewY, double aSensitivity) {
    final ILcdPoint worldPoint = shape.getPoint(fIndex);
    try {
      TLcdXYZPoint xyzWorldPoint = new TLcdXYZPoint();
      TLcdXYZPoint viewPoint = new TLcdXYZPoint();
      if (!ModelPointFactory.isNullReference(aLayerViewRef.getModelReference())) {
        aLayerViewRef.getLayer().getModelXYZWorldTransformation(aLayerViewRef.getView()).modelToWorld(worldPoint, xyzWorldPoint);
        aLayerViewRef.getView().getServices().getTerrainSupport().adjustToTerrain(xyzWorldPoint, aLayerViewRef, xyzWorldPoint);
        WorldPointUtil.adjustWorldPoint(aLayerViewRef, xyzWorldPoint, xyzWorldPoint);

        aLayerViewRef.getView().getViewXYZWorldTransformation().worldPoint2ViewSFCT(xyzWorldPoint, viewPoint);
      } else {
        viewPoint.move3D(worldPoint.getX(), worldPoint.getY(), 0.0);
      }

      // Example: vertex at view (10,20) and pointer at (13,24) give distance 5, a hit only when
      // the sensitivity exceeds 5.
      return GeometryUtil.distance(viewPoint.getX(), viewPoint.getY(), aViewX, aViewY) < aSensitivity;
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }
}
