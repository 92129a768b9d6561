/*
 * Edits EditableCircle geometries through handles that emit edit operations, which editImpl then
 * applies to the circle. For editing, getEditHandles offers a center handle, a radius handle and a
 * whole-shape handle. For creation, getCreateHandle offers a center point handle followed by a
 * radius handle. A MOVE operation carrying the CENTER_POINT identifier translates the circle so
 * its center lands on the target. A MOVE without an identifier moves the whole shape along the
 * permitted axes. A "radius" PROPERTY_CHANGE sets the radius.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.EditableCircle;
import com.luciad.view.lightspeed.edit.handle.CompositeHandle;
import com.luciad.view.lightspeed.edit.handle.DelegatePointHandle;
import com.luciad.view.lightspeed.edit.handle.DistancePropertyHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.PointHandle;
import com.luciad.view.lightspeed.edit.handle.ShapeHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.operation.EditResult;
import com.luciad.view.lightspeed.edit.operation.MoveOperation;
import com.luciad.view.lightspeed.edit.operation.PropertyChangeOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ILspEditor for EditableCircle: a center handle, a radius handle and a whole-shape handle, plus a
 * creation handle.
 */
public class CircleShapeEditor extends BaseShapeEditor {

  /**
   * Has to equal CircleRadiusHandle.getPropertyName(), or radius drags fall through to NO_CHANGE.
   */
  private static final String RADIUS_PROPERTY = "radius";

  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    return super.canEdit(aEditContext) && aEditContext.getGeometry() instanceof EditableCircle;
  }


  @Override
  protected EditResult editImpl(TLspEditOperation aEditHandle, ELspInteractionStatus aQueryAccessor, TLspEditContext aEditContext) {
    Object lGeom = aEditContext.getGeometry();
    if (!(lGeom instanceof EditableCircle)) {
      return EditResult.NO_CHANGE;
    }
    EditableCircle lCircle = (EditableCircle) lGeom;
    // The operation type also supplies the key under which its payload is stored in the
    // properties.
    TLspEditOperationType lHandleType = aEditHandle.getType();
    if (lHandleType == TLspEditOperationType.MOVE) {
      //apply move editing
      applyHandleEdit(lCircle, aEditHandle, (MoveOperation) aEditHandle.getProperties().get(lHandleType.getPropertyKey()));
      return EditResult.SUCCESS;
    } else if (lHandleType == TLspEditOperationType.PROPERTY_CHANGE) {
      Object lValue = aEditHandle.getProperties().get(lHandleType.getPropertyKey());
      PropertyChangeOperation lPropertyValue = (PropertyChangeOperation) lValue;
      // Another property name or a null new value leaves the circle untouched and ends in
      // NO_CHANGE.
      if (RADIUS_PROPERTY.equals(lPropertyValue.getPropertyName()) && lPropertyValue.getNewValue() != null) {
        Double lRadius = (Double) lPropertyValue.getNewValue();
        // The sign is dropped, so a new value of -120.0 sets the radius to 120.0.
        lCircle.setRadius(Math.abs(lRadius));
        return EditResult.SUCCESS;
      }
    }
    return EditResult.NO_CHANGE;
  }

  /**
   * The identifier property set by the handle picks the branch: a tagged center move, or an
   * untagged whole-shape move.
   */
  private void applyHandleEdit(EditableCircle aCircle, TLspEditOperation aEditHandle, MoveOperation aLinearEdit) {
    ILcdPoint lFrom = aLinearEdit.getStartPoint();
    ILcdPoint lTo = aLinearEdit.getTargetPoint();
    CircleHandleType lHandleIdentifier = (CircleHandleType) aEditHandle.getProperties().get(CircleHandleProperties.HANDLE_IDENTIFIER);
    if (lHandleIdentifier != null) {
      switch (lHandleIdentifier) {
        case CENTER_POINT:
          //center handle moved -> we need a translation variant
          ILcdPoint lCenter = aCircle.getCenter();
          // The offset is taken from the current center, not the start point, so the center ends
          // exactly on the target. With center (10,20) and target (15,18), the circle translates
          // by (5,-2).
          aCircle.translate2D(lTo.getX() - lCenter.getX(), lTo.getY() - lCenter.getY());
          break;
        default:
          // CENTER_POINT is the only identifier accepted here; any other non-null value throws.
          throw new IllegalStateException(lHandleIdentifier + " is not a valid handle identifier for this editor");

      }
    } else {
      if (lFrom == null) {
        // Without a start point the focus point is placed at the target on the included axes and
        // keeps its own coordinate on the others. With axes X only, target (30,40) and focus
        // (5,6), this calls move2D(30,6).
        aCircle.move2D(
            aLinearEdit.getAxes().includesX() ? lTo.getX() : aCircle.getFocusPoint().getX(),
            aLinearEdit.getAxes().includesY() ? lTo.getY() : aCircle.getFocusPoint().getY()
        );
      } else {
        // With a start point the circle shifts by the drag delta on the included axes. Dragging
        // from (1,1) to (4,3) with both axes translates it by (3,2).
        aCircle.translate2D(aLinearEdit.getAxes().includesX() ? lTo.getX() - lFrom.getX() : 0,
                                   aLinearEdit.getAxes().includesY() ? lTo.getY() - lFrom.getY() : 0);
      }
    }
  }


  /**
   * Handles are added in the order center, radius, whole shape, and any null returned by the
   * overridable factory methods is skipped.
   */
  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    Object lGeom = aEditContext.getGeometry();
    if (!(lGeom instanceof EditableCircle)) {
      return Collections.emptyList();
    }
    List<GeometryHandler> lHandles = new ArrayList<>();
    EditableCircle lCircle = (EditableCircle) lGeom;

    GeometryHandler lHandle = createCenterHandle(lCircle, aEditContext);
    if (lHandle != null) {
      lHandles.add(lHandle);
    }

    lHandle = createRadiusHandle(lCircle, aEditContext);
    if (lHandle != null) {
      lHandles.add(lHandle);
    }

    lHandle = createShapeEditHandle(lCircle, aEditContext);
    if (lHandle != null) {
      lHandles.add(lHandle);
    }

    return lHandles;
  }

  protected GeometryHandler createShapeEditHandle(EditableCircle aCircle, TLspEditContext aEditContext) {
    return createEditHandle(aCircle);
  }

  protected GeometryHandler createRadiusHandle(EditableCircle aCircle, TLspEditContext aEditContext) {
    // Edit-time radius handles translate on drag, so their activation goes through the superclass
    // check.
    return createRadiusEditHandle(aCircle, true);
  }

  protected GeometryHandler createCenterHandle(EditableCircle aCircle, TLspEditContext aEditContext) {
    return createCenterEditHandle(aCircle, aEditContext);
  }

  /**
   * The creation handle is a composite: a center point handle tagged CENTER_POINT, so its moves
   * take the translate branch, and then a radius handle.
   */
  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    Object lGeom = aEditContext.getGeometry();
    if (!(lGeom instanceof EditableCircle)) {
      return null;
    }
    // Handle points are expressed in the layer's model reference.
    ILcdModelReference lHandleRef = aEditContext.getObjectContext().getLayer().getModelReference();

    EditableCircle lCircle = (EditableCircle) lGeom;

    PointHandle lCenterHandle = new PointHandle(
        lGeom,
        lCircle.getCenter(),
        lHandleRef
    );
    lCenterHandle.getProperties().put(CircleHandleProperties.HANDLE_IDENTIFIER, CircleHandleType.CENTER_POINT);


    List<GeometryHandler> lChildHandles = new ArrayList<>();
    lChildHandles.add(lCenterHandle);
    // Passing false makes the creation radius handle activate on any event.
    lChildHandles.add(createRadiusEditHandle(lCircle, false));
    CompositeHandle lHandlesGroup = new CompositeHandle(lCircle, lChildHandles);
    // Index 0 starts creation with the center handle as the active child.
    lHandlesGroup.setActiveIndex(0);
    return lHandlesGroup;
  }

  private GeometryHandler createEditHandle(EditableCircle aCircle) {
    return new ShapeHandle(aCircle);
  }

  private GeometryHandler createRadiusEditHandle(EditableCircle aCircle, boolean aTranslateOnDrag) {
    DistancePropertyHandle lHandle = new CircleRadiusHandle(this, aCircle);
    lHandle.setTranslateOnDrag(aTranslateOnDrag);
    return lHandle;
  }

  private GeometryHandler createCenterEditHandle(EditableCircle aCircle, TLspEditContext aEditContext) {
    CircleCenterSource lSource = new CircleCenterSource(this, aCircle);
    // The handle reads its position through CircleCenterSource, which returns the circle's current
    // center on each call, and is tagged CENTER_POINT so editImpl translates the circle.
    DelegatePointHandle lCenterHandle = new DelegatePointHandle(aCircle, lSource, aEditContext.getObjectContext().getLayer().getModelReference());
    lCenterHandle.getProperties().put(CircleHandleProperties.HANDLE_IDENTIFIER, CircleHandleType.CENTER_POINT);
    return lCenterHandle;
  }

}
